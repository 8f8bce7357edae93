/*
 * Holds a city's home page: city code and name, two ad lists and a market list, plus nested beans
 * used as rows. FreshestBean describes one goods, and StoreBean, nested inside it, describes one
 * store with its first goods as First3Bean entries. GoodsOne, GoodsMore, SecondsOne, StoreOne and
 * StoreMore are row wrappers, each with one public field and no methods. Rows of the same shape
 * differ only by class, so telling them apart needs instanceof or a class check. All values are
 * stored as given, and no field is computed from another.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page of a city: banners, marketing blocks and markets; the nested beans are its rows.
 */
public class HomeTopBean {
    /**
     * cityCode and cityName are set independently; nothing checks that they belong to the same
     * city.
     */
    private String cityCode;
    private String cityName;
    /**
     * banners and marketings are lists of the same element type but are kept as separate fields,
     * and the setters store the caller's list itself.
     */
    private List<Ad> banners;
    private List<Ad> marketings;
    private List<Market> markets;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<Ad> getBanners() {
        return banners;
    }

    public void setBanners(List<Ad> banners) {
        this.banners = banners;
    }

    public List<Ad> getMarketings() {
        return marketings;
    }

    public void setMarketings(List<Ad> marketings) {
        this.marketings = marketings;
    }

    public List<Market> getMarkets() {
        return markets;
    }

    public void setMarkets(List<Market> markets) {
        this.markets = markets;
    }

    /**
     * Goods shown on the home page.
     */
    public static class FreshestBean {
        private String id;
        private String storeId;
        private String title;
        private String thumbnail;
        /**
         * Free text with no values defined here; nothing in this class branches on it.
         */
        private String type;
        private String pack;
        private String price;
        /**
         * Text like price; nothing here compares the two or works out a discount.
         */
        private String originalPrice;
        private String chargeUnit;
        private String marketName;
        /**
         * Kept on the goods itself, separate from StoreBean.name; nothing links the two.
         */
        private String storeName;
        /**
         * Kept as text and never parsed here, so ordering by it is string ordering unless a caller
         * parses it.
         */
        private String modifiedTime;
        /**
         * Holds the promotion item id as text; unlike HomeGoodsOften.ContentBean, this bean builds
         * no key from it.
         */
        private String promotionItemId;
        private String promotionItemType;
        private String promotionMarkUrl;
        /**
         * False unless set; nothing here sorts or filters on it.
         */
        private boolean top;
        /**
         * Same name as the outer banners field, but this is a list of strings, not a List<Ad>, so
         * the two cannot be swapped.
         */
        private List<String> banners;
        /**
         * Declared as ArrayList, so setTags takes only an ArrayList. It is null until set, so
         * check it before iterating.
         */
        private ArrayList<HomeCommTag> tags;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPack() {
            return pack;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getChargeUnit() {
            return chargeUnit;
        }

        public void setChargeUnit(String chargeUnit) {
            this.chargeUnit = chargeUnit;
        }

        public String getMarketName() {
            return marketName;
        }

        public void setMarketName(String marketName) {
            this.marketName = marketName;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getPromotionItemId() {
            return promotionItemId;
        }

        public void setPromotionItemId(String promotionItemId) {
            this.promotionItemId = promotionItemId;
        }

        public String getPromotionItemType() {
            return promotionItemType;
        }

        public void setPromotionItemType(String promotionItemType) {
            this.promotionItemType = promotionItemType;
        }

        public String getPromotionMarkUrl() {
            return promotionMarkUrl;
        }

        public void setPromotionMarkUrl(String promotionMarkUrl) {
            this.promotionMarkUrl = promotionMarkUrl;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }

        public List<String> getBanners() {
            return banners;
        }

        public void setBanners(List<String> banners) {
            this.banners = banners;
        }

        public ArrayList<HomeCommTag> getTags() {
            return tags;
        }

        public void setTags(ArrayList<HomeCommTag> tags) {
            this.tags = tags;
        }

        /**
         * A store shown on the home page, with its first three goods.
         */
        public static class StoreBean {
            /**
             * StoreBean is static, so it is created without any FreshestBean instance; its nesting
             * only gives it the qualified name FreshestBean.StoreBean, which StoreOne and
             * StoreMore use.
             */
            private String id;
            private String name;
            private String stall;
            private String marketName;
            /**
             * Kept as text, with no format enforced here.
             */
            private String time;
            /**
             * Nothing limits the list to three entries. Its size is whatever was set, and it is
             * null until set.
             */
            private List<First3Bean> first3;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getStall() {
                return stall;
            }

            public void setStall(String stall) {
                this.stall = stall;
            }

            public String getMarketName() {
                return marketName;
            }

            public void setMarketName(String marketName) {
                this.marketName = marketName;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public List<First3Bean> getFirst3() {
                return first3;
            }

            public void setFirst3(List<First3Bean> first3) {
                this.first3 = first3;
            }

            /**
             * One goods of a store, with a subset of FreshestBean's fields; its own storeId is
             * never checked against the enclosing StoreBean's id.
             */
            public static class First3Bean {
                private String id;
                private String storeId;
                private String title;
                private String thumbnail;
                /**
                 * Price as text, as in the other beans; no arithmetic here.
                 */
                private String price;
                private String chargeUnit;
                private String promotionMarkUrl;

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

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getChargeUnit() {
                    return chargeUnit;
                }

                public void setChargeUnit(String chargeUnit) {
                    this.chargeUnit = chargeUnit;
                }

                public String getPromotionMarkUrl() {
                    return promotionMarkUrl;
                }

                public void setPromotionMarkUrl(String promotionMarkUrl) {
                    this.promotionMarkUrl = promotionMarkUrl;
                }
            }
        }
    }

    /**
     * Row: one goods.
     */
    public static class GoodsOne {
        /**
         * Public field with no accessors; it is null until assigned.
         */
        public FreshestBean goods;
    }

    /**
     * Row: goods with several pictures.
     */
    public static class GoodsMore {
        /**
         * Same shape as GoodsOne; only the class differs, and that difference is what marks the
         * row kind.
         */
        public FreshestBean goods;
    }

    /**
     * Row: a second-kill session with one goods.
     */
    public static class SecondsOne {
        /**
         * Holds the whole session bean, so the goods are reached through goods.getSeckillList(),
         * which may be null or hold any number of entries.
         */
        public HomeTop.SeckillBeanX.SeckillBean goods;
    }

    /**
     * Row: one store.
     */
    public static class StoreOne {
        /**
         * Public field, null until assigned; the store's goods come through store.getFirst3().
         */
        public FreshestBean.StoreBean store;
    }

    /**
     * Row: a store with several goods.
     */
    public static class StoreMore {
        /**
         * Same shape as StoreOne, told apart only by class.
         */
        public FreshestBean.StoreBean store;
    }
}
