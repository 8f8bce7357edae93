/*
 * Holds the cart figures that come back after an item is added: the total cart count, the counts
 * for the product, its category, its top category and its promotion, the related ids, an offer
 * message and a unit price. Every member is a plain getter or setter, except one extra getter that
 * reads the total count under a second name.
 */
package com.daldalor.bean;

public class AddCarResponse {
    /**
     * Stored as an int, while the per-product, category and promotion counts below are doubles.
     */
    private int shoppingCarCnt;
    private double categoryCnt;//本分类购物车数量
    private String categoryType;//分类类型
    private double productCnt; //本商品购物车数量
    private double promotionCnt; //本活动购物车数量
    private double topCategoryCnt;
    private String categoryId;
    private String topCategoryId;
    private String shoppingCarId;
    private String offerMsg;
    /**
     * A boxed Double, so it stays null when no price was set, unlike the primitive counts, which
     * default to 0.0.
     */
    private Double productUnitPrice;

    public Double getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(Double productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public String getOfferMsg() {
        return offerMsg;
    }

    public void setOfferMsg(String offerMsg) {
        this.offerMsg = offerMsg;
    }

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
     * The accessor names use a lower-case s after get and set; getShopingCarCnt further down
     * returns this same field.
     */
    public int getshoppingCarCnt() {
        return shoppingCarCnt;
    }

    public void setshoppingCarCnt(int shoppingCarCnt) {
        this.shoppingCarCnt = shoppingCarCnt;
    }

    /** The same count, as the older delegates ask for it. */
    public int getShopingCarCnt() {
        return shoppingCarCnt;
    }

    public String getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(String shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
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

    public double getPromotionCnt() {
        return promotionCnt;
    }

    public void setPromotionCnt(double promotionCnt) {
        this.promotionCnt = promotionCnt;
    }
}
