/*
 * Holds one tag's id, display name, colour text and a boldness flag, with setters that store
 * values unchecked; the same type fills the tag lists of other beans.
 */
package com.daldalor.bean;

/**
 * A tag shown on goods or stores.
 */
public class HomeCommTag {
    private String id;
    private String name;
    /** Text colour, e.g. "#ff5a00". */
    private String color;
    /**
     * False unless set.
     */
    private boolean noBold;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isNoBold() {
        return noBold;
    }

    public void setNoBold(boolean noBold) {
        this.noBold = noBold;
    }
}
