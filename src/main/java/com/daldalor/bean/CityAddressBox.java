/*
 * Models one row of the city picker as a tagged record: type selects which of the other fields the
 * row uses. The class holds every field for every kind and does not check that the ones matching
 * type are set.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A row of the city picker: 0 header, 1 delivery address, 2 location, 3 up to three cities.
 */
public class CityAddressBox {
    /**
     * Not checked against the four kinds; any int is stored, and the default is 0.
     */
    private int type;
    private Address address;
    private String location;
    private String province;
    private String cityId;
    private String cityName;
    /**
     * Cities for a type 3 row; the limit of three per row is not enforced here, so whoever builds
     * the rows must split a longer list across several.
     */
    private List<HomeCity> cityList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<HomeCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<HomeCity> cityList) {
        this.cityList = cityList;
    }
}
