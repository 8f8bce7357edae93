// Stand-in for the JPush push SDK (a push service that can't be reached here): only the calls that
// BaseApplication makes; they do nothing, and no registration id is ever issued.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No push registration happens here, so the id is empty. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
