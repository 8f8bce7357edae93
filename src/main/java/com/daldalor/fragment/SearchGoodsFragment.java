/*
 * Shows a paged, pull-to-refresh list of goods that match a keyword and an optional market, and
 * lets the user change cart quantities from each row. initView wires the list, the multi-state
 * container and the load-more footer, then starts the first load. refresh and loadMore share
 * pageNum and isRefresh, and both go through reqGoodsSearchResult. Its success handler appends the
 * page and asks for cart counts, so the rows of the latest page and the cart badge follow the
 * server. Row buttons go through addCartCnt, which clamps the quantity before reqCartCnt updates
 * the row and posts it; adding also plays a fly-to-cart animation.
 */
package com.daldalor.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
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
import com.daldalor.global.BaseFragment;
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

public class SearchGoodsFragment extends BaseFragment {

    /**
     * Container that the fly-to-cart dot is added to for the length of each animation.
     */
    private ViewGroup rl;
    private ImageView img_cart;
    /**
     * Badge beside the cart icon, shown or hidden from the cart count in server responses.
     */
    private MsgView msg;
    private MultiStateView msv_view;
    private RecyclerView rv_goods_list;
    private PtrFrameLayout ptrFrameLayout;

    /**
     * Backing list handed to multiAdapter; refresh clears it and loadMoreDelegate appends pages to
     * it.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter multiAdapter;
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();

    /**
     * Only the first request in this fragment's life switches to the loading view; later loads
     * rely on the pull header or the footer.
     */
    private boolean isFirstLoad = true;
    /**
     * Set by refresh and loadMore and read by the response handlers: true picks the empty or error
     * view, false adjusts pageNum and the footer instead.
     */
    private boolean isRefresh = false;

    /**
     * Zero-based page index sent as pageNumber: refresh resets it to 0, loadMore increments it,
     * and a failed later page steps it back.
     */
    private int pageNum;
    /**
     * Last page received, not the whole list, so a cart count response updates the counts of these
     * products only.
     */
    private List<ListGoods> content;
    private String keyWords;
    /**
     * Null means no market filter is sent.
     */
    private String marketId;

    /**
     * Only stores the values; they are read when each search request is built, so they need to be
     * set before initView triggers the first refresh.
     */
    public void setData(String keyWord,String marketId){
        this.keyWords = keyWord;
        this.marketId = marketId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_search_goods,container,false);
        // initView also sends the first search request.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        rl = (ViewGroup) view.findViewById(R.id.rl);
        img_cart = (ImageView) view.findViewById(R.id.img_cart);
        // The fragment itself is the click listener; onClick below handles the cart icon.
        img_cart.setOnClickListener(this);
        msg = (MsgView) view.findViewById(R.id.msg1);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        msv_view = (MultiStateView) view.findViewById(R.id.msv_view);
        rv_goods_list = (RecyclerView) view.findViewById(R.id.rv_goods_list);
        // view states: 0 content, 1 error, 2 empty, 3 loading
        msv_view.setViewForState(R.layout.loading_view, 3);
        msv_view.setViewForState(R.layout.empty_goods, 2);
        msv_view.setViewForState(R.layout.error_view, 1);
        multiAdapter = new MultiTypeAdapter();
        // ptrHandler and loadMoreSubject are field initializers, so they are already assigned when
        // the view is built here.
        ptrFrameLayout.setPtrHandler(ptrHandler);
        // The footer binder comes from the delegate so the load-more row it appends is drawn by
        // this adapter.
        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();
        loadMoreDelegate.attach(rv_goods_list, loadMoreSubject);
        SearchGoodsViewBinder searchGoodsViewBinder = new SearchGoodsViewBinder(getContext());
        searchGoodsViewBinder.setOnCartClickListener(new SearchGoodsViewBinder.OnCartClickListener() {
            @Override
            public void OnCartClick(int position, ListGoods listGoods, View view) {
                // position is an action code from the row binder, not a list index: 0 adds, 1
                // subtracts, 2 opens the details screen.
                switch (position) {
                    case 0:
                        addCartCnt(listGoods, true);
                        // The tapped view gives the animation its start point.
                        addAnim(view);
                        break;
                    case 1:
                        addCartCnt(listGoods, false);
                        break;
                    case 2:{
                        Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
                        intent.putExtra("id", listGoods.getId());
                        intent.putExtra("storeId", listGoods.getStoreId());
                        intent.putExtra("promotionItemId", listGoods.getPromotionItemId());
                        startActivity(intent);
                    }
                    default:
                        break;
                }
            }
        });
        multiAdapter.register(ListGoods.class, searchGoodsViewBinder);
        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);
        // The adapter reads from the same items list, so later changes show after a
        // notifyDataSetChanged.
        multiAdapter.setItems(items);
        rv_goods_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_goods_list.setAdapter(multiAdapter);
        // Runs last because refresh calls notifyDataSetChanged on multiAdapter, which must already
        // exist.
        refresh();
    }

    /**
     * 下拉刷新
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Checks rv_goods_list rather than the passed content view, so a pull starts only when
            // the list is scrolled to its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_goods_list, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };

    /**
     * 加载更多
     */
    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public boolean canLoad() {
            // Blocks paging while a pull refresh runs, so page 0 and a later page are not
            // requested at the same time.
            return !ptrFrameLayout.isRefreshing();
        }

        @Override
        public void onLoadMore() {
            loadMore();
        }
    };

    /**
     * 刷新操作
     */
    private void refresh() {
        isRefresh = true;
        // Rows are cleared and the adapter told at once, so old results vanish before the new page
        // arrives.
        items.clear();
        multiAdapter.notifyDataSetChanged();
        pageNum = 0;
        reqGoodsSearchResult();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        isRefresh = false;
        // The page number is raised before the request; the failure handlers lower it again.
        pageNum++;
        reqGoodsSearchResult();
    }

    /**
     * 搜索接口
     */
    private void reqGoodsSearchResult() {

        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-store/product/list");
        requestEntityMap.putParameter("sortDirection", "DESC");
        requestEntityMap.putParameter("title", keyWords);
        requestEntityMap.putParameter("pageNumber", pageNum);
        // The success handler treats a page shorter than this size of 10 as the last one.
        requestEntityMap.putParameter("pageSize", 10);
        requestEntityMap.putParameter("sortProperty", "modifiedTime");
        // The market filter goes out as a one-element array, and only when a market is set.
        if(marketId!=null){
            requestEntityMap.putParameter("marketIds", new String[]{marketId});
        }

        request(requestEntityMap, "wr-store/product/list", new OnRequestListener<ContentEntity<ListGoods>>() {
            @Override
            public ContentEntity<ListGoods> jsonToObj(String json) {
                // The anonymous TypeToken subclass keeps the generic ContentEntity<ListGoods> type
                // for Gson.
                return new Gson().fromJson(json, new TypeToken<ContentEntity<ListGoods>>() {
                }.getType());
            }

            @Override
            public void onStart(Object param) {
                if (isFirstLoad) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    isFirstLoad = false;
                }

            }

            @Override
            public void onResponse(ResponseEntity<ContentEntity<ListGoods>> response, Object param) {
                // The content state is set first and may be replaced by the empty state below.
                msv_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                ptrFrameLayout.refreshComplete();
                // Cart counts are requested after each successful page so row quantities and the
                // badge stay current.
                requestCount();
                ContentEntity<ListGoods> responseElement = response.getResponseElement();
                content = responseElement.getContent();
                // A null content list changes neither the rows nor the footer status.
                if (content != null) {
                    if (content.size() > 0) {
                        loadMoreDelegate.addAllItem(items, content);
                        // With page size 10, a page of 7 marks no more; a page of 10 keeps the
                        // footer normal and the next scroll asks for pageNum + 1. If the last page
                        // holds exactly 10, one more request comes back empty and then sets no
                        // more.
                        if (content.size() < 10) {
                            loadMoreDelegate.setStatusNoMore();
                        } else {
                            loadMoreDelegate.setStatusNormal();
                        }
                    } else {
                        // The empty view appears only for an empty first page; an empty later page
                        // just ends paging and keeps the listed rows.
                        if (isRefresh) {
                            msv_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                        }
                        loadMoreDelegate.setStatusNoMore();

                    }
                }
            }

            @Override
            public void onFail(int errorCode, Object msg, Object param) {
                ptrFrameLayout.refreshComplete();
                // A failed refresh switches to the error view. A failed later page steps pageNum
                // back so that page is asked for again. Either way only the numeric code is toasted.
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast("" + errorCode);
            }

            @Override
            public void onResponseError(int responseErrorCode, Object msg, Object param) {
                // Handles an error reported by the server the same way onFail handles a failed
                // request.
                ptrFrameLayout.refreshComplete();
                if (isRefresh) {
                    msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
                } else {
                    pageNum--;
                    loadMoreDelegate.setStatusNormal();
                }
                T.toast("" + responseErrorCode);
            }
        });
    }


    /**
     * 购物车数量请求
     */
    public void requestCount() {
        // City and account come from the current city and user in ApplicationHelper; the count is
        // asked for the wholesale type "1".
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/cnt");
        requestEntityMap.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());// 城市ID
        requestEntityMap.putParameter("accountId", ApplicationHelper.getInstance().getUser()
                .getAccountId());// 用户ID
        requestEntityMap.putParameter("wholeSalesType", "1");
        ApplicationHelper.getInstance().requestSilent(requestEntityMap, "wr-order/purchaser/cart/cnt", onCartCntRequestListener);
    }

    /**
     * Shared handler for every cart count request; it writes counts into the latest page and sets
     * the badge.
     */
    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String json) {
            return new Gson().fromJson(json, CarCntResponse.class);
        }

        @Override
        public void onStart(Object param) {

        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> response, Object o) {
            CarCntResponse entity = response.getResponseElement();
            if (entity != null) {
                entity.init();
                if (content != null) {
                    // Each product of the latest page takes its cart quantity from the response,
                    // looked up by getIdPlus.
                    for (ListGoods product : content) {
                        product.setCount(entity.getGoodsCount(product.getIdPlus()));
                    }
                }
                // Badge shows when the cart holds anything and hides when the count is 0 or less.
                if (entity.getShoppingCarCnt() > 0) {
                    UnreadMsgUtils.show(msg, 0, true, true);
                } else {
                    UnreadMsgUtils.show(msg, 0, false, true);
                }
            }
            // The list is redrawn even when the response had no element.
            multiAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(int i, Object o, Object o2) {

        }

        @Override
        public void onResponseError(int i, Object o, Object o2) {

        }
    };


    /**
     * 购物车添加减少的判断
     * @param flag 增加  true  or 减少  flase
     */
    public void addCartCnt(ListGoods product, boolean flag) {
        // Moves the count one increment up or down, then clamps it. The clamps are judged by the
        // sign of FormatUtil.remainderZero. Example with moq 5 and incr 1: adding from 0 gives 1,
        // which the moq check raises to 5; subtracting from 5 gives 4, below moq, so a count of 0
        // is sent.
        double min = product.getMoq();
        double incr = product.getIncr();
        double newCount = product.getCount();

        if (flag) {
            newCount = FormatUtil.countAdd(newCount, incr);
        } else {
            newCount = FormatUtil.countAdd(newCount, -incr);
        }

        // A count above stock is cut to the stock amount, with a toast.
        if (FormatUtil.remainderZero(newCount, product.getInventoryAmount()) > 0) {
            newCount = product.getInventoryAmount();
            T.toast("库存不足");
        }
        // Only when adding: a first tap jumps straight to the minimum order quantity.
        if (flag && FormatUtil.remainderZero(newCount, product.getMoq()) < 0) {
            newCount = min;
        }

        // Only when subtracting: reaching zero or going below the minimum sends 0 and returns
        // early, skipping countFormat.
        if (!flag && (FormatUtil.remainderZero(newCount, 0.0) <= 0 || FormatUtil.remainderZero(newCount, min) < 0)) {
            reqCartCnt(0.0, product);
            return;
        }
        // Final rounding against the increment, the minimum and the stock before the count is
        // sent.
        newCount = FormatUtil.countFormat(newCount, incr, min, product.getInventoryAmount());

        reqCartCnt(newCount, product);
    }

    /**
     * 购物车更新或删除接口请求
     */
    private void reqCartCnt(double count, ListGoods product) {

        // A null product is ignored before any change or request.
        if (product == null) return;
        // The row shows the new count at once, before the server replies.
        product.setCount(count);
        multiAdapter.notifyDataSetChanged();

        RequestEntityMap requestEntityMap = new RequestEntityMap();
        requestEntityMap.setCmd("wr-order/purchaser/cart/add");
        // A product with a promotion also sends its promotion item id.
        requestEntityMap.putParameter("specId", product.getProductSpecPrice().getProductSpecId()); // 商品规格ID
        if (product.getPromotion() != null) {
            requestEntityMap.putParameter("specPromotionItemId", product.getPromotion().getItemId());// 促销ID
        }
        // A count of 0 is sent the same way, by the same command.
        requestEntityMap.putParameter("count", count); // 购物车数量

        request(requestEntityMap, "wr-order/purchaser/cart/add", new OnRequestListener<AddCarResponse>() {
            @Override
            public AddCarResponse jsonToObj(String json) {
                return new Gson().fromJson(json, AddCarResponse.class);
            }

            @Override
            public void onStart(Object param) {
            }

            @Override
            public void onResponse(ResponseEntity<AddCarResponse> result, Object param) {

                // The badge is updated from the cart total in the add response; the row count was
                // already set locally.
                if (result.getResponseElement() != null) {

                    if (result.getResponseElement().getshoppingCarCnt() > 0) {
                        UnreadMsgUtils.show(msg, 0, true, true);
                    } else {
                        UnreadMsgUtils.show(msg, 0, false, true);
                    }
                }
            }


            @Override
            public void onFail(int errorCode, Object msg, Object param) {
                // Only the numeric error code is toasted.
                T.toast("" + errorCode);
            }

            @Override
            public void onResponseError(int responseErrorCode, Object msg, Object param) {
                T.toast("" + responseErrorCode);

            }
        });
    }


    /**
     * 添加动画
     *
     * @param view 点击的view
     */
    public void addAnim(View view) {
        int[] parentLocation = new int[2];
        int[] startLoc = new int[2];
        // parentLocation holds the tapped view's window position and startLoc holds the cart
        // icon's.
        view.getLocationInWindow(parentLocation);
        img_cart.getLocationInWindow(startLoc);
        PointF pointStart = new PointF();
        PointF pointEnd = new PointF();
        PointF pointMiddle = new PointF();
        // Start and end are window positions moved by fixed dp offsets and the status bar height.
        // The middle point takes the end's x and the start's y.
        pointStart.x = parentLocation[0] + LocalDisplay.dp2px(10.0F);
        pointStart.y = parentLocation[1] - LocalDisplay.dp2px(24.0F) - LocalDisplay.getStatusBarHeight(getContext()) - LocalDisplay.dp2px(10.0F);
        pointEnd.x = startLoc[0] + LocalDisplay.dp2px(20.0F);
        pointEnd.y = startLoc[1] - LocalDisplay.dp2px(25.0F) - LocalDisplay.getStatusBarHeight(getContext());
        pointMiddle.x = pointEnd.x;
        pointMiddle.y = pointStart.y;

        final FakeAddImageView fakeView = new FakeAddImageView(getContext());
        // Each tap adds one temporary dot to rl, and onAnimationEnd removes it again.
        rl.addView(fakeView);
        fakeView.setImageResource(R.drawable.cart_bezier);
        fakeView.getLayoutParams().width = LocalDisplay.dp2px(10.0F);
        fakeView.getLayoutParams().height = LocalDisplay.dp2px(10.0F);
        fakeView.setVisibility(View.VISIBLE);

        // ObjectAnimator drives the "mPointF" property through a setMPointF setter on fakeView.
        // PointFTypeEvaluator gets pointMiddle and computes each point between start and end.
        ObjectAnimator bezierAnim = ObjectAnimator.ofObject(fakeView, "mPointF", new PointFTypeEvaluator(pointMiddle), pointStart, pointEnd);
        bezierAnim.setInterpolator(new AccelerateInterpolator());
        bezierAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fakeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeView.setVisibility(View.GONE);
                rl.removeView(fakeView);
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
        AnimatorSet set = new AnimatorSet();
        // The cart icon pulses from 0.8 to full size only after the dot's flight ends.
        set.play(scaleX).with(scaleY).after(bezierAnim);
        // AnimatorSet applies this 700 ms to each child, so the flight and the pulse each take 700
        // ms, in turn.
        set.setDuration(700L);// 动画时间
        set.start();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // All three ids share one path: a user with an access token goes to HomeActivity,
            // tagged as coming from search; anyone else goes to login.
            case R.id.img_cart:
            case R.id.ll_search:
            case R.id.tv_search:
                if (ApplicationHelper.getInstance().getUser().getAccess_token() != null) {//判断登录
                    Intent intent1 = new Intent(getContext(), HomeActivity.class);
                    intent1.putExtra("from", "searchGoodsActivity");
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public String getBaseTag() {
        // Fixed tag string returned to BaseFragment for this fragment.
        return "SearchGoodsFragment";
    }
}
