/*
 * Shows one market's page: a pull-to-refresh RecyclerView on a four-span grid, plus a slide-up
 * panel of area shortcuts, where each row's look is picked by the class of the object at that
 * index in items. onResume triggers the load until one succeeds, and refresh sends the market
 * request. Its listener rebuilds list, topList, bottomList and items from the MarketBean and hands
 * items to the MultiTypeAdapter. Category rows swap the child-category row or report IDs to
 * HomeActivity, and area shortcuts smooth-scroll to rows. Store rows send the user to log in,
 * confirm a binding request, or fetch store detail and open its page.
 */
package com.daldalor.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.activity.CenterListActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.adapter.ViewBinderAreaBottom;
import com.daldalor.adapter.ViewBinderAreaCenter;
import com.daldalor.adapter.ViewBinderAreaMarket;
import com.daldalor.adapter.ViewBinderAreaTopGrid;
import com.daldalor.adapter.ViewBinderAreaTopTitle;
import com.daldalor.adapter.ViewBinderMarketChildCategory;
import com.daldalor.adapter.ViewBinderMarketTopCategory;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.MarketBean;
import com.daldalor.bean.StoreDetail;
import com.daldalor.bean.TypeBean;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.OnRecyclerViewItemClickListener;

public class MarketHomeFragmentRecycler extends BaseFragment {

    ImageView ivBottom;
    private RecyclerView lvMarket;
    GridView gvBottom;
    View llBottom;
    TopDepartAdapter bottomDeparAdapter;

    private MultiStateView msView;

    Animation bottomAnim;
    Animation topAnim;
    Animation inAnim;
    Animation outAnim;

    /**
     * Stores first, then areas, in response order; its size also fixes where the store rows begin
     * in items and when ivBottom appears.
     */
    ArrayList<TypeBean> list = new ArrayList<>();
    /**
     * Area entries only; they become the one-span shortcut cells placed right after the title row.
     */
    ArrayList<TypeBean> topList = new ArrayList<>();
    /**
     * Cells for the bottom panel grid: an empty TypeBean first when stores exist, then the same
     * area TypeBeans that topList holds.
     */
    ArrayList<TypeBean> bottomList = new ArrayList<>();
    private PtrMdFrameLayout ptrFrameLayout;
    GridLayoutManager layoutManager;
    String marketId;
    MultiTypeAdapter multiAdapter;
    /**
     * The same list object is handed to multiAdapter, so its index layout is the row layout:
     * MarketBean at 0 and a children list at 1 when categories exist, then the title String, the
     * topList shortcuts, the store and area rows from list, and a trailing Integer.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Index of the selected top category within getTopCategories() of the MarketBean at items
     * index 0; reset to 0 on each successful load that has categories.
     */
    int topPosition ;
    ViewBinderMarketChildCategory binderMarketChildCategory;
    ViewBinderMarketTopCategory binderMarketTopCategory;
    RecyclerView.SmoothScroller smoothScroller;

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    /**
     * Runs on every onResume until a load succeeds; setting requestDialogFlag makes the request's
     * onStart switch msView to the loading state.
     */
    void firstLoad() {
        if (!firstSuccessFlag) {
            requestDialogFlag = true;
            refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_home_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrFrameLayout = (PtrMdFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
        llBottom = view.findViewById(R.id.ll_bottom);
        gvBottom = (GridView) view.findViewById(R.id.gv_bottom);

        // The fragment listens here and on the bottom grid cells; onClick dispatches on the
        // clicked view's id.
        ivBottom.setOnClickListener(this);
        lvMarket = (RecyclerView) view.findViewById(R.id.lv_market);
        multiAdapter = new MultiTypeAdapter();

        ViewBinderAreaCenter binder = new ViewBinderAreaCenter();
        binder.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item != null) {
                    clickCenter((MarketBean.StoresBeanX) item);
                }
            }
        });

        ViewBinderAreaTopGrid gridArea = new ViewBinderAreaTopGrid();
        multiAdapter.register(MarketBean.StoresBeanX.class, binder);
        multiAdapter.register(MarketBean.MarketAreasBean.class, new ViewBinderAreaMarket());
        multiAdapter.register(String.class, new ViewBinderAreaTopTitle());
        multiAdapter.register(Integer.class, new ViewBinderAreaBottom());

        // Created once per fragment instance, while the click listener is set again each time the
        // view is built.
        if (binderMarketTopCategory == null)
            binderMarketTopCategory = new ViewBinderMarketTopCategory();

        binderMarketTopCategory.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item == null)
                    return;
                // The click can only come from the MarketBean row, which is only ever added at
                // index 0; clicking the already selected category does nothing.
                if (topPosition == ((MarketBean) items.get(0)).getTopCategories().indexOf(item))
                    return;
                topPosition = ((MarketBean) items.get(0)).getTopCategories().indexOf(item);
                // Replaces the children list at index 1 in place, so only that row is rebound;
                // e.g. picking the third top category sets topPosition to 2 and shows that
                // category's children.
                items.remove(1);
                items.add(1, ((MarketBean) items.get(0)).getTopCategories().get(topPosition).getChildren());
                multiAdapter.notifyItemChanged(1);
            }
        });

        multiAdapter.register(MarketBean.class, binderMarketTopCategory);

        if(binderMarketChildCategory == null)
            binderMarketChildCategory = new ViewBinderMarketChildCategory();

        binderMarketChildCategory.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                FragmentActivity fragmentAct = getActivity();
                if (fragmentAct == null || !(fragmentAct instanceof HomeActivity))
                    return;
                // position indexes the children of the selected top category, so topPosition must
                // match what row 1 shows; both are updated together here and in onResponse.
                MarketBean.TopCateGory topCateGory = ((MarketBean) items.get(0)).getTopCategories().get(topPosition);
                String topCategoryId = topCateGory.getId();
                String categoryId = topCateGory.getChildren().get(position).getCategoryId();
                String secondId = topCateGory.getChildren().get(position).getId();
                ((HomeActivity) fragmentAct).updateCategoryStatus(marketId,topCategoryId, categoryId, secondId);
            }
        });
        // The raw cast lets List.class, whose type is Class<List>, pass the generic register
        // signature; the children list at index 1 is the item this binder draws.
        multiAdapter.register((Class) List.class, binderMarketChildCategory);
        layoutManager = new GridLayoutManager(getContext(), 4);
        // SNAP_TO_START puts the target row at the top edge instead of scrolling the least
        // distance; the shortcut cells and the bottom panel both scroll through this scroller.
        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        gridArea.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                if (item instanceof MarketBean.MarketAreasBean) {
                    // Area rows in items hold the MarketAreasBean itself, so indexOf finds the
                    // full-width row for the tapped area.
                    smoothScroller.setTargetPosition(items.indexOf(item));//让他移动到哪个Item,
                    layoutManager.startSmoothScroll(smoothScroller);
                }
            }
        });

        multiAdapter.register(TypeBean.class, gridArea);

        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {

                // With four spans, each TypeBean shortcut takes one span, so shortcuts lay out
                // four to a row, while every other item fills a whole row.
                if (items.get(i) instanceof TypeBean)
                    return 1;
                return 4;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        lvMarket.setLayoutManager(layoutManager);
        lvMarket.setAdapter(multiAdapter);
        multiAdapter.setItems(items);

        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_push_in);
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_right_push_out);
        topAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in);
        bottomAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_out);

        lvMarket.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // ivBottom shows once the first visible adapter position is at least list.size();
                // e.g. with five entries in list it appears from position 5 on and hides at
                // positions 0 to 4.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (list != null && position > list.size() - 1) {
                    ivBottom.setVisibility(View.VISIBLE);
                } else {
                    ivBottom.setVisibility(View.INVISIBLE);
                }
            }
        });
        // bottomList is still empty here; onResponse fills it and only then sets this adapter on
        // gvBottom.
        bottomDeparAdapter = new TopDepartAdapter(getActivity(), bottomList, R.layout.item_depart_text);
        msView = (MultiStateView) view.findViewById(R.id.ms_view);
        // msView gets layouts for the loading and error states, and tapping its error view sends
        // the load request again.
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.error_view, 2);
        msView.setViewForState(R.layout.error_view, 1);
        msView.setOnErrorClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_map://地图
                T.toast("地图");
                break;
            case R.id.tv_more_center://所有配送中心
                Intent intent = new Intent(getContext(), CenterListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_depart:
                if (view.getTag(R.id.item_key_status) instanceof TypeBean) {//点击区域跳转
                    // Bottom panel cells carry their TypeBean under item_key_status, set in
                    // TopDepartAdapter.convert.
                    TypeBean bean = (TypeBean) view.getTag(R.id.item_key_status);
                    // The leading bottom-grid entry has no area and is never added to list, so
                    // indexOf is -1 for it. That entry scrolls to the first full-width row, where
                    // the stores come first, instead of to an area row.
                    if (list.indexOf(bean) == -1) {
                        // With categories, three areas and two stores, items has 2+1+3+5+1 = 12
                        // entries, so the target is 12-1-5 = 6: the first store row, after the
                        // title at 2 and the shortcuts at 3 to 5.
                        smoothScroller.setTargetPosition(items.size() - 1 - list.size());
                        layoutManager.startSmoothScroll(smoothScroller);
                    } else {
                        // Area TypeBeans are shared with list, so a hit here means an area row
                        // exists in items holding this MarketAreasBean.
                        smoothScroller.setTargetPosition(items.indexOf(bean.getMarketAreasBean()));//让他移动到哪个Item,
                        layoutManager.startSmoothScroll(smoothScroller);
                    }
                    // Picking a cell also closes the panel, the same way the iv_bottom toggle
                    // does.
                    if (llBottom.getVisibility() == View.VISIBLE) {
                        llBottom.startAnimation(bottomAnim);
                        llBottom.setVisibility(View.GONE);
                        ivBottom.setImageResource(R.mipmap.market_show);
                    }
                }
                break;
            case R.id.iv_bottom:

                // The panel state is read from llBottom's visibility; the animation starts before
                // the visibility change, and the icon is swapped to match the new state.
                if (llBottom.getVisibility() == View.VISIBLE) {
                    llBottom.startAnimation(bottomAnim);
                    llBottom.setVisibility(View.GONE);
                    ivBottom.setImageResource(R.mipmap.market_show);
                } else {
                    llBottom.startAnimation(topAnim);
                    llBottom.setVisibility(View.VISIBLE);
                    ivBottom.setImageResource(R.mipmap.market_close);
                }
                break;
        }
    }

    @Override
    public String getBaseTag() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        firstLoad();
    }

    /**
     * Whether the next onStart of the market request switches msView to the loading view; it
     * starts true and firstLoad sets it again.
     */
    boolean requestDialogFlag = true;
    /**
     * Set by a successful market load and cleared when the user is sent to log in, so firstLoad
     * reloads after their return.
     */
    boolean firstSuccessFlag = false;

    /**
     * Sends whatever setMarketId last stored as the id parameter, which is null if it was never
     * called.
     */
    public void requestInfo() {
        RequestEntityMap entity = new RequestEntityMap();
        entity.setCmd("wr-store/store/market/load");
        entity.putParameter("id", marketId);

        RequestTag tag = new RequestTag();
        tag.tag = "wr-store/store/market/load";
        tag.type = tag.TYPE_CURRENT;

        request(entity, tag, onStoreRequestListener);
    }

    /**
     * Every outcome after onStart calls refreshComplete, so the pull-to-refresh header stops
     * whether the load works or not.
     */
    OnRequestListener<MarketBean> onStoreRequestListener = new OnRequestListener<MarketBean>() {

        @Override
        public MarketBean jsonToObj(String jsonData) {
            return new Gson().fromJson(jsonData, MarketBean.class);
        }

        @Override
        public void onStart(Object tag) {
            // Only the request right after firstLoad shows the loading view; pull-to-refresh
            // reloads keep the content visible while the header spins.
            if (requestDialogFlag) {
                requestDialogFlag = false;
                msView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            }
        }

        @Override
        public void onFail(int status, Object object, Object tag) {
            ptrFrameLayout.refreshComplete();
            msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        @Override
        public void onResponseError(int status, Object errorMsg, Object tag) {
            ptrFrameLayout.refreshComplete();
            msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        @Override
        public void onResponse(ResponseEntity<MarketBean> response, Object tag) {
            ptrFrameLayout.refreshComplete();
            firstSuccessFlag = true;
            hideProgressDialog();
            // All three lists are rebuilt from scratch on each success, so repeated refreshes
            // never duplicate entries.
            topList.clear();
            bottomList.clear();
            list.clear();
            MarketBean bean = response.getResponseElement();
            if (bean == null) {
                T.toast("返回数据错误");
                msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                return;
            }
            if (bean.getStores() != null) {
                for (int i = 0; i < bean.getStores().size(); i++) {
                    TypeBean typeBean = new TypeBean();
                    typeBean.setType(1);
                    typeBean.setStoresBeanX(bean.getStores().get(i));
                    if (i == 0)
                        typeBean.getStoresBeanX().setMoreFlag(true);
                    list.add(typeBean);
                }
                TypeBean typeBean = new TypeBean();
                // This entry has no area, so TopDepartAdapter gives it a fixed label and onClick
                // scrolls it to the first store row; it is added whenever getStores() is non-null,
                // even if empty.
                bottomList.add(typeBean);
            }

            if (bean.getMarketAreas() != null) {
                // Each area TypeBean is shared by list, topList and bottomList, which is how
                // list.indexOf recognises a tapped bottom panel cell.
                for (int i = 0; i < bean.getMarketAreas().size(); i++) {
                    TypeBean typeBean = new TypeBean();
                    typeBean.setMarketAreasBean(bean.getMarketAreas().get(i));
                    typeBean.setType(2);
                    list.add(typeBean);
                    topList.add(typeBean);
                    bottomList.add(typeBean);
                }
            }

            // items is cleared only after the null check and refilled in the order the index
            // arithmetic in onClick assumes.
            items.clear();
            // Without categories, indices 0 and 1 are not added and every later row shifts down by
            // two; the top-category click cannot occur then because no MarketBean row exists.
            if (bean.getTopCategories() != null && bean.getTopCategories().size() > 0) {
                items.add(bean);
                // The first category's children are shown initially, so topPosition is reset to
                // 0 together with them.
                items.add(bean.getTopCategories().get(0).getChildren());
                topPosition = 0;
            }
            // Only the class matters here: a String item maps to ViewBinderAreaTopTitle.
            items.add(new String());

            items.addAll(topList);

            // Stores come before areas here because list was filled in that order.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == 2) {
                    items.add(list.get(i).getMarketAreasBean());
                } else if (list.get(i).getType() == 1) {
                    items.add(list.get(i).getStoresBeanX());
                }
            }
            // Autoboxed to Integer, which maps to ViewBinderAreaBottom as the last row.
            items.add(0);
            multiAdapter.setItems(items);
            multiAdapter.notifyDataSetChanged();
            gvBottom.setAdapter(bottomDeparAdapter);
            msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

        }
    };

    /**
     * Does nothing while the fragment has no activity.
     */
    public void refresh() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            requestInfo();
        }
    }


    /**
     * Without an access token the user goes to LoginActivity and firstSuccessFlag is cleared, so
     * onResume reloads the market on return. With a token, getBindingStatus() decides: "1" asks to
     * bind, "3" loads the store detail with a progress dialog, and any other value, null included,
     * only shows a toast.
     */
    void clickCenter(final MarketBean.StoresBeanX item) {

        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null) {
            firstSuccessFlag = false;
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("home_tab_index", 0);
            startActivity(intent);
        } else {

            if ("1".equals(item.getBindingStatus())) {
                bindCenter(item);
            } else if ("3".equals(item.getBindingStatus())) {//直接进入配送中心
                requestSingleDc(false, item.getId());
            } else {
                T.toast("正在审核");
            }
        }
    }

    /**
     * Confirm sends the bind request through mHttpSure and closes the dialog; the other button
     * opens the dialer prefilled with the store's phone through ACTION_DIAL, which does not place
     * the call itself.
     */
    void bindCenter(final MarketBean.StoresBeanX item) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("您正在申请绑定\"" + item.getName() + "\"，\n是否继续？");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mHttpSure(item.getId());
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("联系配送中心", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getPhone()));
                getContext().startActivity(intent);

            }
        });

        builder.createCenterBind(R.layout.dialog_round_layout).show();
    }

    /**
     * Posts storeId to the bind command while a progress dialog is shown. On success it sets
     * DataManager's bindStoreReFresh, asks HomeActivity to reload its store, and reloads this
     * market so the row's binding status is fetched again.
     */
    public void mHttpSure(String centerId) {

        RequestEntityPurchase<StatusEntity> entity = new RequestEntityPurchase<>();
        entity.setCmd("wr-store/store/bind");
        Map<String, String> map = new HashMap<>();
        map.put("storeId", centerId);
        entity.setParameters(map);
        request(entity, "wr-store/store/bind", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String jsonData) {

                return new Gson().fromJson(jsonData, StatusEntity.class);
            }

            @Override
            public void onStart(Object tag) {

                showProgressDialog();
            }

            @Override
            public void onFail(int status, Object object, Object tag) {

                hideProgressDialog();
                Toast.makeText(getContext(), "服务器开小差了……", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(int status, Object errorMsg, Object tag) {

                hideProgressDialog();
                T.toast(errorMsg == null ? "" : errorMsg + "");
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {

                hideProgressDialog();
                StatusEntity entity = response.getResponseElement();
                if (entity.isSuccess()) {
                    DataManager.getInstance().bindStoreReFresh = true;
                    T.toast("绑定中");
                    if (getActivity() != null)
                        ((HomeActivity) getActivity()).reFreshStore();
                    refresh();
                } else {
                    T.toast("服务器出现小问题，请稍后再试");
                }
            }
        });
    }

    /**
     * arg1 in the tag steers onDetailRequestListener2: "silent" requests go through
     * ApplicationHelper.requestSilent with the current city id and never show progress or open a
     * page. Any other value goes through the fragment's request and opens the result with
     * intoDcPage.
     */
    public void requestSingleDc(boolean isSilent, String dc) {

        FragmentActivity activity = getActivity();
        if (activity != null) {
            RequestEntityMap map = new RequestEntityMap();
            map.putParameter("storeId", dc);
            map.setCmd("wr-store/store/dcStore");
            RequestTag tag = new RequestTag();
            tag.tag = "wr-store/store/dcStore";

            if (isSilent) {

                tag.type = RequestTag.TYPE_CURRENT;
                tag.arg1 = "silent";
                map.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
                ApplicationHelper.getInstance().requestSilent(map, tag, onDetailRequestListener2);

            } else {

                tag.arg1 = "1";
                request(map, tag, onDetailRequestListener2);
            }
        }
    }

    OnRequestListener<StoreDetail> onDetailRequestListener2 = new OnRequestListener<StoreDetail>() {
        @Override
        public StoreDetail jsonToObj(String jsonData) {
            return new Gson().fromJson(jsonData, StoreDetail.class);
        }

        @Override
        public void onStart(Object tag) {
            // A tag that is not a RequestTag is treated as a non-silent request.
            if (tag != null && tag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) tag).arg1))
                    showProgressDialog();
            } else {
                showProgressDialog();
            }
        }

        @Override
        public void onFail(int status, Object object, Object tag) {
            // Once the fragment is detached, no UI work is done.
            if (getActivity() == null)
                return;
            if (tag != null && tag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) tag).arg1))
                    hideProgressDialog();
            } else {
                hideProgressDialog();
            }
        }

        @Override
        public void onResponseError(int status, Object errorMsg, Object tag) {

            if (getActivity() == null)
                return;

            if (tag != null && tag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) tag).arg1))
                    hideProgressDialog();
            } else {
                hideProgressDialog();
            }

        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> response, Object tag) {

            if (getActivity() == null)
                return;
            StoreDetail storeDetail = response.getResponseElement();
            // A silent response is parsed but dropped here.
            if (tag != null && tag instanceof RequestTag) {
                if (!"silent".equals(((RequestTag) tag).arg1)) {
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
     * isResult() false opens CenterListActivity; true opens DcStoreActivity with the whole detail
     * serialized by Gson into the "data" extra. A null detail or a detached fragment opens
     * nothing.
     */
    public void intoDcPage(StoreDetail storeDetail) {

        if(storeDetail==null)
            return;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!storeDetail.isResult()) {//如果不是配送中心,跳转配送中心列表
                Intent intent = new Intent(getActivity(), CenterListActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), DcStoreActivity.class);
                intent.putExtra("data", new Gson().toJson(storeDetail));
                startActivity(intent);
            }
        }
    }

    /**
     * Draws the bottomList cells: an entry without a MarketAreasBean gets a fixed label, others
     * the area name. Each cell's TypeBean is stored as a tag and the fragment is the listener, so
     * the tv_depart case in onClick handles the tap.
     */
    class TopDepartAdapter extends CommonAdapter<TypeBean> {

        public TopDepartAdapter(Context context, ArrayList<TypeBean> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, TypeBean item) {

            if (item.getMarketAreasBean() == null)
                holder.setText(R.id.tv_depart, "配送中心");
            else
                holder.setText(R.id.tv_depart, item.getMarketAreasBean().getName());
            holder.getView(R.id.tv_depart).setTag(R.id.item_key_status, item);
            holder.setOnClickListener(R.id.tv_depart, MarketHomeFragmentRecycler.this);
        }
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Checks lvMarket rather than content, so a pull starts only when the list cannot
            // scroll further up.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvMarket, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            //二级品类停止滑动
            if(binderMarketChildCategory!=null)
                binderMarketChildCategory.scrollLeft();
            //顶级品类停止滑动
            if(binderMarketTopCategory!=null)
                binderMarketTopCategory.scrollLeft();
            // The market request's listener calls refreshComplete on success, failure and response
            // error alike.
            refresh();
        }
    };

}
