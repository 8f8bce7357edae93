/*
 * Holds one day of the presale book as a plain bean: a list of order rows, each with an order id,
 * a short order number and a price, all kept as strings with no parsing or checks.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * One day of the presale book: its orders.
 */
public class BookDetailDay {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One order of the day; price is a string, so any sum over the day's rows has to parse each
     * one first.
     */
    public static class ListBean {
        private String orderId;
        private String orderNoSix;
        private String price;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderNoSix() {
            return orderNoSix;
        }

        public void setOrderNoSix(String orderNoSix) {
            this.orderNoSix = orderNoSix;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
