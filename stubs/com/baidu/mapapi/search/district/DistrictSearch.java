// Stand-in for the Baidu map SDK (a map search service that can't be reached here): finds the centre
// of a city or district as the mean point of its places in the stub's place list, and answers on
// the main looper, as the service's reply would arrive, to the listener set by then.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubPlaces;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DistrictSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    private OnGetDistricSearchResultListener listener;

    private DistrictSearch() {
    }

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when the option names no city; then no answer comes. */
    public boolean searchDistrict(DistrictSearchOption option) {
        if (option == null || option.cityName == null) {
            return false;
        }
        List<StubPlaces.Place> places = StubPlaces.inCity(option.cityName, option.districtName);
        LatLng centre = null;
        if (!places.isEmpty()) {
            double lat = 0, lng = 0;
            for (StubPlaces.Place p : places) {
                lat += p.latitude;
                lng += p.longitude;
            }
            centre = new LatLng(lat / places.size(), lng / places.size());
        }
        final DistrictResult result = new DistrictResult(centre);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetDistrictResult(result);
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
