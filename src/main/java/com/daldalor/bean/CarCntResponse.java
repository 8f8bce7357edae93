/*
 * Turns the server's cart count lists (per spec, per category, per top category and per promotion)
 * into hash maps for lookup by key. init must run after the lists are set; until then, or when a
 * list was null or empty, the count lookups return 0 and the id and message lookups return an
 * empty string. Spec entries are keyed by CarCnt.getProductIdPlus and the other lists by
 * CarCnt.getId. The put methods patch single values in place and create a map on first use, so the
 * maps can differ from the raw lists, which they do not touch.
 */
package com.daldalor.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarCntResponse {

    private int shoppingCarCnt;
    private List<CarCnt> specCnt;
    private List<CarCnt> categoryCnt;
    private List<CarCnt> promotionCnt;
    private List<CarCnt> topCategoryCnt;

    public Map<String, String> getMerMsgMap() {
        return merMsgMap;
    }

    public void setMerMsgMap(Map<String, String> merMsgMap) {
        this.merMsgMap = merMsgMap;
    }

    public List<CarCnt> getPromotionCnt() {
        return promotionCnt;
    }

    public void setPromotionCnt(List<CarCnt> promotionCnt) {
        this.promotionCnt = promotionCnt;
    }

    /**
     * Each map is created only when absent, so a second call merges into the existing maps: keys
     * that match are overwritten and keys missing from the new lists stay. Within one list, a
     * later duplicate key wins.
     */
    public void init(){
        if (specCnt != null && specCnt.size()>0){
            if (mapProduct == null){
                mapProduct = new HashMap<>();
            }
            if(mapShopingCarId==null){
                mapShopingCarId = new HashMap<>();
            }
            if(merMsgMap==null){
                merMsgMap = new HashMap<>();
            }
            for (int i = 0; i<specCnt.size();i++){
                CarCnt carCnt = specCnt.get(i);
                mapProduct.put(carCnt.getProductIdPlus(),carCnt.getCnt());
                mapShopingCarId.put(carCnt.getProductIdPlus(),carCnt.getShoppingCarId());
                // This map is keyed by the shopping-cart id, not by the product key, so getMsg
                // finds an entry only when it is given a cart id.
                merMsgMap.put(carCnt.getShoppingCarId(),carCnt.getMerMsg());
            }
        }
        // These three maps are filled even when specCnt is null or empty, because they sit outside
        // the spec-list check.
        mapPromotionCnt = initListId(promotionCnt,mapPromotionCnt);
        mapCategory = initList(categoryCnt,mapCategory);
        mapTopCategory = initList(topCategoryCnt,mapTopCategory);
    }

    private Map<String , Double> mapProduct; //商品id plus key
    private Map<String , String> merMsgMap; //商品id plus
    private Map<String , String> mapShopingCarId; //产品id plus 购物车id
    /**
     * Like the two maps below, keyed by CarCnt.getId with the entry's count as the value.
     */
    private Map<String , Double> mapPromotionCnt;
    private Map<String , Double> mapCategory;
    private Map<String , Double> mapTopCategory;

    /**
     * Returns the map that was passed in, with each entry's id mapped to its count; when the list
     * is null or empty, the map comes back unchanged and may be null.
     */
    private Map<String,Double> initList(List<CarCnt> list ,Map<String,Double> map){
       if (list != null && list.size()>0) {
           if (map == null) {
               map = new HashMap<>();
           }
           for (int i =0;i<list.size();i++){
               CarCnt cartcnt = list.get(i);
               map.put(cartcnt.getId(),cartcnt.getCnt());
           }
       }
        return map;
    }

    /**
     * Uses the same keying and the same null handling as initList.
     */
    private Map<String,Double> initListId(List<CarCnt> list ,Map<String,Double> map){
        if (list != null && list.size()>0) {
            if (map == null) {
                map = new HashMap<>();
            }
            for (int i =0;i<list.size();i++){
                CarCnt cartcnt = list.get(i);
                map.put(cartcnt.getId(),cartcnt.getCnt());
            }
        }
        return map;
    }

    public List<CarCnt> getCategoryCnt() {
        return categoryCnt;
    }

    public void setCategoryCnt(List<CarCnt> categoryCnt) {
        this.categoryCnt = categoryCnt;
    }

    public List<CarCnt> getspecCnt() {
        return specCnt;
    }

    public void setspecCnt(List<CarCnt> specCnt) {
        this.specCnt = specCnt;
    }


    public int getShoppingCarCnt() {
        return shoppingCarCnt;
    }

    public void setShoppingCarCnt(int shoppingCarCnt) {
        this.shoppingCarCnt = shoppingCarCnt;
    }

    public List<CarCnt> getTopCategoryCnt() {
        return topCategoryCnt;
    }

    public void setTopCategoryCnt(List<CarCnt> topCategoryCnt) {
        this.topCategoryCnt = topCategoryCnt;
    }

    /**
     * Overwrites the count for one product key, so later getGoodsCount calls see the new value
     * without running init again.
     */
    public void putGoodsCount(String idPlus, Double count) {
        if(mapProduct==null){
            mapProduct = new HashMap<>();
        }
        mapProduct.put(idPlus,count);
    }

    /**
     * Returns 0 both when the map was never built and when the key is absent, so a product that is
     * not in the cart looks the same as an uninitialised response.
     */
    public double getGoodsCount(String idPlus){
        if(mapProduct != null){
            Double countDouble = mapProduct.get(idPlus);
            if(countDouble != null){
                return countDouble;
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }


    public void putShopingCarId(String idPlus, String value){
        if(mapShopingCarId==null){
            mapShopingCarId = new HashMap<>();
        }
        mapShopingCarId.put(idPlus,value);
    }

    /**
     * Gives an empty string only when the map is missing; an unknown key gives null, unlike the
     * count getters, which return 0.
     */
    public String getShopingCarId(String idPlus){
        if(mapShopingCarId != null){
            String shopingcarid = mapShopingCarId.get(idPlus);
                return shopingcarid;
        }else {
            return "";
        }
    }

    /**
     * Same null and empty-string split as getShopingCarId, looking up merMsgMap, which init keys
     * by cart id.
     */
    public String getMsg(String idPlus){
        if(merMsgMap != null){
            String message = merMsgMap.get(idPlus);
            return message;
        }else {
            return "";
        }
    }

    public void putCategoryCount(String key , Double count){
        if(mapCategory==null){
            mapCategory = new HashMap<>();
        }
        mapCategory.put(key,count);
    }

    /**
     * Same zero fallback as getGoodsCount, applied to the category map that init fills from
     * categoryCnt.
     */
    public double getCategoryCount(String key){
        if(mapCategory!=null){
            Double v =  mapCategory.get(key);

            if(v!= null){
                return v;
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }

    public void putPromotionCount(String key , Double count){
        if(mapPromotionCnt==null){
            mapPromotionCnt = new HashMap<>();
        }
        mapPromotionCnt.put(key,count);
    }

    /**
     * Same zero fallback, applied to the promotion map that init fills from promotionCnt.
     */
    public double getPromotionCount(String key){
        if(mapPromotionCnt!=null){
            Double v =  mapPromotionCnt.get(key);

            if(v!= null){
                return v;
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }


    public void putTopCategoryCount(String key , Double count){
        if(mapTopCategory==null){
            mapTopCategory = new HashMap<>();
        }
        mapTopCategory.put(key,count);
    }

    /**
     * Same zero fallback, applied to the top-category map that init fills from topCategoryCnt.
     */
    public double getTopCategoryCount(String key){
        if(mapTopCategory!=null){
            Double v =  mapTopCategory.get(key);

            if(v!= null){
                return v;
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }

}
