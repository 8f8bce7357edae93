// Stand-in for the Baidu map SDK (a map renderer and map search service that can't run here): the
// start-up call; there is nothing to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
