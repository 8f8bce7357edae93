/*
 * Shows the user's favorite stores as a paged list with pull-to-refresh and load-more. refresh
 * clears the rows and resets pageNum to 0, and loadMore increments it. Both then call
 * reqStoreList, which asks for ten stores per page with favorite=true, sorted by name descending.
 * Replies are appended to the shared items list through the load-more delegate, which also tracks
 * whether the last page was reached, while MultiStateView switches between loading, content and
 * empty states. Tapping a store opens its store page by id.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldalor.R;
import com.daldalor.adapter.MineAttentionViewBinder;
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

/**
 * @description 我的关注
 */
public class MineAttentionActivity extends BaseActivity {
    private MultiStateView multi_state;
    private RecyclerView rv_store_list;
    private PtrFrameLayout ptrFrameLayout;
    private MultiTypeAdapter multiAdapter;
    /**
     * The adapter holds this same list, so clearing or appending here changes what it shows after
     * notifyDataSetChanged.
     */
    private List<Object> items = new ArrayList<>();
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();

    /**
     * Zero-based page index sent as pageNumber; a failed load-more steps it back so the same page
     * is asked for again.
     */
    private int pageNum = 0;
    /**
     * Set on the first request start and never cleared, so the full-screen loading view appears
     * only once.
     */
    private boolean isRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_attention);
        toolbarTitle.setText("我的关注");
        initView();
    }


    private void initView() {
        multi_state = (MultiStateView) findViewById(R.id.multi_state);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        rv_store_list = (RecyclerView) findViewById(R.id.rv_store_list);


        multiAdapter = new MultiTypeAdapter();
        ptrFrameLayout.setPtrHandler(ptrHandler);
        loadMoreDelegate.attach(rv_store_list, loadMoreSubject);
        multi_state.setViewForState(R.layout.loading_view, MultiStateView.VIEW_STATE_LOADING);
        multi_state.setViewForState(R.layout.empty_view_no_store, MultiStateView.VIEW_STATE_EMPTY);

        MineAttentionViewBinder binder = new MineAttentionViewBinder();
        binder.setOnItemClickListener(new MineAttentionViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(ListStore data) {
                Intent intent = new Intent(MineAttentionActivity.this, CommonStoreActivity.class);
                intent.putExtra("storeId", data.getId());
                startActivity(intent);
            }
        });
        // Stores and the load-more footer are registered as separate row types in the one adapter.
        multiAdapter.register(ListStore.class, binder);
        multiAdapter.register(LoadMoreItem.class, loadMoreDelegate.getLoadMoreViewBinder());
        multiAdapter.setItems(items);
        rv_store_list.setLayoutManager(new LinearLayoutManager(this));
        rv_store_list.setAdapter(multiAdapter);


        refresh();


    }

    private void refresh() {
        // Rows are cleared and the adapter notified before page 0 is requested, so old rows are
        // not shown during the reload.
        items.clear();
        multiAdapter.notifyDataSetChanged();
        pageNum = 0;
        reqStoreList();
    }

    private void loadMore() {
        pageNum++;
        reqStoreList();
    }

    /**
     * 获取门店列表
     */
    private void reqStoreList() {
        RequestEntityMap entity = new RequestEntityMap();
        entity.setCmd("wr-store/store/list");
        entity.putParameter("sortProperty", "name");
        entity.putParameter("favorite", "true");
        entity.putParameter("pageNumber", pageNum);
        entity.putParameter("pageSize", 10);
        entity.putParameter("sortDirection", "DESC");
        request(entity, "wr-store/store/list", new OnRequestListener<ContentEntity<ListStore>>() {
            @Override
            public void onResponse(ResponseEntity<ContentEntity<ListStore>> entity, Object tag) {

                ptrFrameLayout.refreshComplete();
                multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // A null body, null content or empty page adds nothing; the empty view shows only
                // if the list is still empty, so an empty later page keeps existing rows.
                if (entity.getResponseElement() != null
                        && entity.getResponseElement().getContent() != null
                        && entity.getResponseElement().getContent().size() > 0) {

                    List<ListStore> list = entity.getResponseElement().getContent();
                    loadMoreDelegate.addAllItem(items, list);
                    // getLast marks the final page and the delegate stops offering more loads;
                    // otherwise it returns to normal for the next page.
                    if (entity.getResponseElement().getLast()) {
                        loadMoreDelegate.setStatusNoMore();
                    } else {
                        loadMoreDelegate.setStatusNormal();
                    }
                } else if (items.isEmpty()) {
                    multi_state.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
                multiAdapter.notifyDataSetChanged();

            }

            @Override
            public void onResponseError(int errorCode, Object tag, Object etag) {
                ptrFrameLayout.refreshComplete();
                multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // Only a failed load-more rolls back; e.g. a failure on page 3 sets pageNum to 2,
                // so the next scroll asks for page 3 again, while a failed refresh stays at 0.
                if (pageNum > 0) {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast("" + errorCode);

            }

            @Override
            public void onFail(int errorCode, Object tag, Object etag) {
                ptrFrameLayout.refreshComplete();
                multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (pageNum > 0) {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast("" + errorCode);

            }

            @Override
            public void onStart(Object tag) {
                if (!isRefresh) {
                    multi_state.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    isRefresh = true;
                }
            }

            @Override
            public ContentEntity<ListStore> jsonToObj(String json) {
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic ListStore type, so Gson builds
                // ListStore objects instead of plain maps.
                return gson.fromJson(json, new TypeToken<ContentEntity<ListStore>>() {
                }.getType());
            }
        });
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Checks the RecyclerView itself, so a pull starts only when the list is scrolled to
            // its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_store_list, header);
        }
    };

    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public void onLoadMore() {
            // The footer switches to loading before the next page is requested.
            loadMoreDelegate.setStatusLoading();
            loadMore();
        }

        @Override
        public boolean canLoad() {
            // Load-more is blocked during a pull refresh, so a refresh and a next-page request
            // never fill items at the same time.
            return !ptrFrameLayout.isRefreshing();
        }
    };
}
