/*
 * Holds four lists of PopupAddressEntity choices, one per area level from province down to street.
 * Each list is stored and returned by reference, and any level stays null if its setter is not
 * called, so a caller that walks the levels in order has to check each one for null.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The four area levels of an address being edited, each a list to pick from.
 */
public class EditAddressEntity {
    private List<PopupAddressEntity> province;
    private List<PopupAddressEntity> city;
    private List<PopupAddressEntity> district;
    private List<PopupAddressEntity> street;

    public List<PopupAddressEntity> getProvince() {
        return province;
    }

    public void setProvince(List<PopupAddressEntity> province) {
        this.province = province;
    }

    public List<PopupAddressEntity> getCity() {
        return city;
    }

    public void setCity(List<PopupAddressEntity> city) {
        this.city = city;
    }

    public List<PopupAddressEntity> getDistrict() {
        return district;
    }

    public void setDistrict(List<PopupAddressEntity> district) {
        this.district = district;
    }

    public List<PopupAddressEntity> getStreet() {
        return street;
    }

    public void setStreet(List<PopupAddressEntity> street) {
        this.street = street;
    }
}
