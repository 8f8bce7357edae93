/*
 * Carries one page of goods the buyer often buys, with the account, the top categories, a page
 * number, a last-page flag, a cart count and a binding flag, all stored as given by plain setters.
 * Each goods row is a ContentBean that implements CartHelper.CartHelperTools, and setCount and
 * getUniqueKey fulfil that interface. The cart quantity lives in the single field
 * shoppingCarProductCount, which getCount, setCount, getGoodsCount and the plain accessors all
 * share. The row key comes from getIdPlus, so two rows with the same id but different promotion
 * items get different keys.
 */
package com.daldalor.bean;

import com.daldalor.api.entity.User;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.global.CartHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the goods the buyer often buys, with their top categories.
 */
public class HomeGoodsOften {
    /**
     * Read and written only as a whole here; nothing in this class looks inside the User.
     */
    private User accountInfo;
    private List<TopCategoryBean> topCategory;
    private List<ContentBean> content;
    /**
     * Set independently of last and content; nothing here checks that they agree.
     */
    private int number;
    private boolean last;
    /**
     * A single int for the page, separate from each row's double shoppingCarProductCount. Nothing
     * sums the rows into it, so after setCount on a row this value stays as it was until it is set
     * again.
     */
    private int shoppingCarCount;
    private boolean accountIsBindDc;

    public User getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(User accountInfo) {
        this.accountInfo = accountInfo;
    }

    public List<TopCategoryBean> getTopCategory() {
        return topCategory;
    }

    public void setTopCategory(List<TopCategoryBean> topCategory) {
        this.topCategory = topCategory;
    }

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

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getShoppingCarCount() {
        return shoppingCarCount;
    }

    public void setShoppingCarCount(int shoppingCarCount) {
        this.shoppingCarCount = shoppingCarCount;
    }

    public boolean isAccountIsBindDc() {
        return accountIsBindDc;
    }

    public void setAccountIsBindDc(boolean accountIsBindDc) {
        this.accountIsBindDc = accountIsBindDc;
    }

    /**
     * One top category. select starts false, and nothing here keeps only one category selected, so
     * callers that need a single choice must clear the others.
     */
    public static class TopCategoryBean {
        private String id;
        private String name;
        private boolean select;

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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Goods the buyer often buys; the cart counts it through shoppingCarProductCount.
     */
    public static class ContentBean implements CartHelper.CartHelperTools {
        private String id;
        private String title;
        private String thumbnail;
        private String storeId;
        private String storeName;
        private int serviceStoreId;
        private String specName;
        private String pack;
        /**
         * Text, not a number; this class does no price arithmetic.
         */
        private String price;
        private String chargeUnit;
        /**
         * Plain doubles default to 0.0, so an unset moq, incr or inventory reads as zero rather
         * than as missing.
         */
        private double moq;
        private double incr;
        private double inventory;
        private boolean prePrice;
        /**
         * Feeds getIdPlus and so getUniqueKey, so it should not change while the row's key is in
         * use.
         */
        private String promotionItemId;
        private String promotionItemType;
        private String shoppingCarId;
        /**
         * The one store for the cart quantity. getCount and setCount read and write this same
         * field, so the two accessor pairs are interchangeable.
         */
        private double shoppingCarProductCount;
        /** The delivery note the buyer left in the cart. */
        private String msg;
        /**
         * Declared as ArrayList rather than List, so setTags accepts only an ArrayList; it is null
         * until set.
         */
        private ArrayList<HomeCommTag> tags;
        private boolean acceptOrders;
        private boolean disabled;
        private boolean showOfferThree;
        private boolean storeNeedBind;
        /**
         * Null until set, so callers must check it before reading status or quantity.
         */
        private OfferProductDtoBean offerProductDto;
        /** First row of the list (client side). */
        private boolean numOne;
        /** Last row of a page (client side). */
        private boolean numLast;
        /** Chosen in the three-way selector (client side). */
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public int getServiceStoreId() {
            return serviceStoreId;
        }

        public void setServiceStoreId(int serviceStoreId) {
            this.serviceStoreId = serviceStoreId;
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

        public boolean isPrePrice() {
            return prePrice;
        }

        public void setPrePrice(boolean prePrice) {
            this.prePrice = prePrice;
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

        public String getShoppingCarId() {
            return shoppingCarId;
        }

        public void setShoppingCarId(String shoppingCarId) {
            this.shoppingCarId = shoppingCarId;
        }

        public double getShoppingCarProductCount() {
            return shoppingCarProductCount;
        }

        public void setShoppingCarProductCount(double shoppingCarProductCount) {
            this.shoppingCarProductCount = shoppingCarProductCount;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public ArrayList<HomeCommTag> getTags() {
            return tags;
        }

        public void setTags(ArrayList<HomeCommTag> tags) {
            this.tags = tags;
        }

        public boolean isAcceptOrders() {
            return acceptOrders;
        }

        public void setAcceptOrders(boolean acceptOrders) {
            this.acceptOrders = acceptOrders;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public boolean isShowOfferThree() {
            return showOfferThree;
        }

        public void setShowOfferThree(boolean showOfferThree) {
            this.showOfferThree = showOfferThree;
        }

        public boolean isStoreNeedBind() {
            return storeNeedBind;
        }

        public void setStoreNeedBind(boolean storeNeedBind) {
            this.storeNeedBind = storeNeedBind;
        }

        public OfferProductDtoBean getOfferProductDto() {
            return offerProductDto;
        }

        public void setOfferProductDto(OfferProductDtoBean offerProductDto) {
            this.offerProductDto = offerProductDto;
        }

        public boolean isNumOne() {
            return numOne;
        }

        public void setNumOne(boolean numOne) {
            this.numOne = numOne;
        }

        public boolean isNumLast() {
            return numLast;
        }

        public void setNumLast(boolean numLast) {
            this.numLast = numLast;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * The cart count, which is shoppingCarProductCount.
         */
        public double getCount() {
            // Example: after setCount(2.5), this returns 2.5, and getShoppingCarProductCount
            // returns 2.5 too.
            return shoppingCarProductCount;
        }

        @Override
        public void setCount(double count) {
            // Overwrites the quantity without checking moq, incr or inventory, so any step or
            // bound rules must be applied before calling.
            this.shoppingCarProductCount = count;
        }

        /**
         * The count as text without a trailing ".0"; "" when it is 0.
         */
        public String getGoodsCount() {
            // Formats through getCount, so it always reflects the latest setCount.
            String goodsCount = FormatUtil.subZeroAndDot(getCount());
            // Only the exact text "0" becomes ""; any other formatted text, including that of a
            // negative count, is returned as the formatter gave it.
            return "0".equals(goodsCount) ? "" : goodsCount;
        }

        /**
         * id, or id + "|" + promotionItemId for goods under a promotion.
         */
        public String getIdPlus() {
            // Only null counts as no promotion. Id "12" with promotionItemId "7" gives "12|7",
            // with null gives "12", and with an empty string gives "12|". A null id gives null
            // when promotionItemId is null, and text starting with "null|" otherwise.
            return promotionItemId != null ? id + "|" + promotionItemId : id;
        }

        @Override
        public String getUniqueKey() {
            // Same value as getIdPlus, so two rows with equal id and promotionItemId share one
            // key.
            return getIdPlus();
        }

        /**
         * The buyer's offer on the goods.
         */
        public static class OfferProductDtoBean {
            /**
             * An int code with no named values in this class, so its meaning is set by whoever
             * fills and reads it; it is 0 until set.
             */
            private int status;
            /**
             * Text like the price, not a number.
             */
            private String quantity;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }
        }
    }
}
