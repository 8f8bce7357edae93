package com.daldalor.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One Baidu location client for a screen. The screens register their listener in onStart, pick the
 * default option or the one in use, start the service once the location permission is held, and
 * unregister and stop it in onStop.
 */
public class LocationService {
    private final LocationClient client;
    private LocationClientOption option;

    public LocationService(Context context) {
        client = new LocationClient(context);
        setLocationOption(getDefaultLocationClientOption());
    }

    /**
     * Returns false for a null listener.
     */
    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unregisterLocationListener(listener);
        }
    }

    /**
     * The option applies from the next report on; a running service keeps running. Returns false
     * for a null option.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        this.option = option;
        client.setLocOption(option);
        return true;
    }

    /**
     * A new option asking for a precise fix with its address (province, city) and nearby places,
     * in the map's coordinates, reported once per start.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        return option;
    }

    /**
     * The option in use.
     */
    public LocationClientOption getOption() {
        return option;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
