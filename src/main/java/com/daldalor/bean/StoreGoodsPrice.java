/*
 * Accumulates a sale total and a discounted total for one store id. The add methods raise one or
 * both totals, minusDiscountedPrice lowers the discounted one, and reSetDiscountedPrice copies the
 * sale total over it.
 */
package com.daldalor.bean;

/*
    store间价格差
 */
public class StoreGoodsPrice {
    private double salePrice;//原价
    private double discountedPrice;//实际价格
    private String storeId;

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    public void addSalePrice(double price){
        salePrice = salePrice + price;
    }
    public void addDiscountedPrice(double price){
        discountedPrice = discountedPrice + price;
    }
    public void minusDiscountedPrice(double price){
        discountedPrice = discountedPrice - price;
    }
    public void addAllPrice(double price){
        discountedPrice = discountedPrice + price;
        salePrice = salePrice + price;
    }
    /**
     * Example: with sale 10 and discounted 10, calling addSalePrice(5) and then
     * minusDiscountedPrice(3) gives 15 and 7, and this call makes discounted 15 again.
     */
    public void reSetDiscountedPrice(){
        discountedPrice = salePrice;
    }
}
