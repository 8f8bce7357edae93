/*
 * Holds one jmt record linked to an order and an item, with amounts, status codes, applicant
 * details and dates, as mutable properties. Each getter and setter reads or writes its field
 * directly, with no validation, formatting or computed values. Many concepts appear twice, as an
 * int or String code beside a String title, or as a double beside a String amount, and nothing
 * keeps these pairs in step. No method is synchronized, and every field keeps its Java default
 * until a setter runs.
 */
package com.daldalor.bean;

public class OrderMinusEntity {


    /**
     * A String id, unlike the int ResultBean.id in OrderListBean; compare values with equals, not
     * ==.
     */
    private String id;
    private String jmtNo;
    /**
     * jmtType, jmtStatus and salesType are int codes that read 0 until set; each has a String
     * title with its own setter, so changing a code without its title leaves the two inconsistent.
     */
    private int jmtType;
    private String jmtTypeTitle;
    /**
     * A String code, unlike the int jmtType above, so it can be null and must be compared with
     * equals.
     */
    private String jmtSubType;
    private String jmtSubTypeTitle;
    private int jmtStatus;
    private String jmtStatusTitle;
    private int salesType;
    private String salesTypeTitle;
    private String productId;
    private String productCode;
    private String productTitle;
    /**
     * A double, so fractional counts are allowed; String.valueOf(2.0) gives "2.0", so display code
     * must format it. productCountTitle is a separate String that is not derived from this value.
     */
    private double productCount;
    private String productPackageSize;
    private String productImgUrl;
    /**
     * Text, while paidPrice and jmtPrice beside it are doubles; no conversion between them happens
     * here.
     */
    private String orderSumPrice;
    private double paidPrice;
    private double jmtPrice;
    /**
     * The three damages amounts are stored separately; the class never adds them up or checks them
     * against jmtPrice or paidPrice. As doubles they carry binary rounding, for example 1.1 + 2.2
     * gives 3.3000000000000003, so sums should be rounded before display or comparison.
     */
    private double distributionDamages;
    private double platformDamages;
    private double merDamages;
    private String productCountTitle;
    private String refundPriceTitle;
    private String jmtAppleReasonTypeTitle;
    private int jmtAppleReasonType;
    private String jmtApplyReasonDetails;
    private String jmtApplicantName;
    private String jmtApplicantPhone;
    /**
     * An int code with no title field of its own, unlike jmtAppleReasonType declared above.
     */
    private int jmtApplicantType;
    /**
     * Both dates are plain Strings; nothing here parses or orders them, so date comparisons need
     * parsing first.
     */
    private String jmtApplyDate;
    private String refundDate;
    /**
     * These four fields, plus orderId and jmtTotalPrice, are package-private. Other classes in
     * com.daldalor.bean can read and write them without the accessors.
     */
    String itemId;
    /**
     * Another int code that reads 0 until set, with no matching title field.
     */
    int jmtOperatorType;
    String jmtRefundStatusTitle;
    /**
     * jmtRefundStatus and its title follow the same code-and-title pattern; setting one leaves the
     * other as it was.
     */
    int jmtRefundStatus;
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    String orderId;

    /**
     * Returns the String total, which is independent of the double jmtPrice; neither value is
     * computed from the other.
     */
    public String getJmtTotalPrice() {
        return jmtTotalPrice;
    }

    public void setJmtTotalPrice(String jmtTotalPrice) {
        this.jmtTotalPrice = jmtTotalPrice;
    }

    public String getRefundPriceTitle() {
        return refundPriceTitle;
    }

    public void setRefundPriceTitle(String refundPriceTitle) {
        this.refundPriceTitle = refundPriceTitle;
    }

    String jmtTotalPrice;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }


    /**
     * A String amount alongside refundPriceTitle; the two are set separately and the class never
     * formats one into the other.
     */
    private String refundPrice;

    public String getRefundPrice() {
        return refundPrice;
    }

    public void setRefundPrice(String refundPrice) {
        this.refundPrice = refundPrice;
    }

    public int getJmtOperatorType() {
        return jmtOperatorType;
    }

    public void setJmtOperatorType(int jmtOperatorType) {
        this.jmtOperatorType = jmtOperatorType;
    }

    public String getJmtRefundStatusTitle() {
        return jmtRefundStatusTitle;
    }

    public void setJmtRefundStatusTitle(String jmtRefundStatusTitle) {
        this.jmtRefundStatusTitle = jmtRefundStatusTitle;
    }

    public int getJmtRefundStatus() {
        return jmtRefundStatus;
    }

    public void setJmtRefundStatus(int jmtRefundStatus) {
        this.jmtRefundStatus = jmtRefundStatus;
    }

    public String getJmtNo() {
        return jmtNo;
    }

    public void setJmtNo(String jmtNo) {
        this.jmtNo = jmtNo;
    }

    public int getJmtType() {
        return jmtType;
    }

    public void setJmtType(int jmtType) {
        this.jmtType = jmtType;
    }

    public String getJmtTypeTitle() {
        return jmtTypeTitle;
    }

    public void setJmtTypeTitle(String jmtTypeTitle) {
        this.jmtTypeTitle = jmtTypeTitle;
    }

    public String getJmtSubType() {
        return jmtSubType;
    }

    public void setJmtSubType(String jmtSubType) {
        this.jmtSubType = jmtSubType;
    }

    public String getJmtSubTypeTitle() {
        return jmtSubTypeTitle;
    }

    public void setJmtSubTypeTitle(String jmtSubTypeTitle) {
        this.jmtSubTypeTitle = jmtSubTypeTitle;
    }

    public int getJmtStatus() {
        return jmtStatus;
    }

    public void setJmtStatus(int jmtStatus) {
        this.jmtStatus = jmtStatus;
    }

    public String getJmtStatusTitle() {
        return jmtStatusTitle;
    }

    public void setJmtStatusTitle(String jmtStatusTitle) {
        this.jmtStatusTitle = jmtStatusTitle;
    }

    public int getSalesType() {
        return salesType;
    }

    public void setSalesType(int salesType) {
        this.salesType = salesType;
    }

    public String getSalesTypeTitle() {
        return salesTypeTitle;
    }

    public void setSalesTypeTitle(String salesTypeTitle) {
        this.salesTypeTitle = salesTypeTitle;
    }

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

    public double getProductCount() {
        return productCount;
    }

    public void setProductCount(double productCount) {
        this.productCount = productCount;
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

    public String getOrderSumPrice() {
        return orderSumPrice;
    }

    public void setOrderSumPrice(String orderSumPrice) {
        this.orderSumPrice = orderSumPrice;
    }

    public double getPaidPrice() {
        return paidPrice;
    }

    public void setPaidPrice(double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public double getJmtPrice() {
        return jmtPrice;
    }

    public void setJmtPrice(double jmtPrice) {
        this.jmtPrice = jmtPrice;
    }

    public double getDistributionDamages() {
        return distributionDamages;
    }

    public void setDistributionDamages(double distributionDamages) {
        this.distributionDamages = distributionDamages;
    }

    public double getPlatformDamages() {
        return platformDamages;
    }

    public void setPlatformDamages(double platformDamages) {
        this.platformDamages = platformDamages;
    }

    public double getMerDamages() {
        return merDamages;
    }

    public void setMerDamages(double merDamages) {
        this.merDamages = merDamages;
    }

    public String getProductCountTitle() {
        return productCountTitle;
    }

    public void setProductCountTitle(String productCountTitle) {
        this.productCountTitle = productCountTitle;
    }


    public int getJmtApplicantType() {
        return jmtApplicantType;
    }

    public void setJmtApplicantType(int jmtApplicantType) {
        this.jmtApplicantType = jmtApplicantType;
    }

    public String getJmtApplicantName() {
        return jmtApplicantName;
    }

    public void setJmtApplicantName(String jmtApplicantName) {
        this.jmtApplicantName = jmtApplicantName;
    }

    public String getJmtApplicantPhone() {
        return jmtApplicantPhone;
    }

    public void setJmtApplicantPhone(String jmtApplicantPhone) {
        this.jmtApplicantPhone = jmtApplicantPhone;
    }

    public String getJmtApplyDate() {
        return jmtApplyDate;
    }

    public void setJmtApplyDate(String jmtApplyDate) {
        this.jmtApplyDate = jmtApplyDate;
    }

    public int getJmtAppleReasonType() {
        return jmtAppleReasonType;
    }

    public void setJmtAppleReasonType(int jmtAppleReasonType) {
        this.jmtAppleReasonType = jmtAppleReasonType;
    }

    public String getJmtAppleReasonTypeTitle() {
        return jmtAppleReasonTypeTitle;
    }

    public void setJmtAppleReasonTypeTitle(String jmtAppleReasonTypeTitle) {
        this.jmtAppleReasonTypeTitle = jmtAppleReasonTypeTitle;
    }

    public String getJmtApplyReasonDetails() {
        return jmtApplyReasonDetails;
    }

    public void setJmtApplyReasonDetails(String jmtApplyReasonDetails) {
        this.jmtApplyReasonDetails = jmtApplyReasonDetails;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
