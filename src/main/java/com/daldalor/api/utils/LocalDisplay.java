package com.daldalor.api.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversions. init(Context) fills the fields (ApplicationHelper.init does
 * it); before that the density is taken as 1.
 */
public class LocalDisplay {

    /**
     * Screen width, in dp, that the layouts were designed for; designedDP2px scales to it.
     */
    private static final float DESIGNED_SCREEN_WIDTH_DP = 360;

    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_HEIGHT_PIXELS;
    public static float SCREEN_DENSITY = 1;
    public static int SCREEN_WIDTH_DP;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        SCREEN_HEIGHT_PIXELS = dm.heightPixels;
        SCREEN_DENSITY = dm.density;
        SCREEN_WIDTH_DP = (int) (SCREEN_WIDTH_PIXELS / dm.density);
    }

    public static int dp2px(float dp) {
        return (int) (dp * SCREEN_DENSITY + 0.5f);
    }

    /**
     * A size from the design (made for a 360dp wide screen) in pixels of this screen, so it takes
     * the same share of the width: on a 360dp screen it equals dp2px.
     */
    public static int designedDP2px(float designedDp) {
        if (SCREEN_WIDTH_DP > 0 && SCREEN_WIDTH_DP != DESIGNED_SCREEN_WIDTH_DP) {
            designedDp = designedDp * SCREEN_WIDTH_DP / DESIGNED_SCREEN_WIDTH_DP;
        }
        return dp2px(designedDp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
