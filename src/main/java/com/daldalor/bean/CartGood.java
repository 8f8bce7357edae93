/*
 * Holds one cart line item as a mutable bean with product, store, price, quantity, promotion and
 * selection data. getUniqueKey combines id with promotionItemId, so one id under different
 * promotion items yields distinct keys. Selection is stored in the int isSelected (1/0) behind the
 * boolean isSelect/setSelect pair. storedSelect followed by releaseSelect saves the selection and
 * later restores it around a store-wide select. A few getters derive values rather than returning
 * fields: the minimum order quantity is floored, the charge unit is null-safe, and
 * getSalePriceUnit builds a price label.
 */
package com.daldalor.bean;

import com.daldalor.global.CartHelper;

import java.util.List;

public class CartGood implements CartHelper.CartHelperTools {

	private String productId;// 商品id
	private String productPackageSize;//商品包装规格
	private String productWeightUnit;//商品重量单位
	private String productPackageContainer;//商品包装容器
	private String productPackageQuantity;//商品包装数量
	private String productImgUrl;//商品图片
	private String cityName;// 城市名称
	private int cityId;// 城市id
	private String productTitle;// 商品标题
	//产品名称
	private String productNameTitle;
	//品牌
	private String productBrandTitle;
	//产地
	private String productSourceTitle;
	//等级
	private String productGradeTitle;
	//规格名称
	private String specName;
	private Object productCode;// 商品编号
	private double productUnitPrice;// 商品价格
	private String storeId;// 店铺ID
	private String id;
	private String productExpressFee;// 运费
	private String storeName;// 店铺名称
	private int accountId;// 用户ID
	/**
	 * Two quantity fields exist. getCount reads productCount, not count. setCount writes both,
	 * while setProductCount updates only productCount, so count can lag behind it.
	 */
	private double productCount;// 商品数量
	private double count;// 商品数量
	private String createTime;// 创建时间
	private boolean checkCityId;
	private String versionId;// 版本号
	private double productTotalPrice; // 商品总价
	/**
	 * Backing store for isSelect() and setSelect(). It starts at 1, so a new item begins selected,
	 * and only the exact value 1 counts as selected.
	 */
	private int isSelected = 1;// 是否选中1/0
	private boolean isSelect = true;
	private String imgTag;
	private Object isDisabled;
	private double productDeposit;// 押金
	private String productVarietyTitle;// 品名
	private String productChargeUnit;// 计价单位
	private String salesType;// 销售类型
	private String pickupId;// 提货码
	private Object pickupAddress;// 提货地址
	private String productPriceUnit;// 价格单位
	private Object distributionId;// 配送地址
	private String carNo;// 车牌号
	/**
	 * An int here, while CartGoods keeps its wholeSaleMarketId as a String, so matching an item to
	 * its group needs a conversion.
	 */
	private int wholeSaleMarketId;
	private String wholeSaleMarketName;
	private Object distributionTitle;
	private String coId;

	private String lastestPriceUnit;//最新报价单位
	private OfferDtoBean offerProductDto;//最新报价

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public String getProductGradeTitle() {
		return productGradeTitle;
	}

	public void setProductGradeTitle(String productGradeTitle) {
		this.productGradeTitle = productGradeTitle;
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

	public String getProductNameTitle() {
		return productNameTitle;
	}

	public void setProductNameTitle(String productNameTitle) {
		this.productNameTitle = productNameTitle;
	}

	public String getCoId() {
		return coId;
	}

	public void setCoId(String coId) {
		this.coId = coId;
	}

	public String getProductPackageQuantity() {
		return productPackageQuantity;
	}

	public void setProductPackageQuantity(String productPackageQuantity) {
		this.productPackageQuantity = productPackageQuantity;
	}

	public String getProductWeightUnit() {
		return productWeightUnit;
	}

	public void setProductWeightUnit(String productWeightUnit) {
		this.productWeightUnit = productWeightUnit;
	}

	public String getProductPackageContainer() {
		return productPackageContainer;
	}

	public void setProductPackageContainer(String productPackageContainer) {
		this.productPackageContainer = productPackageContainer;
	}



	public String getSpecNumber() {
		return specNumber;
	}

	public void setSpecNumber(String specNumber) {
		this.specNumber = specNumber;
	}

	public String getSpecModefiedTime() {
		return specModefiedTime;
	}

	public void setSpecModefiedTime(String specModefiedTime) {
		this.specModefiedTime = specModefiedTime;
	}

	private String specNumber;
	private String specModefiedTime;

	private String specId;// 规格id
	private String specPromotionItemId;
	private double lastestUnitPrice;

	public String getLastestPriceUnit() {
		return lastestPriceUnit;
	}

	public void setLastestPriceUnit(String lastestPriceUnit) {
		this.lastestPriceUnit = lastestPriceUnit;
	}

	public OfferDtoBean getOfferProductDto() {
		return offerProductDto;
	}

	public void setOfferProductDto(OfferDtoBean offerProductDto) {
		this.offerProductDto = offerProductDto;
	}

	/**
	 * Satisfies CartHelper.CartHelperTools by reusing getIdPlus, so the key of an existing item
	 * changes whenever promotionItemId is set or cleared.
	 */
	@Override
	public String getUniqueKey() {
		return getIdPlus();
	}

	/**
	 * Example: id "A1" with promotionItemId "P9" gives "A1|P9", and with null gives "A1". Only
	 * null is tested here, so an empty promotionItemId gives "A1|". getProductIdPlus differs
	 * because it also treats "" as absent.
	 */
	public String getIdPlus(){
		if(promotionItemId!=null)
			return id+"|"+promotionItemId;
		else
			return id;
	}

	private String offerText;// 报价文字
	
	/**
	 * Returns productCount, so a quantity set through setProductCount is visible here even though
	 * the count field was not touched.
	 */
	public double getCount() {
		return productCount;
	}

	/**
	 * Writes both fields so that getCount and getProductCount agree after this call.
	 */
	@Override
	public void setCount(double count) {
		this.count = count;
		this.productCount = count;
	}

	public boolean isPrePrice() {
		return prePrice;
	}

	public void setPrePrice(boolean prePrice) {
		this.prePrice = prePrice;
	}

	private boolean prePrice;

	public String getOfferText() {
		return offerText;
	}

	public void setOfferText(String offerText) {
		this.offerText = offerText;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecPromotionItemId() {
		return specPromotionItemId;
	}

	public void setSpecPromotionItemId(String specPromotionItemId) {
		this.specPromotionItemId = specPromotionItemId;
	}

	/**
	 * 最新成交价
	 */
	public double getLastestUnitPrice() {
		return lastestUnitPrice;
	}

	public void setLastestUnitPrice(double lastestUnitPrice) {
		this.lastestUnitPrice = lastestUnitPrice;
	}

	private String markUrl;// 标准化标签URL

	public String getMarkUrl() {
		return markUrl;
	}

	public void setMarkUrl(String markUrl) {
		this.markUrl = markUrl;
	}

	// 标签数据
	private List<HomeCommTag> tags;

	public List<HomeCommTag> getTags() {
		return tags;
	}

	public void setTags(List<HomeCommTag> tags) {
		this.tags = tags;
	}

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

	public String getPromotionTypeTitle() {
		return promotionTypeTitle;
	}

	public void setPromotionTypeTitle(String promotionTypeTitle) {
		this.promotionTypeTitle = promotionTypeTitle;
	}

	/**
	 * Suffix source for both getIdPlus and getProductIdPlus. Changing it changes the unique key of
	 * the item.
	 */
	private String promotionItemId;//参加活动id
	private String promotionId;
	private String promotionType;
	private String promotionTypeTitle;

	public String getProductNameId() {
		return productNameId;
	}

	public void setProductNameId(String productNameId) {
		this.productNameId = productNameId;
	}

	public String getMerMsg() {
		return merMsg;
	}

	public void setMerMsg(String merMsg) {
		this.merMsg = merMsg;
	}

	private String productNameId;//产品名称id
	private String merMsg;//商家留言

	public Double getEconomizePrice() {
		return economizePrice;
	}

	public void setEconomizePrice(Double economizePrice) {
		this.economizePrice = economizePrice;
	}

	public String getDiscountStr() {
		return discountStr;
	}

	public void setDiscountStr(String discountStr) {
		this.discountStr = discountStr;
	}

	public Double getProductOriginalPrice() {
		return productOriginalPrice;
	}

	public void setProductOriginalPrice(Double productOriginalPrice) {
		this.productOriginalPrice = productOriginalPrice;
	}

	public Double getProductDiscountRate() {
		return productDiscountRate;
	}

	public void setProductDiscountRate(Double productDiscountRate) {
		this.productDiscountRate = productDiscountRate;
	}

	/**
	 * Boxed Doubles stay null until set, unlike the primitive price fields that default to 0, so
	 * callers that unbox them must check for null.
	 */
	private Double economizePrice;//预计省
	private String discountStr;//预计折扣 如： 6折
	private Double productOriginalPrice;//原价
	private Double productDiscountRate;//折扣率
	private String shoppingCarId; //购物车id

	public String getShoppingCarId() {
		return shoppingCarId;
	}

	public void setShoppingCarId(String shoppingCarId) {
		this.shoppingCarId = shoppingCarId;
	}

	public String getProductPriceUnit() {
		return productPriceUnit;
	}

	public void setProductPriceUnit(String productPriceUnit) {
		this.productPriceUnit = productPriceUnit;
	}

	/**
	 * Defaults to 1 when the setter is never called.
	 */
	private int wholeSalesType = 1; // 商品销售类型


	public int getWholeSalesType() {
		return wholeSalesType;
	}

	public void setWholeSalesType(int wholeSalesType) {
		this.wholeSalesType = wholeSalesType;
	}

	public double getProductDeposit() {
		return productDeposit;
	}

	public void setProductDeposit(double productDeposit) {
		this.productDeposit = productDeposit;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public double getMinPlaceOrderValue() {
		// Floors the value at 0.01: an unset field (0) or a negative value gives 0.01, while 0.5
		// stays 0.5. The minimum order quantity therefore never reads as zero.
		return (minPlaceOrderValue < 0.01) ? 0.01 : minPlaceOrderValue;
	}

	public void setMinPlaceOrderValue(double minPlaceOrderValue) {
		this.minPlaceOrderValue = minPlaceOrderValue;
	}

	/**
	 * isCheckCityId and getCheckCityId both return the same field.
	 */
	public boolean isCheckCityId() {
		return checkCityId;
	}

	private double minPlaceOrderValue; // 最小起定量

	public boolean isSelect() { // true是选中
		// A value such as 2 written through setIsSelected reads as unselected here. setSelect only
		// ever writes 1 or 0.
		return isSelected == 1;
	}

	public void setSelect(boolean isSelect) {
		if (isSelect) {
			this.isSelected = 1;
		} else {
			this.isSelected = 0;
		}

	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	public double getProductTotalPrice() {
		return productTotalPrice;
	}

	public void setProductTotalPrice(double productTotalPrice) {
		this.productTotalPrice = productTotalPrice;
	}

	public double getProductUnitPrice() {
		return productUnitPrice;
	}

	public void setProductUnitPrice(double productUnitPrice) {
		this.productUnitPrice = productUnitPrice;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	/**
	 * Returns the String field typed as Object.
	 */
	public Object getPickupId() {
		return pickupId;
	}

	public void setPickupId(String pickupId) {
		this.pickupId = pickupId;
	}

	public String getProductExpressFee() {
		return productExpressFee;
	}

	public void setProductExpressFee(String productExpressFee) {
		this.productExpressFee = productExpressFee;
	}

	public String getImgTag() {
		return imgTag;
	}

	public void setImgTag(String imgTag) {
		this.imgTag = imgTag;
	}

	public double getProductCount() {
		return productCount;
	}

	public void setProductCount(double productCount) {
		this.productCount = productCount;
	}

	public String getProductChargeUnit() {
		// A null unit becomes "" so callers can concatenate it. getSalePriceUnit reads the field
		// directly and does its own checks.
		return productChargeUnit == null ? "" : productChargeUnit;
	}

	public void setProductChargeUnit(String productChargeUnit) {
		this.productChargeUnit = productChargeUnit;
	}

	public Object getDistributionId() {
		return distributionId;
	}

	public void setDistributionId(Object distributionId) {
		this.distributionId = distributionId;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public int getWholeSaleMarketId() {
		return wholeSaleMarketId;
	}

	public void setWholeSaleMarketId(int wholeSaleMarketId) {
		this.wholeSaleMarketId = wholeSaleMarketId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Object getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Object isDisabled) {
		this.isDisabled = isDisabled;
	}

	public String getSalesType() {
		return salesType;
	}

	public void setSalesType(String salesType) {
		this.salesType = salesType;
	}

	public String getProductVarietyTitle() {
		return productVarietyTitle;
	}

	public void setProductVarietyTitle(String productVarietyTitle) {
		this.productVarietyTitle = productVarietyTitle;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductIdPlus(){
		// Appends "|" plus promotionItemId only when it is non-null and non-empty. Example:
		// productId "G7" with "P9" gives "G7|P9", and with "" or null gives "G7".
		if(promotionItemId!=null && !"".equals(promotionItemId))
			return productId+"|"+promotionItemId;
		else
			return productId;
	}


	public void setProductId(String productId) {
		this.productId = productId;
	}

	public boolean getCheckCityId() {
		return checkCityId;
	}

	public void setCheckCityId(boolean checkCityId) {
		this.checkCityId = checkCityId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getProductPackageSize() {
		return productPackageSize;
	}

	public void setProductPackageSize(String productPackageSize) {
		this.productPackageSize = productPackageSize;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	public Object getProductCode() {
		return productCode;
	}

	public void setProductCode(Object productCode) {
		this.productCode = productCode;
	}

	public Object getPickupAddress() {
		return pickupAddress;
	}

	public void setPickupAddress(Object pickupAddress) {
		this.pickupAddress = pickupAddress;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Object getDistributionTitle() {
		return distributionTitle;
	}

	public void setDistributionTitle(Object distributionTitle) {
		this.distributionTitle = distributionTitle;
	}

	public String getWholeSaleMarketName() {
		return wholeSaleMarketName;
	}

	public void setWholeSaleMarketName(String wholeSaleMarketName) {
		this.wholeSaleMarketName = wholeSaleMarketName;
	}

	public double getMaxPlaceOrderValue() {
		return maxPlaceOrderValue;
	}

	public void setMaxPlaceOrderValue(double maxPlaceOrderValue) {
		this.maxPlaceOrderValue = maxPlaceOrderValue;
	}

	private double maxPlaceOrderValue; // 最大起定量

	/**
	 * Raw int form of the selection flag. The setter accepts any int, but isSelect treats only 1
	 * as selected.
	 */
	public int getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * 店铺全选前保存的选中状态
	 */
	public boolean isSelectStored() {
		return isSelectStored;
	}

	public void setSelectStored(boolean selectStored) {
		isSelectStored = selectStored;
	}

	/**
	 * Holds the flag saved by storedSelect. It is false until storedSelect or setSelectStored
	 * runs.
	 */
	private boolean isSelectStored;
	private float incr;// 递增值

	public float getIncr() {
		return incr;
	}

	public void setIncr(float incr) {
		this.incr = incr;
	}

	//现价及计价单位
	public String getSalePriceUnit() {
		// The double is concatenated directly, so 12.5 gives "12.5元" and 12 gives "12.0元".
		String salePriceUnit = this.productUnitPrice+"元";
		// The unit is appended only when it is non-null, non-empty and not the literal text
		// "null", for example "12.5元/斤". Otherwise only the price with 元 is returned.
		if(productChargeUnit!=null && !"".equals(productChargeUnit) && !"null".equals(productChargeUnit)){
			salePriceUnit = salePriceUnit+"/"+productChargeUnit;
		}
		return salePriceUnit;
	}

	/**
	 * 店铺全选
	 */
	public void storedSelect() {
		// Copies the current selection before clearing it. The order matters: clearing first would
		// always save false. Calling this twice before releaseSelect overwrites the saved state
		// with false.
		isSelectStored = isSelect();
		setSelect(false);
	}

	/**
	 * 释放全选
	 */
	public void releaseSelect() {
		// Restores the state saved by storedSelect. Example: selected, then storedSelect
		// (unselected), then releaseSelect (selected again). Without a prior storedSelect,
		// isSelectStored is still false and the item ends up deselected.
		setSelect(isSelectStored);
	}

}
