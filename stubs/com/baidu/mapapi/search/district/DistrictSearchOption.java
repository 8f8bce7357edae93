// Stand-in for the Baidu map SDK (a map search service that can't be reached here): the city, and
// optionally the district, to look up.
package com.baidu.mapapi.search.district;

public class DistrictSearchOption {

    String cityName;
    String districtName;

    public DistrictSearchOption cityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public DistrictSearchOption districtName(String districtName) {
        this.districtName = districtName;
        return this;
    }
}
