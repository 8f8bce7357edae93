/*
 * Carries a flat record of store data as private fields, each read and written only through its
 * own getter and setter pair, with no validation, conversion or logic between them. Every field
 * starts at the Java default (null, 0 or false) except result, which starts true. No order of
 * calls is required: any setter can run at any time, and each getter returns whatever the last
 * matching setter stored.
 */
package com.daldalor.bean;

import java.util.List;

public class DeliveryStoreDetail {

    /**
     * The list is kept by reference: setCategories stores the caller's list itself and
     * getCategories hands that same instance back, so changes made through either side show in the
     * other, and null stays null.
     */
    private List<StoreCategoryItem> categories;
    /**
     * Times are kept as raw strings; no format is parsed or checked, so an unset time reads as
     * null rather than as an empty string.
     */
    private String modifiedTime;
    private String statusStr;
    private String description;
    private String cityId;
    private String managerName;
    private int marketId;
    /**
     * This is the only field with a non-default start value: a freshly built instance reports
     * getResult() as true until setResult(false) is called, whereas every other boolean or int
     * field starts as false or 0.
     */
    private boolean result = true;
    private String lastAuditMark;
    private String managerPhone;
    private int logo;
    private String createdTime;
    private int id;
    private String openTime;
    /**
     * Fields typed Object accept any value, including null; readers must check the runtime type
     * before casting, since nothing here narrows or converts what is stored.
     */
    private Object backgroundImgUrl;
    private Object images;
    private String address;
    private int onShelvesProductCount;
    private String provinceId;
    private String logoUrl;
    private Object tags;
    private Object market;
    private int accountId;
    private String districtId;
    private String auditStatusStr;
    private Object phone;
    /**
     * Kept as an int rather than a boolean, so any integer can be stored; the class gives no
     * meaning to particular values.
     */
    private int isAcceptOrders;
    private Object bindingStatus;
    private String name;
    private boolean isDc;
    private Object fullAddress;
    /**
     * auditStatus and auditStatusStr are separate fields with separate setters, so nothing keeps
     * them consistent with each other; the same holds for status and statusStr.
     */
    private int auditStatus;
    private Object accountNickname;
    private int backgroundImageId;
    private int status;

    public List<StoreCategoryItem> getCategories() {
        return categories;
    }

    public void setCategories(List<StoreCategoryItem> categories) {
        this.categories = categories;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Uses the get prefix for a boolean; JavaBeans introspection accepts this, so the property is
     * still exposed under the name result.
     */
    public boolean getResult() {
        return result;
    }

    public void setLastAuditMark(String lastAuditMark) {
        this.lastAuditMark = lastAuditMark;
    }

    public String getLastAuditMark() {
        return lastAuditMark;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public int getLogo() {
        return logo;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setBackgroundImgUrl(Object backgroundImgUrl) {
        this.backgroundImgUrl = backgroundImgUrl;
    }

    public Object getBackgroundImgUrl() {
        return backgroundImgUrl;
    }

    public void setImages(Object images) {
        this.images = images;
    }

    public Object getImages() {
        return images;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setOnShelvesProductCount(int onShelvesProductCount) {
        this.onShelvesProductCount = onShelvesProductCount;
    }

    public int getOnShelvesProductCount() {
        return onShelvesProductCount;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setTags(Object tags) {
        this.tags = tags;
    }

    public Object getTags() {
        return tags;
    }

    public void setMarket(Object market) {
        this.market = market;
    }

    public Object getMarket() {
        return market;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setAuditStatusStr(String auditStatusStr) {
        this.auditStatusStr = auditStatusStr;
    }

    public String getAuditStatusStr() {
        return auditStatusStr;
    }

    public void setPhone(Object phone) {
        this.phone = phone;
    }

    public Object getPhone() {
        return phone;
    }

    public void setIsAcceptOrders(int isAcceptOrders) {
        this.isAcceptOrders = isAcceptOrders;
    }

    public int getIsAcceptOrders() {
        return isAcceptOrders;
    }

    public void setBindingStatus(Object bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

    public Object getBindingStatus() {
        return bindingStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Because the accessors are named setIsDc and getIsDc, bean introspection names this property
     * isDc, not dc, which matters to any code that maps properties by name.
     */
    public void setIsDc(boolean isDc) {
        this.isDc = isDc;
    }

    public boolean getIsDc() {
        return isDc;
    }

    public void setFullAddress(Object fullAddress) {
        this.fullAddress = fullAddress;
    }

    public Object getFullAddress() {
        return fullAddress;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAccountNickname(Object accountNickname) {
        this.accountNickname = accountNickname;
    }

    public Object getAccountNickname() {
        return accountNickname;
    }

    public void setBackgroundImageId(int backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }

    public int getBackgroundImageId() {
        return backgroundImageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }


}
