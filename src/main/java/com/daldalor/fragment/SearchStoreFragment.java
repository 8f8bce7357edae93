/*
 * Shows paged store search results for a keyword and an optional market id, with pull-to-refresh
 * and scroll-to-load-more. initView builds the list and fires the first request through refresh().
 * refresh() and loadMore() set pageNum and isRefresh and then call reqStoreSearchResult(). Its
 * callbacks read isRefresh to choose between a full-screen error or empty state and rolling back a
 * page. The items list is shared by the adapter and the load-more delegate, so setData must run
 * before the view is created.
 */
package com.daldalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;
import com.daldalor.activity.CommonStoreActivity;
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
import com.daldalor.global.BaseFragment;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

/**
 *
 * 搜索商铺的结果页面
 */

public class SearchStoreFragment extends BaseFragment {
    //数据源
    private String keyWords;
    private String marketId;
    /**
     * Backing list handed to the adapter by reference; refresh() clears it and addAllItem appends
     * to it in place, so each change must be followed by notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();
    private PtrFrameLayout ptrFrameLayout;
    private MultiStateView msv_view;
    private RecyclerView rv_store_list;

    //适配器
    private MultiTypeAdapter multiAdapter;

    // 加载更多
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();
    /**
     * Zero-based page index sent as pageNumber. If page 2 fails during load-more, the callbacks
     * step it back to 1, so the next scroll asks for page 2 again.
     */
    private int pageNum = 0;
    /**
     * Only the very first request's onStart switches to the loading view; later reloads show just
     * the pull-to-refresh header.
     */
    private boolean isFirstLoad = true; // 第一次加载
    /**
     * Tells the shared response callbacks whether the reply belongs to a reset (refresh) or an
     * appended page (load-more).
     */
    private boolean isRefresh = false;

    public SearchStoreFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_store_new, container, false);
        initView(view);
        return view;
    }

    /**
     * Must be called before onCreateView, because initView immediately requests with these values;
     * a null marketId leaves the market filter out of the request.
     */
    public void setData(String keyWords,String marketId){
        this.keyWords = keyWords;
        this.marketId = marketId;
    }

    @Override
    public String getBaseTag() {
        return "SearchStoreFragment";
    }

    private void initView(View view) {
        ptrFrameLayout = (PtrFrameLayout)view.findViewById(R.id.ptr_frame_layout);
        msv_view = (MultiStateView)view.findViewById(R.id.msv_view);
        rv_store_list = (RecyclerView)view.findViewById(R.id.rv_store_list);

        // 3: 加载中, 2: 空, 1: 错误
        msv_view.setViewForState(R.layout.loading_view, 3);
        msv_view.setViewForState(R.layout.empty_view_no_store, 2);
        msv_view.setViewForState(R.layout.error_view, 1);

        multiAdapter = new MultiTypeAdapter();
        // ptrHandler and loadMoreSubject are field initializers, so they are already assigned when
        // initView runs from onCreateView.
        ptrFrameLayout.setPtrHandler(ptrHandler);

        SearchStoreViewBinder binder = new SearchStoreViewBinder();
        binder.setOnStoreClickListener(new SearchStoreViewBinder.OnStoreClickListener() {
            @Override
            public void onStoreClick(ListStore store) {
                Intent intent = new Intent(getContext(), CommonStoreActivity.class);
                // The target activity receives the clicked store's id under the "storeId" extra.
                intent.putExtra("storeId",store.getId());
                startActivity(intent);
            }
        });
        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();
        // Load-more is attached with loadMoreSubject, which refuses to load while a
        // pull-to-refresh is running.
        loadMoreDelegate.attach(rv_store_list, loadMoreSubject);

        multiAdapter.register(ListStore.class,binder);
        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);

        multiAdapter.setItems(items);
        rv_store_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_store_list.setAdapter(multiAdapter);

        // Starts the first search as soon as the list is wired up.
        refresh();
    }

    /**
     * Clears and redraws before requesting, so old results vanish at once; the page index restarts
     * at 0.
     */
    private void refresh(){
        items.clear();
        multiAdapter.notifyDataSetChanged();
        pageNum = 0;
        isRefresh = true;
        reqStoreSearchResult();
    }

    private void loadMore(){
        pageNum++;
        isRefresh = false;
        reqStoreSearchResult();
    }

    // 下拉listener
    private PtrHandler ptrHandler = new PtrHandler() {
        // Pull-down is allowed only when the RecyclerView is scrolled to its top, checked on
        // rv_store_list rather than the content view passed in.
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // 扩展简单的PtrDefaultHandler中的checkContentCanBePulledDown方法
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_store_list, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };
    //上拉加载的监听
    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        // Blocking load-more during a refresh keeps loadMore() from overwriting pageNum and
        // isRefresh while a refresh request is in flight.
        @Override
        public boolean canLoad() {
            // 返回false，不允许加载；否则允许加载。
            return !ptrFrameLayout.isRefreshing();
        }

        @Override
        public void onLoadMore() {
            // The footer shows its loading state before the next page is requested.
            loadMoreDelegate.setStatusLoading();
            loadMore();
        }
    };

    /**
     * Asks for 10 stores per page, sorted by name descending; the 10 must match the short-page
     * check in onResponse.
     */
    private void reqStoreSearchResult(){
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-store/store/list");
        requestEntityMap.putParameter("sortDirection", "DESC");
        requestEntityMap.putParameter("name", keyWords);
        requestEntityMap.putParameter("pageNumber", pageNum);
        requestEntityMap.putParameter("pageSize", 10);
        requestEntityMap.putParameter("sortProperty", "name");
        if(marketId != null){
            requestEntityMap.putParameter("marketIds", new String[]{marketId});
        }

        request(requestEntityMap, "wr-store/store/list", new OnRequestListener<ContentEntity<ListStore>>() {
            @Override
            public ContentEntity<ListStore> jsonToObj(String json) {
                return new Gson().fromJson(json, new TypeToken<ContentEntity<ListStore>>() {
                }.getType());
            }

            @Override
            public void onFail(int errorCode, Object errorMsg, Object request) {
                // A failed refresh shows the error view; a failed load-more undoes the page
                // increment and resets the footer so scrolling can retry. Either way the error
                // code is toasted.
                ptrFrameLayout.refreshComplete();
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast("" + errorCode);
            }

            @Override
            public void onResponseError(int errorCode, Object errorMsg, Object request) {
                // Handled exactly like onFail.
                ptrFrameLayout.refreshComplete();
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast("" + errorCode);
            }

            @Override
            public void onStart(Object request) {
                if (isFirstLoad ) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    isFirstLoad = false;
                }
            }

            @Override
            public void onResponse(ResponseEntity<ContentEntity<ListStore>> response, Object request) {
                // Sets the content state first, then may switch to empty. A full page of 10 keeps
                // load-more open, while 7 stores mark no more. An empty page shows the empty view
                // only on a refresh, and on load-more it just ends paging. A null element or
                // content list adds nothing.
                ptrFrameLayout.refreshComplete();
                msv_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (response.getResponseElement() != null) {
                    List<ListStore> stores = response.getResponseElement().getContent();
                    if (stores != null) {
                        if (stores.size() > 0) {
                            loadMoreDelegate.addAllItem(items,stores);
                            if (stores.size() < 10) {
                                loadMoreDelegate.setStatusNoMore();
                            } else {
                                loadMoreDelegate.setStatusNormal();
                            }
                        } else {
                            if (isRefresh) {
                                msv_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                            }
                            loadMoreDelegate.setStatusNoMore();
                        }
                    }
                }
                // Redraws after addAllItem has changed items, even when nothing was added.
                multiAdapter.notifyDataSetChanged();
            }
        });
    }
}
