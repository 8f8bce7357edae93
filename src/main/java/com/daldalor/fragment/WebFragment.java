/*
 * Shows one web page in a plain WebView with a progress bar, using the url and storeId given to
 * the two-argument constructor; the no-argument constructor leaves both null. onViewCreated looks
 * up the views and calls webViewSetting, which enables JavaScript, exposes JsBridge as JSBridge
 * and installs a chrome client for progress and full-screen video. It then loads url. Page script
 * calls JsBridge.callHandler, which replies through evaluateJs via mHandler, opens native product
 * or web screens, or steps back in history.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.WebCommonActivity;
import com.daldalor.api.utils.IntenetUtil;
import com.daldalor.api.utils.JsonUtils;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.JsBridgeValue;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseApplication;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WebFragment extends Fragment {
    public final static String URL_KEY = "url_key";
    WebView webview;
    String url;
    private ProgressBar pb;
    private PtrFrameLayout ptrFrameLayout;
    String storeId;
    /**
     * checkCanDoRefresh returns false on both branches, so the frame never starts a
     * pull-to-refresh.
     */
    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            if (null != webview) {
                return false;
            } else {
                return false;
            }
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (null != webview && null != url && !"".equals(url)) {
                webview.loadUrl(url);
            }
            ptrFrameLayout.refreshComplete();
        }
    };

    public WebFragment() {

    }

    /**
     * The values live only in fields, not in the arguments bundle; the ValidFragment lint check is
     * suppressed for this constructor.
     */
    public WebFragment(String url, String storeId) {
        this.url = url;
        this.storeId = storeId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        webview = (WebView) view.findViewById(R.id.wv);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        // Shown before loading starts; onProgressChanged hides it when progress reaches 100.
        pb.setVisibility(View.VISIBLE);
        // Settings, the bridge and the chrome client must be in place before loadUrl, so the first
        // page already sees JSBridge and reports progress.
        webViewSetting();
        webview.loadUrl(url);
    }

    public void webViewSetting() {
        android.webkit.WebSettings webSetting = webview.getSettings();
        // Caching is off, so every load fetches from the network, and a null user agent string
        // keeps the WebView's default agent.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes a JsBridge instance to page script as the global object JSBridge.
        webview.addJavascriptInterface(new JsBridge(), "JSBridge");
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setPluginState(android.webkit.WebSettings.PluginState.ON);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSetting.setUserAgentString(null);
        webSetting.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
        //允许网页使用meta标签中的viewport标签的属性
        webSetting.setUseWideViewPort(true);
        WebChromeClient wvcc = new WebChromeClient() {
            private View myView = null;
            private CustomViewCallback myCallback = null;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. Only 100 hides the bar; any lower value shows it
                // again if hidden and sets it, so 40 shows the bar at 40.
                if (newProgress > 99) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Landscape is requested before the check. If a custom view is already shown, the new
            // request only hides the old one, clears the callback and returns, and the new view is
            // never added.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                //加载自定义view,用于web全屏播放视频等
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (myCallback != null) {
                    myCallback.onCustomViewHidden();
                    myCallback = null;
                    return;
                }
                // The full-screen view takes the webview's place in the same parent;
                // onHideCustomView reverses this swap.
                ViewGroup parent = (ViewGroup) webview.getParent();
                parent.removeView(webview);
                parent.addView(view);
                myView = view;
                myCallback = callback;
                getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            @Override
            public void onHideCustomView() {
                //加载web主界面,用于web退出全屏播放视频
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The view swap runs only while a custom view is shown: the page is told it was
                // hidden, the webview returns to the parent, and myView is cleared. Orientation
                // and window flags are reset in every case.
                if (myView != null) {
                    if (myCallback != null) {
                        myCallback.onCustomViewHidden();
                        myCallback = null;
                    }
                    ViewGroup parent = (ViewGroup) myView.getParent();
                    parent.removeView(myView);
                    parent.addView(webview);
                    myView = null;
                }
                WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                // Masks FLAG_FULLSCREEN out of the current window attributes, then also clears
                // FLAG_LAYOUT_NO_LIMITS.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().setAttributes(attrs);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        };
        webview.setWebChromeClient(wvcc);
    }

    /**
     * Opens WebCommonActivity with the link and title; a null or empty url does nothing.
     */
    void intoWebDetail(String url, String title) {
        if (null != url && !"".equals(url)) {
            Intent intent = new Intent(getContext(), WebCommonActivity.class);
            intent.putExtra(Constant.KEY_WEB_URL, url);
            intent.putExtra(Constant.KEY_WEB_TITLE, title);
            startActivity(intent);
        }
    }

    /**
     * Opens the product detail screen; a null or empty id does nothing, while promotionItemId may
     * be null.
     */
    void intoProductDetail(String id, String promotionItemId) {
        if (null != id && !"".equals(id)) {
            Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
            intent.putExtra("id", id + "");
            intent.putExtra("promotionItemId", promotionItemId);
            startActivity(intent);
        }
    }

    /**
     * Must run on the main thread after onViewCreated has set webview. Below API 19 it loads a
     * javascript: URL; otherwise it uses evaluateJavascript and ignores the result.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void evaluateJs(String js) {
        Log.e("javascript", js.toString());
        // evaluateJavascript is only available from API 19
        if (Build.VERSION.SDK_INT < 19) {
            webview.loadUrl("javascript:" + js);
        } else {
            webview.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * Page script calls these methods on a WebView background thread; replies that touch the
     * webview are posted to mHandler. Each reply invokes JSBridgeCallback with the caller's
     * callbackId.
     */
    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String functionName, String parames, final String callbackId) {
            Log.e("functionName:", functionName + "-" + parames + "-" + callbackId);
            h5Key = callbackId;
            if ("loginData".equals(functionName)) {
                final Map hashMap = new ArrayMap();
                // The client identifier and access token are sent only when the current page's
                // host is in Constant.WEB_HOSTS, checked on the main thread when the reply runs.
                hashMap.put("clientIdentifierCode", BaseApplication.getInstance().getClientIdentifierCode());
                hashMap.put("token", BaseApplication.getInstance().getCurrentUser().getAccess_token());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Arrays.asList(Constant.WEB_HOSTS).contains(Uri.parse(String.valueOf(webview.getUrl())).getHost())) {
                            evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(hashMap) + "')");
                        }
                    }
                });
            }
            // Reports OS name, release, model and network state without a host check.
            if ("deviceInfo".equals(functionName)) {
                final Map hashMap = new ArrayMap();
                hashMap.put("os", "android");
                hashMap.put("osVersion", Build.VERSION.RELEASE);
                hashMap.put("model", Build.MODEL);
                hashMap.put("net", IntenetUtil.getNetworkState(getContext()));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(hashMap) + "')");
                    }
                });
            }
            if ("getStoreInfo".equals(functionName)) {
                // The map stays empty, so the reply carries {}.
                final Map hashMap = new ArrayMap();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(hashMap) + "')");
                    }
                });
            }
            // Steps back one page when the history allows; on the first page nothing happens.
            if ("appCallBack".equals(functionName)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webview.canGoBack())
                            webview.goBack();
                    }
                });
            }
            if ("commodityDetail".equals(functionName)) {
                // parames is parsed into JsBridgeValue, and a null result, such as from a failed
                // parse, opens nothing.
                JsBridgeValue jv = JsonUtils.fromJson(parames, JsBridgeValue.class);
                if (null != jv) {
                    intoProductDetail(jv.getProductId(), jv.getPromotionItemId());
                }
            }
            // openLink and openList share the same handling, opening the link with its title.
            if ("openLink".equals(functionName) || "openList".equals(functionName)) {
                JsBridgeValue jv = JsonUtils.fromJson(parames, JsBridgeValue.class);
                if (null != jv) {
                    intoWebDetail(jv.getLink(), jv.getTitle());
                }
            }
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, so posted replies and
     * history steps run there.
     */
    private Handler mHandler = new Handler();

    /**
     * callbackId of the most recent bridge call, written at the start of callHandler.
     */
    String h5Key = "";

}
