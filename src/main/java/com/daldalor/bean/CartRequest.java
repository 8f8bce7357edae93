/*
 * Carries the parameters of a cart or order request: cart and account ids, coupon and wallet
 * values, promotion ids, delivery and pickup choices, receiver address and coordinates, and price
 * totals. The fields are written and read through plain accessors that do no checking, conversion
 * or cross-field work. Nearly every value is a String, so its format is set by whoever fills the
 * request. Fields are declared in between the methods, which Java permits; field order has no
 * effect on the accessors.
 */
package com.daldalor.bean;

public class CartRequest {
    private String shoppingCarId;
    /**
     * Separate from receiverCityId; the two may hold different values and are never synced here.
     */
    private String cityId;
    /**
     * A single String, unlike the List<String> of ids that CartList.getCoupons returns; nothing
     * here joins or splits it.
     */
    private String coupons;
    /**
     * Raw text; unlike CartList.getWallets, null and "null" are not mapped to 0 here.
     */
    private String wallets;
    /**
     * Starts at 1, so a request that is never given a value reports 1. CartList's field of the
     * same name starts at 0. Being an int, it can never be null.
     */
    private int wholeSalesType = 1;
    private String promotionId;
    private String promotionType;
    private String promotionItemId;

    public String getMerMsg() {
        return merMsg;
    }
    public String getSpecModefiedTime() {
        return specModefiedTime;
    }

    public void setSpecModefiedTime(String specModefiedTime) {
        this.specModefiedTime = specModefiedTime;
    }

    private String merMsg;
    private String receiverStreetId;

    private String specId;
    private String productId;

    private String supplyChannelStr;

    /**
     * Stored and returned as one String; no parsing happens in this class.
     */
    private String deliveryDateTypeAndId;

    /**
     * A double, so fractional counts are kept as given; 0.0 until set.
     */
    private double productCount;

    public void setMerMsg(String merMsg) {
        this.merMsg = merMsg;
    }

    /**
     * Kept as text with no date parsing, so any format passes through unchanged.
     */
    private String specModefiedTime;


    public String getReceiverStreetId() {
        return receiverStreetId;
    }

    public void setReceiverStreetId(String receiverStreetId) {
        this.receiverStreetId = receiverStreetId;
    }

    public String getDeliveryDateTypeAndId() {
        return deliveryDateTypeAndId;
    }

    public void setDeliveryDateTypeAndId(String deliveryDateTypeAndId) {
        this.deliveryDateTypeAndId = deliveryDateTypeAndId;
    }

    private String remark;

    public String getPromotionItemId() {
        return promotionItemId;
    }

    public void setPromotionItemId(String promotionItemId) {
        this.promotionItemId = promotionItemId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public int getWholeSalesType() {
        return wholeSalesType;
    }

    public void setWholeSalesType(int wholeSalesType) {
        this.wholeSalesType = wholeSalesType;
    }

    public String getCoupons() {
        return coupons;
    }

    public void setCoupons(String coupons) {
        this.coupons = coupons;
    }

    public String getWallets() {
        return wallets;
    }

    public void setWallets(String wallets) {
        this.wallets = wallets;
    }

    /**
     * Independent of receiverDetailsAddress; setting one leaves the other as it was.
     */
    public String getReceiverDetailsAddressx() {
        return receiverDetailsAddressx;
    }

    public void setReceiverDetailsAddressx(String receiverDetailsAddressx) {
        this.receiverDetailsAddressx = receiverDetailsAddressx;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    private String receiverDetailsAddressx;
    /**
     * Coordinates are plain Strings with no numeric or range check, so any text is accepted and
     * returned as is.
     */
    private String longitude;
    private String latitude;
    /**
     * Set independently of distributionId, deliveryTypeStr and the delivery date fields; nothing
     * here enforces which delivery choices go together.
     */
    private String pickupId;
    /**
     * Prices and fees in this class (this field, expressFee, productSumPrice and orderSumPrice)
     * are text. Nothing here checks that they agree, for example that orderSumPrice equals
     * productSumPrice plus expressFee.
     */
    private String productUnitPrice;


    public String getDeliveryTypeStr() {
        return deliveryTypeStr;
    }

    public void setDeliveryTypeStr(String deliveryTypeStr) {
        this.deliveryTypeStr = deliveryTypeStr;
    }

    private String receiverCityId;

    private String deliveryTypeStr;

    public String getReceiverCityId() {
        return receiverCityId;
    }

    public void setReceiverCityId(String receiverCityId) {
        this.receiverCityId = receiverCityId;
    }

    private String deliveryDateStr;
    private String expressFee;
    private String distributionId;
    private String payTypeStr;

    public String getSupplyChannelStr() {
        return supplyChannelStr;
    }

    public void setSupplyChannelStr(String supplyChannelStr) {
        this.supplyChannelStr = supplyChannelStr;
    }

    private String receiverDetailsAddress;
    private String receiverProvinceId;

    public String getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(String productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPickupId() {
        return pickupId;
    }

    public void setPickupId(String pickupId) {
        this.pickupId = pickupId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public double getProductCount() {
        return productCount;
    }

    public void setProductCount(double productCount) {
        this.productCount = productCount;
    }

    public String getShoppingCarId() {
        return shoppingCarId;
    }

    public void setShoppingCarId(String shoppingCarId) {
        this.shoppingCarId = shoppingCarId;
    }

    public String getDeliveryDateStr() {
        return deliveryDateStr;
    }

    public void setDeliveryDateStr(String deliveryDateStr) {
        this.deliveryDateStr = deliveryDateStr;
    }


    private String accountId;
    private String versionId;

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    private String productSumPrice;
    private String receiver;
    /**
     * A String here, whereas CartList holds salesType as an int; any conversion between them
     * happens outside this class.
     */
    private String salesType;

    public String getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(String expressFee) {
        this.expressFee = expressFee;
    }

    public String getDistributionId() {
        return distributionId;
    }

    public void setDistributionId(String distributionId) {
        this.distributionId = distributionId;
    }

    public String getPayTypeStr() {
        return payTypeStr;
    }

    public void setPayTypeStr(String payTypeStr) {
        this.payTypeStr = payTypeStr;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    private String receiverPhone;

    public String getReceiverDistrictId() {
        return receiverDistrictId;
    }

    public void setReceiverDistrictId(String receiverDistrictId) {
        this.receiverDistrictId = receiverDistrictId;
    }

    private String receiverDistrictId;

    private String carNo;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    private String wholeSaleMarketId;

    public String getWholeSaleMarketId() {
        return wholeSaleMarketId;
    }

    public void setWholeSaleMarketId(String wholeSaleMarketId) {
        this.wholeSaleMarketId = wholeSaleMarketId;
    }

    /**
     * Separate from deliveryDateStr and deliveryDateTypeAndId; each setter changes only its own
     * field.
     */
    private String deliveryDate;

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getSalesType() {
        return salesType;
    }

    public void setSalesType(String salesType) {
        this.salesType = salesType;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returned exactly as set, with no rounding or formatting applied.
     */
    private String orderSumPrice;

    public String getOrderSumPrice() {
        return orderSumPrice;
    }

    public void setOrderSumPrice(String orderSumPrice) {
        this.orderSumPrice = orderSumPrice;
    }

    public String getReceiverProvinceId() {
        return receiverProvinceId;
    }

    public void setReceiverProvinceId(String receiverProvinceId) {
        this.receiverProvinceId = receiverProvinceId;
    }

    public String getReceiverDetailsAddress() {
        return receiverDetailsAddress;
    }

    public void setReceiverDetailsAddress(String receiverDetailsAddress) {
        this.receiverDetailsAddress = receiverDetailsAddress;
    }

    public String getProductSumPrice() {
        return productSumPrice;
    }

    public void setProductSumPrice(String productSumPrice) {
        this.productSumPrice = productSumPrice;
    }
}
