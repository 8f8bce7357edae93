package com.daldalor.api.utils;

import android.os.Build;

import java.util.UUID;

/**
 * App-wide helpers.
 */
public class AppUtils {

    private static String psuedoId;

    /**
     * An id for this device that needs no permission: a UUID made from the device's build
     * properties (board, brand, device, maker, model, product ...). Devices of the same build give
     * the same id; it stays the same across installs. Sent as clientIdentifierCode and "cid".
     */
    public static String getUniquePsuedoID() {
        if (psuedoId == null) {
            String devIDShort = "35"
                    + (Build.BOARD == null ? 0 : Build.BOARD.length() % 10)
                    + (Build.BRAND == null ? 0 : Build.BRAND.length() % 10)
                    + (Build.DEVICE == null ? 0 : Build.DEVICE.length() % 10)
                    + (Build.DISPLAY == null ? 0 : Build.DISPLAY.length() % 10)
                    + (Build.HOST == null ? 0 : Build.HOST.length() % 10)
                    + (Build.ID == null ? 0 : Build.ID.length() % 10)
                    + (Build.MANUFACTURER == null ? 0 : Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL == null ? 0 : Build.MODEL.length() % 10)
                    + (Build.PRODUCT == null ? 0 : Build.PRODUCT.length() % 10)
                    + (Build.TAGS == null ? 0 : Build.TAGS.length() % 10)
                    + (Build.TYPE == null ? 0 : Build.TYPE.length() % 10)
                    + (Build.USER == null ? 0 : Build.USER.length() % 10);
            // Build.SERIAL needs a permission since Android 8, so the fingerprint stands in for it.
            String serial = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
            psuedoId = new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
        }
        return psuedoId;
    }
}
