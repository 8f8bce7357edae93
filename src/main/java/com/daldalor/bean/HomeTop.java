/*
 * Groups the types for a second-kill session on the home page. HomeTop and SeckillBeanX hold no
 * fields and only enclose the nested beans, so these are reached by qualified names such as
 * HomeTop.SeckillBeanX.SeckillBean, which HomeTopBean.SecondsOne uses. A session holds its time
 * strings, a total and a list of entries. Each entry holds promotion ids, a price, a status, a
 * per-account quantity and one product, and the product in turn holds tags, a title bean and a
 * price bean. All values are stored as given by plain setters, and nothing here parses times,
 * prices or status.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-kill block of the home page.
 */
public class HomeTop {

    /**
     * No state of its own; it serves only as an enclosing name for SeckillBean.
     */
    public static class SeckillBeanX {

        /**
         * A second-kill session with its goods.
         */
        public static class SeckillBean {
            /**
             * Times are kept as text and never parsed here, so any comparison between beginTime,
             * endTime and sysDate must first parse them with one format.
             */
            private String beginTime;
            private String endTime;
            private String sysDate;
            /**
             * Text, set on its own, so it need not match seckillList.size().
             */
            private String total;
            private List<SeckillListBean> seckillList;

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getSysDate() {
                return sysDate;
            }

            public void setSysDate(String sysDate) {
                this.sysDate = sysDate;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public List<SeckillListBean> getSeckillList() {
                return seckillList;
            }

            public void setSeckillList(List<SeckillListBean> seckillList) {
                this.seckillList = seckillList;
            }

            public static class SeckillListBean {
                private String promotionId;
                /**
                 * Matches the like-named fields in HomeGoodsOften.ContentBean and
                 * HomeTopBean.FreshestBean only by name; no code here links them.
                 */
                private String promotionItemId;
                /**
                 * The entry price as text. ProductBean also carries a price in productSpecPrice,
                 * and neither is derived from the other.
                 */
                private String price;
                /** "1" not begun, "2" going on, "3" sold out. */
                private String status;
                private String promotionMarkUrl;
                /**
                 * Boxed Double, so it is null when unset, and unboxing it into a double then
                 * throws NullPointerException; check for null first.
                 */
                private Double quantityPerAccount;
                /**
                 * Null until set; every product detail of the entry, including id and storeId, is
                 * reached through it.
                 */
                private ProductBean product;

                public String getPromotionId() {
                    return promotionId;
                }

                public void setPromotionId(String promotionId) {
                    this.promotionId = promotionId;
                }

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

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public String getPromotionMarkUrl() {
                    return promotionMarkUrl;
                }

                public void setPromotionMarkUrl(String promotionMarkUrl) {
                    this.promotionMarkUrl = promotionMarkUrl;
                }

                public Double getQuantityPerAccount() {
                    return quantityPerAccount;
                }

                public void setQuantityPerAccount(Double quantityPerAccount) {
                    this.quantityPerAccount = quantityPerAccount;
                }

                public ProductBean getProduct() {
                    return product;
                }

                public void setProduct(ProductBean product) {
                    this.product = product;
                }

                public static class ProductBean {
                    private String id;
                    private String storeId;
                    /**
                     * The product has two titles, this one and productParseDto's; they are
                     * separate fields and nothing keeps them equal.
                     */
                    private String title;
                    private String thumbnail;
                    private String pack;
                    private String chargeUnit;
                    /**
                     * Text beside chargeUnit; the two are separate and nothing relates them.
                     */
                    private String priceUnit;
                    /**
                     * Declared as ArrayList rather than List, so only an ArrayList can be set; it
                     * is null until set.
                     */
                    private ArrayList<HomeCommTag> tags;
                    private ProductParseDto productParseDto;
                    /**
                     * Null until set; read the price through it only after a null check.
                     */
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

                    public String getPriceUnit() {
                        return priceUnit;
                    }

                    public void setPriceUnit(String priceUnit) {
                        this.priceUnit = priceUnit;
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

                    /**
                     * Distinct from HomeColumnBean's nested ProductParseDto despite the same name
                     * and shape, so imports must pick the right one.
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

                    /**
                     * Holds only a price; unlike the HomeColumnBean variant, it has no spec id.
                     */
                    public static class ProductSpecPrice {
                        private String price;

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
    }
}
