// Stand-in for MMKV (the served AAR's native library can't load on the JVM): a small key-value
// store with the members the app uses, kept in the running application's SharedPreferences file
// "mmkv" (MMKV.initialize is never called by the app, so the store finds the application itself).
package com.tencent.mmkv;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The application's default store. */
    public static MMKV defaultMMKV() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("MMKV needs a running application");
        }
        return new MMKV(app.getSharedPreferences("mmkv", Context.MODE_PRIVATE));
    }

    /** The stored value, or null when there is none. */
    public String decodeString(String key) {
        return preferences.getString(key, null);
    }
}
