/*
 * Shows a paged list of goods matching a search keyword, with pull-to-refresh, load-more, and
 * inline cart quantity buttons on each item. refresh() and loadMore() set pageNum and isRefresh,
 * then reqGoodsSearchResult() sends the search. Its callbacks append the page through
 * loadMoreDelegate, switch msv_view between loading, empty, error and content, and then call
 * requestCount() so the cart badge and the counts on the latest page are updated. refreshGen is a
 * generation counter, so results from a refresh that has since been replaced are dropped. Cart
 * taps go through addCartCnt(), which clamps the quantity before reqCartCnt() posts it; adding
 * also flies a dot toward the cart icon.
 */
package com.daldalor.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.SearchGoodsViewBinder;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.MsgView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.ListGoods;
import com.daldalor.global.BaseActivity;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.FakeAddImageView;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.PointFTypeEvaluator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

public class SearchGoodsActivity extends BaseActivity {



    private ViewGroup rl;
    private RecyclerView rv_goods_list;
    private PtrFrameLayout ptrFrameLayout;
    private MultiStateView msv_view;
    private MultiTypeAdapter multiAdapter;
    /**
     * Backing list handed to multiAdapter through setItems, so refresh() clears this same list in
     * place rather than replacing it.
     */
    private List<Object> items = new ArrayList<>();
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();
    /**
     * Only the first request of the screen's life switches msv_view to the loading layout.
     */
    private boolean isFirstLoad = true;
    /**
     * Tells the shared callbacks whether the running request is a refresh (page 0) or a load-more
     * page; empty and error handling differ between the two.
     */
    private boolean isRefresh = false;
    /**
     * Zero-based page index sent as pageNumber.
     */
    private int pageNum;
    /**
     * Bumped by every refresh(); each request captures the value at send time and its callbacks
     * return early if it has changed since.
     */
    private int refreshGen;
    /**
     * Default sort field, replaced in getIntentData only by a non-empty "sortProperty" extra.
     */
    private String sortProperty = "modifiedTime";
    private String keyWords;
    /**
     * Holds only the most recently received page; the cart-count callback writes counts into these
     * items alone.
     */
    private List<ListGoods> content;
    private String marketId;
    private String storeId;
    private ImageView img_cart;
    private MsgView msg;


    /**
     * getIntentData must run before initView, because initView ends by calling refresh(), which
     * reads keyWords, storeId, marketId and sortProperty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods);
        getIntentData();
        initView();
    }


    /**
     * Sizes the toolbar to full width and tool_bar_height and keeps its title view in
     * toolbarTitle, which initView then writes.
     */
    @Override
    protected View getToolBar() {
        View v = getToolBarView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tool_bar_height));
        v.setLayoutParams(params);
        toolbarTitle = ((TextView) v.findViewById(R.id.toolbar_title));
        return v;
    }

    private void initView() {
        toolbarTitle.setText("搜索结果");
        rl = (ViewGroup) findViewById(R.id.rl);
        img_cart = (ImageView) findViewById(R.id.img_cart);
        img_cart.setOnClickListener(this);
        msg = (MsgView) findViewById(R.id.msg1);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptr_frame_layout);
        msv_view = (MultiStateView) findViewById(R.id.msv_view);
        rv_goods_list = (RecyclerView) findViewById(R.id.rv_goods_list);
        // 3: loading, 2: empty, 1: error
        msv_view.setViewForState(R.layout.loading_view, 3);
        msv_view.setViewForState(R.layout.empty_goods, 2);
        msv_view.setViewForState(R.layout.error_view, 1);
        multiAdapter = new MultiTypeAdapter();
        ptrFrameLayout.setPtrHandler(ptrHandler);
        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();
        // Load-more is driven by scrolling this list, and loadMoreSubject vetoes it while a
        // pull-to-refresh is running.
        loadMoreDelegate.attach(rv_goods_list, loadMoreSubject);
        SearchGoodsViewBinder searchGoodsViewBinder = new SearchGoodsViewBinder(this);
        searchGoodsViewBinder.setOnCartClickListener(new SearchGoodsViewBinder.OnCartClickListener() {
            @Override
            public void OnCartClick(int state, ListGoods data, View v) {
                // State 0 adds one step and animates from the tapped view, 1 removes one step, and
                // 2 opens the goods detail page with its id, store and promotion item.
                switch (state) {
                    case 0:
                        addCartCnt(data, true);
                        addAnim(v);
                        break;
                    case 1:
                        addCartCnt(data, false);
                        break;
                    case 2:
                        Intent i = new Intent(SearchGoodsActivity.this, DetailGoodsActivity.class);
                        i.putExtra("id", data.getId());
                        i.putExtra("storeId", data.getStoreId());
                        i.putExtra("promotionItemId", data.getPromotionItemId());
                        startActivity(i);
                        break;
                }
            }
        });
        // items may hold ListGoods rows and a LoadMoreItem footer, each drawn by its own binder.
        multiAdapter.register(ListGoods.class, searchGoodsViewBinder);
        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);
        multiAdapter.setItems(items);
        rv_goods_list.setLayoutManager(new LinearLayoutManager(this));
        rv_goods_list.setAdapter(multiAdapter);
        // Starts the first page load once the adapter is attached.
        refresh();
    }

    /**
     * storeId and marketId stay null when their extras are absent, and null values are left out of
     * the request.
     */
    private void getIntentData() {
        keyWords = getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("marketId") != null) {
            marketId = getIntent().getStringExtra("marketId");
        }
        storeId = getIntent().getStringExtra("storeId");
        String stringExtra = getIntent().getStringExtra("sortProperty");
        if (!TextUtils.isEmpty(stringExtra))
            sortProperty = stringExtra;
    }


    /**
     * Increments refreshGen so that pending page responses from earlier requests are ignored. It
     * also empties items before the new page-0 request.
     */
    private void refresh() {
        isRefresh = true;
        refreshGen++;
        items.clear();
        pageNum = 0;
        reqGoodsSearchResult();
    }

    /**
     * pageNum is advanced before sending; the failure callbacks decrement it so that the next
     * load-more retries the same page.
     */
    private void loadMore() {
        isRefresh = false;
        pageNum++;
        reqGoodsSearchResult();
    }


    /**
     * Builds the product list request. The page size of 10 must match the "< 10" last-page check
     * in onResponse.
     */
    private void reqGoodsSearchResult() {
        RequestEntityMap param = new RequestEntityMap();
        param.setCmd("wr-store/product/list");
        final int gen = refreshGen;
        //升序/降序
        param.putParameter("sortDirection", "DESC");
        //商品标题
        param.putParameter("title", keyWords);
        //分页页码
        param.putParameter("pageNumber", pageNum);
        //每页条数
        param.putParameter("pageSize", 10);
        //排序字段
        param.putParameter("sortProperty", sortProperty);
        if (storeId != null)
            param.putParameter("storeId", storeId);
        // A market is sent as a one-element marketIds array.
        if (marketId != null)
            param.putParameter("marketIds", new String[]{marketId});
        request(param, "wr-store/product/list", new OnRequestListener<ContentEntity<ListGoods>>() {
            @Override
            public ContentEntity<ListGoods> jsonToObj(String jsonResponse) {
                return new Gson().fromJson(jsonResponse, new TypeToken<ContentEntity<ListGoods>>() {
                }.getType());
            }

            @Override
            public void onResponse(ResponseEntity<ContentEntity<ListGoods>> response, Object tag) {
                // Stale response from a superseded refresh: nothing is touched, and
                // refreshComplete is left to the newer request.
                if (gen != refreshGen) {
                    return;
                }
                msv_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                ptrFrameLayout.refreshComplete();

                //请求购物车数量
                requestCount();

                ContentEntity<ListGoods> entity = response.getResponseElement();
                content = entity.getContent();
                // A null content list appends nothing and leaves the load-more status unchanged.
                if (content != null) {
                    if (content.size() > 0) {
                        loadMoreDelegate.addAllItem(items, content);
                        // A short page means the end of the results. With 7 items the footer shows
                        // no more. With exactly 10 it stays normal, and the next load may return 0
                        // items, which then sets no more.
                        if (content.size() < 10) {
                            loadMoreDelegate.setStatusNoMore();
                        } else {
                            loadMoreDelegate.setStatusNormal();
                        }
                    } else {
                        // An empty page after a refresh shows the empty layout; an empty load-more
                        // page only marks the footer as having no more.
                        if (isRefresh) {
                            msv_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        }
                        loadMoreDelegate.setStatusNoMore();
                    }
                }
            }

            @Override
            public void onFail(int errorType, Object tag, Object extra) {
                if (gen != refreshGen) {
                    return;
                }
                // A failed refresh shows the error layout. A failed load-more rolls pageNum back:
                // if page 3 fails it returns to 2, so the next scroll requests 3 again.
                ptrFrameLayout.refreshComplete();
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                // The toast shows only the numeric error type.
                T.toast(errorType + "");
            }

            @Override
            public void onResponseError(int errorType, Object tag, Object extra) {
                if (gen != refreshGen) {
                    return;
                }
                // Server-side errors get the same handling as transport failures in onFail.
                ptrFrameLayout.refreshComplete();
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast(errorType + "");
            }

            @Override
            public void onStart(Object tag) {
                // Later refreshes show no loading layout and rely on the pull header instead.
                if (isFirstLoad) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    isFirstLoad = false;
                }
            }
        });

    }


    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

            // Pulling is allowed only when rv_goods_list itself can no longer scroll up, whatever
            // content view the frame passes in.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_goods_list, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();

        }
    };


    LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public boolean canLoad() {
            // Blocks load-more during a pull refresh, so that pageNum and isRefresh are not
            // changed while page 0 is in flight.
            if (ptrFrameLayout.isRefreshing()) {
                return false;
            }
            return true;
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }
    };


    //获取购物车数量
    public void requestCount() {
        // Sent through requestSilent, with the city and account taken from ApplicationHelper's
        // current state.
        RequestEntityMap param = new RequestEntityMap();
        param.setCmd("wr-order/purchaser/cart/cnt");
        param.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        param.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        param.putParameter("wholeSalesType", "1");
        ApplicationHelper.getInstance().requestSilent(param, "wr-order/purchaser/cart/cnt", onCartCntRequestListener);
    }

    /**
     * Refreshes per-item cart counts and the badge. Only items in content, the latest page, get
     * counts; rows from earlier pages keep theirs. The adapter is redrawn even when the response
     * body is null.
     */
    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String jsonResponse) {
            return new Gson().fromJson(jsonResponse, CarCntResponse.class);
        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> response, Object tag) {
            CarCntResponse response1 = response.getResponseElement();
            if (response1 != null) {
                // init() runs before getGoodsCount is used for each item, which is looked up by
                // getIdPlus().
                response1.init();
                if (content != null) {
                    for (ListGoods temp : content) {
                        temp.setCount(response1.getGoodsCount(temp.getIdPlus()));
                    }
                }
                // The badge dot is shown only when the cart total is positive.
                if (response1.getShoppingCarCnt() > 0) {
                    UnreadMsgUtils.show(msg, 0, true, true);
                } else {
                    UnreadMsgUtils.show(msg, 0, false, true);
                }
            }
            multiAdapter.notifyDataSetChanged();
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onFail(int errorType, Object tag, Object extra) {
        }

        @Override
        public void onResponseError(int errorType, Object tag, Object extra) {
        }
    };

    /**
     * Derives the new quantity from the current count. Adding passes count and incr to countAdd,
     * for example 3 and 0.5. Removing passes the negated step, 3 and -0.5. The result is then
     * checked against inventory and moq as below.
     */
    public void addCartCnt(ListGoods data, boolean isAdd) {
        double moq = data.getMoq();
        double incr = data.getIncr();
        double count = data.getCount();
        double v = isAdd ? FormatUtil.countAdd(count, incr) : FormatUtil.countAdd(count, -incr);
        // Over inventory: the quantity is capped at the inventory amount and a "stock
        // insufficient" toast is shown.
        if (FormatUtil.remainderZero(v, data.getInventoryAmount()) > 0) {
            v = data.getInventoryAmount();
            T.toast("库存不足");
        }
        // When adding lands below the minimum order quantity, the quantity jumps straight to moq.
        if (isAdd && FormatUtil.remainderZero(v, data.getMoq()) < 0) {
            v = moq;
        }
        // When removing reaches zero or below, or drops under moq, 0 is sent at once and
        // countFormat is skipped.
        if (!isAdd && (FormatUtil.remainderZero(v, 0) <= 0 || FormatUtil.remainderZero(v, moq) < 0)) {
            v = 0;
            reqCartCnt(v, data);
            return;
        }

        // Other quantities are normalized by countFormat against incr, moq and inventory before
        // sending.
        v = FormatUtil.countFormat(v, incr, moq, data.getInventoryAmount());
        reqCartCnt(v, data);
    }

    /**
     * Writes the count into the item and redraws before the server replies. The failure callbacks
     * only show a toast, so the count set here stays as it is.
     */
    private void reqCartCnt(double count, ListGoods data) {
        if (data == null) {
            return;
        }
        data.setCount(count);
        multiAdapter.notifyDataSetChanged();
        RequestEntityMap param = new RequestEntityMap();
        param.setCmd("wr-order/purchaser/cart/add");
        param.putParameter("specId", data.getProductSpecPrice().getProductSpecId());
        // The promotion item id is sent only for goods that carry a promotion.
        if (data.getPromotion() != null) {
            param.putParameter("specPromotionItemId", data.getPromotion().getItemId());
        }
        param.putParameter("count", count);
        request(param, "wr-order/purchaser/cart/add", new OnRequestListener<AddCarResponse>() {
            @Override
            public AddCarResponse jsonToObj(String jsonResponse) {
                return new Gson().fromJson(jsonResponse, AddCarResponse.class);
            }

            @Override
            public void onResponse(ResponseEntity<AddCarResponse> response, Object tag) {
                // The badge follows the cart total that the add call returns.
                if (response.getResponseElement() != null) {
                    if (response.getResponseElement().getshoppingCarCnt() > 0) {
                        UnreadMsgUtils.show(msg, 0, true, true);
                    } else {
                        UnreadMsgUtils.show(msg, 0, false, true);
                    }
                }
            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onFail(int errorType, Object tag, Object extra) {
                T.toast(errorType + "");
            }

            @Override
            public void onResponseError(int errorType, Object tag, Object extra) {
                T.toast(errorType + "");
            }
        });
    }

    //添加商品到购物车
    public void addAnim(View objectView) {
        // Plays a small dot along a path from the tapped view to the cart icon, then pulses the
        // cart icon.
        int[] start_location = new int[2];
        int[] end_location = new int[2];
        objectView.getLocationInWindow(start_location);
        img_cart.getLocationInWindow(end_location);

        PointF pointF1 = new PointF();
        PointF pointF2 = new PointF();
        PointF pointF3 = new PointF();
        // Both endpoints come from window coordinates, shifted by fixed dp offsets; the status bar
        // height is subtracted from each y.
        pointF1.x = start_location[0] + LocalDisplay.dp2px(10);
        pointF1.y = start_location[1] - LocalDisplay.dp2px(24) - LocalDisplay.getStatusBarHeight(this) - LocalDisplay.dp2px(10);
        pointF2.x = end_location[0] + LocalDisplay.dp2px(20);
        pointF2.y = end_location[1] - LocalDisplay.dp2px(25) - LocalDisplay.getStatusBarHeight(this);
        // pointF3 takes the end x and the start y, and is handed to PointFTypeEvaluator as its
        // extra point.
        pointF3.x = pointF2.x;
        pointF3.y = pointF1.y;
        final FakeAddImageView fake = new FakeAddImageView(this);
        // One temporary view is added to rl per tap and removed in onAnimationEnd.
        rl.addView(fake);
        fake.setImageResource(R.drawable.cart_bezier);
        fake.getLayoutParams().width = LocalDisplay.dp2px(10);
        fake.getLayoutParams().height = LocalDisplay.dp2px(10);
        fake.setVisibility(View.VISIBLE);
        // Animates FakeAddImageView's "mPointF" property from pointF1 to pointF2.
        ObjectAnimator bezAnim = ObjectAnimator.ofObject(fake, "mPointF", new PointFTypeEvaluator(pointF3), pointF1, pointF2);
        bezAnim.setInterpolator(new AccelerateInterpolator());
        bezAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fake.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fake.setVisibility(View.GONE);
                rl.removeView(fake);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX = ObjectAnimator.ofFloat(img_cart, "scaleX", 0.8f, 1f);
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY = ObjectAnimator.ofFloat(img_cart, "scaleY", 0.8f, 1f);
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The pulse starts only after the flight ends. setDuration(700) applies to each child
        // animation, so the sequence lasts about 1400 ms.
        animatorSet.play(scaleX).with(scaleY).after(bezAnim);
        animatorSet.setDuration(700);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_search:
            case R.id.ll_search:
            case R.id.iv_back:
                finish();
                break;
            case R.id.img_cart:

                if (ApplicationHelper.getInstance().getUser().getAccess_token() == null) {
                    Intent i = new Intent(SearchGoodsActivity.this, LoginActivity.class);//如用户未登录先去登录界面
                    startActivity(i);
                    return;
                }
                Intent i = new Intent(SearchGoodsActivity.this, HomeActivity.class);
                i.putExtra("from", "searchGoodsActivity");
                startActivity(i);
                break;
        }
    }
}
