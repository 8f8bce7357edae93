// Stand-in for the Baidu map SDK (a map renderer that can't run here): how the my-location layer
// would be drawn; nothing draws it here, so it is not kept.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Bitmap customMarker) {
    }
}
