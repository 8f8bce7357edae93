/*
 * Holds lists of cities and addresses with a result code and a version number, plus a static
 * lookup that returns the position of an address entry by its name.
 */
package com.daldalor.bean;

import java.util.ArrayList;

/**
 * 基础数据
 *
 */
public class City {

    private ArrayList<HomeCity> cityList;
    private int result;
    private ArrayList<CityAddressList> addressList;
    private int newVersion;


    public ArrayList<HomeCity> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<HomeCity> cityList) {
        this.cityList = cityList;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public ArrayList<CityAddressList> getAddressList() {
        return addressList;
    }

    public void setAddressList(ArrayList<CityAddressList> addressList) {
        this.addressList = addressList;
    }

    public int getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(int newVersion) {
        this.newVersion = newVersion;
    }

    /**
     * Scans in order and returns the first index whose getName() equals code, skipping null
     * entries and null names. No match gives -1, and a null list throws NullPointerException.
     * Example: names [a, b] with code b give 1.
     */
    public static int getIndex(ArrayList<CityAddressList> list, String code) {
        for (int i = 0; i < list.size(); i++) {
            CityAddressList cityAddressList = list.get(i);
            if (cityAddressList != null && cityAddressList.getName() != null && cityAddressList.getName().equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Leaves out cityList.
     */
    @Override
    public String toString() {
        return "City{" +
                "result=" + result +
                ", addressList=" + addressList +
                ", newVersion=" + newVersion +
                '}';
    }
}
