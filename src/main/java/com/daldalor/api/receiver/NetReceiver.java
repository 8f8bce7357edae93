/*
 * Turns connectivity broadcasts into a NetState and passes it to registered handlers. onReceive
 * drops any other action, maps the code from IntenetUtil.getNetworkState through getState, and
 * calls each handler in ehList with that single state. ehList is a static list that screens join
 * and leave themselves.
 */
package com.daldalor.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daldalor.api.utils.IntenetUtil;

import java.util.ArrayList;

/**
 * Connectivity-change receiver. Every screen in ehList (AppActivity adds itself while resumed)
 * is told the new state.
 */
public class NetReceiver extends BroadcastReceiver {

    public enum NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

    public interface NetEventHandle {
        void netState(NetState state);
    }

    /**
     * Handlers are held by strong reference and keep being notified until they remove themselves.
     */
    public static ArrayList<NetEventHandle> ehList = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetState state = getState(context);
        // A copy, so a handler may leave the list while it is told.
        for (NetEventHandle handle : new ArrayList<>(ehList)) {
            handle.netState(state);
        }
    }

    private static NetState getState(Context context) {
        switch (IntenetUtil.getNetworkState(context)) {
            case IntenetUtil.NETWORK_NONE:
                return NetState.NET_NO;
            case IntenetUtil.NETWORK_WIFI:
                return NetState.NET_WIFI;
            case IntenetUtil.NETWORK_2G:
                return NetState.NET_2G;
            case IntenetUtil.NETWORK_3G:
                return NetState.NET_3G;
            case IntenetUtil.NETWORK_4G:
                return NetState.NET_4G;
            // Any code other than the five listed maps to NET_UNKNOWN instead of failing.
            default:
                return NetState.NET_UNKNOWN;
        }
    }
}
