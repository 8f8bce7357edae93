// Stand-in for the Baidu map SDK (a map search service that can't be reached here): the answer of a
// district search.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;

public class DistrictResult {

    private final LatLng centerPt;

    DistrictResult(LatLng centerPt) {
        this.centerPt = centerPt;
    }

    /** The centre of the city or district, or null when it is not known. */
    public LatLng getCenterPt() {
        return centerPt;
    }
}
