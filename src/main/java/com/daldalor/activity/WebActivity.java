/*
 * Shows a web page in a bridge-enabled WebView and turns the page's custom-scheme links into
 * native actions. The page's URL, title, share settings and back behaviour come from the launching
 * intent or from saved state, and every load adds an android client marker to the URL. Link
 * handling can open product, store, order and payment screens, copy a phone number to the
 * clipboard, start login, or pick a photo. When login, the cart or a detail screen returns,
 * onActivityResult rebuilds the URL and reloads it, and sets clearHistoryOnLoad so that
 * onPageFinished drops the older history. A picked photo comes back through the PhotoCore
 * callbacks and is sent into the page as base64 text.
 */
package com.daldalor.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.daldalor.api.ucrop.PhotoCore;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.T;
import com.daldalor.basedialog.NewShareDialog;
import com.daldalor.basedialog.ShareDialog;
import com.daldalor.bean.StoreDetail;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.jsbridge.BridgeWebView;
import com.daldalor.jsbridge.BridgeWebViewClient;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.io.File;

/**
 * Implements PhotoCore.PhotoResult so that the photoCore created in onCreate reports the picked
 * image back through onSuccess, onFail and onReupload.
 */
public class WebActivity extends BaseActivity implements PhotoCore.PhotoResult {
    private BridgeWebView webview;
    private ProgressBar pb;
    private String url;
    private String title;
    /**
     * Back-navigation mode used once the WebView has no history left: 0 opens HomeActivity and
     * finishes, 1 just finishes, and any other value, including the default 2, falls back to the
     * normal back behaviour.
     */
    private int pushType = 2;
    String shareUrl;
    boolean clearHistoryOnLoad; // 重新登录后，新页面加载完再清除历史
    /**
     * Default share image, title and description; the share_type branch in onCreate replaces the
     * title and description with values from the intent.
     */
    String imageUrl = "http://m.shop.example/images/icon.png";
    String titleStr = "e批课堂开课啦！";
    String description = "学用e批生鲜，采购轻松简单";
    ShareDialog dialog;
    /**
     * storeId and cityId are only used to build the shared URL in shareBaseSpellGood, and they
     * survive recreation through onSaveInstanceState.
     */
    private String storeId;

    private String cityId;
    private NewShareDialog newShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The field initializer has already set filePath to the image cache's comment path, so
        // this adds the account id and gives each account its own temporary photo file; it needs
        // getUser_2() to return a user at this point.
        filePath += "_" + getUser_2().getAccountId();

        // Cropped photos come back at 200 by 200, which keeps the base64 string sent to the page
        // in onSuccess small.
        photoCore = new PhotoCore(this,this);
        photoCore.setResultHeight(200);
        photoCore.setResultWidth(200);

        // On recreation the URL, title, pushType and ids come from the saved bundle, but shareUrl
        // is read from the launching intent in both branches.
        if (savedInstanceState != null) {
            shareUrl = getIntent().getStringExtra("share_web");
            url = savedInstanceState.getString(Constant.KEY_WEB_URL);
            title = savedInstanceState.getString(Constant.KEY_WEB_TITLE);
            pushType = savedInstanceState.getInt("pushType");
            storeId = savedInstanceState.getString("storeId");
            cityId = savedInstanceState.getString("cityId");
        } else {
            shareUrl = getIntent().getStringExtra("share_web");
            url = getIntent().getStringExtra(Constant.KEY_WEB_URL);
            title = getIntent().getStringExtra(Constant.KEY_WEB_TITLE);
            pushType = getIntent().getIntExtra("pushType", 2);
            storeId = getIntent().getStringExtra("storeId");
            cityId = getIntent().getStringExtra("cityId");
        }
        // The share icon is shown for two fixed page titles and for share-enabled pages; all three
        // register the same click listener, and onClick chooses between the two share dialogs by
        // title.
        if ("e批课堂".equals(title)) {
            Log.e("_share_", url.substring(url.length() - 5, url.length()));
            righticon.setImageResource(R.mipmap.share_grey);
            righticon.setOnClickListener(this);
            righticon.setVisibility(View.VISIBLE);
        }
        if ("产地拼货".equals(title)) {
            righticon.setImageResource(R.mipmap.icon_share_base_spell);
            righticon.setOnClickListener(this);
            righticon.setVisibility(View.VISIBLE);
        }
        // A page counts as shareable when the intent sets share_type to 1 or the URL contains the
        // _share_ marker; its share title is the page title and its description is the
        // share_content extra.
        if (getIntent().getIntExtra("share_type", 0) == 1 || (url != null && url.contains("_share_"))) {
            imageUrl = "http://m.shop.example/images/icon.png";
            titleStr = title;
            description = getIntent().getStringExtra("share_content");
            righticon.setImageResource(R.mipmap.share_grey);
            righticon.setOnClickListener(this);
            righticon.setVisibility(View.VISIBLE);
        }
        // pushType is read from the intent again here, so the intent value replaces the one just
        // restored from saved state.
        pushType = getIntent().getIntExtra("pushType", 2);

        // A missing or empty URL closes the screen before any view is bound, which leaves webview
        // null; onDestroy checks for that.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        } else {
            // Pages whose URL contains active.html get no action bar at all; other pages show the
            // back button and the passed title, or an empty title until the page reports one.
            if (url.contains("active.html")) {
                actionbar.setVisibility(View.GONE);
            } else {
                ivBack.setVisibility(View.VISIBLE);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setText(title == null ? "" : title);
            }
            pb = (ProgressBar) findViewById(R.id.pb);
            webview = (BridgeWebView) findViewById(R.id.wv);
            pb.setVisibility(View.VISIBLE);
            // The settings have to be applied before the first loadUrl so that JavaScript and DOM
            // storage are active for the first page.
            webViewSetting();

            // 给url后面拼客户端标识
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
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // No cache and no app cache, so each load fetches the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // At 100 the bar hides; any lower value makes it visible again and updates it, so
                // the bar also reappears for later navigations inside the WebView.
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

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title is used only when the intent gave no title, so a passed
                // title is never overwritten.
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(WebActivity.this.title)) {
                    toolbarTitle.setText(title);
                }
                view.getUrl();
                Log.e("getUrl", view.getUrl());
            }

        });
        // Links are tested against fixed scheme prefixes in this order, and the first match is
        // handled natively and returns true so the WebView does not load it; anything else goes to
        // BridgeWebViewClient, which handles the JavaScript bridge.
        webview.setWebViewClient(new BridgeWebViewClient(webview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url != null && url.startsWith("epfreshbuyerclick://product") && mContext != null) {
                    Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                    String good = Uri.parse(url).getQueryParameter("id");
                    String storeId = Uri.parse(url).getQueryParameter("serviceStoreId");
                    intent.putExtra("id", good);
                    if (storeId != null) {
                        // serviceStoreId is passed on as an int extra and is left out when the
                        // link has no such parameter.
                        intent.putExtra("serviceStoreId", Integer.parseInt(storeId));
                    }
                    startActivity(intent);
                    return true;
                }

                if (url != null && url.startsWith("epfreshbuyerclick://servicephone") && mContext != null) {
                    String servicephone = Uri.parse(url).getQueryParameter("phone");
                    // Copies the phone parameter to the clipboard and then starts the launcher
                    // activity of the external app named in the component; if that app is absent,
                    // the exception is only logged, and the link is still consumed.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(servicephone);
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;

                }

                if (url != null && url.startsWith("epfreshbuyerclick://promotionproduct") && mContext != null) {
                    Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                    String promotionGood = Uri.parse(url).getQueryParameter("id");
                    String promotionId = Uri.parse(url).getQueryParameter("promotionid");
                    String storeId = Uri.parse(url).getQueryParameter("serviceStoreId");
                    intent.putExtra("id", promotionGood);
                    // Promotion links carry two separate store values: storeId is passed as a
                    // string and serviceStoreId as an int.
                    intent.putExtra("storeId", Uri.parse(url).getQueryParameter("storeId"));
                    intent.putExtra("promotionItemId", promotionId);
                    if (storeId != null) {
                        intent.putExtra("serviceStoreId", Integer.parseInt(storeId));
                    }
                    startActivity(intent);
                    return true;
                }

                if (url != null && url.startsWith("epfreshbuyerclick://store") && mContext != null) {
                    String storeSalestype = Uri.parse(url).getQueryParameter("salestype");
                    // A store with salestype 2 is first checked with the server through requestDc,
                    // and the listener chooses the screen; every other store opens
                    // CommonStoreActivity directly.
                    if ("2".equals(storeSalestype)) {
                        requestDc(false, Uri.parse(url).getQueryParameter("id"));
                    } else {
                        String store = Uri.parse(url).getQueryParameter("id");
                        Intent intent2 = new Intent(mContext, CommonStoreActivity.class);
                        intent2.putExtra("storeId", store);
                        startActivity(intent2);
                    }
                    return true;
                }

                if (url != null && url.startsWith("epfreshbuyerclick://minus") && mContext != null) {
                    Intent intent = new Intent(mContext, OrderMinusRecordActivity.class);
                    String borrow = Uri.parse(url).getQueryParameter("id");
                    intent.putExtra("id", borrow);
                    startActivity(intent);
                    Log.e(")________fadsf____", borrow);
                    return true;
                }

                if (url != null && url.startsWith("epfreshbuyerclick://assess") && mContext != null) {
                    String assess = Uri.parse(url).getQueryParameter("id");
                    // The comment page is loaded in this same WebView rather than a new screen,
                    // with the order id and the current account id added as query parameters, so
                    // back returns to the previous page.
                    String commentUrl = com.daldalor.api.constant.Constant.URL_ORDER_COMMENT + "orderId=" + assess + "&accountId="
                            + ApplicationHelper.getInstance().getUser().getAccountId();
                    view.loadUrl(commentUrl);
                    Log.e(")________fadsf____", assess);
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://order") && mContext != null) {
                    // The link's id parameter is passed on as the logistics number.
                    Intent intent = new Intent(mContext, OrderLogisticsInfoActivity.class);
                    String logisticsNo = Uri.parse(url).getQueryParameter("id");
                    intent.putExtra("logisticsNo", logisticsNo);
                    startActivity(intent);
                    Log.e(")_____________________", logisticsNo);
                    return true;
                }
                if (url != null && url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://pay")) {

                    // pay opens the payment screen with payWay 1, while surepay passes type 2 and
                    // no payWay.
                    Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                    intent.putExtra("payWay", 1);
                    String orderId = Uri.parse(url).getQueryParameter("id");
                    intent.putExtra("orderId", orderId);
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
                if (url != null && url.startsWith("epfreshbuyerclick://again")) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("home_tab_index", 1);
                    // The cart refresh flag is set before HomeActivity opens on tab index 1, so
                    // the cart shows fresh data.
                    DataManager.getInstance().isNeedRefreshCart = true;
                    startActivity(intent);
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://loginexc")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("relogin", true);
                    // Request code 1 lets onActivityResult reload the page with the new login, but
                    // only when login returns RESULT_OK.
                    startActivityForResult(intent, 1);
                    return true;
                }
                if (url != null && url.startsWith("epfreshbuyerclick://openProductDetail")) {
                    // This link spells the store parameter storeid in lower case, unlike the other
                    // product links.
                    String storeId = Uri.parse(url).getQueryParameter("storeid");
                    String productId = Uri.parse(url).getQueryParameter("productId");
                    Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                    intent.putExtra("id", productId);
                    intent.putExtra("storeId", storeId);
                    startActivity(intent);
                    return true;
                }
                // Links with the purchase scheme show any text parameter as a toast; only the
                // fixed success text sets RESULT_OK and closes the screen.
                if (url != null && url.startsWith("epfreshpurchaseclick://comentSubmit")) {
                    String text = Uri.parse(url).getQueryParameter("text");
                    T.toast(text);
                    if (!TextUtils.isEmpty(text) && text.equals("评论成功")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                    return true;
                }
                if (url != null && url.startsWith("epfreshpurchaseclick://clickUpload")) {
                    // Opens the photo dialog with the per-account filePath as output; the result
                    // arrives in onSuccess.
                    photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)),filePath,false);
                    return true;
                }
                if (url != null && url.startsWith("epfreshpurchaseclick://goToBack")) {
                    finish();
                    return true;
                }
                if (url != null && url.startsWith("epfreshpurchaseclick://goToShopCar")) {
                    Intent intent = new Intent(mContext, CartActivity.class);
                    // Request codes 3 here and 2 below make onActivityResult reload the page
                    // whatever result code comes back, so cart or stock changes show up on the
                    // page.
                    startActivityForResult(intent,3);
                    return true;
                }
                if (url != null && url.startsWith("epfreshpurchaseclick://goToGoodDetail")) {
                    String storeId = Uri.parse(url).getQueryParameter("storeId");
                    String id = Uri.parse(url).getQueryParameter("id");
                    String promotionId = Uri.parse(url).getQueryParameter("promotionId");
                    Intent intent = new Intent(mContext, DetailGoodsActivity.class);
                    // The page sends the literal text undefined when there is no promotion, and in
                    // that case the promotion extra is left out.
                    if (!promotionId.equals("undefined")) {
                        intent.putExtra("promotionItemId", promotionId);
                    }
                    intent.putExtra("id", id);
                    intent.putExtra("storeId", storeId);
                    startActivityForResult(intent,2);
                    return true;
                }

                // Unmatched links go to the bridge client, whose handling decides whether the
                // WebView loads them.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The reload after a re-login is current now, so clearing drops every page behind it.
                if (clearHistoryOnLoad) {
                    // The flag is reset at once so that later navigation within the page keeps its
                    // history.
                    clearHistoryOnLoad = false;
                    view.clearHistory();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the share icon is handled here; clicks on other views are left to
        // BaseActivity.onClick.
        switch (v.getId()) {
            case R.id.righticon:
                if ("产地拼货".equals(title)) {
                    shareBaseSpellGood();
                } else {
                    share();
                }
                break;
        }
    }

    /**
     * The dialog is created once and reused; a non-empty shareUrl is shared in place of the page
     * URL, and the page URL is shared without the android marker.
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

    private void shareBaseSpellGood() {
        if (newShareDialog == null) {
            newShareDialog = new NewShareDialog(this);
        }
        // The shared link is the base list URL followed by storeId, cityId and isShare=true, with
        // the image, description and title fixed.
        newShareDialog.showDialog(com.daldalor.api.constant.Constant.URL_BASE_SPELL_LIST + "storeId=" + storeId + "&cityId=" + cityId + "&isShare=true",
                "http://m.shop.example/images/app-purlogo.png", "e批生鲜，产地直采，新鲜有保障！", "这个商品即将从产地发货，快来看看吧！");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Guards against a null bundle, then stores the same keys onCreate reads back when state
        // is restored.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString("share_web", shareUrl);
        outState.putString(Constant.KEY_WEB_URL, url);
        outState.putString(Constant.KEY_WEB_TITLE, title);
        outState.putInt("pushType", pushType);
        outState.putString("storeId", storeId);
        outState.putString("cityId", cityId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; only with no history left does pushType decide
        // what happens.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            if (pushType == 0) {
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                finish();
            } else if (pushType == 1) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // Releases the WebView's resources; it is null when onCreate finished early because
            // the URL was empty.
            webview.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles the store check sent by requestDc: a tag whose arg1 is silent suppresses the
     * progress dialog and the navigation, and any other tag shows the dialog, hides it, and opens
     * the screen chosen by intoDcPage.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener = new OnRequestListener<StoreDetail>() {

        @Override
        public StoreDetail jsonToObj(String jsonString) {
            return new Gson().fromJson(jsonString, StoreDetail.class);
        }

        @Override
        public void onFail(int statusCode, Object requestTag, Object extra) {
            // Failure callbacks look for the tag in extra, while onStart and onResponse look in
            // requestTag; without a RequestTag the dialog is always hidden.
            if (null != extra && extra instanceof RequestTag) {
                RequestTag tag = (RequestTag) extra;
                if (!"silent".equals(tag.arg1)) {
                    hideProgressDialog();
                }
            } else {
                hideProgressDialog();
            }
        }

        @Override
        public void onResponseError(int statusCode, Object requestTag, Object extra) {
            if (null != extra && extra instanceof RequestTag) {
                RequestTag tag = (RequestTag) extra;
                if (!"silent".equals(tag.arg1)) {
                    hideProgressDialog();
                }
            } else {
                hideProgressDialog();
            }
        }

        @Override
        public void onStart(Object requestTag) {
            if (null != requestTag && requestTag instanceof RequestTag) {
                RequestTag tag = (RequestTag) requestTag;
                if (!"silent".equals(tag.arg1)) {
                    showProgressDialog();
                }
            } else {
                showProgressDialog();
            }
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> responseInfo, Object requestTag) {
            // A silent response is parsed but does nothing further; in this file requestDc is only
            // called with silent set to false.
            StoreDetail storeDetail = responseInfo.getResponseElement();
            if (null != requestTag && requestTag instanceof RequestTag) {
                RequestTag tag = (RequestTag) requestTag;
                if (!"silent".equals(tag.arg1)) {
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
     * 获取dc详情
     *
     * @param silent 静默取dc状态
     * @param storeId 店铺id
     */
    public void requestDc(boolean silent, String storeId) {
        // Sends the store command with the store id, using the command name as the tag so the
        // response can be told apart.
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/dcStore");
        map.putParameter("storeId", storeId);
        RequestTag tag = new RequestTag();
        tag.tag = "wr-store/store/dcStore";

        // Silent mode also sends the current city id and goes through
        // ApplicationHelper.requestSilent; otherwise arg1 is 1, which is not silent, so the
        // listener shows and hides the dialog and opens the result.
        if (silent) {
            tag.type = RequestTag.TYPE_CURRENT;
            tag.arg1 = "silent";
            map.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
            ApplicationHelper.getInstance().requestSilent(map, tag, onDetailRequestListener);
        } else {
            tag.arg1 = "1";
            request(map, tag, onDetailRequestListener);
        }
    }

    /**
     * A null detail is ignored; a false result opens CenterListActivity, and a true result opens
     * DcStoreActivity with the detail serialized to JSON by Gson.
     */
    public void intoDcPage(StoreDetail storeDetail) {
        if (null != storeDetail) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoCore sees every result first so it can handle its own pick and crop request codes
        // before the reload check below.
        photoCore.onResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this reads (1 and RESULT_OK) or 2 or 3: login must succeed,
        // while detail and cart always reload.
        if(requestCode == 1 && resultCode == RESULT_OK || requestCode == 2 ||requestCode==3){
            if(getUser_2()!=null && !TextUtils.isEmpty(shareUrl)){
                // Example: shareUrl h/p becomes h/p?phone=P&token=T&cid=D, and h/p?a=1 becomes
                // h/p?a=1&phone=P&token=T&cid=D, using the current user's phone and token and the
                // device id.
                url = shareUrl+(shareUrl.contains("?")?"&":"?")+"phone="+getUser_2().getPhone()+"&token="+getUser_2().getAccess_token()+"&cid="+AppUtils.getUniquePsuedoID();
            }
            // The access token is added with & only for active.html pages whose URL has none yet
            // and only when the user has a token.
            if(!url.contains("access_token") && getUser_2()!=null && !TextUtils.isEmpty(getUser_2().getAccess_token())){
                if(url.contains("active.html")){
                    url = url+"&access_token="+getUser_2().getAccess_token();
                }
            }
            // Set before the load so that onPageFinished clears the history behind the reloaded
            // page.
            clearHistoryOnLoad = true;
            if (url.contains("?")) {
                webview.loadUrl(url + "&oc=android");
            } else {
                webview.loadUrl(url + "?oc=android");
            }
        }
    }

    private PhotoCore photoCore;
    /**
     * Base path of the temporary photo file; onCreate adds the account id to it before it is used.
     */
    private String filePath = FileUtil.getImgCacheDir()+"/comment";
    @Override
    public void onSuccess(String imgPath) {
        Log.i("照片路径：",imgPath);
        try {
            imgPath = imgPath.replaceAll("file://","");
            Bitmap bm = BitmapFactory.decodeFile(imgPath);
            String img = FileUtil.bitmapToBase64(bm);
            webview.loadUrl("javascript:getOtherUpload('"+img+"')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed pick or crop, and a re-upload request, both leave the page unchanged.
     */
    @Override
    public void onFail(String error) {

    }

    @Override
    public void onReupload() {

    }
}
