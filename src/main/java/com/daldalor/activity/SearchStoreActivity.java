/*
 * Shows store search results for the key passed in the launching intent, fetching ten stores per
 * page from the store-list command and grouping them into rows of two. refresh (from onCreate and
 * the pull header) and onLoadMore both go through requestOrderList, which tags each request with
 * its page number. The shared listener reads that tag through updateView to stop the matching pull
 * or load-more indicator and to decide whether rows are replaced or appended. currentPage and
 * mLastFlag, set from each response, decide the next page to request and when paging stops.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.StoreGridAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.HttpRequest;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.ListStore;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果―商铺
 * 
 */
public class SearchStoreActivity extends BaseActivity implements LoadMoreListView.IXListViewListener{
	private RelativeLayout nodate_ll;
	private TextView nodate_hint;
	private TextView nodate_start;
	private ImageView nodate_img;
	private LoadMoreListView mListView;
	private PtrMdFrameLayout ptrFrameLayout;
	StoreGridAdapter adapter;
	/**
	 * Rows handed to the adapter; each inner list holds one or two stores, built by pairing in
	 * onResponse.
	 */
	private ArrayList<ArrayList<ListStore>> newList = new ArrayList<ArrayList<ListStore>>();
	Context mContext;
	int page = 0;
	private TextView tvSearch;
	String searchKey;
	/**
	 * These filters are sent empty with every request; nothing in this class assigns them.
	 */
	String favorite = "";
	String marketId = "";
	String areaId = "";
	/**
	 * Cleared at the first request's start, so only the first load shows the progress dialog.
	 */
	boolean firstFlag = true;
	private TextView tvContent;
	private View vSearch;

	@Override
	protected View getToolBar() {
		View view = inflaterView(R.layout.toolbar_search_result, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.action_bar_height)));
		toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
		ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchKey = getIntent().getStringExtra("searchKey");
		initView();
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		// Load-more stays off until a refresh returns a non-empty first page.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mContext = this;
		adapter = new StoreGridAdapter(this, newList);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		nodate_hint.setText("暂无店铺！");
		initHeadView();
		refresh();
	}

	private RequestTag requestTag = new RequestTag();
	OnRequestListener<ContentEntity<ListStore>> onRequestListener = new OnRequestListener<ContentEntity<ListStore>>() {

		@Override
		public ContentEntity<ListStore> jsonToObj(String json) {
			Gson gson = new Gson();
			return gson.fromJson(json, new TypeToken<ContentEntity<ListStore>>() {
			}.getType());
		}

		@Override
		public void onFail(int errorCode, Object request, Object tag) {
			  // Every error code ends in the same exception view; updateView first stops whichever
			  // indicator the request started.
			  hideProgressDialog();
			updateView(tag);
			switch (errorCode) {
			case HttpRequest.FAIL_NO_NET:
				showExceptionView(0,null,0);
				break;
			case HttpRequest.FAIL_NET_FAULT:
				showExceptionView(0,null,0);
				// falls through
			case HttpRequest.FAIL_NOT_FOUND:
				showExceptionView(0,null,0);
				break;
			default:
				showExceptionView(0,null,0);
				break;
			}
		}

		@Override
		public void onResponseError(int error, Object request, Object tag) {
			hideProgressDialog();
			updateView(tag);
			showMainView();
		}

		@Override
		public void onStart(Object request) {
			// Later refreshes and page loads rely on the pull header or footer instead of the
			// dialog.
			if(firstFlag){
				firstFlag=false;
	              showProgressDialog();
				}
			// Hides the empty hint before each request so an earlier empty result does not linger.
			nodate_ll.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onResponse(ResponseEntity<ContentEntity<ListStore>> response, Object tag) {
			  hideProgressDialog();
			showMainView();
			ContentEntity<ListStore> content = response.getResponseElement();
			List<ListStore> list = content.getContent();
			// The page number the server reports; onLoadMore adds one to it for the next request.
			currentPage = content.getNumber();
			mLastFlag = content.getLast();
			// True only for a page-0 request, which replaces the rows instead of appending.
			boolean refreshFlag = updateView(tag);

			if (list != null && list.size() > 0) {
				if (refreshFlag) {
					newList.clear();
					mListView.setPullLoadEnable(true);
					// A first page that is already the last one turns the footer to no-more at
					// once.
					if (mLastFlag) {
						mListView.noMore();
					}
				}
				ArrayList<ArrayList<ListStore>> flagList = new ArrayList<ArrayList<ListStore>>();
				// Pairs stores into (n+1)/2 rows, e.g. 5 stores give 3 rows [0,1], [2,3], [4], the
				// last row holding one store when n is odd.
				for (int i = 0; i < (list.size() + 1) / 2; i++) {
					ArrayList<ListStore> shopList = new ArrayList<ListStore>();
					shopList.add(list.get(2 * i));
					if (list.size() > 2 * i + 1)
						shopList.add(list.get(2 * i + 1));
					flagList.add(shopList);
					Log.e("flagList____size", flagList.size() + "");
				}
				// Appended, so later pages extend the rows left after a refresh cleared them.
				newList.addAll(flagList);

				Log.e("newList____size", newList.size() + "");
				adapter.notifyDataSetChanged();
			} else {
				// An empty or null page shows the "no store" hint when no rows are left. Rows are
				// dropped only when it was a refresh.
				if (refreshFlag) {
					newList.clear();
				}
				if (newList.isEmpty()) {
					nodate_ll.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}
			
		}

	};

	void initView() {
		setContentView(R.layout.activity_list);
		mListView = (LoadMoreListView) findViewById(R.id.listview);
		nodate_hint = (TextView) findViewById(R.id.nodate_hint);
		nodate_ll = (RelativeLayout) findViewById(R.id.nodate_ll);
		nodate_start = (TextView) findViewById(R.id.nodate_start);
		vSearch = findViewById(R.id.ll_search);
		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvContent = (TextView) findViewById(R.id.et_content);
		tvContent.setText(searchKey);
		tvSearch.setOnClickListener(this);
		vSearch.setOnClickListener(this);
	}

	/**
	 * 头部刷新
	 */
	private void initHeadView() {
		ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
		ptrFrameLayout.setPtrHandler(ptrHandler);
	}

	/**
	 * The pull header may start only when the list is scrolled to its top, and starting it reloads
	 * from page 0.
	 */
	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			refresh();
		}
	};

	public void refresh() {
		if (null != mListView) {
			// Clears the no-more state so a list that reached its end can page again after the
			// refresh.
			mListView.resetNoMore();
		}
		expectPage = 0;
		requestOrderList(0);
	}

	boolean mLastFlag = false;
	private int currentPage = 0;// 设置当前页数
	private int expectPage = 0;

	@Override
	public void onLoadMore() {
		// Once the server has flagged the last page, only the footer is stopped and no request is
		// sent.
		if (mLastFlag) {
			mListView.stopLoadMoreNoMore();
		} else {
			// E.g. currentPage 2 requests page 3.
			expectPage = currentPage + 1;
			requestOrderList(expectPage);
		}

	}

	/**
	 * action is both the pageNumber parameter and the tag's action, which updateView reads to tell
	 * a refresh (0) from a page load.
	 */
	public void requestOrderList(int action) {
		RequestEntityPurchase<Map<String, String>> requestEntityPurchase = new RequestEntityPurchase<Map<String, String>>();
		Map<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("name", searchKey);
		requestMap.put("marketId", marketId);
		requestMap.put("areaId", areaId);
		requestMap.put("favorite", favorite);
		requestMap.put("pageNumber", action + "");
		// Ten stores per page, sorted by name in descending order.
		requestMap.put("pageSize", "10");
		requestMap.put("sortProperty", "name");
		requestMap.put("sortDirection", "DESC");
		requestEntityPurchase.setCmd("wr-store/store/list");
		requestEntityPurchase.setParameters(requestMap);
		// A fresh tag per request, so each response carries the action of the request that
		// produced it.
		requestTag = new RequestTag();
		requestTag.tag = "wr-store/store/list";
		requestTag.action = action;
		request(requestEntityPurchase, requestTag, onRequestListener);
	}

	/**
	 * Stops the indicator for the finished request and returns true only for a page-0 request,
	 * which ends the pull header; any other page stops the footer, in its no-more form when
	 * mLastFlag is set. A null tag stops both and counts as not a refresh.
	 */
	private boolean updateView(Object object) {
		if (null != object) {
			RequestTag requestTag = (RequestTag) object;
			if (requestTag.action == 0) {
				ptrFrameLayout.refreshComplete();
				return true;
			} else {
				if (mLastFlag) {
					mListView.stopLoadMoreNoMore();
				} else {
					mListView.stopLoadMore();
				}
				return false;
			}
		} else {
			ptrFrameLayout.refreshComplete();
			if (mLastFlag) {
				mListView.stopLoadMoreNoMore();
			} else {
				mListView.stopLoadMore();
			}
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.baseback:
			this.finish();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.v_1:
		case R.id.v_2:
			// Both cells of a row open the store page, passing the store id as the storeId extra.
			int position=(Integer) view.getTag(R.id.item_key_position);
			Intent shopintent = new Intent(this, CommonStoreActivity.class);
			shopintent.putExtra("storeId", newList.get(position/10).get(position%10).getId());
			startActivity(shopintent);
			break;
		case R.id.ll_search:
		case R.id.tv_search:
			search();
			break;
		case R.id.iv_phone:
			int pos=(Integer) view.getTag(R.id.item_key_position);// 获取存储的位置
			// ACTION_DIAL opens the dialer with the manager's number filled in; the user still
			// places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+newList.get(pos/10).get(pos%10).getManagerPhone()));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Finishing after starting the search screen keeps these results off the back stack.
	 */
	private void search() {
		startActivity(new Intent(this, SearchActivity.class));
		finish();
	}

}
