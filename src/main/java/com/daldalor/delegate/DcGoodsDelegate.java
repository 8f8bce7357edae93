/*
 * Runs a store's goods screen: a category list, a paged product list with pull-to-refresh, a name
 * filter panel, a "selected" toggle, and per-item cart, message and collect actions that are sent
 * to the server. Choosing a category through updateList or a click resets the filters, fetches
 * filter names into mapNames, writes the shared GoodsParameters and calls refresh. refresh builds
 * the product-list request and puts the page number into the tag's action, so the response can
 * tell a replacement from an append. Cart edits first change the item's count locally, then pass
 * through CartHelper, and after a successful add they patch carCntResponse and call updateCnt to
 * push counts onto categories and goods.
 */
package com.daldalor.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.adapter.CategoryGoodsAdapter;
import com.daldalor.adapter.DeliveryStoreListAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.JsonUtils;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.ListGoods;
import com.daldalor.bean.ProductCategory;
import com.daldalor.bean.StoreDetail;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.FakeAddImageView;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.PointFTypeEvaluator;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.dialog.MsgDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All widgets are looked up inside the root view passed to the constructor, so that view must
 * already be inflated. The class also listens for load-more, cart-count changes and clicks on the
 * filter and choice labels.
 */
public class DcGoodsDelegate implements LoadMoreListView.IXListViewListener, DataManager.OnCartCountChangeListener, View.OnClickListener{
    /**
     * Products shown by adapterGoods. A non-silent refresh clears them, a page-0 response replaces
     * them, and any later page is appended.
     */
    private List<ListGoods> listGoods = new ArrayList();
    /**
     * Categories shown by listAdapter. updateList replaces its contents, and request sends nothing
     * while it is empty.
     */
    private List<ProductCategory> list = new ArrayList();

    ImageView ivFilter;
    ListView lvCategory ;
    LoadMoreListView lvProduct;
    MultiStateView msView;
    /**
     * Paging state copied from the last product response. onLoadMore reads its number to pick the
     * next page, and updateViewStatus reads its last flag.
     */
    TagPager tagPager = new TagPager();
    /**
     * Page size used by both refresh and onLoadMore.
     */
    int PAGE_SIZE = 15;
    private DeliveryStoreListAdapter adapterGoods;

    TextView tvFilter;
    TextView tvChoice;
    View vFilter;
    View vAcceptOrder;
    BaseActivity activity;
    /**
     * Shared request state: category ids, name filter, selected flag, market ids and page. It is
     * reused for every product request, so a filter or choice stays in force until it is cleared
     * or overwritten.
     */
    GoodsParameters parameters = new GoodsParameters();
    View v;

    String topCategoryId;
    String categoryId;
    List<String> marketIds;

    /**
     * Key in the form "top|category|type", built the same way as requestNames' uniqueKey. It
     * selects the cached names in mapNames, and names responses for any other key are only cached.
     */
    String currentGoodsId;
    /**
     * Index of the chosen category. It is reset to 0 by updateList and set on each category click.
     */
    int currentPosition = 0;
    StoreDetail storeDetail;

    /**
     * Filter choices returned by dcFilterDelegate. names decides the filter label colour, and
     * currentSet is passed back to show so the panel reopens with the same selection.
     */
    List<String> names;
    Set<Integer> currentSet;

    private PtrMdFrameLayout ptrFrameLayout ;
    /**
     * Copied from each non-empty product page. Until the first such page arrives it keeps the int
     * default 0, and updateCartCnt sends it whenever it is not -1.
     */
    private int serviceStoreId;
    /**
     * shoppingCartView and mainLayout are set only when the activity is a DcStoreActivity. addAnim
     * uses both of them.
     */
    View shoppingCartView;

    ViewGroup mainLayout;
    /**
     * The most recent message dialog, kept so the save-message response can dismiss it.
     */
    MsgDialog msgDialog;
    String msgNow;

    /**
     * Handles saving a merchant message. It shows the progress dialog on start and hides it on
     * every outcome. Cart counts are fetched again only when the response carries a Boolean
     * "success" that is true, which reloads the message map from the server.
     */
    OnRequestListener<Map<String,Object>> onSaveMsgRequestListener =  new OnRequestListener<Map<String, Object>>() {
        @Override
        public Map<String, Object> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<Map<String,Object>>() {
            }.getType());
        }

        @Override
        public void onFail(int status, Object responseError, Object tag) {
            activity.hideProgressDialog();
            T.toast(responseError + "");
        }

        @Override
        public void onStart(Object tag) {
            activity.showProgressDialog();
        }

        @Override
        public void onResponseError(int status, Object error, Object tag) {
            activity.hideProgressDialog();
            T.toast(error + "");
        }

        @Override
        public void onResponse(ResponseEntity<Map<String,Object>> data, Object tag) {
            activity.hideProgressDialog();
            if(msgDialog != null){
                msgDialog.dismiss();
            }
            Map<String,Object> map = data.getResponseElement();
            if(map != null){
                Object success =map.get("success");
                // Gson parses the map values as plain Object, so only a real JSON boolean passes
                // this check; a string "true" does not.
                if(success != null && ((success instanceof Boolean))){
                    Boolean valid = (Boolean) success;
                    if(valid){
                        requestCount();
                    }
                }
            }
        }

    };

    /**
     * A pull-to-refresh is allowed only when the product list is scrolled to its top and holds at
     * least one item. With an empty list, a tap on the error view is the way to retry.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvProduct, header)
                    && listGoods.size() > 0;
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            // A silent refresh keeps the current items on screen; the page-0 response replaces
            // them when it arrives.
            refresh(true);
        }
    };
    /**
     * Unique keys of goods that have a collect request in flight. reqCollect returns early for
     * these keys, so repeated taps do not send overlapping toggles.
     */
    HashSet<String> goodCollectSet = new HashSet();

    /**
     * initView and initCartView run before dcFilterDelegate is assigned. This works because
     * initView's listeners read dcFilterDelegate only when they are clicked.
     */
    public DcGoodsDelegate(BaseActivity activity, View v) {
        this.activity = activity;
        this.v = v;
        initView();
        initCartView();
        dcFilterDelegate = new DcFilterDelegate(activity);
        dcFilterDelegate.setOnDismissListener(new BaseDialogView.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                ivFilter.setImageResource(R.mipmap.down_arrow);
            }
        });
        // Hiding the panel at once makes isShow start out false, so the first openFilter call
        // opens it.
        dcFilterDelegate.dismiss();
        dcFilterDelegate.setOnFilter(new DcFilterDelegate.OnFilter() {
            @Override
            public void onFilter(Set<Integer> selectSet,List<String> names) {
                // Stores the chosen set and names, puts the names into the request parameters,
                // recolours the filter label and reloads from page 0 with the list cleared.
                currentSet = selectSet;
                DcGoodsDelegate.this.names = names;
                parameters.setNameIds(names);
                updateFilterStatus();
                refresh(false);
            }
        });
    }

    /**
     * Besides storing the detail, this redraws the closed-store banner. The detail's id is also
     * used by loadGoods, requestNames and requestCount, so it should be set before updateList if
     * those requests need to be tied to the store.
     */
    public void setStoreDetail(StoreDetail detail){
        this.storeDetail = detail;
        Log.e("setVisible","136");
        updateStoreStatus(detail);
    }

    private void load(){

    }

    private void updateCount(int cnt){

    }

    /**
     * Looks up views in the root view given to the constructor, not in the activity.
     */
    public View findViewById(int id){
        return v.findViewById(id);
    };

    /**
     * A null list changes only topCategoryId and marketIds. An empty list clears the categories
     * but requests nothing. A non-empty list selects its first category, for example top "7",
     * category "12", type "2", which gives the key "7|12|2". It then clears the filters, fetches
     * the names, sets the accept time and reloads.
     */
    public void updateList(String topCategoryId, List<ProductCategory> list,List<String> marketIds) {
        this.topCategoryId = topCategoryId;
        this.marketIds = marketIds;
        if(list != null) {
            this.currentPosition = 0;
            this.list.clear();
            this.list.addAll(list);
            listAdapter.notifyDataSetChanged();
            if(list.size()>0){
                ProductCategory productCategory = list.get(0);
                categoryId = productCategory.getId();
                clearFilterStatus();
                requestNames(topCategoryId,productCategory.getId(),productCategory.getType());
                // Must be built exactly like requestNames' uniqueKey, or the cached names will
                // never match.
                currentGoodsId = topCategoryId + "|" + productCategory.getId() + "|" + productCategory.getType();
                // Only writes the parameters, with no name filter. The refresh below sends the
                // request.
                loadGoods(topCategoryId, categoryId, productCategory.getType(), null, this.marketIds);
                adapterGoods.setAcceptTime(productCategory.getBusinessTime());
                refresh(false);
            }
        }
    }

    /**
     * Resets the filter names, the selection and the "selected" flag, then recolours both labels.
     * parameters.nameIds is reset separately, by loadGoods or by a later onFilter.
     */
    public void clearFilterStatus(){
        names = null;
        currentSet = null;
        parameters.setSelected(null);
        updateFilterStatus();
        updateChoiceStatus();
    }

    /**
     * Steps the count up or down by incr using FormatUtil.countAdd. On increment, a result that
     * FormatUtil.remainderZero rates below moq is raised to moq. On decrement, a result rated at
     * or below 0, or below moq, is sent as 0 so the item is removed. Any other result is passed
     * through countFormat with incr, moq and the stock amount before it is sent.
     */
    public void addCartCnt(ListGoods good,boolean isIncrement,View view){ ;
        double moq = good.getMoq();
        double incr = good.getIncr();
        double cnt = good.getCount();
        double modifiedCnt ;
        if(isIncrement){
            modifiedCnt = FormatUtil.countAdd(cnt,incr);
        }else {
            modifiedCnt = FormatUtil.countAdd(cnt,-incr);
        }

        // The fly-to-cart animation plays only on increment, and it starts before the request is
        // sent.
        if(isIncrement){
            View startView = view;
            addAnim(startView);
        }
        if(isIncrement) {
            //商品+操作
            if (FormatUtil.remainderZero(modifiedCnt,good.getMoq())<0) {
                modifiedCnt = moq;
            }
        }
        if(!isIncrement) {
            if (FormatUtil.remainderZero(modifiedCnt,0)<=0 || FormatUtil.remainderZero(modifiedCnt,moq) < 0) {//小数或者数量不足最小购买量均设置成0,让其变成删除操作
                reqCartCnt(0,good);
                return;
            }
        }
        modifiedCnt = FormatUtil.countFormat(modifiedCnt,incr,moq,good.getInventoryAmount());
        reqCartCnt(modifiedCnt,good);
    }

    /**
     * Only a true value is written into storeDetail. Product data can therefore clear the
     * closed-store banner but never raise it; false just redraws the banner from the current
     * detail.
     */
    public void updateStoreAcceptOrders(boolean acceptOrders){
        if(storeDetail != null){
            if(acceptOrders){
                storeDetail.setAcceptOrders(acceptOrders);
            }
            Log.e("setVisible","488");
            updateStoreStatus(storeDetail);
        }
    }

    /**
     * The banner is shown only for a non-null detail that does not accept orders; a null detail
     * hides it. Nothing happens when the layout has no banner view.
     */
    public void updateStoreStatus(StoreDetail detail){
        if(vAcceptOrder != null){
            if(detail != null && !detail.isAcceptOrders()){
                Log.e("setVisible", "visible");
                vAcceptOrder.setVisibility(View.VISIBLE);
            }else {
                Log.e("setVisible", "gone");
                vAcceptOrder.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The latest cart snapshot. Each requestCount response replaces it, and each successful add
     * patches it.
     */
    CarCntResponse carCntResponse;
    CategoryGoodsAdapter listAdapter;
    /**
     * Tracks cart requests per item. updateCnt skips items whose key isRequesting reports, so a
     * snapshot fetched earlier does not overwrite a count that is still being sent.
     */
    CartHelper cartHelper = new CartHelper();

    private void initHeadView() {
        // The pull-to-refresh frame gets ptrHandler, which decides when a pull is allowed and
        // starts a silent refresh.
        ptrFrameLayout=(PtrMdFrameLayout) findViewById(R.id.fragment_ptr_category_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    public void initView() {
        initHeadView();
        tvChoice = (TextView) findViewById(R.id.tv_choice);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        vFilter = findViewById(R.id.ll_filter);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        tvChoice.setOnClickListener(this);
        vFilter.setOnClickListener(this);
        msView = (MultiStateView) findViewById(R.id.ms_view);
        // The loading, empty and error layouts are registered under state codes 3, 2 and 1. The
        // view starts in the content state.
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.empty_goods, 2);
        msView.setViewForState(R.layout.error_view, 1);
        msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // Tapping the error view reloads with the list cleared, which is the retry path while
        // pull-to-refresh is blocked on an empty list.
        msView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh(false);
            }
        });
        lvCategory = (ListView) findViewById(R.id.listview);
        lvProduct = (LoadMoreListView) findViewById(R.id.lv);
        vAcceptOrder = findViewById(R.id.tv_store_rest);
        // The category adapter is created only once and is bound to the same list that updateList
        // refills.
        if(listAdapter == null) {
            listAdapter = new CategoryGoodsAdapter(activity, list);
            lvCategory.setAdapter(listAdapter);
        }

        // A category tap repeats updateList's steps for the tapped entry. It reuses the stored
        // topCategoryId and marketIds and closes the filter panel first.
        listAdapter.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductCategory productCategory = list.get(position);
                currentPosition = position;
                dcFilterDelegate.dismiss();
                if(productCategory != null){

                    String topCategoryId = DcGoodsDelegate.this.topCategoryId;
                    requestNames(topCategoryId,productCategory.getId(),productCategory.getType());
                    currentGoodsId = topCategoryId+ "|" + productCategory.getId() + "|" + productCategory.getType();
                    categoryId = productCategory.getId();
                    parameters.setSelected(null);
                    loadGoods(DcGoodsDelegate.this.topCategoryId, categoryId, productCategory.getType(), null,DcGoodsDelegate.this.marketIds);
                    clearFilterStatus();
                    adapterGoods.setAcceptTime(productCategory.getBusinessTime());
                    refresh(false);
                }
            }
        });

        // The goods adapter works on listGoods, and this delegate serves the list's load-more
        // callback.
        adapterGoods = new DeliveryStoreListAdapter(activity, listGoods);
        lvProduct.noView();
        lvProduct.setAdapter(adapterGoods);
        lvProduct.setXListViewListener(this);
        // The add button sends moq as the count directly, without the increment logic of
        // addCartCnt, and animates only for goods that accept orders. Other goods only show a
        // toast.
        adapterGoods.setOnAddClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ListGoods good = listGoods.get(i);
                if(good != null && good.isAcceptOrders()){
                    double moq = good.getMoq();
                    reqCartCnt(moq,good);
                    addAnim(view);
                }else {
                    T.toast("暂不接单");
                }
            }
        });

        // A collect tap ignores the action and index and toggles the item's collect flag through
        // reqCollect.
        adapterGoods.setOnCollectListener(new DeliveryStoreListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int action, int index, ListGoods good, View view) {
                if (good != null) {
                    reqCollect(good);
                }
            }
        });
        // Picks the behaviour by action code: 1 opens the quantity dialog, 2 and 3 step the count
        // up or down, 5 opens the detail screen and 10 opens the message dialog. oftenListReFresh
        // is set for every code, including codes with no branch.
        adapterGoods.setOnCartAddListener(new DeliveryStoreListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int action, int index, ListGoods good, View view) {
                DataManager.getInstance().oftenListReFresh = true;
                if(action == 1){
                    openDialog(good);
                }else if(action == 2){
                    addCartCnt(good,true,view);
                }else if(action == 3){
                    addCartCnt(good,false,view);
                }else if(action == 5){
                    String id = good.getId();
                    Intent intent = new Intent(activity, DetailGoodsActivity.class);
                    // The id is joined to an empty string, so it is passed as a string; a null id
                    // becomes the text "null".
                    intent.putExtra("id", "" + id);
                    intent.putExtra("storeId",good.getStoreId());
                    intent.putExtra("promotionItemId",good.getPromotionItemId());
                    intent.putExtra("serviceStoreId", serviceStoreId);
                    activity.startActivity(intent);
                }else if(action == 10){
                    // The message dialog opens only for goods that already have a cart id, because
                    // saveMsg needs that id.
                    if(good.getShoppingCarId() == null){
                        Log.e("getShoppingCarId","_____null___" + good.getShoppingCarId());
                    }else {
                        openMsgDialog(good,good.getFastMessages());
                    }
                }
            }
        });
    }

    /**
     * A new dialog is created on every call and kept in msgDialog so the save listener can dismiss
     * it. On commit the text is stored in msgNow and sent with the cart id the dialog returns.
     */
    private void openMsgDialog(ListGoods goods, List<String> fastMessages) {
        msgDialog = new MsgDialog(activity);
        msgDialog.setOnCommitListener(new MsgDialog.OnCommitListener() {
            @Override
            public void onCommit(String msg,String shoppingCarId) {
                msgDialog.dismiss();
                msgNow = msg;
                saveMsg(msg,shoppingCarId);
            }
        });
        msgDialog.show(goods.getShoppingCarId(),fastMessages,goods.getMsg());
    }

    /**
     * The request is sent silently, but onSaveMsgRequestListener still shows and hides the
     * progress dialog itself.
     */
    public void saveMsg(String merMsg,String shoppingCarId){
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/saveMsg");
        requestEntity.putParameter("merMsg",merMsg);
        requestEntity.putParameter("shoppingCarId",shoppingCarId);
        ApplicationHelper.getInstance().requestSilent(requestEntity,"wr-order/purchaser/cart/saveMsg", onSaveMsgRequestListener);
    }

    /**
     * The label takes the first colour when at least one name is chosen, and the second colour
     * otherwise.
     */
    public void updateFilterStatus(){
        if(names != null && names.size()>0){
            tvFilter.setTextColor(Color.parseColor("#009983"));
        }else {
            tvFilter.setTextColor(Color.parseColor("#858585"));
        }
    }

    /**
     * Only a non-null true flag takes the first colour; null and false both take the second.
     */
    public void updateChoiceStatus(){
        Boolean available = parameters.getSelected();
        if(available != null && available){
            tvChoice.setTextColor(Color.parseColor("#009983"));
        }else {
            tvChoice.setTextColor(Color.parseColor("#858585"));
        }
    }

    /**
     * Only writes the shared parameters; refresh or onLoadMore sends them. storeId is written only
     * when storeDetail exists, so otherwise the earlier value stays. An empty marketIds list is
     * stored as null, so empty and missing send the same value.
     */
    private void loadGoods(String topCategoryId,String categoryId,String categoryType,List<String> nameIds,List<String> marketIds) {
        if(storeDetail != null){
            parameters.setStoreId(storeDetail.getId());
        }
        parameters.setCategoryId(categoryId);
        parameters.setTopCategoryId(topCategoryId);
        parameters.setNameIds(nameIds);
        parameters.setCategoryType(categoryType);
        if(marketIds != null && marketIds.size() == 0){
            parameters.setMarketIds(null);
        }else {
            parameters.setMarketIds(marketIds);
        }
    }

    /**
     * Flips the collect flag locally, marks the key as in flight and sends the new value. The good
     * travels in the tag, so the callbacks update the same object even after the list is reloaded.
     * Failure and error flip the flag back and clear the key. A response clears the key and
     * applies the server's "show" value.
     */
    private void reqCollect(ListGoods good) {
        if(goodCollectSet.contains(good.getUniqueKey())){
            return;
        }
        Boolean show = good.isShow();
        good.setShow(!show);
        adapterGoods.notifyDataSetChanged();
        goodCollectSet.add(good.getUniqueKey());
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/product/frequent");
        requestEntity.putParameter("productId", good.getUniqueKey());
        requestEntity.putParameter("show",!show);
        RequestTag requestTag = new RequestTag();
        requestTag.arg1 = "wr-store/product/frequent";
        requestTag.arg2 = good;
        activity.request(requestEntity, requestTag, new OnRequestListener<Map<String,Boolean>>() {
            @Override
            public Map<String, Boolean> jsonToObj(String json) {
                // The raw Map cast adapts JsonUtils' result to the listener's Map<String,Boolean>
                // type.
                return (Map) JsonUtils.fromJsonMap(json, Boolean.class);
            }

            @Override
            public void onFail(int status, Object responseError, Object tag) {
                if(tag != null && (tag instanceof RequestTag)){
                    RequestTag requestTag = (RequestTag) tag;
                    Object arg2 = requestTag.arg2;
                    if(arg2 != null && (arg2 instanceof ListGoods )){
                        ListGoods listGoods = (ListGoods) arg2;
                        listGoods.setShow(!listGoods.isShow());
                        goodCollectSet.remove(listGoods.getUniqueKey());
                        adapterGoods.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onResponseError(int status, Object error, Object tag) {
                if(tag != null && (tag instanceof RequestTag)){
                    RequestTag requestTag = (RequestTag) tag;
                    Object arg2 = requestTag.arg2;
                    if(arg2 != null && (arg2 instanceof ListGoods )){
                        ListGoods listGoods = (ListGoods) arg2;
                        goodCollectSet.remove(listGoods.getUniqueKey());
                        listGoods.setShow(!listGoods.isShow());
                        adapterGoods.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onResponse(ResponseEntity<Map<String, Boolean>> data, Object tag) {
                // The key is cleared on every response. When "show" is missing, the flag set
                // before the request stays.
                ListGoods listGoods = null;
                if(tag != null && (tag instanceof RequestTag)){
                    RequestTag requestTag = (RequestTag) tag;
                    Object arg2 = requestTag.arg2;
                    if(arg2 != null && (arg2 instanceof ListGoods )){
                        listGoods = (ListGoods) arg2;
                        goodCollectSet.remove(listGoods.getUniqueKey());
                    }
                }
                if(data != null){
                    Map<String,Boolean> map = data.getResponseElement();
                    if(map != null){
                        Boolean value = map.get("show");
                        if(value != null && listGoods != null){
                            listGoods.setShow(value);
                            adapterGoods.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Names cached per "top|category|type" key. Entries are overwritten but never removed, and
     * openFilter reads them.
     */
    Map<String,List<ProductCategory>> mapNames = new HashMap<>();
    public void requestNames(String topCategoryId,String categoryId,String categoryType){
        // The same key format as currentGoodsId. It travels in the tag as arg1 so the response can
        // be filed under the category it was asked for.
        String uniqueKey = topCategoryId + "|" + categoryId + "|" + categoryType;
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-store/category/getNames");
        requestEntity.putParameter("topCategoryId", topCategoryId);
        requestEntity.putParameter("categoryId",categoryId);
        requestEntity.putParameter("categoryType",categoryType);
        if(storeDetail != null){
            requestEntity.putParameter("storeId",storeDetail.getId());
        }
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-store/category/getNames";
        requestTag.arg1 = uniqueKey;
        requestTag.type = RequestTag.TYPE_CURRENT;
        activity.request(requestEntity,requestTag, onNamesRequestListener);
    }

    /**
     * Failures are ignored, so the panel keeps whatever is cached. A successful response is always
     * cached, and it redraws the panel only when it belongs to the current category and the panel
     * is open.
     */
    OnRequestListener<List<ProductCategory>> onNamesRequestListener = new OnRequestListener<List<ProductCategory>>() {
        @Override
        public List<ProductCategory> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<List<ProductCategory>>() {
            }.getType());
        }

        @Override
        public void onFail(int status, Object responseError, Object tag) {

        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponseError(int status, Object error, Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<List<ProductCategory>> data, Object tag) {
            if(data != null){
                List<ProductCategory> list = data.getResponseElement();
                if(list != null){
                    if(tag != null && tag instanceof RequestTag){
                        RequestTag requestTag = (RequestTag) tag;
                        String key = requestTag.arg1;
                        mapNames.put(key,list);
                        if(key.equals(currentGoodsId)){
                            if(dcFilterDelegate.isShow()){
                                dcFilterDelegate.show(list,currentSet);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles product pages. All four callbacks finish the pull-to-refresh and load-more
     * indicators, so neither is left spinning.
     */
    private OnRequestListener onRequestListener = new OnRequestListener<ContentEntity<ListGoods>>() {

        @Override
        public ContentEntity<ListGoods> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<ContentEntity<ListGoods>>() {
            }.getType());
        }

        @Override
        public void onFail(int status, Object responseError, Object tag) {
            // The error state is shown only when nothing is on screen; otherwise the current items
            // stay.
            if(listGoods.size() == 0){
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
            ptrFrameLayout.refreshComplete();
            lvProduct.stopLoadMore();
        }


        @Override
        public void onResponseError(int status, Object error, Object tag) {
            if(listGoods.size() == 0){
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
            ptrFrameLayout.refreshComplete();
            lvProduct.stopLoadMore();
        }

        // The loading state is shown only for non-silent requests (arg1 is not "1") that start
        // with an empty list.
        @Override
        public void onStart(Object tag) {
            if(tag instanceof RequestTag){
                RequestTag requestTag = (RequestTag) tag;
                if(!"1".equals(requestTag.arg1)){
                    if(listGoods.size() == 0) {
                        msView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<ListGoods>> data, Object tag) {
            ContentEntity<ListGoods> entity = data.getResponseElement();
            // The tag's action is the page number request put there. Page 0, from refresh,
            // replaces the list; page 3, sent after number 2, is appended.
            RequestTag t = (RequestTag) tag;
            if (entity != null) {
                msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                List<ListGoods> list = entity.getContent();
                // serviceStoreId is updated only from non-empty pages, so an empty page keeps the
                // previous value.
                if(list != null && list.size() != 0){
                    serviceStoreId = entity.getServiceStoreId();
                }
                if (t.action == 0) {//刷新
                    listGoods.clear();
                }
                if (list != null) {
                    listGoods.addAll(list);
                }
                adapterGoods.notifyDataSetChanged();
                // Counts are fetched again after every page so the newly added goods get their
                // cart quantities.
                requestCount();
                if(list != null && list.size() > 0){
                    ListGoods good = list.get(0);
                    // The store's open state is taken from the first good of the page.
                    updateStoreAcceptOrders(good.isAcceptOrders());
                }

                // Stores the paging fields that onLoadMore and updateViewStatus read next.
                tagPager.setLast(entity.getLast());
                Log.d("tagPager", "tagPager:" + tagPager);
                tagPager.setNumber(entity.getNumber());
                tagPager.setSize(entity.getSize());
                tagPager.setTotalElements(entity.getTotalElements());
            }
            updateViewStatus(t);
            // Even after the content state is set above, an empty list ends in the empty state.
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        }

    };

    /**
     * A non-silent refresh clears the list first, so onStart sees it empty and shows the loading
     * state. Both kinds reset the no-more footer and ask for page 0.
     */
    public void refresh(boolean isSilent) {
        if(!isSilent){
            listGoods.clear();
            adapterGoods.notifyDataSetChanged();
        }
        lvProduct.resetNoMore();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(0);
        request(parameters, isSilent);
    }

    /**
     * Asks for the page after the last one received; for example, number 0 leads to page 1. The
     * request is silent, so no loading state covers the list.
     */
    @Override
    public void onLoadMore() {
        int pageNumber = tagPager.getNumber();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(pageNumber+1);
        request(parameters, true);
    }


    /**
     * Ends the pull-to-refresh, then marks the list as finished on the last page or just stops the
     * load-more footer.
     */
    public void updateViewStatus(RequestTag tag){
        ptrFrameLayout.refreshComplete();
        if(tagPager.isLast()){
            lvProduct.noMore();
        }else {
            lvProduct.stopLoadMore();
        }
    }
    public void request(GoodsParameters parameters, boolean isSilent) {
        List<ProductCategory> list = this.list;
        // With no categories nothing is sent, but the pull-to-refresh indicator is still
        // completed.
        if(list.size() == 0){
            ptrFrameLayout.refreshComplete();
            return;
        }
        RequestEntityPurchase requestEntity = new RequestEntityPurchase();
        requestEntity.setCmd("wr-store/product/list");
        if (parameters != null) {
            parameters.setType("1");
        }
        requestEntity.setParameters(parameters);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "wr-store/product/list";
        // The response handler reads this page number back to decide whether to replace or append.
        requestTag.action = parameters.getPageNumber();
        requestTag.type = RequestTag.TYPE_CURRENT;
        // "1" marks a silent request; onStart skips the loading state for it.
        if (isSilent) {
            requestTag.arg1 = "1";
        } else {
            requestTag.arg1 = "";
        }
        activity.request(requestEntity, requestTag, onRequestListener);
    }

    /**
     * Sent silently for the current city and user, plus the store when it is known. The response
     * replaces carCntResponse and redraws the counts.
     */
    public void requestCount() {
        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/cnt");
        if(storeDetail != null){
            requestEntity.putParameter("storeId",storeDetail.getId());
        }
        requestEntity.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestEntity.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        requestEntity.putParameter("wholeSalesType","2");
        ApplicationHelper.getInstance().requestSilent(requestEntity, "wr-order/purchaser/cart/cnt", onCartCntRequestListener);
    }

    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String json) {
            return new Gson().fromJson(json, CarCntResponse.class);
        }

        @Override
        public void onFail(int status, Object responseError, Object tag) {

        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponseError(int status, Object error, Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> data, Object tag) {
            // A null element replaces the old snapshot with null. updateCnt then does nothing, and
            // add responses skip patching until the next count arrives.
            carCntResponse = data.getResponseElement();
            if(carCntResponse != null){
                // init runs before updateCnt reads the snapshot.
                carCntResponse.init();
            }
            updateCnt();
        }
    };

    /**
     * Applies the snapshot to the screen. Category "-2" gets the promotion count for
     * topCategoryId, and every other category gets its own count. Each good that is not in flight
     * gets its count, its cart id and the message keyed by that cart id. Both adapters are then
     * redrawn.
     */
    public void updateCnt() {
        if(carCntResponse != null){
            List<ProductCategory> list = this.list;
            if(list != null){
                for (int i = 0; i < list.size(); i++) {
                    ProductCategory productCategory = list.get(i);
                    String categoryId = productCategory.getId();
                    if (categoryId != null) {
                        if("-2".equals(categoryId)){
                            productCategory.setCount(carCntResponse.getPromotionCount(topCategoryId));
                        }else {
                            productCategory.setCount(carCntResponse.getCategoryCount(categoryId));
                        }
                    }
                }
            }
            if(listGoods != null){
                for (int i = 0; i < listGoods.size(); i++) {
                    ListGoods productCategory = listGoods.get(i);
                    // Goods with a cart request still in flight keep their local count, not the
                    // value from the snapshot.
                    if(cartHelper == null || !cartHelper.isRequesting(productCategory.getUniqueKey())){
                        productCategory.setCount(carCntResponse.getGoodsCount(productCategory.getIdPlus()));
                        productCategory.setShoppingCarId(carCntResponse.getShopingCarId(productCategory.getIdPlus()));
                        if(carCntResponse != null && carCntResponse.getMerMsgMap() != null){
                            productCategory.setMsg((String) carCntResponse.getMerMsgMap().get(productCategory.getShoppingCarId()));
                        }

                    }
                }
            }
            if(listAdapter != null){
                listAdapter.notifyDataSetChanged();
            }
            if(adapterGoods != null){
                adapterGoods.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies collect flags that another screen stored in DataManager onto the goods listed here.
     * It then clears that map, so each stored flag is applied only once.
     */
    public void updateGoodsCollect() {
        if(cartHelper != null){
            int size = listGoods.size();
            for (int i = 0; i < size; i++) {
                ListGoods listGoods = DcGoodsDelegate.this.listGoods.get(i);
                Boolean show = DataManager.getInstance().getCollectMap(listGoods.getUniqueKey());
                Log.e("cartHelper","cartHelper:"+DataManager.getInstance().collectMap);
                if(show != null){
                    listGoods.setShow(show);
                }
            }
            adapterGoods.notifyDataSetChanged();
            DataManager.getInstance().clearCollectMap();
        }
    }

    //与服务器交互使用
    public void reqCartCnt(double modifiedCnt,final ListGoods entity){
        // Sets the count and redraws at once, so the screen changes before the server answers. The
        // request is sent only when CartHelper reports no request running for this item.
        if(entity == null){
            return;
        }

        if(entity != null){
            entity.setCount(modifiedCnt);
            adapterGoods.notifyDataSetChanged();
        }
        if(!cartHelper.checkIsCartRequesting(entity)){ //不在交互中才能请求
            updateCartCnt(modifiedCnt, entity);
        }
    }

    /**
     * Reports the outcome to CartHelper. A failure passes -1 because no server count exists.
     */
    public void responseCartCnt(boolean isFail, ListGoods entity, double serverCntBack){
        if(isFail){
            cartHelper.responseCartFail(entity);
        }else{
            cartHelper.responseCartSuccess(entity, serverCntBack);
        }
    }

    /**
     * count is the absolute target quantity, not a change; 0 removes the item. The good is marked
     * in CartHelper before sending. The tag carries the good, the count as a string and the count
     * boxed as a Double.
     */
    public void updateCartCnt(final double cnt,final ListGoods entity){
        if(activity == null){
            return ;
        }

        RequestEntityMap requestEntity = new RequestEntityMap();
        requestEntity.setCmd("wr-order/purchaser/cart/add");
        requestEntity.putParameter("specId", entity.getProductSpecPrice().getProductSpecId());
        //优惠信息
        if(entity.getPromotion()!=null)
            requestEntity.putParameter("specPromotionItemId", entity.getPromotion().getItemId());
        //数量
        requestEntity.putParameter("count", cnt);
        if(serviceStoreId != -1){
            requestEntity.putParameter("serviceStoreId",serviceStoreId);
        }
        RequestTag requestTag = new RequestTag();
        requestTag.tag = entity;
        requestTag.arg1 = cnt + "";
        // The double is boxed to Double, which is why the callbacks' instanceof Double checks
        // pass.
        requestTag.arg2 = cnt;
        requestTag.type = RequestTag.TYPE_CURRENT;
        if(cartHelper != null && entity != null){
            cartHelper.updateRequest(entity.getUniqueKey());
        }
        activity.request(requestEntity, requestTag, new OnRequestListener<AddCarResponse>() {
            @Override
            public AddCarResponse jsonToObj(String json) {
                return new Gson().fromJson(json, AddCarResponse.class);
            }

            @Override
            public void onFail(int status, Object responseError, Object tag) {
                // Rolls the item back through CartHelper, redraws and shows the good's title in a
                // failure toast.
                DcGoodsDelegate.this.activity.hideProgressDialog();
                if(tag instanceof RequestTag){
                    RequestTag tagStatus = (RequestTag) tag;
                    String cntStr = tagStatus.arg1;
                    Object objCnt = tagStatus.arg2;
                    Object objGood = tagStatus.tag;
                    if(cntStr != null && objGood != null && (objGood instanceof ListGoods) ){
                        ListGoods good = (ListGoods) objGood;
                        if(objCnt != null && objCnt instanceof Double){
                            //恢复状态还原
                            responseCartCnt(true,good,-1);
                            adapterGoods.notifyDataSetChanged();
                            T.toast(good.getTitle()+" 添加购物车失败");
                        }
                    }
                }
            }

            @Override
            public void onStart(Object tag) {
            }

            @Override
            public void onResponseError(int status, Object error, Object tag) {
                DcGoodsDelegate.this.activity.hideProgressDialog();
                // The status is reduced to its hundreds digit. A 404 gives 4, which shows the
                // server's error text and skips the generic toast; a 500 gives 5, which shows only
                // the generic toast.
                int errorCode = status/100;
                if(errorCode == 4){
                    T.toast(error+"");
                }
                if(tag instanceof RequestTag){
                    RequestTag tagStatus = (RequestTag) tag;
                    String cntStr = tagStatus.arg1;
                    Object objCnt = tagStatus.arg2;
                    Object objGood = tagStatus.tag;
                    if(cntStr != null && objGood != null && (objGood instanceof ListGoods) ){
                        ListGoods good = (ListGoods) objGood;
                        if(objCnt != null && objCnt instanceof Double){
                            //恢复状态还原
                            responseCartCnt(true,good,-1);
                            adapterGoods.notifyDataSetChanged();
                            if(errorCode != 4){
                                T.toast(good.getTitle() +" 添加购物车失败");
                            }
                        }
                    }

                }
            }

            @Override
            public void onResponse(ResponseEntity<AddCarResponse> data, Object tag) {
                // On success the good gets its cart id, DataManager refreshes the global count and
                // CartHelper receives the server's product count.
                DcGoodsDelegate.this.activity.hideProgressDialog();
                AddCarResponse addCarResponse = data.getResponseElement();
                if(addCarResponse != null){
                    DataManager.getInstance().oftenListReFresh = true;
                    if(tag instanceof RequestTag){
                        RequestTag tagStatus = (RequestTag) tag;
                        String cntStr = tagStatus.arg1;
                        Object objGood = tagStatus.tag;
                        if(cntStr != null && objGood != null && (objGood instanceof ListGoods) ){
                            ListGoods good = (ListGoods) objGood;
                            good.setShoppingCarId(addCarResponse.getShoppingCarId());
                            DataManager.getInstance().updateCartCnt();
                            //恢复状态正常
                            responseCartCnt(false,good,addCarResponse.getProductCnt());
                            adapterGoods.notifyDataSetChanged();
                            if(carCntResponse == null){
                                adapterGoods.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                            }else {
                                // Category counts in the snapshot are keyed by the bare categoryId.
                                carCntResponse.putCategoryCount(addCarResponse.getCategoryId(),addCarResponse.getCategoryCnt());
                                carCntResponse.putTopCategoryCount(addCarResponse.getTopCategoryId(),addCarResponse.getTopCategoryCnt());
                                carCntResponse.putPromotionCount(addCarResponse.getTopCategoryId(),addCarResponse.getPromotionCnt());
                                // Reads good.getCount() after responseCartSuccess, so the snapshot
                                // stores whatever count CartHelper left on the good.
                                carCntResponse.putGoodsCount(good.getIdPlus(),good.getCount());
                                carCntResponse.putShopingCarId(good.getIdPlus(),addCarResponse.getShoppingCarId());
                                // A product count of 0 removes the message stored under that cart
                                // id, so no stale message is shown.
                                if(addCarResponse.getProductCnt() == 0 && carCntResponse.getMerMsgMap() != null){
                                    carCntResponse.getMerMsgMap().remove(addCarResponse.getShoppingCarId());
                                }
                                updateCnt();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Opens a quantity editor for one good. The field is filled with the current count without
     * trailing zeros and capped by the input filter at 999999. The +/- buttons write the good's
     * count at once, but only the confirm button sends it.
     */
    public void openDialog(ListGoods gd){
        if(activity == null){
            return;
        }
        final ListGoods cartGood = gd;
        Dialog dialog = new Dialog(activity,R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);
        ImageView ivAdd = (ImageView) dialog.findViewById(R.id.iv_add);
        ImageView ivRemove = (ImageView) dialog.findViewById(R.id.iv_remove);
        final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
        ed.setText(FormatUtil.subZeroAndDot(gd.getCount()+""));
        ed.setSelection(ed.length());
        CashierInputFilter filter =  new CashierInputFilter();
        filter.MAX_VALUE = 999999;
        ed.setFilters(new InputFilter[]{filter});
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                final double moq = cartGood.getMoq();
                double incr = cartGood.getIncr();

                Log.d("cnt", "s:" + s);
                double cnt = 0;
                // An empty field starts from moq before incr is added.
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }else {
                    cnt = moq;
                }
                cnt = FormatUtil.countAdd(cnt,incr);
                cartGood.setCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot(cnt+""));

                ed.setSelection(ed.length());
            }
        });
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                final double moq = cartGood.getMoq();
                Log.d("cnt", "s:" + s);
                double cnt = moq;
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }
                double incr = cartGood.getIncr();
                // The count is clamped to moq both before and after the subtraction. With moq 5
                // and the text "3", it is raised to 5 first, and any result below 5 is raised back
                // to 5.
                cnt = cnt < cartGood.getMoq() ? cartGood.getMoq() : cnt;
                cnt = FormatUtil.countSubtract(cnt,incr);
                cnt = cnt < cartGood.getMoq() ? cartGood.getMoq() : cnt;
                cartGood.setCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot(cnt+""));

                ed.setSelection(ed.length());
            }
        });
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing so it does not stay open over the screen.
                InputMethodManager m = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if(m.isActive()) {
                    m.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double cnt = cartGood.getCount();
                String s = ed.getText().toString();
                double moq = cartGood.getMoq();
                double incr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }else {
                    cnt = moq;
                }
                // A count below 0.01 or below moq is reformatted into the field with a toast, and
                // the dialog stays open so the user can confirm again.
                if(cnt<0.01 || cnt<moq){
                    T.toast("不能少于"+FormatUtil.subZeroAndDot(moq+""));
                    cnt = FormatUtil.countFormat(cnt,incr,moq);
                    ed.setText(FormatUtil.subZeroAndDot(cnt+""));
                    ed.setSelection(ed.getText().length());
                    return;
                }
                // An incr below 0.01 is treated as moq.
                incr = incr < 0.01 ? moq : incr;
                // A count that FormatUtil.isRemainder rejects is replaced with the formatted value
                // and the dialog stays open. Only an accepted count is sent and closes the dialog.
                if(FormatUtil.isRemainder(cnt,incr,moq)){
                    cnt = FormatUtil.countFormat(cnt,incr,moq );
                    Log.e("cnt:","cnt:"+FormatUtil.subZeroAndDot(cnt+""));
                    ed.setText(FormatUtil.subZeroAndDot(cnt+""));
                    ed.setSelection(ed.getText().length());
                }else{
                    reqCartCnt(cnt, cartGood);
                    adapterGoods.notifyDataSetChanged();
                    InputMethodManager m = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(m.isActive()) {
                        m.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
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

        // Shows the keyboard 200 ms after the dialog opens, then cancels the timer so it runs only
        // once.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(ed, 0);
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 200);
    }

    DcFilterDelegate dcFilterDelegate;

    @Override
    public void onCartCountChange(int count) {
    }

    @Override
    public void onClick(View v) {
        // Filter and choice taps are logged as analytics events before they act; the cart and
        // total ids both open the cart.
        switch (v.getId()){
            case R.id.ll_filter:
                MobclickAgent.onEvent(activity, "Click_Filter_BulkStore");
                openFilter();
                break;
            case R.id.tv_choice:
                MobclickAgent.onEvent(activity, "Click_Selected_BulkStore");
                choice();
                break;
            case R.id.iv_cart:
            case R.id.tv_total:
                cart();
                break;
        }
    }

    /**
     * Cycles the "selected" flag between true and null, never false: null becomes true and true
     * becomes null. It then closes the filter panel and reloads from page 0.
     */
    private void choice() {
        dcFilterDelegate.dismiss();
        Boolean aBoolean = parameters.getSelected();
        if(aBoolean == null || !aBoolean){
            parameters.setSelected(true);
        }else {
            parameters.setSelected(null);
        }
        updateChoiceStatus();
        refresh(false);
    }

    public void cart(){
        // Without an access token the user goes to login; otherwise the home screen opens on tab
        // index 1 (the cart).
        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null || ("").equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(activity,LoginActivity.class);
            intent.putExtra("relogin",true);
            activity.startActivity(intent);
        } else {
            Intent cart = new Intent(activity, HomeActivity.class);
            cart.putExtra("home_tab_index",1);
            activity.startActivity(cart);
        }
    }

    /**
     * Toggles the panel and its arrow icon. On open it passes the cached names for the current
     * category, which are null if they have not arrived; the names listener fills the panel later
     * if it is still open.
     */
    private void openFilter() {
        if(dcFilterDelegate.isShow()){
            dcFilterDelegate.dismiss();
            ivFilter.setImageResource(R.mipmap.down_arrow);
        }else {
            ivFilter.setImageResource(R.mipmap.up_arrow);
            List<ProductCategory> list = null;
            if(currentGoodsId != null){
                 list =  mapNames.get(currentGoodsId);
            }
            dcFilterDelegate.show(list,currentSet);
        }
    }

    /**
     * Does nothing when the delegate is missing or the panel is already hidden.
     */
    public void dismissFilter(){
        if(dcFilterDelegate != null && dcFilterDelegate.isShow()){
            dcFilterDelegate.dismiss();
            ivFilter.setImageResource(R.mipmap.down_arrow);
        }
    }

    /**
     * Only a DcStoreActivity supplies the cart icon and root layout that addAnim needs.
     */
    private void initCartView() {
        if(activity instanceof DcStoreActivity){
            DcStoreActivity dcStoreActivity = (DcStoreActivity) activity;
            shoppingCartView = dcStoreActivity.getvCart();
            mainLayout = dcStoreActivity.getMainView();
        }
    }

    /**
     * Flies a small dot from the tapped view to the cart icon along a curve whose control point is
     * (end.x, start.y), so the dot moves sideways first and then turns toward the cart. With the
     * start at (100,800), the cart at (540,1900), 10dp as 30px and an icon height of 150, the end
     * is (570,1750) and the control point is (570,800).
     */
    public void addAnim(View view) {
        int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        int[] end_location = new int[2];// 一个整型数组，用来存储购物车图标的在屏幕的X、Y坐标
        view.getLocationInWindow(start_location);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）

        shoppingCartView.getLocationInWindow(end_location);
        PointF startP = new PointF();// 存放动画的起始点
        PointF endP = new PointF();// 存放动画的结束点
        PointF controlP = new PointF();// 存放动画的控制点

        startP.x =start_location[0];
        startP.y = start_location[1];
        // The end point is moved 10dp right of the icon's left edge and up by the bottom-nav icon
        // height.
        endP.x = end_location[0] +  LocalDisplay.dp2px(10);
        endP.y = end_location[1] - activity.getResources().getDimensionPixelSize(R.dimen.bottom_nav_ic_height);
        controlP.x = endP.x;
        controlP.y = startP.y;

        Log.e("location", "s===============");
        Log.i("location", "sw:" + LocalDisplay.SCREEN_WIDTH_PIXELS);
        Log.i("location", "sh:" + LocalDisplay.SCREEN_HEIGHT_PIXELS);
        Log.i("location", "sx:" + startP.x);
        Log.i("location", "sy:" + startP.y);
        Log.i("location", "ex:" + endP.x);
        Log.i("location", "ey:" + endP.y);
        Log.e("location", "e===============");
        final FakeAddImageView targetView = new FakeAddImageView(activity);
        // The dot is added to the root layout so it can move across every child view, and it is
        // removed when the flight ends.
        mainLayout.addView(targetView);
        targetView.setImageResource(R.drawable.cart_bezier);
        targetView.getLayoutParams().width =LocalDisplay.dp2px(10);
        targetView.getLayoutParams().height = LocalDisplay.dp2px(10);
        targetView.setVisibility(View.VISIBLE);

        // Animates the dot's "mPointF" property from startP to endP, with the control point passed
        // to PointFTypeEvaluator.
        final ObjectAnimator mAnimator = ObjectAnimator.ofObject(targetView, "mPointF", new PointFTypeEvaluator(controlP), startP, endP);
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animator) {
                targetView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                targetView.setVisibility(View.GONE);
                mainLayout.removeView(targetView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        new ObjectAnimator();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shoppingCartView,
                "scaleX", new float[] { 0.6f, 1.0f });

        new ObjectAnimator();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shoppingCartView,
                "scaleY", new float[] { 0.6f, 1.0f });

        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        // The cart icon grows from 0.6 to full size only after the dot arrives. The 340 ms
        // duration applies to every animator in the set.
        set.play(scaleX).with(scaleY).after(mAnimator);
        set.setDuration(340);
        set.start();
    }
}
