/*
 * Reports the outcome of an order as a success flag plus four money amounts kept as text, with a
 * getter and setter for each and no arithmetic of its own.
 */
package com.daldalor.bean;

public class OrderSuccess {
    /**
     * The amounts are strings, so checking whether the wallet and online parts add up to the total
     * needs parsing first.
     */
    private String payAllMoney;
    private String unPayMoney;
    private String payWalletMoney;
    private String payOnlineMoney;
    private boolean success;

    public String getPayAllMoney() {
        return payAllMoney;
    }

    public void setPayAllMoney(String payAllMoney) {
        this.payAllMoney = payAllMoney;
    }

    public String getUnPayMoney() {
        return unPayMoney;
    }

    public void setUnPayMoney(String unPayMoney) {
        this.unPayMoney = unPayMoney;
    }

    public String getPayWalletMoney() {
        return payWalletMoney;
    }

    public void setPayWalletMoney(String payWalletMoney) {
        this.payWalletMoney = payWalletMoney;
    }

    public String getPayOnlineMoney() {
        return payOnlineMoney;
    }

    public void setPayOnlineMoney(String payOnlineMoney) {
        this.payOnlineMoney = payOnlineMoney;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
