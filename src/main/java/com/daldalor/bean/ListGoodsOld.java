/*
 * Holds one goods entry for listing and cart display: product identity, pricing, stock, promotion
 * and store data, plus a mutable cart count and a selection flag. It plugs into CartHelper through
 * the two CartHelperTools overrides, getUniqueKey and setCount. The unique key joins the product
 * id with any promotion item id, so the same product with and without a promotion gets separate
 * keys. A few getters build display text from raw fields: a count that hides zero, a price unit
 * label, the numeric part of the price string, and a combined market and store name. The rest are
 * plain accessors, a no-argument constructor and a constructor for the basic listing fields.
 */
package com.daldalor.bean;

import com.daldalor.global.CartHelper;
import com.daldalor.api.utils.FormatUtil;

import java.util.ArrayList;

public class ListGoodsOld implements CartHelper.CartHelperTools {

    private String cartId;
    //商品库存
    private double inventory;
    //出仓价
    private double priceOnly;
    private String packageContainer;
    //市场名称
    private String marketName;
    private String packageUnit;
    private String chargeUnit;
    String modifiedTime;
    String modifiedTimeString;
    double incr;
    //原价
    private Double originalPrice;
    //打折比例
    private Double discountRate;
    /**
     * 预采mq
     */
    private double moq;
    private String lastSnapshotId;
    //storeName
    private String storeName;
    /**
     * 是否接单
     */
    int isAcceptOrders;
    private String promotionItemQuantityPerAccount;
    /**
     * Besides its accessors, a non-null value changes getIdPlus and so the cart key returned by
     * getUniqueKey.
     */
    private String promotionItemId;
    private String promotionItemType;
    private String promotionItemStatus;
    private String promotionItemBeginTime;
    private String promotionItemEndTime;
    private String shoppingCarId;
    /**
     * Boxed so it can be unset; isShow turns null into false.
     */
    private Boolean show;
    //促销活动标签url
    private String promotionMarkUrl;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    String msg;
    private ArrayList<String> fastMessages;

    public ArrayList<String> getFastMessages() {
        return fastMessages;
    }

    public void setFastMessages(ArrayList<String> fastMessages) {
        this.fastMessages = fastMessages;
    }

    /**
     * 是否是报价单里的商品
     */
    private boolean isOfferProduct;

    public boolean isOfferProduct() {
        return isOfferProduct;
    }

    public void setOfferProduct(boolean offerProduct) {
        isOfferProduct = offerProduct;
    }

    /**
     * Gives false when show was never set, so callers get a non-null value even though the return
     * type is the boxed Boolean.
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

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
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

    public String getPromotionItemStatus() {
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

    /**
     * 最小开订额
     */
    private double leastCount;

    /**
     * One of two overloads that write leastCount; a call with an int argument picks the int
     * overload below, and both store into the same double field.
     */
    public void setLeastCount(double leastCount) {
        this.leastCount = leastCount;
    }

    // Alias of the original price accessors
    public Double getOriginalPric() {
        return originalPrice;
    }

    /**
     * Writes the same originalPrice field as setOriginalPrice, so whichever setter runs last wins.
     */
    public void setOriginalPric(Double originalPric) {
        this.originalPrice = originalPric;
    }

    public Double getDiscountRate() {
        return discountRate;
    }

    public void setDiscountRate(Double discountRate) {
        this.discountRate = discountRate;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public double getInventory() {
        return inventory;
    }

    public void setInventory(double inventory) {
        this.inventory = inventory;
    }

    public double getPriceOnly() {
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

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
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

    private String pluckingTime;
    private String deliveryTime;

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

    /**
     * Adds the argument to the stored count after first raising a negative stored count to zero:
     * stored -1 plus 3 gives 3, stored 2 plus 3 gives 5. The argument itself is not checked, so a
     * negative value still subtracts.
     */
    public void addCartCount(double count) {
        if (this.count < 0) {
            this.count = 0;
        }
        this.count += count;
    }

    public double getCount() {
        return count;
    }

    /**
     * Formats the Double.toString text of count (3 becomes "3.0" before formatting) through
     * FormatUtil.subZeroAndDot, and returns an empty string when the formatted text equals "0", so
     * a zero count shows nothing.
     */
    public String getGoodsCount() {
        String s = FormatUtil.subZeroAndDot(count + "");
        if ("0".equals(s)) {
            return "";
        }
        return s;
    }

    /**
     * The cart key comes from getIdPlus, so two entries with the same id but different
     * promotionItemId values get different keys.
     */
    @Override
    public String getUniqueKey() {
        return getIdPlus();
    }

    /**
     * Overwrites the count outright, unlike addCartCount, and does not raise negative values to
     * zero.
     */
    @Override
    public void setCount(double count) {
        this.count = count;
    }

    /**
     * Cart quantity shared by addCartCount, setCount, getCount and getGoodsCount; starts at 0.
     */
    private double count;

    public String getLastSnapshotId() {
        return lastSnapshotId;
    }

    public void setLastSnapshotId(String lastSnapshotId) {
        this.lastSnapshotId = lastSnapshotId;
    }

    /**
     * getMarketStoreName reads the raw field, not this getter, so it handles null itself.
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
     * Same effect as setSelect; both write isSelect.
     */
    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 是否接单 1-是；0-否
     */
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

    public ListGoodsOld() {
    }

    /**
     * Fills only the basic listing fields; cart, promotion, store and pricing-detail fields keep
     * their defaults (null, 0 or false). The int leastCount is widened to double.
     */
    public ListGoodsOld(String notice, double unitPrice, int leastCount, String marketingTime, String preBuyPersonsCount, String id, String title, String level, String thumbnail, String price, String origin, String pack, String type,
                        String mark, String storeId, ArrayList<HomeCommTag> tags) {
        this.id = id;
        this.notice = notice;
        this.unitPrice = unitPrice;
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


    /**
     * 预付款比例
     */
    private double depositRatio;
    /**
     * 公告
     */
    private String notice;
    /**
     * 单价
     */
    private double unitPrice;

    /**
     * 剩余开订
     */
    private String marketingTime;
    /**
     * 已开团
     */
    private String preBuyPersonsCount;

    public double getDepositRatio() {
        return depositRatio;
    }

    public void setDepositRatio(double depositRatio) {
        this.depositRatio = depositRatio;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getLeastCount() {
        return leastCount;
    }

    public void setLeastCount(int leastCount) {
        this.leastCount = leastCount;
    }

    public String getMarketingTime() {
        return marketingTime;
    }

    public void setMarketingTime(String marketingTime) {
        this.marketingTime = marketingTime;
    }

    public String getPreBuyPersonsCount() {
        return preBuyPersonsCount;
    }

    public void setPreBuyPersonsCount(String preBuyPersonsCount) {
        this.preBuyPersonsCount = preBuyPersonsCount;
    }

    /**
     * 商品唯一id
     */
    private String id;

    public String getId() {
        return id;
    }

    /**
     * Adds the promotion item id after a "|" separator when one is set: id "100" with
     * promotionItemId "7" gives "100|7". Without a promotion item the result is just id.
     */
    public String getIdPlus() {
        if (promotionItemId != null) {
            return id + "|" + promotionItemId;
        } else {
            return id;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 商品标题
     */
    private String title;
    private String level;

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

    /**
     * Prefixes "元/" to chargeUnit: chargeUnit "斤" gives "元/斤". String concatenation turns a null
     * chargeUnit into the text null.
     */
    public String getPriceUnit() {
        return "元/" + chargeUnit;
    }

    /**
     * Returns the text before the first "元" in price: "12.5元/斤" gives "12.5". It returns null when
     * price is null or has no "元", and an empty string when price starts with "元". The result is a
     * String and is not parsed.
     */
    public String getPriceFloat() {
        String priceFloat = null;
        if (price != null && price.contains("元")) {
            int index = price.indexOf("元");
            priceFloat = price.substring(0, index);
        }
        return priceFloat;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 图片缩略图地址
     */
    private String thumbnail;
    /**
     * 商品价格
     */
    private String price;
    private String origin;
    private String pack;
    private String type;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    private String mark;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    private String storeId;

    public ArrayList<HomeCommTag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<HomeCommTag> tags) {
        this.tags = tags;
    }

    private ArrayList<HomeCommTag> tags;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Selection flag written by both setSelect and setIsSelect; defaults to false.
     */
    private boolean isSelect;

    /**
     * Gives 0 for a null or empty id. Otherwise it parses id with Long.valueOf, which throws
     * NumberFormatException for any text that is not a decimal long.
     */
    public long getProductIdLong() {
        long idl;
        if (id == null || "".equals(id)) {
            idl = 0;
        } else {
            idl = Long.valueOf(id);
        }
        return idl;
    }

    /**
     * True only when the field is exactly 1; 0 or any other value means not accepting.
     */
    public boolean isAcceptOrders() {
        return isAcceptOrders == 1 ? true : false;
    }

    /**
     * Joins the market and store names with two spaces: marketName "A" and storeName "B" give "A
     * B". A null or empty market name drops the prefix and the separator. A null store name
     * returns only the prefix with its trailing spaces, for example "A  ".
     */
    public String getMarketStoreName() {
        String marketStoreName = "";
        if (marketName != null && marketName.length() > 0) {
            marketStoreName = marketName + "  ";
        }
        if (storeName == null) {
            return marketStoreName;
        }
        return marketStoreName + storeName;
    }
}
