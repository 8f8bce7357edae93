package com.daldalor.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The WebViewClient a BridgeWebView needs: it takes the bridge's yy:// URLs away from navigation
 * and hands them to the view, and puts the bridge into each page when it has loaded. Subclasses
 * that override shouldOverrideUrlLoading must call super for the URLs they don't handle
 * themselves, and overrides of onPageStarted/onPageFinished must call super.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(BridgeWebView.RETURN_DATA)) {
            webView.handlerReturnData(decode(url));
            return true;
        }
        if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onPageStarting();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onPageLoaded();
    }

    /**
     * URL-decodes the page's data. A '+' is kept as a plus (the page encodes with
     * encodeURIComponent, which never writes '+' for a space) and a '%' not followed by two hex
     * digits is kept as is.
     */
    static String decode(String url) {
        String safe = url.replaceAll("%(?![0-9a-fA-F]{2})", "%25").replace("+", "%2B");
        try {
            return URLDecoder.decode(safe, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }
}
