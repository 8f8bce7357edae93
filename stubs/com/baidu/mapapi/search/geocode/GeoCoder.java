// Stand-in for the Baidu map SDK (a map search service that can't be reached here): reverse
// geocodes a point from the stub's place list (the address of the nearest place, the places of its
// city nearest first) and answers on the main looper, as the service's reply would arrive, to the
// listener set by then.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubPlaces;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when there is no point to look up or the coder was destroyed; then no answer comes. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        double lat = option.location.latitude, lng = option.location.longitude;
        StubPlaces.Place nearest = StubPlaces.nearest(lat, lng);
        ReverseGeoCodeResult.AddressComponent address = new ReverseGeoCodeResult.AddressComponent();
        String businessCircle = null;
        if (nearest != null) {
            address.province = nearest.province;
            address.city = nearest.city;
            address.district = nearest.district;
            address.street = nearest.street;
            businessCircle = nearest.businessCircle;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, businessCircle,
                StubPlaces.toPoiInfos(StubPlaces.around(lat, lng)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Drops answers still on their way. */
    public void destroy() {
        destroyed = true;
    }
}
