package com.daldalor.bean;

/**
 * A delivery address: the receiver, the four-level area (province, city, district, street) and the
 * detail line.
 */
public class Address {
    private String id;
    private String name;
    private String phone;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String streetId;
    private String street;
    /** Street (fourth level) code as addressSave takes it. */
    private String addressFourId;
    /** Street (fourth level) name as addressSave takes it. */
    private String addressFour;
    /** The detail line typed by the buyer. */
    private String address;
    /** The place picked on the map. */
    private String addressOnMap;
    private String postcode;
    private String lat;
    private String lng;
    /** Area and detail line in one, as the order page shows it. */
    private String addressStr;
    /** The line shown in the city picker. */
    private String detailAddressStr;
    /** Marked in the city picker (client side). */
    private boolean select;
    /** Marked in the address list (client side). */
    private boolean haveSelect;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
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

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getStreetId() {
        return streetId;
    }

    public void setStreetId(String streetId) {
        this.streetId = streetId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddressFourId() {
        return addressFourId;
    }

    public void setAddressFourId(String addressFourId) {
        this.addressFourId = addressFourId;
    }

    public String getAddressFour() {
        return addressFour;
    }

    public void setAddressFour(String addressFour) {
        this.addressFour = addressFour;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressOnMap() {
        return addressOnMap;
    }

    public void setAddressOnMap(String addressOnMap) {
        this.addressOnMap = addressOnMap;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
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

    public void setAddressStr(String addressStr) {
        this.addressStr = addressStr;
    }

    public void setDetailAddressStr(String detailAddressStr) {
        this.detailAddressStr = detailAddressStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isHaveSelect() {
        return haveSelect;
    }

    public void setHaveSelect(boolean haveSelect) {
        this.haveSelect = haveSelect;
    }

    /**
     * The whole address in one line. When the server sends no addressStr, it is made from the
     * area names and the detail line.
     */
    public String getAddressStr() {
        if (addressStr != null && !"".equals(addressStr)) {
            return addressStr;
        }
        StringBuilder sb = new StringBuilder();
        String streetName = street != null ? street : addressFour;
        for (String part : new String[]{provinceName, cityName, districtName, streetName}) {
            if (part != null) {
                sb.append(part);
            }
        }
        if (address != null) {
            sb.append(address);
        }
        return sb.toString();
    }

    /**
     * The line the city picker shows; falls back to getAddressStr().
     */
    public String getDetailAddressStr() {
        if (detailAddressStr != null && !"".equals(detailAddressStr)) {
            return detailAddressStr;
        }
        return getAddressStr();
    }
}
