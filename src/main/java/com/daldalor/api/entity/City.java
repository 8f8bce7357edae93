package com.daldalor.api.entity;

import com.google.gson.Gson;

/**
 * The buyer's chosen city (and delivery address in it), kept by ApplicationHelper and stored as
 * Gson JSON like User. addressIdCache holds an address picked while switching area; it becomes
 * addressId only when the switch succeeds (syncAddressId).
 */
public class City {

    private String cityId;
    private String cityName;
    private String addressId;
    private String addressIdCache;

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

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAddressIdCache() {
        return addressIdCache;
    }

    public void setAddressIdCache(String addressIdCache) {
        this.addressIdCache = addressIdCache;
    }

    /**
     * Takes a pending addressIdCache as the address and clears it; without one the address stays.
     */
    public void syncAddressId() {
        if (addressIdCache != null && !"".equals(addressIdCache)) {
            addressId = addressIdCache;
        }
        addressIdCache = null;
    }

    /**
     * Produces plain Gson JSON; decrypt reads it back.
     */
    public String encrypt() {
        return new Gson().toJson(this);
    }

    /**
     * Null, empty or malformed JSON gives an empty City (no city chosen), never null, because
     * ApplicationHelper.getCity hands the result straight to its callers.
     */
    public static City decrypt(String json) {
        City city = null;
        try {
            city = new Gson().fromJson(json, City.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city != null ? city : new City();
    }

    @Override
    public String toString() {
        return encrypt();
    }
}
