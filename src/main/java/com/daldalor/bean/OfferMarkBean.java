/*
 * Groups products under one market: the market's id and name, a market-level select flag, and a
 * list of ProductListBean. Each product stores its selection as an int, either 0 or 1, with a
 * boolean view on top. It can also save its selection in a single slot and restore it later:
 * storedSelect saves the current value and clears it, and releaseSelect puts the saved value back.
 */
package com.daldalor.bean;

import java.util.List;

public class OfferMarkBean {

    private String marketId;
    private String marketName;
    /**
     * Explicitly false, which is also the default for a boolean field.
     */
    private boolean isSelect = false;

    /**
     * Null until setProductList is called. The setter keeps the caller's list without copying it.
     */
    private List<ProductListBean> productList;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public List<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListBean> productList) {
        this.productList = productList;
    }

    public static class ProductListBean {
        private String storeName;
        private Double productCount;
        private String wholeSaleMarketId;
        private String wholeSaleMarketName;
        private String productImgUrl;
        private Double incr;
        private Double moq;
        private String productPackageSize;
        private String productChargeUnit;
        private String productId;
        /**
         * Primitive double, so it reads 0.0 when never set.
         */
        private double productUnitPrice;
        private String productTitle;
        /**
         * setIsSelected accepts any int, but setSelect writes only 0 or 1, and isSelect treats
         * everything other than 1 as unselected.
         */
        private int isSelected = 0;
        private int specId;
        private String storeId;
        /**
         * The single saved slot used by storedSelect and releaseSelect. It starts false, so
         * calling releaseSelect before any storedSelect deselects the product.
         */
        private boolean isSelectStored;
        /**
         * Leaves the saved value in place, so calling this twice in a row gives the same selection
         * both times.
         */
        public void releaseSelect(){
            setSelect(isSelectStored);
        }
        public boolean isSelectStored() {
            return isSelectStored;
        }

        public void setSelectStored(boolean selectStored) {
            isSelectStored = selectStored;
        }

        /**
         * The order of calls matters. Starting from selected, this call saves true and deselects,
         * and a later releaseSelect selects again. A second storedSelect before release saves the
         * already cleared false, so release would then leave the product unselected.
         */
        public void storedSelect(){
            isSelectStored = isSelect();
            setSelect(false);
        }

        public boolean isSelect() {
            return isSelected == 1;
        }

        public void setSelect(boolean select) {
            if (select){
                isSelected = 1;
            }else{
                isSelected = 0;
            }
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }

        public int getSpecId() {
            return specId;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public Double getMoq() {
            return moq;
        }

        public void setMoq(Double moq) {
            this.moq = moq;
        }

        public String getProductPackageSize() {
            return productPackageSize;
        }

        public void setProductPackageSize(String productPackageSize) {
            this.productPackageSize = productPackageSize;
        }

        public String getProductChargeUnit() {
            return productChargeUnit;
        }

        public void setProductChargeUnit(String productChargeUnit) {
            this.productChargeUnit = productChargeUnit;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public Double getProductCount() {
            return productCount;
        }

        public void setProductCount(Double productCount) {
            this.productCount = productCount;
        }

        public String getWholeSaleMarketId() {
            return wholeSaleMarketId;
        }

        public void setWholeSaleMarketId(String wholeSaleMarketId) {
            this.wholeSaleMarketId = wholeSaleMarketId;
        }

        public String getProductTitle() {
            return productTitle;
        }

        public void setProductTitle(String productTitle) {
            this.productTitle = productTitle;
        }

        public double getProductUnitPrice() {
            return productUnitPrice;
        }

        public void setProductUnitPrice(double productUnitPrice) {
            this.productUnitPrice = productUnitPrice;
        }

        public String getWholeSaleMarketName() {
            return wholeSaleMarketName;
        }

        public void setWholeSaleMarketName(String wholeSaleMarketName) {
            this.wholeSaleMarketName = wholeSaleMarketName;
        }

        public String getProductImgUrl() {
            return productImgUrl;
        }

        public void setProductImgUrl(String productImgUrl) {
            this.productImgUrl = productImgUrl;
        }

        public Double getIncr() {
            return incr;
        }

        public void setIncr(Double incr) {
            this.incr = incr;
        }

        public String getStoreId() {
            return storeId;
        }

        /**
         * The parameter is spelled storeID, but it sets the storeId field.
         */
        public void setStoreId(String storeID) {
            this.storeId = storeID;
        }
    }
}
