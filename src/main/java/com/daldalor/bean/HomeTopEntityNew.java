/*
 * Holds a city's code and name as two independent strings with plain getters and setters; nothing
 * checks that they match.
 */
package com.daldalor.bean;

/**
 * The city the home page answers for.
 */
public class HomeTopEntityNew {
    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
