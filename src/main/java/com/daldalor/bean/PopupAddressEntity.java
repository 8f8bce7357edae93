/*
 * Holds an area's code and name with its latitude and longitude. The coordinates are strings, so a
 * caller must parse them before any numeric use. Each field is null until set, and no value is
 * validated.
 */
package com.daldalor.bean;

/**
 * An area (province, city, district or street) to pick.
 */
public class PopupAddressEntity {
    private String code;
    private String name;
    private String lat;
    private String lng;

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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
