/*
 * Holds one city as a code, a display name and a picker flag, through plain getters and setters
 * that store values as given; select starts false and nothing here sets it.
 */
package com.daldalor.bean;

/**
 * An open city.
 */
public class HomeCity {
    private String code;
    private String name;
    /** Marked in the city picker (client side). */
    private boolean select;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
