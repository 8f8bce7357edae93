/*
 * Holds one city's home data as it is set: city code and name, background and banner pictures,
 * markets, delivery centres, the limited-time sale goods with their begin, end and system times,
 * presale goods and columns. Four parts reuse HomeAdBean: actDistribution, actSpecial, actBase and
 * each market's marketing entry. Each nested class is a plain holder whose getters return the
 * stored values without copying. No field is checked, derived or filled by another, so a list
 * stays null until its setter is called and an int stays 0.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The home page of a city.
 */
public class NewHomeBean {
    /**
     * cityCode and cityName are stored apart; nothing here checks them against each other or
     * against HomeTopEntityNew.
     */
    private String cityCode;
    private String cityName;
    /**
     * backgrounds, banners and markets are null, not empty, until set, so callers must check them
     * before looping.
     */
    private List<BackgroundsBean> backgrounds;
    /**
     * banners holds BannersBean entries only, so an advertisement of the HomeAdBean type can't be
     * added here.
     */
    private List<BannersBean> banners;
    private List<MarketsBean> markets;
    /**
     * actDistribution, actSpecial and actBase each hold at most one HomeAdBean, not a list.
     */
    private HomeAdBean actDistribution;
    /**
     * distribution holds DistributionBean entries; the getter returns this same list without
     * copying.
     */
    private List<DistributionBean> distribution;
    /**
     * disMore is an int, so it reads 0 when unset; nothing here sets it from the size of
     * distribution.
     */
    private int disMore;
    private HomeAdBean actSpecial;
    /**
     * seckills holds SpikeBean entries, a different type from ListSecondKill.ContentBean, so the
     * two can't be mixed in one list.
     */
    private List<SpikeBean> seckills;
    /**
     * seckillBeginTime, seckillEndTime and sysDate are plain strings, so any time comparison must
     * parse them first. Nothing here checks their format or order.
     */
    private String seckillBeginTime;
    private String seckillEndTime;
    /**
     * seckillStoreId is a String, while SpellsBean keeps its storeId as an int.
     */
    private String seckillStoreId;
    /**
     * seckillTotal and spellTotal are text stored apart from the lists, so they need not equal
     * seckills.size() or spells.size().
     */
    private String seckillTotal;
    private String sysDate;
    private HomeAdBean actBase;
    /**
     * spells holds SpellsBean entries and is null until setSpells is called.
     */
    private List<SpellsBean> spells;
    private String spellTotal;
    /**
     * column holds HomeColumnBean entries, and the getter returns the list itself.
     */
    private List<HomeColumnBean> column;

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

    /**
     * getBackgrounds hands back the stored list, so changes by a caller show up for every other
     * reader of this bean.
     */
    public List<BackgroundsBean> getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(List<BackgroundsBean> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public List<BannersBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    public List<MarketsBean> getMarkets() {
        return markets;
    }

    public void setMarkets(List<MarketsBean> markets) {
        this.markets = markets;
    }

    public HomeAdBean getActDistribution() {
        return actDistribution;
    }

    public void setActDistribution(HomeAdBean actDistribution) {
        this.actDistribution = actDistribution;
    }

    public List<DistributionBean> getDistribution() {
        return distribution;
    }

    public void setDistribution(List<DistributionBean> distribution) {
        this.distribution = distribution;
    }

    public int getDisMore() {
        return disMore;
    }

    public void setDisMore(int disMore) {
        this.disMore = disMore;
    }

    public HomeAdBean getActSpecial() {
        return actSpecial;
    }

    public void setActSpecial(HomeAdBean actSpecial) {
        this.actSpecial = actSpecial;
    }

    public List<SpikeBean> getSeckills() {
        return seckills;
    }

    public void setSeckills(List<SpikeBean> seckills) {
        this.seckills = seckills;
    }

    public String getSeckillBeginTime() {
        return seckillBeginTime;
    }

    public void setSeckillBeginTime(String seckillBeginTime) {
        this.seckillBeginTime = seckillBeginTime;
    }

    public String getSeckillEndTime() {
        return seckillEndTime;
    }

    public void setSeckillEndTime(String seckillEndTime) {
        this.seckillEndTime = seckillEndTime;
    }

    public String getSeckillStoreId() {
        return seckillStoreId;
    }

    public void setSeckillStoreId(String seckillStoreId) {
        this.seckillStoreId = seckillStoreId;
    }

    public String getSeckillTotal() {
        return seckillTotal;
    }

    public void setSeckillTotal(String seckillTotal) {
        this.seckillTotal = seckillTotal;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public HomeAdBean getActBase() {
        return actBase;
    }

    public void setActBase(HomeAdBean actBase) {
        this.actBase = actBase;
    }

    public List<SpellsBean> getSpells() {
        return spells;
    }

    public void setSpells(List<SpellsBean> spells) {
        this.spells = spells;
    }

    public String getSpellTotal() {
        return spellTotal;
    }

    public void setSpellTotal(String spellTotal) {
        this.spellTotal = spellTotal;
    }

    public List<HomeColumnBean> getColumn() {
        return column;
    }

    public void setColumn(List<HomeColumnBean> column) {
        this.column = column;
    }

    /**
     * BackgroundsBean keeps img and imgExtendPath as two separate strings; nothing here joins or
     * checks them.
     */
    public static class BackgroundsBean {
        private String img;
        private String imgExtendPath;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getImgExtendPath() {
            return imgExtendPath;
        }

        public void setImgExtendPath(String imgExtendPath) {
            this.imgExtendPath = imgExtendPath;
        }
    }

    /**
     * type 1 a web page (link), 2 a store, 3 goods.
     */
    public static class BannersBean {
        /**
         * Which of link, storeId and productId is filled depends on type, but all three are stored
         * anyway and none is cleared when type changes.
         */
        private String img;
        /**
         * type is an int, so an unset banner reads 0, which is none of 1, 2 or 3.
         */
        private int type;
        private String link;
        private String title;
        /**
         * storeId and productId are text here, so comparing them with SpellsBean's int storeId
         * needs a conversion.
         */
        private String storeId;
        private String productId;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }

    /**
     * An advertisement; type 1 a web page (link), 2 a store, 3 goods.
     */
    public static class HomeAdBean {
        /**
         * HomeAdBean has the same fields as BannersBean but is a separate class, so one can't be
         * assigned to the other without copying each field.
         */
        private String img;
        private int type;
        /**
         * link is kept as given; nothing here checks that it is well formed or that it is set when
         * type is 1.
         */
        private String link;
        private String title;
        private String storeId;
        private String productId;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }

    /**
     * MarketsBean keeps storeCount and productCount as strings, so they need parsing before
     * comparison or arithmetic.
     */
    public static class MarketsBean {
        private String id;
        private String shortName;
        private String logo;
        private String storeCount;
        private String productCount;
        /**
         * dynamic is a plain list of strings, stored and returned as is.
         */
        private List<String> dynamic;
        /**
         * categoryCnt gives per-category counts; nothing here checks that they add up to
         * productCount.
         */
        private List<CategoryCntBean> categoryCnt;
        /**
         * marketing reuses HomeAdBean, so it follows the same type rule as the home page
         * advertisements.
         */
        private HomeAdBean marketing;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getStoreCount() {
            return storeCount;
        }

        public void setStoreCount(String storeCount) {
            this.storeCount = storeCount;
        }

        public String getProductCount() {
            return productCount;
        }

        public void setProductCount(String productCount) {
            this.productCount = productCount;
        }

        public List<String> getDynamic() {
            return dynamic;
        }

        public void setDynamic(List<String> dynamic) {
            this.dynamic = dynamic;
        }

        public List<CategoryCntBean> getCategoryCnt() {
            return categoryCnt;
        }

        public void setCategoryCnt(List<CategoryCntBean> categoryCnt) {
            this.categoryCnt = categoryCnt;
        }

        public HomeAdBean getMarketing() {
            return marketing;
        }

        public void setMarketing(HomeAdBean marketing) {
            this.marketing = marketing;
        }

        /**
         * CategoryCntBean also keeps productCount as text.
         */
        public static class CategoryCntBean {
            private String name;
            private String productCount;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProductCount() {
                return productCount;
            }

            public void setProductCount(String productCount) {
                this.productCount = productCount;
            }
        }
    }

    /**
     * A delivery centre.
     */
    public static class DistributionBean {
        /**
         * DistributionBean's productCount is an int, unlike the text count in MarketsBean, so it
         * reads 0 when unset.
         */
        private String id;
        private String name;
        private String logo;
        /**
         * goodCommentsRate is text and must be parsed before any comparison.
         */
        private String goodCommentsRate;
        private int productCount;
        /** 1 applied, 2 bound. */
        private int customerStatus;
        /** 1 public offer. */
        private int isPublicOffer;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getGoodCommentsRate() {
            return goodCommentsRate;
        }

        public void setGoodCommentsRate(String goodCommentsRate) {
            this.goodCommentsRate = goodCommentsRate;
        }

        public int getProductCount() {
            return productCount;
        }

        public void setProductCount(int productCount) {
            this.productCount = productCount;
        }

        /**
         * customerStatus is an int, so it reads 0 when unset, which is neither 1 nor 2.
         */
        public int getCustomerStatus() {
            return customerStatus;
        }

        public void setCustomerStatus(int customerStatus) {
            this.customerStatus = customerStatus;
        }

        /**
         * isPublicOffer reads 0 when unset, so only an explicit 1 counts as a public offer.
         */
        public int getIsPublicOffer() {
            return isPublicOffer;
        }

        public void setIsPublicOffer(int isPublicOffer) {
            this.isPublicOffer = isPublicOffer;
        }
    }

    /**
     * Goods of the limited-time sale.
     */
    public static class SpikeBean {
        /**
         * promotionItemId and the nested product id are separate fields; nothing here combines
         * them the way ListSecondKill.ContentBean.getIdPlus does.
         */
        private String promotionItemId;
        /**
         * price is text, so it must be parsed before arithmetic.
         */
        private String price;
        /** 4 sold out. */
        private int status;
        /**
         * promotionMarkUrl is stored as given; nothing here checks it.
         */
        private String promotionMarkUrl;
        private ProductBean product;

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

        /**
         * status is an int, so an unset entry reads 0, not 4.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPromotionMarkUrl() {
            return promotionMarkUrl;
        }

        public void setPromotionMarkUrl(String promotionMarkUrl) {
            this.promotionMarkUrl = promotionMarkUrl;
        }

        public ProductBean getProduct() {
            return product;
        }

        public void setProduct(ProductBean product) {
            this.product = product;
        }

        /**
         * This ProductBean is a different class from ListSecondKill's ProductBean. It has name and
         * unit but no price, moq or inventory, so code written for one does not fit the other.
         */
        public static class ProductBean {
            private String id;
            private String storeId;
            /** The spec name. */
            private String name;
            private String pack;
            private String unit;
            private String thumbnail;
            /**
             * productParseDto holds its own title beside the spec name in name; the two are
             * separate fields.
             */
            private ProductParseDto productParseDto;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * storeId is text here, unlike SpellsBean's int storeId.
             */
            public String getStoreId() {
                return storeId;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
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

            /**
             * unit is kept as given; this class has no chargeUnit field of its own.
             */
            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public ProductParseDto getProductParseDto() {
                return productParseDto;
            }

            public void setProductParseDto(ProductParseDto productParseDto) {
                this.productParseDto = productParseDto;
            }

            /**
             * This ProductParseDto is a separate class from ListSecondKill's, even though both
             * hold only a title.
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
        }
    }

    /**
     * Presale goods.
     */
    public static class SpellsBean {
        /**
         * SpellsBean keeps storeId as an int, so an unset value reads 0, unlike the String store
         * ids elsewhere in this file.
         */
        private String id;
        private int storeId;
        private String title;
        private String thumbnail;
        /**
         * specName and pack are kept apart from title; all three are plain strings set
         * independently.
         */
        private String specName;
        private String pack;
        /**
         * price and chargeUnit are separate strings; nothing here joins them for display.
         */
        private String price;
        private String chargeUnit;
        /**
         * saleTime and deliveryTime are plain strings; nothing here parses them or checks that
         * delivery comes after sale.
         */
        private String saleTime;
        private String deliveryTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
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

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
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

        public String getChargeUnit() {
            return chargeUnit;
        }

        public void setChargeUnit(String chargeUnit) {
            this.chargeUnit = chargeUnit;
        }

        public String getSaleTime() {
            return saleTime;
        }

        public void setSaleTime(String saleTime) {
            this.saleTime = saleTime;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public void setDeliveryTime(String deliveryTime) {
            this.deliveryTime = deliveryTime;
        }
    }
}
