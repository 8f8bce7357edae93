// Stand-in for the Baidu map SDK (a map search service that can't be reached here): the address of
// a point and the places around it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class ReverseGeoCodeResult {

    /** The address parts; all null for a point outside the covered area. */
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    private final AddressComponent addressDetail;
    private final String businessCircle;
    private final List<PoiInfo> poiList;

    ReverseGeoCodeResult(AddressComponent addressDetail, String businessCircle, List<PoiInfo> poiList) {
        this.addressDetail = addressDetail;
        this.businessCircle = businessCircle;
        this.poiList = poiList;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    /** The business area the point lies in, or null. */
    public String getBusinessCircle() {
        return businessCircle;
    }

    /** The places around the point, nearest first; empty outside the covered area. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
