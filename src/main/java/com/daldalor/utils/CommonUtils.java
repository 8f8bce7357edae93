package com.daldalor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Small helpers shared by the store pages.
 */
public class CommonUtils {

    /**
     * Opens the dialer with the number filled in; the buyer still presses call. A context that is
     * not an activity starts the dialer in a new task. Nothing happens for an empty number or when
     * no dialer is installed.
     */
    public static void intoPhone(Context context, String phone) {
        if (context == null || phone == null || "".equals(phone.trim())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("CommonUtils", "no dialer for " + phone);
        }
    }
}
