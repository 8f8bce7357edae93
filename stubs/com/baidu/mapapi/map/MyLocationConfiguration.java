// Stand-in for the Baidu map SDK (a map renderer that can't run here): how the my-location layer
// is drawn; kept as given.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    /** The marker icon; null for the default one. */
    public final Bitmap customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Bitmap customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
