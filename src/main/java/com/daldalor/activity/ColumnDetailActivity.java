/*
 * Shows the products of one column in a two-column grid, fetched from the columnDetail endpoint
 * with the columnId passed in the launching intent. Pull-to-refresh and the scroll-triggered
 * load-more both call reqData, and the isRefresh flag tells the shared response callback whether
 * to clear the list before appending. The items list is shared by the adapter, the span lookup and
 * the load-more delegate, so it is changed in place and followed by notifyDataSetChanged. The
 * full-screen loading state appears only for the first request, tracked by isInit.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.daldalor.R;
import com.daldalor.adapter.ColumnDetailProductViewBinder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.ColumnDetailBean;
import com.daldalor.bean.HomeColumnBean;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

public class ColumnDetailActivity extends BaseActivity {

    private MultiStateView msv;
    private PtrFrameLayout ptr;
    private RecyclerView rv;

    private MultiTypeAdapter multiAdapter;
    private List<Object> items = new ArrayList<>();
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();

    private String columnId;
    /**
     * Set by refresh() or loadMore() just before each request and read in onResponse; when true,
     * the list is cleared before the new products are appended.
     */
    private boolean isRefresh;
    /**
     * Stays true until the first request starts, so the loading state is shown once and not on
     * later refreshes or pages.
     */
    private boolean isInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_column_detail);
        String title = getIntent().getStringExtra("title");
        basetitle.setText(title);
        initView();

        // Read after initView, and refresh() returns early when it is empty, so a launch without a
        // "columnId" extra never sends a request.
        columnId = getIntent().getStringExtra("columnId");
        refresh();
    }

    private void initView() {
        msv = (MultiStateView) findViewById(R.id.msv);
        ptr = (PtrFrameLayout) findViewById(R.id.ptr);
        rv = (RecyclerView) findViewById(R.id.rv);

        multiAdapter = new MultiTypeAdapter();

        // 3: loading state, 2: empty state
        msv.setViewForState(R.layout.loading_view, 3);
        msv.setViewForState(R.layout.empty_view, 2);

        ptr.setPtrHandler(ptrHandler);

        // loadMoreSubject, defined below, supplies the canLoad and onLoadMore callbacks that the
        // delegate uses for this RecyclerView.
        loadMoreDelegate.attach(rv, loadMoreSubject);

        ColumnDetailProductViewBinder binder = new ColumnDetailProductViewBinder();
        binder.setOnItemClickListener(new ColumnDetailProductViewBinder.OnItemClickListener() {
            @Override
            public void onItemClick(HomeColumnBean.ProductsBean bean) {
                Intent intent = new Intent(ColumnDetailActivity.this, DetailGoodsActivity.class);
                // Both ids are passed through String.valueOf, so DetailGoodsActivity receives them
                // as strings, not numbers.
                intent.putExtra("storeId", String.valueOf(bean.getStoreId()));
                intent.putExtra("id", String.valueOf(bean.getProductSpecPrice().getProductSpecId()));
                startActivity(intent);
            }
        });

        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();

        multiAdapter.register(HomeColumnBean.ProductsBean.class, binder);
        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);
        // The adapter holds this same list instance, so later in-place edits become visible only
        // after notifyDataSetChanged.
        multiAdapter.setItems(items);

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof HomeColumnBean.ProductsBean ? 1 : 2;
            }
        });
        rv.setLayoutManager(manager);
        rv.setAdapter(multiAdapter);
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-to-refresh may start only when rv itself can no longer scroll up; rv is checked
            // rather than the passed content view.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // 刷新
            refresh();
        }
    };

    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public boolean canLoad() {
            // isRefresh is a single field, so load-more is blocked while a pull refresh is running
            // to keep two requests from overlapping.
            return !ptr.isRefreshing();
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    private void refresh() {
        if (TextUtils.isEmpty(columnId)) {
            return;
        }
        isRefresh = true;
        reqData(columnId);
    }

    private void loadMore() {
        if (TextUtils.isEmpty(columnId)) {
            return;
        }
        isRefresh = false;
        reqData(columnId);
    }

    private void reqData(String id) {
        RequestEntityMap entity = new RequestEntityMap();

        String url = "wr-store/store/homepage/columnDetail";
        entity.setCmd(url);
        // Only the column id is sent, so refresh and load-more send the same request body.
        entity.putParameter("columnId", id);

        request(entity, url, new OnRequestListener<ColumnDetailBean>() {

            @Override
            public ColumnDetailBean jsonToObj(String json) {
                Gson gson = new Gson();
                ColumnDetailBean obj = gson.fromJson(json, ColumnDetailBean.class);
                return obj;
            }

            @Override
            public void onFail(int code, Object dialogText, Object urlPath) {
                ptr.refreshComplete();
                // Stops the pull animation; when no items are shown, the screen switches to the
                // empty state (2), otherwise to state 0.
                msv.setViewState(items.isEmpty() ? 2 : 0);
            }

            @Override
            public void onResponseError(int code, Object httpResult, Object urlPath) {
                ptr.refreshComplete();
                msv.setViewState(items.isEmpty() ? 2 : 0);
            }

            @Override
            public void onStart(Object urlPath) {
                if (isInit) {
                    msv.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    isInit = false;
                }
            }

            @Override
            public void onResponse(ResponseEntity<ColumnDetailBean> data, Object urlPath) {
                ptr.refreshComplete();
                // Content is shown only when the response has a non-null, non-empty product list.
                if (data.getResponseElement().getProducts() != null && data.getResponseElement().getProducts().size() > 0) {
                    msv.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    if (isRefresh) {
                        items.clear();
                    }
                    // The delegate appends the products to items; marking no-more afterward
                    // follows every successful load.
                    loadMoreDelegate.addAllItem(items, data.getResponseElement().getProducts());
                    loadMoreDelegate.setStatusNoMore();
                    multiAdapter.notifyDataSetChanged();
                } else {
                    // An empty result shows the empty view even if earlier items are still in the
                    // list.
                    msv.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }
}
