// Stand-in for the Baidu map SDK (a map search service that can't be reached here): the answer of a
// search in a city.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    /** The places found, or null when nothing matched. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
