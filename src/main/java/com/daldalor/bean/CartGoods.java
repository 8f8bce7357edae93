/*
 * Holds one group of cart line items (result) with the wholesale market, distribution, delivery,
 * payment and pickup data attached to that group, plus its selection and expansion flags. Display
 * getters fill gaps from each other: the market name and full name fall back to one another, and
 * the distribution title falls back to the market name. getDeliveryMode reduces deliveryList to a
 * single mode code, and getDefDeliveryDate picks the first offered date.
 */
package com.daldalor.bean;

import java.util.List;

public class CartGoods {

	private boolean showOfferBtn;//是否显示去询价按钮

	public boolean isShowOfferBtn() {
		return showOfferBtn;
	}

	public void setShowOfferBtn(boolean showOfferBtn) {
		this.showOfferBtn = showOfferBtn;
	}

	private int wholeSalesType = 1; // 商品销售类型

	public int getWholeSalesType() {
		return wholeSalesType;
	}

	public void setWholeSalesType(int wholeSalesType) {
		this.wholeSalesType = wholeSalesType;
	}

	private String wholeSaleMarketId;//批发市场ID

	public String getWholeSaleMarketId() {
		return wholeSaleMarketId;
	}

	public void setWholeSaleMarketId(String wholeSaleMarketId) {
		this.wholeSaleMarketId = wholeSaleMarketId;
	}


	/**
	 * Defaults to true. When false, getDeliveryMode returns "selfDelivery" regardless of
	 * deliveryList.
	 */
	private boolean isDeliverySelect = true;


	public boolean isDeliverySelect() {
		return isDeliverySelect;
	}

	public void setDeliverySelect(boolean deliverySelect) {
		isDeliverySelect = deliverySelect;
	}

	/**
	 * 批发市场名称
	 */
	private String wholeSaleMarketName;

	public String getWholeSaleMarketName() {
		// Blank here means null, "" or the literal "null", and the full name is then used if it is
		// non-null and non-empty. Example: name null and full name "X" gives "X", and both null
		// gives "". A name of "null" with a blank full name is returned as "null", because the
		// last line checks only for null. Fields are read directly, not through the other getter,
		// so the two fallbacks cannot recurse.
		if (wholeSaleMarketName == null || "".equals(wholeSaleMarketName) || "null".equals(wholeSaleMarketName)) {// 名称为空时取全称
			if (wholeSaleMarketFullName != null && !"".equals(wholeSaleMarketFullName)) {
				return wholeSaleMarketFullName;
			}

		}
		return wholeSaleMarketName == null ? "" : wholeSaleMarketName;
	}

	public void setWholeSaleMarketName(String wholeSaleMarketName) {
		this.wholeSaleMarketName = wholeSaleMarketName;
	}

	private String storeOrMarketName;


	public String getStoreOrMarketName() {
		return storeOrMarketName;
	}

	public void setStoreOrMarketName(String storeOrMarketName) {
		this.storeOrMarketName = storeOrMarketName;
	}

	private List<CartGood> result;


	public List<CartGood> getResult() {
		return result;
	}

	public void setResult(List<CartGood> result) {
		this.result = result;
	}

	private boolean isSelect = true;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		this.isSelect = select;
	}

	/**
	 * isDisabled() is true only when this equals 1; 0 and every other value read as enabled.
	 */
	private int isDisabled;

	/**
	 * 是否停用
	 */
	public boolean isDisabled() {
		return isDisabled == 1;
	}

	public void setIsDisabled(int disabled) {
		isDisabled = disabled;
	}

	public int getIsDisabled() {
		return isDisabled;
	}

	/**
	 * 批发市场全称
	 */
	private String wholeSaleMarketFullName;

	public String getWholeSaleMarketFullName() {
		// Mirror of getWholeSaleMarketName. A blank full name falls back to the short name when
		// that is non-null and non-empty, and otherwise the method returns the full name or "".
		if (wholeSaleMarketFullName == null || "".equals(wholeSaleMarketFullName) || "null".equals(wholeSaleMarketFullName)) {
			if (wholeSaleMarketName != null && !"".equals(wholeSaleMarketName)) {
				return wholeSaleMarketName;
			}
		}
		return wholeSaleMarketFullName == null ? "" : wholeSaleMarketFullName;
	}

	public void setWholeSaleMarketFullName(String wholeSaleMarketFullName) {
		this.wholeSaleMarketFullName = wholeSaleMarketFullName;
	}

	/**
	 * 配送地址id
	 */
	private String distributionId;

	public String getDistributionId() {
		return distributionId;
	}

	public void setDistributionId(String distributionId) {
		this.distributionId = distributionId;
	}

	/**
	 * 配送地址标题
	 */
	private String distributionTitle;

	public String getDistributionTitle() {
		// A null or empty title delegates to getWholeSaleMarketName, so the result may in turn be
		// the market full name or "".
		return distributionTitle==null || "".equals(distributionTitle)? getWholeSaleMarketName():distributionTitle;
	}

	public void setDistributionTitle(String distributionTitle) {
		this.distributionTitle = distributionTitle;
	}

	/**
	 * 配送费
	 */
	private String distributionExpressFee;

	public String getDistributionExpressFee() {
		return distributionExpressFee;
	}

	public void setDistributionExpressFee(String distributionExpressFee) {
		this.distributionExpressFee = distributionExpressFee;
	}

	/**
	 * 配送费
	 */
	private float feed;

	public float getFeed() {
		return feed;
	}

	public void setFeed(float feed) {
		this.feed = feed;
	}

	/**
	 * 支付方式
	 */
	private List<PaymentModes> payTypeList;

	public List<PaymentModes> getPayTypeList() {
		return payTypeList;
	}

	public void setPayTypeList(List<PaymentModes> payTypeList) {
		this.payTypeList = payTypeList;
	}

	/**
	 * 配送方式
	 */
	private List<DeliveryModes> deliveryList;

	public List<DeliveryModes> getDeliveryList() {
		return deliveryList;
	}

	public void setDeliveryList(List<DeliveryModes> deliveryList) {
		this.deliveryList = deliveryList;
	}

	/**
	 * 自提点列表
	 */
	private List<Dc> distributionList;

	public List<Dc> getDistributionList() {
		return distributionList;
	}

	public void setDistributionList(List<Dc> distributionList) {
		this.distributionList = distributionList;
	}


	private boolean isPaymentFirst = true;

	public boolean isPaymentFirst() {
		return isPaymentFirst;
	}

	public void setPaymentFirst(boolean paymentFirst) {
		isPaymentFirst = paymentFirst;
	}

	// 任一配送方式为集中配送时取集中配送，否则自提
	public String getDeliveryMode() {
		String userNeedMode = "selfDelivery";
		// Any "gatherDistribution" code wins and stops the loop. Example: codes ["selfDelivery",
		// "gatherDistribution"] give "gatherDistribution". An empty list, or codes matching
		// neither value, keep the "selfDelivery" default. The selfDelivery branch only reassigns
		// the default and can never undo a gatherDistribution, because the loop breaks on that.
		if (isDeliverySelect && deliveryList != null) {
			for (int i = 0; i < deliveryList.size(); i++) {
				String code = deliveryList.get(i).getCode();
				if("gatherDistribution".equals(code)){
					userNeedMode = "gatherDistribution";
					break;
				}else if("selfDelivery".equals(code)){
					userNeedMode = "selfDelivery";
				}
			}
		}
		return userNeedMode;
	}

	/**
	 * Read and written only through its own accessors. getDefDeliveryDate does not consult it.
	 */
	private DeliveryDate deliveryDateDef;

	public DeliveryDate getDefDeliveryDate() {
		// Returns null for a null or empty list. Otherwise it returns the first entry, whatever
		// the list order is.
		if (deliveryDateList != null && deliveryDateList.size() > 0)
			return deliveryDateList.get(0);
		else
			return null;
	}

	private List<DeliveryDate> deliveryDateList;

	public List<DeliveryDate> getDeliveryDateList() {
		return deliveryDateList;
	}

	public void setDeliveryDateList(List<DeliveryDate> deliveryDateList) {
		this.deliveryDateList = deliveryDateList;
	}

	public DeliveryDate getDeliveryDateDef() {
		return deliveryDateDef;
	}

	public void setDeliveryDateDef(DeliveryDate deliveryDateDef) {
		this.deliveryDateDef = deliveryDateDef;
	}

	private boolean isExpend;

	public boolean isExpend() {
		return isExpend;
	}

	public void setExpend(boolean expend) {
		isExpend = expend;
	}

	private String groupKey;

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}


	private String deliveryMinAmount;//配送最低限额

	public String getDeliveryMinAmount() {
		return deliveryMinAmount;
	}

	public void setDeliveryMinAmount(String deliveryMinAmount) {
		this.deliveryMinAmount = deliveryMinAmount;
	}

	/**
	 * Covers only a subset of fields and reads wholeSaleMarketName, wholeSaleMarketFullName and
	 * distributionTitle directly, so the fallback values their getters produce are not shown.
	 */
	@Override
	public String toString() {
		return "CartGoods{" +
				"isDisabled=" + isDisabled +
				", wholeSaleMarketName='" + wholeSaleMarketName + '\'' +
				", wholeSaleMarketFullName='" + wholeSaleMarketFullName + '\'' +
				", wholeSaleMarketId='" + wholeSaleMarketId + '\'' +
				", distributionId='" + distributionId + '\'' +
				", distributionTitle='" + distributionTitle + '\'' +
				", distributionExpressFee='" + distributionExpressFee + '\'' +
				", result=" + result +
				", deliveryList=" + deliveryList +
				", isSelect=" + isSelect +
				", isDeliverySelect=" + isDeliverySelect +
				'}';
	}
}
