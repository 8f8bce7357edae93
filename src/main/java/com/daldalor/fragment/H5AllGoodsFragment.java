/*
 * Shows a goods-category web page inside a bridged WebView and turns the page's custom-scheme
 * links into native screens. onViewCreated configures the WebView through webViewSetting and then
 * loads the address built by getOrderUrl. That address carries the user's token, account, city and
 * device id, plus a flag that is added on the first call only. Links from the page go through
 * shouldOverrideUrlLoading, which starts an activity, sets a shared flag, or starts a store lookup
 * whose reply arrives in onDetailRequestListener. The login-expiry link starts a re-login for a
 * result; on success the page reloads with the new token, and its history is cleared once that
 * load finishes.
 */
package com.daldalor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.daldalor.R;
import com.daldalor.activity.CartActivity;
import com.daldalor.activity.CenterListActivity;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.activity.OrderLogisticsInfoActivity;
import com.daldalor.activity.SearchActivity;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.bean.StoreDetail;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.jsbridge.BridgeHandler;
import com.daldalor.jsbridge.BridgeWebView;
import com.daldalor.jsbridge.BridgeWebViewClient;
import com.daldalor.jsbridge.CallBackFunction;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

/**
 * Web网页
 */
public class H5AllGoodsFragment extends BaseFragment {

    private BridgeWebView webview;
    private String title;
    private ProgressBar pb;
    /**
     * Set to true when the page sends the notify link and after a successful re-login.
     */
    private boolean isRefresh;
    private boolean clearHistoryOnLoad; // 重新登录后，新页面加载完再清除历史
    private String orderId;
    private int pushType = 2; //推送类型
    /**
     * Base page address ending in '?', so getOrderUrl can append its query parameters directly;
     * onSaveInstanceState also saves this base address, which holds no token.
     */
    String urlOnly="https://mtest.shop.example/classificationGoods/index.html?";

    /**
     * Reloads the page with a freshly built query, so the current token and city are picked up;
     * the webview null check makes a call before onViewCreated do nothing.
     */
    public void updateData() {
        if (!TextUtils.isEmpty(urlOnly) && webview!=null) {
            String orderUrl = getOrderUrl();
            if (!TextUtils.isEmpty(orderUrl)){
                webview.loadUrl(orderUrl);
            }
        }
    }

    /**
     * Key-event variant: it steps back in the page history only for the Back key when there is
     * history, but it returns true in every case, so the caller treats the key as handled even
     * when nothing happened.
     */
    public boolean clickBack(int keyCode,  KeyEvent event){
        if (keyCode ==KeyEvent.KEYCODE_BACK && webview != null && webview.canGoBack()){
            webview.goBack();
        }
        return true;
    }

    /**
     * Returns true only when it went back inside the page, so the host can use its own Back
     * handling when the WebView has no history.
     */
    public boolean clickBack(){
        if (  webview != null && webview.canGoBack())
        {
            webview.goBack();
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up in
        // onViewCreated.
        View convertView = inflater.inflate(R.layout.activity_js_web, container,false);

        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pb = (ProgressBar) view.findViewById(R.id.pb);
        webview = (BridgeWebView) view.findViewById(R.id.wv);
        pb.setVisibility(View.VISIBLE);
        // Settings, bridge handlers and clients must be installed before the first loadUrl below,
        // so that the first page already gets link interception and progress updates.
        webViewSetting();
        String orderUrl = getOrderUrl();
        if (!TextUtils.isEmpty(orderUrl)){
            webview.loadUrl(orderUrl);
        }
    }
    /**
     * 拼接url地址
     */
    public String getOrderUrl(){
        String access_token=getUser().getAccess_token();
        String accountId = getUser().getAccountId();
        String cityId  = ApplicationHelper.getInstance().getCity().getCityId();
        // Example: token abc, account 7 and city 3 give the base address followed by
        // token=abc&accountId=7&cityId=3, and then &cid= with the device id.
        String urlIntroduce = urlOnly +"token="+access_token+"&accountId="+accountId+"&cityId="+cityId;
        urlIntroduce+="&cid=" + AppUtils.getUniquePsuedoID();
        SharedPreferences preferences = FileUtil.getSharedPreferences();
        // h5Goods is a persisted flag, and 0 (the default when it is missing) means no address has
        // been built yet. It is set to 1 with a synchronous commit, so only the very first call,
        // even across app restarts, adds first=true; later reloads from updateData or after
        // re-login leave it out.
        int h5Goods =preferences.getInt("h5Goods",0);
        if(h5Goods == 0){
            SharedPreferences.Editor editor=preferences.edit();
            editor.putInt("h5Goods",  1);
            editor.commit();
            urlIntroduce+="&first=true";
        }
        // 不记录含token的完整地址
        Log.e("url",""+urlOnly);
        return urlIntroduce;
    }
    public void webViewSetting() {
        WebSettings settings = webview.getSettings();
        // 如果访问的页面中有Javascript，则webview必须设置支持Javascript。
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过Javascript打开新的窗口

        // 设置允许访问文件数据
        settings.setAllowFileAccess(true);
        // 设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE, this makes each load fetch the page again with the current
        // query instead of using a stored copy.
        settings.setAppCacheEnabled(false);

        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // 开启DOM storage API 功能
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(false);          //不支持缩放
        settings.setBuiltInZoomControls(false);    // 不显示缩放按钮

        // 设置WebView使用软件渲染
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Answers bridge messages routed to the default handler with a fixed string, which only
        // the page receives.
        webview.setDefaultHandler(new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("DefaultHandler", "functionInJs, data from web = " + data);
                function.onCallBack("返回");
            }
        });
        // Registered under the name submitFromWeb, which the page calls through the bridge; it
        // only logs the data and answers with a fixed string.
        webview.registerHandler("submitFromWeb", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("submitFromWeb", "handler = submitFromWeb, data from web = " + data);
                function.onCallBack("submitFromWeb exe, response data 中文 from Java");
            }

        });
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, so a value above 99 means the load is complete and
                // the bar is hidden. Any lower value shows the bar again if it was hidden, as
                // happens when a new load starts after a finished one.
                if(newProgress > 99){
                    pb.setVisibility(View.GONE);
                } else {
                    if(pb.getVisibility() == View.GONE)
                        pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if(pageTitle != null && !"".equals(pageTitle)) {
                }
            }
        });
        // The client is given the webview so that bridge messages keep working for URLs that the
        // branches below do not match.
        webview.setWebViewClient(new BridgeWebViewClient(webview){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("url",  "url:"+url);

                // Each branch returns true so the WebView does not try to load the custom-scheme
                // URL itself. The branches up to the order link also require getContext() to be
                // non-null, so while the fragment is detached such a URL falls through to the
                // bridge client instead.
                if (url !=null&&url.startsWith("epfreshbuyerclick://home_category_goods")
                        && H5AllGoodsFragment.this.getContext() != null) {
                    // Example: ...?productId=5&promotionId=9&storeId=2 starts DetailGoodsActivity
                    // with id 5, promotionItemId 9 and storeId 2; a parameter missing from the
                    // link gives a null extra.
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), DetailGoodsActivity.class);
                    String productId = Uri.parse(url).getQueryParameter("productId");
                    String promotionId = Uri.parse(url).getQueryParameter("promotionId");
                    String distributionStoreId = Uri.parse(url).getQueryParameter("storeId");
                    intent.putExtra("storeId",distributionStoreId);
                    intent.putExtra("id",productId);
                    intent.putExtra("promotionItemId",promotionId);
                    H5AllGoodsFragment.this.startActivity(intent);

                    return true;
                }
                // This check must come before the plain home_category_cart check further down.
                // Both links start with home_category_cart, so with the order swapped a cart_fresh
                // link would open CartActivity instead of only setting oftenListReFresh.
                if (url !=null&&url.startsWith("epfreshbuyerclick://home_category_cart_fresh")
                        && H5AllGoodsFragment.this.getContext() != null) {
                    // Only sets a flag on the DataManager singleton; the page stays as it is and
                    // nothing is opened.
                    DataManager.getInstance().oftenListReFresh = true;
                    return true;
                }
                if (url !=null&&url.startsWith("epfreshbuyerclick://home_category_offer_fresh")
                        && H5AllGoodsFragment.this.getContext() != null) {
                    DataManager.getInstance().oftenListReFresh = true;
                    return true;
                }

                // 商品或活动
                if (url !=null&&url.startsWith("epfreshbuyerclick://promotionproduct")
                        && H5AllGoodsFragment.this.getContext() != null) {
                    // Same extras as the home_category_goods branch, taken from the same three
                    // query parameters.
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), DetailGoodsActivity.class);
                    String productId = Uri.parse(url).getQueryParameter("productId");
                    String promotionId = Uri.parse(url).getQueryParameter("promotionId");
                    String distributionStoreId = Uri.parse(url).getQueryParameter("storeId");
                    intent.putExtra("storeId",distributionStoreId);
                    intent.putExtra("id",productId);
                    intent.putExtra("promotionItemId",promotionId);
                    H5AllGoodsFragment.this.startActivity(intent);

                    return true;
                }
                // 店铺或dc
                if (url !=null&&url.startsWith("epfreshbuyerclick://home_category_store")
                        && H5AllGoodsFragment.this.getContext() != null) {

                    // salestype "2" first fetches the store through requestDc, whose listener
                    // opens the next screen. Any other value, including a missing one, opens
                    // CommonStoreActivity at once with the storeId parameter.
                    String salestype = Uri.parse(url).getQueryParameter("salestype");
                    if ("2".equals(salestype)) {
                        // dc
                        String distributionStoreId = Uri.parse(url).getQueryParameter("storeId");
                        // Not silent, so a progress dialog is shown and a successful response
                        // opens a screen through intoDcPage.
                        requestDc(false, distributionStoreId);
                    } else {
                        // 店铺
                        String distributionStoreId = Uri.parse(url).getQueryParameter("storeId");
                        Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), CommonStoreActivity.class);
                        intent.putExtra("storeId", distributionStoreId);
                        H5AllGoodsFragment.this.startActivity(intent);
                    }

                    return true;
                }
                // 购物车
                if (url !=null&&url.startsWith("epfreshbuyerclick://home_category_cart")
                        && H5AllGoodsFragment.this.getContext() != null) {
                    // Reached only by links that did not start with home_category_cart_fresh,
                    // because those are handled above.
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), CartActivity.class);
                    H5AllGoodsFragment.this.startActivity(intent);
                    return true;
                }

                // 搜索页面
                if (url !=null&&url.startsWith("epfreshbuyerclick://home_category_search")
                        && H5AllGoodsFragment.this.getContext() != null) {
                    Intent intent = new Intent(H5AllGoodsFragment.this.getActivity(), SearchActivity.class);
                    H5AllGoodsFragment.this.startActivity(intent);
                    return true;
                }

                // 订单
                if (url !=null&&url.startsWith("epfreshbuyerclick://order")
                        && H5AllGoodsFragment.this.getContext() != null) {
                    // The id query parameter is passed on under the extra name logisticsNo.
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), OrderLogisticsInfoActivity.class);
                    String logisticsNo = Uri.parse(url).getQueryParameter("id");
                    intent.putExtra("logisticsNo",logisticsNo);
                    H5AllGoodsFragment.this.startActivity(intent);
                    Log.e(")_____________________", String.valueOf(logisticsNo));
                    return true;
                }

                // 拨打电话
                if (url !=null&&url.startsWith("tel:")) {
                    // tel: links are opened with ACTION_VIEW, which hands the number to the dialer
                    // without placing the call.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    H5AllGoodsFragment.this.startActivity(intent);
                    return true;
                }

                // 普通支付
                if (url !=null&&url.startsWith("epfreshbuyerclick://pay")) {
                    // The prefix includes the two slashes, so surepay links do not match here;
                    // payWay 1 is sent together with the id parameter as orderId.
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), WXPayEntryActivity.class);
                    intent.putExtra("payWay", 1);
                    intent.putExtra("orderId", Uri.parse(url).getQueryParameter("id"));
                    H5AllGoodsFragment.this.startActivity(intent);
                    return true;
                }

                // 确认支付
                if (url !=null&&url.startsWith("epfreshbuyerclick://surepay")) {
                    // Unlike the plain payment branch, this one sends type "2" and no payWay.
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), WXPayEntryActivity.class);
                    intent.putExtra("orderId", Uri.parse(url).getQueryParameter("id"));
                    intent.putExtra("type", "2");
                    H5AllGoodsFragment.this.startActivity(intent);
                    return true;
                }

                // 再来一单
                if (url !=null&&url.startsWith("epfreshbuyerclick://again")) {
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), HomeActivity.class);
                    intent.putExtra("home_tab_index",  2);
                    // The cart refresh flag is set before HomeActivity starts, and the activity is
                    // opened with tab index 2.
                    DataManager.getInstance().isNeedRefreshCart = true;
                    H5AllGoodsFragment.this.startActivity(intent);
                    return true;
                }

                //操作有变化刷新界面
                if (url !=null&&url.startsWith("epfreshbuyerclick://notify") ) {
                    // Only records that a change happened; no reload is done here.
                    isRefresh = true;
                    return true;
                }

                //登录过期，重新登录
                if (url !=null&&url.startsWith("epfreshbuyerclick://loginexc") ) {
                    Intent intent = new Intent(H5AllGoodsFragment.this.getContext(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    // Request code 1 is the one onActivityResult checks before reloading with the
                    // new token.
                    startActivityForResult(intent, 1);
                    return true;
                }


                // URLs that match no branch go to the bridge client's own handling.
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
        // Sends a message to the page's functionInJs handler right after setup, before
        // onViewCreated has loaded any page; any reply is only logged.
        webview.callHandler("functionInJs", "dffsdafsdf", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                Log.e("functionInJs", "functionInJs, data from web = " + data);
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started by the loginexc link uses request code 1, and only a successful
        // result (RESULT_OK) reloads; a cancelled login leaves the page as it was.
        if (requestCode == 1 && resultCode== Activity.RESULT_OK)
        {
            // Reload with a URL carrying the new token; history is cleared once that page has
            // loaded (clearHistory keeps the current page), so Back cannot return to expired pages.
            clearHistoryOnLoad = true;
            String orderUrl = getOrderUrl();
            webview.loadUrl(orderUrl);
            isRefresh = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The null guard makes sure there is a bundle to hold the base address and title before
        // the parent saves its own state.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString(Constant.KEY_WEB_URL, urlOnly);
        outState.putString(Constant.KEY_WEB_TITLE, title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public String getBaseTag() {
        return null;
    }




    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy; the null check covers the case where
        // onViewCreated never ran.
        if (webview != null)
            webview.destroy();
        super.onDestroy();
    }



    public void requestDc(boolean isSilent, String distributionStoreId)
    {
        // Looks up the store by id with the wr-store/store/dcStore command, and the tag's arg1
        // tells the shared listener which mode was used. Silent mode also sends the city id and
        // goes through ApplicationHelper.requestSilent with TYPE_CURRENT; the normal mode uses the
        // base fragment's request.
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/dcStore");
        map.putParameter("storeId", distributionStoreId);
        RequestTag tag = new RequestTag();
        tag.tag = "wr-store/store/dcStore";
        if (isSilent)
        {
            tag.type = RequestTag.TYPE_CURRENT;
            tag.arg1 = "silent";
            map.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
            ApplicationHelper.getInstance().requestSilent(map, tag, onDetailRequestListener);
        }
        else
        {
            tag.arg1 = "1";
            request(map, tag, onDetailRequestListener);
        }
    }


    /**
     * Shared callback for requestDc. Every method treats a RequestTag whose arg1 is "silent" as
     * background work: no progress dialog is shown or hidden and, on success, no screen is opened.
     * A missing tag, or one of another type, is handled like a normal request.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener = new OnRequestListener<StoreDetail>()
    {
        @Override
        public void onFail(int what, Object result, Object tag)
        {
            if (tag != null && tag instanceof RequestTag)
            {
                if (!"silent".equals(((RequestTag) tag).arg1))
                {
                    hideProgressDialog();
                }
            }
            else
            {
                hideProgressDialog();
            }
        }

        @Override
        public void onResponseError(int what, Object result, Object tag)
        {
            if (tag != null && tag instanceof RequestTag)
            {
                if (!"silent".equals(((RequestTag) tag).arg1))
                {
                    hideProgressDialog();
                }
            }
            else
            {
                hideProgressDialog();
            }
        }

        @Override
        public void onStart(Object tag)
        {
            if (tag != null && tag instanceof RequestTag)
            {
                if (!"silent".equals(((RequestTag) tag).arg1))
                {
                    showProgressDialog();
                }
            }
            else
            {
                showProgressDialog();
            }
        }

        @Override
        public StoreDetail jsonToObj(String json)
        {
            // Parses the whole response body into a StoreDetail with a new Gson instance on each
            // call.
            return new Gson().fromJson(json, StoreDetail.class);
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> responseEntity, Object tag)
        {
            // The element is passed on as it is; if it is null, intoDcPage does nothing.
            StoreDetail bean = responseEntity.getResponseElement();
            if (tag != null && tag instanceof RequestTag)
            {
                if (!"silent".equals(((RequestTag) tag).arg1))
                {
                    hideProgressDialog();

                    //跳转DC详情页面
                    intoDcPage(bean);

                }
            }
            else
            {
                hideProgressDialog();
                //跳转DC详情页面
                intoDcPage(bean);
            }

        }
    };


    /**
     * 跳转Dc详情页面
     */
    public void intoDcPage(StoreDetail bean)
    {
        // When isResult is true, DcStoreActivity opens with the bean turned back into JSON under
        // the extra data; when it is false, CenterListActivity opens instead; a null bean opens
        // nothing.
        if (bean != null)
        {
            if (bean.isResult())
            {
                Intent intent = new Intent(getContext(), DcStoreActivity.class);
                intent.putExtra("data", new Gson().toJson(bean));
                startActivity(intent);
            } else {
                startActivity(new Intent(getContext(), CenterListActivity.class));
            }
        }
    }
}
