/*
 * Holds one market or store section of a shopping cart and derives its checkout choices from the
 * lists it is given. After the lists are set, initDistribution fills the derived state in a fixed
 * order: the default delivery date, the summed product freight in feed, the delivery-mode flags
 * from init, and then the selected dc entry. getDeliveryMode, getFeed and the scope checks then
 * read those flags, feed and deliveryList. All of this is plain mutable state, shared by these
 * methods and by the public setters.
 */
package com.daldalor.bean;

import android.util.Log;

import java.util.List;

public class MarketCart {
    /**
     * 经济圈ID
     */
    private String wholeSaleMarketId;
    /**
     * 店铺或市场名称
     */
    private String storeOrMarketName;
    /**市场全称，为空时返回storeOrMarketName*/
    private String wholeSaleMarketFullName;
    /**购物车的商品*/
    private List<CartGood> productList;
    /**支持的配送方式*/
    private List<DeliveryModes> deliveryList;
    /**经济圈配送方式下的dc列表*/
    private List<Dc> distributionList;
    /**经济圈下的日期品列表*/
    private List<DeliveryDate> deliveryDateList;
    /**经济圈方式是否选中*/
    private boolean isDeliverySelect = true;
    /**商家配送是否选中*/
    private boolean isMerchantDeliverySelect = false;
    /**当前选中日期*/
    private DeliveryDate deliveryDateDef;
    /**当前选中的dcId*/
    private String distributionId;
    /**当前选中的dc 的title*/
    private String distributionTitle;
    /**当前选中的 的distributionName*/
    private String distributionName;
    /**起送价*/
    private float productExpressFeeStartingPrice;
    /**商家配送输入的配送金额*/
    private String feed;

    /**订单商品金额*/
    private double productExpressFee;
    /**订单商品金额原价*/
    private double productExpressFeeOriginal;
    /**订单商品金额优惠*/
    private Double productExpressFeeReduce;

    /**节省*/
    private Double economizePrice;


    /**销售类型*/
    private String salesType;

    public String getDiscountStr() {
        return discountStr;
    }

    public void setDiscountStr(String discountStr) {
        this.discountStr = discountStr;
    }

    /**满减活动节省*/
    private String discountStr;

    /**购物车展开*/
    private boolean isExpend;

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public float getProductExpressFeeStartingPrice() {
        return productExpressFeeStartingPrice;
    }

    public void setProductExpressFeeStartingPrice(float productExpressFeeStartingPrice) {
        this.productExpressFeeStartingPrice = productExpressFeeStartingPrice;
    }

    /**
     * 是否超范围
     */
    private boolean overScope;

    /**
     * Nothing here derives overScope; the stored value is read only by isOverScope, which ORs it
     * with the result it computes from deliveryList.
     */
    public void setOverScope(boolean overScope) {
        this.overScope = overScope;
    }

    /**
     * 经济圈的售卖分类，为空时按1处理
     */
    private Integer wholeSalesType;

    public Integer getWholeSalesType() {
        // A null wholeSalesType reads as 1, so init's selfDelivery check treats an unset type the
        // same as an explicit 1.
        return wholeSalesType == null ? 1 : wholeSalesType;
    }

    public void setWholeSalesType(Integer wholeSalesType) {
        this.wholeSalesType = wholeSalesType;
    }

    /**
     * Stores the text unparsed; getFeed parses it on each call, and initFee adds product fees on
     * top of whatever is stored here.
     */
    public void setFeed(String feed) {
        this.feed = feed;
    }

    public String getWholeSaleMarketId() {
        return wholeSaleMarketId;
    }

    public void setWholeSaleMarketId(String wholeSaleMarketId) {
        this.wholeSaleMarketId = wholeSaleMarketId;
    }

    public void setStoreOrMarketName(String storeOrMarketName) {
        this.storeOrMarketName = storeOrMarketName;
    }

    public void setWholeSaleMarketFullName(String wholeSaleMarketFullName) {
        this.wholeSaleMarketFullName = wholeSaleMarketFullName;
    }

    public List<CartGood> getProductList() {
        return productList;
    }

    public void setProductList(List<CartGood> productList) {
        this.productList = productList;
    }

    public List<DeliveryModes> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<DeliveryModes> deliveryList) {
        this.deliveryList = deliveryList;
    }

    public List<Dc> getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(List<Dc> distributionList) {
        this.distributionList = distributionList;
    }

    public List<DeliveryDate> getDeliveryDateList() {
        return deliveryDateList;
    }

    public void setDeliveryDateList(List<DeliveryDate> deliveryDateList) {
        this.deliveryDateList = deliveryDateList;
    }

    public boolean isDeliverySelect() {
        return isDeliverySelect;
    }

    public void setDeliverySelect(boolean deliverySelect) {
        isDeliverySelect = deliverySelect;
    }

    public boolean isMerchantDeliverySelect() {
        return isMerchantDeliverySelect;
    }

    public void setMerchantDeliverySelect(boolean merchantDeliverySelect) {
        isMerchantDeliverySelect = merchantDeliverySelect;
    }

    public DeliveryDate getDeliveryDateDef() {
        return deliveryDateDef;
    }

    public void setDeliveryDateDef(DeliveryDate deliveryDateDef) {
        this.deliveryDateDef = deliveryDateDef;
    }

    public String getDistributionId() {
        return distributionId;
    }

    public void setDistributionId(String distributionId) {
        this.distributionId = distributionId;
    }

    public String getDistributionTitle() {
        return distributionTitle;
    }

    public void setDistributionTitle(String distributionTitle) {
        this.distributionTitle = distributionTitle;
    }

    public String getDistributionName() {
        return distributionName;
    }

    public void setDistributionName(String distributionName) {
        this.distributionName = distributionName;
    }

    /**
     * 商家配送运费，不低于起送价
     */
    public float getFeed() {
        // Null, empty and the literal text "null" all count as zero; any other text must parse as
        // a float, or Float.valueOf throws NumberFormatException.
        float feedFloat = 0.0f;
        if (feed !=null && !"null".equals(feed) && !"".equals(feed)) {
            feedFloat = Float.valueOf(feed);
        }
        // The result is raised to the starting price: feed "5.5" with a starting price of 8 gives
        // 8.0, while feed "12" gives 12.0.
        if (feedFloat < productExpressFeeStartingPrice) {
            feedFloat = productExpressFeeStartingPrice;
        }
        return feedFloat;
    }

    public void setFeed(float feed) {
        this.feed = "" + feed;
    }

    /**
     * 获取当前的配送方式
     */
    public String getDeliveryMode(){
        // Priority order: gatherDistribution only when its flag is set and deliveryList really
        // offers that code, then merchantDelivery when its flag is set, otherwise selfDelivery. A
        // null deliveryList skips the first check.
        if (isDeliverySelect && deliveryList != null) {
            for (int j = 0; j < deliveryList.size(); j++) {
                DeliveryModes model = deliveryList.get(j);
                String type = model.getCode();
                if ("gatherDistribution".equals(type)) {
                    return "gatherDistribution";
                }
            }
        }
        if(isMerchantDeliverySelect){
            return "merchantDelivery";
        }
        return "selfDelivery";
    }

    public boolean isOnlySelf(){
        // True when no entry carries the gatherDistribution code, an empty list included; the
        // selection flags are not consulted.
        for (int j = 0; j < deliveryList.size(); j++) {
            DeliveryModes model = deliveryList.get(j);
            String type = model.getCode();
            if ("gatherDistribution".equals(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the flags by scanning deliveryList in order. A gatherDistribution entry sets that flag
     * and stops the scan; a selfDelivery entry clears it only when getWholeSalesType is 1; any
     * other entry, selfDelivery with another type included, sets the merchant flag. Neither flag
     * is reset first, so earlier values carry over. Example: [merchantDelivery] leaves the
     * gatherDistribution flag at its default true and sets the merchant flag, and getDeliveryMode
     * then returns merchantDelivery because the list has no gatherDistribution entry.
     */
    public void init() {
        if (deliveryList != null) {
            for (int j = 0; j < deliveryList.size(); j++) {
                DeliveryModes model = deliveryList.get(j);
                String type = model.getCode();
                if ("gatherDistribution".equals(type)) {
                    isDeliverySelect = true;
                    break;
                } else if ("selfDelivery".equals(type) && getWholeSalesType() == 1) {
                    //普通类型的供应商不可用
                    isDeliverySelect = false;
                } else {
                    isMerchantDeliverySelect = true;
                }

            }
        }
    }

    public void initDistribution(){
        setDeliveryDateDef(getDefDeliveryDate());
        // initFee adds onto the current feed, so each call of initDistribution adds the product
        // fees again: feed "0" with fees 3 and 2 becomes "5.0" after one call and "10.0" after
        // two.
        initFee();
        init() ;
        if(distributionList != null && distributionList.size() > 0){
            // Index 0 is taken first, and any later entry marked default overwrites it, so the
            // last default wins: [A, B default, C default] selects C. Null entries are skipped,
            // even at index 0. Only distributionId and distributionName are set, the latter from
            // the dc title.
            for(int j = 0 ;j < distributionList.size() ;j ++){
                Dc dc = distributionList.get(j) ;
                if(dc != null){
                    if(j == 0 || dc.isDefault()){
                        distributionId = dc.getId() ;
                        distributionName = dc.getTitle();
                    }
                }
            }
        }
    }

    /***
     * 累加商品的配送费到feed
     */
    public void initFee() {
        // Products whose fee string is null or empty are skipped; if none has a fee, feed is left
        // as it was, even when null.
        if (productList != null) {
            for (int j = 0; j < productList.size(); j++) {
                CartGood product = productList.get(j);
                String pExpressFee = product.getProductExpressFee();
                if (pExpressFee != null && pExpressFee.length() > 0) {
                    if (feed == null || "".equals(feed) || "null".equals(feed)) {
                        feed = "0";
                    }
                    // The float sum is computed before the empty string is appended, so feed null
                    // with fees "3" and "2.5" becomes "3.0" and then "5.5". A fee that does not
                    // parse as a float throws NumberFormatException.
                    float feedDf = Float.valueOf(feed);
                    float productExpressFee = Float.valueOf(pExpressFee);
                    feed = feedDf + productExpressFee + "";
                }
            }
        }
    }

    public boolean isDeliveryOverScope(){
        // Returns false at the first entry whose code is gatherDistribution, selfDelivery or
        // merchantDelivery; a null or empty list, or one with none of those codes, gives true. The
        // overScope field is not read here.
        if (deliveryList != null && deliveryList.size() != 0) {
            for (int j = 0; j < deliveryList.size(); j++) {
                DeliveryModes model = deliveryList.get(j);
                String type = model.getCode();
                if ("gatherDistribution".equals(type)) {
                    return false;
                } else if ("selfDelivery".equals(type)) {
                    return false;
                } else if ("merchantDelivery".equals(type)) {
                    return false;
                }
            }
        }else{
            return true;
        }
        return true;
    }

    public boolean isOverScope() {
        // isOver is cleared only by a gatherDistribution entry, so [selfDelivery] with overScope
        // false still yields true, and overScope set yields true whatever the list holds.
        boolean isOver = true;
        if (deliveryList != null && deliveryList.size() > 0) {
            for (int j = 0; j < deliveryList.size(); j++) {
                DeliveryModes model = deliveryList.get(j);
                String type = model.getCode();
                if ("gatherDistribution".equals(type)) {
                    isOver = false;
                }
            }
        }
        Log.e("cartGoods.isOverScope()",isOver + "");
        return overScope || isOver;
    }

    public String getStoreOrMarketName() {
        return storeOrMarketName == null ? "" : storeOrMarketName;
    }

    public String getWholeSaleMarketFullName() {
        // Falls back to storeOrMarketName when the full name is null, empty or the literal "null"
        // and the store name is non-empty; otherwise a null full name reads as an empty string.
        if ((wholeSaleMarketFullName  == null || "".equals(wholeSaleMarketFullName)|| "null".equals(wholeSaleMarketFullName)) && (storeOrMarketName != null && !"".equals(storeOrMarketName))) {
            return storeOrMarketName ;
        }
        return wholeSaleMarketFullName == null?"":wholeSaleMarketFullName;
    }

    public DeliveryDate getDefDeliveryDate(){
        if(deliveryDateList != null && deliveryDateList.size() > 0){
            return deliveryDateList.get(0);
        }
        return null ;
    }

    private boolean overScopeNew;

    public boolean isOverScopeNew() {
        return overScopeNew;
    }

    public void setOverScopeNew(boolean overScopeNew) {
        this.overScopeNew = overScopeNew;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    private double freight;


    public String getSalesType() {
        return salesType;
    }


    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }


    public double getProductExpressFee() {
        return productExpressFee;
    }

    public void setProductExpressFee(double productExpressFee) {
        this.productExpressFee = productExpressFee;
    }

    public double getProductExpressFeeOriginal() {
        return productExpressFeeOriginal;
    }

    public void setProductExpressFeeOriginal(double productExpressFeeOriginal) {
        this.productExpressFeeOriginal = productExpressFeeOriginal;
    }

    /**
     * Boxed Double, unlike the primitive fee fields, so this getter and getEconomizePrice return
     * null when the value was never set, and unboxing that into a double throws
     * NullPointerException.
     */
    public Double getProductExpressFeeReduce() {
        return productExpressFeeReduce;
    }

    public void setProductExpressFeeReduce(Double productExpressFeeReduce) {
        this.productExpressFeeReduce = productExpressFeeReduce;
    }

    public Double getEconomizePrice() {
        return economizePrice;
    }

    public void setEconomizePrice(Double economizePrice) {
        this.economizePrice = economizePrice;
    }
}
