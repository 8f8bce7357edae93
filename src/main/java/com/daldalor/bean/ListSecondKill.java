/*
 * Holds one page of a session's goods. The items are in content, while number, size,
 * totalElements, last and responseTime are stored as given, with no check that they agree with the
 * list. Each ContentBean pairs promotion data (price, status, per-account quantity) with a nested
 * ProductBean that carries the goods' own details. It implements CartHelper.CartHelperTools by
 * giving the combined key from getIdPlus as its unique key. Prices and the spec price's moq are
 * kept as text, while ProductBean's own moq, incr and inventory are doubles.
 */
package com.daldalor.bean;

import com.daldalor.global.CartHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a second-kill session's goods.
 */
public class ListSecondKill {
    /**
     * The getter returns this same list, so changes a caller makes to an item, such as a count set
     * through setCount, stay visible through the page.
     */
    private List<ContentBean> content;
    private int number;
    private int size;
    private long totalElements;
    private boolean last;
    /**
     * responseTime is plain text; nothing here parses it.
     */
    private String responseTime;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    /**
     * Goods of a second-kill session.
     */
    public static class ContentBean implements CartHelper.CartHelperTools {
        private String promotionItemId;
        private String price;
        /** 1 not begun, 2 going on, 3 sold out, 4 ended. */
        private int status;
        /**
         * isAcceptOrders is an int, so it reads 0 when no value was set.
         */
        private int isAcceptOrders;
        private String promotionMarkUrl;
        /**
         * quantityPerAccount and count are doubles, so they can hold fractional quantities; both
         * read 0.0 when never set.
         */
        private double quantityPerAccount;
        private ProductBean product;
        private double count;

        public String getPromotionItemId() {
            return promotionItemId;
        }

        public void setPromotionItemId(String promotionItemId) {
            this.promotionItemId = promotionItemId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsAcceptOrders() {
            return isAcceptOrders;
        }

        public void setIsAcceptOrders(int isAcceptOrders) {
            this.isAcceptOrders = isAcceptOrders;
        }

        public String getPromotionMarkUrl() {
            return promotionMarkUrl;
        }

        public void setPromotionMarkUrl(String promotionMarkUrl) {
            this.promotionMarkUrl = promotionMarkUrl;
        }

        public double getQuantityPerAccount() {
            return quantityPerAccount;
        }

        public void setQuantityPerAccount(double quantityPerAccount) {
            this.quantityPerAccount = quantityPerAccount;
        }

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        public double getCount() {
            return count;
        }

        public void setCount(double count) {
            this.count = count;
        }

        /**
         * The goods id + "|" + promotionItemId.
         */
        public String getIdPlus() {
            // With no product, the id part is null instead of throwing, so a key can still be
            // built.
            String id = product != null ? product.getId() : null;
            // The suffix is added only when promotionItemId is set. Product id "12" with
            // promotionItemId "88" gives "12|88", and with promotionItemId null the result is just
            // "12". With no product but promotionItemId "88", Java string joining gives "null|88".
            return promotionItemId != null ? id + "|" + promotionItemId : id;
        }

        /**
         * The cart key is the same combined string as getIdPlus. The same goods under two
         * different promotionItemId values therefore give two different keys, while two entries
         * with equal id and promotionItemId give the same key.
         */
        @Override
        public String getUniqueKey() {
            return getIdPlus();
        }

        /**
         * ProductBean mixes number types: moq, incr and inventory are doubles here, while
         * ProductSpecPrice keeps its own moq and price as strings. The two moq values can't be
         * compared without parsing.
         */
        public static class ProductBean {
            private String id;
            private String storeId;
            private String title;
            private String thumbnail;
            private String pack;
            private String chargeUnit;
            private double moq;
            private double incr;
            private double inventory;
            /**
             * tags is declared as ArrayList, not List, so the setter argument must be an
             * ArrayList.
             */
            private ArrayList<HomeCommTag> tags;
            /**
             * productParseDto carries a title of its own beside ProductBean's title; the two are
             * separate fields and nothing here keeps them equal.
             */
            private ProductParseDto productParseDto;
            private ProductSpecPrice productSpecPrice;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getStoreId() {
                return storeId;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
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

            public double getMoq() {
                return moq;
            }

            public void setMoq(double moq) {
                this.moq = moq;
            }

            public double getIncr() {
                return incr;
            }

            public void setIncr(double incr) {
                this.incr = incr;
            }

            public double getInventory() {
                return inventory;
            }

            public void setInventory(double inventory) {
                this.inventory = inventory;
            }

            public ArrayList<HomeCommTag> getTags() {
                return tags;
            }

            public void setTags(ArrayList<HomeCommTag> tags) {
                this.tags = tags;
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

            public static class ProductParseDto {
                private String title;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }

            /**
             * Both values are text, so callers that do arithmetic on them must parse them and
             * handle null or non-numeric strings themselves.
             */
            public static class ProductSpecPrice {
                private String moq;
                private String price;

                public String getMoq() {
                    return moq;
                }

                public void setMoq(String moq) {
                    this.moq = moq;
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
}
