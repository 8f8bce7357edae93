/*
 * The builder needs setAgentWebParent before createAgentWeb, and ready() or go(url) must follow
 * before the settings take effect. Page events come back through the inner ChromeClient, which
 * feeds the progress line and the title callback. The field filePathCallback is shared by three
 * paths: ChromeClient sets it when a page asks for files, uploadFileResult answers it, and
 * WebLifeCycle.onDestroy answers it with null. Because ChromeClient and WebLifeCycle are inner
 * classes, each one works on the WebView and pending callback of its own AgentWeb.
 */
package com.daldalor.api.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView set up for a fragment: AgentWeb.with(fragment) builds it into a parent view with a
 * thin progress line on top, applies the settings, the WebViewClient, the title callback and the
 * security type, and go(url) loads the first page. The fragment forwards its life cycle
 * (getWebLifeCycle), the back key (handleKeyEvent) and file chooser results (uploadFileResult).
 */
public class AgentWeb {

    /**
     * strict also forbids file:// pages to read other files or URLs.
     */
    public enum SecurityType {
        default_check, strict
    }

    /**
     * The file chooser activity is started with this code, and uploadFileResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_CODE_FILE_CHOOSER = 0x254;
    /**
     * Opaque ARGB colour used when the builder's indicator colour stays at -1.
     */
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF3EB049;

    private final Fragment fragment;
    private final WebView webView;
    private final WebLifeCycle webLifeCycle;
    /**
     * The page's pending file request. It is cleared once answered, so each request gets exactly
     * one answer.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public static AgentBuilderFragment with(Fragment fragment) {
        return new AgentBuilderFragment(fragment);
    }

    /**
     * Only the builder creates instances, after it has placed the WebView in its frame.
     */
    private AgentWeb(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
        this.webLifeCycle = new WebLifeCycle();
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /**
     * The back key goes back in the page history while there is one; returns whether it was used.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the result of the file chooser that a page opened back to the page.
     */
    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult turns the chooser result into the Uri array the page waits for; a result
        // that is not OK gives null.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so that a second result with the same code is ignored.
        filePathCallback = null;
    }

    /**
     * Passes the fragment's life cycle on to the WebView.
     */
    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            // resumeTimers acts on the JavaScript timers of every WebView in the process, not just
            // this one; onPause below does not pause them.
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            // A page still waiting on a file chooser gets null, which tells it the choice was
            // cancelled, before the WebView goes away.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            // destroy is meant for a WebView that is out of the view hierarchy, so loading stops
            // and the view is detached from its parent first.
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    private class ChromeClient extends WebChromeClient {
        private final IndicatorView indicator;
        private final ChromeClientCallbackManager callbackManager;

        ChromeClient(IndicatorView indicator, ChromeClientCallbackManager callbackManager) {
            this.indicator = indicator;
            this.callbackManager = callbackManager;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress runs from 0 to 100 during a page load; 100 hides the indicator.
            indicator.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The callback is read from the manager on each title rather than cached; with none
            // set, the title only gets the default handling.
            ChromeClientCallbackManager.ReceivedTitleCallback callback = callbackManager.getReceivedTitleCallback();
            if (callback != null) {
                callback.onReceivedTitle(view, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // A request that is still open is answered with null first, so at most one callback is
            // pending.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            // Stored before the activity starts, because the result can only be matched to the
            // callback through this field.
            filePathCallback = callback;
            try {
                // The intent comes from the page's FileChooserParams. Its result reaches the page
                // only if the fragment forwards onActivityResult to uploadFileResult.
                fragment.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            } catch (ActivityNotFoundException | IllegalStateException e) {
                // Returning false tells the WebView that no chooser is shown, so the dropped
                // callback must not be answered later.
                filePathCallback = null;
                return false;
            }
            return true;
        }
    }

    /**
     * The progress line over the page: filled to the loading progress, hidden when the page is
     * done.
     */
    private static class IndicatorView extends View {
        private final Paint paint = new Paint();
        private int progress;

        IndicatorView(Context context, int color) {
            super(context);
            paint.setColor(color);
        }

        void setProgress(int progress) {
            this.progress = progress;
            // For example, progress 40 shows the line filled to 40% of the width, and 100 hides
            // it.
            setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bar ends at width times progress over 100f; on a 1080px wide view at progress 25
            // it ends at 270px.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }
    }

    /**
     * Collects the settings for the AgentWeb of a fragment.
     */
    public static class AgentBuilderFragment {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        /**
         * -1 means no colour was chosen. Opaque white is also -1 as an int, so passing it gives
         * the default green as well.
         */
        private int indicatorColor = -1;
        private int indicatorHeightDp = 2;
        private WebSettings webSettings;
        private WebViewClient webViewClient;
        /**
         * One manager per builder, handed to the ChromeClient, so a title callback set on the
         * builder reaches the built WebView.
         */
        private final ChromeClientCallbackManager callbackManager = new ChromeClientCallbackManager();
        private SecurityType securityType = SecurityType.default_check;

        AgentBuilderFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public AgentBuilderFragment setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * Colour (-1 for the default green) and height in dp of the progress line.
         */
        public AgentBuilderFragment setIndicatorColorWithHeight(int color, int heightDp) {
            this.indicatorColor = color;
            this.indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilderFragment setWebSettings(WebSettings webSettings) {
            this.webSettings = webSettings;
            return this;
        }

        public AgentBuilderFragment setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentBuilderFragment setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            callbackManager.setReceivedTitleCallback(callback);
            return this;
        }

        public AgentBuilderFragment setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        /**
         * Builds the WebView and the progress line into the parent.
         */
        public PreAgentWeb createAgentWeb() {
            // The parent is the only setter without a default; every other field has one.
            if (parent == null) {
                throw new IllegalStateException("setAgentWebParent must be called before createAgentWeb");
            }
            Context context = parent.getContext();
            FrameLayout frame = new FrameLayout(context);
            WebView webView = new WebView(context);
            // The WebView and the indicator share a FrameLayout, and the indicator is added
            // second, so it draws over the top edge of the page.
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Converts dp to pixels with rounding. For example, the default 2dp at density 2.75
            // gives 5.5 + 0.5, which is 6px.
            int height = (int) (indicatorHeightDp * context.getResources().getDisplayMetrics().density + 0.5f);
            IndicatorView indicator = new IndicatorView(context, indicatorColor == -1 ? DEFAULT_INDICATOR_COLOR : indicatorColor);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Hidden until the first progress report arrives.
            indicator.setVisibility(View.GONE);
            if (layoutParams != null) {
                parent.addView(frame, layoutParams);
            } else {
                parent.addView(frame);
            }
            AgentWeb agentWeb = new AgentWeb(fragment, webView);
            // With no client given, a plain WebViewClient keeps links loading inside this WebView.
            webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
            // The ChromeClient is created on agentWeb, so it shares that instance's WebView,
            // fragment and filePathCallback.
            webView.setWebChromeClient(agentWeb.new ChromeClient(indicator, callbackManager));
            // Falls back to a fresh default settings object. The settings are chosen here but
            // applied only in ready().
            return new PreAgentWeb(agentWeb, webSettings != null ? webSettings : WebDefaultSettingsManager.getInstance(), securityType);
        }
    }

    /**
     * A built AgentWeb whose settings are applied by ready(); go(url) then loads the first page.
     */
    public static class PreAgentWeb {
        private final AgentWeb agentWeb;
        private final WebSettings webSettings;
        private final SecurityType securityType;
        private boolean ready;

        PreAgentWeb(AgentWeb agentWeb, WebSettings webSettings, SecurityType securityType) {
            this.agentWeb = agentWeb;
            this.webSettings = webSettings;
            this.securityType = securityType;
        }

        public PreAgentWeb ready() {
            // Guarded so the settings and bridge removal run once, whether ready() is called
            // directly, through go, or both.
            if (!ready) {
                WebView webView = agentWeb.webView;
                webSettings.toSetting(webView);
                // Bridges the platform adds on old versions, which pages could misuse.
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
                // Runs after toSetting, so strict overrides whatever the settings object chose for
                // file URLs.
                if (securityType == SecurityType.strict) {
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }
                ready = true;
            }
            return this;
        }

        public AgentWeb go(String url) {
            ready();
            // A null or empty URL applies the settings but loads nothing.
            if (!TextUtils.isEmpty(url)) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
