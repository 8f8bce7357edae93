/*
 * Carries the data for one order record as mutable properties: every field is read or written
 * directly by a getter or setter, with no validation, copying, formatting or derived values. The
 * outer object holds order-level text, codes and flags plus a list of nested ResultBean records,
 * one per item. ResultBean repeats several outer names (orderNo, deliveryType, storeName,
 * orderSumPrice, productCount, productExpressFee, inspectCode), sometimes with a different type,
 * and nothing links the two levels, so each must be set on its own. No method is synchronized, and
 * every field keeps its Java default until a setter runs.
 */
package com.daldalor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Does not implement Serializable, unlike its nested ResultBean, so passing an OrderListBean to
 * ObjectOutputStream.writeObject throws NotSerializableException; items taken from getResult can
 * be written on their own.
 */
public class OrderListBean {


    /**
     * Stored as plain text; nothing here parses or checks the format, so code that sorts or
     * compares these times has to parse them first.
     */
    private String placeOrderTime;
    /**
     * A count kept as a String: arithmetic needs parsing first, and null, empty or non-numeric
     * text passes through the setter unchanged. ResultBean.productCount is a separate String per
     * item.
     */
    private String productCount;
    /**
     * Primitive int, so a bean whose setter never ran reads 0, which cannot be told apart from an
     * explicit 0.
     */
    private int buttonType;
    /**
     * Typed as Object, so getButtonTypex returns whatever instance was stored, and callers must
     * check its runtime type with instanceof before casting or they risk a ClassCastException.
     */
    private Object buttonTypex;
    private String purchaseStatusTitle;
    private String deliveryTypeName;
    /**
     * A String here, while ResultBean.productExpressFee is a double; the order-level value is
     * never computed from the items, so the two can disagree if only one is set.
     */
    private String productExpressFee;
    private Object productDeliveryTime;//送货时间
    /**
     * Text, not a number. Each ResultBean keeps its own orderSumPrice String and an orderSumPricex
     * double, and none of these three values updates another.
     */
    private String orderSumPrice;//总价
    private String inspectCode;//确认收货码
    private String merPhone;//商户电话
    private String distributionOrPickupName;//自提证  配货单

    public String getDistributionOrPickupName() {
        return distributionOrPickupName;
    }

    public void setDistributionOrPickupName(String distributionOrPickupName) {
        this.distributionOrPickupName = distributionOrPickupName;
    }

    public String getMerPhone() {
        return merPhone;
    }

    public void setMerPhone(String merPhone) {
        this.merPhone = merPhone;
    }

    public Object getProductDeliveryTime() {
        return productDeliveryTime;
    }

    public void setProductDeliveryTime(Object productDeliveryTime) {
        this.productDeliveryTime = productDeliveryTime;
    }

    public String getInspectCode() {
        return inspectCode;
    }

    public void setInspectCode(String inspectCode) {
        this.inspectCode = inspectCode;
    }

    public String getOrderSumPrice() {
        return orderSumPrice;
    }

    public void setOrderSumPrice(String orderSumPrice) {
        this.orderSumPrice = orderSumPrice;
    }

    public String getProductExpressFee() {
        return productExpressFee;
    }

    public void setProductExpressFee(String productExpressFee) {
        this.productExpressFee = productExpressFee;
    }

    public String getPlaceOrderTime() {
        return placeOrderTime;
    }

    public void setPlaceOrderTime(String placeOrderTime) {
        this.placeOrderTime = placeOrderTime;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public int getButtonType() {
        return buttonType;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    public Object getButtonTypex() {
        return buttonTypex;
    }

    public void setButtonTypex(Object buttonTypex) {
        this.buttonTypex = buttonTypex;
    }

    public String getPurchaseStatusTitle() {
        return purchaseStatusTitle;
    }

    public void setPurchaseStatusTitle(String purchaseStatusTitle) {
        this.purchaseStatusTitle = purchaseStatusTitle;
    }

    public String getDeliveryTypeName() {
        return deliveryTypeName;
    }

    public void setDeliveryTypeName(String deliveryTypeName) {
        this.deliveryTypeName = deliveryTypeName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this bean; it returns null until setResult has been called.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list by reference and accepts null; later changes the caller makes to
     * that list show through getResult.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Item order is whatever the list holds; nothing here sorts, filters or removes duplicate
     * items.
     */
    private List<ResultBean> result;

    /**
     * Uses the is- prefix that JavaBean naming allows for boolean getters, so bean tools see the
     * property as showPrice; it is false until set.
     */
    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    private boolean showPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Kept apart from orderNo, which is also a String; the class never checks that the two
     * identify the same order.
     */
    private String orderId;


    private String orderNo;
    private String merNickName;//商家名称
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMerNickName() {
        return merNickName;
    }

    public void setMerNickName(String merNickName) {
        this.merNickName = merNickName;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    private String receiver;//联系人
    private String receiverPhone;//联系人 电话
    private String storeName;//供应商名称
    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getWholeSaleMarketTitle() {
        return wholeSaleMarketTitle;
    }

    public void setWholeSaleMarketTitle(String wholeSaleMarketTitle) {
        this.wholeSaleMarketTitle = wholeSaleMarketTitle;
    }

    private String wholeSaleMarketTitle;
    private Object estimateMessage;//评价按钮
    /**
     * Primitive, so it reads 0 until set. Each ResultBean has its own deliveryType, and setting
     * this one leaves the items' values untouched.
     */
    private int deliveryType;//配货方式
    private String totalMessage;

    public Object getEstimateMessage() {
        return estimateMessage;
    }

    public void setEstimateMessage(Object estimateMessage) {
        this.estimateMessage = estimateMessage;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getTotalMessage() {
        return totalMessage;
    }

    public void setTotalMessage(String totalMessage) {
        this.totalMessage = totalMessage;
    }

    /**
     * Static nested class: it can be created without an OrderListBean and holds no reference to
     * one. Because it implements Serializable, ObjectOutputStream writes every non-static,
     * non-transient field, so the objects held in inspectCode, marketingTime and tagsList, and the
     * list's elements, must be Serializable too, or writeObject throws NotSerializableException.
     */
    public static class ResultBean implements Serializable {
        /**
         * Package-private with a default of 4, which applies when an instance is built through its
         * constructor. Code in com.daldalor.bean can write this field directly and skip
         * setProductScore.
         */
        int productScore = 4;

        public int getProductScore() {
            return productScore;
        }

        public void setProductScore(int productScore) {
            this.productScore = productScore;
        }

        /**
         * Primitive int, while productId and orderNo in this class are Strings; an id that was
         * never set reads as 0.
         */
        private int id;
        private String orderNo;
        private int accountId;
        private int salesType;
        /**
         * itemStatus and payType are int codes, each with a String title set through its own
         * setter; nothing keeps code and title in step, so changing one without the other leaves
         * them inconsistent.
         */
        private int itemStatus;
        private String itemStatusTitle;
        private int payType;
        private String payTypeTitle;
        private int supplyChannel;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Independent of OrderListBean.deliveryType; both read 0 until set.
         */
        private int deliveryType;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getAccountId() {
            return accountId;
        }

        public void setAccountId(int accountId) {
            this.accountId = accountId;
        }

        public int getSalesType() {
            return salesType;
        }

        public void setSalesType(int salesType) {
            this.salesType = salesType;
        }

        public int getItemStatus() {
            return itemStatus;
        }

        public void setItemStatus(int itemStatus) {
            this.itemStatus = itemStatus;
        }

        public String getItemStatusTitle() {
            return itemStatusTitle;
        }

        public void setItemStatusTitle(String itemStatusTitle) {
            this.itemStatusTitle = itemStatusTitle;
        }

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public String getPayTypeTitle() {
            return payTypeTitle;
        }

        public void setPayTypeTitle(String payTypeTitle) {
            this.payTypeTitle = payTypeTitle;
        }

        public int getSupplyChannel() {
            return supplyChannel;
        }

        public void setSupplyChannel(int supplyChannel) {
            this.supplyChannel = supplyChannel;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public double getOrderSumPricex() {
            return orderSumPricex;
        }

        public void setOrderSumPricex(double orderSumPricex) {
            this.orderSumPricex = orderSumPricex;
        }

        /**
         * A double, so binary floating point: 0.1 + 0.2 gives 0.30000000000000004, and sums over
         * many items can drift by such fractions. The orderSumPrice String below holds a text form
         * that is set separately and not derived from this value.
         */
        private double orderSumPricex;
        private String orderSumPrice;//应收金额
        public String getOrderSumPrice() {
            return orderSumPrice;
        }

        public void setOrderSumPrice(String orderSumPrice) {
            this.orderSumPrice = orderSumPrice;
        }


        /**
         * Object here, whereas OrderListBean.inspectCode is a String; callers must check the
         * runtime type before treating it as text.
         */
        private Object inspectCode;

        public Object getInspectCode() {
            return inspectCode;
        }

        public void setInspectCode(Object inspectCode) {
            this.inspectCode = inspectCode;
        }

        /**
         * An int id paired with storeName; setting one does not change the other.
         */
        private int storeId;
        private String storeName;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        private String productId;
        private String productCode;
        private String productTitle;
        private String productCount;
        private String productDeposit;
        private String productChargeUnit;
        /**
         * Unit and total prices are Strings, so any check such as count times unit price needs
         * parsing; nothing here computes productTotalPrice from productCount and productUnitPrice,
         * or factProductTotalPrice from either.
         */
        private String productUnitPrice;
        /**
         * The only double among these product amounts; the outer OrderListBean.productExpressFee
         * is a String and is set separately.
         */
        private double productExpressFee;
        private String productTotalPrice;

        private String factProductTotalPrice;

        public String getFactProductTotalPrice() {
            return factProductTotalPrice;
        }

        public void setFactProductTotalPrice(String factProductTotalPrice) {
            this.factProductTotalPrice = factProductTotalPrice;
        }

        private String productGradeTitle;
        private String productNameTitle;
        private String productVarietyTitle;
        private String productBrandTitle;
        private String productSourceTitle;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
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

        public String getProductDeposit() {
            return productDeposit;
        }

        public void setProductDeposit(String productDeposit) {
            this.productDeposit = productDeposit;
        }

        public String getProductChargeUnit() {
            return productChargeUnit;
        }

        public void setProductChargeUnit(String productChargeUnit) {
            this.productChargeUnit = productChargeUnit;
        }

        public String getProductUnitPrice() {
            return productUnitPrice;
        }

        public void setProductUnitPrice(String productUnitPrice) {
            this.productUnitPrice = productUnitPrice;
        }

        public double getProductExpressFee() {
            return productExpressFee;
        }

        public void setProductExpressFee(double productExpressFee) {
            this.productExpressFee = productExpressFee;
        }

        public String getProductTotalPrice() {
            return productTotalPrice;
        }

        public void setProductTotalPrice(String productTotalPrice) {
            this.productTotalPrice = productTotalPrice;
        }

        public String getProductGradeTitle() {
            return productGradeTitle;
        }

        public void setProductGradeTitle(String productGradeTitle) {
            this.productGradeTitle = productGradeTitle;
        }

        public String getProductNameTitle() {
            return productNameTitle;
        }

        public void setProductNameTitle(String productNameTitle) {
            this.productNameTitle = productNameTitle;
        }

        public String getProductVarietyTitle() {
            return productVarietyTitle;
        }

        public void setProductVarietyTitle(String productVarietyTitle) {
            this.productVarietyTitle = productVarietyTitle;
        }

        public String getProductBrandTitle() {
            return productBrandTitle;
        }

        public void setProductBrandTitle(String productBrandTitle) {
            this.productBrandTitle = productBrandTitle;
        }

        public String getProductSourceTitle() {
            return productSourceTitle;
        }

        public void setProductSourceTitle(String productSourceTitle) {
            this.productSourceTitle = productSourceTitle;
        }

        public Object getMarketingTime() {
            return marketingTime;
        }

        public void setMarketingTime(Object marketingTime) {
            this.marketingTime = marketingTime;
        }

        public String getProductPackageSize() {
            return productPackageSize;
        }

        public void setProductPackageSize(String productPackageSize) {
            this.productPackageSize = productPackageSize;
        }

        public String getProductImgUrl() {
            return productImgUrl;
        }

        public void setProductImgUrl(String productImgUrl) {
            this.productImgUrl = productImgUrl;
        }

        public String getPriceDescription() {
            return priceDescription;
        }

        public void setPriceDescription(String priceDescription) {
            this.priceDescription = priceDescription;
        }

        public String getFactPriceDescription() {
            return factPriceDescription;
        }

        public void setFactPriceDescription(String factPriceDescription) {
            this.factPriceDescription = factPriceDescription;
        }

        public String getMarkUrl() {
            return markUrl;
        }

        public void setMarkUrl(String markUrl) {
            this.markUrl = markUrl;
        }

        public int getVersionId() {
            return versionId;
        }

        public void setVersionId(int versionId) {
            this.versionId = versionId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * The wildcard List<?> lets callers read elements only as Object and add nothing but null
         * through this reference; the list is returned as stored, not copied, and is null until
         * set.
         */
        public List<?> getTagsList() {
            return tagsList;
        }

        public void setTagsList(List<?> tagsList) {
            this.tagsList = tagsList;
        }

        /**
         * Object-typed like inspectCode; its runtime type depends on what the setter received.
         */
        private Object marketingTime;
        private String productPackageSize;
        private String productImgUrl;
        private String priceDescription;
        private String factPriceDescription;
        private String markUrl;
        /**
         * Primitive ints that read 0 until set.
         */
        private int versionId;
        private int type;
        private List<?> tagsList;
    }
}
