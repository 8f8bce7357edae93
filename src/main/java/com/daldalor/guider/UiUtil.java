package com.daldalor.guider;

import android.content.Context;

import com.daldalor.api.utils.LocalDisplay;

/**
 * Screen measures used when placing guide and tip windows.
 */
public class UiUtil {

    /**
     * Height of the system status bar in pixels (0 when the platform does not say).
     */
    public static int getStatusBarHeight(Context context) {
        return LocalDisplay.getStatusBarHeight(context);
    }
}
