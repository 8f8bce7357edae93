/*
 * Loads the merchants of one market from "wr-store/store/market/getMerchant" and shows them in a
 * five-column grid: a title row, then one cell per market area padded to full rows, then every
 * area's stores as full-width rows. onCreateView reads marketId, onViewCreated builds the views
 * and then sends the request, and onResponse rebuilds the shared items and bottomList lists before
 * notifying both adapters. Once the area block scrolls out of view a toggle button appears that
 * opens a bottom panel of the same areas. Tapping an area in the grid or the panel smooth-scrolls
 * to its first store, and pull-to-refresh or tapping the error view reruns the request.
 */
package com.daldalor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;

import com.daldalor.R;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.MoreAreaStoreActivity;
import com.daldalor.adapter.AreaStoreViewBinder;
import com.daldalor.adapter.SingleAreaViewBinder;
import com.daldalor.adapter.VisitMarketTitleViewBinder;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.MerchantEntity;
import com.daldalor.bean.MerchantEntity.AreaBean;
import com.daldalor.global.BaseFragment;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class MarketMerchantFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared with multiAdapter and read by the span lookup: a String title placeholder, AreaBean
     * cells (real areas plus empty padding cells), then StoresBean rows, in that order.
     */
    private List<Object> items = new ArrayList<>();

    /**
     * Stays null when the fragment has no arguments; it is sent as the "id" request parameter and
     * passed on to the more-stores screen.
     */
    private String marketId;

    private RecyclerView rv_merchant_list;
    private MultiTypeAdapter multiAdapter;
    private GridLayoutManager gridLayoutManager;
    private PtrFrameLayout ptrFrameLayout;
    private MultiStateView msv_view;

    private ImageView ivBottom;
    private View ll_bottom;
    private GridView gv_bottom;

    /**
     * Cleared in onStart, so only the first request switches the state view to loading.
     */
    private boolean requestDialogFlag = true;//第一次请求的dialog 标志
    /**
     * Set to the index of the first store row after a response with areas; -1 keeps the toggle
     * button hidden.
     */
    private int flagPosVisitBtn = -1;//可访问中心的点
    /**
     * Holds the same AreaBean objects as items but without padding cells; it backs the bottom
     * GridView.
     */
    private List<AreaBean> bottomList = new ArrayList<>();
    private TopDepartAdapter bottomAdapter;

    /**
     * Reused by both area-click paths; snapping to start puts the target row at the top of the
     * list.
     */
    private RecyclerView.SmoothScroller smoothScroller;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the view exists so marketId is set by the time onViewCreated sends the
        // request.
        initIntent();
        return inflater.inflate(R.layout.fragment_merchant_market, container, false);
    }

    private void initIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            marketId = bundle.getString("marketId");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Must follow initView, because the request callbacks touch ptrFrameLayout, msv_view and
        // both adapters.
        reqMerchantsList();
    }

    private void initView(View view) {

        ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
        // ll_bottom is assigned further down; the listener only reads it on click, after initView
        // has finished.
        ivBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ll_bottom.getVisibility() == View.VISIBLE) {
                    ll_bottom.setVisibility(View.GONE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_out));
                    ivBottom.setImageResource(R.mipmap.market_show);

                } else {
                    ll_bottom.setVisibility(View.VISIBLE);
                    ll_bottom.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in));
                    ivBottom.setImageResource(R.mipmap.market_close);

                }
            }
        });
        ll_bottom = view.findViewById(R.id.ll_bottom);
        gv_bottom = (GridView) view.findViewById(R.id.gv_bottom);

        msv_view = (MultiStateView) view.findViewById(R.id.msv_view);
        msv_view.setViewForState(R.layout.loading_view, 3);
        msv_view.setViewForState(R.layout.error_view, 2);
        msv_view.setViewForState(R.layout.error_view, 1);
        // The error layout's click handler reruns the request.
        msv_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });

        rv_merchant_list = (RecyclerView) view.findViewById(R.id.rv_merchant_list);
        multiAdapter = new MultiTypeAdapter();

        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        ptrFrameLayout.setPtrHandler(ptrHandler);

        VisitMarketTitleViewBinder visitTitleBinder = new VisitMarketTitleViewBinder();
        SingleAreaViewBinder singleAreaBinder = new SingleAreaViewBinder();
        AreaStoreViewBinder areaStoreBinder = new AreaStoreViewBinder();

        // The String type maps to the title binder, which is how the "" placeholder in items
        // renders as the title row.
        multiAdapter.register(String.class, visitTitleBinder);
        multiAdapter.register(AreaBean.class, singleAreaBinder);
        multiAdapter.register(AreaBean.StoresBean.class, areaStoreBinder);

        areaStoreBinder.setMoreStoreClickListener(new AreaStoreViewBinder.OnMoreStoreClickListener() {
            @Override
            public void onMoreStoreClick(String areaId) {
                Intent intent = new Intent(getAppActivity(), MoreAreaStoreActivity.class);
                intent.putExtra("marketId", marketId);
                intent.putExtra("areaId", areaId);
                startActivity(intent);

            }

            @Override
            public void onItemClick(AreaBean.StoresBean bean) {
                Intent intent = new Intent(getAppActivity(), CommonStoreActivity.class);
                intent.putExtra("storeId", bean.getId());
                intent.putExtra("from", "MarketMerchantFragment");
                startActivity(intent);
            }
        });

        multiAdapter.setItems(items);
        gridLayoutManager = new GridLayoutManager(getAppActivity(), 5);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Area cells take one of the five spans so five sit in a row; the title and store
                // rows take all five. Padding cells are AreaBean too, so they fill out the last
                // row.
                return items.get(position) instanceof AreaBean ? 1 : 5;
            }
        };
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        rv_merchant_list.setLayoutManager(gridLayoutManager);
        rv_merchant_list.setAdapter(multiAdapter);
        rv_merchant_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the first visible row is at or past the first store, the areas have
                // scrolled away and the toggle is shown; otherwise the toggle and panel are hidden
                // and the icon reset.
                int position = gridLayoutManager.findFirstVisibleItemPosition();
                if (flagPosVisitBtn != -1 && position >= flagPosVisitBtn) {
                    if (ivBottom.getVisibility() == View.GONE) {
                        ivBottom.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivBottom.getVisibility() == View.VISIBLE) {
                        ivBottom.setVisibility(View.GONE);
                        ivBottom.setImageResource(R.mipmap.market_show);
                    }
                    if (ll_bottom.getVisibility() == View.VISIBLE) {
                        ll_bottom.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Shares bottomList, so it only changes after bottomList is refilled and
        // notifyDataSetChanged is called.
        bottomAdapter = new TopDepartAdapter(getAppActivity(), bottomList, R.layout.item_depart_text);
        gv_bottom.setAdapter(bottomAdapter);
        smoothScroller = new LinearSmoothScroller(getAppActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        singleAreaBinder.setOnAreaClickListener(new SingleAreaViewBinder.OnAreaClickListener() {
            @Override
            public void onAreaClick(AreaBean bean) {
                // An area with no stores has no row to scroll to.
                if (bean.getStores() == null || bean.getStores().isEmpty()) {
                    return;
                }
                // Looks up the area's first store row in items and scrolls it to the top.
                int indext = items.indexOf(bean.getStores().get(0));
                smoothScroller.setTargetPosition(indext);
                gridLayoutManager.startSmoothScroll(smoothScroller);

            }
        });
    }

    /**
     * Called by the error view and by pull-to-refresh.
     */
    public void refresh() {
        reqMerchantsList();
    }


    /**
     * 请求商家列表
     */
    private void reqMerchantsList() {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/market/getMerchant");
        map.putParameter("id", marketId);
        request(map, "wr-store/store/market/getMerchant", new OnRequestListener<MerchantEntity>() {
            @Override
            public MerchantEntity jsonToObj(String json) {
                MerchantEntity bean = new Gson().fromJson(json, MerchantEntity.class);
                return bean;
            }

            @Override
            public void onFail(int responseCode, Object obj, Object requestTag) {
                // Both failure paths show the response code, close the pull-to-refresh header and
                // show the error state.
                T.toast(responseCode + "");
                ptrFrameLayout.refreshComplete();
                msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onResponseError(int responseCode, Object obj, Object requestTag) {
                T.toast(responseCode + "");
                ptrFrameLayout.refreshComplete();
                msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onStart(Object requestTag) {
                // Later requests, such as refreshes, leave the current state view as it is.
                if (requestDialogFlag) {
                    requestDialogFlag = false;
                    msv_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
                }
            }

            @Override
            public void onResponse(ResponseEntity<MerchantEntity> response, Object responseTag) {
                ptrFrameLayout.refreshComplete();
                if (response.getResponseElement() != null) {
                    // The list is rebuilt from scratch on every successful response.
                    items.clear();
                    if (response.getResponseElement().getMarketAreas() != null && response.getResponseElement().getMarketAreas().size() > 0) {
                        // Placeholder item drawn by the title binder.
                        items.add("");//显示可访问中心

                        items.addAll(response.getResponseElement().getMarketAreas());

                        bottomList.clear();
                        bottomList.addAll(response.getResponseElement().getMarketAreas());

                        // Pads the area cells to whole rows; with 7 areas, 7 % 5 = 2, so 3 empty
                        // cells are added, giving two full rows of five.
                        int adjust = response.getResponseElement().getMarketAreas().size() % 5;
                        if (adjust != 0) {
                            int count = 5 - adjust;
                            for (int i = 0; i < count; i++) {
                                AreaBean area = new AreaBean();
                                items.add(area);
                            }
                        }
                        // With 7 areas this is 1 + 7 + 3 = 11, the index the first store row will
                        // take.
                        flagPosVisitBtn = items.size();//中心为最后的点
                        // Appends each area's stores in order; the area's index is compared with
                        // the last index to find the final area.
                        for (AreaBean area : response.getResponseElement().getMarketAreas()) {
                            for (int i = 0; i < area.getStores().size(); i++) {
                                if ((response.getResponseElement().getMarketAreas().indexOf(area)) == response.getResponseElement().getMarketAreas().size() - 1) {
                                    // Only the last store of the last area is flagged last.
                                    if (i == area.getStores().size() - 1) {
                                        area.getStores().get(i).setLast(true);
                                    }
                                }
                                // The first store of each area carries the group name and the
                                // more-stores flag, so it can head its group; this is reapplied on
                                // every pass of the inner loop with the same values.
                                area.getStores().get(0).setGroupName(area.getName());
                                area.getStores().get(0).setHaveMore(area.isMore());
                                items.add(area.getStores().get(i));
                            }
                        }

                    }
                    // Content is shown even when there are no areas and items is left empty.
                    msv_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    multiAdapter.notifyDataSetChanged();
                    bottomAdapter.notifyDataSetChanged();
                } else {
                    // A null element leaves items, bottomList and flagPosVisitBtn untouched and
                    // only switches to the empty state.
                    msv_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }
            }
        });
    }

    /**
     * Binds each bottom-panel entry to its area name, or to the fixed label "配送中心" for a null
     * entry. The area is stored as a tag on the text view and clicks go to the fragment's onClick.
     */
    class TopDepartAdapter extends CommonAdapter<AreaBean> {

        TopDepartAdapter(Context context, List<AreaBean> mDatas, int mResId) {
            super(context, mDatas, mResId);
        }

        @Override
        public void convert(ViewHolder holder, AreaBean area) {
            if (area == null) {
                holder.setText(R.id.tv_depart, "配送中心");
            } else {
                holder.setText(R.id.tv_depart, area.getName());
            }
            holder.getView(R.id.tv_depart).setTag(R.id.item_key_status, area);
            holder.setOnClickListener(R.id.tv_depart, MarketMerchantFragment.this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The tag check filters out views without an AreaBean tag, such as entries bound from a
        // null area.
        if (id == R.id.tv_depart && v.getTag(R.id.item_key_status) instanceof AreaBean) {
            AreaBean area = (AreaBean) v.getTag(R.id.item_key_status);
            if (area.getStores() != null && !area.getStores().isEmpty()) {
                int indext = items.indexOf(area.getStores().get(0));
                smoothScroller.setTargetPosition(indext);
                gridLayoutManager.startSmoothScroll(smoothScroller);
            }
            // The panel is hidden without the slide-out animation used by the toggle button, and
            // the icon is reset to match.
            if (ll_bottom.getVisibility() == View.VISIBLE) {
                ll_bottom.setVisibility(View.GONE);
                ivBottom.setImageResource(R.mipmap.market_show);
            }

        }
    }

    @Override
    public String getBaseTag() {
        return "marketMerchantFragment";
    }

    /**
     * Built when the fragment is constructed, so it is ready when initView attaches it.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Checks the RecyclerView rather than the given content view, allowing a pull only
            // when the list is scrolled to the top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_merchant_list, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };
}
