package com.daldalor.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * Object exposed to the home page's activity window (a WebView in a dialog) as "JsBridge". The
 * page calls JsBridge.closeHomeDialogAct() to close that window.
 */
public class JsBridge {

    /**
     * The host of the activity window.
     */
    public interface homeActJsCallback {
        void closeHomeDialogAct();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private homeActJsCallback homeActJsCallback;

    public void setHomeActJsCallback(homeActJsCallback callback) {
        this.homeActJsCallback = callback;
    }

    /**
     * Called by the page on the WebView's JavaScript thread; the host is told on the main thread.
     */
    @JavascriptInterface
    public void closeHomeDialogAct() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (homeActJsCallback != null) {
                    homeActJsCallback.closeHomeDialogAct();
                }
            }
        });
    }
}
