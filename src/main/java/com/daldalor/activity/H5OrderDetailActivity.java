/*
 * Shows an order-detail web page in a JS-bridge WebView and turns the custom-scheme links the page
 * opens into native screens. The page URL is rebuilt in onCreate from the signed-in user's token
 * and account id, the current city and the order id taken from the saved state or the launching
 * Intent. A clickUpload link opens the PhotoCore picker, and onSuccess sends the chosen image back
 * into the page as base64. The isRefresh flag is set by notify links or by a successful result for
 * request code 1, and finish() reads it to report a refresh to the caller. Store links with
 * salestype 2 go through requestDc, whose listener opens the matching store screen.
 */
package com.daldalor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.daldalor.bean.StoreDetail;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.jsbridge.BridgeHandler;
import com.daldalor.jsbridge.BridgeWebView;
import com.daldalor.jsbridge.BridgeWebViewClient;
import com.daldalor.jsbridge.CallBackFunction;
import com.daldalor.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class H5OrderDetailActivity extends BaseActivity  implements PhotoCore.PhotoResult {
	private BridgeWebView webview;
	private ProgressBar pb;
	/**
	 * Read by onBackPressed: 0 goes to HomeActivity before closing, and any other value just
	 * closes.
	 */
	private int pushType = 2;
	private String url;
	private String title;
	private String orderId;
	/**
	 * When true, finish() returns RESULT_OK with "result" and "page" extras to the caller.
	 */
	private boolean isRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_web);

		// Field initialisers have already run here, so the account id is appended to the base
		// cache path, giving each account its own photo file; for account 42 the path ends in
		// "comment_42".
		filePath = filePath+"_"+getUser_2().getAccountId();
		// This activity is both the context and the PhotoResult callback, and cropped results are
		// sized 200 by 200.
		photoCore = new PhotoCore(this, this);
		photoCore.setResultHeight(200);
		photoCore.setResultWidth(200);
		// Values from a recreated activity take precedence over the launching Intent's extras.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString(Constant.KEY_WEB_URL);
			title = savedInstanceState.getString(Constant.KEY_WEB_TITLE);
			pushType = savedInstanceState.getInt("pushType");
			orderId = savedInstanceState.getString("orderId");
		}else{
			url = getIntent().getStringExtra(Constant.KEY_WEB_URL);
			title = getIntent().getStringExtra(Constant.KEY_WEB_TITLE);
			pushType = getIntent().getIntExtra("pushType", 2);
			orderId = getIntent().getStringExtra("orderId");
		}

		// Runs after both branches, so the Intent's pushType (default 2) is the value the back
		// logic uses.
		pushType = getIntent().getIntExtra("pushType", 2);

		ivBack.setVisibility(View.VISIBLE);
		toolbarTitle.setVisibility(View.VISIBLE);
		toolbarTitle.setText(title == null ? "" : title);
		pb = (ProgressBar) findViewById(R.id.pb);
		webview = (BridgeWebView) findViewById(R.id.wv);
		pb.setVisibility(View.VISIBLE);
		webViewSetting();
		// The URL from state or extras is replaced by a freshly built one, so the page always gets
		// the current token.
		url= getOrderUrl();
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
			// 日志中隐藏access_token
			Log.e("url",""+url.replaceAll("access_token=[^&]*", "access_token=***"));
		} else {
			toast("数据错误请重试！");
			finish();
		}
	}
	// 获取接口
	public String getOrderUrl() {
		// The thread time and an "&" follow the base constant directly, and the query pairs come
		// after. A missing orderId is concatenated as the literal text "null".
		String path = com.daldalor.api.constant.Constant.URL_ORDER_PURCHASER + SystemClock.currentThreadTimeMillis() + "&";
		path =  path+ "access_token=" + getUser_2().getAccess_token()+
				"&accountId=" + getUser_2().getAccountId() +"&cityId=" +
				ApplicationHelper.getInstance().getCity().getCityId() +
				"&orderId="+orderId ;


		// Adds the device pseudo-id as the cid parameter.
		path = path +"&cid="+ AppUtils.getUniquePsuedoID();
		return path;
	}

	@SuppressLint("SetJavaScriptEnabled") public void webViewSetting() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		// Together with the disabled app cache, each load fetches the order page from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);
		// 使得图片能够自动的适应手机的屏幕
		webSettings.setUseWideViewPort(true);
		// 适应内容大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);

		// 取消缩放按钮
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);

		// The last layer call wins, so the view ends up hardware-layered.
		webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		webview.setBackgroundColor(0);
		webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// Handles bridge messages sent without a handler name: it toasts the data and replies with
		// a fixed string.
		webview.setDefaultHandler(new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				toast(data + "");
				Log.e("DefaultHandler", "functionInJs, data from web = " + data);
				function.onCallBack("返回");

			}
		});

		webview.registerHandler("submitFromWeb", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				toast(data + "");
				Log.i("submitFromWeb", "handler = submitFromWeb, data from web = " + data);
				function.onCallBack("submitFromWeb exe, response data 中文 from Java");
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Lower values show it again if it was hidden and update
				// it, so a new navigation brings the bar back.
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
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					toolbarTitle.setText(title);
					String url = view.getUrl();
					// The fragment is stripped so that "a.html#x" and "a.html" share one cached
					// title.
					url = url.replaceAll("#(.*)?", "");
					// onPageStarted reads this entry to show a known title as soon as the page
					// starts loading.
					titleMap.put(url, title);
				}
			}
		});

		webview.setWebViewClient(new BridgeWebViewClient(webview) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				url = url.replaceAll("#(.*)?", "");
				String title = titleMap.get(url);
				if (!TextUtils.isEmpty(title)) {
					toolbarTitle.setText(title);
				}
			}

			// Each matched scheme returns true so the WebView does not try to load it. Unmatched
			// URLs go to BridgeWebViewClient, which also carries the bridge's own messages.
			@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("url","url:"+url);

				if (url != null && url.startsWith("epfreshbuyerclick://product") && mContext != null) {
					Intent intent = new Intent(mContext, DetailGoodsActivity.class);
					String productId = Uri.parse(url).getQueryParameter("id");
					// storeId must be a decimal integer. If it is missing or not numeric, parseInt
					// throws before the screen opens.
					int serviceStoreId = Integer.parseInt(Uri.parse(url).getQueryParameter("storeId"));
					intent.putExtra("storeId", Uri.parse(url).getQueryParameter("storeId"));
					intent.putExtra("id", productId);
					intent.putExtra("serviceStoreId",serviceStoreId);
					startActivity(intent);
					return true;
				} else if (url != null && url.startsWith("epfreshbuyerclick://promotionproduct") && mContext != null) {
					Intent intent = new Intent(mContext, DetailGoodsActivity.class);
					String productId = Uri.parse(url).getQueryParameter("id");
					String promotionItemId = Uri.parse(url).getQueryParameter("promotionid");
					int serviceStoreId = Integer.parseInt(Uri.parse(url).getQueryParameter("storeId"));
					intent.putExtra("storeId", Uri.parse(url).getQueryParameter("storeId"));
					intent.putExtra("id", productId);
					intent.putExtra("promotionItemId", promotionItemId);
					intent.putExtra("serviceStoreId",serviceStoreId);
					startActivity(intent);
					return true;
				} else if (url != null && url.startsWith("epfreshbuyerclick://store") && mContext != null) {
					// Salestype "2" stores need a server lookup first (see requestDc). Other
					// stores open CommonStoreActivity directly with the id.
					if("2".equals(Uri.parse(url).getQueryParameter("salestype"))){
						requestDc(false,Uri.parse(url).getQueryParameter("id"));
					}else{
						String storeId = Uri.parse(url).getQueryParameter("id");
						Intent intent = new Intent(mContext, CommonStoreActivity.class);
						intent.putExtra("storeId", storeId);
						startActivity(intent);
					}
					return true;
				} else if (url != null && url.startsWith("epfreshbuyerclick://minus") && mContext != null) {
					Intent intent = new Intent(mContext, OrderMinusRecordActivity.class);
					String orderId = Uri.parse(url).getQueryParameter("id");
					intent.putExtra("id", orderId);
					startActivity(intent);
					Log.e(")________fadsf____",orderId);
					return true;
				} else if (url != null && url.startsWith("epfreshbuyerclick://assess") && mContext != null) {
					Intent intent = new Intent(mContext, CommentNewActivity.class);
					String orderId = Uri.parse(url).getQueryParameter("id");
					intent.putExtra("orderId", orderId);
					// Request code 1: when the comment screen returns RESULT_OK, onActivityResult
					// reloads the order page.
					startActivityForResult(intent,1);
					Log.e(")________fadsf____",orderId);
					return true;
				} else if (url != null && url.startsWith("epfreshbuyerclick://order") && mContext != null) {
					Intent intent = new Intent(mContext, OrderLogisticsInfoActivity.class);
					String logisticsNc = Uri.parse(url).getQueryParameter("id");
					intent.putExtra("logisticsNo", logisticsNc);
					startActivity(intent);
					Log.e(")_____________________",logisticsNc);
					return true;
				}else if (url != null && url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}else if (url != null && url.startsWith("epfreshbuyerclick://pay")) {
					// The pay link sends payWay 1, while the surepay branch below sends type "2"
					// instead.
					Intent pay = new Intent(mContext, WXPayEntryActivity.class);
					pay.putExtra("payWay",1);
					pay.putExtra("orderId",Uri.parse(url).getQueryParameter("id"));
					startActivity(pay);
					return true;
				}else if (url != null && url.startsWith("epfreshbuyerclick://surepay")) {
					Intent pay = new Intent(mContext, WXPayEntryActivity.class);
					pay.putExtra("orderId",Uri.parse(url).getQueryParameter("id"));
					pay.putExtra("type","2");
					startActivity(pay);
					 return true;
				}else if (url != null && url.startsWith("epfreshbuyerclick://again") ) {
					Intent home= new Intent(mContext, HomeActivity.class);
					home.putExtra("home_tab_index", 1);
					// Tells the cart to reload, and tab index 1 selects it on the home screen.
					DataManager.getInstance().isNeedRefreshCart=true;
					startActivity(home);
					return true;
				}else if (url != null && url.startsWith("epfreshbuyerclick://notify") ) {
					// Only records the request; it takes effect when finish() reports back.
					isRefresh=true;
					return true;
				}else if (url != null && url.startsWith("epfreshbuyerclick://loginexc")) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("relogin",true);
					// Shares request code 1 with the comment screen, so a successful re-login
					// rebuilds the URL with the new token and reloads.
					startActivityForResult(intent, 1);
					return true;
				}else if (url != null && url.startsWith("epfreshpurchaseclick://clickUpload")) {
					// The picker's result is written to the per-account filePath built in
					// onCreate.
					photoCore.showPhotoDialog(Uri.fromFile(new File(filePath)),filePath,false);
					return true;
				}else if (url != null && url.startsWith("epfreshpurchaseclick://comentSubmit")) {
					String msg = Uri.parse(url).getQueryParameter("text");
					T.toast(msg);
					// Only the exact text "评论成功" closes the page. If isRefresh is set, finish()
					// replaces this result with one carrying extras.
					if(!TextUtils.isEmpty(msg)&& msg.equals("评论成功")){
						setResult(RESULT_OK);
						finish();
					}
					return true;
				}else{
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});

		// Calls the page's functionInJs handler once during setup and toasts whatever it replies.
		webview.callHandler("functionInJs", "dffsdafsdf", new CallBackFunction() {

			@Override
			public void onCallBack(String data) {
				toast(data + "");
				Log.e("functionInJs", "functionInJs, data from web = " + data);
			}
		});

	}
	/**
	 * Maps a URL without its fragment to the last title the page reported for it.
	 */
	private Map<String, String> titleMap = new HashMap<String, String>();

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to PhotoCore first, including those for request code 1 handled below.
		photoCore.onResult(requestCode,resultCode,data);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Rebuilding rather than reloading picks up a token that may have changed during
			// login.
			url= getOrderUrl();
			webview.loadUrl(url);
			isRefresh = true;
		}
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		if (outState == null) {
			outState = new Bundle();
		}
		//将地址和标题传过去
		outState.putString(Constant.KEY_WEB_URL, url);
		outState.putString(Constant.KEY_WEB_TITLE, title);
		// Saved so that a recreated activity keeps the same order and back behaviour.
		outState.putInt("pushType", pushType);
		outState.putString("orderId", orderId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseback:
			onBackPressed();
			break;
		}
	}

	@Override public void onBackPressed() {
		// Web history is unwound before the activity itself closes.
		if (webview.canGoBack()) {
			webview.goBack();
		} else if (pushType == 0) {
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			startActivity(intent);
			finish();
		} else if (pushType == 1) {
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		// Every exit path goes through here, so the refresh result reaches the caller however the
		// page is closed.
		if (isRefresh) {
			Intent data = new Intent();
			data.putExtra("result", true);
			// Echoes back the caller's "page" extra, defaulting to 0.
			data.putExtra("page",getIntent().getIntExtra("page", 0));
			setResult(RESULT_OK, data);
		}
		super.finish();
	}


	@Override protected void onDestroy() {
		if (webview != null) {
			// The WebView is torn down before the base class finishes destruction.
			webview.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 请求dc店铺详情
	 */
	public void requestDc(boolean isHideProcessDialog,String storeId) {
		// Asks the server for DC store details for the given store id. The reply reaches
		// onDetailRequestListener.
		RequestEntityMap requestEntityMap = new RequestEntityMap();
		requestEntityMap.setCmd("wr-store/store/dcStore");
		requestEntityMap.putParameter("storeId",storeId);
		RequestTag tag = new RequestTag();
		tag.tag = "wr-store/store/dcStore";//请求标记
		// The silent path also sets the city id and skips the progress dialog. The only call in
		// this class passes false.
		if(isHideProcessDialog){
			tag.type= RequestTag.TYPE_CURRENT;
			tag.arg1= "silent";
			requestEntityMap.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
			ApplicationHelper.getInstance().requestSilent(requestEntityMap,tag,onDetailRequestListener);
		}else{
			// Any arg1 other than "silent" makes the listener show and hide the progress dialog.
			tag.arg1="1";
			request(requestEntityMap, tag, onDetailRequestListener);

		}

	}

	/**
	 * Parses the store detail with Gson. For each callback, a RequestTag whose arg1 is "silent"
	 * suppresses the dialog, and any other tag is treated as not silent.
	 */
	OnRequestListener<StoreDetail> onDetailRequestListener = new OnRequestListener<StoreDetail>() {
		@Override
		public StoreDetail jsonToObj(String jsonObj) {
			return new Gson().fromJson(jsonObj, StoreDetail.class);
		}

		@Override
		public void onFail(int statusCode, Object error, Object tag) {
			if(tag!=null && tag instanceof RequestTag){
				String isHide =((RequestTag)tag).arg1;
				if(!"silent".equals(isHide)){
					hideProgressDialog();
				}
			}else{
				hideProgressDialog();
			}
		}

		@Override
		public void onResponseError(int statusCode, Object error, Object tag) {
			if(tag!=null && tag instanceof RequestTag){
				String isHide =((RequestTag)tag).arg1;
				if(!"silent".equals(isHide)){
					hideProgressDialog();
				}
			}else{
				hideProgressDialog();
			}
		}

		@Override
		public void onStart(Object tag) {
			if(tag!=null && tag instanceof RequestTag){
				String isHide =((RequestTag)tag).arg1;
				if(!"silent".equals(isHide)){
					showProgressDialog();
				}
			}else{
				showProgressDialog();
			}
		}

		@Override
		public void onResponse(ResponseEntity<StoreDetail> responseEntity, Object tag) {
			// In silent mode the parsed entity is not used, and no page is opened.
			StoreDetail entity = responseEntity.getResponseElement();
			if(tag!=null && tag instanceof RequestTag){
				String isHide =((RequestTag)tag).arg1;
				if(!"silent".equals(isHide)){
					hideProgressDialog();
					intoDcPage(entity);
				}
			}else{
				hideProgressDialog();
				intoDcPage(entity);
			}
		}
	};
	/**
	 * dc店铺界面跳转
	 * @param entity 店铺详情
	 */
	public void intoDcPage(StoreDetail entity){
		if(entity!=null){
			// A null entity opens nothing. A false result goes to the center list, and a true one
			// opens the DC store with the entity passed as JSON.
			if(!entity.isResult()){
				startActivity(new Intent(this,CenterListActivity.class));
			}else{
				Intent intent=new Intent(this,DcStoreActivity.class);
				intent.putExtra("data", new Gson().toJson(entity));
				startActivity(intent);

			}
		}
	}
	private PhotoCore photoCore;
	/**
	 * Initialised before onCreate, which appends the account suffix.
	 */
	private String filePath = FileUtil.getImgCacheDir() + "/comment"; // 拍照上传

	@Override
	public void onSuccess(String photoPath) {
		Log.i("照片路径：",photoPath);
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(photoPath.replaceAll("file://","") );
			String base64Str = FileUtil.bitmapToBase64(bitmap);

			// Hands the base64 image to the page's getOtherUpload function as a quoted string
			// argument.
			webview.loadUrl("javascript:getOtherUpload('"+base64Str+"')");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picker failures and re-upload requests are ignored here.
	 */
	@Override public void onFail(String value) {
	}

	@Override public void onReupload() {
	}
}
