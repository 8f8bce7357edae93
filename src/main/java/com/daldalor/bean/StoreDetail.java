/*
 * Holds one store's profile as plain properties: names, images, address and contact, text about
 * business time, delivery, payment and discounts, counters, several flags, and lists of categories
 * and merged goods. Every setter stores its argument as given and every getter returns it, so
 * lists are shared rather than copied. The only derived value is isHomepage, which tests the
 * homepage string. The two accept-order fields, the favourite flag and its count, and dc and
 * result are all independent; nothing keeps them in step.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A store (a merchant or a delivery centre).
 */
public class StoreDetail {
    private String id;
    private String name;
    private String logoUrl;
    private String backgroundImgUrl;
    private String marketName;
    private String marketShortName;
    private String address;
    private String managerPhone;
    private String description;
    private String mainBusinessCategoryNames;
    private String businessTime;
    private String deliveryInfo;
    private String paymentInfo;
    /**
     * discount and discountInfo are both free strings, and no link is kept between them.
     */
    private String discount;
    private String discountInfo;
    private String cert;
    /**
     * The good-comment rate is a string, so formatting or parsing it is left to the caller; no
     * range is enforced.
     */
    private String goodCommentsRate;
    /**
     * Counts default to 0 and the class never changes them itself; negative values are not
     * rejected.
     */
    private int orderCount;
    private int favoriteCount;
    /**
     * Toggling this flag does not change favoriteCount, so callers must update both.
     */
    private boolean favorite;
    /** The store's own page (a URL). */
    private String homepage;
    /** A delivery centre. */
    private boolean dc;
    /** False when the store is no delivery centre. */
    private boolean result;
    /** 1 takes orders. */
    private int isAcceptOrders;
    /**
     * Kept apart from the int field isAcceptOrders. The int is read through getIsAcceptOrders,
     * while the method isAcceptOrders() returns this boolean. For example, after
     * setIsAcceptOrders(1) alone, isAcceptOrders() still returns false.
     */
    private boolean acceptOrders;
    private boolean hasSeckill;
    /** 1..5, the buyer's membership. */
    private int memberStatus;
    /** "1" can be bound, "2" bound. */
    private String bindingStatus;
    /**
     * Null until set, and the getter returns the same list, so changes a caller makes to it show
     * up here.
     */
    private List<Category> topCategories;
    private List<ZhengHuoStoreProducts> mergeGoods;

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

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setBackgroundImgUrl(String backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getMarketShortName() {
        return marketShortName;
    }

    public void setMarketShortName(String marketShortName) {
        this.marketShortName = marketShortName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMainBusinessCategoryNames() {
        return mainBusinessCategoryNames;
    }

    public void setMainBusinessCategoryNames(String mainBusinessCategoryNames) {
        this.mainBusinessCategoryNames = mainBusinessCategoryNames;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public String getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(String deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(String discountInfo) {
        this.discountInfo = discountInfo;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public String getGoodCommentsRate() {
        return goodCommentsRate;
    }

    public void setGoodCommentsRate(String goodCommentsRate) {
        this.goodCommentsRate = goodCommentsRate;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public boolean isDc() {
        return dc;
    }

    public void setDc(boolean dc) {
        this.dc = dc;
    }

    public boolean isResult() {
        return result;
    }

    /**
     * Neither setter updates the other, so result and dc agree only if both are set from the same
     * source.
     */
    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Returns the int field; the boolean field with the similar name is read through
     * isAcceptOrders().
     */
    public int getIsAcceptOrders() {
        return isAcceptOrders;
    }

    public void setIsAcceptOrders(int isAcceptOrders) {
        this.isAcceptOrders = isAcceptOrders;
    }

    public boolean isAcceptOrders() {
        return acceptOrders;
    }

    public void setAcceptOrders(boolean acceptOrders) {
        this.acceptOrders = acceptOrders;
    }

    public boolean isHasSeckill() {
        return hasSeckill;
    }

    public void setHasSeckill(boolean hasSeckill) {
        this.hasSeckill = hasSeckill;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    /**
     * Accepts any int; the 1..5 range in the field comment is not checked, and an unset value
     * reads 0.
     */
    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getBindingStatus() {
        return bindingStatus;
    }

    /**
     * Stores any string, including values other than "1" and "2"; the field is null until set.
     */
    public void setBindingStatus(String bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

    public List<Category> getTopCategories() {
        return topCategories;
    }

    public void setTopCategories(List<Category> topCategories) {
        this.topCategories = topCategories;
    }

    public List<ZhengHuoStoreProducts> getMergeGoods() {
        return mergeGoods;
    }

    public void setMergeGoods(List<ZhengHuoStoreProducts> mergeGoods) {
        this.mergeGoods = mergeGoods;
    }

    /**
     * Whether the store has its own page.
     */
    public boolean isHomepage() {
        // Null and the empty string both give false. Any other text gives true, even a single
        // space: " " yields true, while getHomepage() still returns the raw string.
        return homepage != null && !"".equals(homepage);
    }
}
