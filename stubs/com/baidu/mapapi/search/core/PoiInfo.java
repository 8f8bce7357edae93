// Stand-in for the Baidu map SDK (a map search service that can't be reached here): one place of a
// search or reverse-geocoding answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public String postCode;
    public LatLng location;

    /** Kept from the SDK's parcelable form; there are no special contents. */
    public int describeContents() {
        return 0;
    }
}
