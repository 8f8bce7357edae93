/*
 * Holds two independent strings, format1 and format2, each with a plain getter and setter; both
 * start null and neither is derived from the other.
 */
package com.daldalor.bean;

public class DeliveryTime {
    private String format1;
    private String format2;

    public String getFormat2() {
        return format2;
    }

    public void setFormat2(String format2) {
        this.format2 = format2;
    }

    public String getFormat1() {
        return format1;
    }

    public void setFormat1(String format1) {
        this.format1 = format1;
    }
}
