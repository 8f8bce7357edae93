/*
 * Holds the result of placing an order: a batch number and a type as strings, plus a flag read
 * through isShowCashFlag. The setters store values unchecked, and unset fields read null or false.
 */
package com.daldalor.bean;

/**
 * The answer to placing an order.
 */
public class CreateOrderBean {
    private String batchNo;
    private String type;
    private boolean showCashFlag;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowCashFlag() {
        return showCashFlag;
    }

    public void setShowCashFlag(boolean showCashFlag) {
        this.showCashFlag = showCashFlag;
    }
}
