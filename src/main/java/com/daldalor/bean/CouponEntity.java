/*
 * Coupon record whose prices are kept as strings and converted to float on demand. It also carries
 * a selection flag that reads as false when unset. Two copy methods differ: clone() copies every
 * field through Object.clone, while clone2 builds a new instance through setters and carries over
 * only some fields.
 */
package com.daldalor.bean;

/**
 * Implementing Cloneable is what lets super.clone() in clone() succeed instead of throwing.
 */
public class CouponEntity implements Cloneable{
    private boolean infoFlag;

    private String id;
    private String name;
    private String number;
    private String description;
    private String phone;
    private String gotTime;
    private String type;
    private String storeId;
    private boolean hasUsed;
    private String usedTime;
    private String orderNo;
    private String fullPrice;
    private String minusPrice;
    private String activityId;
    private String supplierCouponId;
    private String beginTime;
    private String endTime;
    private String storeName;
    /**
     * Boxed, so it can be null. getSelected reports null as false.
     */
    private Boolean selected;
    private boolean isCanUse; //优惠券是否可用
    /**
     * Boxed, and its getter returns null unchanged.
     */
    private Boolean selectedAdvice;


    public boolean isInfoFlag() {
        return infoFlag;
    }

    public void setInfoFlag(boolean infoFlag) {
        this.infoFlag = infoFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGotTime() {
        return gotTime;
    }

    public void setGotTime(String gotTime) {
        this.gotTime = gotTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public boolean isHasUsed() {
        return hasUsed;
    }

    public void setHasUsed(boolean hasUsed) {
        this.hasUsed = hasUsed;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getFullPrice() {
        return fullPrice;
    }

    public void setFullPrice(String fullPrice) {
        this.fullPrice = fullPrice;
    }

    public String getMinusPrice() {
        return minusPrice;
    }

    public void setMinusPrice(String minusPrice) {
        this.minusPrice = minusPrice;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getSupplierCouponId() {
        return supplierCouponId;
    }

    public void setSupplierCouponId(String supplierCouponId) {
        this.supplierCouponId = supplierCouponId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Never returns null, so callers can unbox the result directly.
     */
    public Boolean getSelected() {
        return selected == null ? false : selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public boolean isCanUse() {
        return isCanUse;
    }

    /**
     * Writes isCanUse, the field read by isCanUse().
     */
    public void setCanUse(boolean canUse) {
        isCanUse = canUse;
    }

    /**
     * May return null. Unboxing that into a boolean throws NullPointerException.
     */
    public Boolean getSelectedAdvice() {
        return selectedAdvice;
    }

    public void setSelectedAdvice(Boolean selectedAdvice) {
        this.selectedAdvice = selectedAdvice;
    }

    /**
     * Returns 0 for null, for an empty string or for the literal text "null". Otherwise the text
     * is parsed with Float.valueOf, so "99.5" gives 99.5f, and non-numeric text such as "abc"
     * throws NumberFormatException.
     */
    public float getFullPriceFloat(){
        if (fullPrice == null || "".equals(fullPrice) || "null".equals(fullPrice)){
            return 0;
        }
        float v = Float.valueOf(fullPrice);
        return v;
    }

    /**
     * Follows the same rules as getFullPriceFloat, applied to minusPrice.
     */
    public float getMinusPriceFloat(){
        if (minusPrice == null || "".equals(minusPrice) || "null".equals(minusPrice)){
            return 0;
        }
        float v = Float.valueOf(minusPrice);
        return v;
    }

    /**
     * A shallow copy, so fields refer to the same String and Boolean objects as the original.
     * These are immutable, so setters on the copy do not affect the original. Null is returned
     * only if CloneNotSupportedException is thrown, which Object.clone does not do for a Cloneable
     * class.
     */
    @Override
    public CouponEntity clone() {
        CouponEntity o = null;
        try {
            o = (CouponEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Builds a new instance through setters. storeId, usedTime, orderNo, supplierCouponId,
     * storeName and selectedAdvice are not set here, so they stay at null.
     */
    public CouponEntity clone2(){
        CouponEntity couponEntity = new CouponEntity();
        couponEntity.setActivityId(activityId);
        couponEntity.setBeginTime(beginTime);
        // Passes the raw field, so a null selection stays null in the copy.
        couponEntity.setSelected(selected);
        couponEntity.setCanUse(isCanUse);
        couponEntity.setDescription(description);
        couponEntity.setEndTime(endTime);
        couponEntity.setFullPrice(fullPrice);
        couponEntity.setGotTime(gotTime);
        couponEntity.setHasUsed(hasUsed);
        couponEntity.setId(id);
        couponEntity.setInfoFlag(infoFlag);
        couponEntity.setEndTime(endTime);
        couponEntity.setMinusPrice(minusPrice);
        couponEntity.setName(name);
        couponEntity.setNumber(number);
        couponEntity.setPhone(phone);
        couponEntity.setType(type);
        return  couponEntity;
    }


    /**
     * Prints the raw selected field, which can show null where getSelected reports false.
     */
    @Override
    public String toString() {
        return "CouponEntity{" +
                "infoFlag=" + infoFlag +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", description='" + description + '\'' +
                ", phone='" + phone + '\'' +
                ", gotTime='" + gotTime + '\'' +
                ", type='" + type + '\'' +
                ", storeId='" + storeId + '\'' +
                ", hasUsed=" + hasUsed +
                ", usedTime='" + usedTime + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", fullPrice='" + fullPrice + '\'' +
                ", minusPrice='" + minusPrice + '\'' +
                ", activityId='" + activityId + '\'' +
                ", supplierCouponId='" + supplierCouponId + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", storeName='" + storeName + '\'' +
                ", selected=" + selected +
                ", isCanUse=" + isCanUse +
                ", selectedAdvice=" + selectedAdvice +
                '}';
    }
}
