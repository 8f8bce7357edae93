/*
 * Holds the data for one cart or checkout view: coupon lists, payment and delivery choices, fees,
 * market and distribution details, and the product list, mostly through plain get/set pairs. The
 * real logic sits in the coupon and wallet methods. couponList feeds three derived views.
 * getCouponsPrice sums its selected entries into a negative discount, initBestCoupons appends its
 * entries to couponBestList, and initSelectCoupons stores its selected entries in
 * couponSelectList, which getCoupons then reads for ids. wallets is kept as text and parsed to a
 * float on every read.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

public class CartList {
    /**
     * Source list for getCouponsPrice, initBestCoupons and the fallback branch of
     * getSelectCoupons; an entry counts as chosen when its getSelected() is true.
     */
    private List<CouponEntity> couponList;
    /**
     * Written by initSelectCoupons or by either setSelectCouponList or setCouponSelectList, which
     * do the same thing; getCoupons reads ids only from here, so it returns an empty list until
     * this is filled.
     */
    private List<CouponEntity> couponSelectList;
    /**
     * Stays null until initBestCoupons sees a non-empty couponList or setCouponBestList is called,
     * so getBestCoupons and getCouponBestList can return null.
     */
    private List<CouponEntity> couponBestList;
    private boolean bulkIsUsedCoupon;
    private List<PaymentModes> payTypeList;
    private double productExpressFee;//运费
    /**
     * Kept as text so setWallets(String) can store a raw value; getWallets parses it on each call
     * rather than once.
     */
    private String wallets;
    private List<MarketCart> wholeSaleMarketOrderList;
    private List<DeliveryDate> deliveryDateList;
    private String wholeSaleMarketName;
    private int couponRemainQty;
    //订单中的自提点名称|| 拼团订单中的供应商名称
    private String storeOrMarketName;

    private String wholeSaleMarketFullName;

    private String wholeSaleMarketId;

    private List<CartGood> productList;

    private DeliveryDate deliveryDateDef;

    private List<DeliveryModes> deliveryList;

    private List<Dc> distributionList;

    /**
     * Starts true, unlike the other boolean fields, which start false.
     */
    private boolean isDeliverySelect=true;

    private String distributionId;

    private String distributionName;

    private String distributionTitle;

    private String feed;

    private float productExpressFeeStartingPrice;

    private boolean overScope;

    /**
     * wholeSalesType and salesType are separate ints, each 0 until set; no method here derives one
     * from the other.
     */
    private int wholeSalesType;

    private boolean isExpend;

    /**
     * Boxed, so it stays null until set, and a caller that unboxes it to a double must check for
     * null first.
     */
    private Double economizePrice;

    private String discountStr;

    /**
     * productExpressFeeOriginal, productExpressFeeReduce and productExpressFee are stored
     * independently; nothing in this class computes one from the others.
     */
    private double productExpressFeeOriginal;

    private double productExpressFeeReduce;

    private List<DeliveryDateNew> expressDeliveryDate;

    private List<DeliveryDateNew> normalDeliveryDate;

    private boolean showCouponFlag;

    public boolean isShowCouponFlag() {
        return showCouponFlag;
    }

    public void setShowCouponFlag(boolean showCouponFlag) {
        this.showCouponFlag = showCouponFlag;
    }

    public List<DeliveryDate> getDeliveryDateList() {
        return deliveryDateList;
    }

    public List<DeliveryDateNew> getNormalDeliveryDate() {
        return normalDeliveryDate;
    }

    public void setNormalDeliveryDate(List<DeliveryDateNew> normalDeliveryDate) {
        this.normalDeliveryDate = normalDeliveryDate;
    }

    public List<DeliveryDateNew> getExpressDeliveryDate() {
        return expressDeliveryDate;
    }

    public void setExpressDeliveryDate(List<DeliveryDateNew> expressDeliveryDate) {
        this.expressDeliveryDate = expressDeliveryDate;
    }

    public int getCouponRemainQty() {
        return couponRemainQty;
    }

    public void setCouponRemainQty(int couponRemainQty) {
        this.couponRemainQty = couponRemainQty;
    }

    public boolean isBulkIsUsedCoupon() {
        return bulkIsUsedCoupon;
    }

    public void setBulkIsUsedCoupon(boolean bulkIsUsedCoupon) {
        this.bulkIsUsedCoupon = bulkIsUsedCoupon;
    }

    public void setDeliveryDateList(List<DeliveryDate> deliveryDateList) {
        this.deliveryDateList = deliveryDateList;
    }


    public List<MarketCart> getWholeSaleMarketOrderList() {
        return wholeSaleMarketOrderList;
    }

    public void setWholeSaleMarketOrderList(List<MarketCart> wholeSaleMarketOrderList) {
        this.wholeSaleMarketOrderList = wholeSaleMarketOrderList;
    }

    /**
     * Returns 0 for null or the literal text "null"; any other text is parsed, so "12.5" gives
     * 12.5f. Text that is not a number makes Float.valueOf throw NumberFormatException.
     */
    public float getWallets() {
        if(wallets==null||"null".equals(wallets)){
            return 0;
        }
        return Float.valueOf(wallets);
    }

    /**
     * Converts by string concatenation, so 12.5f is stored as "12.5" and reads back as 12.5f
     * through getWallets.
     */
    public void setWallets(float wallets) {
        this.wallets =wallets+"";
    }

    public double getProductExpressFee() {
        return productExpressFee;
    }

    public void setProductExpressFee(double productExpressFee) {
        this.productExpressFee = productExpressFee;
    }

    public List<PaymentModes> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<PaymentModes> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public List<CouponEntity> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponEntity> couponList) {
        this.couponList = couponList;
    }

    /**
     * Does the same as setCouponSelectList; both replace couponSelectList with the given
     * reference.
     */
    public void setSelectCouponList(List<CouponEntity> couponSelectList) {
        this.couponSelectList = couponSelectList;
    }

    /**
     * Collects, in list order, the id of each couponSelectList entry whose getSelected() is true.
     * A null couponSelectList gives an empty list, never null. couponList is not consulted, so
     * initSelectCoupons or a setter must run first for this to see anything.
     */
    public List<String> getCoupons() {
        List<String> couponStrList = new ArrayList<String>();
        if (couponSelectList != null) {
            for (int i = 0; i < couponSelectList.size(); i++) {
                if (couponSelectList.get(i).getSelected()) {
                    couponStrList.add(couponSelectList.get(i).getId());
                }
            }
        }
        return couponStrList;
    }

    /**
     * A non-empty couponSelectList is returned as it is, even if selections in couponList have
     * changed since. Otherwise a fresh list of the selected couponList entries is built. The local
     * variable shadows the field, so this call stores nothing; initSelectCoupons does the storing.
     */
    public List<CouponEntity> getSelectCoupons() {
        if (couponSelectList != null && couponSelectList.size() != 0) {
            return couponSelectList;
        } else {
            List<CouponEntity> couponSelectList = new ArrayList<CouponEntity>();
            if (couponList != null) {
                for (int i = 0; i < couponList.size(); i++) {
                    if (couponList.get(i).getSelected()) {
                        couponSelectList.add(couponList.get(i));
                    }
                }
            }
            return couponSelectList;
        }
    }

    /**
     * Sums getMinusPriceFloat over the selected entries of couponList, not couponSelectList, and
     * returns the total negated as a deduction. Example: selected coupons of 5.0 and 3.5 sum to
     * 8.5, which scales to 850, so -8.5 is returned. A sum of 0.004 scales to 0.4, the int cast
     * truncates that to 0, and 0 is returned. A null couponList also gives 0.
     */
    public float getCouponsPrice() {
        float couponsPrice = 0;
        if (couponList != null) {
            for (int i = 0; i < couponList.size(); i++) {
                if (couponList.get(i).getSelected()) {
                    couponsPrice = couponsPrice + couponList.get(i).getMinusPriceFloat();
                }
            }
        }
        // amounts below one cent count as no discount
        if(((int)(couponsPrice*100))!=0) {
            couponsPrice = -couponsPrice;
        } else {
            couponsPrice = 0;
        }
        return couponsPrice;
    }

    public List<CouponEntity> getBestCoupons() {
        return couponBestList;
    }

    /**
     * Creates couponBestList on the first entry, then appends every couponList entry, selected or
     * not, after any entries already there. A second call therefore adds each coupon again. A null
     * or empty couponList leaves couponBestList untouched, possibly null.
     */
    public void initBestCoupons() {
        if (couponList != null) {
            for (int i = 0; i < couponList.size(); i++) {
                if (couponBestList == null) {
                    couponBestList = new ArrayList<CouponEntity>();
                }
                couponBestList.add(couponList.get(i));
            }
        }
    }

    /**
     * Fixes which coupons couponSelectList holds at the moment of the call. If the list was
     * already non-empty it keeps the same list; otherwise it captures the coupons selected in
     * couponList right now. getCoupons still rechecks getSelected() on each held entry.
     */
    public void initSelectCoupons() {
        setSelectCouponList(getSelectCoupons());
    }

    /**
     * Stores the text unparsed; a non-numeric value only fails later, when getWallets parses it.
     */
    public void setWallets(String wallets) {
        this.wallets = wallets;
    }

    public List<CouponEntity> getCouponBestList() {
        return couponBestList;
    }

    public void setCouponBestList(List<CouponEntity> couponBestList) {
        this.couponBestList = couponBestList;
    }

    public List<CouponEntity> getCouponSelectList() {
        return couponSelectList;
    }

    public void setCouponSelectList(List<CouponEntity> couponSelectList) {
        this.couponSelectList = couponSelectList;
    }

    public String getWholeSaleMarketId() {
        return wholeSaleMarketId;
    }

    public void setWholeSaleMarketId(String wholeSaleMarketId) {
        this.wholeSaleMarketId = wholeSaleMarketId;
    }

    public String getStoreOrMarketName() {
        return storeOrMarketName;
    }

    public void setStoreOrMarketName(String storeOrMarketName) {
        this.storeOrMarketName = storeOrMarketName;
    }

    public String getWholeSaleMarketFullName() {
        return wholeSaleMarketFullName;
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

    public DeliveryDate getDeliveryDateDef() {
        return deliveryDateDef;
    }

    public void setDeliveryDateDef(DeliveryDate deliveryDateDef) {
        this.deliveryDateDef = deliveryDateDef;
    }

    public boolean isDeliverySelect() {
        return isDeliverySelect;
    }

    public void setDeliverySelect(boolean deliverySelect) {
        isDeliverySelect = deliverySelect;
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

    public String getFeed() {
        return feed;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public float getProductExpressFeeStartingPrice() {
        return productExpressFeeStartingPrice;
    }

    public void setProductExpressFeeStartingPrice(float productExpressFeeStartingPrice) {
        this.productExpressFeeStartingPrice = productExpressFeeStartingPrice;
    }

    public boolean isOverScope() {
        return overScope;
    }

    public void setOverScope(boolean overScope) {
        this.overScope = overScope;
    }

    public int getWholeSalesType() {
        return wholeSalesType;
    }

    public void setWholeSalesType(int wholeSalesType) {
        this.wholeSalesType = wholeSalesType;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public Double getEconomizePrice() {
        return economizePrice;
    }

    public void setEconomizePrice(Double economizePrice) {
        this.economizePrice = economizePrice;
    }

    public String getDiscountStr() {
        return discountStr;
    }

    public void setDiscountStr(String discountStr) {
        this.discountStr = discountStr;
    }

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

    private int salesType;

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public String getWholeSaleMarketName() {
        return wholeSaleMarketName;
    }

    public void setWholeSaleMarketName(String wholeSaleMarketName) {
        this.wholeSaleMarketName = wholeSaleMarketName;
    }
}
