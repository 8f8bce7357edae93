/*
 * Holds a result set of products (content) along with a category list (topCategory), a cart count,
 * two flags and int paging-style fields. Its nested ContentBean implements
 * CartHelper.CartHelperTools by deriving its count from shoppingCarProductCount and building its
 * unique key from id and promotionItemId. getGoodsCount turns that count into display text.
 * OfferProductDtoBean formats a unit price string. TopCategoryBean carries a selection flag and a
 * number next to plain category data.
 */
package com.daldalor.bean;

import com.daldalor.global.CartHelper;
import com.daldalor.api.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class OfferGoodsGo {

    private boolean last;
    private String totalElements;
    private int number;
    private String responseTime;
    private int size;
    private List<ContentBean> content;
    /**
     * Public, so it can be read or written directly as well as through
     * isToListOffer/setToListOffer. Both routes reach the same field.
     */
    public boolean toListOffer;

    public boolean isToListOffer() {
        return toListOffer;
    }

    public void setToListOffer(boolean toListOffer) {
        this.toListOffer = toListOffer;
    }

    private boolean accountIsBindDc;

    public boolean isAccountIsBindDc() {
        return accountIsBindDc;
    }

    public void setAccountIsBindDc(boolean accountIsBindDc) {
        this.accountIsBindDc = accountIsBindDc;
    }

    public int getShoppingCarCount() {
        return shoppingCarCount;
    }

    public void setShoppingCarCount(int shoppingCarCount) {
        this.shoppingCarCount = shoppingCarCount;
    }

    /**
     * A primitive int that reads 0 until set. It is declared after its accessors, which Java
     * allows for fields.
     */
    private int shoppingCarCount;

    private List<TopCategoryBean> topCategory;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public String getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(String totalElements) {
        this.totalElements = totalElements;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(String responseTime) {
        this.responseTime = responseTime;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public List<TopCategoryBean> getTopCategory() {
        return topCategory;
    }

    public void setTopCategory(List<TopCategoryBean> topCategory) {
        this.topCategory = topCategory;
    }

    /**
     * Implements CartHelper.CartHelperTools through the two overridden methods, setCount and
     * getUniqueKey. The quantity lives in shoppingCarProductCount: setCount writes it and getCount
     * reads it. Most other members are plain stored values.
     */
    public static class ContentBean implements CartHelper.CartHelperTools{
        /**
         * Package-private and nullable. It is the value behind getCount, which maps null to 0.0.
         * It is set either through its own setter or through setCount.
         */
        Double shoppingCarProductCount;

        public Double getShoppingCarProductCount() {
            return shoppingCarProductCount;
        }

        public void setShoppingCarProductCount(Double shoppingCarProductCount) {
            this.shoppingCarProductCount = shoppingCarProductCount;
        }

        private String id;
        private String title;
        private String level;
        private String price;
        private String thumbnail;
        private String marketName;
        /**
         * Primitive double here, so an unset value reads 0.0. OfferForThree keeps originalPrice as
         * a string.
         */
        private double originalPrice;
        private Double inventory;
        private String shoppingCarId;
        private String promotionItemId;
        private String promotionItemType;
        private String promotionItemBeginTime;
        private String promotionItemEndTime;
        private String promotionItemQuantityPerAccount;
        private String lastSnapshotId;
        /**
         * Held as a Double here, while OfferForThree.ThisProductBean keeps storeId as a String.
         */
        private Double storeId;
        private String storeName;

        public String getRequire() {
            return require;
        }

        public void setRequire(String require) {
            this.require = require;
        }

        public String getPromotionMarkUrl() {
            return promotionMarkUrl;
        }

        public void setPromotionMarkUrl(String promotionMarkUrl) {
            this.promotionMarkUrl = promotionMarkUrl;
        }

        private  String promotionMarkUrl ;
        private  String require;
        private Object species;
        private String modifiedTime;
        private String origin;

        private Double packageSize;
        private String pack;
        private Double moq;
        private Double incr;

        private Double merchantId;
        private String packageUnit;
        /**
         * Held as an int and read two ways: getIsDisabled returns the raw number and isDisabled()
         * tests it against 1.
         */
        private int isDisabled;

        /**
         * True only when the stored value is exactly 1. For example, 0, 2 or -1 all give false.
         */
        public boolean isDisabled() {
            return isDisabled == 1;
        }

        public void setIsDisabled(int isDisabled) {
            this.isDisabled = isDisabled;
        }

        public int getIsDisabled() {
            return isDisabled;
        }

        /**
         * Same pattern as isDisabled: the raw int comes from getIsAcceptOrders, and
         * isAcceptOrders() is true only for exactly 1.
         */
        private int isAcceptOrders;
        private Double type;
        private String variety;
        private String packageContainer;
        private String chargeUnit;

        /**
         * Reads shoppingCarProductCount rather than the count field. A null value gives 0.0, so
         * this never returns null, unlike OfferForThree.ThisProductBean.getCount, which falls back
         * to moq.
         */
        public double getCount() {
            if (shoppingCarProductCount==null){
                return 0d;
            }
            return shoppingCarProductCount;
        }

        @Override
        public void setCount(double count) {
            // Writing both fields keeps count equal to the value getCount will report. For
            // example, after setCount(3) getCount returns 3.0, because the double is boxed into
            // shoppingCarProductCount.
            this.count = count;
            this.shoppingCarProductCount = count;
        }

        /**
         * Only setCount writes this field, and getCount reads shoppingCarProductCount instead, so
         * the two hold the same value only after a setCount call.
         */
        private double count;
        /**
         * Primitive double here, whereas OfferForThree keeps priceOnly as a string.
         */
        private double priceOnly;
        private ArrayList<HomeCommTag> tags;
        /**
         * Starts false and changes only through setShowOfferThree.
         */
        private boolean showOfferThree;
        private OfferProductDtoBean  offerProductDto;

        public String getPromotionItemType() {
            return promotionItemType;
        }

        public void setPromotionItemType(String promotionItemType) {
            this.promotionItemType = promotionItemType;
        }
        public String getPromotionItemStatus() {
            return promotionItemStatus;
        }
        public void setPromotionItemStatus(String promotionItemStatus) {
            this.promotionItemStatus = promotionItemStatus;
        }
        private String promotionItemStatus;
        /**
         * Returns an empty string, rather than the text "0", when the formatted count is exactly
         * "0". Any other formatted count is returned unchanged.
         */
        public String getGoodsCount() {
            // The double is turned into text by string concatenation, which uses Java's decimal
            // form, so 3.0 becomes "3.0" and 2.5 becomes "2.5" before FormatUtil.subZeroAndDot
            // processes it. A null shoppingCarProductCount reaches this line as 0.0 through
            // getCount.
            String goodsCount = FormatUtil.subZeroAndDot("" + getCount());
            if ("0".equals(goodsCount)) {
                return "";
            }
            return goodsCount;
        }

        @Override
        public String getUniqueKey() {
            // The unique key depends on promotionItemId, so the same id with and without a
            // promotion yields two different keys.
            return getIdPlus();
        }

        /**
         * With id "A" and promotionItemId "P" the result is "A|P", and with a null promotionItemId
         * it is just "A". An empty promotionItemId is not null, so it gives "A|". A null id with
         * promotionItemId "P" gives "null|P" through string concatenation.
         */
        public String getIdPlus() {
            if (promotionItemId !=null){
                return id + "|" + promotionItemId;
            }else {
                return id;
            }
        }

        public String getShoppingCarId() {
            return shoppingCarId;
        }
        public void setShoppingCarId(String shoppingCarId) {
            this.shoppingCarId = shoppingCarId;
        }

        public String getPromotionItemId() {
            return promotionItemId;
        }

        public void setPromotionItemId(String promotionItemId) {
            this.promotionItemId = promotionItemId;
        }

        public String getLastSnapshotId() {
            return lastSnapshotId;
        }

        public void setLastSnapshotId(String lastSnapshotId) {
            this.lastSnapshotId = lastSnapshotId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public Object getSpecies() {
            return species;
        }

        public void setSpecies(Object species) {
            this.species = species;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public Double getMoq() {
            return moq;
        }

        public void setMoq(Double moq) {
            this.moq = moq;
        }

        public String getPack() {
            return pack;
        }

        public void setPack(String pack) {
            this.pack = pack;
        }

        public Double getType() {
            return type;
        }

        public void setType(Double type) {
            this.type = type;
        }


        public String getPackageContainer() {
            return packageContainer;
        }

        public void setPackageContainer(String packageContainer) {
            this.packageContainer = packageContainer;
        }

        public String getVariety() {
            return variety;
        }

        public void setVariety(String variety) {
            this.variety = variety;
        }

        public Double getPackageSize() {
            return packageSize;
        }

        public void setPackageSize(Double packageSize) {
            this.packageSize = packageSize;
        }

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

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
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

        public String getMarketName() {
            return marketName;
        }

        public void setMarketName(String marketName) {
            this.marketName = marketName;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public Double getInventory() {
            return inventory;
        }

        public void setInventory(Double inventory) {
            this.inventory = inventory;
        }

        public int getIsAcceptOrders() {
            return isAcceptOrders;
        }

        public boolean isAcceptOrders() {
            return isAcceptOrders == 1;
        }

        public void setIsAcceptOrders(int isAcceptOrders) {
            this.isAcceptOrders = isAcceptOrders;
        }

        public Double getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(Double merchantId) {
            this.merchantId = merchantId;
        }

        public Double getIncr() {
            return incr;
        }

        public void setIncr(Double incr) {
            this.incr = incr;
        }

        public String getPackageUnit() {
            return packageUnit;
        }

        public void setPackageUnit(String packageUnit) {
            this.packageUnit = packageUnit;
        }

        public Double getStoreId() {
            return storeId;
        }

        public void setStoreId(Double storeId) {
            this.storeId = storeId;
        }

        public String getChargeUnit() {
            return chargeUnit;
        }

        public void setChargeUnit(String chargeUnit) {
            this.chargeUnit = chargeUnit;
        }

        public double getPriceOnly() {
            return priceOnly;
        }

        public void setPriceOnly(double priceOnly) {
            this.priceOnly = priceOnly;
        }

        public ArrayList<HomeCommTag> getTags() {
            return tags;
        }

        public void setTags(ArrayList<HomeCommTag> tags) {
            this.tags = tags;
        }

        public boolean isShowOfferThree() {
            return showOfferThree;
        }

        public void setShowOfferThree(boolean showOfferThree) {
            this.showOfferThree = showOfferThree;
        }

        public OfferProductDtoBean getOfferProductDto() {
            return offerProductDto;
        }

        public void setOfferProductDto(OfferProductDtoBean offerProductDto) {
            this.offerProductDto = offerProductDto;
        }
        /**
         * Nested inside ContentBean as a static class, so it can be created without a ContentBean
         * instance. Only getProductUnitPrice transforms its value. Every other accessor passes its
         * field through unchanged.
         */
        public static class OfferProductDtoBean {

            private String offerProductId;
            private String productId;


            /**
             * Typed as Object, so its runtime type depends on whatever value is set.
             */
            private Object promotiomItemId;
            private Double productCount;
            private String productUnitPrice;
            /**
             * A primitive int that reads 0 when not set.
             */
            private int offerStatus;
            private String text;

            public  String getOfferProductId() {
                return offerProductId;
            }

            public void setOfferProductId( String offerProductId) {
                this.offerProductId = offerProductId;
            }

            public  String getProductId() {
                return productId;
            }

            public void setProductId( String productId) {
                this.productId = productId;
            }

            public Object getPromotiomItemId() {
                return promotiomItemId;
            }

            public void setPromotiomItemId(Object promotiomItemId) {
                this.promotiomItemId = promotiomItemId;
            }

            public Double getProductCount() {
                return productCount;
            }

            public void setProductCount(Double productCount) {
                this.productCount = productCount;
            }

            /**
             * Always returns formatted text, never the raw field. The value "12.5" becomes
             * "¥12.5/公斤", while null or "" becomes "¥--/公斤". A string of spaces is neither null
             * nor empty, so it is wrapped as it is.
             */
            public String getProductUnitPrice() {
                if (productUnitPrice!=null && !"".equals(productUnitPrice)){
                    return "¥"+productUnitPrice+"/公斤";
                }
                return "¥--/公斤";
            }

            /**
             * Stores the raw string. The currency sign and the unit suffix are added only when
             * reading through getProductUnitPrice.
             */
            public void setProductUnitPrice(String productUnitPrice) {
                this.productUnitPrice = productUnitPrice;
            }

            public int getOfferStatus() {
                return offerStatus;
            }

            public void setOfferStatus(int offerStatus) {
                this.offerStatus = offerStatus;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }

    /**
     * A category record whose select flag and number sit alongside the category fields. Both
     * default to false and 0 until set.
     */
    public static class TopCategoryBean {
        /**是否选中*/
        private boolean select;
        /**
         * Package-private with no modifier, so classes in com.daldalor.bean can change it without
         * calling setNumber.
         */
        int number;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
        private String id;
        private String name;
        /**
         * The numeric fields here are nullable Doubles, so unboxing one that was never set throws
         * a NullPointerException.
         */
        private Double status;
        /**
         * Snake_case field names carry over into the accessor names, for example getFor_purchaser.
         */
        private Double for_purchaser;
        private Double for_supplier;
        private Double sort;
        private Double icon_id;
        private Double creator_id;
        private String created_time;
        private Double modifier_id;
        private String modified_time;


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

        public Double getStatus() {
            return status;
        }

        public void setStatus(Double status) {
            this.status = status;
        }

        public Double getFor_purchaser() {
            return for_purchaser;
        }

        public void setFor_purchaser(Double for_purchaser) {
            this.for_purchaser = for_purchaser;
        }

        public Double getFor_supplier() {
            return for_supplier;
        }

        public void setFor_supplier(Double for_supplier) {
            this.for_supplier = for_supplier;
        }

        public Double getSort() {
            return sort;
        }

        public void setSort(Double sort) {
            this.sort = sort;
        }

        public Double getIcon_id() {
            return icon_id;
        }

        public void setIcon_id(Double icon_id) {
            this.icon_id = icon_id;
        }

        public Double getCreator_id() {
            return creator_id;
        }

        public void setCreator_id(Double creator_id) {
            this.creator_id = creator_id;
        }

        public String getCreated_time() {
            return created_time;
        }

        public void setCreated_time(String created_time) {
            this.created_time = created_time;
        }

        public Double getModifier_id() {
            return modifier_id;
        }

        public void setModifier_id(Double modifier_id) {
            this.modifier_id = modifier_id;
        }

        public String getModified_time() {
            return modified_time;
        }

        public void setModified_time(String modified_time) {
            this.modified_time = modified_time;
        }
    }
}
