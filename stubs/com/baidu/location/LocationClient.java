// Stand-in for the Baidu location SDK (a device service that can't run here): a client that, once
// started, reports one location to its registered listeners on the main looper, and one more on
// each requestLocation(). The location comes from system properties:
//   stub.location.lat, stub.location.lng  the point; its address is that of the nearest place of
//                                         StubPlaces;
//   stub.location.city                    the city; without a point, the point is the city's first
//                                         place (a city outside the list gives only its name);
//   neither                               the first place of StubPlaces (北京市朝阳区, 国贸商城);
//   stub.location.type                    the report's locType (default 61, a GPS fix); any type
//                                         other than 61, 66 or 161 is a failure without address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate(option);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Asks for one more report; ignored while stopped. */
    public void requestLocation() {
        if (started) {
            handler.post(report);
        }
    }

    /** Builds the report from the stub.location.* settings. */
    static BDLocation locate(LocationClientOption option) {
        BDLocation location = new BDLocation();
        location.locType = Integer.getInteger("stub.location.type", BDLocation.TypeGpsLocation);
        boolean fixed = location.locType == BDLocation.TypeGpsLocation
                || location.locType == BDLocation.TypeNetWorkLocation
                || location.locType == BDLocation.TypeOffLineLocation;
        if (!fixed) {
            return location;
        }
        String city = System.getProperty("stub.location.city");
        String lat = System.getProperty("stub.location.lat");
        String lng = System.getProperty("stub.location.lng");
        StubPlaces.Place place;
        if (lat != null && lng != null) {
            location.latitude = Double.parseDouble(lat);
            location.longitude = Double.parseDouble(lng);
            place = StubPlaces.nearest(location.latitude, location.longitude);
        } else {
            List<StubPlaces.Place> inCity = city != null ? StubPlaces.inCity(city, null) : StubPlaces.all();
            place = inCity.isEmpty() ? null : inCity.get(0);
            if (place != null) {
                location.latitude = place.latitude;
                location.longitude = place.longitude;
            }
        }
        location.radius = 30;
        if (!option.needAddress) {
            return location;
        }
        if (place != null) {
            location.province = place.province;
            location.city = place.city;
            location.cityCode = place.cityCode;
        }
        if (city != null && (place == null || !StubPlaces.sameName(city, place.city))) {
            // a city outside the place list: only its name is known
            location.province = city;
            location.city = city;
            location.cityCode = null;
        }
        location.hasAddr = location.city != null;
        if (option.needPoiList && place != null && StubPlaces.sameName(place.city, location.city)) {
            for (StubPlaces.Place p : StubPlaces.around(location.latitude, location.longitude)) {
                location.poiList.add(new Poi(p.name));
            }
        }
        return location;
    }
}
