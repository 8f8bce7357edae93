package com.daldalor.api.web;

import android.webkit.WebView;

/**
 * Applies a set of settings to the WebView that AgentWeb creates.
 */
public interface WebSettings {
    WebSettings toSetting(WebView webView);
}
