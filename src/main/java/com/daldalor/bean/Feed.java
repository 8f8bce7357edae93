/*
 * Holds fee values and a market identifier behind plain accessors, except for getWholeSalesType,
 * which turns a missing type into 1. The field itself can stay unset while callers of that getter
 * always receive a number.
 */
package com.daldalor.bean;

public class Feed {

    private String wholeSaleMarketId;
    private Integer wholeSalesType;
    /**
     * Fee amounts mix float and double fields, so a double value narrowed into one of the float
     * fields can lose precision.
     */
    private float productExpressFee;
    private float productExpressFeeStartingPrice;

    private double productExpressFeeReduce;

    private double productExpressFeeOriginal;

    public double getProductExpressFeeOriginal() {
        return productExpressFeeOriginal;
    }

    public void setProductExpressFeeOriginal(double productExpressFeeOriginal) {
        this.productExpressFeeOriginal = productExpressFeeOriginal;
    }

    public double getProductExpressFeeReduce() {
        return productExpressFeeReduce;
    }

    public void setProductExpressFeeReduce(double productExpressFeeReduce) {
        this.productExpressFeeReduce = productExpressFeeReduce;
    }

    public float getProductExpressFeeStartingPrice() {
        return productExpressFeeStartingPrice;
    }

    public void setProductExpressFeeStartingPrice(float productExpressFeeStartingPrice) {
        this.productExpressFeeStartingPrice = productExpressFeeStartingPrice;
    }

    /**
     * Unboxes the Integer; when it was never set or was set to null, the getter returns 1 instead
     * of throwing. For example, setWholeSalesType(null) followed by getWholeSalesType() gives 1,
     * while toString still prints wholeSalesType=null.
     */
    public int getWholeSalesType() {
        return wholeSalesType == null ? 1 : wholeSalesType;
    }

    public void setWholeSalesType(Integer wholeSalesType) {
        this.wholeSalesType = wholeSalesType;
    }

    public String getWholeSaleMarketId() {
        return wholeSaleMarketId;
    }

    public void setWholeSaleMarketId(String wholeSaleMarketId) {
        this.wholeSaleMarketId = wholeSaleMarketId;
    }

    public float getProductExpressFee() {
        return productExpressFee;
    }

    public void setProductExpressFee(float productExpressFee) {
        this.productExpressFee = productExpressFee;
    }

    @Override
    public String toString() {
        // Prints only three of the six fields; the starting price, reduce and original amounts are
        // left out.
        return "Feed{" +
                "wholeSaleMarketId='" + wholeSaleMarketId + '\'' +
                ", wholeSalesType=" + wholeSalesType +
                ", productExpressFee=" + productExpressFee +
                '}';
    }
}
