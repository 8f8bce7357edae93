package com.daldalor.utils;

import android.content.Context;

import com.daldalor.api.utils.NetworkUtil;

/**
 * Connectivity check for the app module; the work is done by the base library's NetworkUtil.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected; false for a null context.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
