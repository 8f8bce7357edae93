/*
 * Carries one order's record as plain data: an order number, placement time and a double price at
 * the top, then a list of per-store groups, each with its own list of item rows. The levels are
 * nested static classes, so a ContentBean or ListBean can be created without an instance of the
 * enclosing class. No method computes anything; each getter returns its field as stored, and the
 * list getters hand back the same list object, so changes made through it show in the record.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A field that is never set keeps the Java default: null for the strings and the list, 0.0 for
 * jmtPrice.
 */
public class MinusRecordBean {

    private String orderNo;
    /**
     * Stored as a double, while the item-level totals below are strings, so combining them needs
     * parsing by the caller.
     */
    private double jmtPrice;
    /**
     * Kept as text exactly as supplied; no date parsing happens in this class.
     */
    private String placeOrderTime;
    private List<ContentBean> content;

    public String getPlaceOrderTime() {
        return placeOrderTime;
    }

    public void setPlaceOrderTime(String placeOrderTime) {
        this.placeOrderTime = placeOrderTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getJmtPrice() {
        return jmtPrice;
    }

    public void setJmtPrice(double jmtPrice) {
        this.jmtPrice = jmtPrice;
    }

    /**
     * Returns the stored list itself, possibly null; adding or removing through it changes this
     * record.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * Keeps the reference passed in without copying, so later changes to the caller's list also
     * change this record.
     */
    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One group of item rows under a single store id and name. Its storeId and storeName are
     * stored separately from the same-named fields on each ListBean, and nothing here checks that
     * they match.
     */
    public static class ContentBean {

        private String storeId;
        private String storeName;
        /**
         * Null until set; a null list and an empty list are different states for any caller that
         * iterates it.
         */
        private List<ListBean> list;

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

        /**
         * Returns the live list, not a copy, or null if setList was never called.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One item row. It pairs several int codes with title strings (jmtType, jmtSubType,
         * jmtStatus, jmtRefundStatus, salesType); each code and its title are set independently,
         * and nothing here keeps them consistent.
         */
        public static class ListBean {

            private String id;
            private String itemId;
            private String storeId;
            private String productId;
            private String productCode;
            private String productTitle;
            /**
             * A double, so fractional quantities can be stored; 0.0 is also the value when it was
             * never set.
             */
            private double productCount;
            private String productPackageSize;
            private String productImgUrl;
            private String priceDescription;
            /**
             * The row's money values, orderSumPrice, jmtTotalPrice and productTotalPrice, are
             * Strings, so formatting and parsing are left to the caller, and null means the value
             * was never set.
             */
            private String orderSumPrice;
            private String jmtNo;
            /**
             * The int codes default to 0 when absent, so 0 cannot be told apart from an unset
             * code; the matching title string is null in that case.
             */
            private int jmtType;
            private String jmtTypeTitle;
            private int jmtStatus;
            private String jmtStatusTitle;
            private String jmtTotalPrice;
            private int jmtRefundStatus;
            private String jmtRefundStatusTitle;
            private String jmtSubTypeTitle;
            private int jmtSubType;
            private int salesType;
            private String salesTypeTitle;
            /**
             * Row-level copy of the store name; it can differ from ContentBean's storeName because
             * each is set on its own.
             */
            private String storeName;
            /**
             * These five fields have package access rather than private, so other classes in
             * com.daldalor.bean can read them without the accessors.
             */
            String productTotalPrice; //商品总价
            String productChargeUnit;
            String productPriceUnit;
            String markUrl;
            double jmtProductCount;//吉祥品数量
            private String specName;
            /**
             * promotionType and promotionTypeTitle are a text code and its title, stored as given
             * with no validation.
             */
            private String promotionType;

            public String getPromotionTypeTitle() {
                return promotionTypeTitle;
            }

            public void setPromotionTypeTitle(String promotionTypeTitle) {
                this.promotionTypeTitle = promotionTypeTitle;
            }

            private String promotionTypeTitle;

            public String getPromotionType() {
                return promotionType;
            }

            public void setPromotionType(String promotionType) {
                this.promotionType = promotionType;
            }


            public String getSpecName() {
                return specName;
            }

            public void setSpecName(String specName) {
                this.specName = specName;
            }

            public String getMarkUrl() {
                return markUrl;
            }

            public void setMarkUrl(String markUrl) {
                this.markUrl = markUrl;
            }

            public double getJmtProductCount() {
                return jmtProductCount;
            }

            public void setJmtProductCount(double jmtProductCount) {
                this.jmtProductCount = jmtProductCount;
            }

            public String getProductTotalPrice() {
                return productTotalPrice;
            }

            public void setProductTotalPrice(String productTotalPrice) {
                this.productTotalPrice = productTotalPrice;
            }

            public String getProductChargeUnit() {
                return productChargeUnit;
            }

            public void setProductChargeUnit(String productChargeUnit) {
                this.productChargeUnit = productChargeUnit;
            }

            public String getProductPriceUnit() {
                return productPriceUnit;
            }

            public void setProductPriceUnit(String productPriceUnit) {
                this.productPriceUnit = productPriceUnit;
            }


            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getJmtNo() {
                return jmtNo;
            }

            public void setJmtNo(String jmtNo) {
                this.jmtNo = jmtNo;
            }

            public int getJmtType() {
                return jmtType;
            }

            public void setJmtType(int jmtType) {
                this.jmtType = jmtType;
            }

            public int getJmtSubType() {
                return jmtSubType;
            }

            public void setJmtSubType(int jmtSubType) {
                this.jmtSubType = jmtSubType;
            }

            public String getJmtSubTypeTitle() {
                return jmtSubTypeTitle;
            }

            public void setJmtSubTypeTitle(String jmtSubTypeTitle) {
                this.jmtSubTypeTitle = jmtSubTypeTitle;
            }

            public String getJmtTypeTitle() {
                return jmtTypeTitle;
            }

            public void setJmtTypeTitle(String jmtTypeTitle) {
                this.jmtTypeTitle = jmtTypeTitle;
            }

            public int getJmtStatus() {
                return jmtStatus;
            }

            public void setJmtStatus(int jmtStatus) {
                this.jmtStatus = jmtStatus;
            }

            public String getJmtStatusTitle() {
                return jmtStatusTitle;
            }

            public void setJmtStatusTitle(String jmtStatusTitle) {
                this.jmtStatusTitle = jmtStatusTitle;
            }

            public int getJmtRefundStatus() {
                return jmtRefundStatus;
            }

            public void setJmtRefundStatus(int jmtRefundStatus) {
                this.jmtRefundStatus = jmtRefundStatus;
            }

            public String getJmtRefundStatusTitle() {
                return jmtRefundStatusTitle;
            }

            public void setJmtRefundStatusTitle(String jmtRefundStatusTitle) {
                this.jmtRefundStatusTitle = jmtRefundStatusTitle;
            }

            public int getSalesType() {
                return salesType;
            }

            public void setSalesType(int salesType) {
                this.salesType = salesType;
            }

            public String getSalesTypeTitle() {
                return salesTypeTitle;
            }

            public void setSalesTypeTitle(String salesTypeTitle) {
                this.salesTypeTitle = salesTypeTitle;
            }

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

            public String getProductId() {
                return productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getProductCode() {
                return productCode;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public String getProductTitle() {
                return productTitle;
            }

            public void setProductTitle(String productTitle) {
                this.productTitle = productTitle;
            }

            /**
             * productCount and jmtProductCount are separate doubles with their own accessors;
             * neither is derived from the other.
             */
            public double getProductCount() {
                return productCount;
            }

            public void setProductCount(double productCount) {
                this.productCount = productCount;
            }

            public String getProductPackageSize() {
                return productPackageSize;
            }

            public void setProductPackageSize(String productPackageSize) {
                this.productPackageSize = productPackageSize;
            }

            public String getProductImgUrl() {
                return productImgUrl;
            }

            public void setProductImgUrl(String productImgUrl) {
                this.productImgUrl = productImgUrl;
            }

            public String getPriceDescription() {
                return priceDescription;
            }

            public void setPriceDescription(String priceDescription) {
                this.priceDescription = priceDescription;
            }

            public String getOrderSumPrice() {
                return orderSumPrice;
            }

            public void setOrderSumPrice(String orderSumPrice) {
                this.orderSumPrice = orderSumPrice;
            }

            /**
             * Returned as stored; it is not computed from the row's count or unit price.
             */
            public String getJmtTotalPrice() {
                return jmtTotalPrice;
            }

            public void setJmtTotalPrice(String jmtTotalPrice) {
                this.jmtTotalPrice = jmtTotalPrice;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
