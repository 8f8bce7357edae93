/*
 * Answers whether the device has a connected active network, and whether it is Wi-Fi or mobile, by
 * reading the ConnectivityManager of a given context. Each public check goes through
 * getActiveNetworkInfo. That helper yields null for a null context, a missing manager or no active
 * network, so the check then answers false.
 */
package com.daldalor.api.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldalor.api.helper.ApplicationHelper;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtil {

    /**
     * Same as isNetworkAvailable(Context) with the application; false before the application
     * has started.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(ApplicationHelper.getAppApplication());
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Being connected is not enough here: a connected mobile network answers false, just as
        // isMobile answers false on Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Package-private so all checks share one lookup path and one null rule.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
