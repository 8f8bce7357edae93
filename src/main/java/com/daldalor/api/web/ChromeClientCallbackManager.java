package com.daldalor.api.web;

import android.webkit.WebView;

/**
 * Holds the page callbacks that AgentWeb's WebChromeClient reports to.
 */
public class ChromeClientCallbackManager {

    /**
     * Told the title of each page the WebView loads.
     */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }

    private ReceivedTitleCallback receivedTitleCallback;

    public ReceivedTitleCallback getReceivedTitleCallback() {
        return receivedTitleCallback;
    }

    public void setReceivedTitleCallback(ReceivedTitleCallback receivedTitleCallback) {
        this.receivedTitleCallback = receivedTitleCallback;
    }
}
