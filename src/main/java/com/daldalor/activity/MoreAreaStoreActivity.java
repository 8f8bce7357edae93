/*
 * Shows a paged list of stores for one market area, given by the marketId and areaId intent
 * extras, and opens CommonStoreActivity with the tapped store's id. The first load and
 * pull-to-refresh both go through refresh, which empties the list and asks for page 0. Reaching
 * the end of the list lets LoadMoreDelegate call onLoadMore, which asks for the next page. Both
 * paths share pageNum and the items list behind the adapter. Each response appends only the first
 * market area's stores and decides whether more pages can be loaded.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldalor.R;
import com.daldalor.adapter.AreaStoreViewBinder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.MerchantEntity;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

/**
 * 更多市场位置店铺
 */

public class MoreAreaStoreActivity extends BaseActivity {

    /**
     * Both ids are read once in onCreate and sent with every page request; either is null if the
     * launching intent lacks that extra.
     */
    private String marketId;
    private String areaId;
    private RecyclerView rv_store_list;
    /**
     * Backing list given to the adapter in initView, filled through loadMoreDelegate.addAllItem
     * and emptied on each refresh.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter multiAdapter;
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Zero-based page index sent as pageNumber; refresh resets it to 0 and loadMore raises it.
     */
    private int pageNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_area_store);

        // The order matters: the ids must be read and the adapter and views built before refresh,
        // which uses multiAdapter and sends the ids.
        getIntentData();
        initView();
        refresh();
    }

    private void getIntentData() {
        marketId = getIntent().getStringExtra("marketId");
        areaId = getIntent().getStringExtra("areaId");
    }

    private void initView() {
        toolbarTitle.setText("店铺");
        rv_store_list = (RecyclerView) findViewById(R.id.rv_store_list);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        // Registers loadMoreSubject so that reaching the list end can trigger onLoadMore; the
        // subject's canLoad reads ptrFrameLayout, which is assigned just above.
        loadMoreDelegate.attach(rv_store_list,loadMoreSubject);
        multiAdapter = new MultiTypeAdapter();
        AreaStoreViewBinder binder = new AreaStoreViewBinder();
        binder.setMoreStoreClickListener(new AreaStoreViewBinder.OnMoreStoreClickListener() {
            // Left empty, so the binder's more-stores callback does nothing on this screen.
            @Override
            public void onMoreStoreClick(String marketAreaName) {

            }

            @Override
            public void onItemClick(MerchantEntity.AreaBean.StoresBean store) {
                Intent intent = new Intent(MoreAreaStoreActivity.this, CommonStoreActivity.class);
                intent.putExtra("storeId", store.getId());
                startActivity(intent);
            }
        });
        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();

        multiAdapter.register(MerchantEntity.AreaBean.StoresBean.class, binder);
        // LoadMoreItem rows are drawn by the delegate's own binder, so that row follows the status
        // set through setStatusLoading, setStatusNormal and setStatusNoMore.
        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);
        multiAdapter.setItems(items);

        rv_store_list.setLayoutManager(new LinearLayoutManager(this));
        rv_store_list.setAdapter(multiAdapter);
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Tests the store list instead of the passed content view, so a pull starts a refresh
            // only when the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_store_list, header);

        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

            refresh();

        }
    };

    private void refresh() {
        // Old rows are dropped and the adapter is told before the request, so the list stays empty
        // while page 0 loads.
        items.clear();
        multiAdapter.notifyDataSetChanged();
        pageNum = 0;
        reqStoreList();
    }

    private void loadMore() {
        // Incremented before the request and rolled back in onFail, so the next load asks for
        // the same page again.
        pageNum++;
        reqStoreList();
    }

    private void reqStoreList() {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/market/getMerchant");
        map.putParameter("id",marketId);
        map.putParameter("marketAreaId",areaId);
        map.putParameter("pageNumber", pageNum);
        map.putParameter("pageSize", 10);
        request(map, "wr-store/store/market/getMerchant", new OnRequestListener<MerchantEntity>() {
            @Override
            public MerchantEntity jsonToObj(String json) {
                return new Gson().fromJson(json, MerchantEntity.class);
            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onFail(int code, Object failBean, Object tag) {
                T.toast(code+"");
                ptrFrameLayout.refreshComplete();
                // Only a load-more raises pageNum, so the roll-back and the status reset run just
                // for it, and a failed refresh stays at page 0. Example: a failed request for page
                // 2 leaves pageNum at 1, and the next onLoadMore asks for page 2 again.
                if (pageNum > 0) {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
            }

            @Override
            public void onResponseError(int code, Object failBean, Object tag) {
                T.toast(code+"");
                ptrFrameLayout.refreshComplete();
                if (pageNum > 0) {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
            }

            @Override
            public void onResponse(ResponseEntity<MerchantEntity> response, Object tag) {
                ptrFrameLayout.refreshComplete();
                // Only the first market area in the response is read. A null or empty area list or
                // store list adds nothing and leaves the load-more status as it was.
                if (response.getResponseElement().getMarketAreas() != null){
                    if (response.getResponseElement().getMarketAreas().size() > 0){
                        List<MerchantEntity.AreaBean> marketAreas = response.getResponseElement().getMarketAreas();
                        if (marketAreas.get(0).getStores() != null){
                            if (marketAreas.get(0).getStores().size() > 0){
                                List<MerchantEntity.AreaBean.StoresBean> stores = new ArrayList<>(marketAreas.get(0).getStores());
                                //给loadMoreDelegate添加加载更多数据
                                loadMoreDelegate.addAllItem(items,stores);
                                //设置加载更多的状态
                                if (! marketAreas.get(0).isMore()){
                                    loadMoreDelegate.setStatusNoMore();
                                }else {
                                    loadMoreDelegate.setStatusNormal();
                                }
                            }
                        }
                    }
                }
                // Runs on every response, including one that added nothing, so the list redraws
                // after a refresh that came back empty.
                multiAdapter.notifyDataSetChanged();
            }
        });
    }

    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public void onLoadMore() {
            // 发起请求获取下一页请求回来后需要loadMoreDelegate.addAllItem方式主动通知数据改变，并且自行解析是否有更多的数据决定是否调用loadMoreDelegate.setStatusNoMore方法
            loadMoreDelegate.setStatusLoading();
            loadMore();
        }

        @Override
        public boolean canLoad() {
            // No page load starts while a pull-to-refresh is running, because refresh resets
            // pageNum and clears the items the load would append to.
            return !ptrFrameLayout.isRefreshing();
        }
    };
}
