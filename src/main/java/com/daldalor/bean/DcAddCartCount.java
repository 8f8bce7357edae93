/*
 * Holds counts for a product, its category, its top category and the shopping cart, all stored as
 * doubles, along with the related ids. getSecondCategory joins the category id and type into a
 * single key string.
 */
package com.daldalor.bean;

public class DcAddCartCount {

    private String categoryType;
    private double categoryCnt;
    private String topCategoryId;
    private double productCnt;
    private double shoppingCarCnt;
    private String id;
    private String categoryId;
    private double topCategoryCnt;

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public double getCategoryCnt() {
        return categoryCnt;
    }

    public void setCategoryCnt(double categoryCnt) {
        this.categoryCnt = categoryCnt;
    }

    public String getTopCategoryId() {
        return topCategoryId;
    }

    public void setTopCategoryId(String topCategoryId) {
        this.topCategoryId = topCategoryId;
    }

    public double getProductCnt() {
        return productCnt;
    }

    public void setProductCnt(double productCnt) {
        this.productCnt = productCnt;
    }

    /**
     * The accessor names use the lowercase form shoppingCarCnt after get/set.
     */
    public double getshoppingCarCnt() {
        return shoppingCarCnt;
    }

    public void setshoppingCarCnt(double shoppingCarCnt) {
        this.shoppingCarCnt = shoppingCarCnt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public double getTopCategoryCnt() {
        return topCategoryCnt;
    }

    public void setTopCategoryCnt(double topCategoryCnt) {
        this.topCategoryCnt = topCategoryCnt;
    }

    /**
     * Joins id and type with a pipe: id "12" and type "A" give "12|A". Returns null when the id is
     * null or empty or when the type is null. An empty type is accepted and gives "12|".
     */
    public String getSecondCategory(){
        if (categoryId != null && categoryType != null && !"".equals(categoryId)){
            return categoryId+"|"+ categoryType;
        }
        return null;
    }
}
