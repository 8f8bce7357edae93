/*
 * Carries the data for one store entry: identity, name and description, status and audit fields,
 * image ids and URLs, contact phones, opening times, tags and some counters and rates. Values are
 * stored as received and returned unchanged by plain accessors; no getter derives or checks
 * anything. Counts and rates such as orderCount, onShelvesProductCount and goodCommentsRate are
 * held as text, not numbers. The full constructor fills the profile fields and leaves the
 * counters, business time, stall, manager phone, accept-orders flag and recType unset.
 */
package com.daldalor.bean;

import java.util.ArrayList;

public class ListStore {
    /**
     * 销量
     */
    private String orderCount;
    private String headerImage;
    /**
     * Kept as text and package-private like goodCommentsRate; only its accessors read or write it
     * here.
     */
    String onShelvesProductCount;
    /**
     * 好评率
     */
    String goodCommentsRate;
    /**
     * 营业时间
     */
    private String businessTime;
    /**
     * 档口
     */
    private String stall;
    /**
     * 联系电话
     */
    private String managerPhone;
    /**
     * 1-接单；0-休息
     */
    Integer isAcceptOrders;
    /**
     * 是否新店，非新店不传；1-新店
     */
    Integer recType;
    /**
     * 商区列表
     */

    private ArrayList<HomeCommTag> tags;
    /**
     * Identifier kept as a String; nothing in this class parses it.
     */
    private String id;
    /**
     * 商家名称
     */
    private String name;
    /**
     * 状态
     */
    private String status;
    /**
     * 商家认证状态
     */
    private String auditStatus;
    /**
     * 商家描述
     */
    private String description;
    /**
     * 头像ID
     */
    private String logo;
    /**
     * 商家背景图ID
     */
    private String backgroundImageId;
    /**
     * 商家账号ID
     */
    private String accountId;
    /**
     * 创建时间
     */
    private String createdTime;
    /**
     * 更新时间
     */
    private String modifiedTime;
    /**
     * 开店日期
     */
    private String openTime;
    /**
     * 头像地址
     */
    private String logoUrl;
    /**
     * 背景图地址
     */
    private String backgroundImgUrl;
    /**
     * 店铺门头图
     */
    private String images;
    /**
     * 审核状态 字符串
     */
    private String statusStr;
    /**
     * 商家电话
     */
    private String phone;

    /**
     * Leaves every field null, including the two Integer flags, so callers must null-check
     * getIsAcceptOrders and getRecType before unboxing.
     */
    public ListStore() {
    }

    public String getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getGoodCommentsRate() {
        return goodCommentsRate;
    }

    public void setGoodCommentsRate(String goodCommentsRate) {
        this.goodCommentsRate = goodCommentsRate;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public String getStall() {
        return stall;
    }

    public void setStall(String stall) {
        this.stall = stall;
    }

    public String getManagerPhone() {
        return managerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        this.managerPhone = managerPhone;
    }

    /**
     * Returns the boxed value as stored; auto-unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getIsAcceptOrders() {
        return isAcceptOrders;
    }

    public void setIsAcceptOrders(Integer isAcceptOrders) {
        this.isAcceptOrders = isAcceptOrders;
    }

    /**
     * Per the field note, a missing value stands for a store that is not new, so null is a normal
     * result here.
     */
    public Integer getRecType() {
        return recType;
    }

    public void setRecType(Integer recType) {
        this.recType = recType;
    }

    public String getOnShelvesProductCount() {
        return onShelvesProductCount;
    }

    public void setOnShelvesProductCount(String onShelvesProductCount) {
        this.onShelvesProductCount = onShelvesProductCount;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<HomeCommTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<HomeCommTag> tags) {
        this.tags = tags;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBackgroundImageId() {
        return backgroundImageId;
    }

    public void setBackgroundImageId(String backgroundImageId) {
        this.backgroundImageId = backgroundImageId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Copies the arguments into the profile fields with no null or format checks. It does not set
     * orderCount, headerImage, onShelvesProductCount, goodCommentsRate, businessTime, stall,
     * managerPhone, isAcceptOrders or recType; those stay null until their setters run.
     */
    public ListStore(ArrayList<HomeCommTag> tags, String id, String name, String status, String auditStatus, String description, String logo, String backgroundImageId, String accountId, String createdTime, String modifiedTime, String openTime, String logoUrl, String backgroundImgUrl, String images, String statusStr, String phone) {
        this.id = id;
        this.tags = tags;
        this.name = name;
        this.status = status;
        this.auditStatus = auditStatus;
        this.description = description;
        this.logo = logo;
        this.backgroundImageId = backgroundImageId;
        this.accountId = accountId;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.openTime = openTime;
        this.logoUrl = logoUrl;
        this.backgroundImgUrl = backgroundImgUrl;
        this.images = images;
        this.statusStr = statusStr;
        this.phone = phone;
    }
}
