package com.daldalor.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldalor.api.utils.L;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Holds the push alias of this install: the buyer's phone, so that pushes can be addressed to
 * the buyer. The alias is kept in the preferences together with the push registration id it
 * was given for; a new alias replaces the old one. init(Context) runs in BaseApplication.onCreate.
 */
public class MessageCentre {

    private static final String TAG = "MessageCentre";
    private static final String PREFERENCES = "message_centre";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static MessageCentre instance;

    private final Context context;

    private MessageCentre(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Context context) {
        instance = new MessageCentre(context);
    }

    /**
     * Made from the application when init has not run yet.
     */
    public static synchronized MessageCentre getInstance() {
        if (instance == null) {
            init(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * Sets the alias of this install. The same alias again, or an empty one, changes nothing.
     */
    public void sendAlias(final String alias) {
        if (alias == null || "".equals(alias)) {
            return;
        }
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        final String registrationId = JPushInterface.getRegistrationID(context);
        if (alias.equals(preferences.getString(KEY_ALIAS, null))
                && String.valueOf(registrationId).equals(preferences.getString(KEY_REGISTRATION_ID, null))) {
            return;
        }
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String resultAlias, Set<String> tags) {
                if (responseCode != 0) {
                    L.i(TAG, "alias " + alias + " not set, code " + responseCode);
                    return;
                }
                preferences.edit()
                        .putString(KEY_ALIAS, alias)
                        .putString(KEY_REGISTRATION_ID, String.valueOf(registrationId))
                        .apply();
                L.i(TAG, "alias " + alias + " for registration id " + registrationId);
            }
        });
    }
}
