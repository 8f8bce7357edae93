/*
 * Holds a refund's pay way, receiving account and amount as text, plus a list of ListBean steps,
 * each with a title and a node time.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * Where the money of a refund went.
 */
public class MoneyPathEntity {
    private String payWay;
    private String receiveAccount;
    /**
     * money is a String, so it must be parsed before any arithmetic and may hold null or
     * non-numeric text.
     */
    private String money;
    private List<ListBean> list;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getReceiveAccount() {
        return receiveAccount;
    }

    public void setReceiveAccount(String receiveAccount) {
        this.receiveAccount = receiveAccount;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String title;
        /**
         * nodeTime is plain text; nothing here parses it or orders the list by it.
         */
        private String nodeTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNodeTime() {
            return nodeTime;
        }

        public void setNodeTime(String nodeTime) {
            this.nodeTime = nodeTime;
        }
    }
}
