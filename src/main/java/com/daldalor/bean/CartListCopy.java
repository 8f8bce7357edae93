/*
 * Holds a cart's coupons, payment modes, wallet balance, express fee text, market orders and
 * delivery dates, mostly through get/set pairs. couponList is the source for the coupon methods.
 * getCouponsPrice sums its selected entries into a negative discount, initBestCoupons appends all
 * its entries to couponBestList, and initSelectCoupons fills couponSelectList, which getCoupons
 * reads for ids. The express fee is kept and returned as unparsed text, while wallets is stored as
 * text but returned as a parsed float.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

public class CartListCopy {
    private List<CouponEntity> couponList;
    private List<CouponEntity> couponSelectList;
    private List<CouponEntity> couponBestList;
    /**
     * Defaults to 0, so a fresh object reports 0 rather than null; setCouponRemainQty(null) still
     * stores null.
     */
    private Integer couponRemainQty = 0;
    private boolean bulkIsUsedCoupon = false;
    private List<PaymentModes> payTypeList;
    /**
     * Plain text with no parsing or rounding; its number format is whatever the setter was given.
     */
    private String productExpressFee;
    private String wallets;
    private List<MarketCart> wholeSaleMarketOrderList;
    private List<DeliveryDate> deliveryDateList;
    private List<DeliveryDateNew> expressDeliveryDate;

    private List<DeliveryDateNew> normalDeliveryDate;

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

    public Integer getCouponRemainQty() {
        return couponRemainQty;
    }

    public void setCouponRemainQty(Integer couponRemainQty) {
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
     * null or the text "null" reads as 0. Other text goes through Float.valueOf, which throws
     * NumberFormatException if the text is not a number.
     */
    public float getWallets() {
        if(wallets==null||"null".equals(wallets)){
            return 0;
        }
        return Float.valueOf(wallets);
    }

    /**
     * Stores the float as text, so 3.0f becomes "3.0", which getWallets parses back to 3.0f.
     */
    public void setWallets(float wallets) {
        this.wallets =wallets+"";
    }

    public String getProductExpressFee() {
        return productExpressFee;
    }

    public void setProductExpressFee(String productExpressFee) {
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

    public void setSelectCouponList(List<CouponEntity> couponSelectList) {
        this.couponSelectList = couponSelectList;
    }

    /**
     * Ids of the couponSelectList entries still flagged as selected. The result is empty, not
     * null, while that list is unset, because couponList is not read here.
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
     * A non-empty couponSelectList is returned unchanged. Otherwise a new list of the selected
     * couponList entries is built and returned without being stored in the field.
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
     * Example: one selected coupon of 2.5 scales to 250, so -2.5 is returned. With nothing
     * selected, or with a null couponList, the result is 0.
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
     * Appends every couponList entry on each call and creates the list on first use, so repeated
     * calls leave duplicates in couponBestList.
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
     * Run this after couponList and its selection flags are set; until then getCoupons has an
     * empty or unset list to read.
     */
    public void initSelectCoupons() {
        setSelectCouponList(getSelectCoupons());
    }
}
