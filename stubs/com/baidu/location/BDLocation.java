// Stand-in for the Baidu location SDK (a device service that can't run here): one location report,
// with the getters the app reads. LocationClient fills it.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType;
    double latitude;
    double longitude;
    float radius;
    float direction;
    String province;
    String city;
    String cityCode;
    boolean hasAddr;
    List<Poi> poiList = new ArrayList<>();

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees, clockwise from north. */
    public float getDirection() {
        return direction;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** True when the report carries an address (province, city). */
    public boolean hasAddr() {
        return hasAddr;
    }

    /** Places near the location; empty unless the option asked for them. */
    public List<Poi> getPoiList() {
        return poiList;
    }
}
