/*
 * Holds one product entry in thisProduct, a list of entries in content, a last flag and four
 * string fields (totalElements, number, size, responseTime). Each of these values is stored and
 * returned exactly as given. Unlike OfferGoodsGo, number and size are strings here. The only
 * derived value is ThisProductBean.getCount, which uses moq when no count has been set.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

public class OfferForThree {

    private boolean last;
    private String totalElements;
    /**
     * A single entry of the same nested type as the items in content.
     */
    private ThisProductBean thisProduct;
    private String number;
    private String responseTime;
    private String size;
    /**
     * The setter keeps the caller's list reference without copying it, so later changes made
     * through either reference show up in both places.
     */
    private List<ThisProductBean> content;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(String totalElements) {
        this.totalElements = totalElements;
    }

    public ThisProductBean getThisProduct() {
        return thisProduct;
    }

    public void setThisProduct(ThisProductBean thisProduct) {
        this.thisProduct = thisProduct;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public List<ThisProductBean> getContent() {
        return content;
    }

    public void setContent(List<ThisProductBean> content) {
        this.content = content;
    }

    /**
     * A mutable product record. Every setter assigns its argument directly and every getter
     * returns the field, except getCount. Price-like and id-like values are strings here, while
     * OfferGoodsGo.ContentBean uses doubles and ints for several of the same names.
     */
    public static class ThisProductBean {
    /**
     * Under JavaBeans naming, the isOffering/setOffering pair names the property offering, while
     * the field itself is called isOffering. Anything that binds by field name sees isOffering,
     * and anything that binds by accessor sees offering.
     */
    private boolean isOffering;
    private String id;

    private String title;

    private String level;

    private String price;


    private String marketName;
    private String storeName;
    /**
     * 库存
     */
    private Double inventory;

    private String promotionItemId;
    /**
     * A nullable Double that also serves as the fallback quantity in getCount.
     */
    private Double moq;
    private Double incr;
    /**
     * Stays null until setCount is called with a value. While it is null, getCount reports moq
     * instead.
     */
    private Double count;

    private String variety;
    private String type;
    /**
     * Primitive double, so it reads 0.0 when never set, unlike the nullable Double fields above
     * it.
     */
    private double packageSize;
    /**
     * A string here, whereas OfferGoodsGo.ContentBean keeps the disabled flag as an int and
     * interprets 1 as true.
     */
    private String isDisabled;
    private String modifiedTime;
    private String lastSnapshotId;
    private String originalPrice;
    private String thumbnail;
    private String origin;
    private String pack;
    private String merchantId;

    private String packageUnit;
    private String storeId;
    private String chargeUnit;
    private String priceOnly;
    private String isAcceptOrders;

    /**
     * Declared as the concrete ArrayList type, so the setter only accepts an ArrayList or a
     * subclass of it. The stored reference is not copied.
     */
    private ArrayList<HomeCommTag> tags;
    private OfferMyList offerProductDto;

    private String packageContainer;

    /**
     * Typed as Object, so callers must check the runtime type before using the value.
     */
    private Object species;

    private String promotionItemType;

    /**
     * The accessor pair isChecked/setChecked names the bean property checked. The value starts
     * false and is never set by anything else in this class.
     */
    private boolean isChecked;
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

        public String getPromotionItemId() {
        return promotionItemId;
    }

    public void setPromotionItemId(String promotionItemId) {
        this.promotionItemId = promotionItemId;
    }

    public boolean isOffering() {
        return isOffering;
    }

    public void setOffering(boolean offering) {
        isOffering = offering;
    }

    public OfferMyList getOfferProductDto() {
        return offerProductDto;
    }

    public void setOfferProductDto(OfferMyList offerProductDto) {
        this.offerProductDto = offerProductDto;
    }

    public Double getMoq() {
        return moq;
    }

    public Double getIncr() {
        return incr;
    }

    public void setMoq(Double moq) {
        this.moq = moq;
    }

    public void setIncr(Double incr) {
        this.incr = incr;
    }

    /**
     * For example, with count null and moq 5.0 it returns 5.0. With count 2.0 it returns 2.0
     * whatever moq is. If both are null it returns null, so callers that unbox the result must
     * handle that case. Calling setCount(null) brings the moq fallback back.
     */
    public Double getCount() {
        if (count==null) {
            return moq;
        }
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }
    public String getPromotionItemType() {
        return promotionItemType;
    }

    public void setPromotionItemType(String promotionItemType) {
        this.promotionItemType = promotionItemType;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public  Object getSpecies() {
        return species;
    }

    public void setSpecies(Object species) {
        this.species = species;
    }

    public String getLastSnapshotId() {
        return lastSnapshotId;
    }

    public void setLastSnapshotId(String lastSnapshotId) {
        this.lastSnapshotId = lastSnapshotId;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPack() {
            return pack;
        }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackageContainer() {
        return packageContainer;
    }

    public void setPackageContainer(String packageContainer) {
        this.packageContainer = packageContainer;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    /**
     * Returns 0.0 rather than null when no size was set.
     */
    public double getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(double packageSize) {
        this.packageSize = packageSize;
    }

    public String getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(String  isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }


    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Double getInventory() {
        return inventory;
    }

    public void setInventory(Double inventory) {
        this.inventory = inventory;
    }

    public String getIsAcceptOrders() {
        return isAcceptOrders;
    }

    public void setIsAcceptOrders(String isAcceptOrders) {
        this.isAcceptOrders = isAcceptOrders;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getPackageUnit() {
        return packageUnit;
    }

    public void setPackageUnit(String packageUnit) {
        this.packageUnit = packageUnit;
    }

    public String getStoreId() {
        return storeId;
    }
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    public String getPriceOnly() {
        return priceOnly;
    }

    public void setPriceOnly(String priceOnly) {
        this.priceOnly = priceOnly;
    }

    public ArrayList<HomeCommTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<HomeCommTag> tags) {
        this.tags = tags;
    }
    }
}
