/*
 * Builds and drives a home screen in a four-column RecyclerView whose rows are different bean
 * types drawn through a MultiTypeAdapter: an optional banner, a store pager slot, marketing and
 * countdown entries, a title row, category tabs, product rows and a load-more footer. A
 * pull-to-refresh or a countdown callback calls mHttpLoad. Its response rebuilds items in
 * initModels, fills the store slot through requestDc and then loads page 0 of the product list
 * with mHttpOftenLoad; later pages are appended through the load-more delegate. All rows live in
 * the one items list that the adapter reads directly, so each change to it is followed by a notify
 * call. Cart edits change a product's count locally first, send it through CartHelper and
 * updateCartCnt, and are reconciled with the cart-count snapshot in updateCnt.
 */
package com.daldalor.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldalor.R;
import com.daldalor.activity.CenterListActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.GoodsListActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.HomePreActivity;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.daldalor.activity.ListStoreActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.activity.MyOrderActivity;
import com.daldalor.activity.PerfectInfoActivity;
import com.daldalor.activity.ReceiverAddressActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.adapter.CustomGridLayoutManager;
import com.daldalor.adapter.ViewBinderHomeAd;
import com.daldalor.adapter.ViewBinderHomeBanner;
import com.daldalor.adapter.ViewBinderHomeOftenCategory;
import com.daldalor.adapter.ViewBinderHomeOftenOffer;
import com.daldalor.adapter.ViewBinderHomeOftenTitle;
import com.daldalor.adapter.ViewBinderHomeSecond;
import com.daldalor.adapter.ViewBinderHomeSecondOnlyOne;
import com.daldalor.adapter.ViewBinderHomeViewPager;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.User;
import com.daldalor.api.global.AppActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.basedialog.CustomDialogRedBag;
import com.daldalor.bean.Ad;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.HomeGoodsOften;
import com.daldalor.bean.HomeTop;
import com.daldalor.bean.HomeTopBean;
import com.daldalor.bean.OftenTitle;
import com.daldalor.bean.ResultBean;
import com.daldalor.bean.ResultStringBean;
import com.daldalor.bean.StoreDetail;
import com.daldalor.bean.TypeBean;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.guider.HighLightGuideView;
import com.daldalor.utils.FileCache;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.FakeAddImageView;
import com.daldalor.views.HomeCountDownView;
import com.daldalor.views.PointFTypeEvaluator;
import com.daldalor.views.dialog.MsgDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

/**
 * Acts as the countdown listener for both countdown binders and as the tab listener for the
 * category row, so both kinds of callback end in data reloads from here.
 */
public class TopFragmentRecycler extends BaseFragment implements HomeCountDownView.OnCountDownListener, OnTabSelectListener {
    private RecyclerView lvMarket;
    /**
     * Backing list handed once to the adapter in initViews; the adapter reads it directly, so
     * every add or remove must be followed by a notify call. initModels builds it in this order:
     * banner (only when bannerShow), the store-list slot, marketing and countdown rows, then
     * oftenTitle. The product handler appends the category row, products and the load-more item
     * after the title.
     */
    private List<Object> items = new ArrayList<>();
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Appends product pages to items and owns the footer state (loading, normal, no more) that the
     * product handlers set.
     */
    LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();
    MultiTypeAdapter multiAdapter;
    /**
     * Rebuilt by timerStart after each timerStop, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    public Timer timer;
    TimerTask task;
    /**
     * Anchor view for the gesture guide in showTips; its top margin is kept below the banner's
     * height so the guide lines up with the first row after it.
     */
    View vTips;
    /**
     * Callbacks for the load-more delegate once it is attached to the list in initViews.
     */
    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public boolean canLoad() {
            // Blocks paging while a pull-to-refresh runs, so a page request does not interleave
            // with the reload that clears items.
            return !ptrFrameLayout.isRefreshing();
        }

        @Override
        public void onLoadMore() {
            loadMoreDelegate.setStatusLoading();
            Log.e("onLoadMore", oftenPage + "");
            // Asks for the page after the last one requested. mHttpOftenLoad stores the new number
            // before sending, and the failure handlers step it back when the request fails.
            mHttpOftenLoad(oftenPage + 1, false);
        }
    };

    /**
     * Index of the highlighted category tab; rederived from topCategoryId each time a product
     * response arrives, and reset to 0 whenever the filter goes back to all categories.
     */
    int tabPosition = 0;

    @Override
    public void onTabSelect(int position) {
        // Precondition: homeGoodsOften still holds the category list whose tabs are on screen, so
        // position indexes that same list. A tab tap restarts paging at page 0 for the chosen
        // category and shows the progress dialog until the product response hides it.
        topCategoryId = homeGoodsOften.getTopCategory().get(position).getId();
        tabPosition = position;
        Log.e("tabPosition", position + "");
        showProgressDialog();
        mHttpOftenLoad(0, false);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Ties the pull-to-refresh frame to this list: it decides when a pull may start and what a
     * pull does.
     */
    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull is allowed only when lvMarket is scrolled to its top, so pulling in mid-list
            // scrolls instead of refreshing.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvMarket, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull starts a full reload. The spinner is stopped by initModels or by the failure
            // callbacks, and again when the product list answers.
            mHttpLoad();
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. The Timer thread posts what=1 here so that the adapter is only touched on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Rebinds every row once per tick so that values on screen which depend on time
                // get redrawn.
                multiAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Response handler for the top section of the home screen, sent by mHttpLoad.
     */
    OnRequestListener<HomeTopBean> onRequestListener = new OnRequestListener<HomeTopBean>() {
        @Override
        public void onStart(Object request) {
        }

        @Override
        public HomeTopBean jsonToObj(String responseStr) {
            Log.e("ESD", "常购商品列表" + "responseStr=" + responseStr);
            return new Gson().fromJson(responseStr, HomeTopBean.class);
        }

        @Override
        public void onResponse(ResponseEntity<HomeTopBean> responseEntity, Object tag) {
            // The raw JSON is written to home.json in the app cache directory before the rows are
            // built from the parsed bean.
            String str = responseEntity.getResponseStr();
            FileCache fileCache = new FileCache(ApplicationHelper.getAppApplication());
            fileCache.saveFile(fileCache.getCachePath() + "home.json", str);
            // homeTopBean must be set before initModels runs, because showRedBagDialog later reads
            // banners from this field at the index initRedBag found in the same bean.
            homeTopBean = responseEntity.getResponseElement();
            initModels(homeTopBean);
            Log.e("new perfect info", "take");
            // The product section is requested only after initModels has put oftenTitle back into
            // items, since the product handler finds the section start with
            // items.indexOf(oftenTitle).
            mHttpOftenLoad(0, false);
            // Checks after each successful reload whether the account profile is complete.
            isCompleted();
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
            // On failure only the refresh spinner stops; items keep whatever they held before.
            ptrFrameLayout.refreshComplete();
        }

        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {
            ptrFrameLayout.refreshComplete();
        }
    };

    HomeTopBean homeTopBean = new HomeTopBean();
    /**
     * One shared title row instance. items.indexOf(oftenTitle) is how every product handler finds
     * where the product section begins, and the title's red-dot and ask flags are set on this
     * instance.
     */
    OftenTitle oftenTitle = new OftenTitle();
    /**
     * Latest product-list response. requestCount reads it to choose wholeSalesType, and
     * onTabSelect maps tab positions to category ids through it.
     */
    HomeGoodsOften homeGoodsOften = new HomeGoodsOften();
    /**
     * Response handler for one page of the product list. It updates the stored user and the title
     * flags, rebuilds the section on the first page and appends product rows on every page.
     */
    OnRequestListener<HomeGoodsOften> onRequestOftenListener = new OnRequestListener<HomeGoodsOften>() {
        @Override
        public void onStart(Object request) {
        }

        @Override
        public HomeGoodsOften jsonToObj(String responseStr) {
            return new Gson().fromJson(responseStr, HomeGoodsOften.class);
        }

        @Override
        public void onResponse(ResponseEntity<HomeGoodsOften> responseEntity, Object tag) {
            // Cart counts are refetched first so updateCnt can later stamp counts onto the product
            // rows this response adds.
            requestCount();
            homeGoodsOften = responseEntity.getResponseElement();
            // When the server sends account info, the local token, account id and password are
            // copied onto it so updateUser keeps them, and a fresh random tag is set on the stored
            // user.
            User serverUser = homeGoodsOften.getAccountInfo();
            if (serverUser != null) {
                serverUser.setAccess_token(getUser().getAccess_token());
                serverUser.setAccountId(getUser().getAccountId());
                serverUser.setPassword(getUser().getPassword());
                serverUser.setTag(UUID.randomUUID().toString());
                updateUser(serverUser);
            }
            ptrFrameLayout.refreshComplete();
            hideProgressDialog();
            Log.e("request___", "add" + (homeGoodsOften.getTopCategory() == null ? 0 : homeGoodsOften.getTopCategory().size())+"page:"+oftenPage);
            // The DC binding flag drives both the title's ask flag (set when not bound) and the
            // product binder's mode.
            oftenTitle.setHasAsk(!responseEntity.getResponseElement().isAccountIsBindDc());
            viewBinderHomeOftenOffer.setDcFlag(responseEntity.getResponseElement().isAccountIsBindDc());
            // The title's red dot shows whenever the response reports a cart count above zero.
            if (responseEntity.getResponseElement().getShoppingCarCount() > 0) {
                oftenTitle.setHasRedRound(true);
            } else {
                oftenTitle.setHasRedRound(false);
            }
            // A getNumber() of 0 takes the section-rebuild path below; any other value skips
            // straight to appending product rows.
            if (homeGoodsOften != null && homeGoodsOften.getNumber() == 0) {
                if (homeGoodsOften.getContent() == null || homeGoodsOften.getContent().size() == 0) {
                    //所选品类没有商品时，回到全部品类重新请求
                    if (!"".equals(topCategoryId)) {
                        // This fallback runs only when a specific category was chosen, so an empty
                        // all-categories result cannot loop. The reload returns to the first tab,
                        // and this handler still goes on with the current, empty response.
                        T.toast("该品类暂无商品，已为您刷新数据");
                        topCategoryId = "";
                        tabPosition = 0;
                        showProgressDialog();
                        mHttpOftenLoad(0, false);
                    }
                }
                // With no categories the section collapses to the bare title row, the timer stops,
                // and the method returns before touching the load-more state.
                if (homeGoodsOften == null || homeGoodsOften.getTopCategory() == null || homeGoodsOften.getTopCategory().size() <= 0) {
                    //清除“常购商品”标题之后的条目
                    int index = items.indexOf(oftenTitle);
                    int count = items.size();
                    // Removes from the end down to and including the title itself, then re-adds
                    // the title so it ends up last. Example: size 6 with the title at index 3
                    // removes indices 5, 4 and 3, leaves three rows, then appends the title as the
                    // fourth.
                    for (int i = count; i > index; i--) {
                        items.remove(i - 1);
                    }
                    // The no-categories case marks the title with 0.1, while the case with
                    // categories below marks it with 0.2.
                    oftenTitle.setHaveMore(0.1);
                    items.add(oftenTitle);
                    // Per-second redraws stop while no category row is shown.
                    timerStop();
                    multiAdapter.notifyDataSetChanged();
                    return;
                } else {
                    //清除“常购商品”标题之后的条目
                    int index = items.indexOf(oftenTitle);
                    int count = items.size();
                    // Same trimming as above: the title and everything after it are removed, then
                    // the title is appended again.
                    for (int i = count; i > index; i--) {
                        items.remove(i - 1);
                    }
                    oftenTitle.setHaveMore(0.2);
                    items.add(oftenTitle);
                }
                // Clears every tab's selection and moves tabPosition to the tab whose id equals
                // topCategoryId. With the empty all-categories id no tab normally matches, so
                // tabPosition keeps its current value.
                for(int i=0;i<homeGoodsOften.getTopCategory().size();i++){
                    homeGoodsOften.getTopCategory().get(i).setSelect(false);
                    if(topCategoryId.equals(homeGoodsOften.getTopCategory().get(i).getId())){
                        tabPosition = i;
                    }
                }
                // Guards against a category list shorter than before. Example: tabPosition 5 with
                // only 3 tabs selects tab 0 instead, while tabPosition itself stays 5.
                if (homeGoodsOften.getTopCategory().size() > tabPosition) {
                    homeGoodsOften.getTopCategory().get(tabPosition).setSelect(true);
                }else{
                    homeGoodsOften.getTopCategory().get(0).setSelect(true);
                }
                // The category row goes directly after the title, ahead of any product rows.
                items.add(homeGoodsOften);
                // The one-second redraw runs only while a category row is in the list.
                timerStart();
                Log.e("homeGoodsOften___", "add___" + homeGoodsOften.getTopCategory().size());
            }
            // The page's products are copied into a fresh list for the delegate; a null response
            // element or null content gives an empty list.
            List<HomeGoodsOften.ContentBean> list = new ArrayList<>();
            if (responseEntity != null && responseEntity.getResponseElement() != null &&
                    responseEntity.getResponseElement().getContent() != null) {
                list.addAll(responseEntity.getResponseElement().getContent());
            }
            // An empty page marks paging as ended; otherwise the products are appended to items
            // through the delegate.
            if (list.size() == 0) {
                loadMoreDelegate.setStatusNoMore();
            } else {
                loadMoreDelegate.addAllItem(items, list);
            }
            // isLast overrides the status just set, so an empty page that is not marked last still
            // leaves the footer in the normal state.
            if (responseEntity.getResponseElement().isLast()) {
                loadMoreDelegate.setStatusNoMore();
            } else {
                loadMoreDelegate.setStatusNormal();
            }
            // Redraws everything because rows were both removed and added.
            multiAdapter.notifyDataSetChanged();
        }

        // A failure on page 0 collapses the section as in the no-categories case. On a later page
        // the counter is stepped back so the next load-more retries the same page: a failed page 3
        // leaves oftenPage at 2, and onLoadMore asks for 3 again.
        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
            hideProgressDialog();
            // The footer returns to normal so the user can trigger another load.
            loadMoreDelegate.setStatusNormal();
            if (oftenPage == 0) {
                //清除“常购商品”标题之后的条目
                int index = items.indexOf(oftenTitle);
                int count = items.size();
                for (int i = count; i > index; i--) {
                    items.remove(i - 1);
                }
                oftenTitle.setHaveMore(0.1);
                items.add(oftenTitle);
                timerStop();
            } else {
                oftenPage--;
            }
            multiAdapter.notifyDataSetChanged();
            // Also ends a pull-to-refresh that was waiting on this request.
            ptrFrameLayout.refreshComplete();
        }

        // Handled exactly as onFail: page 0 collapses the section, later pages roll the counter
        // back.
        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {
            hideProgressDialog();
            loadMoreDelegate.setStatusNormal();
            if (oftenPage == 0) {
                //清除“常购商品”标题之后的条目
                int index = items.indexOf(oftenTitle);
                int count = items.size();
                for (int i = count; i > index; i--) {
                    items.remove(i - 1);
                }
                oftenTitle.setHaveMore(0.1);
                items.add(oftenTitle);
                timerStop();
            } else {
                oftenPage--;
            }
            multiAdapter.notifyDataSetChanged();
            ptrFrameLayout.refreshComplete();
        }
    };
    /**
     * Page last requested. mHttpOftenLoad sets it before sending, and the failure handlers
     * decrement it for pages above 0.
     */
    int oftenPage = 0;
    /**
     * The empty string stands for all categories and is sent unchanged as the category filter.
     */
    String topCategoryId = "";

    /**
     * Store list shown in the pager slot. The same instance is put into items, so clearing and
     * refilling it updates that row in place.
     */
    LinkedList<StoreDetail> dCList = new LinkedList<>();
    /**
     * Response handler for the store list sent by requestDc; it replaces the placeholder in the
     * store slot.
     */
    OnRequestListener<LinkedList<StoreDetail>> onDetailRequestListener = new OnRequestListener<LinkedList<StoreDetail>>() {
        @Override
        public void onStart(Object request) {
            // Requests tagged silent show no progress dialog; any other request, including one
            // with no RequestTag, shows it.
            if (request != null && request instanceof RequestTag) {
                RequestTag tag = (RequestTag) request;
                String key = tag.arg1;
                if (key != null && "silent".equals(key)) {

                } else {
                    showProgressDialog();
                }
            } else {
                showProgressDialog();
            }
        }

        @Override
        public LinkedList<StoreDetail> jsonToObj(String responseStr) {
            // The TypeToken carries the generic LinkedList<StoreDetail> type, which Gson needs to
            // build StoreDetail elements instead of plain maps.
            Type type = new TypeToken<LinkedList<StoreDetail>>() {
            }.getType();
            LinkedList<StoreDetail> list = new Gson().fromJson(responseStr, type);
            return list;
        }

        @Override
        public void onResponse(ResponseEntity<LinkedList<StoreDetail>> responseEntity, Object tag) {
            // Detached fragments ignore the response.
            if (getActivity() != null) {
                LinkedList<StoreDetail> list = responseEntity.getResponseElement();
                dCList.clear();
                dCList.addAll(list);
                // The store slot sits at index 1 when a banner row comes first and at index 0
                // otherwise, matching the order initModels builds. The size checks keep that index
                // inside the list.
                if (items != null && bannerShow && items.size() >= 2) {
                    items.remove(1);
                    items.add(1, dCList);
                    multiAdapter.notifyDataSetChanged();
                } else if (items != null && !bannerShow && items.size() >= 1) {
                    items.remove(0);
                    items.add(0, dCList);
                    multiAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
            if (getActivity() != null) {
                hideProgressDialog();
            }
        }

        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {
            if (getActivity() != null) {
                // For a silent request an error empties the store slot through clearDc instead of
                // hiding a progress dialog, which the silent path never showed.
                if (tag != null && tag instanceof RequestTag) {
                    RequestTag requestTag = (RequestTag) tag;
                    String key = requestTag.arg1;
                    if (key != null && "silent".equals(key)) {
                        clearDc();
                    } else {
                        hideProgressDialog();
                    }
                } else {
                    hideProgressDialog();
                }
            }
        }
    };

    /**
     * Response handler for a single store's details, sent by requestSingleDc. A non-silent
     * response opens that store's page.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener2 = new OnRequestListener<StoreDetail>() {
        @Override
        public void onStart(Object request) {
            // Same rule as the store-list handler: silent requests skip the progress dialog.
            if (request != null && request instanceof RequestTag) {
                RequestTag tag = (RequestTag) request;
                String key = tag.arg1;
                if (key != null && "silent".equals(key)) {

                } else {
                    showProgressDialog();
                }
            } else {
                showProgressDialog();
            }
        }

        @Override
        public StoreDetail jsonToObj(String responseStr) {
            return new Gson().fromJson(responseStr, StoreDetail.class);
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> responseEntity, Object tag) {
            if (getActivity() != null) {
                StoreDetail detail = responseEntity.getResponseElement();
                // A silent response is dropped; only a non-silent one, or one without a
                // RequestTag, hides the dialog and opens the store page.
                if (tag != null && tag instanceof RequestTag) {
                    String key = ((RequestTag) tag).arg1;
                    if (key != null && "silent".equals(key)) {

                    } else {
                        hideProgressDialog();
                        intoDcPage(detail);
                    }
                } else {
                    hideProgressDialog();
                    intoDcPage(detail);
                }
            }
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
            if (getActivity() != null) {
                hideProgressDialog();
            }
        }

        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {
            if (getActivity() != null) {
                hideProgressDialog();
            }
        }
    };

    View shoppingCartView;

    /**
     * Last cart-count snapshot. updateCnt reads each product's count, cart id and note from it,
     * and a successful cart add patches it in place.
     */
    CarCntResponse carCntResponse;

    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public void onStart(Object request) {

        }

        @Override
        public CarCntResponse jsonToObj(String responseStr) {
            return new Gson().fromJson(responseStr, CarCntResponse.class);
        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> responseEntity, Object tag) {
            // init() runs before the snapshot is used; a null body still calls updateCnt, which
            // then returns at once.
            carCntResponse = responseEntity.getResponseElement();
            if (carCntResponse != null) {
                carCntResponse.init();
            }
            updateCnt();
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
        }

        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {
        }
    };


    /**
     * 访问网络中
     */
    CartHelper cartHelper = new CartHelper();

    /**
     * Response handler for a single product's cart update. The RequestTag built in updateCartCnt
     * carries the product in tag, the sent count as text in arg1 and the earlier count in arg2.
     */
    OnRequestListener<AddCarResponse> onCntRequestListener = new OnRequestListener<AddCarResponse>() {
        @Override
        public void onStart(Object request) {

        }

        @Override
        public AddCarResponse jsonToObj(String responseStr) {
            return new Gson().fromJson(responseStr, AddCarResponse.class);
        }

        @Override
        public void onResponse(ResponseEntity<AddCarResponse> responseEntity, Object tag) {
            hideProgressDialog();
            AddCarResponse response = responseEntity.getResponseElement();
            if (response != null) {
                String goodsUniqueKey = null;
                HomeGoodsOften.ContentBean goods = null;
                // Only tags that carry both the count text and a product are applied; any other
                // response ends after the dialog is hidden.
                if (tag instanceof RequestTag) {
                    RequestTag requestTag = (RequestTag) tag;
                    goodsUniqueKey = requestTag.arg1;
                    Object goodsObj = requestTag.tag;
                    if (goodsUniqueKey == null || goodsObj == null || !(goodsObj instanceof HomeGoodsOften.ContentBean)) {

                    } else {
                        goods = (HomeGoodsOften.ContentBean) goodsObj;
                        // The returned cart id links the row to its cart entry, which the note
                        // feature needs.
                        goods.setShoppingCarId(response.getShoppingCarId());
                        DataManager.getInstance().updateCartCnt();
                        if (response.getshoppingCarCnt() == 0) {
                            oftenTitle.setHasRedRound(false);
                        } else {
                            oftenTitle.setHasRedRound(true);
                        }
                        // Only the title row is redrawn for the red dot.
                        multiAdapter.notifyItemChanged(items.indexOf(oftenTitle));
                        // Tells CartHelper that this product's request finished with the server's
                        // count, so updateCnt stops skipping the row.
                        responseCartCnt(false, goods, response.getProductCnt());
                        // Without a cart snapshot there is nothing to patch, so the whole list is
                        // redrawn and the snapshot is left for requestCount to fill.
                        if (carCntResponse == null) {
                            multiAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Patches the category, top-category, promotion, product-count and cart-id
                        // entries into the snapshot, so updateCnt shows the new state without
                        // another count request.
                        carCntResponse.putCategoryCount(response.getCategoryId(), response.getCategoryCnt());
                        carCntResponse.putTopCategoryCount(response.getTopCategoryId(), response.getTopCategoryCnt());
                        carCntResponse.putPromotionCount(response.getTopCategoryId(), response.getPromotionCnt());
                        carCntResponse.putGoodsCount(goods.getIdPlus(), goods.getCount());
                        carCntResponse.putShopingCarId(goods.getIdPlus(), response.getShoppingCarId());
                        // A product count of 0 means the entry left the cart, so the note stored
                        // under its cart id is dropped.
                        if (response.getProductCnt() == 0) {
                            carCntResponse.getMerMsgMap().remove(response.getShoppingCarId());
                        }
                        // Reapplies the patched snapshot to every product row not still waiting on
                        // a request.
                        updateCnt();
                    }
                }
            }
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
            hideProgressDialog();
            // arg2 holds the autoboxed double stored by updateCartCnt. When it is present, the
            // product's pending request is reported as failed to CartHelper, the list is redrawn
            // and a toast names the product.
            if (tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                String goodsUniqueKey = requestTag.arg1;
                Object goodsPreCnt = requestTag.arg2;
                Object goodsObj = requestTag.tag;
                if (goodsUniqueKey == null || goodsObj == null || !(goodsObj instanceof HomeGoodsOften.ContentBean)) {
                } else {
                    HomeGoodsOften.ContentBean goods = (HomeGoodsOften.ContentBean) goodsObj;
                    if (goodsPreCnt == null || !(goodsPreCnt instanceof Double)) {
                        return;
                    } else {
                        responseCartCnt(true, goods, -1);
                        multiAdapter.notifyDataSetChanged();
                    }
                    T.toast(goods.getTitle() + " 添加购物车失败");
                }
            }
        }

        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {
            hideProgressDialog();
            // Integer division groups the codes: 400 to 409 give 40 and show the server's message.
            // Further down, any code from 400 to 499 skips the generic failure toast, so 403 shows
            // only the server text and 412 shows neither toast.
            if (failType / 10 == 40) {
                T.toast("" + failMsg);
            }
            if (tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                String goodsUniqueKey = requestTag.arg1;
                Object goodsPreCnt = requestTag.arg2;
                Object goodsObj = requestTag.tag;
                if (goodsUniqueKey == null || goodsObj == null || !(goodsObj instanceof HomeGoodsOften.ContentBean)) {
                } else {
                    HomeGoodsOften.ContentBean goods = (HomeGoodsOften.ContentBean) goodsObj;
                    if (goodsPreCnt == null || !(goodsPreCnt instanceof Double)) {
                        return;
                    } else {
                        responseCartCnt(true, goods, -1);
                        multiAdapter.notifyDataSetChanged();
                    }
                    if (failType / 100 != 4) {
                        T.toast(goods.getTitle() + " 添加购物车失败");
                    }
                }
            }
        }
    };

    /**
     * After the server removes a product from the list, the host HomeActivity is asked to refresh
     * all goods; failures are ignored.
     */
    OnRequestListener<ResultStringBean> onDeleteRequestListener = new OnRequestListener<ResultStringBean>() {
        @Override
        public void onStart(Object request) {

        }

        @Override
        public ResultStringBean jsonToObj(String responseStr) {
            return new Gson().fromJson(responseStr, ResultStringBean.class);
        }

        @Override
        public void onResponse(ResponseEntity<ResultStringBean> responseEntity, Object tag) {
            if (getAppActivity() instanceof HomeActivity) {
                ((HomeActivity) getAppActivity()).freshAllGoods();
            }
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {

        }

        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {

        }
    };
    /**
     * Created once in initViews and reused when the view is recreated; the product handler sets
     * its DC flag.
     */
    ViewBinderHomeOftenOffer viewBinderHomeOftenOffer;

    /**
     * Read on the Timer thread before posting, so a tick already running while timerStop executes
     * posts nothing.
     */
    boolean isTimerAlive;
    /**
     * Grid manager whose scrolling showTips turns off while the guide is pending.
     */
    CustomGridLayoutManager layoutManager;
    ViewGroup mainLayout;
    /**
     * Set by initModels. It tells the store handlers and clearDc whether the store slot is at
     * index 1 or 0, and whether vTips is pushed below the banner.
     */
    public boolean bannerShow;

    /**
     * True from the start of showTips until the guide is dismissed or the attempt is abandoned. It
     * blocks a second guide and makes the scroll listener snap the list back to the top.
     */
    boolean isTipsVisible;

    public TopFragmentRecycler() {

    }

    /**
     * Redraws only the title row for the red dot; needFresh also fetches fresh cart counts.
     */
    public void showGoCartRed(boolean show, boolean needFresh){
        if(oftenTitle!=null&&items!=null){
            oftenTitle.setHasRedRound(show);
            Log.e("showGoCartRed","___"+show);
            multiAdapter.notifyItemChanged(items.indexOf(oftenTitle));
            if (needFresh) {
                requestCount();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_top_recycler, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views and adapter are wired first, then the host's cart view and root layout are fetched
        // for the add-to-cart animation.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initCartView();
    }

    /**
     * Stopping first leaves at most one running task. The new task fires at once and then every
     * 1000 ms, posting what=1 to handler.
     */
    public void timerStart() {

        timerStop();

        if (timer == null) {
            timer = new Timer();
        }

        task = new TimerTask() {
            @Override
            public void run() {

                try {
                    if (isTimerAlive) {
                        // Message.obtain takes a message from the system pool instead of
                        // allocating one per tick.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Set before scheduling, so the first run, which has zero delay, already sees it true.
        isTimerAlive = true;
        timer.schedule(task, 0, 1000);
    }

    /**
     * Clears the flag first so a tick that is in progress posts nothing, then cancels the timer
     * and the task.
     */
    public void timerStop() {
        isTimerAlive = false;
        if (timer != null) {
            // A cancelled Timer cannot be reused, so it is nulled for timerStart to rebuild.
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

    }

    void initViews(View view) {

        // Pull-to-refresh container; ptrHandler both decides when a pull may start and begins
        // mHttpLoad.
        ptrFrameLayout = (PtrMdFrameLayout) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);

        vTips = view.findViewById(R.id.v_tips);

        // Holds LocalDisplay.SCREEN_WIDTH_PIXELS. With a banner the tip is pushed down by
        // width*405/1080, so 1080 px gives 405 px and 720 px gives 270 px; without one it is 0. On
        // first creation bannerShow is still false, and initModels recomputes the margin later.
        int screenHeight = LocalDisplay.SCREEN_WIDTH_PIXELS;
        int height = 0;
        if (bannerShow) {
            height = screenHeight * 405 / 1080;
        }
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) vTips.getLayoutParams();
        llp.topMargin = height;
        vTips.setLayoutParams(llp);

        lvMarket = (RecyclerView) view.findViewById(R.id.lv_market);

        // While the gesture tip is pending, each stop in scrolling ends any refresh and jumps the
        // list back to the top, keeping vTips's area under the guide.
        lvMarket.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //停止滚动
                        if (!isTipsVisible) {

                        } else {
                            System.out.println("recyclerview已经停止滚动");
                            Log.e("__________", "recyclerview已经停止滚动");
                            ptrFrameLayout.refreshComplete();
                            lvMarket.scrollToPosition(0);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        multiAdapter = new MultiTypeAdapter();

        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();
        loadMoreViewBinder.setResourceId(R.layout.home_often_view_load_more);
        // attach connects the delegate to the RecyclerView so that reaching the end of the list
        // calls loadMoreSubject.
        loadMoreDelegate.attach(lvMarket, loadMoreSubject);

        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);
        multiAdapter.register(HomeTopBean.class, new ViewBinderHomeBanner());

        ViewBinderHomeViewPager viewBinderHomeViewPager = new ViewBinderHomeViewPager(getContext());
        viewBinderHomeViewPager.setOnItemClickListener(this);
        // The raw Class cast lets the store list, a plain LinkedList in items, match the pager
        // binder; any LinkedList placed in items renders through this binder.
        multiAdapter.register((Class) LinkedList.class, viewBinderHomeViewPager);

        ViewBinderHomeSecond viewBinderHomeSecond = new ViewBinderHomeSecond();
        // Both countdown binders report to onCountDownListener, which reloads the home data when
        // asked.
        viewBinderHomeSecond.setCountDownListener(this);
        ViewBinderHomeSecondOnlyOne viewBinderHomeSecondOnlyOne = new ViewBinderHomeSecondOnlyOne();
        viewBinderHomeSecondOnlyOne.setCountDownListener(this);
        multiAdapter.register(HomeTop.SeckillBeanX.SeckillBean.class, viewBinderHomeSecond);
        multiAdapter.register(HomeTopBean.SecondsOne.class, viewBinderHomeSecondOnlyOne);
        multiAdapter.register(Ad.class, new ViewBinderHomeAd());

        ViewBinderHomeOftenTitle viewBinderHomeOftenTitle = new ViewBinderHomeOftenTitle();
        multiAdapter.register(OftenTitle.class, viewBinderHomeOftenTitle);

        ViewBinderHomeOftenCategory viewBinderHomeOftenCategory = new ViewBinderHomeOftenCategory();
        // Passes this fragment as the category row's listener.
        viewBinderHomeOftenCategory.setOnRecyclerViewItemClickListener(this);

        multiAdapter.register(HomeGoodsOften.class, viewBinderHomeOftenCategory);

        if (viewBinderHomeOftenOffer == null) {
            viewBinderHomeOftenOffer = new ViewBinderHomeOftenOffer();
        }
        // Dispatches a product-row action by type: 1 opens the quantity dialog, 2 and 3 step the
        // count up or down, 5 opens the detail page, 0 removes the row, 10 opens the note dialog.
        viewBinderHomeOftenOffer.setOnCartAddListener(new ViewBinderHomeOftenOffer.OnCartAddListener() {
            @Override
            public void onCartAdd(int type, int index, HomeGoodsOften.ContentBean cartGood, View view) {
                if (type == 1) {
                    //输入商品数量
                    openDialog(cartGood);
                } else if (type == 2) {
                    //+
                    addCartCnt(view, cartGood, true);
                } else if (type == 3) {
                    //-
                    addCartCnt(view, cartGood, false);
                } else if (type == 5) {
                    //跳转到详情页面
                    if (cartGood.isDisabled()) {
                        // Disabled products do not open a detail page.
                        return;
                    }

                    String id = cartGood.getId();
                    Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
                    // Concatenating with an empty string stores the id extra as a String in every
                    // case.
                    intent.putExtra("id", id + "");
                    intent.putExtra("storeId", cartGood.getStoreId());//附加storeId
                    intent.putExtra("promotionItemId", cartGood.getPromotionItemId());
                    startActivity(intent);


                } else if (type == 0) {
                    //删除
                    Object obj = items.get(index);
                    // index comes from the binder; the row is removed only if a product row is
                    // still at that position.
                    if (!(obj instanceof HomeGoodsOften.ContentBean)) {
                        return;
                    }
                    items.remove(index);
                    // The silent delete request's response refreshes the host's goods.
                    requestDelete(cartGood);

                    multiAdapter.notifyDataSetChanged();
                    if (items != null) {
                        // If any product row remains nothing more happens; once the last one is
                        // gone, the section reloads page 0 with all categories.
                        for (int i = 0; i < items.size(); i++) {
                            Object listItem = items.get(i);
                            if (listItem instanceof HomeGoodsOften.ContentBean) {
                                return;
                            }
                        }
                    }
                    tabPosition = 0;
                    topCategoryId = "";
                    showProgressDialog();
                    mHttpOftenLoad(0,false);
                } else if (type == 10) {//请填写备注

                    // A note can be attached only to a product already in the cart, so a product
                    // without a cart id is ignored.
                    if (cartGood.getShoppingCarId() == null) {
                        Log.e("getShoppingCarId", "_____null___" + cartGood.getShoppingCarId());
                        return;
                    }
                    requestFastMerTagList(cartGood);
                }
            }
        });

        multiAdapter.register(HomeGoodsOften.ContentBean.class, viewBinderHomeOftenOffer);


        // Four columns: getSpanSize gives each TypeBean row one column, so four fit on a line, and
        // every other row spans all four.
        layoutManager = new CustomGridLayoutManager(getContext(), 4);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                if (!(items.get(position) instanceof TypeBean)) {
                    return 4;
                } else {
                    return 1;
                }
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        lvMarket.setLayoutManager(layoutManager);
        lvMarket.setAdapter(multiAdapter);


        // items is handed over once; later changes reach the adapter through notify calls on the
        // same list.
        multiAdapter.setItems(items);
    }

    /**
     * Shows a pointer toast at the view's on-screen coordinates, with one text for the compare
     * view and another for every other view.
     */
    public void initFirst(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Log.e("LocationOnScreen", "diyige:" + location[0] + "dierge:" + location[1]);

        if (v.getId() == R.id.tv_home_often_compare) {
            T.offerImageToast(getContext(), location[1], location[0], "每个商品可以向不同的\n三家店铺咨询价格", true);
        } else {
            T.offerImageToast(getContext(), location[1], location[0], "问价记录都在这", false);
        }
    }

    /**
     * Starts the top-section reload for the current city; its response listener chains the store
     * and product requests.
     */
    public void mHttpLoad() {
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/store/homepage/purchaserByOften");
        requestEntity.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntity.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
        request(requestEntity, "wr-store/store/homepage/purchaserByOften", onRequestListener);
    }

    /**
     * isRefresh true resets the filter to all categories and the first tab before the request is
     * built. The page number is saved first so failures can roll it back; the page size is fixed
     * at 10.
     */
    public void mHttpOftenLoad(int pageNum, boolean isRefresh) {
        if (isRefresh) {
            topCategoryId = "";
            tabPosition = 0;
        }
        oftenPage = pageNum;
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/often/oftenList");
        requestEntity.putParameter("topCategoryId", topCategoryId);
        requestEntity.putParameter("pageNumber", pageNum);
        requestEntity.putParameter("pageSize", "10");
        requestEntity.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
        request(requestEntity, "wr-store/product/often/oftenList", onRequestOftenListener);
    }

    /**
     * Rebuilds items from scratch, so the product rows disappear until the product response
     * appends them again.
     */
    public void initModels(HomeTopBean bean) {
        // Ends the pull spinner even when the fragment is detached and nothing else runs.
        if (ptrFrameLayout != null) ptrFrameLayout.refreshComplete();
        if (getActivity() == null) return;
        // Runs before the rebuild and may show the red-bag dialog.
        initRedBag(bean);
        items.clear();


        // A banner row is added only when banners exist; bannerShow records this for the
        // store-slot index.
        if (bean.getBanners() != null && bean.getBanners().size() > 0) {
            items.add(0, bean);
            bannerShow = true;

            Log.e("banner", "true");
        } else {
            bannerShow = false;

            Log.e("banner", "false");
        }
        if (vTips != null) {
            FrameLayout.LayoutParams tipsLp = (FrameLayout.LayoutParams) vTips.getLayoutParams();
            // Same width*405/1080 offset as initViews, recomputed now that bannerShow is known.
            tipsLp.topMargin = bannerShow ? LocalDisplay.SCREEN_WIDTH_PIXELS * 405 / 1080 : 0;
            vTips.setLayoutParams(tipsLp);
        }
        // Empty placeholder in the store slot, replaced by requestDc's response or reset by
        // clearDc.
        items.add(new LinkedList());


        if (bean.getMarketings() != null) {
            for (int i = 0; i < bean.getMarketings().size(); i++) {
                Ad market = bean.getMarketings().get(i);
                // A getFunctionItem() of 1 adds the marketing entry itself; otherwise an entry
                // with countdown content becomes one of two row types.
                if (market.getFunctionItem() == 1) {
                    items.add(market);
                } else if (market.getSeckillContent() != null) {
                    // With more than one countdown item, an extra entry whose promotion id is set
                    // from getTotal() is appended to the content's own list before the content is
                    // added. Example: 3 items become 4 entries and render through the multi-item
                    // binder.
                    if (market.getSeckillContent().getSeckillList() != null && market.getSeckillContent().getSeckillList().size() > 1) {
                        HomeTop.SeckillBeanX.SeckillBean.SeckillListBean seckillListBean = new HomeTop.SeckillBeanX.SeckillBean.SeckillListBean();
                        seckillListBean.setPromotionId(market.getSeckillContent().getTotal());
                        market.getSeckillContent().getSeckillList().add(seckillListBean);
                        items.add(market.getSeckillContent());
                    } else {
                        // Zero or one countdown item is wrapped in SecondsOne so the single-item
                        // binder draws it.
                        HomeTopBean.SecondsOne secondsOne = new HomeTopBean.SecondsOne();
                        secondsOne.goods = market.getSeckillContent();
                        items.add(secondsOne);
                    }
                }
            }
        }
        // The title goes in last with the 0.2 marker; the product response appends everything
        // after it.
        oftenTitle.setHaveMore(0.2);
        items.add(oftenTitle);
        multiAdapter.notifyDataSetChanged();
        // The store slot is filled silently only after the rows exist, so its index is valid.
        requestDc(true);
    }

    /**
     * Resets the store slot to an empty list at the index that bannerShow implies; the size checks
     * keep it from touching a list that is too short.
     */
    public void clearDc() {

        if (items != null && bannerShow && items.size() >= 2) {
            items.remove(1);
            items.add(1, new LinkedList());
            if (multiAdapter != null) multiAdapter.notifyDataSetChanged();
        } else if (items != null && !bannerShow && items.size() >= 1) {
            items.remove(0);
            items.add(0, new LinkedList());
            if (multiAdapter != null) multiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the silent form sends a request. It filters by the two status values 2 and 3 with no
     * grouping by market, and its response fills the store slot.
     */
    public void requestDc(boolean isSilent) {
        if (getActivity() != null) {
            RequestEntityMap requestEntity = new RequestEntityMap();
            requestEntity.setCmd("wr-store/store/dcStores");
            RequestTag requestTag = new RequestTag();
            requestTag.tag = "wr-store/store/dcStores";
            if (isSilent) {
                requestTag.type = RequestTag.TYPE_CURRENT;
                requestTag.arg1 = "silent";
                int[] firmStatus = new int[2];
                firmStatus[0] = 2;
                firmStatus[1] = 3;
                requestEntity.putParameter("statuses", firmStatus);
                requestEntity.putParameter("groupByMarket", false);
                requestEntity.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
                ApplicationHelper.getInstance().requestSilent(requestEntity, requestTag, onDetailRequestListener);
            } else {
                requestTag.arg1 = "1";
            }
        }
    }

    /**
     * Resumes actions that were sent to login first; the request codes match those passed to
     * startActivityForResult in onClick and intoDeliveryStoreActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("________", "requestCode" + requestCode);
        // resultCode 1028 switches the host to tab 1 whatever the request code; the cast expects
        // the host to be HomeActivity.
        if (resultCode == 1028) {
            ((HomeActivity) getAppActivity()).onTabSelect(1);
        } else if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            // Code 771 reloads only the product section and the host's goods, returning before the
            // full reload.
            if (requestCode == 771) {
                mHttpOftenLoad(0,false);
                if (getAppActivity() instanceof HomeActivity) {
                    ((HomeActivity) getAppActivity()).freshAllGoods();
                }
                return;
            } else {
                // Any other successful result reloads the top section, then continues the action
                // that the login gated.
                mHttpLoad();
            }

            // Code 1 comes from the store login gate and refetches the store list silently.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                requestDc(true);
            }

            if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("home_tab_index", 0);
                startActivity(intent);
            }

            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(getActivity(), ReceiverAddressActivity.class));
            }

            if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(getActivity(), ListStoreActivity.class);
                intent.putExtra("name", "我的关注");
                startActivity(intent);
            }

            if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(getContext(), CenterListActivity.class));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Item views from the binders carry a position tag; a String tag is handled before the
        // switch on view id.
        Object tag1 = v.getTag(R.id.item_key_position);
        Object tag2 = v.getTag(R.id.item_key_id);

        Log.e("tag", "tag1:" + tag1);
        Log.e("tag", "tag2:" + tag2);

        String tag = "";
        if (tag1 != null && tag1 instanceof String) {
            tag = (String) tag1;
            // The add tag sends a logged-out user to login with request code 11, which
            // onActivityResult continues by opening CenterListActivity.
            if (tag.equals("add")) {
                if (ApplicationHelper.getInstance().getUser().getAccess_token() == null || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivityForResult(intent, 11);
                } else {
                    startActivity(new Intent(getContext(), CenterListActivity.class));
                }
                return;
            }
            // Any other String, including an empty one, except notDc, is taken as a store id and
            // opens that store.
            if (!"notDc".equals(tag)) {
                intoDeliveryStoreActivity(tag);
                return;
            }
        }

        Intent intent;
        // The remaining clicks go by view id; the login-gated targets use request codes 4, 2 and
        // 3, which onActivityResult continues after login.
        switch (v.getId()) {
            case R.id.tv_concern:
                MobclickAgent.onEvent(getContext(), "Click_Home_FourIcon");
                if (ApplicationHelper.getInstance().getUser().getAccess_token() == null || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivityForResult(intent, 4);
                } else {
                    intent = new Intent(getActivity(), ListStoreActivity.class);
                    intent.putExtra("name", "我的关注");
                    startActivity(intent);
                }
                break;
            case R.id.ll_order:
                MobclickAgent.onEvent(getContext(), "Click_Home_FourIcon");
                if (ApplicationHelper.getInstance().getUser().getAccess_token() == null || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivityForResult(intent, 2);
                } else {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("home_tab_index", 0);
                    startActivity(intent);
                }
                break;
            case R.id.ll_pre:
                MobclickAgent.onEvent(getContext(), "Click_Home_FourIcon");
                intent = new Intent(getActivity(), HomePreActivity.class);
                intent.putExtra("name", "预售商品");
                startActivity(intent);
                break;
            case R.id.ll_address:
                MobclickAgent.onEvent(getContext(), "Click_Home_FourIcon");
                if (ApplicationHelper.getInstance().getUser().getAccess_token() == null || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    startActivityForResult(intent, 3);
                } else {
                    intent = new Intent(getActivity(), ReceiverAddressActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_more_pre:
                MobclickAgent.onEvent(getContext(), "Click_Home_FourIcon");
                intent = new Intent(getActivity(), HomePreActivity.class);
                intent.putExtra("name", "预售商品");
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.ll_more_activity:
                startActivity(new Intent(getActivity(), HomeSecondAreaActivity.class));
                break;
            case R.id.ll_more_store:
                startActivity(new Intent(getActivity(), ListStoreActivity.class));
                break;
            case R.id.ll_more_comm:
                intent = new Intent(getActivity(), GoodsListActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("title", "新品推荐");
                intent.putExtra("type_view", 1);
                intent.putExtra("sortDirection", false);
                startActivity(intent);
                break;
            case R.id.ll_dc_flag:
                MobclickAgent.onEvent(getContext(), "Click_Home_FourIcon");
                // Here tag is either notDc or empty, since every other String returned earlier.
                intoDeliveryStoreActivity(tag);
                break;
        }
    }

    /**
     * Login gate for opening a store; request code 1 makes onActivityResult refetch the store list
     * after login.
     */
    private void intoDeliveryStoreActivity(String tag) {
        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null ||
                "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivityForResult(intent, 1);
        } else {
            requestSingleDc(false, tag);
        }
    }

    /**
     * Silent requests go through requestSilent with TYPE_CURRENT and open nothing. The other form
     * uses request, so the listener's onStart shows the progress dialog and the response opens the
     * store page.
     */
    public void requestSingleDc(boolean isSilent, String storeId) {
        if (getActivity() != null) {
            RequestEntityMap requestEntity = new RequestEntityMap();
            requestEntity.putParameter("storeId", storeId);
            requestEntity.setCmd("wr-store/store/dcStore");
            RequestTag requestTag = new RequestTag();
            requestTag.tag = "wr-store/store/dcStore";
            if (isSilent) {
                requestTag.type = RequestTag.TYPE_CURRENT;
                requestTag.arg1 = "silent";
                requestEntity.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
                ApplicationHelper.getInstance().requestSilent(requestEntity, requestTag, onDetailRequestListener2);
            } else {
                requestTag.arg1 = "1";
                request(requestEntity, requestTag, onDetailRequestListener2);
            }
        }
    }

    /**
     * Passes the store to DcStoreActivity as Gson JSON in the data extra; a null store or a
     * detached fragment opens nothing.
     */
    public void intoDcPage(StoreDetail storeDetail) {
        if (storeDetail != null&&getActivity()!=null) {
            Intent intent = new Intent(getActivity(), DcStoreActivity.class);
            intent.putExtra("data", new Gson().toJson(storeDetail));
            startActivity(intent);
        }
    }

    /**
     * Shows the one-time gesture guide over vTips, once per account. The conditions are checked
     * here and again after a 30 ms delay: not already showing, host is HomeActivity with this
     * fragment visible, the flag tips_number still 0, vTips present. Pull and scroll stay off
     * meanwhile and are turned back on at every exit.
     */
    public void showTips() {
        // The preferences file name includes the account id, so each account has its own shown
        // flag.
        final SharedPreferences sp = getActivity().getSharedPreferences("tips_show" + ApplicationHelper.getInstance().getUser().getAccountId(), Context.MODE_PRIVATE);
        if (isTipsVisible || getAppActivity() == null || !((HomeActivity)getAppActivity()).isTopFragmentVisible() || sp.getInt("tips_number", 0) != 0 || vTips == null) {
            return;
        }
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        ptrFrameLayout.refreshComplete();
        // Turning off pull and scroll before the delay keeps the list at position 0 so the guide
        // lines up with vTips.
        ptrFrameLayout.setEnabled(false);
        layoutManager.setScrollEnabled(false);
        isTipsVisible = true;
        // The 30 ms delay lets the scroll to the top settle before the guide measures vTips.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null||vTips==null) {
                    ptrFrameLayout.setEnabled(true);
                    layoutManager.setScrollEnabled(true);
                    isTipsVisible = false;
                    return;
                }
                // The guide is placed through the activity's content view; if any view on that
                // path is missing, interaction is restored and the attempt ends.
                View contentView = getActivity().findViewById(android.R.id.content);
                if (contentView == null) {
                    ptrFrameLayout.setEnabled(true);
                    layoutManager.setScrollEnabled(true);
                    isTipsVisible = false;
                    return;
                }
                View rootView = ((ViewGroup) contentView).getChildAt(0);
                if (rootView == null) {
                    ptrFrameLayout.setEnabled(true);
                    layoutManager.setScrollEnabled(true);
                    isTipsVisible = false;
                    return;
                }
                // Conditions may have changed during the delay, and a running refresh also cancels
                // the guide. Only isTipsVisible is reset here, because the two lines after this
                // block restore pull and scroll.
                if (getAppActivity() == null || !((HomeActivity)getAppActivity()).isTopFragmentVisible() || sp.getInt("tips_number", 0) != 0 || ptrFrameLayout.isRefreshing()) {
                    isTipsVisible = false;
                } else {
                    if (layoutManager != null) {
                        layoutManager.scrollToPosition(0);
                    }
                    ptrFrameLayout.refreshComplete();
                    HighLightGuideView guideView = HighLightGuideView.builder(getActivity()).setBorderWidth(0).addHighLightGuidView(vTips, R.mipmap.tip_gesture)
                            .setHighLightStyle(0);
                    guideView.show();
                    guideView.setOnDismissListener(new HighLightGuideView.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            isTipsVisible = false;
                        }
                    });
                    // Writing 1 means the guide is not shown again for this account; commit writes
                    // synchronously.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("tips_number", 1);
                    editor.commit();
                }
                ptrFrameLayout.setEnabled(true);
                layoutManager.setScrollEnabled(true);
            }
        }, 30);
    }

    /**
     * Shows the red-bag dialog at most once per day key. The key concatenates Date's year, month
     * and day values with no separator and is stored under redFlag when a dialog is shown. The
     * first banner whose link contains the marker opens it, and the banners after it are not
     * checked.
     */
    public void initRedBag(HomeTopBean bean) {
        SharedPreferences sharedPreferences = FileUtil.getSharedPreferences();

        Date date = new Date();
        String nowStr1 = "" + date.getYear() + date.getMonth() + date.getDate();
        if (sharedPreferences.getString("redFlag", "0").equals(nowStr1)) {
            Log.e("redBag", nowStr1 + "今天已经显示过红包弹框");
            return;
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Without banners nothing is shown and no key is written, so the check runs again on
            // the next load.
            if (bean.getBanners() == null) return;
            for (int i = 0; i < bean.getBanners().size(); i++) {
                String link = bean.getBanners().get(i).getLink();
                // A detached fragment shows nothing and records nothing for the matching banner.
                if (link.contains("num=1706001") && getActivity() != null) {
                    showRedBagDialog(i);
                    editor.putString("redFlag", "" + date.getYear() + date.getMonth() + date.getDate());
                    editor.commit();
                    return;
                }
            }
        }
    }

    /**
     * Reused across calls; each showRedBagDialog sets its buttons again before create.
     */
    CustomDialogRedBag.Builder builderRedBag;

    /**
     * position indexes homeTopBean's banners, which onResponse set before initModels called
     * initRedBag.
     */
    public void showRedBagDialog(final int position) {
        if (builderRedBag == null) builderRedBag = new CustomDialogRedBag.Builder(getContext());
        builderRedBag.setPositiveButton(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                                Ad item = homeTopBean.getBanners().get(position);
                                                // A logged-in user's phone, token and device id are
                                                // appended to the link; otherwise phone=unlogin is
                                                // appended.
                                                if (getUser() != null && getUser().getAccess_token() != null) {
                                                    intent.putExtra(Constant.KEY_WEB_URL, item.getLink() + "&phone=" + getUser().getPhone() + "&token=" + getUser().getAccess_token() + "&cid=" + AppUtils.getUniquePsuedoID());
                                                    Log.e("top after login", item.getLink());
                                                } else {
                                                    intent.putExtra(Constant.KEY_WEB_URL, item.getLink() + "&phone=unlogin");
                                                    Log.e("top unlogin", item.getLink() + "&phone=unlogin");
                                                }
                                                // Title, share link, image and content are passed on
                                                // for the web page's share feature.
                                                intent.putExtra(Constant.KEY_WEB_TITLE, item.getTitle());
                                                intent.putExtra("share_web", item.getLink());
                                                intent.putExtra("image_url", item.getImg());
                                                intent.putExtra("share_type", 1);
                                                intent.putExtra("share_content", item.getContent());
                                                MobclickAgent.onEvent(getContext(), "Click_Home_Banner");
                                                Log.e("redbagDialog:",
                                                        "KEY_WEB_URL:" + item.getLink() +
                                                                "\nshare_web:" + intent.getStringExtra("share_web") +
                                                                "\nshare_content:" + intent.getStringExtra("share_content"));
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }

                                        }
        );
        builderRedBag.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderRedBag.create().show();
    }

    @Override
    public String getBaseTag() {
        // Fixed tag that identifies this fragment to BaseFragment.
        return "topFragment";
    }

    /**
     * Called by the countdown binders; true starts a full reload.
     */
    @Override
    public void onCountDownListener(boolean needRefresh) {
        if (needRefresh) {
            mHttpLoad();
        }
    }

    /**
     * Runs only when a token exists. If the server reports the profile incomplete,
     * PerfectInfoActivity starts with NEW_TASK and CLEAR_TASK, which replaces the activities in
     * the current task; errors are ignored.
     */
    public void isCompleted() {
        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null) {
            return;
        }
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-account/account/isCompleted");
        request(requestEntity, new RequestTag(), new OnRequestListener<ResultBean>() {
            @Override
            public void onStart(Object request) {
            }

            @Override
            public ResultBean jsonToObj(String responseStr) {
                return new Gson().fromJson(responseStr, ResultBean.class);
            }

            @Override
            public void onResponse(ResponseEntity<ResultBean> responseEntity, Object tag) {
                ResultBean bean = responseEntity.getResponseElement();
                Log.e("new perfect info", "is complete");
                if (!bean.isResult()) {
                    Intent intent = new Intent(getContext(), PerfectInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(int failType, Object failMsg, Object tag) {
            }

            @Override
            public void onResponseError(int failType, Object failMsg, Object tag) {
            }
        });
    }

    /**
     * Silent cart-count request for this city and account. wholeSalesType is 2 when the last
     * product response reported a DC binding and 1 otherwise, including before any response has
     * arrived.
     */
    public void requestCount() {
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/cnt");
        requestEntity.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntity.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        requestEntity.putParameter("wholeSalesType", homeGoodsOften != null && homeGoodsOften.isAccountIsBindDc() ? 2 : 1);
        ApplicationHelper.getInstance().requestSilent(requestEntity, "wr-order/purchaser/cart/cnt", onCartCntRequestListener);
    }

    /**
     * Copies count, cart id and note from the snapshot onto each product row. Rows with a request
     * in flight are skipped so their local counts are not overwritten, and nothing happens without
     * a snapshot.
     */
    public void updateCnt() {
        if (carCntResponse == null) {
            return;
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Object obj = items.get(i);
                if (obj instanceof HomeGoodsOften.ContentBean) {
                    HomeGoodsOften.ContentBean contentBean = (HomeGoodsOften.ContentBean) obj;
                    if (cartHelper != null && cartHelper.isRequesting(contentBean.getUniqueKey())) {
                        Log.e("continue", "cnt:down");
                        continue;
                    }
                    contentBean.setShoppingCarProductCount(carCntResponse.getGoodsCount(contentBean.getIdPlus()));
                    contentBean.setShoppingCarId(carCntResponse.getShopingCarId(contentBean.getIdPlus()));
                    if (carCntResponse != null && carCntResponse.getMerMsgMap() != null) {
                        contentBean.setMsg(carCntResponse.getMerMsgMap().get(contentBean.getShoppingCarId()));
                    }
                }
            }
        }
        if (multiAdapter != null) {
            multiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Quantity editor: + and - change the field and the product's count locally, while confirm
     * checks the value and sends it. The input filter caps entries at 999999.
     */
    public void openDialog(HomeGoodsOften.ContentBean cartGood) {
        final Dialog dialog = new Dialog(getContext(), R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);
        final ImageView iv_add = (ImageView) dialog.findViewById(R.id.iv_add);
        final ImageView iv_remove = (ImageView) dialog.findViewById(R.id.iv_remove);
        final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
        // Starts from the current count with trailing zeros trimmed by subZeroAndDot.
        ed.setText(FormatUtil.subZeroAndDot("" + cartGood.getCount()));
        ed.setSelection(ed.length());
        CashierInputFilter filter = new CashierInputFilter();
        filter.MAX_VALUE = 999999;
        ed.setFilters(new InputFilter[]{filter});
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field starts from the minimum order quantity. Whenever remainderZero
                // against inventory is positive, the count is clamped to inventory, both before
                // and after the step is added.
                String s = ed.getText().toString();
                double count = 0;
                double min = cartGood.getMoq();
                double add = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    count = Double.valueOf(s);
                } else {
                    count = min;
                }
                if (FormatUtil.remainderZero(count, cartGood.getInventory()) > 0) {
                    count = cartGood.getInventory();
                }
                count = FormatUtil.countAdd(count, add);
                if (FormatUtil.remainderZero(count, cartGood.getInventory()) > 0) {
                    count = cartGood.getInventory();
                }
                // The row's count changes at once, even if the dialog is later cancelled.
                cartGood.setShoppingCarProductCount(count);
                ed.setText(FormatUtil.subZeroAndDot("" + count));
                ed.setSelection(ed.length());
            }
        });

        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                double count = 0;
                double min = cartGood.getMoq();
                double add = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    count = Double.valueOf(s);
                } else {
                    count = min;
                }
                // The minimum order quantity is the floor both before and after the step is
                // subtracted.
                if (count < cartGood.getMoq()) {
                    count = cartGood.getMoq();
                }
                count = FormatUtil.countSubtract(count, add);
                if (count < cartGood.getMoq()) {
                    count = cartGood.getMoq();
                }
                cartGood.setShoppingCarProductCount(count);
                ed.setText(FormatUtil.subZeroAndDot("" + count));
                ed.setSelection(ed.length());
            }
        });
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog is dismissed.
                InputMethodManager inputMethodManager = (InputMethodManager) getAppActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double count = 0;
                cartGood.getCount();
                String s = ed.getText().toString();
                double min = cartGood.getMoq();
                double add = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                // An empty field counts as the minimum order quantity.
                if (s.length() > 0) {
                    count = Double.valueOf(s);
                } else {
                    count = min;
                }
                // Checks run in order: below 0.01 or below the minimum, above inventory, step
                // below 0.01, then isRemainder. When a check fails, the field is rewritten through
                // countFormat and the dialog stays open for another confirm.
                if (count < 0.01 || count < min) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot("" + min));
                    count = FormatUtil.countFormat(count, add, min);
                    ed.setText(FormatUtil.subZeroAndDot("" + count));
                    ed.setSelection(ed.getText().length());
                } else if (count > cartGood.getInventory()) {
                    //超过库存
                    T.toast("超过库存");
                    count = FormatUtil.countFormat(cartGood.getInventory(), add, min);
                    ed.setText(FormatUtil.subZeroAndDot("" + count));
                    ed.setSelection(ed.getText().length());
                } else if (add < 0.01) {
                    // A step below 0.01 is replaced by the minimum before isRemainder runs; with a
                    // minimum of 5 the step becomes 5.
                    add = min;
                    if (FormatUtil.isRemainder(count, add, min)) {
                        count = FormatUtil.countFormat(count, add, min);
                        Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot("" + count));
                        ed.setText(FormatUtil.subZeroAndDot("" + count));
                        ed.setSelection(ed.getText().length());
                    } else {
                        // A valid count is sent through reqCartCnt, the list is redrawn, the
                        // keyboard is hidden and the dialog closes.
                        reqCartCnt(count, cartGood);
                        multiAdapter.notifyDataSetChanged();
                        InputMethodManager inputMethodManager = (InputMethodManager) getAppActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                        }
                        dialog.dismiss();
                    }
                } else if (FormatUtil.isRemainder(count, add, min)) {
                    count = FormatUtil.countFormat(count, add, min);
                    Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot("" + count));
                    ed.setText(FormatUtil.subZeroAndDot("" + count));
                    ed.setSelection(ed.getText().length());
                } else {
                    // Same sending path as the zero-step case, for a count that passed every
                    // check.
                    reqCartCnt(count, cartGood);
                    multiAdapter.notifyDataSetChanged();
                    InputMethodManager inputMethodManager = (InputMethodManager) getAppActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * 商品加减点击
     *
     * @param v
     */
    public void addCartCnt(View v, HomeGoodsOften.ContentBean cartGood, boolean isAdded) {
        // Computes the new count as the current one plus or minus the step, clamps it, and sends
        // it.
        double min = cartGood.getMoq();
        double add = cartGood.getIncr();
        double cnt = cartGood.getCount();
        double cntResult;
        if (isAdded) {
            cntResult = FormatUtil.countAdd(cnt, add);
        } else {
            cntResult = FormatUtil.countAdd(cnt, -add);
        }
        // A positive remainderZero against inventory clamps the count to inventory with a toast;
        // only an increase that is still in stock plays the fly-to-cart animation.
        if (FormatUtil.remainderZero(cntResult, cartGood.getInventory()) > 0) {
            //库存不够
            cntResult = cartGood.getInventory();
            T.toast("库存不够");
        } else if (isAdded) {
            addAnim(v);
        }
        // An increase that lands below the minimum order quantity jumps to the minimum. Example:
        // minimum 10, step 1, count 0 gives 1, which is raised to 10.
        if (isAdded && FormatUtil.remainderZero(cntResult, cartGood.getMoq()) < 0) {
            cntResult = min;
        }
        if (isAdded) {
            cnt = cntResult;
        } else {
            // A decrease that reaches zero or falls below the minimum sends 0 instead of a partial
            // count.
            if (FormatUtil.remainderZero(cntResult, 0) <= 0 || FormatUtil.remainderZero(cntResult, min) < 0) {
                //减不能为负值
                reqCartCnt(0, cartGood);
                return;
            } else {
                cnt = cntResult;
            }
        }
        // countFormat aligns the final count to step, minimum and inventory before it is sent.
        reqCartCnt(FormatUtil.countFormat(cnt, add, min, cartGood.getInventory()), cartGood);
    }

    /**
     * The row is updated first so the screen shows the new count; a request is sent only when
     * CartHelper's check returns false.
     */
    public void reqCartCnt(double cnt, HomeGoodsOften.ContentBean goods) {
        if (goods == null) {
            return;
        }
        goods.setShoppingCarProductCount(cnt);
        multiAdapter.notifyDataSetChanged();
        if (!cartHelper.checkIsCartRequesting(goods)) {
            updateCartCnt(cnt, goods);
        }
    }

    /**
     * Reports a product's request outcome to CartHelper; success passes the server's count.
     */
    public void responseCartCnt(boolean isFail, HomeGoodsOften.ContentBean goods, double cnt) {
        if (isFail) {
            cartHelper.responseCartFail(goods);
        } else {
            cartHelper.responseCartSuccess(goods, cnt);
        }
    }

    /**
     * pre is read after reqCartCnt has stored cnt, so on that path it equals cnt. The tag keeps
     * the product and both counts for onCntRequestListener, and CartHelper marks the product's
     * unique key as in flight before sending.
     */
    public void updateCartCnt(double cnt, HomeGoodsOften.ContentBean gods) {
        double pre = gods.getShoppingCarProductCount();
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/add");
        requestEntity.putParameter("specId", gods.getId());
        requestEntity.putParameter("count", cnt);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = gods;
        requestTag.arg1 = "" + cnt;
        requestTag.arg2 = pre;
        if (cartHelper != null && gods != null)
            cartHelper.updateRequest(gods.getUniqueKey());
        request(requestEntity, requestTag, onCntRequestListener);
    }


    /**
     * Fetches the cart icon and root layout from the host; both stay null unless the host is
     * HomeActivity, and addAnim needs both.
     */
    private void initCartView() {
        AppActivity activity = getAppActivity();
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            shoppingCartView = homeActivity.getCartView();
            mainLayout = homeActivity.getMainView();
        }
    }

    /**
     * Flies a 10 dp dot from the tapped view to the cart icon, then pulses the icon.
     */
    public void addAnim(View view) {
        int[] start_location = new int[2];
        int[] end_location = new int[2];
        //该参数是返回view在全局中的位置
        view.getLocationInWindow(start_location);
        shoppingCartView.getLocationInWindow(end_location);
        PointF start = new PointF();
        PointF end = new PointF();
        PointF control = new PointF();
        start.x = start_location[0];
        start.y = start_location[1];
        // The end point is 10 dp right of the cart's left edge and raised by the bottom-navigation
        // icon height.
        end.x = end_location[0] + LocalDisplay.dp2px(10);
        end.y = end_location[1] - getAppActivity().getResources().getDimensionPixelSize(R.dimen.bottom_nav_ic_height);

        // The control point lies at the end's x and the start's y, which bends the path;
        // PointFTypeEvaluator receives it.
        control.x = end.x;
        control.y = start.y;
        Log.e("location", "s===============");
        Log.i("location", "sw:" + LocalDisplay.SCREEN_WIDTH_PIXELS);
        Log.i("location", "sh:" + LocalDisplay.SCREEN_HEIGHT_PIXELS);
        Log.i("location", "sx:" + start.x);
        Log.i("location", "sy:" + start.y);
        Log.i("location", "ex:" + end.x);
        Log.i("location", "ey:" + end.y);
        Log.e("location", "e===============");
        final FakeAddImageView fakeAddImageView = new FakeAddImageView(getAppActivity());
        // The dot is added to the host's root layout so it can pass over other views, and it is
        // removed when the flight ends.
        mainLayout.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.cart_bezier);
        //修改贝塞尔动画小圆点大小
        fakeAddImageView.getLayoutParams().width = LocalDisplay.dp2px(10);
        fakeAddImageView.getLayoutParams().height = LocalDisplay.dp2px(10);
        fakeAddImageView.setVisibility(View.VISIBLE);

        // Animates the dot's mPointF property from start to end.
        ObjectAnimator goAnim = ObjectAnimator.ofObject(fakeAddImageView, "mPointF",
                new PointFTypeEvaluator(control),
                start, end);
        goAnim.setInterpolator(new AccelerateInterpolator());
        goAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                fakeAddImageView.setVisibility(View.GONE);
                mainLayout.removeView(fakeAddImageView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ObjectAnimator scaleX = new ObjectAnimator();
        scaleX = ObjectAnimator.ofFloat(shoppingCartView, "scaleX", new float[]{0.6f, 1.0F});
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleY = ObjectAnimator.ofFloat(shoppingCartView, "scaleY", new float[]{0.6f, 1.0F});
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The pulse runs after the flight. setDuration on the set gives each child 340 ms, so the
        // whole sequence takes about 680 ms.
        animatorSet.play(scaleX).with(scaleY).after(goAnim);
        animatorSet.setDuration(340);
        animatorSet.start();

    }

    /**
     * Silently removes the product from the server's list; the row has already been removed
     * locally.
     */
    public void requestDelete(HomeGoodsOften.ContentBean obj) {
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/often/delete");
        requestEntity.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
        requestEntity.putParameter("productSpecId", obj.getId());
        ApplicationHelper.getInstance().requestSilent(requestEntity, "wr-store/product/often/delete", onDeleteRequestListener);
    }


    //请填写备注

    /********************************MsgDialog************************/
    MsgDialog msgDialog;
    /**
     * Holds the most recently submitted note text.
     */
    String msgNow;

    /**
     * Builds a new note dialog each time, filled with the product's cart id, the suggested tags
     * and the current note; committing dismisses it and saves.
     */
    private void openMsgDialog(HomeGoodsOften.ContentBean cartGood, List<String> tags) {
        msgDialog = new MsgDialog(getAppActivity());
        msgDialog.setOnCommitListener(new MsgDialog.OnCommitListener() {
            @Override
            public void onCommit(String content, String shoppingCarId) {
                msgDialog.dismiss();
                msgNow = content;
                saveMsg(content, shoppingCarId);
            }
        });
        msgDialog.show(cartGood.getShoppingCarId(), tags, cartGood.getMsg());
    }

    /**
     * When the parsed map holds a true success flag, cart counts are fetched again so updateCnt
     * can copy the saved note from the snapshot's message map.
     */
    OnRequestListener<Map<String, Object>> onSaveMsgRequestListener = new OnRequestListener<Map<String, Object>>() {

        @Override
        public void onStart(Object request) {
            showProgressDialog();
        }

        @Override
        public Map<String, Object> jsonToObj(String responseStr) {
            Type type = new TypeToken<Map<String, Object>>() {

            }.getType();
            Map<String, Object> map = new Gson().fromJson(responseStr, type);
            return map;
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> responseEntity, Object tag) {
            hideProgressDialog();
            if (msgDialog != null) {
                msgDialog.dismiss();
            }
            Map<String, Object> map = responseEntity.getResponseElement();
            if (map != null) {
                Object result = map.get("success");
                // success must be a Boolean true; a missing or non-Boolean value does nothing.
                if (result != null && result instanceof Boolean && (boolean) result) {
                    requestCount();
                }
            }
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int failType, Object failMsg, Object tag) {
            hideProgressDialog();
            T.toast("" + failMsg);
        }
    };


    /**
     * Silent save of a note against a cart entry; the result arrives in onSaveMsgRequestListener.
     */
    public void saveMsg(String content, String shoppingCarId) {
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/saveMsg");
        requestEntity.putParameter("merMsg", content);
        requestEntity.putParameter("shoppingCarId", shoppingCarId);
        ApplicationHelper.getInstance().requestSilent(requestEntity, "wr-order/purchaser/cart/saveMsg", onSaveMsgRequestListener);
    }

    /*****************************end*************************************/
    /*****************************获取备注标签************************************/
    RequestTag tag;

    /**
     * Fetches suggested note tags for a product; the product travels in the tag's arg2 so the
     * listener can open the dialog for it.
     */
    public void requestFastMerTagList(HomeGoodsOften.ContentBean arg2) {
        if (arg2 == null) {
            return;
        }
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/store/fastMessage/findByProductId");
        requestEntity.putParameter("productId", arg2.getId());
        tag = new RequestTag();
        tag.tag = "wr-store/store/fastMessage/findByProductId";
        tag.arg2 = arg2;
        tag.type = RequestTag.TYPE_CURRENT;
        request(requestEntity, tag, onRequestFastMerTagListener);
    }

    /**
     * Opens the note dialog on every outcome: with the fetched tags on success and with no tags on
     * failure or error.
     */
    OnRequestListener<List<String>> onRequestFastMerTagListener = new OnRequestListener<List<String>>() {

        @Override
        public void onStart(Object request) {
            showProgressDialog();
        }

        @Override
        public List<String> jsonToObj(String responseStr) {
            Type type = new TypeToken<List<String>>() {

            }.getType();
            List<String> list = new Gson().fromJson(responseStr, type);
            return list;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onResponse(ResponseEntity<List<String>> responseEntity, Object requestTag) {

            hideProgressDialog();
            List<String> list = responseEntity.getResponseElement();
            if (list != null) {
                list.size();

            }
            // The product comes back through the request tag, so the dialog opens only when arg2
            // still holds a product.
            if (requestTag != null && requestTag instanceof RequestTag) {
                RequestTag tag = (RequestTag) requestTag;
                Object goodsObj = tag.arg2;
                if (goodsObj == null || !(goodsObj instanceof HomeGoodsOften.ContentBean)) {

                } else {
                    HomeGoodsOften.ContentBean goods = (HomeGoodsOften.ContentBean) goodsObj;
                    openMsgDialog(goods, list);
                }
            }
        }

        @Override
        public void onFail(int failType, Object failMsg, Object tag) {
            hideProgressDialog();
            if (tag != null && tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                Object goodsObj = requestTag.arg2;
                if (goodsObj == null || !(goodsObj instanceof HomeGoodsOften.ContentBean)) {

                } else {
                    HomeGoodsOften.ContentBean goods = (HomeGoodsOften.ContentBean) goodsObj;
                    openMsgDialog(goods, null);
                }
            }
        }


        @Override
        public void onResponseError(int failType, Object data, Object tag) {
            hideProgressDialog();
            if (tag != null && tag instanceof RequestTag) {
                RequestTag requestTag = (RequestTag) tag;
                Object goodsObj = requestTag.arg2;
                if (goodsObj == null || !(goodsObj instanceof HomeGoodsOften.ContentBean)) {

                } else {
                    HomeGoodsOften.ContentBean goods = (HomeGoodsOften.ContentBean) goodsObj;
                    openMsgDialog(goods, null);
                }
            }
        }
    };
}
