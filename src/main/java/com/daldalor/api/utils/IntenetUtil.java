/*
 * Maps the active network, read through NetworkUtil.getActiveNetworkInfo, to one of six int codes.
 * It checks connectivity first, then the transport type, and for mobile links the radio subtype.
 */
package com.daldalor.api.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of connection, sent to web pages as "net".
 */
public class IntenetUtil {

    /**
     * NETWORK_MOBILE is 5, above NETWORK_4G, yet it is also the catch-all for unknown kinds, so
     * the codes do not rank speed.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    /**
     * One of the NETWORK_ constants: none, wifi, 2G/3G/4G by the mobile subtype, or
     * NETWORK_MOBILE for another mobile kind (5G included).
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        // A network that is present but still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any other transport, such as ethernet or bluetooth tethering, is reported as generic
        // mobile.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Example: the HSPA+ subtype (HSPAP) returns NETWORK_3G and LTE returns NETWORK_4G, while
        // an unlisted subtype such as NR or unknown falls to the default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE;
        }
    }
}
