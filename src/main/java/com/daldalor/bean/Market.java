/*
 * Holds a market's id, full name and short name as three independent strings with plain getters
 * and setters; no field is checked or derived from another.
 */
package com.daldalor.bean;

/**
 * A wholesale market.
 */
public class Market {
    private String id;
    private String name;
    private String shortName;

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
