/*
 * Pairs a sale type, kept as a string, with its name; both fields are null until set.
 */
package com.daldalor.bean;

/**
 * A sale type (in stock, presale).
 */
public class SaleTypes {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
