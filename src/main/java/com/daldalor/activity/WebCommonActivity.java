package com.daldalor.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.IntenetUtil;
import com.daldalor.api.utils.JsonUtils;
import com.daldalor.api.utils.T;
import com.daldalor.basedialog.ShareDialog;
import com.daldalor.bean.JsBridgeValue;
import com.daldalor.bean.StoreDetail;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseApplication;
import com.daldalor.global.DataManager;
import com.daldalor.jsbridge.BridgeWebView;
import com.daldalor.jsbridge.BridgeWebViewClient;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.Map;

/**
 * 通用webview
 *
 */
public class WebCommonActivity extends BaseActivity {

    /**
     * Page address without the oc parameter; onActivityResult replaces it with a
     * credential-bearing URL after a successful return.
     */
    private String url;
    private String title;
    private ProgressBar pb;
    private BridgeWebView webview;
    /**
     * Decides what back does once the WebView has no history: 0 opens HomeActivity and finishes, 1
     * just finishes, any other value uses the default back handling.
     */
    private int pushType = 2;
    /**
     * When non-empty, share() sends it instead of url, and when non-null onActivityResult uses it
     * as the base of the reloaded URL.
     */
    String shareUrl;
    /**
     * Set in onActivityResult and reset in onPageFinished, so only the first page that finishes
     * after the reload clears the history.
     */
    boolean clearHistoryOnLoad; // 重新登录后，新页面加载完再清除历史

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // shareUrl comes from the intent in both branches, while url, title and pushType come from
        // the saved bundle whenever one exists.
        if (savedInstanceState != null) {
            shareUrl = getIntent().getStringExtra("share_web");
            url = savedInstanceState.getString(Constant.KEY_WEB_URL);
            title = savedInstanceState.getString(Constant.KEY_WEB_TITLE);
            pushType = savedInstanceState.getInt("pushType");
        } else {
            shareUrl = getIntent().getStringExtra("share_web");
            url = getIntent().getStringExtra(Constant.KEY_WEB_URL);
            title = getIntent().getStringExtra(Constant.KEY_WEB_TITLE);
            pushType = getIntent().getIntExtra("pushType", 2);
        }
        /**
         * 分享开课啦功能，开课了含--e字
         */
        if ("e批课堂".equals(title)) {
            Log.e("_share_", url.substring(url.length() - 5, url.length()));
            // Clicks on righticon reach onClick, which opens the share dialog.
            righticon.setImageResource(R.mipmap.share_grey);
            righticon.setOnClickListener(this);
            righticon.setVisibility(View.VISIBLE);
        }
        // Sharing is enabled when the intent's share_type is 1 or the URL contains "_share_"; the
        // share title then becomes the page title and the description comes from the share_content
        // extra, replacing the field defaults.
        if (getIntent().getIntExtra("share_type", 0) == 1 || (url != null && url.contains("_share_"))) {
            imageUrl = "http://m.shop.example/images/icon.png";
            titleStr = title;
            description = getIntent().getStringExtra("share_content");
            righticon.setImageResource(R.mipmap.share_grey);
            righticon.setOnClickListener(this);
            righticon.setVisibility(View.VISIBLE);
        }
        pushType = getIntent().getIntExtra("pushType", 2);
        // A null or empty URL finishes the activity before the WebView is looked up, so webview
        // stays null; onDestroy checks for that.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else {

            ivBack.setVisibility(View.VISIBLE);
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(title == null ? "" : title);
            pb = (ProgressBar) findViewById(R.id.pb);
            webview = (BridgeWebView) findViewById(R.id.wv);
            pb.setVisibility(View.VISIBLE);
            // Settings, the bridge and both clients must be installed before the first loadUrl, or
            // the first page would load without them.
            webViewSetting();
            // Picks the separator from whether a query already exists: "page" loads as
            // "page?oc=android", and "page?a=1" loads as "page?a=1&oc=android".
            if (url.contains("?")) {
                webview.loadUrl(url + "&oc=android");
            } else {
                webview.loadUrl(url + "?oc=android");
            }
            Log.e("urlurl___", url);
        }
    }

    public void webViewSetting() {
        WebSettings settings = webview.getSettings();

        //设置支持javascript
        settings.setJavaScriptEnabled(true);
        // Exposes JsBridge to page scripts under the name JSBridge; its methods run off the main
        // thread, which is why callHandler posts its WebView work through mHandler.
        webview.addJavascriptInterface(new JsBridge(), "JSBridge");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(false);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setDomStorageEnabled(true);
        //隐藏webview缩放按钮
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Only 100 hides the bar; any lower value shows it again if it was hidden, such as
                // when a new page starts after one has finished.
                if (progress > 99) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }

            // 接受网页的标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (title != null && !"".equals(title)) {
                    view.getUrl();
                }
                String url = view.getUrl();
                Log.e("getUrl", url);
            }

        });
        // URLs that match none of the prefixes below fall through to BridgeWebViewClient at the
        // end.
        webview.setWebViewClient(new BridgeWebViewClient(webview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from trying to load the custom scheme itself.
                // Query values are read with Uri; serviceStoreId is converted to an int only when
                // present, so serviceStoreId=12 puts the int 12.
                if (url != null && url.startsWith("epfreshbuyerclick://product") && mContext != null) {
                    Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                    String id = Uri.parse(url).getQueryParameter("id");
                    String serviceStoreId = Uri.parse(url).getQueryParameter("serviceStoreId");
                    intent.putExtra("storeId", Uri.parse(url).getQueryParameter("storeId"));
                    intent.putExtra("id", id);
                    if (serviceStoreId != null) {
                        intent.putExtra("serviceStoreId", Integer.parseInt(serviceStoreId));
                    }
                    startActivity(intent);
                    return true;
                }
                // Copies the phone query value to the clipboard, then launches another app's
                // launcher activity by explicit component. If that app is missing,
                // ActivityNotFoundException is caught and printed, and the clipboard copy remains.
                if (url != null && url.startsWith("epfreshbuyerclick://servicephone") && mContext != null) {
                    String phoneNumber = Uri.parse(url).getQueryParameter("phone");
                    //得到剪贴板管理器
                    ClipboardManager cmb = (ClipboardManager) WebCommonActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(phoneNumber);
                    Intent intent = new Intent();
                    ComponentName cop = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cop);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Same as the product link, but it also forwards the promotionid value as
                // promotionItemId.
                if (url != null && url.startsWith("epfreshbuyerclick://promotionproduct") && mContext != null) {
                    Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                    String id = Uri.parse(url).getQueryParameter("id");
                    String promotionItemId = Uri.parse(url).getQueryParameter("promotionid");
                    String serviceStoreId = Uri.parse(url).getQueryParameter("serviceStoreId");
                    intent.putExtra("id", id);
                    intent.putExtra("storeId", Uri.parse(url).getQueryParameter("storeId"));
                    intent.putExtra("promotionItemId", promotionItemId);
                    if (serviceStoreId != null) {
                        intent.putExtra("serviceStoreId", Integer.parseInt(serviceStoreId));
                    }
                    WebCommonActivity.this.startActivity(intent);
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://store") && mContext != null) {
                    //salestype 2为业务中心
                    if ("2".equals(Uri.parse(url).getQueryParameter("salestype"))) {
                        requestDc(false, Uri.parse(url).getQueryParameter("id"));
                    } else {
                        String id = Uri.parse(url).getQueryParameter("id");
                        Intent intent = new Intent(mContext, CommonStoreActivity.class);
                        intent.putExtra("storeId", id);
                        startActivity(intent);
                    }
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://minus") && mContext != null) {
                    Intent intent = new Intent(mContext, OrderMinusRecordActivity.class);
                    String id = Uri.parse(url).getQueryParameter("id");
                    intent.putExtra("id", id);
                    startActivity(intent);
                    Log.e(")________fadsf____", id);
                    return true;
                }

                // Request code 1 means a RESULT_OK return from the comment screen reloads this
                // page through onActivityResult.
                if (url != null && url.startsWith("epfreshbuyerclick://assess") && mContext != null) {
                    Intent intent = new Intent(mContext, CommentNewActivity.class);
                    String id = Uri.parse(url).getQueryParameter("id");
                    intent.putExtra("orderId", id);
                    startActivityForResult(intent, 1);
                    Log.e(")________fadsf____", id);
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://order") && mContext != null) {
                    Intent intent = new Intent(mContext, OrderLogisticsInfoActivity.class);
                    String id = Uri.parse(url).getQueryParameter("id");
                    intent.putExtra("logisticsNo", id);
                    startActivity(intent);
                    Log.e(")_____________________", id);
                    return true;
                }
                // Hands tel: links to whatever activity views that URI instead of letting the
                // WebView load them.
                if (url != null && url.startsWith("tel:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Both pay links open WXPayEntryActivity with the order id. This one adds payWay
                // 1, and the surepay branch adds type "2"; the payment screen reads these values.
                if (url != null && url.startsWith("epfreshbuyerclick://pay")) {
                    Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                    intent.putExtra("payWay", 1);
                    intent.putExtra("orderId", Uri.parse(url).getQueryParameter("id"));
                    startActivity(intent);
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://surepay")) {
                    Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                    intent.putExtra("orderId", Uri.parse(url).getQueryParameter("id"));
                    intent.putExtra("type", "2");
                    startActivity(intent);
                    return true;
                }
                // Raises the shared cart-refresh flag before opening HomeActivity on tab index 1.
                if (url != null && url.startsWith("epfreshbuyerclick://again")) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("home_tab_index", 1);
                    DataManager.getInstance().isNeedRefreshCart = true;
                    startActivity(intent);
                    return true;
                }
                /**
                 * 跳转到登录页面
                 */
                if (url != null && url.startsWith("epfreshbuyerclick://loginexc")) {
                    // Request code 1 sends a successful login back to onActivityResult, which
                    // reloads the page with the user's token.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivityForResult(intent, 1);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The reload after a re-login is current now, so clearing drops every page behind it.
                if (clearHistoryOnLoad) {
                    clearHistoryOnLoad = false;
                    view.clearHistory();
                }
            }
        });
    }

    /**
     * Created on the first share and reused afterwards.
     */
    ShareDialog dialog;
    /**
     * Holds the callbackId of the most recent bridge call; it is only written here.
     */
    String h5Key = "";

    /**
     * js交互代码
     */
    public class JsBridge {

        @JavascriptInterface
        public void callHandler(String functionName, String data, final String callbackId) {
            Log.e("functionName:", functionName + "-" + data + "-" + callbackId);
            h5Key = callbackId;
            if ("loginData".equals(functionName)) {
                final Map userInfo = new ArrayMap();
                userInfo.put("clientIdentifierCode", BaseApplication.getInstance().getClientIdentifierCode());
                userInfo.put("token", BaseApplication.getInstance().getCurrentUser().getAccess_token());
                //调用Js
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The token is returned only when the current page's host is listed in
                        // Constant.WEB_HOSTS; otherwise the page gets no reply. String.valueOf
                        // turns a null URL into the text "null" before parsing.
                        if (Arrays.asList(Constant.WEB_HOSTS).contains(Uri.parse(String.valueOf(webview.getUrl())).getHost())) {
                            evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(userInfo) + "')");
                        }
                    }
                });

            }
            if ("deviceInfo".equals(functionName)) {
                final Map deviceInfo = new ArrayMap();
                deviceInfo.put("os", "android");
                deviceInfo.put("osVersion", Build.VERSION.RELEASE);
                deviceInfo.put("model", Build.MODEL);
                deviceInfo.put("net", IntenetUtil.getNetworkState(WebCommonActivity.this));
                //调用Js
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(deviceInfo) + "')");
                    }
                });

            }
            if ("getStoreInfo".equals(functionName)) {
                // The map stays empty, so the page always receives '{}'.
                final Map storeInfo = new ArrayMap();

                //调用Js
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        evaluateJs("JSBridgeCallback('" + callbackId + "','" + new GsonBuilder().create().toJson(storeInfo) + "')");
                    }
                });

            }
            // Moves back one entry in the WebView history when there is one and sends no callback.
            if ("appCallBack".equals(functionName)) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (webview.canGoBack()) {
                            webview.goBack();
                        }
                    }
                });

            }
            if ("commodityDetail".equals(functionName)) {
                // data is parsed as JSON into JsBridgeValue; if parsing yields null, the call is
                // ignored.
                JsBridgeValue jsBridgeValue = JsonUtils.fromJson(data, JsBridgeValue.class);
                if (jsBridgeValue != null) {
                    intoProductDetail(jsBridgeValue.getProductId(), jsBridgeValue.getPromotionItemId());
                }
            }
            if ("openLink".equals(functionName) || "openList".equals(functionName)) {
                T.toast("openLink");
                JsBridgeValue jsBridgeValue = JsonUtils.fromJson(data, JsBridgeValue.class);
                if (jsBridgeValue != null) {
                    intoWebDetail(jsBridgeValue.getLink(), jsBridgeValue.getTitle());
                }
            }
        }
    }

    /**
     * Share defaults used by share(); onCreate overwrites the image, title and description when
     * the intent or URL enables sharing.
     */
    String imageUrl = "http://m.shop.example/images/icon.png";
    String titleStr = "e批课堂开课啦！";
    String description = "学用e批生鲜，采购轻松简单";

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.righticon: {//分享

                share();
                break;
            }
        }
    }

    /**
     * Prefers a non-empty shareUrl and otherwise shares url as stored, which does not include the
     * oc parameter added at load time.
     */
    private void share() {
        if (dialog == null) {
            dialog = new ShareDialog(this);
        }
        if (shareUrl != null && !"".equals(shareUrl)) {
            dialog.showDialog(shareUrl, imageUrl, description, titleStr, null);
        } else {
            dialog.showDialog(url, imageUrl, description, titleStr, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads, so a recreated activity reloads the same page
        // with the same back behaviour.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString("share_web", shareUrl);
        outState.putString(Constant.KEY_WEB_URL, url);
        outState.putString(Constant.KEY_WEB_TITLE, title);
        outState.putInt("pushType", pushType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history, and pushType decides only once the first page is
        // reached.
        if (webview.canGoBack()) {
            webview.goBack();
        } else if (pushType == 0) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        } else if (pushType == 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // webview is null when onCreate finished early because of an empty URL.
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * 请求所属业务中心
     */
    public void requestDc(boolean isSilent, String storeId) {
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-store/store/dcStore");
        requestEntityMap.putParameter("storeId", storeId);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-store/store/dcStore";
        if (isSilent) {
            requestTag.type = RequestTag.TYPE_CURRENT;
            requestTag.arg1 = "silent";
            requestEntityMap.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
            ApplicationHelper.getInstance().requestSilent(requestEntityMap, requestTag, onDetailRequestListener);
        } else {
            requestTag.arg1 = "1";
            request(requestEntityMap, requestTag, onDetailRequestListener);
        }
    }

    /**
     * Every callback checks the tag: a RequestTag whose arg1 is "silent" skips the progress
     * dialog, while any other tag, including a non-RequestTag or null, shows or hides it. Only
     * non-silent responses lead to navigation.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener = new OnRequestListener<StoreDetail>() {

        @Override
        public StoreDetail jsonToObj(String json) {
            // Gson maps the response JSON onto StoreDetail.
            return new Gson().fromJson(json, StoreDetail.class);
        }

        @Override
        public void onFail(int errorType, Object ext, Object requestTag) {
            if (requestTag != null && requestTag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) requestTag).arg1)) {
                    hideProgressDialog();
                }
            } else {
                hideProgressDialog();
            }
        }

        @Override
        public void onResponseError(int errorCode, Object ext, Object requestTag) {
            if (requestTag != null && requestTag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) requestTag).arg1)) {
                    hideProgressDialog();
                }
            } else {
                hideProgressDialog();
            }
        }

        @Override
        public void onStart(Object requestTag) {
            if (requestTag != null && requestTag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) requestTag).arg1)) {
                    showProgressDialog();
                }
            } else {
                showProgressDialog();
            }
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> entity, Object requestTag) {
            // The element is read before the tag check, so both branches pass the same StoreDetail
            // to intoDcPage.
            StoreDetail storeDetail = entity.getResponseElement();
            if (requestTag != null && requestTag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) requestTag).arg1)) {
                    hideProgressDialog();
                    intoDcPage(storeDetail);

                }
            } else {
                hideProgressDialog();
                intoDcPage(storeDetail);
            }
        }
    };

    /**
     * A null detail does nothing. When isResult is false, the list of centres opens; when it is
     * true, DcStoreActivity receives the whole detail serialized back to JSON under "data".
     */
    public void intoDcPage(StoreDetail storeDetail) {
        if (storeDetail != null) {
            if (!storeDetail.isResult()) {
                Intent intent = new Intent(this, CenterListActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DcStoreActivity.class);
                intent.putExtra("data", new Gson().toJson(storeDetail));
                startActivity(intent);
            }
        }
    }

    /**
     * 跳转浏览webview
     */
    void intoWebDetail(String detailUrl, String detailTitle) {
        // A null or empty link is ignored; otherwise a new instance of this activity opens without
        // pushType, so it uses the default back behaviour.
        if (detailUrl != null && !"".equals(detailUrl)) {
            Intent intent = new Intent(this, WebCommonActivity.class);
            intent.putExtra(Constant.KEY_WEB_URL, detailUrl);
            intent.putExtra(Constant.KEY_WEB_TITLE, detailTitle);
            startActivity(intent);
        }
    }

    /**
     * 跳转商品详情
     */
    void intoProductDetail(String productId, String promotionItemId) {
        if (productId != null && !"".equals(productId)) {
            Intent intent = new Intent(this, DetailGoodsActivity.class);
            // Passes the id as a String extra, which is what the product link branch also sends.
            intent.putExtra("id", "" + productId);
            intent.putExtra("promotionItemId", promotionItemId);
            startActivity(intent);
        }
    }

    /**
     * 执行Js
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    void evaluateJs(String javascript) {
        Log.e("javascript", "length " + javascript.length());
        // Before KitKat the script runs through a javascript: URL; from KitKat on,
        // evaluateJavascript runs it and the empty callback discards the result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webview.loadUrl("javascript:" + javascript);
        } else {
            webview.evaluateJavascript(javascript, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });

        }
    }

    /**
     * 从登录等页面返回后带上用户信息重新加载页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the comment and login screens. On RESULT_OK with a user
        // present, the URL is rebuilt from shareUrl, or from the intent URL when shareUrl is null.
        // For example, "page?a=1" becomes "page?a=1&phone=P&token=T&cid=C" and then loads with
        // "&oc=android" appended. Without a user, the current url is reloaded unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (getUser_2() != null) {
                String baseUrl = shareUrl != null ? shareUrl : getIntent().getStringExtra(Constant.KEY_WEB_URL);
                url = baseUrl + (baseUrl.contains("?") ? "&" : "?") + "phone=" + getUser_2().getPhone() + "&token=" + getUser_2().getAccess_token() + "&cid=" + AppUtils.getUniquePsuedoID();
                Log.e("after login url___", String.valueOf(shareUrl));
            }
            Log.e("after login url_error__", String.valueOf(shareUrl));
            // Set before loadUrl so the onPageFinished of this reload is the one that clears the
            // history.
            clearHistoryOnLoad = true;

            if (url.contains("?")) {
                webview.loadUrl(url + "&oc=android");
            } else {
                webview.loadUrl(url + "?oc=android");
            }
            Log.e("clear", String.valueOf(shareUrl));
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * bridge calls run on that thread, where the WebView must be used.
     */
    private Handler mHandler = new Handler();
}
