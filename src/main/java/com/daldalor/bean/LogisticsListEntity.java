/*
 * Holds one entry of an order's logistics list: delivery type and its title, a button type that
 * selects the click behaviour described on that field, market, store and merchant names, the
 * logistics number, an estimate message, an inspect code, a purchase status and the order's detail
 * rows in result. Values are stored and returned as given by plain accessors.
 */
package com.daldalor.bean;

import java.util.List;

public class LogisticsListEntity {
    /**
     * Int code with no list of constants here; 0 when never set.
     */
    private int deliveryType;
    /**
     * 2 只做物流查询，没有justDoNothing，使用默认点击事件
     */
    private int buttonType;

    private String wholeSaleMarketTitle;
    public String getMerPhone() {
        return merPhone;
    }

    public void setMerPhone(String merPhone) {
        this.merPhone = merPhone;
    }

    private String merPhone;
    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    private String totalMessage;
    String orderSumPrice;
    String productExpressFee;

    public String getTotalMessage() {
        return totalMessage;
    }

    public void setTotalMessage(String totalMessage) {
        this.totalMessage = totalMessage;
    }

    /**
     * logisticsNo : LP11092555730536
     * estimateMessage : 商家已接单，正在打包
     * deliveryTypeTitle : 外卖
     * inspectCode : 2211
     * purchaseStatus: 1
     */

    private String distributionOrPickupName;
    private String storeName;
    private String merNickName;
    private String logisticsNo;
    private String estimateMessage;
    private String deliveryTypeTitle;
    /**
     * Kept as text, so a code with leading zeros keeps them.
     */
    private String inspectCode;
    /**
     * Int status, 1 in the sample above; 0 when never set.
     */
    private int purchaseStatus;
    /**
     * "productName":"虹越蜜梨",
     * "brandName":"虹越",
     * "unitSpecification":"1500克*4袋/件",
     * "orderAmount":1,
     * "productUnitPrice":60.00,
     * "supplyCount":1,
     * "receiveDeliveryCount":3
     */

    private List<OrderDetailEntity> result;

    public String getDistributionOrPickupName() {
        return distributionOrPickupName;
    }

    public void setDistributionOrPickupName(String distributionOrPickupName) {
        this.distributionOrPickupName = distributionOrPickupName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMerNickName() {
        return merNickName;
    }

    public void setMerNickName(String merNickName) {
        this.merNickName = merNickName;
    }

    /**
     * Returns the raw code; value 2 is the query-only case described on the field, and other
     * values are not interpreted here.
     */
    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }


    public String getWholeSaleMarketTitle() {
        return wholeSaleMarketTitle;
    }

    public void setWholeSaleMarketTitle(String wholeSaleMarketTitle) {
        this.wholeSaleMarketTitle = wholeSaleMarketTitle;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getEstimateMessage() {
        return estimateMessage;
    }

    public void setEstimateMessage(String estimateMessage) {
        this.estimateMessage = estimateMessage;
    }

    public String getDeliveryTypeTitle() {
        return deliveryTypeTitle;
    }

    public void setDeliveryTypeTitle(String deliveryTypeTitle) {
        this.deliveryTypeTitle = deliveryTypeTitle;
    }

    public String getInspectCode() {
        return inspectCode;
    }

    public void setInspectCode(String inspectCode) {
        this.inspectCode = inspectCode;
    }

    public int getPurchaseStatus() {
        return purchaseStatus;
    }

    public void setPurchaseStatus(int purchaseStatus) {
        this.purchaseStatus = purchaseStatus;
    }

    /**
     * Returns the stored list itself, which is null until setResult runs; the sample keys in the
     * field comment describe one row.
     */
    public List<OrderDetailEntity> getResult() {
        return result;
    }

    public void setResult(List<OrderDetailEntity> result) {
        this.result = result;
    }
}
