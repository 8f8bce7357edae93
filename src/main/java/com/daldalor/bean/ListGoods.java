/*
 * Holds one goods record as used in listings and in the shopping cart: mostly plain accessors,
 * plus a few getters that choose a value from attached nested objects. When a Promotion is
 * attached, it wins for getPriceOnly, getMoq, the promotion item id, type and status, and it
 * extends the cart key with its item id. Otherwise a ProductSpecPrice, when set, supplies the
 * price and minimum order quantity, and stored fields or fixed defaults come last. The title is
 * read from the nested ProductParseDto. The cart quantity lives in one count field, which setCount
 * and addCartCount write and getUniqueKey keys for CartHelper.CartHelperTools.
 */
package com.daldalor.bean;

import com.daldalor.global.CartHelper;
import com.daldalor.api.utils.FormatUtil;

import java.util.ArrayList;
import java.util.List;

public class ListGoods implements CartHelper.CartHelperTools {
    /**
     * Goods id that getIdPlus builds the cart key from and getProductIdLong parses; getId returns
     * it unchanged.
     */
    private String id;
    private String notice;//公告
    private double unitPrice;//团购单价,现价
    private double depositRatio;//全款押金比例
    /**
     * Stored as double, but the constructor and one setLeastCount overload take int and widen it,
     * while a second overload takes a double directly; both overloads write this same field.
     */
    private double leastCount;//成团数量
    private String marketingTime;//有效期
    private String preBuyPersonsCount;//已经预购的人数
    /**
     * Stored by the constructor and setTitle, but getTitle builds its result from productParseDto,
     * not from this field.
     */
    private String title;//商品名称
    private String level;//等级
    private String thumbnail;//商品的缩略图
    /**
     * Text form of the price; getPrice does not read it, and getPriceFloat cuts the number off the
     * front of it.
     */
    private String price;//单位价格（元/斤）
    private String origin;//产地
    private String pack;//包装（如：约10斤/箱）
    private String type;//类别
    private String mark;//商品标签
    private String storeId;
    private ArrayList<HomeCommTag> tags;//秒杀 限量
    private boolean isSelect;//用于结算中心是否被选中的标记

    private String jointStoreId;
    private boolean isDeleted;//是否被删除
    private String salesVolume;//销量
    private String createdTime;//创建时间
    private String creatorId;//创建人id
    private String chargeUnit;	//计价单位
    private String number;	//商品编号
    private String merchantId;	//商户id
    private List<String> imgList;//详情图片列表
    private String packageSize;
    private boolean purchaseIsSale;//是否一口价商品

    private String name;//name参数

    private int status;
    private String modifierId;
    private String barCode;
    private String weight;
    private boolean isProduct;
    private String deposit;
    private String productId;
    private String saleDeadline;

    private List<String> banner;//商品banner
    /**
     * When non-null, getPriceOnly, getMoq, getPromotionItemId, getPromotionItemType,
     * getPromotionItemStatus and getIdPlus take their values from it instead of from the plain
     * fields or the spec price.
     */
    private Promotion promotion;//商品固定活动
    /**
     * When non-null, supplies the value for getOriginalPrice and getPrice, and for getPriceOnly
     * and getMoq when no promotion is set.
     */
    private ProductSpecPrice productSpecPrice;
    /**
     * Only source of a real title in getTitle; with it or its title null, the title falls back to
     * a fixed placeholder.
     */
    private ProductParseDto productParseDto;
    String msg;//发货信息
    private ArrayList<String> fastMessages;//快速发货信息
    private boolean isOfferProduct;//是否是竞拍商品
    /**
     * Boxed so that an unset value stays null; isShow reads null as false.
     */
    private Boolean show;

    private String promotionMarkUrl;
    /**
     * Returned by getOriginalPrice only when productSpecPrice is null; getOriginalPric returns it
     * unconditionally.
     */
    private double originalPrice;
    private String promotionItemQuantityPerAccount;//限量多少件
    private String promotionItemEndTime;//结束时间
    private String promotionItemId;
    private String promotionItemType;//活动类型
    private String promotionItemStatus;//活动状态

    private String promotionItemBeginTime;//预热开始时间

    private String shoppingCarId;
    double incr;//最小递增量份数

    /**
     * Set by setPriceOnly; getPriceOnly returns it only when there is no promotion or spec price.
     */
    private double priceOnly;
    private double inventoryAmount;//库存数量

    /**
     * Cart quantity, starting at 0.0 on a new instance; setCount replaces it, addCartCount adds to
     * it, and getGoodsCount formats it.
     */
    private double count;//购物数量
    private String packageContainer;//包装容器
    private double moq;//起订量
    private String cartId;

    private String marketName;
    private String marketShortName;//市场短名称

    private String packageUnit;//包装单位
    private String unit;//数量单位
    private String pluckingTime;//采摘时间
    private String deliveryTime;//发货时间

    private double discountRate;//折扣率

    private String lastSnapshotId;
    private String storeName;//记录商品来源店铺名字

    String modifiedTimeString;//修改时间字符串
    int isAcceptOrders;//商品是否可售状态,当等于1的时候可售，否则就是不可售
    String modifiedTime;//修改时间

    public String getJointStoreId() {
        return jointStoreId;
    }

    public void setJointStoreId(String jointStoreId) {
        this.jointStoreId = jointStoreId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public boolean isPurchaseIsSale() {
        return purchaseIsSale;
    }

    public void setPurchaseIsSale(boolean purchaseIsSale) {
        this.purchaseIsSale = purchaseIsSale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getModifierId() {
        return modifierId;
    }

    public void setModifierId(String modifierId) {
        this.modifierId = modifierId;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public boolean isProduct() {
        return isProduct;
    }

    public void setProduct(boolean product) {
        isProduct = product;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSaleDeadline() {
        return saleDeadline;
    }

    public void setSaleDeadline(String saleDeadline) {
        this.saleDeadline = saleDeadline;
    }

    public List<String> getBanner() {
        return banner;
    }

    public void setBanner(List<String> banner) {
        this.banner = banner;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public ProductSpecPrice getProductSpecPrice() {
        return productSpecPrice;
    }

    public void setProductSpecPrice(ProductSpecPrice productSpecPrice) {
        this.productSpecPrice = productSpecPrice;
    }

    public ProductParseDto getProductParseDto() {
        return productParseDto;
    }

    public void setProductParseDto(ProductParseDto productParseDto) {
        this.productParseDto = productParseDto;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<String> getFastMessages() {
        return fastMessages;
    }

    public void setFastMessages(ArrayList<String> fastMessages) {
        this.fastMessages = fastMessages;
    }

    public boolean isOfferProduct() {
        return isOfferProduct;
    }

    public void setOfferProduct(boolean offerProduct) {
        isOfferProduct = offerProduct;
    }

    /**
     * Null-safe read of the boxed flag: null gives false, otherwise the stored value, so callers
     * never unbox a null here.
     */
    public Boolean isShow() {
        return show == null ? false : show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public String getPromotionMarkUrl() {
        return promotionMarkUrl;
    }

    public void setPromotionMarkUrl(String promotionMarkUrl) {
        this.promotionMarkUrl = promotionMarkUrl;
    }

    /**
     * A set spec price takes precedence over the stored original price, even when the stored field
     * holds a value; the promotion is not consulted here.
     */
    public double getOriginalPrice() {
        if (productSpecPrice != null)
            return productSpecPrice.getPrice();

        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }


    public String getPromotionItemQuantityPerAccount() {
        return promotionItemQuantityPerAccount;
    }

    public void setPromotionItemQuantityPerAccount(String promotionItemQuantityPerAccount) {
        this.promotionItemQuantityPerAccount = promotionItemQuantityPerAccount;
    }

    public String getPromotionItemEndTime() {
        return promotionItemEndTime;
    }

    public void setPromotionItemEndTime(String promotionItemEndTime) {
        this.promotionItemEndTime = promotionItemEndTime;
    }

    /**
     * A promotion's item id replaces the stored one whenever a promotion is attached, even if the
     * promotion's itemId is null; the begin time, end time and quantity getters above and below do
     * not consult the promotion.
     */
    public String getPromotionItemId() {
        if (promotion != null) return promotion.getItemId();
        return promotionItemId;
    }

    public void setPromotionItemId(String promotionItemId) {
        this.promotionItemId = promotionItemId;
    }

    /**
     * Same precedence as getPromotionItemId: an attached promotion's type is returned, otherwise
     * the stored field.
     */
    public String getPromotionItemType() {
        if (promotion != null) return promotion.getType();
        return promotionItemType;
    }

    public void setPromotionItemType(String promotionItemType) {
        this.promotionItemType = promotionItemType;
    }

    /**
     * Same precedence again: the promotion's status when a promotion is attached, otherwise the
     * stored string.
     */
    public String getPromotionItemStatus() {
        if (promotion != null) return promotion.getStatus();
        return promotionItemStatus;
    }

    public void setPromotionItemStatus(String promotionItemStatus) {
        this.promotionItemStatus = promotionItemStatus;
    }

    public String getPromotionItemBeginTime() {
        return promotionItemBeginTime;
    }

    public void setPromotionItemBeginTime(String promotionItemBeginTime) {
        this.promotionItemBeginTime = promotionItemBeginTime;
    }

    public String getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(String shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
    }


    public void setLeastCount(double leastCount) {
        this.leastCount = leastCount;
    }


    /**
     * Returns the stored original price boxed, skipping the spec-price override that
     * getOriginalPrice applies.
     */
    public Double getOriginalPric() {
        return originalPrice;
    }

    /**
     * The Double argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setOriginalPric(Double originalPric) {
        this.originalPrice = originalPric;
    }

    public double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(double discountRate) {
        this.discountRate = discountRate;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }


    public double getInventoryAmount() {
        return inventoryAmount;
    }

    public void setInventoryAmount(double inventoryAmount) {
        this.inventoryAmount = inventoryAmount;
    }

    /** The stock, as the older store delegate asks for it. */
    public double getInventory() {
        return inventoryAmount;
    }

    /**
     * A promotion takes precedence, and its price is parsed from text. A null promotion price
     * throws NullPointerException, and non-numeric text throws NumberFormatException. Without a
     * promotion, the spec price is used when set, otherwise the value stored by setPriceOnly.
     */
    public double getPriceOnly() {
        if (promotion != null) return Double.parseDouble(promotion.getPrice());
        if (productSpecPrice != null) return productSpecPrice.getPrice();
        return priceOnly;
    }

    public void setPriceOnly(double priceOnly) {
        this.priceOnly = priceOnly;
    }

    public String getPackageContainer() {
        return packageContainer;
    }

    public void setPackageContainer(String packageContainer) {
        this.packageContainer = packageContainer;
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public String getPackageUnit() {
        return packageUnit;
    }

    public void setPackageUnit(String packageUnit) {
        this.packageUnit = packageUnit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPluckingTime() {
        return pluckingTime;
    }

    public void setPluckingTime(String pluckingTime) {
        this.pluckingTime = pluckingTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * The promotion's moq is text parsed here, so a null value throws NullPointerException and
     * non-numeric text throws NumberFormatException. Without a promotion the spec price's moq is
     * used, and with neither the result is 1; the value passed to setMoq is not read here.
     */
    public double getMoq() {
        if (getPromotion() != null) return Double.parseDouble(getPromotion().getMoq());
        if (getProductSpecPrice() != null) return getProductSpecPrice().getMoq();
        return 1;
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

    /**
     * A negative count is first reset to zero and then increased, so a count of -2 plus 3 gives 3,
     * while 1.5 plus 2 gives 3.5; the added amount itself is not checked, so a negative argument
     * can lower the count below zero again.
     */
    public void addCartCount(double count) {
        if (this.count < 0) this.count = 0;
        this.count += count;
    }

    public double getCount() {
        return count;
    }

    /**
     * The count is turned into text by string concatenation and passed through
     * FormatUtil.subZeroAndDot; when that yields exactly "0", an empty string is returned instead,
     * otherwise the formatted text.
     */
    public String getGoodsCount() {
        String subZeroAndDot = FormatUtil.subZeroAndDot("" + count);
        if ("0".equals(subZeroAndDot)) return "";
        else return subZeroAndDot;
    }

    /**
     * The cart key is getIdPlus, so the same goods id forms a different key with and without a
     * promotion: id "12" with promotion itemId "7" gives "12|7", and without a promotion just
     * "12".
     */
    @Override
    public String getUniqueKey() {
        return getIdPlus();
    }

    /**
     * Overwrites the count directly, with none of the negative reset that addCartCount applies.
     */
    @Override
    public void setCount(double count) {
        this.count = count;
    }


    public String getLastSnapshotId() {
        return lastSnapshotId;
    }

    public void setLastSnapshotId(String lastSnapshotId) {
        this.lastSnapshotId = lastSnapshotId;
    }

    /**
     * Null is mapped to an empty string so callers can concatenate or display it without a null
     * check.
     */
    public String getStoreName() {
        return storeName == null ? "" : storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getModifiedTimeString() {
        return modifiedTimeString;
    }

    public void setModifiedTimeString(String modifiedTimeString) {
        this.modifiedTimeString = modifiedTimeString;
    }

    /**
     * Writes the same isSelect field as setSelect; the two setters are interchangeable.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getIsAcceptOrders() {
        return isAcceptOrders;
    }

    public void setIsAcceptOrders(int isAcceptOrders) {
        this.isAcceptOrders = isAcceptOrders;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Spec-level price data; the outer class reads its price in getOriginalPrice, getPrice and
     * getPriceOnly and its numeric moq in getMoq, while the other fields are only stored and
     * returned.
     */
    public static class ProductSpecPrice {
        private String createdTime;
        private String groupId;
        private String id;
        private String modifiedTime;
        private double moq;
        private boolean prePrice;
        private double price;
        private String productId;
        private String productSpecId;
        private boolean salesStatus;

        public boolean isPrePrice() {
            return prePrice;
        }

        public void setPrePrice(boolean prePrice) {
            this.prePrice = prePrice;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public double getMoq() {
            return moq;
        }

        public void setMoq(double moq) {
            this.moq = moq;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getProductSpecId() {
            return productSpecId;
        }

        public void setProductSpecId(String productSpecId) {
            this.productSpecId = productSpecId;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSalesStatus() {
            return salesStatus;
        }

        public void setSalesStatus(boolean salesStatus) {
            this.salesStatus = salesStatus;
        }
    }

    /**
     * Promotion data held entirely as strings; the outer class parses price and moq into doubles,
     * which fails on null or non-numeric text, and reads itemId directly in getIdPlus.
     */
    public static class Promotion {
        private String beginTime;
        private String endTime;
        private String id;
        private String itemId;
        private String markUrl;
        private String moq;
        private String price;
        private String quantityPerAccount;
        private String status;
        private String tagImageId;
        private String tagImageUrl;
        private String type;

        public String getMarkUrl() {
            return markUrl;
        }

        public void setMarkUrl(String markUrl) {
            this.markUrl = markUrl;
        }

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

        public String getTagImageId() {
            return tagImageId;
        }

        public void setTagImageId(String tagImageId) {
            this.tagImageId = tagImageId;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getTagImageUrl() {
            return tagImageUrl;
        }

        public void setTagImageUrl(String tagImageUrl) {
            this.tagImageUrl = tagImageUrl;
        }

        public String getQuantityPerAccount() {
            return quantityPerAccount;
        }

        public void setQuantityPerAccount(String quantityPerAccount) {
            this.quantityPerAccount = quantityPerAccount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Parsed product data whose title is the only field the outer class reads, in getTitle; the
     * category ids and other fields are just stored and returned.
     */
    public static class ProductParseDto {
        private String categoryiId;
        private String categoryiiId;
        private String categoryiiiId;
        private String createdTime;
        private String description;
        private String id;
        private boolean isShareInventory;
        private String merchantId;
        private String modifiedTime;
        private String modifierId;
        private String number;
        private String storeId;
        private String title;
        private String type;


        public String getModifierId() {
            return modifierId;
        }

        public void setModifierId(String modifierId) {
            this.modifierId = modifierId;
        }

        public String getModifiedTime() {
            return modifiedTime;
        }

        public void setModifiedTime(String modifiedTime) {
            this.modifiedTime = modifiedTime;
        }

        public String getCategoryiiId() {
            return categoryiiId;
        }

        public void setCategoryiiId(String categoryiiId) {
            this.categoryiiId = categoryiiId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isShareInventory() {
            return isShareInventory;
        }

        public void setShareInventory(boolean shareInventory) {
            isShareInventory = shareInventory;
        }

        public String getCategoryiId() {
            return categoryiId;
        }

        public void setCategoryiId(String categoryiId) {
            this.categoryiId = categoryiId;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategoryiiiId() {
            return categoryiiiId;
        }

        public void setCategoryiiiId(String categoryiiiId) {
            this.categoryiiiId = categoryiiiId;
        }
    }

    /**
     * Leaves every field at its Java default: count 0.0, show null, nested objects null, so
     * derived getters fall back to their final defaults.
     */
    public ListGoods() {
    }

    /**
     * Fills only the listing fields given; cart, promotion and spec data stay at their defaults
     * until set through setters.
     */
    public ListGoods(String notice, double unitPrice, int leastCount, String marketingTime, String preBuyPersonsCount, String id, String title, String level, String thumbnail, String price, String origin, String pack, String type, String mark, String storeId, ArrayList<HomeCommTag> tags) {
        this.id = id;
        this.notice = notice;
        this.unitPrice = unitPrice;
        // The int argument widens to double here, so a value such as 10 is stored as 10.0.
        this.leastCount = leastCount;
        this.marketingTime = marketingTime;
        this.preBuyPersonsCount = preBuyPersonsCount;
        this.title = title;
        this.level = level;
        this.thumbnail = thumbnail;
        this.price = price;
        this.origin = origin;
        this.pack = pack;
        this.type = type;
        this.mark = mark;
        this.storeId = storeId;
        this.tags = tags;
    }

    public double getDepositRatio() {
        return depositRatio;
    }

    public void setDepositRatio(double depositRatio) {
        this.depositRatio = depositRatio;
    }

    /**
     * 公告
     */
    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * 团购单价
     */
    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * 成团数量
     */
    public double getLeastCount() {
        return leastCount;
    }

    public void setLeastCount(int leastCount) {
        this.leastCount = leastCount;
    }

    /**
     * 有效期
     */
    public String getMarketingTime() {
        return marketingTime;
    }

    public void setMarketingTime(String marketingTime) {
        this.marketingTime = marketingTime;
    }

    /**
     * 已经预购的人数
     */
    public String getPreBuyPersonsCount() {
        return preBuyPersonsCount;
    }

    public void setPreBuyPersonsCount(String preBuyPersonsCount) {
        this.preBuyPersonsCount = preBuyPersonsCount;
    }

    /**
     * 获取商品id
     */
    public String getId() {
        return id;
    }

    public String getIdPlus() {
        // Reads the promotion's itemId field directly; string concatenation turns a null itemId
        // into the text "null", giving keys such as "12|null", and a null id likewise gives "null"
        // before the bar.
        if (promotion != null) return id + "|" + promotion.itemId;
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 商品title
     */
    public String getTitle() {
        // Uses the parsed product data only when both it and its title are non-null; otherwise the
        // fixed Chinese text meaning "unnamed goods" is returned, and the title field is never
        // read.
        if (getProductParseDto() != null && getProductParseDto().getTitle() != null)
            return getProductParseDto().getTitle();

        return "未命名商品";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 商品等级
     */
    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * 商品缩略图
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPriceUnit() {
        // Concatenates the unit after the currency prefix; a null unit yields the literal text
        // "null" after the slash.
        return "元/" + unit;
    }

    /**
     * 商品价格
     */
    public double getPrice() {
        // Returns the spec price when present, else 0; the price text field and the promotion are
        // not consulted.
        if (getProductSpecPrice() != null) return getProductSpecPrice().getPrice();
        return 0;
    }

    public String getPriceFloat() {
        // Null text, or text without the yuan character, gives null rather than a number string.
        if (price == null || !price.contains("元")) {
            return null;
        }
        int index = price.indexOf("元");
        // Keeps everything before the first yuan character: "3.5元/斤" gives "3.5", and text that
        // starts with the character gives an empty string.
        return price.substring(0, index);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * 产地
     */
    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * 包装
     */
    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    /**
     * 类别
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 商品标签
     */
    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * 店铺id
     */
    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public ArrayList<HomeCommTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<HomeCommTag> tags) {
        this.tags = tags;
    }

    /**
     * 用于结算中心是否被选中的标记
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getProductIdLong() {
        // Null or empty id gives 0; any other id is parsed with Long.valueOf, so "12" gives 12 and
        // non-numeric text throws NumberFormatException. It parses the id field, not productId.
        if (id == null || "".equals(id)) return 0;
        else return Long.valueOf(id);
    }

    /**
     * 市场短名称
     */
    public String getMarketShortName() {
        return marketShortName;
    }

    public void setMarketShortName(String marketShortName) {
        this.marketShortName = marketShortName;
    }

    public boolean isAcceptOrders() {
        // Only the exact value 1 counts as accepting orders; the default 0 and any other number
        // give false.
        return isAcceptOrders == 1;
    }

    /**
     * 市场店铺名称
     */
    public String getMarketStoreName() {

        // Result starts empty and gains the short market name plus two spaces only when that name
        // is non-empty.
        String result = "";
        if (marketShortName != null && marketShortName.length() > 0) {

            result = marketShortName + "  ";
        }
        // Reads the storeName field directly rather than the null-safe getter, so a null name
        // returns just the prefix: short name "A" with store "B" gives "A  B", "A" with null gives
        // "A  ", and both missing gives "".
        if (storeName == null) {
            return result;
        }
        return result + storeName;
    }
}
