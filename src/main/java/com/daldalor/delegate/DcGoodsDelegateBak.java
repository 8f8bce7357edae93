/*
 * Drives a goods screen inside a host view: a category list beside a paged, pull-to-refresh
 * product list, with cart quantity controls on each product. updateList installs the categories
 * and picks the first one. Category clicks, the choice toggle and the filter dialog all edit the
 * one shared GoodsParameters and then call refresh, which goes back to page 0 and posts
 * "product/list", while onLoadMore asks for the page after the one in tagPager. Each page response
 * replaces or extends listGoods and fires a silent cart-count request whose counts are stamped
 * onto categories and goods. Quantity edits change the item at once, post
 * "appOrder/addToShoppingCarNew", and restore the old count if the request fails.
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
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.adapter.CategoryGoodsAdapter;
import com.daldalor.adapter.DeliveryStoreListAdapter;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.global.AppActivity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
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
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.FakeAddImageView;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.PointFTypeEvaluator;
import com.daldalor.views.dialog.BaseDialogView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DcGoodsDelegateBak implements LoadMoreListView.IXListViewListener, DataManager.OnCartCountChangeListener, View.OnClickListener {
    /**
     * Backing list of adapterGoods: it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same list object.
     */
    private List<ListGoods> listGoods = new ArrayList<>();
    ListView lvCategory;
    LoadMoreListView lvProduct;

    CarCntResponse carCntResponse;

    /**
     * Categories shown by listAdapter. Like listGoods, it is only refilled in place. request
     * refuses to load products while it is empty.
     */
    private List<ProductCategory> list = new ArrayList<>();
    StoreDetail storeDetail;

    CategoryGoodsAdapter listAdapter;//一级类目
    private DeliveryStoreListAdapter adapterGoods; //商品adapter
    BaseActivity activity;
    /**
     * Paging state copied from the last product response. onLoadMore reads its page number and
     * updateViewStatus reads its last-page flag.
     */
    TagPager tagPager = new TagPager();
    int PAGE_SIZE = 15;
    String topCategoryId;
    String categoryId;
    List<String> marketIds;
    List<String> names;
    /**
     * The one query object sent with every product request. loadGoods, choice, the filter
     * callback, refresh and onLoadMore all change it, so a field set by one path stays until
     * another path overwrites it.
     */
    GoodsParameters parameters = new GoodsParameters();
    /**
     * Index in list of the selected category. openFilter uses it to choose which category's filter
     * names to show.
     */
    int currentPosition = 0;

    TextView tvChoice;
    TextView tvFilter;
    View vFilter;
    ImageView ivFilter;
    private PtrMdFrameLayout ptrFrameLayout;
    MultiStateView msView;
    View vAcceptOrder;
    /**
     * Filter selection last returned by the filter dialog, passed back to it so earlier choices
     * show as checked. clearFilterStatus resets it to null.
     */
    Set<Integer> currentSet;

    CategoryGoodsFilterDelegate dcFilterDelegate;
    View shoppingCartView;
    ViewGroup mainLayout;

    View v;

    /**
     * Pull-to-refresh is allowed only when the product list is scrolled to its top and holds at
     * least one item. With an empty list, the error view's click handler is the way to reload.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvProduct, header) && listGoods.size() > 0;
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            // true marks a pull refresh, so the current items stay on screen and no loading
            // overlay is shown while the request runs.
            refresh(true);
        }
    };

    /**
     * initView runs first because the filter callbacks below call updateFilterStatus and refresh,
     * which need the views and adapters it creates.
     */
    public DcGoodsDelegateBak(BaseActivity activity, View v) {
        this.activity = activity;
        this.v = v;
        initView();
        initCartView();
        dcFilterDelegate = new CategoryGoodsFilterDelegate(activity);
        dcFilterDelegate.setOnDismissListener(new BaseDialogView.OnDismissListener() {
            @Override
            public void onDismiss(Object result) {
                ivFilter.setImageResource(R.mipmap.down_arrow);
            }
        });
        // Starts the filter dialog hidden so the first openFilter call takes the show branch.
        dcFilterDelegate.dismiss();
        dcFilterDelegate.setOnFilter(new CategoryGoodsFilterDelegate.OnFilter() {
            @Override
            public void onFilter(Set<Integer> selectSet, List<String> nameIds) {
                currentSet = selectSet;
                names = nameIds;
                parameters.setNameIds(names);
                updateFilterStatus();
                refresh(false);
            }
        });
    }

    /**
     * Stores the store for later requests, which only add a store id when this is set, and shows
     * or hides the rest banner.
     */
    public void setStoreDetail(StoreDetail storeDetail) {
        this.storeDetail = storeDetail;
        updateStoreStatus(storeDetail);
    }

    String currentGoodsId;

    public View findViewById(int id) {
        return v.findViewById(id);
    }

    /**
     * A null list returns at once and keeps the current categories and query. An empty list clears
     * the category pane but loads nothing. Otherwise the first category is selected, filters are
     * cleared and products reload from page 0.
     */
    public void updateList(String topCategoryId, List<ProductCategory> list, List<String> marketIds) {
        this.topCategoryId = topCategoryId;
        this.marketIds = marketIds;

        if (list != null) {
            currentPosition = 0;
            this.list.clear();
            this.list.addAll(list);
            listAdapter.notifyDataSetChanged();
        } else {
            return;
        }

        if (list.size() > 0) {
            ProductCategory productCategory = list.get(0);
            categoryId = productCategory.getId();
            // clearFilterStatus only resets the local selection and label colours. The names are
            // dropped from the query by the null nameIds passed to loadGoods on the next line.
            clearFilterStatus();
            loadGoods(topCategoryId, categoryId, productCategory.getType(), null, this.marketIds);
            adapterGoods.setAcceptTime(productCategory.getBusinessTime());
            refresh(false);
        }

    }


    /**
     * 设置查询条件
     */
    private void loadGoods(String topCategoryId, String categoryId, String type, List<String> nameIds, List<String> marketIds) {
        if (storeDetail != null) {
            parameters.setStoreId(storeDetail.getId());
        }
        parameters.setCategoryId(categoryId);
        parameters.setTopCategoryId(topCategoryId);
        parameters.setNameIds(nameIds);
        parameters.setCategoryType(type);
        if (marketIds != null && marketIds.size() == 0) {
            parameters.setMarketIds(null);
        } else {
            parameters.setMarketIds(marketIds);
        }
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
        // Registers a layout for each of the state numbers 3, 2 and 1. The view starts in the
        // content state.
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.empty_goods, 2);
        msView.setViewForState(R.layout.error_view, 1);
        msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        msView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(false);
            }
        });
        lvCategory = (ListView) findViewById(R.id.listview);
        lvProduct = (LoadMoreListView) findViewById(R.id.lv);
        vAcceptOrder = findViewById(R.id.tv_store_rest);
        // The adapter is created only once, so a second initView call keeps the same adapter bound
        // to the same list.
        if (listAdapter == null) {
            listAdapter = new CategoryGoodsAdapter(activity, list);
            lvCategory.setAdapter(listAdapter);
        }
        listAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the category list. The choice toggle is reset to null here,
                // so a new category starts unfiltered as well as without names.
                ProductCategory storeCategoryItem = list.get(i);
                currentPosition = i;
                dcFilterDelegate.dismiss();
                if (storeCategoryItem != null) {
                    categoryId = storeCategoryItem.getId();
                    parameters.setSelected(null);
                    loadGoods(topCategoryId, categoryId, storeCategoryItem.getType(), null, marketIds);
                    clearFilterStatus();

                    adapterGoods.setAcceptTime(storeCategoryItem.getBusinessTime());
                    refresh(false);
                }
            }
        });

        // The goods adapter wraps listGoods itself, which is why later code changes that list and
        // then calls notifyDataSetChanged.
        adapterGoods = new DeliveryStoreListAdapter(activity, listGoods);
        lvProduct.noView();
        lvProduct.setAdapter(adapterGoods);
        lvProduct.setXListViewListener(this);

        adapterGoods.setOnAddClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping add on a product puts its minimum order quantity (moq) into the cart as
                // a first amount. Products not accepting orders only show a "not taking orders"
                // toast.
                ListGoods cartGood = listGoods.get(i);
                if (cartGood != null && cartGood.isAcceptOrders()) {

                    double cnt = cartGood.getMoq();
                    updateCartCnt(cnt, cartGood);
                } else {
                    T.toast("暂不接单");
                }
            }
        });
        adapterGoods.setOnCartAddListener(new DeliveryStoreListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int type, int position, ListGoods cartGood, View v) {
                if (type == 1) {//open cart Dialog
                    openDialog(cartGood);
                } else if (type == 2) {//add cart goods number
                    addCartCnt(cartGood, true, v);
                } else if (type == 3) {//reduce cart goods number
                    addCartCnt(cartGood, false, v);
                } else if (type == 5) { //check detail
                    String id = cartGood.getId();
                    Intent intent = new Intent(activity, DetailGoodsActivity.class);
                    // The id is turned into a string with "" + id, so a null id is sent as the
                    // text "null".
                    intent.putExtra("id", "" + id);
                    intent.putExtra("promotionItemId", cartGood.getPromotionItemId());
                    activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Clears the local filter selection and redraws both the filter and choice labels. It does not
     * touch parameters, so callers that want the names gone from the query also pass null nameIds
     * to loadGoods.
     */
    public void clearFilterStatus() {
        names = null;//清空筛选条件
        currentSet = null;
        updateFilterStatus();
        updateChoiceStatus();
    }

    //购物车商品增减
    public void addCartCnt(ListGoods cartGood, boolean isAdd, View v) {
        double min = cartGood.getMoq();
        double incr = cartGood.getIncr();
        double cnt = cartGood.getCount();

        if (isAdd) {
            cnt = FormatUtil.countAdd(cnt, incr);
        } else {
            cnt = FormatUtil.countAdd(cnt, -incr);
        }

        if (FormatUtil.remainderZero(cnt, cartGood.getInventory()) > 0) {
            cnt = cartGood.getInventory();
            T.toast("库存不足");
        }
        if (isAdd && FormatUtil.remainderZero(cnt, cartGood.getMoq()) < 0) {
            cnt = min;
        }

        // For example, with moq 5 and increment 1, removing from a count of 5 gives 4. That is
        // below the moq, so 0 is sent instead of 4.
        if (!isAdd && (FormatUtil.remainderZero(cnt, 0) <= 0 || FormatUtil.remainderZero(cnt, min) < 0)) {
            cnt = 0;
            updateCartCnt(cnt, cartGood);
        } else {
            cnt = FormatUtil.countFormat(cnt, incr, min, cartGood.getInventory());
            updateCartCnt(cnt, cartGood);
        }
    }

    /**
     * 更新店铺是否接单状态
     */
    public void updateStoreAcceptOrders(boolean isAcceptOrders) {
        if (storeDetail != null) {
            if (isAcceptOrders) {
                storeDetail.setAcceptOrders(isAcceptOrders);
            }
            updateStoreStatus(storeDetail);
        }
    }

    /**
     * The rest banner shows only when a store is known and it is not accepting orders. With no
     * store, the banner is hidden.
     */
    public void updateStoreStatus(StoreDetail storeDetail) {
        if (vAcceptOrder != null) {
            if (storeDetail != null && !storeDetail.isAcceptOrders()) {
                vAcceptOrder.setVisibility(View.VISIBLE);
            } else {
                vAcceptOrder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 顶部header view
     */
    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_category_ptr_frame);
        // ptrHandler supplies both the pull-allowed check and the refresh action for this frame.
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // iv_cart and tv_total both go to cart(). Only tv_choice and ll_filter get this
            // listener inside this class, and those two also log an analytics event before acting.
            case R.id.iv_cart:
                cart();
                break;
            case R.id.tv_total:
                cart();
                break;
            case R.id.tv_choice:
                MobclickAgent.onEvent(activity,"Click_Selected_BulkStore");
                choice();
                break;
            case R.id.ll_filter:
                MobclickAgent.onEvent(activity,"Click_Filter_BulkStore");
                openFilter();
                break;
        }
    }

    /**
     * Toggles the choice flag between true and null, never false. It closes the filter dialog
     * first, then recolours the label and reloads from page 0.
     */
    private void choice() {
        dcFilterDelegate.dismiss();
        Boolean selected = parameters.getSelected();
        if (selected != null && selected) {
            parameters.setSelected(null);
        } else {
            parameters.setSelected(true);
        }
        updateChoiceStatus();
        refresh(false);
    }

    /**
     * The filter label uses the highlight colour only when at least one filter name is chosen. A
     * null or empty names list uses the grey colour.
     */
    public void updateFilterStatus() {
        if (names != null && names.size() > 0) {
            tvFilter.setTextColor(Color.parseColor("#009983"));//当前筛选名字
        } else {
            tvFilter.setTextColor(Color.parseColor("#858585"));
        }
    }

    public void updateChoiceStatus() {
        Boolean selected = parameters.getSelected();
        if (selected != null && selected) {
            tvChoice.setTextColor(Color.parseColor("#009983"));
        } else {
            tvChoice.setTextColor(Color.parseColor("#858585"));
        }
    }

    /**
     * Acts as a toggle. Showing flips the arrow up and opens the dialog with the current
     * category's names and the earlier selection. The size check means that with no categories
     * only the arrow changes.
     */
    private void openFilter() {
        if (dcFilterDelegate.isShow()) {
            dcFilterDelegate.dismiss();
            ivFilter.setImageResource(R.mipmap.down_arrow);
        } else {
            ivFilter.setImageResource(R.mipmap.up_arrow);
            if (currentPosition < list.size()) {
                ProductCategory productCategory = list.get(currentPosition);
                if (currentGoodsId != null) {
                }
                dcFilterDelegate.show(productCategory.getNames(), currentSet);
            }
        }
    }

    /**
     * Safe to call before the filter delegate exists: it closes the dialog and resets the arrow
     * only when it is open.
     */
    public void dismissFilter() {
        if (dcFilterDelegate != null && dcFilterDelegate.isShow()) {
            dcFilterDelegate.dismiss();
            ivFilter.setImageResource(R.mipmap.down_arrow);
        }
    }

    /**
     * A non-null, non-empty access token counts as logged in, and the cart is opened as tab index
     * 1 of HomeActivity. Otherwise the login screen opens with the relogin flag.
     */
    public void cart() {
        if (ApplicationHelper.getInstance().getUser().getAccess_token() != null && !"".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("home_tab_index", 1);
            activity.startActivity(intent);
        } else {//需要登陆
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("relogin", true);
            activity.startActivity(intent);
        }

    }


    //刷新数据
    public void refresh(boolean isPullFresh) {
        if (!isPullFresh) {
            listGoods.clear();
            adapterGoods.notifyDataSetChanged();
        }
        lvProduct.resetNoMore();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(0);
        request(parameters, isPullFresh);
    }


    private OnRequestListener onRequestListener = new OnRequestListener<ContentEntity<ListGoods>>() {
        @Override
        public ContentEntity<ListGoods> jsonToObj(String result) {
            // Parses the body into a generic page of ListGoods. The TypeToken keeps the generic
            // type that a plain class literal would lose.
            ContentEntity<ListGoods> responseEntity = new Gson().fromJson(result, new TypeToken<ContentEntity<ListGoods>>() {
            }.getType());
            return responseEntity;
        }

        @Override
        public void onStart(Object tag) {
            if (tag instanceof RequestTag) {
                RequestTag rt = (RequestTag) tag;
                String isPullFresh = rt.arg1;
                // arg1 "1" marks a pull or load-more request. Those, and reloads that already have
                // items, keep the current screen instead of switching to loading.
                if (!"1".equals(isPullFresh)) {
                    if (listGoods.size() == 0) {
                        msView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<ListGoods>> responseEntity, Object tag) {
            ContentEntity<ListGoods> responseElement = responseEntity.getResponseElement();
            RequestTag requestTag = (RequestTag) tag;
            if (responseElement != null) {
                msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                List<ListGoods> content = responseElement.getContent();
                // action holds the requested page number, so page 0 replaces the list and later
                // pages append. For example, a load-more for page 2 adds its items after the
                // existing ones.
                if (requestTag.action == 0) {
                    listGoods.clear();
                }
                if (content != null) {
                    listGoods.addAll(content);
                }
                // Cart counts are requested again after every page, so newly added items get their
                // counts through updateCnt.
                requestCount();
                if (content != null && content.size() > 0) {
                    ListGoods cartGood = content.get(0);
                    // The first product's accept-orders flag is used as the store's current
                    // status.
                    updateStoreAcceptOrders(cartGood.isAcceptOrders());
                }
                tagPager.setLast(responseElement.getLast());
                Log.d("tagPager", "tagPager:" + tagPager);
                tagPager.setNumber(responseElement.getNumber());
                tagPager.setSize(responseElement.getSize());
                tagPager.setTotalElements(responseElement.getTotalElements());

            }
            // Runs even when the body is null, so the pull header and load-more footer always
            // stop. An empty list then switches the view to the empty state.
            updateViewStatus(requestTag);
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        }

        @Override
        public void onResponseError(int errorType, Object errorMessage, Object tag) {
            ptrFrameLayout.refreshComplete();
            lvProduct.stopLoadMore();
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        }

        @Override
        public void onFail(int errorType, Object errorMessage, Object tag) {
            ptrFrameLayout.refreshComplete();
            lvProduct.stopLoadMore();
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        }
    };

    //刷新状态
    public void updateViewStatus(RequestTag requestTag) {
        ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {
            lvProduct.noMore();
        } else {
            lvProduct.stopLoadMore();
        }
    }

    private void updateCount(int count) {
    }

    @Override
    public void onLoadMore() {
        int number = tagPager.getNumber();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(number + 1);
        request(parameters, true);
    }

    /**
     * With no categories loaded, it ends any pull refresh so the header does not spin, and sends
     * nothing. type "1" is written into the shared parameters and stays there for later requests.
     */
    public void request(GoodsParameters parameters, boolean isPullFresh) {
        if (list.size() == 0) {//还没加载到一级菜单,不加载数据
            ptrFrameLayout.refreshComplete();
            return;
        }
        RequestEntity<GoodsParameters> re = new RequestEntity<>();
        re.setCmd("product/list");
        if (parameters != null) {
            parameters.setType("1");
        }
        re.setParameters(parameters);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = "product/list";
        // The page number and pull flag travel in the tag, so the shared listener can tell a first
        // page from later pages and a pull from a normal reload.
        requestTag.action = parameters.getPageNumber();
        requestTag.type = RequestTag.TYPE_CURRENT;
        if (isPullFresh) {
            requestTag.arg1 = "1";
        } else {
            requestTag.arg1 = "";
        }
        activity.request(re, requestTag, onRequestListener);
    }


    private void load() {
    }


    @Override
    public void onCartCountChange(int count) {
    }

    /**
     * Fetches cart counts for the current city and account. The store id is added only when
     * storeDetail is known. It goes through requestSilent, and its failure handlers below are
     * empty, so errors are ignored.
     */
    public void requestCount() {
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("appOrder/shoppingCarCntNew");
        if (storeDetail != null) {
            re.putParameter("storeId", storeDetail.getId());
        }
        re.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        re.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        re.putParameter("wholeSalesType", "2");

        ApplicationHelper.getInstance().requestSilent(re, "appOrder/shoppingCarCntNew", onCartCntRequestListener);
    }

    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String result) {
            CarCntResponse response = new Gson().fromJson(result, CarCntResponse.class);
            return response;
        }

        @Override
        public void onStart(Object tag) {
        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> responseEntity, Object tag) {
            // The response is kept in carCntResponse so later cart edits can update it in place. A
            // null response leaves nothing to stamp, and updateCnt then does nothing.
            carCntResponse = responseEntity.getResponseElement();
            if (carCntResponse != null) {
                carCntResponse.init();
            }
            updateCnt();
        }

        @Override
        public void onResponseError(int errorType, Object errorMessage, Object tag) {
        }

        @Override
        public void onFail(int errorType, Object errorMessage, Object tag) {
        }
    };

    /**
     * Writes the cached counts onto each category, matched by id, and onto each loaded product,
     * matched by getIdPlus, then redraws both lists. Categories with a null id are skipped.
     */
    public void updateCnt() {
        if (carCntResponse != null) {
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    ProductCategory storeCategoryItem = list.get(j);
                    String topCategoryId = storeCategoryItem.getId();//二级分类id
                    if (topCategoryId != null) {
                        storeCategoryItem.setCount(carCntResponse.getCategoryCount(topCategoryId));
                        Log.e("list", "cnt111--:" + storeCategoryItem.getCount() + "---id:" + storeCategoryItem.getId());
                    }
                }
            }

            if (listGoods != null) {
                for (int i = 0; i < listGoods.size(); i++) {
                    ListGoods item = listGoods.get(i);
                    item.setCount(carCntResponse.getGoodsCount(item.getIdPlus()));
                    Log.e("listGoods", "cnt:" + item.getCount() + "---id:" + item.getId());
                }
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            if (adapterGoods != null) {
                adapterGoods.notifyDataSetChanged();
            }


        }
    }

    //购物车列表商品添加
    public void updateCartCnt(final double cnt, ListGoods item) {
        if (activity == null) {
            return;
        } else {
            double oldCnt = item.getCount();
            if (item != null) {
                item.setCount(cnt);
                adapterGoods.notifyDataSetChanged();
            }
            com.daldalor.api.entity.RequestEntityMap reMap = new com.daldalor.api.entity.RequestEntityMap();
            reMap.setCmd("appOrder/addToShoppingCarNew");
            reMap.putParameter("promotionItemId", item.getPromotionItemId());
            reMap.putParameter("shoppingCarId", item.getShoppingCarId());
            reMap.putParameter("productUnitPrice", item.getPriceOnly());
            reMap.putParameter("productId", item.getId());
            reMap.putParameter("salesType", item.getType());
            reMap.putParameter("versionId", item.getLastSnapshotId());
            reMap.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
            reMap.putParameter("productCount", cnt);
            reMap.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
            com.daldalor.api.entity.RequestTag tag = new com.daldalor.api.entity.RequestTag();
            tag.tag = item;
            tag.arg1 = "" + cnt;
            tag.arg2 = oldCnt;
            tag.type = com.daldalor.api.entity.RequestTag.TYPE_CURRENT;
            activity.request(reMap, tag, onCntRequestListener);
        }
    }

    /**
     * Handles the add-to-cart response for one item, identified by the ListGoods stored in the
     * request tag.
     */
    OnRequestListener<AddCarResponse> onCntRequestListener = new OnRequestListener<AddCarResponse>() {
        @Override
        public AddCarResponse jsonToObj(String response) {
            AddCarResponse response1 = new Gson().fromJson(response, AddCarResponse.class);
            return response1;
        }

        @Override
        public void onResponse(ResponseEntity<AddCarResponse> responseEntity, Object tag) {
            AddCarResponse addCarResponse = responseEntity.getResponseElement();
            if (addCarResponse != null) {
                if (tag instanceof RequestTag) {
                    RequestTag tg = (RequestTag) tag;
                    String newCnt = tg.arg1;
                    Object oldListGoods = tg.tag;
                    if (newCnt != null && oldListGoods != null && oldListGoods instanceof ListGoods) {
                        ListGoods goods = (ListGoods) oldListGoods;
                        // Saves the cart line id from the server on the item, since later requests
                        // for this item send shoppingCarId. Then it sends the new cart total to
                        // DataManager.
                        goods.setShoppingCarId(addCarResponse.getShoppingCarId());
                        DataManager.getInstance().setCartCntStatus(addCarResponse.getShopingCarCnt());
                        adapterGoods.notifyDataSetChanged();
                        // With no cached counts, it just redraws. Otherwise the server's category
                        // and top-category counts and this item's new count go into the cache, and
                        // updateCnt copies them onto the lists.
                        if (carCntResponse == null) {
                            adapterGoods.notifyDataSetChanged();
                            listAdapter.notifyDataSetChanged();
                        } else {
                            carCntResponse.putCategoryCount(addCarResponse.getCategoryId(), addCarResponse.getCategoryCnt());
                            carCntResponse.putTopCategoryCount(addCarResponse.getTopCategoryId(), addCarResponse.getTopCategoryCnt());
                            carCntResponse.putGoodsCount(goods.getIdPlus(), goods.getCount());
                            updateCnt();
                        }
                    }
                }
            }

        }

        @Override
        public void onResponseError(int errorType, Object errorMessage, Object tag) {
            // errorType / 100 == 4 picks client errors, for example 404 / 100 = 4 while 500 / 100
            // = 5. Only those show the server's message, and only the others get the generic
            // failure toast, so one message appears either way.
            if (errorType / 100 == 4) {
                T.toast("" + errorMessage);
            }
            if (tag instanceof RequestTag) {
                RequestTag tg = (RequestTag) tag;
                String newCnt = tg.arg1;
                Object oldCnt = tg.arg2;
                Object oldListGoods = tg.tag;
                if (newCnt != null && oldListGoods != null && oldListGoods instanceof ListGoods) {
                    ListGoods goods = (ListGoods) oldListGoods;
                    // Restores the count saved before the optimistic change. arg2 is only used
                    // when it holds a Double.
                    if (oldCnt != null && oldCnt instanceof Double) {
                        goods.setCount((Double) oldCnt);
                        adapterGoods.notifyDataSetChanged();
                        if (errorType / 100 != 4) {
                            T.toast(goods.getTitle() + " " + "添加购物车失败");
                        }
                    }
                }

            }
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onFail(int errorType, Object errorMessage, Object tag) {
            // A transport failure always restores the previous count and shows the failure toast,
            // because there is no server message here.
            if (tag instanceof RequestTag) {
                RequestTag tg = (RequestTag) tag;
                String newCnt = tg.arg1;
                Object oldCnt = tg.arg2;
                Object oldListGoods = tg.tag;
                if (newCnt != null && oldListGoods != null && oldListGoods instanceof ListGoods) {
                    ListGoods goods = (ListGoods) oldListGoods;
                    if (oldCnt != null && oldCnt instanceof Double) {
                        goods.setCount((Double) oldCnt);
                        adapterGoods.notifyDataSetChanged();
                        T.toast(goods.getTitle() + " " + "添加购物车失败");
                    }
                }
            }
        }
    };

    /**
     * Opens a quantity editor. The plus and minus buttons change the field and cartGood's count
     * locally without sending anything, and only the positive button sends the count through
     * updateCartCnt.
     */
    public void openDialog(final ListGoods cartGood) {
        if (activity == null) return;
        final Dialog dialog = new Dialog(activity, R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);
        final ImageView ivAdd = (ImageView) dialog.findViewById(R.id.iv_add);
        final ImageView ivRemove = (ImageView) dialog.findViewById(R.id.iv_remove);

        final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
        // Fills the field with the current count, formatted by subZeroAndDot, and puts the cursor
        // at the end.
        ed.setText(FormatUtil.subZeroAndDot("" + cartGood.getCount()));
        ed.setSelection(ed.length());
        CashierInputFilter cashierInputFilter = new CashierInputFilter();
        // CashierInputFilter limits what can be typed, with its upper bound set to 999999.
        cashierInputFilter.MAX_VALUE = 999999;
        ed.setFilters(new InputFilter[]{cashierInputFilter});
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                // An empty field counts as the moq. The value is capped at inventory both before
                // and after adding the increment, so plus never goes beyond stock.
                double cnt = cartGood.getMoq();
                double incr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }
                if (FormatUtil.remainderZero(cnt, cartGood.getInventory()) > 0) {
                    cnt = cartGood.getInventory();
                }
                cnt = FormatUtil.countAdd(cnt, incr);
                if (FormatUtil.remainderZero(cnt, cartGood.getInventory()) > 0) {
                    cnt = cartGood.getInventory();
                }
                cartGood.setCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                ed.setSelection(ed.length());
            }
        });
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed.getText().toString();
                // An empty field counts as the moq. The value is floored at the moq before and
                // after subtracting. For example, with moq 5 and increment 1, a field of 5 drops
                // to 4 and is raised back to 5.
                double cnt = cartGood.getMoq();
                double incr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }
                if (cnt < cartGood.getMoq()) {
                    cnt = cartGood.getMoq();
                }
                cnt = FormatUtil.countSubtract(cnt, incr);
                if (cnt < cartGood.getMoq()) {
                    cnt = cartGood.getMoq();
                }

                cartGood.setCount(cnt);
                ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                ed.setSelection(ed.length());
            }
        });
        // Cancel hides the keyboard and closes the dialog without sending. Counts changed by plus
        // or minus stay on cartGood.
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartGood.getCount();
                String s = ed.getText().toString();
                double cnt = cartGood.getMoq();
                double incr = cartGood.getIncr();
                Log.d("cnt", "s:" + s);
                // Checks in order: under 0.01 or under the moq, then over inventory, then off the
                // increment grid. The first three cases snap the field with countFormat and keep
                // the dialog open. Only a value that passes all three is sent.
                if (s.length() > 0) {
                    cnt = Double.valueOf(s);
                }
                if (cnt < 0.01 || cnt < cartGood.getMoq()) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot("" + cartGood.getMoq()));
                    cnt = FormatUtil.countFormat(cnt, incr, cartGood.getMoq());
                    ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                    ed.setSelection(ed.getText().length());
                } else {
                    if (cnt > cartGood.getInventory()) {
                        T.toast("超过库存");
                        cnt = FormatUtil.countFormat(cartGood.getInventory(), incr, cartGood.getMoq());
                        ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                        ed.setSelection(ed.getText().length());
                    } else {
                        // An increment under 0.01 is replaced by the moq as the step. For example,
                        // with increment 0 and moq 2, valid amounts are checked against steps of
                        // 2.
                        if (incr < 0.01) {
                            incr = cartGood.getMoq();
                        }
                        if (FormatUtil.isRemainder(cnt, incr, cartGood.getMoq())) {
                            cnt = FormatUtil.countFormat(cnt, incr, cartGood.getMoq());
                            Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot("" + cnt));
                            ed.setText(FormatUtil.subZeroAndDot("" + cnt));
                            ed.setSelection(ed.getText().length());
                        } else {
                            updateCartCnt(cnt, cartGood);
                            adapterGoods.notifyDataSetChanged();
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                            }
                            dialog.dismiss();
                        }
                    }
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
     * Cart icon and root layout are only taken from a HomeActivity host. Under any other host they
     * stay null, and addAnim needs both.
     */
    private void initCartView() {
        AppActivity activity1 = activity;
        if (activity1 instanceof HomeActivity) {
            shoppingCartView = ((HomeActivity) activity1).getCartView();
            mainLayout = ((HomeActivity) activity1).getMainView();
        }
    }

    /**
     * Flies a small dot from the tapped view to the cart icon along a curve, then pulses the cart
     * icon. It needs initCartView to have found both views.
     */
    public void addAnim(View img) {
        int[] addLocation = new int[2];
        int[] endLocation = new int[2];

        img.getLocationInWindow(addLocation);
        shoppingCartView.getLocationInWindow(endLocation);
        final PointF startP = new PointF();
        PointF endP = new PointF();
        PointF controlP = new PointF();
        startP.x = addLocation[0];
        startP.y = addLocation[1];
        // The target is the cart icon shifted right by 10dp and up by the bottom navigation icon
        // height. The control point takes the target's x and the start's y, which bends the path
        // sideways first and then down.
        endP.x = endLocation[0] + LocalDisplay.dp2px(10);
        endP.y = endLocation[1] - activity.getResources().getDimensionPixelSize(R.dimen.bottom_nav_ic_height);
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
        final FakeAddImageView fakeAddImageView = new FakeAddImageView(activity);
        // The dot is added to the root layout for the flight and removed when the flight ends, so
        // each call adds one short-lived view.
        mainLayout.addView(fakeAddImageView);
        fakeAddImageView.setImageResource(R.drawable.cart_bezier);
        fakeAddImageView.getLayoutParams().width = LocalDisplay.dp2px(10);
        fakeAddImageView.getLayoutParams().height = LocalDisplay.dp2px(10);
        fakeAddImageView.setVisibility(View.VISIBLE);
        int sec = 340;

        // Animates the view's "mPointF" property with PointFTypeEvaluator built on controlP, from
        // startP to endP.
        final ObjectAnimator addAnim = ObjectAnimator.ofObject(fakeAddImageView, "mPointF", new PointFTypeEvaluator(controlP), startP, endP);
        addAnim.setInterpolator(new AccelerateInterpolator());
        addAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fakeAddImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fakeAddImageView.setVisibility(View.GONE);
                mainLayout.removeView(fakeAddImageView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator scaleX = new ObjectAnimator();
        ObjectAnimator scaleY = new ObjectAnimator();
        scaleX = ObjectAnimator.ofFloat(shoppingCartView, "scaleX", 0.6f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(shoppingCartView, "scaleY", 0.6f, 1.0f);
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet set = new AnimatorSet();
        // The cart scales from 0.6 to 1 on both axes only after the flight has finished.
        set.play(scaleX).with(scaleY).after(addAnim);

        // AnimatorSet.setDuration applies 340 ms to every child, so the flight and the pulse take
        // 340 ms each, about 680 ms in all.
        set.setDuration(sec);
        set.start();


    }

}
