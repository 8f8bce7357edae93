// Stand-in for the JPush push SDK (a push service that can't be reached here): only the calls that
// BaseApplication and MessageCentre make. No registration id is ever issued; an alias is reported
// set on the main looper, as the service's reply would arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** No push registration happens here, so the id is empty. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, Collections.<String>emptySet());
            }
        });
    }
}
