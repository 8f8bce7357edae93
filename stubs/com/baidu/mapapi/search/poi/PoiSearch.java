// Stand-in for the Baidu map SDK (a map search service that can't be reached here): searches the
// stub's place list for places of the city whose name or address holds the keyword, and answers on
// the main looper, as the service's reply would arrive, to the listener set by then.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubPlaces;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when the option lacks a city or keyword; then no answer comes. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.city == null || option.keyword == null) {
            return false;
        }
        List<PoiInfo> found = StubPlaces.toPoiInfos(StubPlaces.search(option.city, option.keyword));
        if (found.size() > option.pageCapacity) {
            found = found.subList(0, option.pageCapacity);
        }
        final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** Drops the answer of a search still on its way. */
    public void destroy() {
        destroyed = true;
    }
}
