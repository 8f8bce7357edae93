/*
 * Implements WebSettings for AgentWeb, which uses these defaults whenever the builder was given no
 * settings of its own. toSetting writes onto the WebView's platform settings and returns this
 * object for chaining.
 */
package com.daldalor.api.web;

import android.os.Build;
import android.webkit.WebView;

/**
 * The default WebView settings for app pages: JavaScript and DOM storage on, pages fitted to the
 * screen width, no zoom controls, UTF-8 text, normal HTTP caching.
 */
public class WebDefaultSettingsManager implements WebSettings {

    public static WebDefaultSettingsManager getInstance() {
        // Returns a new instance on each call; the class holds no state, so every instance applies
        // the same settings.
        return new WebDefaultSettingsManager();
    }

    protected WebDefaultSettingsManager() {
    }

    @Override
    public WebSettings toSetting(WebView webView) {
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        // A wide viewport with overview mode lets a page set its own width through a viewport tag,
        // and it opens zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        // Mixed content modes exist only from Lollipop on. Compatibility mode lets an HTTPS page
        // load some HTTP content, such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        return this;
    }
}
