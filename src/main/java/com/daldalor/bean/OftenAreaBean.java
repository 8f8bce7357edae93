/*
 * Holds a background image URL and a boolean flag, each with a plain getter and setter.
 */
package com.daldalor.bean;

public class OftenAreaBean {

    private String bgUrl;
    private boolean changBg;
    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public boolean isChangBg() {
        return changBg;
    }

    public void setChangBg(boolean changBg) {
        this.changBg = changBg;
    }
}
