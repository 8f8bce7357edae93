package com.daldalor.api.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

/**
 * Checks a runtime permission and asks the user for it when it is not granted yet, then calls
 * back: onGuarantee when granted (at once if it already was), onDeny when refused, onClose when
 * the screen went away before the answer. The question is asked through a fragment without a
 * view added to the calling FragmentActivity, which receives the answer.
 */
public class HiPermission {

    private static final String FRAGMENT_TAG = "com.daldalor.api.permission.HiPermission";

    private final Context mContext;

    private HiPermission(Context context) {
        mContext = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public void checkSinglePermission(String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGuarantee(permission, 0);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(mContext instanceof FragmentActivity)) {
            // Nobody can be asked: install-time permissions are final, and a context that is no
            // FragmentActivity has no screen to ask on.
            callback.onDeny(permission, 0);
            return;
        }
        FragmentManager manager = ((FragmentActivity) mContext).getSupportFragmentManager();
        if (manager.isStateSaved()) {
            callback.onClose();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(new String[]{permission}, RequestFragment.REQUEST_CODE);
    }

    /**
     * Asks for one permission and hands the answer to the callback, then removes itself.
     */
    public static class RequestFragment extends Fragment {

        static final int REQUEST_CODE = 0x4850;

        String permission;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Re-created by the system without a caller to answer: nothing left to do.
                remove();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            PermissionCallback cb = callback;
            callback = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cb.onGuarantee(permission, 0);
            } else {
                cb.onDeny(permission, 0);
            }
            remove();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (callback != null) {
                PermissionCallback cb = callback;
                callback = null;
                cb.onClose();
            }
        }

        private void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null && !manager.isStateSaved()) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
