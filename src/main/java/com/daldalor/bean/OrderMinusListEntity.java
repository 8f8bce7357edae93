/*
 * Holds one entry of a list of jmt records tied to an order line, with fields for the jmt number,
 * type and status, the product shown, the order it came from, and its prices and quantities. It
 * has no logic of its own: every field is read and written through a plain getter and setter, and
 * nothing keeps related fields in step. Fields left unset keep Java defaults, so the strings read
 * null while the int and double fields read 0.
 */
package com.daldalor.bean;

import com.google.gson.annotations.Expose;

public class OrderMinusListEntity {
    private String id;

    private String jmtNo;

    /**
     * Numeric jmt type code; jmtTypeTitle carries its text separately, and setting one does not
     * change the other.
     */
    private int jmtType;

    private String jmtTypeTitle;

    /**
     * Numeric status code, kept apart from jmtStatusTitle and jmtRefundStatusTitle, so a caller
     * that changes it must update the titles itself.
     */
    private int jmtStatus;

    /**
     * This is the only field marked with Gson's Expose annotation. If the Gson instance is built
     * to exclude fields without that annotation, this is the one field it reads or writes, and all
     * others stay at their defaults.
     */
    @Expose
    private String jmtRefundStatusTitle;//退货状态文字

    private String jmtStatusTitle;
    /**
     * Package-private, like orderNo, jmtProductCount, productChargeUnit and priceDescription, so
     * classes in com.daldalor.bean can reach it without the accessor.
     */
    String itemId;//商品id

    private int salesType;

    private String salesTypeTitle;

    private String productId;

    private String productCode;

    private String productTitle;

    /**
     * The order quantity is kept as text, while jmtProductCount below is a double, so compare them
     * only after parsing this one.
     */
    private String productCount;

    private String productPackageSize;

    private String productImgUrl;

    /**
     * The order total is text while paidPrice and jmtPrice are doubles, so any arithmetic across
     * them needs a parse first.
     */
    private String orderSumPrice;

    private double paidPrice;

    private double jmtPrice;

    /**
     * Text, unlike the double jmtPrice; no code here derives one from the other.
     */
    private String jmtTotalPrice;//退货金额

    private String orderId;

    String orderNo;
    double jmtProductCount;//退货数量
    String productChargeUnit;
    String priceDescription;//价格描述

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getProductChargeUnit() {
        return productChargeUnit;
    }

    public void setProductChargeUnit(String productChargeUnit) {
        this.productChargeUnit = productChargeUnit;
    }

    /**
     * Returns 0.0 when the value was never set, which a caller cannot tell apart from a real zero
     * quantity.
     */
    public double getJmtProductCount() {
        return jmtProductCount;
    }

    public void setJmtProductCount(double jmtProductCount) {
        this.jmtProductCount = jmtProductCount;
    }

    public String getJmtTotalPrice() {
        return jmtTotalPrice;
    }

    public void setJmtTotalPrice(String jmtTotalPrice) {
        this.jmtTotalPrice = jmtTotalPrice;
    }

    public String getJmtRefundStatusTitle() {
        return jmtRefundStatusTitle;
    }

    public void setJmtRefundStatusTitle(String jmtRefundStatusTitle) {
        this.jmtRefundStatusTitle = jmtRefundStatusTitle;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public String getJmtNo() {
        return jmtNo;
    }

    public void setJmtNo(String jmtNo) {
        this.jmtNo = jmtNo;
    }

    public int getJmtType() {
        return jmtType;
    }

    public void setJmtType(int jmtType) {
        this.jmtType = jmtType;
    }

    public String getJmtTypeTitle() {
        return jmtTypeTitle;
    }

    public void setJmtTypeTitle(String jmtTypeTitle) {
        this.jmtTypeTitle = jmtTypeTitle;
    }

    public int getJmtStatus() {
        return jmtStatus;
    }

    public void setJmtStatus(int jmtStatus) {
        this.jmtStatus = jmtStatus;
    }

    public String getJmtStatusTitle() {
        return jmtStatusTitle;
    }

    public void setJmtStatusTitle(String jmtStatusTitle) {
        this.jmtStatusTitle = jmtStatusTitle;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public String getSalesTypeTitle() {
        return salesTypeTitle;
    }

    public void setSalesTypeTitle(String salesTypeTitle) {
        this.salesTypeTitle = salesTypeTitle;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductPackageSize() {
        return productPackageSize;
    }

    public void setProductPackageSize(String productPackageSize) {
        this.productPackageSize = productPackageSize;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getOrderSumPrice() {
        return orderSumPrice;
    }

    public void setOrderSumPrice(String orderSumPrice) {
        this.orderSumPrice = orderSumPrice;
    }

    public double getPaidPrice() {
        return paidPrice;
    }

    public void setPaidPrice(double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public double getJmtPrice() {
        return jmtPrice;
    }

    public void setJmtPrice(double jmtPrice) {
        this.jmtPrice = jmtPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
