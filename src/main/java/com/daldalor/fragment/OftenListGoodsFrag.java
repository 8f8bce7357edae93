/*
 * Shows one category tab of a shopper's often-bought products as a paged RecyclerView, and lets
 * each row change its cart quantity, open details, leave the list or carry a cart remark. Loading
 * is lazy: the first page is fetched only once the view exists and the tab is visible, and later
 * pages come from the load-more delegate, which raises pageNum. A quantity change is shown on the
 * row at once and then sent to the cart service, while CartHelper tracks requests in flight so a
 * fresh cart-count snapshot (carCntResponse) does not overwrite them. Editing a remark fetches
 * quick tags, shows MsgDialog, saves the text and then refreshes cart counts.
 */
package com.daldalor.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.OftenListActivity;
import com.daldalor.adapter.ViewBinderHomeOftenOffer;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.global.AppActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.HomeGoodsOften;
import com.daldalor.bean.HomeGoodsOften.ContentBean;
import com.daldalor.bean.ResultStringBean;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.dialog.MsgDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;
import multitype.loadmore.LoadMoreDelegate;
import multitype.loadmore.LoadMoreItem;
import multitype.loadmore.LoadMoreViewBinder;

/**
 * Expects the arguments "categoryId" and "tabPos"; without a non-empty categoryId no page request
 * is ever sent.
 */
public class OftenListGoodsFrag extends BaseFragment {

    private String categoryId;//顶级分类id
    /**
     * Stays -1 until initIntent reads the arguments, and Bundle.getInt yields 0 when the key is
     * absent. The delete listener passes this value to the host to remove this tab.
     */
    private int tabPos = -1;

    /**
     * Kept across view recreation: onCreateView inflates it only once, so initView and its adapter
     * setup also run once per fragment instance.
     */
    private View rootView;
    private ViewGroup mainLayout;

    private RecyclerView rv_often_goods;
    private MultiTypeAdapter multiAdapter;
    /**
     * The backing list handed to multiAdapter.setItems, so each change to it must be followed by
     * notifyDataSetChanged. It holds ContentBean rows and, while paging, a LoadMoreItem footer.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Zero-based page index sent as pageNumber; loadGoods resets it to 0 and loadMoreGoods raises
     * it before requesting.
     */
    private int pageNum;
    private LoadMoreDelegate loadMoreDelegate = new LoadMoreDelegate();
    private MsgDialog msgDialog;
    /**
     * The most recently received page; requestCount reads its account flag, so it reflects
     * whichever page answered last.
     */
    private HomeGoodsOften homeGoodsOften;
    private CartHelper cartHelper = new CartHelper();
    private View shoppingCartView;
    /**
     * Null until the first cart-count response arrives; the add-to-cart handler patches its maps
     * only when it is present.
     */
    private CarCntResponse carCntResponse;

    /**
     * lazyLoad fetches only when both flags are true; onDestroyView clears both, so a recreated
     * view waits for visibility again.
     */
    private boolean isVisibleToUser = false;
    private boolean isViewCreated = false;
    /**
     * When the host sets this to true before the first load, that load skips the progress dialog
     * and clears the flag.
     */
    private boolean isFirstInit = false;


    /**
     * Drives paging: the delegate calls onLoadMore when the list end is reached. The loading
     * status is set first, so the footer shows loading while the next page is requested. Because
     * canLoad returns true, this fragment adds no further gating.
     */
    private LoadMoreDelegate.LoadMoreSubject loadMoreSubject = new LoadMoreDelegate.LoadMoreSubject() {
        @Override
        public void onLoadMore() {
            loadMoreDelegate.setStatusLoading();
            loadMoreGoods();
        }

        @Override
        public boolean canLoad() {
            return true;
        }
    };

    /**
     * Receives the cart-count snapshot requested by requestCount. init() runs on a non-null result
     * before updateCnt copies counts, cart ids and remarks onto the rows. A null result still
     * calls updateCnt, which then returns at once.
     */
    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String jsonStr) {
            return (new Gson()).fromJson(jsonStr, CarCntResponse.class);
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> stringResponseEntity, Object tag) {
            carCntResponse = stringResponseEntity.getResponseElement();
            if (carCntResponse != null) {
                carCntResponse.init();
            }
            updateCnt();
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object tag) {

        }

        @Override
        public void onFail(int failCode, Object failMessage, Object tag) {

        }
    };


    /**
     * Handles cart/add responses for requests sent by updateCartCnt. The RequestTag carries the
     * product in tag, the requested count as a string in arg1 and a boxed Double in arg2, and each
     * branch checks these before touching the product.
     */
    OnRequestListener<AddCarResponse> onCntRequestListener = new OnRequestListener<AddCarResponse>() {
        @Override
        public AddCarResponse jsonToObj(String jsonStr) {
            return (new Gson()).fromJson(jsonStr, AddCarResponse.class);
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onFail(int failCode, Object failMessage, Object tag) {
            hideProgressDialog();
            // On a transport failure the product's request in cartHelper is closed through
            // responseCartFail, which ignores the -1 count, and the list is redrawn.
            if (tag instanceof RequestTag) {
                RequestTag rT = (RequestTag) tag;
                String cnt = (String) rT.arg1;
                Object oldCnt = rT.arg2;
                Object tagObj = rT.tag;
                if (cnt != null && tagObj != null && tagObj instanceof HomeGoodsOften.ContentBean) {
                    HomeGoodsOften.ContentBean product = (HomeGoodsOften.ContentBean) tagObj;
                    if (oldCnt != null && oldCnt instanceof Double) {
                        responseCartCnt(true, product, -1);
                        multiAdapter.notifyDataSetChanged();
                        T.toast(product.getTitle() + " 添加购物车失败");
                    }
                }
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object tag) {
            hideProgressDialog();
            // Integer division picks the range, so codes 400–409 pass the server message to
            // T.toast. Example: 403 / 10 = 40, so the message is passed.
            if (errorCode / 10 == 40) {
                T.toast(errorMessage + "");
            }

            if (tag instanceof RequestTag) {
                RequestTag rT = (RequestTag) tag;
                String cnt = (String) rT.arg1;
                Object oldCnt = rT.arg2;
                Object tagObj = rT.tag;
                if (cnt != null && tagObj != null && tagObj instanceof HomeGoodsOften.ContentBean) {
                    HomeGoodsOften.ContentBean product = (HomeGoodsOften.ContentBean) tagObj;
                    if (oldCnt != null && oldCnt instanceof Double) {
                        responseCartCnt(true, product, -1);
                        multiAdapter.notifyDataSetChanged();
                        // The generic failure text goes to T.toast only for codes outside 400–499.
                        // So 403 gets only the server message, 500 only the generic text, and
                        // 410–499 get neither.
                        if (errorCode / 100 != 4) {
                            T.toast(product.getTitle() + " 添加购物车失败");
                        }
                    }
                }
            }

        }

        @Override
        public void onResponse(ResponseEntity<AddCarResponse> responseEntity, Object tag) {
            hideProgressDialog();
            AddCarResponse product = responseEntity.getResponseElement();
            if (product != null && tag instanceof RequestTag) {
                RequestTag rT = (RequestTag) tag;
                String cnt = (String) rT.arg1;
                Object tagObj = rT.tag;
                if (cnt != null && tagObj != null && tagObj instanceof HomeGoodsOften.ContentBean) {
                    HomeGoodsOften.ContentBean goods = (HomeGoodsOften.ContentBean) tagObj;
                    // Stores the returned cart id on the row, refreshes the shared cart count
                    // through DataManager, then closes the request in cartHelper with the server's
                    // product count.
                    goods.setShoppingCarId(product.getShoppingCarId());
                    DataManager.getInstance().updateCartCnt();
                    responseCartCnt(false, goods, product.getProductCnt());
                    // Without a snapshot only a redraw is possible. With one, the category,
                    // top-category, promotion and per-goods maps are patched from this response,
                    // so updateCnt can reapply them to every row without a new count request.
                    if (carCntResponse == null) {
                        multiAdapter.notifyDataSetChanged();
                    } else {
                        carCntResponse.putCategoryCount(product.getCategoryId(), product.getCategoryCnt());
                        carCntResponse.putTopCategoryCount(product.getTopCategoryId(), product.getTopCategoryCnt());
                        carCntResponse.putPromotionCount(product.getTopCategoryId(), product.getPromotionCnt());
                        carCntResponse.putGoodsCount(goods.getIdPlus(), goods.getCount());
                        carCntResponse.putShopingCarId(goods.getIdPlus(), product.getShoppingCarId());
                        // A product count of 0 means the item left the cart, so its remark entry,
                        // keyed by cart id, is dropped.
                        if (product.getProductCnt() == 0) {
                            carCntResponse.getMerMsgMap().remove(product.getShoppingCarId());
                        }
                        updateCnt();
                    }
                }
            }
        }

    };

    /**
     * Answers the often-list delete, which is sent after the row has already been removed locally.
     */
    OnRequestListener<ResultStringBean> onDeleteRequestListener = new OnRequestListener<ResultStringBean>() {
        @Override
        public ResultStringBean jsonToObj(String jsonStr) {
            return (new Gson()).fromJson(jsonStr, ResultStringBean.class);
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<ResultStringBean> stringResponseEntity, Object tag) {
            // Once the last row is gone, the host OftenListActivity removes this tab by its
            // position.
            if (items.size() == 0 && getAppActivity() instanceof OftenListActivity) {
                ((OftenListActivity) getAppActivity()).removeOftenTab(tabPos);
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object tag) {
            // The row was removed before the request, so an error or failure reloads page 0 to
            // bring it back.
            T.toast(errorMessage + "");
            loadGoods();
        }

        @Override
        public void onFail(int failCode, Object failMessage, Object tag) {
            T.toast(failCode + "");
            loadGoods();
        }
    };

    /**
     * Fetches quick remark tags for a product before the remark panel opens; the product rides in
     * the tag's arg2. A response, an error and a failure all open the panel, the last two with a
     * null list, so a remark can still be typed when the tags cannot be loaded.
     */
    OnRequestListener<List<String>> onRequestFastMerTagListener = new OnRequestListener<List<String>>() {
        @Override
        public List<String> jsonToObj(String jsonStr) {
            List<String> result = (new Gson()).fromJson(jsonStr, new TypeToken<List<String>>() {
            }.getType());
            return result;
        }

        @Override
        public void onStart(Object tag) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<List<String>> listResponseEntity, Object tag) {
            hideProgressDialog();
            List<String> result = listResponseEntity.getResponseElement();
            if (result != null) {
                result.size();
            }
            //弹出备注面板
            if (tag != null && tag instanceof RequestTag) {
                RequestTag rT = (RequestTag) tag;
                Object object = rT.arg2;
                if (object != null && object instanceof HomeGoodsOften.ContentBean) {
                    openMsgDialog((HomeGoodsOften.ContentBean) object, result);
                }
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object tag) {
            hideProgressDialog();
            if (tag != null && tag instanceof RequestTag) {
                RequestTag rT = (RequestTag) tag;
                Object object = rT.arg2;
                if (object != null && object instanceof HomeGoodsOften.ContentBean) {
                    openMsgDialog((HomeGoodsOften.ContentBean) object, null);
                }
            }
        }

        @Override
        public void onFail(int failCode, Object failMessage, Object tag) {
            hideProgressDialog();
            if (tag != null && tag instanceof RequestTag) {
                RequestTag rT = (RequestTag) tag;
                Object object = rT.arg2;
                if (object != null && object instanceof HomeGoodsOften.ContentBean) {
                    openMsgDialog((HomeGoodsOften.ContentBean) object, null);
                }
            }
        }
    };

    /**
     * Answers saveMsg. Only a Boolean true under the key "success" triggers requestCount, which
     * brings the saved remark back onto the rows through updateCnt.
     */
    OnRequestListener<Map<String, Object>> onSaveMsgRequestListener = new OnRequestListener<Map<String, Object>>() {
        @Override
        public Map<String, Object> jsonToObj(String jsonStr) {
            Map<String, Object> result = (new Gson()).fromJson(jsonStr, new TypeToken<Map<String, Object>>() {
            }.getType());
            return result;
        }

        @Override
        public void onStart(Object tag) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Object>> responseEntity, Object tag) {
            hideProgressDialog();
            if (msgDialog != null) {
                msgDialog.dismiss();
            }
            Map<String, Object> result = responseEntity.getResponseElement();
            if (result != null) {
                Object success = result.get("success");
                if (success != null && success instanceof Boolean) {
                    if ((Boolean) success) {
                        requestCount();
                    }
                }
            }
        }

        @Override
        public void onResponseError(int errorCode, Object errorMessage, Object tag) {
            // Errors hide the progress dialog and toast the server message.
            hideProgressDialog();
            T.toast(errorMessage + "");
        }

        @Override
        public void onFail(int failCode, Object failMessage, Object tag) {
            // A transport failure passes a fixed save-failed text to T.toast instead of server
            // detail.
            hideProgressDialog();
            T.toast("备注保存失败");
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check reuses the cached view when the fragment's view is recreated.
        // onDestroyView detaches that view from its old parent so it can be returned here again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_often_list_goods, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Read again on every loadGoods, so arguments changed by the host take effect at the next full
     * reload.
     */
    private void initIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
            tabPos = bundle.getInt("tabPos");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View rootView) {
        // Builds the adapter once. The load-more footer uses its own layout, and the delegate is
        // attached to the RecyclerView before the two item types are registered.
        rv_often_goods = (RecyclerView) rootView.findViewById(R.id.rv_often_goods);

        multiAdapter = new MultiTypeAdapter();
        LoadMoreViewBinder loadMoreViewBinder = loadMoreDelegate.getLoadMoreViewBinder();
        loadMoreViewBinder.setResourceId(R.layout.home_often_view_load_more);
        loadMoreDelegate.attach(rv_often_goods, loadMoreSubject);

        ViewBinderHomeOftenOffer viewBinderOffer = new ViewBinderHomeOftenOffer();

        viewBinderOffer.context = this;
        // Row actions arrive as integer codes: 1 opens the quantity dialog, 2 and 3 step the count
        // up or down, 5 opens details, 0 removes the row and 10 opens the remark panel.
        viewBinderOffer.setOnCartAddListener(new ViewBinderHomeOftenOffer.OnCartAddListener() {
            @Override
            public void onCartAdd(int type, int pos, ContentBean contentBean, View view) {
                if (type == 1) {//手动添加购物车
                    openDialog(contentBean);
                } else if (type == 2) {
                    // Only the increment path logs an analytics event.
                    MobclickAgent.onEvent(getAppActivity(), "Click_Home_OftenAddCart");
                    addCartCnt(view, contentBean, true);
                } else if (type == 3) {
                    addCartCnt(view, contentBean, false);
                } else if (type == 5) {//商品详情
                    if (contentBean.isDisabled()) {
                        return;
                    }
                    String gID = contentBean.getId();
                    Intent intent = new Intent(getContext(), DetailGoodsActivity.class);
                    intent.putExtra("id", gID + "");
                    intent.putExtra("storeId", contentBean.getStoreId());
                    intent.putExtra("promotionItemId", contentBean.getPromotionItemId());
                    intent.putExtra("serviceStoreId", contentBean.getServiceStoreId());
                    startActivity(intent);
                } else if (type == 0) {//删除
                    // Removal is optimistic: the row leaves the list before the server is asked,
                    // and onDeleteRequestListener reloads on error. The instanceof guard keeps a
                    // footer position from being removed.
                    if (items.get(pos) instanceof ContentBean) {
                        items.remove(pos);
                        // If only the footer is left, it is dropped too, so an empty list shows no
                        // loading row.
                        if (items.size() == 1 && items.get(0) instanceof LoadMoreItem) {//全部删除，清除加载更多的Item
                            items.remove(0);
                        }
                        multiAdapter.notifyDataSetChanged();
                        requestDelete(contentBean);
                    }
                } else if (type == 10) {//打开备注面板
                    // A remark belongs to a cart line, so products without a cart id are ignored.
                    if (contentBean.getShoppingCarId() == null) {
                        return;
                    }
                    requestFastMerTagList(contentBean);
                }
            }
        });
        // items is shared with the adapter, so later clears and appends on that list decide what
        // is shown.
        multiAdapter.register(ContentBean.class, viewBinderOffer);
        multiAdapter.register(LoadMoreItem.class, loadMoreViewBinder);
        multiAdapter.setItems(items);
        rv_often_goods.setLayoutManager(new LinearLayoutManager(getAppActivity()));
        rv_often_goods.setAdapter(multiAdapter);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cart view is looked up before the lazy load, because increments animate it.
        initCartView();
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This may run before the view exists, and lazyLoad then waits for onViewCreated. Each
        // time the tab becomes visible again, the list reloads from page 0.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    /**
     * 与ViewPager结合，实现懒加载
     */
    private void lazyLoad() {
        if (!isVisibleToUser || !isViewCreated) {
            return;
        }
        loadGoods();
    }

    public void setFirstInit(boolean firstInit) {
        isFirstInit = firstInit;
    }

    /**
     * Full reload: the page index, the list and the adapter are reset before the request, so rows
     * from an earlier load are not kept.
     */
    private void loadGoods() {
        if (!isFirstInit) {
            showProgressDialog();
        } else {
            isFirstInit = false;
        }
        pageNum = 0;
        items.clear();
        multiAdapter.notifyDataSetChanged();
        initIntent();
        reqOftenListGoods(categoryId);
    }

    /**
     * Called by the load-more subject; the response handler appends the results rather than
     * replacing items.
     */
    public void loadMoreGoods() {
        pageNum += 1;
        reqOftenListGoods(categoryId);
    }

    private void reqOftenListGoods(String categoryId) {
        // Without a category id nothing is requested.
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        Log.i("chen_categoryId", categoryId);
        Log.i("chen_tabPos", tabPos + "");
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/often/oftenList");
        requestEntity.putParameter("topCategoryId", categoryId);
        requestEntity.putParameter("pageNumber", pageNum);
        // pageSize is fixed at 10 and pageNumber starts at 0.
        requestEntity.putParameter("pageSize", "10");
        requestEntity.setCityId(ApplicationHelper.getInstance().getCity().getCityId());

        request(requestEntity, "wr-store/product/often/oftenList", new OnRequestListener<HomeGoodsOften>() {
            @Override
            public HomeGoodsOften jsonToObj(String jsonStr) {
                return (new Gson()).fromJson(jsonStr, HomeGoodsOften.class);
            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onResponse(ResponseEntity<HomeGoodsOften> stringResponseEntity, Object tag) {
                // Flags are set on each row before the page is appended.
                hideProgressDialog();
                homeGoodsOften = stringResponseEntity.getResponseElement();
                List<ContentBean> list = new ArrayList();
                if (homeGoodsOften != null && homeGoodsOften.getContent() != null && homeGoodsOften.getContent().size() > 0) {
                    for (int i = 0; i < homeGoodsOften.getContent().size(); i++) {
                        // numOne marks only the very first row of page 0, and numLast marks the
                        // last row of every page. Example: a page 0 of 3 rows gets numOne on row 0
                        // and numLast on row 2, while every row of page 1 gets numOne false.
                        if (i == 0 && pageNum == 0) {
                            homeGoodsOften.getContent().get(i).setNumOne(true);
                        } else {
                            homeGoodsOften.getContent().get(i).setNumOne(false);
                        }
                        if (i == homeGoodsOften.getContent().size() - 1) {
                            homeGoodsOften.getContent().get(i).setNumLast(true);
                        } else {
                            homeGoodsOften.getContent().get(i).setNumLast(false);
                        }
                    }
                    list.addAll(homeGoodsOften.getContent());
                }
                // An empty page ends paging; a non-empty page is appended after the existing rows
                // through the delegate.
                if (list.size() == 0) {//无数据，直接显示无更多
                    loadMoreDelegate.setStatusNoMore();
                } else {
                    loadMoreDelegate.addAllItem(items, list);
                }
                // The status is then set again from isLast. A null response or the last page shows
                // no-more; otherwise the footer returns to normal for the next scroll.
                if (homeGoodsOften == null || homeGoodsOften.isLast()) {
                    loadMoreDelegate.setStatusNoMore();
                } else {
                    loadMoreDelegate.setStatusNormal();
                }
                multiAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseError(int errorCode, Object errorMessage, Object tag) {
                hideProgressDialog();
                T.toast(errorCode + "");
            }

            @Override
            public void onFail(int failCode, Object failMessage, Object tag) {
                hideProgressDialog();

                T.toast(failCode + "");
            }
        });
    }

    ;


    /**
     * wholeSalesType is 2 when the last loaded page reports the account as bound, and 1 otherwise,
     * including before any page has loaded. onCartCntRequestListener handles the result.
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
     * Manual quantity entry. Plus and minus change both the field and the product's cart count at
     * once, before any confirm; only the positive button sends the count to the server.
     */
    public void openDialog(final HomeGoodsOften.ContentBean cartGood) {
        final Dialog dialog = new Dialog(getContext(), R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);

        ImageView iv_add = (ImageView) dialog.findViewById(R.id.iv_add);
        ImageView iv_remove = (ImageView) dialog.findViewById(R.id.iv_remove);

        final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
        ed.setText(FormatUtil.subZeroAndDot(cartGood.getCount() + ""));
        ed.setSelection(ed.length());
        CashierInputFilter cashierInputFilter = new CashierInputFilter();
        // Caps what the input filter accepts at 999999.
        cashierInputFilter.MAX_VALUE = 999999;
        ed.setFilters(new InputFilter[]{cashierInputFilter});
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = ed.getText().toString();
                double moq = cartGood.getMoq();
                double incr = cartGood.getIncr();
                double cartMoq = moq;
                // An empty field starts from moq.
                if (status.length() > 0) {
                    cartMoq = Double.valueOf(status);
                }
                double cnt = FormatUtil.countAdd(cartMoq, incr);
                cartGood.setShoppingCarProductCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
                ed.setSelection(ed.length());
            }
        });
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status = ed.getText().toString();
                double moq = cartGood.getMoq();
                double incr = cartGood.getIncr();
                double cartMoq = moq;
                if (status.length() > 0) {
                    cartMoq = Double.valueOf(status);
                }
                // The count is clamped to moq both before and after subtracting. Example: with moq
                // 5 and field 3, the start is raised to 5, and any result below 5 is raised to 5
                // again, so minus never shows less than moq.
                cartMoq = cartMoq < cartGood.getMoq() ? cartGood.getMoq() : cartMoq;
                double cnt = FormatUtil.countSubtract(cartMoq, incr);
                cnt = cnt < cartGood.getMoq() ? cartGood.getMoq() : cnt;
                cartGood.setShoppingCarProductCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
                ed.setSelection(ed.length());
            }
        });

        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the keyboard and dismisses without undoing counts already set by
                // plus or minus.
                InputMethodManager imm = (InputMethodManager) getAppActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double old = cartGood.getCount();
                String status = ed.getText().toString();
                double moq = cartGood.getMoq();
                double incr = cartGood.getIncr();

                // An empty field confirms moq.
                double cnt = moq;
                if (status.length() > 0) {
                    cnt = Double.valueOf(status);
                }
                // Below 0.01 or below moq, the field is reformatted through countFormat and the
                // dialog stays open for another confirm.
                if (cnt < 0.01 || cnt < moq) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot(moq + ""));
                    cnt = FormatUtil.countFormat(cnt, incr, moq);
                    ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
                    ed.setSelection(ed.getText().length());
                    return;
                }
                //输入数量非起购量的整倍数
                if (incr < 0.01) {
                    // A step below 0.01 counts as no step, so moq becomes the step for the
                    // remainder check.
                    incr = moq;
                }
                // A count off the step grid is snapped by countFormat and shown, and the user must
                // confirm again; only a count on the grid reaches reqCartCnt.
                if (FormatUtil.isRemainder(cnt, incr, moq)) {
                    cnt = FormatUtil.countFormat(cnt, incr, moq);
                    Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot(cnt + ""));
                    ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
                    ed.setSelection(ed.getText().length());
                    return;
                }

                // The dialog closes only after the count has been sent.
                reqCartCnt(cnt, cartGood);
                InputMethodManager imm = (InputMethodManager) getAppActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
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
     * 在当前值上根据mode模式进行相加减
     *
     * @param addView 加精灵的参照物
     * @param product contentBean
     * @param mode    模式（true==加、false==减）
     */
    public void addCartCnt(View addView, HomeGoodsOften.ContentBean product, boolean mode) {
        double moq = product.getMoq();
        double incr = product.getIncr();

        // Steps from the row's current count by incr; countAdd with -incr serves as the
        // subtraction.
        double count = product.getCount();
        double add;
        if (mode) {
            add = FormatUtil.countAdd(count, incr);
        } else {
            add = FormatUtil.countAdd(count, -incr);
        }

        //执行动画
        if (mode) {
            // Only increments animate the cart view.
            addAnim(addView);
        }

        //加判断：进行加操作且add小于moq，置为moq
        if (mode && FormatUtil.remainderZero(add, product.getMoq()) < 0) {
            add = moq;
        }
        //减判断，进行减操作、add小于等于0，完成置0
        if (!mode && (FormatUtil.remainderZero(add, 0.0) <= 0 || FormatUtil.remainderZero(add, moq) < 0)) {
            // A decrement that leaves the count under moq also sends 0 instead of the smaller
            // count.
            reqCartCnt(0, product);
        } else {
            // Any other result is snapped by countFormat using incr, moq and the inventory.
            add = FormatUtil.countFormat(add, incr, moq, product.getInventory());
            reqCartCnt(add, product);
        }
    }


    /**
     * Shows the new count on the row at once, then sends it only when cartHelper reports no
     * request in flight for this product; otherwise only the local count changes here.
     */
    public void reqCartCnt(double cnt, HomeGoodsOften.ContentBean product) {
        if (product == null) {
            return;
        }
        product.setShoppingCarProductCount(cnt);
        multiAdapter.notifyDataSetChanged();
        if (!cartHelper.checkIsCartRequesting(product)) {
            updateCartCnt(cnt, product);
        }

    }


    /**
     * Registers the product's unique key with cartHelper before sending, so updateCnt skips this
     * row until the response or failure handler reports back through responseCartCnt.
     */
    public void updateCartCnt(double cnt, HomeGoodsOften.ContentBean product) {
        double oldCnt = product.getShoppingCarProductCount();
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/add");
        requestEntity.putParameter("specId", product.getId());
        requestEntity.putParameter("count", cnt);
        int sid = product.getServiceStoreId();
        // serviceStoreId is sent only when it is not -1.
        if (sid != -1) {
            requestEntity.putParameter("serviceStoreId", sid);
        }

        RequestTag requestTag = new RequestTag();
        requestTag.tag = product;
        requestTag.arg1 = cnt + "";
        // arg2 is autoboxed to Double, which is the type the failure handlers test for.
        requestTag.arg2 = oldCnt;
        if (cartHelper != null && product != null) {
            cartHelper.updateRequest(product.getUniqueKey());
        }
        request(requestEntity, requestTag, onCntRequestListener);

    }

    /**
     * @param success 为true时表示请求失败
     */
    public void responseCartCnt(boolean isFail, HomeGoodsOften.ContentBean product, double cnt) {
        // isFail picks the branch; the failure branch does not use cnt, so callers pass -1 there.
        if (isFail) {
            cartHelper.responseCartFail(product);
        } else {
            // cnt is the count the server returned.
            cartHelper.responseCartSuccess(product, cnt);
        }
    }

    /**
     * Applies the stored cart snapshot to every loaded row: the count and cart id by idPlus, then
     * the remark by the cart id just set. Rows with a request in flight keep their local count.
     */
    public void updateCnt() {
        if (carCntResponse == null) {
            return;
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (!(items.get(i) instanceof HomeGoodsOften.ContentBean)) {
                    continue;
                }
                //更新购物车数量与备注
                HomeGoodsOften.ContentBean bean = (HomeGoodsOften.ContentBean) items.get(i);
                if (cartHelper != null && cartHelper.isRequesting(bean.getUniqueKey())) {
                    Log.e("continue", "cnt:down");
                    continue;
                }
                bean.setShoppingCarProductCount(carCntResponse.getGoodsCount(bean.getIdPlus()));
                bean.setShoppingCarId(carCntResponse.getShopingCarId(bean.getIdPlus()));
                if (carCntResponse != null && carCntResponse.getMerMsgMap() != null) {
                    bean.setMsg(carCntResponse.getMerMsgMap().get(bean.getShoppingCarId()));
                }
            }
        }

        if (multiAdapter != null) {
            multiAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sent silently after the row is already gone locally; onDeleteRequestListener handles the
     * result.
     */
    public void requestDelete(HomeGoodsOften.ContentBean bean) {
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/often/delete");
        requestEntity.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
        requestEntity.putParameter("productSpecId", bean.getId());
        ApplicationHelper.getInstance().requestSilent(requestEntity, "wr-store/product/often/delete", onDeleteRequestListener);

    }

    /**
     * The progress dialog shown in the listener's onStart stays up until the tag list answers and
     * the remark panel opens.
     */
    public void requestFastMerTagList(HomeGoodsOften.ContentBean bean) {
        if (bean == null) {
            return;
        }
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-store/store/fastMessage/findByProductId");
        entityMap.putParameter("productId", bean.getId());
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-store/store/fastMessage/findByProductId";
        requestTag.arg2 = bean;
        requestTag.type = RequestTag.TYPE_CURRENT;
        request(entityMap, requestTag, onRequestFastMerTagListener);
    }

    /**
     * 打开备注面板
     *
     * @param bean
     * @param completes 快捷备注列表
     */
    private void openMsgDialog(HomeGoodsOften.ContentBean bean, List<String> completes) {
        // A new dialog is built each time and kept in msgDialog so onSaveMsgRequestListener can
        // dismiss it.
        msgDialog = new MsgDialog(getAppActivity());
        msgDialog.setOnCommitListener(new MsgDialog.OnCommitListener() {
            @Override
            public void onCommit(String msg, String shoppingCarId) {
                msgDialog.dismiss();
                saveMsg(msg, shoppingCarId);
            }
        });
        // The cart id passed here comes back in onCommit and is sent as shoppingCarId.
        msgDialog.show(bean.getShoppingCarId(), completes, bean.getMsg());
    }

    /**
     * The remark is bound to the cart line through shoppingCarId, not to the product.
     */
    public void saveMsg(String msg, String shoppingCarId) {
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-order/purchaser/cart/saveMsg");
        entityMap.putParameter("merMsg", msg);
        entityMap.putParameter("shoppingCarId", shoppingCarId);
        ApplicationHelper.getInstance().requestSilent(entityMap, "wr-order/purchaser/cart/saveMsg", onSaveMsgRequestListener);

    }

    //购物车动画
    public void addAnim(View view) {
        // Grows shoppingCartView from 60% to full size on both axes together over 340 ms, with
        // acceleration.
        ObjectAnimator animator = new ObjectAnimator();

        ObjectAnimator scaleOut = ObjectAnimator.ofFloat(shoppingCartView, "scaleX", 0.6f, 1f);

        ObjectAnimator scaleOutY = new ObjectAnimator();
        scaleOutY = ObjectAnimator.ofFloat(shoppingCartView, "scaleY", 0.6f, 1f);

        scaleOut.setInterpolator(new AccelerateInterpolator());
        scaleOutY.setInterpolator(new AccelerateInterpolator());

        final AnimatorSet moveAnim = new AnimatorSet();
        moveAnim.play(scaleOut).with(scaleOutY);
        moveAnim.setDuration(340);
        moveAnim.start();
    }

    /**
     * shoppingCartView is set only when the host is OftenListActivity.
     */
    private void initCartView() {
        AppActivity activity = (AppActivity) getAppActivity();
        if (activity instanceof OftenListActivity) {
            shoppingCartView = ((OftenListActivity) activity).getShoppingCartView();
        }
    }

    @Override
    public String getBaseTag() {
        return "oftenListGoodsFrag";
    }

    @Override
    public void onDestroyView() {
        // Detaches the cached root from its container so onCreateView can return it again, and
        // resets both flags so the next load waits for view creation and visibility.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        isViewCreated = false;
        isVisibleToUser = false;
        super.onDestroyView();
    }

    private void setNeedPass(boolean needPass) {
        ((HomeActivity) getAppActivity()).homeFragment.adjustPass(needPass);
    }
}
