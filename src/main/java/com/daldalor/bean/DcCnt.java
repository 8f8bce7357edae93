/*
 * Holds three maps from string keys to counts, for products, categories and top categories, with
 * per-key read and write helpers. Reads return 0 when the map is null or the key is absent. Writes
 * are dropped silently when the target map is null, so the maps must be set before any put has an
 * effect.
 */
package com.daldalor.bean;

import java.util.Map;

public class DcCnt{

    /**
     * Package-private, so code in the same package can reach the maps directly, bypassing the null
     * checks.
     */
    Map<String,  Double> categoryCnt;
    Map<String,  Double> productCnt;
    Map<String,  Double> topCategoryCnt;

    public Map<String, Double> getCategoryCnt() {
        return categoryCnt;
    }

    public void setCategoryCnt(Map<String, Double> categoryCnt) {
        this.categoryCnt = categoryCnt;
    }

    public Map<String, Double> getProductCnt() {
        return productCnt;
    }

    public void setProductCnt(Map<String, Double> productCnt) {
        this.productCnt = productCnt;
    }

    public Map<String, Double> getTopCategoryCnt() {
        return topCategoryCnt;
    }

    public void setTopCategoryCnt(Map<String, Double> topCategoryCnt) {
        this.topCategoryCnt = topCategoryCnt;
    }
    /**
     * Returns a primitive. A missing map, missing key or null value all give 0.
     */
    public double getProductItemCnt(String key){
        if (productCnt != null){
            Double aDouble = productCnt.get(key);
            if (aDouble != null){
                return aDouble +0;
            }
        }
        return 0;
    }
    /**
     * Returns a boxed Double but never null, since an absent key or null value gives 0d.
     */
    public Double getTopCategoryItemCnt(String key){
        if (topCategoryCnt!= null){
            Double aDouble = topCategoryCnt.get(key);
            if (aDouble !=null){
                return aDouble;
            }
        }
        return 0d;
    }
    /**
     * Writes into topCategoryCnt, the map read by getTopCategoryItemCnt. A null value, if the map
     * accepts it, later reads back as 0.
     */
    public void putTopProductItemCnt(String key,Double value){
        if (topCategoryCnt!= null){
            topCategoryCnt.put(key,value);
        }
    }
    public Double getCategoryItemCnt(String key){
        if (categoryCnt!= null){
            Double aDouble = categoryCnt.get(key);
            if (aDouble !=null){
                return aDouble;
            }
        }
        return 0d;
    }
    /**
     * Writes into productCnt. It does nothing when that map is null.
     */
    public void putProductItemCnt(String key,Double value){
        if (productCnt != null){
            productCnt.put(key,value);
        }
    }
    /**
     * Writes into categoryCnt. It does nothing when that map is null.
     */
    public void putCategoryItemCnt(String key,Double value){
        if (categoryCnt!= null){
            categoryCnt.put(key,value);
        }
    }

    @Override
    public String toString() {
        return "DcCnt{" +
                "productCnt=" + productCnt +
                ", topCategoryCnt=" + topCategoryCnt +
                ", categoryCnt=" + categoryCnt +
                '}';
    }
}
