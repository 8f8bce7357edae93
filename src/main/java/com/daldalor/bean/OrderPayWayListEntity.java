/*
 * Holds an order's payment state as plain properties: a title, amounts kept as strings, the
 * seconds left, wallet texts, an int type and a visibility flag. Getters and setters only store
 * and return values, with no checks and no link between fields. It implements Serializable, and
 * every field is a String, int or boolean, so the whole object can be written out with the
 * standard Java serialization.
 */
package com.daldalor.bean;

import java.io.Serializable;

/**
 * How an order is paid: the amounts, the wallet and the time left.
 */
public class OrderPayWayListEntity implements Serializable {
    private String title;
    /**
     * The amounts are strings, so any arithmetic needs the caller to parse them first; null or
     * non-numeric text is stored and returned unchanged.
     */
    private String payOnlineTotalValue;
    private String payOnlineValue;
    private String unPayValue;
    /**
     * Defaults to 0 until set, and the class itself never counts it down.
     */
    private int payRemainSeconds;
    private String payWallets;
    private int type;
    private String wallets;
    private String walletsTitle;
    /**
     * The int fields default to 0 and this flag to false when never set, while every String field
     * defaults to null.
     */
    private boolean walletsInVisible;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPayOnlineTotalValue() {
        return payOnlineTotalValue;
    }

    public void setPayOnlineTotalValue(String payOnlineTotalValue) {
        this.payOnlineTotalValue = payOnlineTotalValue;
    }

    public String getPayOnlineValue() {
        return payOnlineValue;
    }

    public void setPayOnlineValue(String payOnlineValue) {
        this.payOnlineValue = payOnlineValue;
    }

    public String getUnPayValue() {
        return unPayValue;
    }

    public void setUnPayValue(String unPayValue) {
        this.unPayValue = unPayValue;
    }

    public int getPayRemainSeconds() {
        return payRemainSeconds;
    }

    public void setPayRemainSeconds(int payRemainSeconds) {
        this.payRemainSeconds = payRemainSeconds;
    }

    public String getPayWallets() {
        return payWallets;
    }

    public void setPayWallets(String payWallets) {
        this.payWallets = payWallets;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWallets() {
        return wallets;
    }

    public void setWallets(String wallets) {
        this.wallets = wallets;
    }

    public String getWalletsTitle() {
        return walletsTitle;
    }

    public void setWalletsTitle(String walletsTitle) {
        this.walletsTitle = walletsTitle;
    }

    public boolean isWalletsInVisible() {
        return walletsInVisible;
    }

    public void setWalletsInVisible(boolean walletsInVisible) {
        this.walletsInVisible = walletsInVisible;
    }
}
