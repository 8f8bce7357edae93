// Stand-in for the Baidu map SDK (a map search service that can't be reached here): receives the
// answer of a DistrictSearch.
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {

    void onGetDistrictResult(DistrictResult result);
}
