/*
 * Holds the logistics details of one order as read from JSON: order number, delivery type code and
 * titles, delivery time, driver, receiver and contact fields, payment title, a reminder flag, a
 * distance text and a list of tracking nodes. The keys in the class sample match the field names
 * one to one. Each tracking node is a ListBean with its own number, message texts and node time.
 * Every member is a plain accessor, and none derives a value.
 */
package com.daldalor.bean;

import java.util.List;

public class LogisticsInfoEntity {

    /**
     * orderNo : 863003555993600
     * deliveryType : 1
     * deliveryTypeTitle : 快递配送
     * distributionTitle : 快递配送
     * deliveryDateTime : 2017-02-19 10:38:12
     * driverName :
     * driverPhone :
     * phone :
     * isReminder : 0
     * receiver :
     * receiverPhone :
     * receiverAddress :
     * payTypeTitle : 在线支付
     * list : [{"logisticsNo":"1","merInfo":"您的订单已经提交成功,等待卖家接单","supplyInfo":"","nodeTime":"2017-11-16 19:23"},{"logisticsNo":"2","merInfo":"您的订单已经被接受","supplyInfo":"","nodeTime":"2017-12-15 19:23"}]
     */

    private String orderNo;
    /**
     * Numeric code; the sample pairs code 1 with its matching deliveryTypeTitle text. It stays 0
     * when never set.
     */
    private int deliveryType;
    private String deliveryTypeTitle;
    private String distributionTitle;
    /**
     * Kept as text in a year-month-day hour:minute:second layout in the sample; nothing here
     * parses it.
     */
    private String deliveryDateTime;
    /**
     * The sample has empty strings for the driver, phone and receiver fields, so callers should
     * expect "" as well as null.
     */
    private String driverName;
    private String driverPhone;
    private String phone;
    /**
     * Int flag, 0 in the sample; it is also 0 when never set.
     */
    private int isReminder;
    private String receiver;
    private String receiverPhone;
    private String receiverAddress;
    private String payTypeTitle;
    /**
     * Tracking nodes in the order they were received. No default list is created here, so this
     * stays null until it is set.
     */
    private List<ListBean> list;
    /**
     * Text value that is not in the sample above; it stays null unless supplied.
     */
    private String expressDistance;

    public String getExpressDistance() {
        return expressDistance;
    }

    public void setExpressDistance(String expressDistance) {
        this.expressDistance = expressDistance;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryTypeTitle() {
        return deliveryTypeTitle;
    }

    public void setDeliveryTypeTitle(String deliveryTypeTitle) {
        this.deliveryTypeTitle = deliveryTypeTitle;
    }

    public String getDistributionTitle() {
        return distributionTitle;
    }

    public void setDistributionTitle(String distributionTitle) {
        this.distributionTitle = distributionTitle;
    }

    public String getDeliveryDateTime() {
        return deliveryDateTime;
    }

    public void setDeliveryDateTime(String deliveryDateTime) {
        this.deliveryDateTime = deliveryDateTime;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsReminder() {
        return isReminder;
    }

    public void setIsReminder(int isReminder) {
        this.isReminder = isReminder;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getPayTypeTitle() {
        return payTypeTitle;
    }

    public void setPayTypeTitle(String payTypeTitle) {
        this.payTypeTitle = payTypeTitle;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One tracking node; static, so it can be built without an outer instance. In the sample,
     * logisticsNo holds short sequence-like strings ("1", "2") that differ from the order-level
     * orderNo.
     */
    public static class ListBean {
        /**
         * logisticsNo : 1
         * merInfo : 您的订单已经提交成功,等待卖家接单
         * supplyInfo :
         * nodeTime : 2017-11-16 19:23
         */

        private String logisticsNo;
        private String merInfo;
        private String supplyInfo;
        /**
         * Minute-precision text in the sample; nothing here sorts by it, so callers see nodes in
         * list order.
         */
        private String nodeTime;

        public String getLogisticsNo() {
            return logisticsNo;
        }

        public void setLogisticsNo(String logisticsNo) {
            this.logisticsNo = logisticsNo;
        }

        public String getMerInfo() {
            return merInfo;
        }

        public void setMerInfo(String merInfo) {
            this.merInfo = merInfo;
        }

        public String getSupplyInfo() {
            return supplyInfo;
        }

        public void setSupplyInfo(String supplyInfo) {
            this.supplyInfo = supplyInfo;
        }

        public String getNodeTime() {
            return nodeTime;
        }

        public void setNodeTime(String nodeTime) {
            this.nodeTime = nodeTime;
        }
    }
}
