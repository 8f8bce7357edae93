package com.daldalor.api.permission;

/**
 * Answer of a HiPermission check.
 */
public interface PermissionCallback {

    /**
     * The request was closed before an answer (the screen went away).
     */
    void onClose();

    /**
     * Every permission asked for is granted (checks of several permissions).
     */
    void onFinish();

    /**
     * The permission is denied.
     */
    void onDeny(String permission, int position);

    /**
     * The permission is granted.
     */
    void onGuarantee(String permission, int position);
}
