/*
 * Describes one cart count entry: ids, a type, a cart id, a count and a message. Several accessors
 * are named after something other than the field they touch. getProductIdPlus builds the composite
 * key that CarCntResponse uses for its product-count and cart-id maps.
 */
package com.daldalor.bean;

public class CarCnt {

    private String id;
    private String idAndType;
    private String specPromotionItemId;
    private String specId;
    private String type;
    private String shoppingCarId;
    private double cnt;
    private String merMsg;

    public String getMerMsg() {
        return merMsg;
    }

    public void setMerMsg(String merMsg) {
        this.merMsg = merMsg;
    }

    /**
     * Reads specPromotionItemId, and the setter below writes it; the public name differs from the
     * field name.
     */
    public String getPromotionItemId() {
        return specPromotionItemId;
    }

    public void setPromotionItemId(String specPromotionItemId) {
        this.specPromotionItemId = specPromotionItemId;
    }

    /**
     * Reads and writes specId.
     */
    public String getProductId() {
        return specId;
    }

    public void setProductId(String specId) {
        this.specId = specId;
    }


    public double getCnt() {
        return cnt;
    }

    public void setCnt(double cnt) {
        this.cnt = cnt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(String shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdAndType() {
        return idAndType;
    }

    public void setIdAndType(String idAndType) {
        this.idAndType = idAndType;
    }

    /**
     * Returns idAndType, the same value that getIdAndType returns.
     */
    public String getIdPlus() {
        return idAndType;
    }

    /**
     * Joins the spec id and the promotion item id with a bar. For example, specId "12" with
     * promotion "7" gives "12|7", and a null promotion gives just "12"; a null specId is
     * concatenated as the text null.
     */
    public String getProductIdPlus() {
        if (specPromotionItemId != null) {
            return specId + "|" + specPromotionItemId;
        } else {
            return specId;
        }
    }
}
