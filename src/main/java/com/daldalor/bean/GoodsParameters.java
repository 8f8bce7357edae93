/*
 * Holds the criteria of a goods-list query: ids for the store, category levels, names, varieties
 * and markets, mode and type filters, sorting, paging, free-text name and title, and three fields
 * for what the buyer sees. Most setters store values unchecked, while setTypes(String, String)
 * builds the types list from two codes and hasType tests the single type. Boolean fields are
 * boxed, so null stays distinct from false, and pageNumber and pageSize default to 0.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The query of a goods list, sent as it is.
 */
public class GoodsParameters {
    private String storeId;
    private String topCategoryId;
    private String categoryId;
    private String categoryType;
    private String parentId;
    private String grandParentId;
    private String nameId;
    /**
     * A list kept alongside the single nameId, and nothing here keeps the two consistent.
     */
    private List<String> nameIds;
    private List<String> varietyIds;
    private List<String> marketIds;
    private List<String> deliveryModes;
    private List<String> paymentModes;
    private String deliveryTime;
    private String type;
    /**
     * Can be set as a whole list or from two codes through setTypes(String, String), and whichever
     * call comes last wins.
     */
    private List<String> types;
    private String tagId;
    /**
     * Boxed, so a query can leave recommended and selected null rather than forcing false;
     * unboxing a null one throws NullPointerException.
     */
    private Boolean recommended;
    private Boolean selected;
    private String sortProperty;
    private String sortDirection;
    /**
     * pageNumber and pageSize are plain ints with no range check, and unset they read 0.
     */
    private int pageNumber;
    private int pageSize;
    private String name;
    private String title;
    /** The sort shown to the buyer. */
    private String sortName;
    /** The stock or tag filter chosen. */
    private String filterCode;
    /** The filter shown to the buyer. */
    private String filterName;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTopCategoryId() {
        return topCategoryId;
    }

    public void setTopCategoryId(String topCategoryId) {
        this.topCategoryId = topCategoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getGrandParentId() {
        return grandParentId;
    }

    public void setGrandParentId(String grandParentId) {
        this.grandParentId = grandParentId;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public List<String> getNameIds() {
        return nameIds;
    }

    public void setNameIds(List<String> nameIds) {
        this.nameIds = nameIds;
    }

    public List<String> getVarietyIds() {
        return varietyIds;
    }

    public void setVarietyIds(List<String> varietyIds) {
        this.varietyIds = varietyIds;
    }

    public List<String> getMarketIds() {
        return marketIds;
    }

    public void setMarketIds(List<String> marketIds) {
        this.marketIds = marketIds;
    }

    public List<String> getDeliveryModes() {
        return deliveryModes;
    }

    public void setDeliveryModes(List<String> deliveryModes) {
        this.deliveryModes = deliveryModes;
    }

    public List<String> getPaymentModes() {
        return paymentModes;
    }

    public void setPaymentModes(List<String> paymentModes) {
        this.paymentModes = paymentModes;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public Boolean getRecommended() {
        return recommended;
    }

    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getSortProperty() {
        return sortProperty;
    }

    public void setSortProperty(String sortProperty) {
        this.sortProperty = sortProperty;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getFilterCode() {
        return filterCode;
    }

    public void setFilterCode(String filterCode) {
        this.filterCode = filterCode;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * Sets types from two codes, leaving out null and empty ones; none gives null.
     */
    public void setTypes(String code1, String code2) {
        // Collects the non-empty codes in argument order, so code1 comes first.
        List<String> list = new ArrayList<>();
        // Wrapping both codes in an array lets one check cover each; for example, ("1", null)
        // gives ["1"] and ("1", "2") gives ["1", "2"].
        for (String code : new String[]{code1, code2}) {
            // The null test comes first; a blank code such as " " is not empty and is kept, and
            // duplicates such as ("1", "1") give ["1", "1"].
            if (code != null && !"".equals(code)) {
                list.add(code);
            }
        }
        // An empty result becomes null rather than an empty list, so (null, "") leaves types null;
        // this also replaces any list set earlier through setTypes(List).
        this.types = list.isEmpty() ? null : list;
    }

    /**
     * Whether the query asks for one sale type.
     */
    public boolean hasType() {
        // Looks only at type and not at types, so a query whose types list is set but whose type
        // is null reports false, while a blank " " counts as present.
        return type != null && !"".equals(type);
    }
}
