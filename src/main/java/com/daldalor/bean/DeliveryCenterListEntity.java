/*
 * Groups store rows under one market name: the outer object holds the name and a list of
 * StoreListBean rows, and each row also carries its own market name next to its store, merchant,
 * rating and count fields. Getters and setters pass values through unchanged, so the list given to
 * setStoreList is the same list getStoreList returns, and a change to it shows on both sides.
 * Unset fields read null, 0 or false.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A market with its delivery centres.
 */
public class DeliveryCenterListEntity {
    private String marketName;
    /**
     * Null until set, since no default list is created; null and an empty list stay distinct.
     */
    private List<StoreListBean> storeList;

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public List<StoreListBean> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<StoreListBean> storeList) {
        this.storeList = storeList;
    }

    /**
     * One store row, a plain holder with no checks, so a row built without setters has status 0,
     * counts 0 and end false.
     */
    public static class StoreListBean {
        private String storeId;
        private String storeName;
        private String logoUrl;
        private String marketName;
        private String merchantName;
        /** 1..5, the buyer's binding with the centre. */
        private int status;
        private String customerStatus;
        /**
         * Held as a string rather than a boolean, so callers compare its text instead of testing a
         * flag.
         */
        private String isPublicOffer;
        /**
         * A rate kept as text here; EvaluateSumEntity holds a field of the same name as a Double.
         */
        private String goodCommentsRate;
        private int orderCount;
        private int productCount;
        /** The last row of the list (client side). */
        private boolean end;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getMarketName() {
            return marketName;
        }

        public void setMarketName(String marketName) {
            this.marketName = marketName;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Any int is stored; the 1..5 range is not enforced, and an unset status reads 0, which
         * falls outside it.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getCustomerStatus() {
            return customerStatus;
        }

        public void setCustomerStatus(String customerStatus) {
            this.customerStatus = customerStatus;
        }

        public String getIsPublicOffer() {
            return isPublicOffer;
        }

        public void setIsPublicOffer(String isPublicOffer) {
            this.isPublicOffer = isPublicOffer;
        }

        public String getGoodCommentsRate() {
            return goodCommentsRate;
        }

        public void setGoodCommentsRate(String goodCommentsRate) {
            this.goodCommentsRate = goodCommentsRate;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getProductCount() {
            return productCount;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        public boolean isEnd() {
            return end;
        }

        /**
         * Nothing here stops more than one row in a list from carrying true, and a new row reads
         * false.
         */
        public void setEnd(boolean end) {
            this.end = end;
        }
    }
}
