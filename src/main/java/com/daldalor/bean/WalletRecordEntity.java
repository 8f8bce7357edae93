/*
 * Holds one wallet record as two strings, a time and a used value, read and written through plain
 * getters and setters.
 */
package com.daldalor.bean;

/**
 * A use of the wallet.
 */
public class WalletRecordEntity {
    private String time;
    private String used;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
