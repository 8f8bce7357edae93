/*
 * Lists stores matching the search key, optionally limited to one market id from the launching
 * intent, in a RecyclerView filled ten stores per page. refresh empties the list and requests page
 * 0; the load-more delegate calls loadMoreSubject, which steps pageNum and requests the next page,
 * both through reqStoreSearchResult. isRefresh, set by whichever started the request, tells the
 * callbacks whether a failure or empty page replaces the screen with the error or empty state, or
 * only resets the footer and steps pageNum back. Page loads are refused while the pull header is
 * refreshing.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.SearchStoreViewBinder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.ListStore;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

public class SearchStoreActivityNew extends BaseActivity{
    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView rv_store_list;
    private MultiStateView msv_view;
    private TextView et_content;

    private MultiTypeAdapter multiAdapter;
    /**
     * Shared with the adapter through setItems, so clearing or appending here changes what it
     * shows once notified.
     */
    private List<Object> items = new ArrayList<>();

    // Loadmore相关
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();
    /**
     * Incremented per page load and decremented on failure, so a failed page is requested again
     * next time.
     */
    private int pageNum = 0;// 分页的页码
    /**
     * Only the first request switches to the loading view; later ones rely on the pull header or
     * footer.
     */
    private boolean isFirstLoad = true;
    /**
     * Read by the response callbacks to pick between whole-screen states and footer-only updates.
     */
    private boolean isRefresh = false;

    private String keyWords;//搜索关键词

    /**
     * Stays null unless the intent carries it; only then does the request add a marketIds filter.
     */
    private String marketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store_new);
        getIntentData();
        initView();

    }

    @Override
    protected View getToolBar() {
        View view = inflaterView(R.layout.toolbar_search_result, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.action_bar_height)));
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.tv_search).setOnClickListener(this);
        // et_content is assigned only here, so initView depends on the toolbar being built before
        // it runs.
        et_content = (TextView) view.findViewById(R.id.et_content);

        return view;
    }


    /**
     * 获取上一个界面传来的数据
     */
    private void getIntentData() {
        keyWords = getIntent().getStringExtra("searchKey");
        // Checked first so a missing extra leaves marketId null and skips the market filter.
        if(getIntent().getStringExtra("marketId")!=null){
            marketId=getIntent().getStringExtra("marketId");
        }
    }

    private void initView() {
        et_content.setText(keyWords);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        msv_view = (MultiStateView) findViewById(R.id.msv_view);
        rv_store_list = (RecyclerView) findViewById(R.id.rv_store_list);
        // 3: loading, 2: empty, 1: error
        msv_view.setViewForState(R.layout.loading_view, 3);
        msv_view.setViewForState(R.layout.empty_view_no_store, 2);
        msv_view.setViewForState(R.layout.error_view, 1);
        multiAdapter = new MultiTypeAdapter();
        ptrFrameLayout.setPtrHandler(ptrHandler);
        SearchStoreViewBinder searchStoreViewBinder= new SearchStoreViewBinder();
        searchStoreViewBinder.setOnStoreClickListener(new SearchStoreViewBinder.OnStoreClickListener() {
            @Override
            public void onStoreClick(ListStore listStoreBean) {
                Intent intent = new Intent(SearchStoreActivityNew.this, CommonStoreActivity.class);
                intent.putExtra("storeId",listStoreBean.getId());
                startActivity(intent);
            }
        });
        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();
        // The delegate watches this list and asks loadMoreSubject whether and when to load another
        // page.
        loadMoreDelegate.attach(rv_store_list, loadMoreSubject);
        multiAdapter.register(ListStore.class,searchStoreViewBinder);
        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);
        // The adapter is given the same list object that refresh clears and the delegate appends
        // to.
        multiAdapter.setItems(items);
        rv_store_list.setLayoutManager(new LinearLayoutManager(this));
        rv_store_list.setAdapter(multiAdapter);
        refresh();
    }

    /**
     * 下拉刷新监听
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_store_list, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    /**
     * 刷新
     */
    private void refresh() {
        // Emptying and notifying before the request keeps old rows from showing while page 0
        // loads.
        items.clear();
        multiAdapter.notifyDataSetChanged();
        pageNum = 0;
        isRefresh = true;
        reqStoreSearchResult();
    }

    /**
     * 判断是否刷新
     */
    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public void onLoadMore() {
            loadMoreDelegate.setStatusLoading();
            loadMore();
        }

        @Override
        public boolean canLoad() {
            // Refusing while the pull header is refreshing keeps a page load from changing pageNum
            // and isRefresh during a refresh.
            return !ptrFrameLayout.isRefreshing();
        }
    };

    /**
     * 加载更多
     */
    private void loadMore() {
        pageNum++;
        isRefresh = false;
        reqStoreSearchResult();
    }

    /**
     * 接口 搜索结果-店铺
     */
    private void reqStoreSearchResult() {
        RequestEntityMap requestEntityMap=new RequestEntityMap();
        requestEntityMap.setCmd("wr-store/store/list");
        requestEntityMap.putParameter("sortDirection","DESC");
        requestEntityMap.putParameter("name",keyWords);
        requestEntityMap.putParameter("pageNumber",pageNum);
        requestEntityMap.putParameter("pageSize",10);
        requestEntityMap.putParameter("sortProperty","name");
        if(marketId!=null){
            // Sent as a one-element array under marketIds, unlike the plain name filter.
            requestEntityMap.putParameter("marketIds",new String[]{marketId});
        }
        request(requestEntityMap, "wr-store/store/list", new OnRequestListener<ContentEntity<ListStore>>() {
            @Override
            public ContentEntity<ListStore> jsonToObj(String json) {
                Gson gson = new Gson();
                return gson.fromJson(json, new TypeToken<ContentEntity<ListStore>>() {
                }.getType());
            }

            @Override
            public void onFail(int errorCode, Object request, Object tag) {
                // Failures end the pull header and toast the raw code. A failed later page keeps
                // the loaded stores; otherwise the error state is shown.
                ptrFrameLayout.refreshComplete();
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast(errorCode+"");
            }

            // Handled as onFail is, toasting the error value instead.
            @Override
            public void onResponseError(int error, Object request, Object tag) {
                ptrFrameLayout.refreshComplete();
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast(error+"");
            }

            @Override
            public void onStart(Object request) {
                // Cleared after the first use, so pulls and page loads never bring back the
                // loading view.
                if (isFirstLoad) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    isFirstLoad = false;
                }
            }

            @Override
            public void onResponse(ResponseEntity<ContentEntity<ListStore>> response, Object tag) {
                ptrFrameLayout.refreshComplete();
                // Content state is set before checking data; an empty refresh then switches to the
                // empty state below.
                msv_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (response.getResponseElement() != null) {
                    List<ListStore> list = response.getResponseElement().getContent();
                    if (list != null) {
                        if (list.size() > 0) {
                            loadMoreDelegate.addAllItem(items, list);
                            // A page shorter than the page size is treated as the last, e.g. 7
                            // stores end paging while exactly 10 leave it open, and the next
                            // request may then return an empty page that sets no-more.
                            if (list.size()<10){
                                loadMoreDelegate.setStatusNoMore();
                            }else{
                                loadMoreDelegate.setStatusNormal();
                            }
                        } else {
                            // An empty later page keeps the loaded stores and only marks the
                            // footer done.
                            if (isRefresh) {
                                msv_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            }
                            loadMoreDelegate.setStatusNoMore();
                        }
                    }
                }
                // Notified on every response, including when the response element or its list is
                // null.
                multiAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The search bar, search button and back button all just finish this screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_search:
            case R.id.tv_search:
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
