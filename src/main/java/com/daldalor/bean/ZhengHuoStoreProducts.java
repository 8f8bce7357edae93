/*
 * Describes one product offered by a store: stock and status, title and image, packaging, price
 * strings, promotion settings and tags. It is a data holder with a getter and setter for each
 * field and no logic, so fields that look related, such as inventory and the low-stock flag, or
 * status and statusStr, are not kept in step. Unset strings and Objects are null, ints are 0 and
 * booleans are false.
 */
package com.daldalor.bean;

import java.util.ArrayList;

public class ZhengHuoStoreProducts {
    /**
     * The field name carries the is prefix while its accessors are isLowStock and setLowStock.
     * Tools that map fields by name therefore use isLowStock, while tools that go through bean
     * accessors see lowStock.
     */
    private boolean isLowStock;
    private boolean saleChannelApp;
    private boolean promotionItemTop;
    /**
     * Stock count with no lower-bound check; it is not used to derive isLowStock.
     */
    private int inventory;
    private int status;
    private int type;
    /**
     * An int here, while StoreGoodsPrice keeps storeId as a String, so matching the two needs a
     * conversion.
     */
    private int storeId;

    /**
     * Int with a default of 0, so this class alone cannot tell an unset limit apart from a limit
     * of 0.
     */
    private int promotionItemQuantityPerAccount;


    /**
     * incr and moq are kept as text, so any arithmetic on them needs parsing first.
     */
    private String incr;
    private String deliveryTime;
    private String id;
    private String moq;
    private String thumbnail;
    private String chargeUnit;
    private String statusStr;
    private String title;
    private String promotionItemType;
    private String pack;
    /**
     * Promotion begin and end times are strings that nothing here parses or compares, so checking
     * whether a promotion is active falls to the caller.
     */
    private String promotionItemBeginTime;
    private String promotionItemEndTime;
    /**
     * price, priceOnly and originalPrice are separate strings; none is computed from another, and
     * each must be parsed before comparing.
     */
    private String price;
    private String priceOnly;
    private String originalPrice;//原价

    private String packageSize;
    private String packageUnit;
    private String packageContainer;
    private String promotionItemModifiedTime;
    private String promotionItemStatus;
    private String promotionMarkUrl;
    private String promotionItemId;
    /**
     * promotionItemTopTime is stored apart from the promotionItemTop flag, and promotionItemSort
     * is text, so sorting by it as a number needs a parse.
     */
    private String promotionItemTopTime;
    private String promotionItemSort;

    /**
     * Typed Object, so the stored value comes back untyped and must be checked and cast by the
     * reader.
     */
    private Object deposit;
    private Object auditStatus;

    /**
     * Null until setTags is called. The setter keeps the list passed in and getTags returns that
     * same list, so changes made through either side show in the other.
     */
    private ArrayList<HomeCommTag> tags;

    public String getPromotionItemEndTime() {
        return promotionItemEndTime;
    }

    public void setPromotionItemEndTime(String promotionItemEndTime) {
        this.promotionItemEndTime = promotionItemEndTime;
    }

    public String getPromotionItemType() {
        return promotionItemType;
    }

    public void setPromotionItemType(String promotionItemType) {
        this.promotionItemType = promotionItemType;
    }

    public String getPromotionItemBeginTime() {
        return promotionItemBeginTime;
    }

    public void setPromotionItemBeginTime(String promotionItemBeginTime) {
        this.promotionItemBeginTime = promotionItemBeginTime;
    }

    public String getPromotionMarkUrl() {
        return promotionMarkUrl;
    }

    public void setPromotionMarkUrl(String promotionMarkUrl) {
        this.promotionMarkUrl = promotionMarkUrl;
    }

    public boolean isPromotionItemTop() {
        return promotionItemTop;
    }

    public void setPromotionItemTop(boolean promotionItemTop) {
        this.promotionItemTop = promotionItemTop;
    }

    public String getPromotionItemStatus() {
        return promotionItemStatus;
    }

    public void setPromotionItemStatus(String promotionItemStatus) {
        this.promotionItemStatus = promotionItemStatus;
    }

    public String getPromotionItemTopTime() {
        return promotionItemTopTime;
    }

    public void setPromotionItemTopTime(String promotionItemTopTime) {
        this.promotionItemTopTime = promotionItemTopTime;
    }

    public int getPromotionItemQuantityPerAccount() {
        return promotionItemQuantityPerAccount;
    }

    public void setPromotionItemQuantityPerAccount(int promotionItemQuantityPerAccount) {
        this.promotionItemQuantityPerAccount = promotionItemQuantityPerAccount;
    }

    public String getPromotionItemSort() {
        return promotionItemSort;
    }

    public void setPromotionItemSort(String promotionItemSort) {
        this.promotionItemSort = promotionItemSort;
    }

    public String getPromotionItemModifiedTime() {
        return promotionItemModifiedTime;
    }

    public void setPromotionItemModifiedTime(String promotionItemModifiedTime) {
        this.promotionItemModifiedTime = promotionItemModifiedTime;
    }

    public String getPromotionItemId() {
        return promotionItemId;
    }

    public void setPromotionItemId(String promotionItemId) {
        this.promotionItemId = promotionItemId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getIncr() {
        return incr;
    }

    public void setIncr(String incr) {
        this.incr = incr;
    }

    public String getPackageContainer() {
        return packageContainer;
    }

    public void setPackageContainer(String packageContainer) {
        this.packageContainer = packageContainer;
    }

    public String getPackageUnit() {
        return packageUnit;
    }

    public void setPackageUnit(String packageUnit) {
        this.packageUnit = packageUnit;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public boolean isSaleChannelApp() {
        return saleChannelApp;
    }

    public void setSaleChannelApp(boolean saleChannelApp) {
        this.saleChannelApp = saleChannelApp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getMoq() {
        return moq;
    }

    public void setMoq(String moq) {
        this.moq = moq;
    }

    public boolean isLowStock() {
        return isLowStock;
    }

    /**
     * Writes the isLowStock field; the parameter name differs from the field, so no this prefix is
     * needed.
     */
    public void setLowStock(boolean lowStock) {
        isLowStock = lowStock;
    }

    public ArrayList<HomeCommTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<HomeCommTag> tags) {
        this.tags = tags;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Object getDeposit() {
        return deposit;
    }

    public void setDeposit(Object deposit) {
        this.deposit = deposit;
    }

    public Object getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Object auditStatus) {
        this.auditStatus = auditStatus;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the priceOnly string as stored, with no fallback to price when it is null.
     */
    public String getPriceOnly() {
        return priceOnly;
    }

    public void setPriceOnly(String priceOnly) {
        this.priceOnly = priceOnly;
    }

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    /**
     * Numeric status; statusStr holds separate text that is not derived from this value.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
