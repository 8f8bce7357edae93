/*
 * A node of the area tree holding its code, its name and children of the same type, so one root
 * object can carry every level.
 */
package com.daldalor.bean;

import java.util.ArrayList;

/**
 * A node of the area tree (province, city, district).
 */
public class CityAddressList {
    private String code;
    private String name;
    /**
     * Declared as ArrayList rather than List, so callers of the setter must pass that class; null
     * until set.
     */
    private ArrayList<CityAddressList> children;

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

    public ArrayList<CityAddressList> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<CityAddressList> children) {
        this.children = children;
    }
}
