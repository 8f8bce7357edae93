/*
 * Gathers what is shown for one spec of goods: identifiers, names and units, prices, stock and
 * timing fields, rating figures, image lists and tags, plus five nested holders for parse details,
 * spec price, promotion, purchase source and comments. Each member is a plain field with a getter
 * and setter, so nothing is computed, converted or checked, and lists and nested objects are
 * stored and returned by reference. Several facts appear twice, such as the arrival date, the
 * comment count and good rate, the type and a per-account promotion quantity, and no code here
 * keeps the copies equal.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The detail of goods (one spec).
 */
public class GoodsDetail {
    private String storeId;
    private String marketId;
    /**
     * Title and name are separate strings, and the spec name is not derived from the title.
     */
    private String title;
    /** The spec name. */
    private String name;
    private String pack;
    private String unit;
    private String chargeUnit;
    private String packageContainer;
    private String packageUnit;
    /**
     * Prices are kept as text, so no rounding or arithmetic happens here; a caller that compares
     * or sums them must parse them first, and a null or non-numeric value makes that parse fail.
     */
    private String price;
    private String originalPrice;
    /**
     * The deposit is held three ways, deposit and depositStr as text and depositFloat as a double;
     * each has its own setter and none is derived from the others, so setting one leaves the other
     * two unchanged.
     */
    private String deposit;
    private String depositStr;
    /**
     * A primitive double, so an unset deposit reads 0.0 and cannot be told apart from a deposit of
     * zero.
     */
    private double depositFloat;
    /** 1 goods in stock, 2 presale. */
    private int type;
    private String categoryiiiName;
    /**
     * The least count is text while incr and inventoryAmount are doubles, so a caller checking a
     * quantity against them has to parse leastCount; no such check is made here.
     */
    private String leastCount;
    private double incr;
    /**
     * A double, so fractional stock such as 2.5 can be held; unset it reads 0.0, the same value as
     * an explicit zero.
     */
    private double inventoryAmount;
    private String lowStockTip;
    /**
     * The delivery time, sale deadline, arrival date, modified time and response time are all
     * strings, so no parsing, time zone handling or ordering check happens here.
     */
    private String deliveryTime;
    private String saleDeadline;
    /**
     * Purchase keeps its own arrivalDate; the two are set separately and may differ.
     */
    private String arrivalDate;
    private String lastSnapshotId;
    private String modifiedTime;
    private String responseTime;
    /**
     * The good rate is text here while EvaluateSumEntity holds it as a Double, and CommentBean has
     * its own goodCommentsRate and commentsCount, which are set apart from these two.
     */
    private String goodCommentsRate;
    private int commentsCount;
    /**
     * acceptOrders and dc are primitive flags that read false until set, so a missing value looks
     * the same as an explicit false.
     */
    private boolean acceptOrders;
    private boolean dc;
    private String promotionItemType;
    /**
     * Boxed, so it stays null when unset and unboxing it then throws NullPointerException;
     * Promotion holds quantityPerAccount as text, and nothing ties the two together.
     */
    private Double promotionItemQuantityPerAccountD;
    /**
     * banner and imgList are separate lists of strings, each held by reference and null until set.
     */
    private List<String> banner;
    private List<String> imgList;
    private List<HomeCommTag> tags;
    /**
     * The five nested holders are null until set, so a call such as getPromotion().getStatus() on
     * goods with no promotion throws NullPointerException.
     */
    private ProductParseDto productParseDto;
    private ProductSpecPrice productSpecPrice;
    private Promotion promotion;
    private Purchase purchase;
    private CommentBean comment;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    public String getPackageContainer() {
        return packageContainer;
    }

    public void setPackageContainer(String packageContainer) {
        this.packageContainer = packageContainer;
    }

    public String getPackageUnit() {
        return packageUnit;
    }

    public void setPackageUnit(String packageUnit) {
        this.packageUnit = packageUnit;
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

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getDepositStr() {
        return depositStr;
    }

    public void setDepositStr(String depositStr) {
        this.depositStr = depositStr;
    }

    public double getDepositFloat() {
        return depositFloat;
    }

    public void setDepositFloat(double depositFloat) {
        this.depositFloat = depositFloat;
    }

    public int getType() {
        return type;
    }

    /**
     * Accepts any int; an unset type reads 0, which is neither 1 nor 2, and ProductParseDto keeps
     * its own type with the same meanings, set independently of this one.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getCategoryiiiName() {
        return categoryiiiName;
    }

    public void setCategoryiiiName(String categoryiiiName) {
        this.categoryiiiName = categoryiiiName;
    }

    public String getLeastCount() {
        return leastCount;
    }

    public void setLeastCount(String leastCount) {
        this.leastCount = leastCount;
    }

    public double getIncr() {
        return incr;
    }

    public void setIncr(double incr) {
        this.incr = incr;
    }

    public double getInventoryAmount() {
        return inventoryAmount;
    }

    public void setInventoryAmount(double inventoryAmount) {
        this.inventoryAmount = inventoryAmount;
    }

    public String getLowStockTip() {
        return lowStockTip;
    }

    public void setLowStockTip(String lowStockTip) {
        this.lowStockTip = lowStockTip;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getSaleDeadline() {
        return saleDeadline;
    }

    public void setSaleDeadline(String saleDeadline) {
        this.saleDeadline = saleDeadline;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getLastSnapshotId() {
        return lastSnapshotId;
    }

    public void setLastSnapshotId(String lastSnapshotId) {
        this.lastSnapshotId = lastSnapshotId;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public String getGoodCommentsRate() {
        return goodCommentsRate;
    }

    public void setGoodCommentsRate(String goodCommentsRate) {
        this.goodCommentsRate = goodCommentsRate;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isAcceptOrders() {
        return acceptOrders;
    }

    public void setAcceptOrders(boolean acceptOrders) {
        this.acceptOrders = acceptOrders;
    }

    public boolean isDc() {
        return dc;
    }

    public void setDc(boolean dc) {
        this.dc = dc;
    }

    public String getPromotionItemType() {
        return promotionItemType;
    }

    public void setPromotionItemType(String promotionItemType) {
        this.promotionItemType = promotionItemType;
    }

    public Double getPromotionItemQuantityPerAccountD() {
        return promotionItemQuantityPerAccountD;
    }

    public void setPromotionItemQuantityPerAccountD(Double promotionItemQuantityPerAccountD) {
        this.promotionItemQuantityPerAccountD = promotionItemQuantityPerAccountD;
    }

    public List<String> getBanner() {
        return banner;
    }

    public void setBanner(List<String> banner) {
        this.banner = banner;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<HomeCommTag> getTags() {
        return tags;
    }

    public void setTags(List<HomeCommTag> tags) {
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

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * A small holder of a type, title and description; its title is separate from the outer title
     * field.
     */
    public static class ProductParseDto {
        /** 1 goods in stock, 2 presale. */
        private int type;
        private String title;
        private String description;

        public int getType() {
            return type;
        }

        /**
         * Any int is stored; the default of 0 matches neither documented value.
         */
        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Holds a spec id, the moq value as text and the prePrice flag, which reads false until set.
     */
    public static class ProductSpecPrice {
        private String productSpecId;
        private String moq;
        private boolean prePrice;

        public String getProductSpecId() {
            return productSpecId;
        }

        public void setProductSpecId(String productSpecId) {
            this.productSpecId = productSpecId;
        }

        public String getMoq() {
            return moq;
        }

        public void setMoq(String moq) {
            this.moq = moq;
        }

        public boolean isPrePrice() {
            return prePrice;
        }

        public void setPrePrice(boolean prePrice) {
            this.prePrice = prePrice;
        }
    }

    /**
     * Holds one promotion's id, kind, state, time window, per-account quantity and tag image. The
     * begin and end times are strings, so nothing here checks that begin comes before end or
     * derives the status from them.
     */
    public static class Promotion {
        private String itemId;
        /** 1 limited time, 2 second kill. */
        private int type;
        /** 1 not begun, 2 going on, 3 sold out, 4 ended. */
        private int status;
        private String beginTime;
        private String endTime;
        private String quantityPerAccount;
        private String tagImageUrl;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public int getType() {
            return type;
        }

        /**
         * Any int is stored; an unset promotion type reads 0, which is neither 1 nor 2.
         */
        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The status is only what was set and is not worked out from beginTime and endTime, so a
         * status of 2 can sit beside an end time that has already passed; unset, it reads 0,
         * outside 1 to 4.
         */
        public void setStatus(int status) {
            this.status = status;
        }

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

        public String getQuantityPerAccount() {
            return quantityPerAccount;
        }

        /**
         * Text here, while the outer promotionItemQuantityPerAccountD holds a Double, so a caller
         * must parse this one before comparing amounts.
         */
        public void setQuantityPerAccount(String quantityPerAccount) {
            this.quantityPerAccount = quantityPerAccount;
        }

        public String getTagImageUrl() {
            return tagImageUrl;
        }

        public void setTagImageUrl(String tagImageUrl) {
            this.tagImageUrl = tagImageUrl;
        }
    }

    /**
     * Where the goods were bought.
     */
    public static class Purchase {
        private String origin;
        private String productionDate;
        private String arrivalDate;
        /**
         * The quantity is text, unlike the double stock figures in the outer class.
         */
        private String quantity;
        private String upstreamMarket;
        private String upstreamMerchant;
        /**
         * Image links for the origin proof, held by reference and null until set.
         */
        private List<String> originProveImages;

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getProductionDate() {
            return productionDate;
        }

        public void setProductionDate(String productionDate) {
            this.productionDate = productionDate;
        }

        public String getArrivalDate() {
            return arrivalDate;
        }

        public void setArrivalDate(String arrivalDate) {
            this.arrivalDate = arrivalDate;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getUpstreamMarket() {
            return upstreamMarket;
        }

        public void setUpstreamMarket(String upstreamMarket) {
            this.upstreamMarket = upstreamMarket;
        }

        public String getUpstreamMerchant() {
            return upstreamMerchant;
        }

        public void setUpstreamMerchant(String upstreamMerchant) {
            this.upstreamMerchant = upstreamMerchant;
        }

        public List<String> getOriginProveImages() {
            return originProveImages;
        }

        public void setOriginProveImages(List<String> originProveImages) {
            this.originProveImages = originProveImages;
        }
    }

    /**
     * Bundles a comment total, a good rate, a list of group counts and a list of comments.
     * commentsCount is an int set on its own, so it need not equal comments.size(); a total of 120
     * can sit beside only 10 comments held.
     */
    public static class CommentBean {
        private int commentsCount;
        private String goodCommentsRate;
        private List<GroupCountBean> groupCount;
        /**
         * Held by reference; null and an empty list are both possible and stay distinct.
         */
        private List<CommentsBean> comments;

        public int getCommentsCount() {
            return commentsCount;
        }

        public void setCommentsCount(int commentsCount) {
            this.commentsCount = commentsCount;
        }

        public String getGoodCommentsRate() {
            return goodCommentsRate;
        }

        public void setGoodCommentsRate(String goodCommentsRate) {
            this.goodCommentsRate = goodCommentsRate;
        }

        public List<GroupCountBean> getGroupCount() {
            return groupCount;
        }

        public void setGroupCount(List<GroupCountBean> groupCount) {
            this.groupCount = groupCount;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * One comment with its writer, score, text, time and the goods bought; the score is an int
         * with no range check here, and productCount is text.
         */
        public static class CommentsBean {
            private String accountName;
            private int score;
            private String content;
            private String time;
            private String productTitle;
            private String productCount;
            private String chargeUnit;
            /**
             * fastMessage and attachmentUrls are separate string lists, each stored and returned
             * by reference.
             */
            private List<String> fastMessage;
            private List<String> attachmentUrls;

            public String getAccountName() {
                return accountName;
            }

            public void setAccountName(String accountName) {
                this.accountName = accountName;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getProductTitle() {
                return productTitle;
            }

            public void setProductTitle(String productTitle) {
                this.productTitle = productTitle;
            }

            public String getProductCount() {
                return productCount;
            }

            public void setProductCount(String productCount) {
                this.productCount = productCount;
            }

            public String getChargeUnit() {
                return chargeUnit;
            }

            public void setChargeUnit(String chargeUnit) {
                this.chargeUnit = chargeUnit;
            }

            public List<String> getFastMessage() {
                return fastMessage;
            }

            public void setFastMessage(List<String> fastMessage) {
                this.fastMessage = fastMessage;
            }

            public List<String> getAttachmentUrls() {
                return attachmentUrls;
            }

            public void setAttachmentUrls(List<String> attachmentUrls) {
                this.attachmentUrls = attachmentUrls;
            }
        }

        /**
         * Pairs an element string with the int cnt; nothing checks that the cnt values across
         * groupCount add up to commentsCount.
         */
        public static class GroupCountBean {
            private String element;
            private int cnt;

            public String getElement() {
                return element;
            }

            public void setElement(String element) {
                this.element = element;
            }

            public int getCnt() {
                return cnt;
            }

            public void setCnt(int cnt) {
                this.cnt = cnt;
            }
        }
    }
}
