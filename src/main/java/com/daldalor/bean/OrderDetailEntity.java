/*
 * Holds the full detail of one order as a mutable bean: identifiers and numeric status codes, the
 * text titles shown beside them, money amounts, receiver address parts, delivery, pick-up and
 * logistics details, timestamps, the payment split and the ordered product. It carries no logic.
 * Each getter returns its field unchanged, and each setter overwrites it with no check, conversion
 * or copy, so calls may come in any order and the last write wins. Codes and their titles, ids and
 * their display strings, and totals and their parts are separate fields that nothing here keeps
 * consistent.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * No constructor is declared, so Java supplies a public no-argument one. A new instance has null
 * in every object and wrapper field and 0 in every int and double field, except the logistic type,
 * which starts at 1.
 */
public class OrderDetailEntity{

	/**
	 * Integer rather than int, so it reads null until set; it is a separate value from the order
	 * number string below, and nothing here ties the two together.
	 */
	private Integer id;// 订单Id
	private String orderNo;// 订单号
	private Integer accountId;// 客户账号id
	/**
	 * The numeric sales type and the title on the next line are set independently, so changing one
	 * through its setter leaves the other as it was; a caller that shows both has to set both.
	 */
	private Integer salesType;// //销售类型 1.零售商品 2.整个商品
	private String salesTypeTitle;// 销售方式1.零售商品 2.整个商品
	/**
	 * Like the other code fields, this is an Integer that accepts null or any number, since the
	 * setter checks nothing, and its title field is written separately.
	 */
	private Integer orderStatus;// 订单状态
	private String orderStatusTitle;// 订单状态
	private Integer supplyChannel;// 供应商渠道
	private String supplyChannelTitle;// 供应商渠道
	private Integer deliveryType;// 配送方式
	private String deliveryTypeTitle;// 配送方式(1.极速达 2.定时达)
	/**
	 * One payment code backs two title fields, payTypeTitle and payWayTitle; they are stored and
	 * read separately and may hold different text.
	 */
	private Integer payType;// 支付方式
	private String payTypeTitle;// 支付方式(1.线上支付,2.线下支付)
	private String payWayTitle;// 支付方式
	private String merAccount;// 客户账号
	private String merName;// 客户名称
	/**
	 * Amounts such as this fee and the totals below are kept as strings exactly as supplied.
	 * Nothing here parses, rounds or adds them, so any arithmetic needs parsing by the caller, and
	 * a null or non-numeric value passes through untouched.
	 */
	private String expressFee;// 订单需要支付的运费（配送费）
	private String productSumPrice;// 单独商品总价
	private String orderSumPrice;// 订单总价
	private String merFactPaidPrice;// 客户实际支付金额
	/**
	 * The province, city and district ids are strings, not numbers, so any leading zeros or other
	 * formatting in them are kept as given.
	 */
	private String receiverProvinceId;// 订单收货人省编号
	private String receiverCityId;// 订单收货人市编号
	private String receiverDistrictId;// 订单收货人区编号
	private String receiverDetailsAddress;// 订单的收货人街道地址（楼、牌号详细地址）
	/**
	 * The full address is its own field. It is not built from the region ids or the street part
	 * above, so updating those leaves it unchanged.
	 */
	private String receiverAddress;// 订单的收货人完整地址
	private String receiver;
	private String receiverPhone;// 订单收货人电话
	private Integer supplyId;// 供应商ID
	private String supplyAccount;// 供应商账号
	private String supplyName;// 供应商名称
	/**
	 * A time and its text description are paired here and again in the estimate fields; each pair
	 * is two independent strings, so the description is never derived from the time.
	 */
	private String deliveryDate;// 预约送达时间
	private String deliveryDateStr;// 预约送达时间文字描述
	private String deliveryMessage; // 提示文字描述
	private String placeOrderTime;// 下单时间
	/**
	 * The countdown is a string snapshot; nothing in this class decrements it, so it stays at the
	 * value last set however much time passes.
	 */
	private String payRemainSeconds;// 支付倒计时
	private String payFirstTime; // 全款支付|首付支付时间
	/**
	 * Every time field is a plain string with no parsing, so its format is whatever the setter
	 * received and no format is checked.
	 */
	private String outDepotTime;// 出仓时间
	private String estimateTime;// 预计送达时间（网格达定时、即时达）
	private String estimateTimeStr;// 预计送达时间文字描述
	private String estimateMessage; // 提示文字描述
	private String pickUpStr;// 提货时间文字描述（供应商自提）
	private String pickUpPhone;// 提货电话（供应商自提）
	private String driverName; // 司机姓名
	private String driverPhone; // 司机电话

	private String paySecondTime; // 尾款支付时间
	private String refundTime; // 退款时间
	private String finishedTime; // 完成时间
	/**
	 * setPayStatus accepts any Integer, including null or values outside the listed ones, and
	 * payStatusTitle is not derived from it.
	 */
	private Integer payStatus; // 支付状态 -1-已拒收 0-未付款 1-已付款
	private String payStatusTitle; // 支付状态文字形式
	/**
	 * Typed as Object, so any value can be stored and getInspectCode returns it as Object; a
	 * caller must check its runtime type before casting, or the cast throws ClassCastException.
	 */
	private Object inspectCode; // 商品质检编号
	/**
	 * The short reason and the detailed reason are separate strings, and either may be null while
	 * the other is set.
	 */
	private String cancelReason; // 取消|拒收原因
	/**
	 * Fields without an access modifier, like this one, are package-private. Other classes in
	 * com.daldalor.bean can read or write them directly, bypassing the setters.
	 */
	String cancelReasonDetails;// 详细取消原因
	private String remark; // 客户订单备注

	private String storeId; // 自提网点ID
	private String storeName; // 自提网点名称
	private String productId;// 商品id
	private String productTitle; // 商品描述
	private String productCount;// 订购商品的数量
	private String productChargeUnit;// 商品规格值计量单位
	/**
	 * The one product price held as a primitive double, unlike the string totals around it. It
	 * reads 0.0 until set, so an unset price cannot be told apart from a real zero, and combining
	 * it with productCount or productTotalPrice needs those strings parsed first.
	 */
	private double productUnitPrice;

	/**
	 * Holds whatever total was supplied and is not computed from productUnitPrice and
	 * productCount. For example, a unit price of 2.5 and a count of "4" still leave this field
	 * null, not "10", until it is set.
	 */
	String productTotalPrice;// 订购商品的总价

	public String getProductTotalPrice() {
		return productTotalPrice;
	}

	/**
	 * The field read here is declared just below this accessor pair; Java allows fields to be
	 * declared after the methods that use them, so the placement does not affect behaviour.
	 */
	public String getProductGradeTitle() {
		return productGradeTitle;
	}

	public void setProductGradeTitle(String productGradeTitle) {
		this.productGradeTitle = productGradeTitle;
	}

	private String productGradeTitle;// 商品等级
	private String productNameTitle;// 商品名称

	private String productVarietyTitle;// 品种名称

	private String productBrandTitle; // 品牌名称
	private String productSourceTitle;// 商品产地
	private String marketingTime;// 上市时间
	private String productPackageSize;// 商品规格数-每箱多少份
	private String productImgUrl;// 商品图片
	private String imgTag;// 余货处理

	/**
	 * A flag kept as an Integer that is null until set, so unboxing it into an int throws
	 * NullPointerException for an order whose value was never filled.
	 */
	private Integer commented; // 是否作过商品评价
	private String logisticTypeStr; // 物流提示文字
	private String logisticCompany; // 物流公司
	private String logisticCode; // 物流编号
	private String managerRefusedSignReason; // 配送人员状态已确认收货（拒收,部分拒收）拒收理由
	private Integer versionId;
	/**
	 * The explicit 0 equals the default for a double, so getDisCount returns 0.0 for an order
	 * whose discount was never set, and a stored 0 cannot tell an unset value from a real zero.
	 */
	private double disCount = 0;//商品折扣
	String productExpressFee;//商品运费
	/**
	 * A fresh object reports 1 from getLogisticType instead of null. Because the field is an
	 * Integer, setLogisticType(null) is still accepted, after which unboxing the result into an
	 * int throws NullPointerException.
	 */
	private Integer logisticType = 1;
	/**
	 * setTagsList stores the caller's list reference, so later changes the caller makes to that
	 * list show up here; the field is null until set.
	 */
	private List<HomeCommTag> tagsList; // 标签
	/**
	 * Primitive int, so it reads 0 until set rather than null.
	 */
	int buttonType;
	private String priceDescription;
	/**
	 * Stored separately from orderSumPrice, merFactPaidPrice and the fact totals; none of these
	 * strings is computed from another here.
	 */
	private String bePayPrice;//实际支付的价格
	String refusedSignAppealTitle;
	String refusedSignAppealResultType;
	/**
	 * Integer, so null until set; it is separate from refusedSignAppealTitle and
	 * refusedSignAppealResultType, which are strings set on their own.
	 */
	private Integer supplyerRefusedSignAppealStatus ;//供应商拒收申诉状态
	/**
	 * One of several phone fields, along with pickUpPhone, driverPhone and distributionPhone; each
	 * is stored independently, and none falls back to another when empty.
	 */
	String storeManagerPhone;//提货管理员电话
	private String pickupId;//提货点ID
	/**
	 * A single display string kept apart from receiverProvinceId, receiverCityId and
	 * receiverDistrictId; setting those ids does not fill it.
	 */
	private String receiverPCDTitle;//收货人省市区
	String logisticsNo;//物流单号
	/**
	 * The actual count and total sit beside productCount and productTotalPrice as separate
	 * strings, so ordered and actual values can differ and nothing here reconciles them.
	 */
	String factProductCount;//实际发货数量
	String factProductTotalPrice;//订单实际金额
	public String getProductExpressFee() {
		return productExpressFee;
	}

	public void setProductExpressFee(String productExpressFee) {
		this.productExpressFee = productExpressFee;
	}

	public String getFactProductCount() {
		return factProductCount;
	}

	public void setFactProductCount(String factProductCount) {
		this.factProductCount = factProductCount;
	}

	public String getFactProductTotalPrice() {
		return factProductTotalPrice;
	}

	public void setFactProductTotalPrice(String factProductTotalPrice) {
		this.factProductTotalPrice = factProductTotalPrice;
	}

	/**
	 * Primitive int, so a new object reports 0, which is neither of the two listed values; code
	 * that branches on 1 and 2 sees an unset order as a third case.
	 */
	int wholeSalesType;//1备货2现货
	String coupons;//优惠券
	String wallets;//余额支付
	/**
	 * Each amount and its title are separate strings, and firstPay and lastPay are not added into
	 * any total here.
	 */
	String firstPay;//首付款支付
	String firstPayTitle;//首付款支付
	String lastPay;//尾款支付
	String lastPayTitle;//尾款支付
	/**
	 * The correction values are strings stored as given; this class never applies them to
	 * productCount, productTotalPrice or any other amount.
	 */
	String correctWeightVal;//修正重量值
	String correctPayVal;//修正支付价格

	// 配送员电话
	String distributionPhone;
	String factPriceDescription;//实际支付价格文本描述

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

	public String getFirstPay() {
		return firstPay;
	}

	public void setFirstPay(String firstPay) {
		this.firstPay = firstPay;
	}

	public String getFirstPayTitle() {
		return firstPayTitle;
	}

	public void setFirstPayTitle(String firstPayTitle) {
		this.firstPayTitle = firstPayTitle;
	}

	public String getLastPay() {
		return lastPay;
	}

	public void setLastPay(String lastPay) {
		this.lastPay = lastPay;
	}

	public String getLastPayTitle() {
		return lastPayTitle;
	}

	public void setLastPayTitle(String lastPayTitle) {
		this.lastPayTitle = lastPayTitle;
	}

	public String getCorrectWeightVal() {
		return correctWeightVal;
	}

	public void setCorrectWeightVal(String correctWeightVal) {
		this.correctWeightVal = correctWeightVal;
	}

	public String getCorrectPayVal() {
		return correctPayVal;
	}

	public void setCorrectPayVal(String correctPayVal) {
		this.correctPayVal = correctPayVal;
	}

	public String getDistributionPhone() {
		return distributionPhone;
	}

	public void setDistributionPhone(String distributionPhone) {
		this.distributionPhone = distributionPhone;
	}

	public String getFactPriceDescription() {
		return factPriceDescription;
	}

	public void setFactPriceDescription(String factPriceDescription) {
		this.factPriceDescription = factPriceDescription;
	}

	public void setProductTotalPrice(String productTotalPrice) {
		this.productTotalPrice = productTotalPrice;
	}

	/**
	 * Reads the field declared after this setter. As a primitive int, it returns 0 until setType
	 * is called, which is not one of the three codes listed at the field.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	int type; //是延长收货时间用的(1:确认收货 2:评价 3:延长10天24小时收货)
	public int getButtonType() {
		return buttonType;
	}

	public void setButtonType(int buttonType) {
		this.buttonType = buttonType;
	}
	public String getPriceDescription() {
		return priceDescription;
	}

	public void setPriceDescription(String priceDescription) {
		this.priceDescription = priceDescription;
	}

	public String getLogisticsNo() {
		return logisticsNo;
	}

	public void setLogisticsNo(String logisticsNo) {
		this.logisticsNo = logisticsNo;
	}

	public String getStoreManagerPhone() {
		return storeManagerPhone;
	}

	public void setStoreManagerPhone(String storeManagerPhone) {
		this.storeManagerPhone = storeManagerPhone;
	}

	public String getRefusedSignAppealResultType() {
		return refusedSignAppealResultType;
	}

	public void setRefusedSignAppealResultType(String refusedSignAppealResultType) {
		this.refusedSignAppealResultType = refusedSignAppealResultType;
	}

	public String getRefusedSignAppealTitle() {
		return refusedSignAppealTitle;
	}

	public void setRefusedSignAppealTitle(String refusedSignAppealTitle) {
		this.refusedSignAppealTitle = refusedSignAppealTitle;
	}

	public Integer getSupplyerRefusedSignAppealStatus() {
		return supplyerRefusedSignAppealStatus;
	}

	public void setSupplyerRefusedSignAppealStatus(Integer supplyerRefusedSignAppealStatus) {
		this.supplyerRefusedSignAppealStatus = supplyerRefusedSignAppealStatus;
	}

	public String getCancelReasonDetails() {
		return cancelReasonDetails;
	}

	public void setCancelReasonDetails(String cancelReasonDetails) {
		this.cancelReasonDetails = cancelReasonDetails;
	}

	public Integer getLogisticType() {
		return logisticType;
	}

	public void setLogisticType(Integer logisticType) {
		this.logisticType = logisticType;
	}

	public double getDisCount() {
		return disCount;
	}

	public void setDisCount(double disCount) {
		this.disCount = disCount;
	}

	public String getBePayPrice() {
		return bePayPrice;
	}

	public void setBePayPrice(String bePayPrice) {
		this.bePayPrice = bePayPrice;
	}

	public String getPickupId() {
		return pickupId;
	}

	public void setPickupId(String pickupId) {
		this.pickupId = pickupId;
	}

	public String getReceiverPCDTitle() {
		return receiverPCDTitle;
	}

	public void setReceiverPCDTitle(String receiverPCDTitle) {
		this.receiverPCDTitle = receiverPCDTitle;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getAccountId() {
		return accountId;
	}

	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	public Integer getSalesType() {
		return salesType;
	}

	public void setSalesType(Integer salesType) {
		this.salesType = salesType;
	}

	public String getSalesTypeTitle() {
		return salesTypeTitle;
	}

	public void setSalesTypeTitle(String salesTypeTitle) {
		this.salesTypeTitle = salesTypeTitle;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderStatusTitle() {
		return orderStatusTitle;
	}

	public void setOrderStatusTitle(String orderStatusTitle) {
		this.orderStatusTitle = orderStatusTitle;
	}

	public Integer getSupplyChannel() {
		return supplyChannel;
	}

	public void setSupplyChannel(Integer supplyChannel) {
		this.supplyChannel = supplyChannel;
	}

	public String getSupplyChannelTitle() {
		return supplyChannelTitle;
	}

	public void setSupplyChannelTitle(String supplyChannelTitle) {
		this.supplyChannelTitle = supplyChannelTitle;
	}

	public Integer getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(Integer deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getDeliveryTypeTitle() {
		return deliveryTypeTitle;
	}

	public void setDeliveryTypeTitle(String deliveryTypeTitle) {
		this.deliveryTypeTitle = deliveryTypeTitle;
	}

	public Integer getPayType() {
		return payType;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	public String getPayTypeTitle() {
		return payTypeTitle;
	}

	public void setPayTypeTitle(String payTypeTitle) {
		this.payTypeTitle = payTypeTitle;
	}

	public String getPayWayTitle() {
		return payWayTitle;
	}

	public void setPayWayTitle(String payWayTitle) {
		this.payWayTitle = payWayTitle;
	}

	public String getMerAccount() {
		return merAccount;
	}

	public void setMerAccount(String merAccount) {
		this.merAccount = merAccount;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getExpressFee() {
		return expressFee;
	}

	public void setExpressFee(String expressFee) {
		this.expressFee = expressFee;
	}

	public String getProductSumPrice() {
		return productSumPrice;
	}

	public void setProductSumPrice(String productSumPrice) {
		this.productSumPrice = productSumPrice;
	}

	public String getOrderSumPrice() {
		return orderSumPrice;
	}

	public void setOrderSumPrice(String orderSumPrice) {
		this.orderSumPrice = orderSumPrice;
	}

	public String getMerFactPaidPrice() {
		return merFactPaidPrice;
	}

	public void setMerFactPaidPrice(String merFactPaidPrice) {
		this.merFactPaidPrice = merFactPaidPrice;
	}

	public String getReceiverProvinceId() {
		return receiverProvinceId;
	}

	public void setReceiverProvinceId(String receiverProvinceId) {
		this.receiverProvinceId = receiverProvinceId;
	}

	public String getReceiverCityId() {
		return receiverCityId;
	}

	public void setReceiverCityId(String receiverCityId) {
		this.receiverCityId = receiverCityId;
	}

	public String getReceiverDistrictId() {
		return receiverDistrictId;
	}

	public void setReceiverDistrictId(String receiverDistrictId) {
		this.receiverDistrictId = receiverDistrictId;
	}

	public String getReceiverDetailsAddress() {
		return receiverDetailsAddress;
	}

	public void setReceiverDetailsAddress(String receiverDetailsAddress) {
		this.receiverDetailsAddress = receiverDetailsAddress;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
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

	public Integer getSupplyId() {
		return supplyId;
	}

	public void setSupplyId(Integer supplyId) {
		this.supplyId = supplyId;
	}

	public String getSupplyAccount() {
		return supplyAccount;
	}

	public void setSupplyAccount(String supplyAccount) {
		this.supplyAccount = supplyAccount;
	}

	public String getSupplyName() {
		return supplyName;
	}

	public void setSupplyName(String supplyName) {
		this.supplyName = supplyName;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getDeliveryDateStr() {
		return deliveryDateStr;
	}

	public void setDeliveryDateStr(String deliveryDateStr) {
		this.deliveryDateStr = deliveryDateStr;
	}

	public String getDeliveryMessage() {
		return deliveryMessage;
	}

	public void setDeliveryMessage(String deliveryMessage) {
		this.deliveryMessage = deliveryMessage;
	}

	public String getPlaceOrderTime() {
		return placeOrderTime;
	}

	public void setPlaceOrderTime(String placeOrderTime) {
		this.placeOrderTime = placeOrderTime;
	}

	public String getPayRemainSeconds() {
		return payRemainSeconds;
	}

	public void setPayRemainSeconds(String payRemainSeconds) {
		this.payRemainSeconds = payRemainSeconds;
	}

	public String getPayFirstTime() {
		return payFirstTime;
	}

	public void setPayFirstTime(String payFirstTime) {
		this.payFirstTime = payFirstTime;
	}

	public String getOutDepotTime() {
		return outDepotTime;
	}

	public void setOutDepotTime(String outDepotTime) {
		this.outDepotTime = outDepotTime;
	}

	public String getEstimateTime() {
		return estimateTime;
	}

	public void setEstimateTime(String estimateTime) {
		this.estimateTime = estimateTime;
	}

	public String getEstimateTimeStr() {
		return estimateTimeStr;
	}

	public void setEstimateTimeStr(String estimateTimeStr) {
		this.estimateTimeStr = estimateTimeStr;
	}

	public String getEstimateMessage() {
		return estimateMessage;
	}

	public void setEstimateMessage(String estimateMessage) {
		this.estimateMessage = estimateMessage;
	}

	public String getPickUpStr() {
		return pickUpStr;
	}

	public void setPickUpStr(String pickUpStr) {
		this.pickUpStr = pickUpStr;
	}

	public String getPickUpPhone() {
		return pickUpPhone;
	}

	public void setPickUpPhone(String pickUpPhone) {
		this.pickUpPhone = pickUpPhone;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public String getPaySecondTime() {
		return paySecondTime;
	}

	public void setPaySecondTime(String paySecondTime) {
		this.paySecondTime = paySecondTime;
	}

	public String getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}

	public String getFinishedTime() {
		return finishedTime;
	}

	public void setFinishedTime(String finishedTime) {
		this.finishedTime = finishedTime;
	}

	public Integer getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

	public String getPayStatusTitle() {
		return payStatusTitle;
	}

	public void setPayStatusTitle(String payStatusTitle) {
		this.payStatusTitle = payStatusTitle;
	}

	public Object getInspectCode() {
		return inspectCode;
	}

	public void setInspectCode(Object inspectCode) {
		this.inspectCode = inspectCode;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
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

	public String getProductChargeUnit() {
		return productChargeUnit;
	}

	public void setProductChargeUnit(String productChargeUnit) {
		this.productChargeUnit = productChargeUnit;
	}

	public double getProductUnitPrice() {
		return productUnitPrice;
	}

	public void setProductUnitPrice(double productUnitPrice) {
		this.productUnitPrice = productUnitPrice;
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

	public String getMarketingTime() {
		return marketingTime;
	}

	public void setMarketingTime(String marketingTime) {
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

	public String getImgTag() {
		return imgTag;
	}

	public void setImgTag(String imgTag) {
		this.imgTag = imgTag;
	}

	public Integer getCommented() {
		return commented;
	}

	public void setCommented(Integer commented) {
		this.commented = commented;
	}

	public String getLogisticTypeStr() {
		return logisticTypeStr;
	}

	public void setLogisticTypeStr(String logisticTypeStr) {
		this.logisticTypeStr = logisticTypeStr;
	}

	public String getLogisticCompany() {
		return logisticCompany;
	}

	public void setLogisticCompany(String logisticCompany) {
		this.logisticCompany = logisticCompany;
	}

	public String getLogisticCode() {
		return logisticCode;
	}

	public void setLogisticCode(String logisticCode) {
		this.logisticCode = logisticCode;
	}

	public String getManagerRefusedSignReason() {
		return managerRefusedSignReason;
	}

	public void setManagerRefusedSignReason(String managerRefusedSignReason) {
		this.managerRefusedSignReason = managerRefusedSignReason;
	}

	public Integer getVersionId() {
		return versionId;
	}

	public void setVersionId(Integer versionId) {
		this.versionId = versionId;
	}

	/**
	 * Returns the same list object held in the field, not a copy, so changes made through the
	 * returned list are seen by every later call and by whoever passed it to setTagsList.
	 */
	public List<HomeCommTag> getTagsList() {
		return tagsList;
	}

	public void setTagsList(List<HomeCommTag> tagsList) {
		this.tagsList = tagsList;
	}

}
