/*
 * Carries one home-page column: its id, its name, a total goods count and a list of goods rows.
 * Each row is a nested bean with store, picture, pack and charge unit, plus two small nested beans
 * for the title and the spec price. Every setter stores its argument as given, so a list passed in
 * is shared with the caller, not copied. Each field stays null, 0 or false until it is set.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A column of the home page with its first goods.
 */
public class HomeColumnBean {
    private String columnId;
    private String name;
    /**
     * Set independently and never derived from products, so it need not equal products.size().
     */
    private int productTotalCnt;
    private List<ProductsBean> products;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductTotalCnt() {
        return productTotalCnt;
    }

    public void setProductTotalCnt(int productTotalCnt) {
        this.productTotalCnt = productTotalCnt;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    /**
     * One goods in the column. Its goods title lives in productParseDto and its price in
     * productSpecPrice, so a reader must null-check both nested beans before reading them.
     */
    public static class ProductsBean {
        private String storeId;
        private String storeName;
        private String thumbnail;
        /** The spec name. */
        private String name;
        private String pack;
        private String chargeUnit;
        private ProductParseDto productParseDto;
        private ProductSpecPrice productSpecPrice;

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

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPack() {
            return pack;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public String getChargeUnit() {
            return chargeUnit;
        }

        public void setChargeUnit(String chargeUnit) {
            this.chargeUnit = chargeUnit;
        }

        public ProductParseDto getProductParseDto() {
            return productParseDto;
        }

        public void setProductParseDto(ProductParseDto productParseDto) {
            this.productParseDto = productParseDto;
        }

        public ProductSpecPrice getProductSpecPrice() {
            return productSpecPrice;
        }

        public void setProductSpecPrice(ProductSpecPrice productSpecPrice) {
            this.productSpecPrice = productSpecPrice;
        }

        /**
         * Wraps only the title. This type is distinct from the like-named class nested in HomeTop,
         * so the two cannot be assigned to each other.
         */
        public static class ProductParseDto {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class ProductSpecPrice {
            /**
             * Identifies the spec whose price this is; unlike the HomeTop variant, this price bean
             * carries the spec id.
             */
            private String productSpecId;
            /**
             * Kept as text and never parsed here, so any formatting or arithmetic on the price is
             * done by callers.
             */
            private String price;

            public String getProductSpecId() {
                return productSpecId;
            }

            public void setProductSpecId(String productSpecId) {
                this.productSpecId = productSpecId;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
