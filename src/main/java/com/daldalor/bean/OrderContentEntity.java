/*
 * Holds one order and the product in it: order identity and status, delivery and payment labels,
 * money amounts, address, times, and the product's titles, price, image and tags. Every field has
 * a plain getter and setter with no checks or derived values. Numeric codes such as orderStatus
 * and deliveryType sit beside display titles, and the class does not keep the two in step.
 */
package com.daldalor.bean;

import java.util.ArrayList;

public class OrderContentEntity {
    /**
     * Primitive ids and codes read 0 when never set, while String fields such as orderNo stay
     * null.
     */
    private int id;
    private String orderNo;
    private int accountId;
    private int salesType;
    /**
     * Status code and orderStatusTitle are separate fields; setting one leaves the other as it
     * was.
     */
    private int orderStatus;
    private String orderStatusTitle;

    /**
     * Same pairing as the status: a numeric code plus its own display title, set independently.
     */
    private int deliveryType;
    private String deliveryTypeTitle;

    private String payTypeTitle;
    /**
     * Fee and totals are kept as text and returned exactly as given, with no parsing or rounding
     * here.
     */
    private String expressFee;
    private String productSumPrice;
    private String orderSumPrice;

    private String receiverAddress;
    private String placeOrderTime;
    private String estimateMessage;
    private String pickUpStr;

    private int productId;
    private String productTitle;
    /**
     * Count is text, while the unit and total prices below are doubles.
     */
    private String productCount;
    private String productChargeUnit;
    /**
     * Both prices are stored as given. productTotalPrice is not computed here from
     * productUnitPrice and productCount, so a change to one does not update the other.
     */
    private double productUnitPrice;
    private double productTotalPrice;
    private String productGradeTitle;
    private String productNameTitle;
    private String productVarietyTitle;
    private String productBrandTitle;
    private String productSourceTitle;
    private String marketingTime;
    private String productPackageSize;
    private String productImgUrl;
    private String imgTag;
    private int commented;//是否能评价
    private int versionId;
    private String cancelReason; //订单取消原因
    /**
     * Int code that reads 0 when unset; this class gives no meaning to its values.
     */
    private int supplyerRefusedSignAppealStatus;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * Declared after its accessors, which Java allows. It sits beside payTypeTitle, and the two
     * are set independently.
     */
    private  String payType;

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public int getSupplyerRefusedSignAppealStatus() {
        return supplyerRefusedSignAppealStatus;
    }

    public void setSupplyerRefusedSignAppealStatus(int supplyerRefusedSignAppealStatus) {
        this.supplyerRefusedSignAppealStatus = supplyerRefusedSignAppealStatus;
    }

    public String getCancelReasonDetail() {
        return cancelReasonDetail;
    }

    public void setCancelReasonDetail(String cancelReasonDetail) {
        this.cancelReasonDetail = cancelReasonDetail;
    }

    /**
     * Package-private, unlike most fields here, so code in com.daldalor.bean can change it without
     * the setter.
     */
    String cancelReasonDetail;

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    private String priceDescription;

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this entity;
     * it is null until setTags is called.
     */
    public ArrayList<HomeCommTag> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's list reference, null included, so later edits by the caller show up here.
     */
    public void setTags(ArrayList<HomeCommTag> tags) {
        this.tags = tags;
    }

    private ArrayList<HomeCommTag> tags;



    /**
     * The setters store their argument as given, with no range or null checks; order numbers and
     * titles may be null.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderStatusTitle(String orderStatusTitle) {
        this.orderStatusTitle = orderStatusTitle;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDeliveryTypeTitle(String deliveryTypeTitle) {
        this.deliveryTypeTitle = deliveryTypeTitle;
    }

    public void setPayTypeTitle(String payTypeTitle) {
        this.payTypeTitle = payTypeTitle;
    }

    public void setExpressFee(String expressFee) {
        this.expressFee = expressFee;
    }

    public void setProductSumPrice(String productSumPrice) {
        this.productSumPrice = productSumPrice;
    }

    public void setOrderSumPrice(String orderSumPrice) {
        this.orderSumPrice = orderSumPrice;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setPlaceOrderTime(String placeOrderTime) {
        this.placeOrderTime = placeOrderTime;
    }

    public void setEstimateMessage(String estimateMessage) {
        this.estimateMessage = estimateMessage;
    }

    public void setPickUpStr(String pickUpStr) {
        this.pickUpStr = pickUpStr;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public void setProductChargeUnit(String productChargeUnit) {
        this.productChargeUnit = productChargeUnit;
    }

    public void setProductUnitPrice(double productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public void setProductTotalPrice(double productTotalPrice) {
        this.productTotalPrice = productTotalPrice;
    }

    public void setProductGradeTitle(String productGradeTitle) {
        this.productGradeTitle = productGradeTitle;
    }

    public void setProductNameTitle(String productNameTitle) {
        this.productNameTitle = productNameTitle;
    }

    public void setProductVarietyTitle(String productVarietyTitle) {
        this.productVarietyTitle = productVarietyTitle;
    }

    public void setProductBrandTitle(String productBrandTitle) {
        this.productBrandTitle = productBrandTitle;
    }

    public void setProductSourceTitle(String productSourceTitle) {
        this.productSourceTitle = productSourceTitle;
    }

    public void setMarketingTime(String marketingTime) {
        this.marketingTime = marketingTime;
    }

    public void setProductPackageSize(String productPackageSize) {
        this.productPackageSize = productPackageSize;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public void setImgTag(String imgTag) {
        this.imgTag = imgTag;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    /**
     * The getters return fields unchanged, so 0 or null means the value was never set.
     */
    public int getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getSalesType() {
        return salesType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusTitle() {
        return orderStatusTitle;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getDeliveryTypeTitle() {
        return deliveryTypeTitle;
    }

    public String getPayTypeTitle() {
        return payTypeTitle;
    }

    public String getExpressFee() {
        return expressFee;
    }

    public String getProductSumPrice() {
        return productSumPrice;
    }

    public String getOrderSumPrice() {
        return orderSumPrice;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public String getPlaceOrderTime() {
        return placeOrderTime;
    }

    public String getEstimateMessage() {
        return estimateMessage;
    }

    public String getPickUpStr() {
        return pickUpStr;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductChargeUnit() {
        return productChargeUnit;
    }

    public double getProductUnitPrice() {
        return productUnitPrice;
    }

    public double getProductTotalPrice() {
        return productTotalPrice;
    }

    public String getProductGradeTitle() {
        return productGradeTitle;
    }

    public String getProductNameTitle() {
        return productNameTitle;
    }

    public String getProductVarietyTitle() {
        return productVarietyTitle;
    }

    public String getProductBrandTitle() {
        return productBrandTitle;
    }

    public String getProductSourceTitle() {
        return productSourceTitle;
    }

    public String getMarketingTime() {
        return marketingTime;
    }

    public String getProductPackageSize() {
        return productPackageSize;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public String getImgTag() {
        return imgTag;
    }

    /**
     * Int flag that reads 0 when never set.
     */
    public int getCommented() {
        return commented;
    }

    public int getVersionId() {
        return versionId;
    }
}
