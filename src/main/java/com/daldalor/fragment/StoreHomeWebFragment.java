/*
 * Shows a web store home page inside a fragment, wrapped in a pull-to-refresh frame. onViewCreated
 * builds an AgentWeb view in the v_group container and loads the address from getUrl, which is the
 * URL_KEY argument or a built-in default. The WebViewClient turns links on a custom click scheme
 * into native screens. It also stores the live WebView in webView on every page start, so
 * pull-to-refresh and evaluateJs do nothing until a first page begins loading. Lifecycle and key
 * calls go to AgentWeb, and JsBridge replies to page requests by posting JSBridgeCallback scripts
 * through mHandler.
 */
package com.daldalor.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.IntenetUtil;
import com.daldalor.api.web.AgentWeb;
import com.daldalor.api.web.ChromeClientCallbackManager;
import com.daldalor.api.web.WebDefaultSettingsManager;
import com.daldalor.api.web.WebSettings;
import com.daldalor.constant.Constant;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Map;

public class StoreHomeWebFragment extends Fragment implements FragmentKeyDown {
    public final static String URL_KEY = "url_key";
    protected AgentWeb mAgentWeb;
    private PtrFrameLayout ptrFrameLayout;
    WebView webView;
    /**
     * Both methods depend on webView, which stays null until onPageStarted first fires, so before
     * that the frame refuses to start a refresh.
     */
    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            if (null != webView) {
                // Allows a refresh only when the web content is scrolled to its top, judged by the
                // library's default check against the WebView rather than the content view passed
                // in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            } else {
                return false;
            }
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (null != webView) {
                // Reloads the starting address from getUrl, not the page on screen, so a refresh
                // after navigating returns to the home page.
                webView.loadUrl(getUrl());
            }
            // Ends the indicator at once instead of waiting for the reload; onPageFinished also
            // ends it.
            ptrFrameLayout.refreshComplete();
        }
    };

    /**
     * A null bundle leaves the fragment without arguments, and getUrl then falls back to its
     * default address.
     */
    public static StoreHomeWebFragment getInstance(Bundle bundle) {

        StoreHomeWebFragment fragment = new StoreHomeWebFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.daldalor.R.layout.fragment_dc_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("just begin", "storeHomeFragment");
        View v = view.findViewById(com.daldalor.R.id.v_group);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(com.daldalor.R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        // Fills the v_group container (-1 is MATCH_PARENT for width and height) and sets a
        // progress indicator of height 2, the shared default settings, this fragment's
        // WebViewClient and title callback, and strict security, then starts loading getUrl. Every
        // later lifecycle, key and activity-result callback uses mAgentWeb, so it must be assigned
        // here before they run.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) v, new LinearLayout.LayoutParams(-1, -1))
                .setIndicatorColorWithHeight(-1, 2)
                .setWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setReceivedTitleCallback(mCallback)//设置 Web 页面的 title 回调
                .setSecurityType(AgentWeb.SecurityType.strict)
                .createAgentWeb()
                .ready()
                .go(getUrl());

        // initView starts with the navigator in its home-page state, GONE.
        initView(view);
    }

    public WebSettings getSettings() {
        return WebDefaultSettingsManager.getInstance();
    }

    /**
     * Returns the URL_KEY argument, or the built-in default when there are no arguments or the
     * string is null or empty; onPageStarted compares each loaded address against this value.
     */
    public String getUrl() {
        Bundle args = getArguments();
        String url = args != null ? args.getString(URL_KEY) : null;
        if (TextUtils.isEmpty(url)) {
            url = "http://www.daldalor.com";
        }
        return url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to AgentWeb so a file chooser opened by the page can receive the
        // picked file.
        mAgentWeb.uploadFileResult(requestCode, resultCode, data);
    }

    protected void initView(View view) {
        pageNavigator(View.GONE);
    }

    //初始化 ReceivedTitleCallback .
    protected ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    };

    @Override
    public void onResume() {
        // The web view resumes before the fragment's own onResume and pauses before its own
        // onPause.
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {

        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    //设置 WebViewClient
    protected WebViewClient mWebViewClient = new WebViewClient() {
        // Each matching branch starts a native screen and returns true, so the WebView does not
        // load the custom-scheme link; any other address gets the default handling.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("url", url);
            if (url != null && url.startsWith("epfreshbuyerclick://product")) {
                Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
                // The id and storeId query values pass on as strings and may be null.
                // serviceStoreId is converted only when present, and a non-numeric value makes
                // Integer.parseInt throw NumberFormatException.
                String id = Uri.parse(url).getQueryParameter("id");
                String serverId = Uri.parse(url).getQueryParameter("serviceStoreId");
                intent.putExtra("storeId", Uri.parse(url).getQueryParameter("storeId"));
                intent.putExtra("id", id);
                if (serverId != null) {
                    intent.putExtra("serviceStoreId", Integer.parseInt(serverId));
                }
                startActivity(intent);
                return true;
            } else if (url != null && url.startsWith("epfreshbuyerclick://promotionproduct")) {
                Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
                String id = Uri.parse(url).getQueryParameter("id");
                String serverId = Uri.parse(url).getQueryParameter("serviceStoreId");
                // The link's promotionid becomes the promotionItemId extra; for example, id=5 and
                // promotionid=9 open the detail screen with id "5" and promotionItemId "9".
                String acId = Uri.parse(url).getQueryParameter("promotionid");
                intent.putExtra("storeId", Uri.parse(url).getQueryParameter("storeId"));
                intent.putExtra("id", id);
                intent.putExtra("promotionItemId", acId);
                if (serverId != null) {
                    intent.putExtra("serviceStoreId", Integer.parseInt(serverId));
                }
                startActivity(intent);
                return true;
            } else if (url != null && url.startsWith("epfreshbuyerclick://store")) {
                Intent intent = new Intent(getActivity(), DcStoreActivity.class);
                // Forwards the hosting activity's own data extra; the link's query values are not
                // read for this branch.
                intent.putExtra("data", getActivity().getIntent().getStringExtra("data"));
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends any pull-to-refresh animation once a page finishes loading.
            ptrFrameLayout.refreshComplete();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Captures the WebView here because AgentWeb creates it and the layout does not
            // contain it.
            webView = view;
            Log.i("Info", "url:" + url + "   target:" + getUrl());
            // Exact string comparison: a redirect or an added trailing slash counts as a different
            // page, so the navigator is shown for it.
            if (url.equals(getUrl())) {
                pageNavigator(View.GONE);
            } else {
                pageNavigator(View.VISIBLE);
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Only logs the requested visibility (View.GONE is 8, View.VISIBLE is 0); no view changes.
     */
    private void pageNavigator(int tag) {
        Log.i("Info", "TAG:" + tag);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Returns whatever AgentWeb's handleKeyEvent reports, letting the web view consume keys
        // such as back.
        return mAgentWeb.handleKeyEvent(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        // Destroys the web view and drops the webView reference, so pull-to-refresh and evaluateJs
        // stop touching it after the view is gone.
        mAgentWeb.getWebLifeCycle().onDestroy();
        webView = null;
        super.onDestroyView();
    }

    /**
     * Runs script in the page, doing nothing when webView is null. Below API 19 it loads a
     * javascript: URL; otherwise it uses evaluateJavascript and ignores the result. A null js
     * throws at the second log line, before the null check.
     */
    @TargetApi(10)
    void evaluateJs(String js) {
        Log.e("just begin", "evaluateJscallHandler");
        Log.e("javascript", js.toString());
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 19) {
            webView.loadUrl("javascript:" + js);
        } else {
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * callbackId of the most recent bridge call, written by callHandler.
     */
    String h5Key = "";

    /**
     * Page script calls these methods on a WebView background thread, so work that touches the
     * WebView is posted to mHandler. Each reply calls the page's JSBridgeCallback with the
     * caller's callbackId and a Gson-serialised JSON object.
     */
    public class JsBridge {
        @JavascriptInterface
        public void callHandler(final String functionName, final String parames, final String callbackId) {
            Log.e("functionName:", functionName + "_____________________");
            Log.e("just begin", "JsBridgecallHandler");
            h5Key = callbackId;
            if ("loginData".equals(functionName)) {
                // Sends the device identifier and access token only when the current page's host
                // is in Constant.WEB_HOSTS. A null URL becomes the text "null", which parses to no
                // host.
                final Map hashMap = new ArrayMap();
                hashMap.put("clientIdentifierCode", AppUtils.getUniquePsuedoID());
                hashMap.put("token", ApplicationHelper.getInstance().getUser().getAccess_token());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && Arrays.asList(Constant.WEB_HOSTS).contains(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                            evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(hashMap) + "')");
                        }
                    }
                });
            }
            // Reports OS name, release, model and network state without any host check; for
            // callbackId 7 the script is JSBridgeCallback('7','{"os":"android",...}').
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
                final Map hashMap = new ArrayMap();
                // The map stays empty, so the reply carries {}.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(hashMap) + "')");
                    }
                });
            }
            // Each of these four names closes the hosting activity, and parames is not read for
            // them.
            if ("appCallBack".equals(functionName)) {
                getActivity().finish();
            }
            if ("commodityDetail".equals(functionName)) {
                getActivity().finish();
            }
            if ("openLink".equals(functionName)) {
                getActivity().finish();
            }
            if ("openList".equals(functionName)) {
                getActivity().finish();
            }
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment, and callHandler
     * posts its replies to it.
     */
    private Handler mHandler = new Handler();

}
