/*
 * Carries one product offer's data for display and for the shopping cart: identifiers, store,
 * price strings, package details, stock limits and offer status, mostly as plain getter and setter
 * pairs. Two countdowns are computed on demand against the current clock. The sell countdown runs
 * from offerTime plus offerDuration minutes, and the buy countdown runs from createTime plus the
 * class-wide askWaitTime minutes. Both are turned into text by getRightTime. As a
 * CartHelper.CartHelperTools it supplies a cart key built from productId and promotionItemId, and
 * it keeps the cart count in shoppingCarProductCount, which setCount and
 * setShoppingCarProductCount both write.
 */
package com.daldalor.bean;

import com.daldalor.global.CartHelper;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.utils.TimeStringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfferMyList implements CartHelper.CartHelperTools {
    private String lastSnapshotId;
    private String productOfferId;
    private String code;
    private String cityId;
    private String accountId;
    private String productOfferDetailsId;

    private String productId;
    private String storeId;
    private String chargeUnit;
    private String quantity;
    private String remark;
    private String price;
    private String nowPrice;
    private int status;
    private String reason;
    private String createTime;
    private String offerTime;
    private String overTime;
    private String title;
    private String name;
    private String offerStatus;
    private String offerStatusCopy;
    private String imageUrl;
    private String originalPrice;
    private String packingSpecification;
    /**
     * Counted in minutes, since getOfferSellRemindTime multiplies it by 60 * 1000;
     * getOfferDuration reads null as 0.
     */
    private Double offerDuration;
    /**
     * These three may be null; their getters return them as stored, with no 0 default like
     * getOfferDuration has.
     */
    private Double moq;
    private Double incr;
    private Double inventory;
    private boolean isAcceptOrders;
    private String shoppingCarId;
    private String promotionItemId;
    /**
     * Static, so it is one value for every instance, and setAskWaitTime changes the buy countdown
     * of all items at once. It is counted in minutes, so the default 10 becomes 600,000 ms in
     * getOfferBuyRemindTime.
     */
    private static double askWaitTime = 10;

    public static double getAskWaitTime() {
        return askWaitTime;
    }

    public static void setAskWaitTime(double askWaitTime) {
        OfferMyList.askWaitTime = askWaitTime;
    }

    /**
     * Set true by getOfferSellRemindTime when under five minutes remain. Only
     * setLastBuyFiveFlag(false) clears it, so it stays true on later reads.
     */
    private boolean lastBuyFiveFlag;

    public boolean isLastBuyFiveFlag() {
        return lastBuyFiveFlag;
    }

    public void setLastBuyFiveFlag(boolean lastBuyFiveFlag) {
        this.lastBuyFiveFlag = lastBuyFiveFlag;
    }


    /**
     * Clock shared by both countdowns and getRightTime, in epoch milliseconds; each call reads the
     * time afresh, so two reads within one countdown can differ slightly.
     */
    public long getNowTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns empty text when offerTime is unset; otherwise it returns the formatted time left,
     * and it may raise lastBuyFiveFlag as a side effect.
     */
    public String getOfferSellRemindTime() {
        if (offerTime != null) {
            // End of the offer in ms: the parsed offerTime plus the duration converted from
            // minutes, so offerDuration 30 adds 30 * 60 * 1000 = 1,800,000. The double sum is cast
            // back to long.
            long endTime =  (long) (TimeStringUtils.formatTimeLong(offerTime) + getOfferDuration() * 60 * 1000);
            // Whole seconds left are compared with 300, and integer division truncates toward
            // zero. With 299,999 ms left this gives 299 and sets the flag, and an end already
            // passed gives zero or a negative count, which sets it too.
            if ((endTime - getNowTime())/1000 < 5*60){//倒计时5分钟
                setLastBuyFiveFlag(true);
            }
            return getRightTime(endTime);
        } else {
            return "";
        }

    }

    /**
     * When createTime is null it is filled with the current time in the yyyy-MM-dd HH:mm:ss
     * pattern. The buy countdown therefore starts at the first read, and later reads count down
     * from that same moment.
     */
    public String getOfferBuyRemindTime() {
        if (createTime == null) {
            createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        if (createTime != null) {
            // With the default askWaitTime of 10 the end is createTime plus 600,000 ms.
            long endTime = (long) (TimeStringUtils.formatTimeLong(createTime) + askWaitTime * 60 * 1000);
            return getRightTime(endTime);
        } else {
            return "";
        }
    }

    /**
     * Takes an absolute end time in epoch ms, not a string, and returns the time left as text. The
     * result has hours, minutes and seconds when at least an hour remains, minutes and seconds
     * otherwise, and 00:00 once the end is reached or passed.
     */
    private String getRightTime(long formatString) {
        long nowTime = getNowTime();
        if (nowTime <= formatString) {
            // Whole seconds left, truncated, so 1,999 ms left becomes 1.
            long cha = (formatString - nowTime) / 1000;
            // A minute or more left: split into hours, minutes and seconds, padding minutes and
            // seconds to two digits.
            if (cha >= 60) {
                // Example: cha 3725 gives hour 1, minute 2, second 5.
                long hour = (cha / 3600);
                long minute = (cha % 3600) / 60;

                long second = cha % 60;
                // Under ten hours, a non-zero hour gets one leading 0 and a colon, and a zero hour
                // is left out. So 3725 s becomes 01:02:05 and 125 s becomes 02:05.
                if (hour < 10) {
                    if (minute < 10) {
                        String minuteText = (hour > 0 ? "0" + hour + ":" : "") + "0" + minute;
                        if (second < 10) {
                            return minuteText + ":" + "0" + second;
                        } else return minuteText + ":" + second;

                    } else {
                        String minuteText = (hour > 0 ? "0" + hour + ":" : "") + minute;
                        if (second < 10) {
                            return minuteText + ":" + "0" + second;
                        } else return minuteText + ":" + second;
                    }
                } else {
                    // Ten hours or more is printed unpadded; 45296 s (12 h 34 min 56 s) gives
                    // 12:34:56.
                    String hourText = "" + hour;
                    if (minute < 10) {

                        String minuteText = hourText + ":" + "0" + minute;
                        if (second < 10) {
                            return minuteText + ":" + "0" + second;
                        } else return minuteText + ":" + second;

                    } else {
                        String minuteText = hourText + ":" + minute;
                        if (second < 10) {
                            return minuteText + ":" + "0" + second;
                        } else return minuteText + ":" + second;
                    }
                }
            } else if (cha > 0) {
                // Under a minute the same two-field shape is kept, with 00 minutes: 45 s gives
                // 00:45 and 7 s gives 00:07.
                if (cha < 10) {
                    return "00" + ":" + "0" + cha;
                } else return "00" + ":" + cha;
            } else {
                // Reached when truncation leaves 0 s, meaning less than one second remains.
                return "00" + ":" + "00";
            }

        }
        // End time already passed: 00:00 is shown instead of a negative time.
        return "00" + ":" + "00";

    }

    public boolean isAcceptOrders() {
        return isAcceptOrders;
    }

    public void setAcceptOrders(boolean acceptOrders) {
        isAcceptOrders = acceptOrders;
    }

    public Double getMoq() {
        return moq;
    }

    public void setMoq(Double moq) {
        this.moq = moq;
    }

    public Double getIncr() {
        return incr;
    }

    public void setIncr(Double incr) {
        this.incr = incr;
    }

    public Double getInventory() {
        return inventory;
    }

    public void setInventory(Double inventory) {
        this.inventory = inventory;
    }

    /**
     * The cart identifies this item by getIdPlus. The same product with and without a promotion
     * therefore makes two separate cart entries.
     */
    @Override
    public String getUniqueKey() {
        return getIdPlus();
    }

    public String getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(String shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
    }

    /**
     * Returns productId alone, or productId and promotionItemId joined by a pipe, e.g. 12|7 for
     * product 12 under promotion item 7.
     */
    public String getIdPlus() {
        if (promotionItemId != null) {
            return productId + "|" + promotionItemId;
        }
        return productId;
    }

    /**
     * Package-private backing store for the cart count, read by getCount and
     * getShoppingCarProductCount; both getters report 0 while it is null.
     */
    Double shoppingCarProductCount;
    private double count;

    /**
     * Unboxes shoppingCarProductCount, with 0 for null.
     */
    public double getCount() {
        if (shoppingCarProductCount == null) {
            return 0;
        } else {
            return shoppingCarProductCount;
        }
    }

    /**
     * Boxes the value into shoppingCarProductCount, so both count getters see it.
     */
    @Override
    public void setCount(double count) {
        this.shoppingCarProductCount = count;
        this.count = count;
    }
    public String getPromotionItemId() {
        return promotionItemId;
    }

    public void setPromotionItemId(String promotionItemId) {
        this.promotionItemId = promotionItemId;
    }

    public Double getShoppingCarProductCount() {
        if (shoppingCarProductCount == null) {
            return 0d;
        } else {
            return shoppingCarProductCount;
        }
    }

    public void setShoppingCarProductCount(Double shoppingCarProductCount) {
        this.shoppingCarProductCount = shoppingCarProductCount;
    }

    /**
     * getCount is turned into text such as 3.0 and passed through FormatUtil.subZeroAndDot. A
     * result of exactly 0 becomes empty text, so a zero count shows no number.
     */
    public String getGoodsCount() {//购物车数量
        String count = FormatUtil.subZeroAndDot(getCount() + "");
        if ("0".equals(count)) {
            return "";
        }
        return count;
    }
    public String getLastSnapshotId() {
        return lastSnapshotId;
    }

    public void setLastSnapshotId(String lastSnapshotId) {
        this.lastSnapshotId = lastSnapshotId;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getProductOfferId() {
        return productOfferId;
    }

    public void setProductOfferId(String productOfferId) {
        this.productOfferId = productOfferId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getProductOfferDetailsId() {
        return productOfferDetailsId;
    }

    public void setProductOfferDetailsId(String productOfferDetailsId) {
        this.productOfferDetailsId = productOfferDetailsId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getChargeUnit() {
        return chargeUnit;
    }

    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }


    /**
     * Null reads as 0 minutes, so a missing duration makes the sell countdown end at offerTime
     * itself.
     */
    public Double getOfferDuration() {
        if (offerDuration == null) {
            return 0d;
        } else {
            return offerDuration;
        }
    }

    public void setOfferDuration(Double offerDuration) {
        this.offerDuration = offerDuration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private int productStatus;

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    /**
     * Primitive doubles, so they read 0.0 when never set, unlike the nullable String price fields
     * above.
     */
    private double package_size;
    private double oldPrice;

    public double getPackage_size() {
        return package_size;
    }

    public void setPackage_size(double package_size) {
        this.package_size = package_size;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getPackage_unit() {
        return package_unit;
    }

    public void setPackage_unit(String package_unit) {
        this.package_unit = package_unit;
    }

    public String getPackage_container() {
        return package_container;
    }

    public void setPackage_container(String package_container) {
        this.package_container = package_container;
    }

    /**
     * Declared after their accessors, which Java allows; they stay null until set.
     */
    private String package_unit;
    private String package_container;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfferStatus() {
        return offerStatus;
    }

    public void setOfferStatus(String offerStatus) {
        this.offerStatus = offerStatus;
    }

    public String getOfferStatusCopy() {
        return offerStatusCopy;
    }

    public void setOfferStatusCopy(String offerStatusCopy) {
        this.offerStatusCopy = offerStatusCopy;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPackingSpecification() {
        return packingSpecification;
    }

    public void setPackingSpecification(String packingSpecification) {
        this.packingSpecification = packingSpecification;
    }
}
