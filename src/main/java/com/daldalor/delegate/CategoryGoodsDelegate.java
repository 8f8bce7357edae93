/*
 * Drives a market goods screen that pairs a category list with a paged product list, and keeps
 * cart quantities on both in step with the server. A category picked through updateList, a row tap
 * or the footer's next action is written into the one shared GoodsParameters; refresh and
 * onLoadMore then send a paged product-list request, and its listener fills listGoods, updates
 * tagPager and the footer, and asks for cart counts. The cart-count reply is stored in
 * carCntResponse, and updateCnt copies it onto every category and onto each goods row that
 * CartHelper does not mark as having a cart request in flight. Quantity changes from the row
 * buttons, the quantity dialog or the first add all go through reqCartCnt and then updateCartCnt.
 * The filter and the choice toggle both reset paging to page zero.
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
import com.daldalor.adapter.DeliveryStoreListCompareAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.PointerInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.keyboard.KeyboardUtil;
import com.daldalor.api.widget.list.LoadMoreListView;
import com.daldalor.api.widget.list.LoadMoreListViewFooter;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.ListGoods;
import com.daldalor.bean.ProductCategory;
import com.daldalor.bean.ProductCategoryNames;
import com.daldalor.bean.ResultBean;
import com.daldalor.fragment.MarketGoodsFragment;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.FakeAddImageView;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.PointFTypeEvaluator;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.dialog.OfferNumberDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 市场分类商品
 */
public class CategoryGoodsDelegate implements LoadMoreListView.IXListViewListener,
        DataManager.OnCartCountChangeListener, View.OnClickListener, OfferNumberDialog.OnCommitListener, LoadMoreListViewFooter.OnNextClickListener {
    /**
     * Host activity; product and cart requests, progress dialogs and every intent go through it.
     */
    BaseActivity activity;
    /**
     * Root view of the screen; findViewById looks up children only inside it.
     */
    View v;
    MarketGoodsFragment fragment;
    MultiStateView msView;

    private PtrMdFrameLayout ptrFrameLayout;
    LoadMoreListView lvProduct;
    ListView lvCategory;
    private DeliveryStoreListCompareAdapter adapterGoods;
    /**
     * The same list instance is handed to adapterGoods, so rows change by clearing or adding here
     * and then calling notifyDataSetChanged; adapter positions index straight into it.
     */
    private List<ListGoods> listGoods = new ArrayList<>();

    CategoryGoodsAdapter listAdapter;
    /**
     * Categories shown by listAdapter; updateList replaces the contents in place so the adapter
     * keeps its reference.
     */
    private List<ProductCategory> list = new ArrayList<ProductCategory>();

    /**
     * Paging state copied from the last product response; onLoadMore reads its page number and
     * updateViewStatus reads its last-page flag.
     */
    TagPager tagPager= new TagPager();
    /**
     * Page size written into parameters by both refresh and onLoadMore.
     */
    int PAGE_SIZE = 15;

    /**
     * Single request body that category changes, filter, choice and paging all mutate; request
     * sends whatever state it holds at that moment.
     */
    GoodsParameters parameters = new GoodsParameters();

    TextView tvFilter,tvChoice;
    ImageView ivFilter;
    View vFilter;
    CategoryGoodsFilterDelegate dcFilterDelegate;

    /**
     * Filter positions passed to the filter delegate; updateList fills it with a 1-based index
     * into the current category's item list, and it is null when no filter is chosen.
     */
    Set<Integer> currentSet;
    /**
     * Index in list of the category whose items the filter panel offers.
     */
    int currentPosition = 0;
    /**
     * Name ids chosen in the filter; a non-empty list turns the filter label to its active color.
     */
    List<String> names;
    List<String> marketIds;
    String categoryId;
    String topCategoryId;
    String currentGoodsId;
    View vAcceptOrder;

    /**
     * Handles the silent cart-count request that is sent after each product page arrives.
     */
    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String json) {
            return new Gson().fromJson(json,CarCntResponse.class);
        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onFail(int code, Object data, Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> entity, Object tag) {
            // Only turns the cart badge on; hiding it is left to the add-to-cart response.
            if(entity.getResponseElement().getShoppingCarCnt()>0){
                UnreadMsgUtils.show(msgCart, 0,true, true);
            }

            // The snapshot is stored and initialised before updateCnt, which returns at once while
            // it is null.
            carCntResponse = entity.getResponseElement();
            if(carCntResponse!=null){
                carCntResponse.init();
            }
            updateCnt();
        }

        @Override
        public void onResponseError(int errCode, Object errMsg, Object tag) {

        }
    };
    /**
     * Pull-to-refresh is allowed only when the product list is scrolled to the top and already has
     * rows; an empty screen reloads through the error view's click instead.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View footer) {
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, lvProduct, footer)&&listGoods.size()>0;
        }
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            // Passing true keeps the current rows on screen until page zero comes back and marks
            // the request so no full-screen loading view appears.
            refresh(true);
        }
    };

    /**
     * Handles product-list pages for both refresh and load-more, told apart by the RequestTag
     * built in request.
     */
    private OnRequestListener onRequestListener = new OnRequestListener<ContentEntity<ListGoods>>() {

        @Override
        public ContentEntity<ListGoods> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<ContentEntity<ListGoods>>() {
            }.getType());
        }

        @Override
        public void onFail(int code, Object data, Object tag) {
            // The error view replaces the screen only when nothing is shown; rows already loaded
            // stay visible on a failed load-more.
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        }

        @Override
        public void onStart(Object tag) {
            if (tag instanceof RequestTag) {
                RequestTag reqtag = (RequestTag) tag;
                // arg1 "1" marks a pull refresh or a load-more, which keep their own progress UI;
                // only a full reload with no rows shows the loading view.
                if (!"1".equals(reqtag.arg1)) {
                    if (listGoods.size() == 0) {
                        msView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<ListGoods>> entity, Object tag) {
            ContentEntity<ListGoods> pager = entity.getResponseElement();
            RequestTag reqTag = (RequestTag) tag;
            if (pager != null) {
                msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                List<ListGoods> share = pager.getContent();
                // action holds the page number that was asked for, so page 0 replaces the rows and
                // any later page appends; for example, a load-more after page 2 asks for page 3
                // and its rows are added at the end.
                if (reqTag.action == 0) {//refresh
                    listGoods.clear();
                }
                if (share != null) {
                    listGoods.addAll(share);
                }
                final BaseActivity baseActivity = (BaseActivity) CategoryGoodsDelegate.this.activity;
                // The offer control is shown only for a logged-in user, judged by a non-null
                // access token.
                if (baseActivity.getUser_2().getAccess_token() == null) {
                    adapterGoods.showOfferThree = false;
                } else {
                    adapterGoods.showOfferThree = true;
                }

                // Asking for cart counts after every page lets updateCnt set quantities on the
                // rows just added.
                requestCount();
                if(share!=null&&share.size()>0){
                    // The store's accept-orders state is taken from the first row of the page.
                    ListGoods cartGoods = share.get(0);
                    updateStoreAcceptOrders(cartGoods.isAcceptOrders());
                }
                // Paging fields are copied from the response so the next onLoadMore continues from
                // the page number the server reports.
                tagPager.setLast(pager.getLast());
                Log.d("tagPager","tagPager:"+tagPager);
                tagPager.setNumber(pager.getNumber());
                tagPager.setSize(pager.getSize());
                tagPager.setTotalElements(pager.getTotalElements());

                // A page shorter than 15 rows, for example 9, means nothing further can be loaded,
                // so the footer is told there is no more.
                if (share != null&&share.size() < 15) {
                    lvProduct.noMore();
                }
            }
            // Runs even when the response body is null, so the pull header and the footer always
            // leave their loading state.
            updateViewStatus(reqTag);
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        }

        @Override
        public void onResponseError(int errCode, Object errMsg, Object tag) {
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        }
    };
    /**
     * Latest cart-count snapshot; null until the first count response, and patched in place after
     * each successful cart add.
     */
    CarCntResponse carCntResponse;
    /**
     * Tracks which goods have a cart request in flight, keyed by the goods' unique key.
     */
    CartHelper cartHelper = new CartHelper();
    /**
     * Category index moved forward by onNextClick; a category tap also sets it so "next" continues
     * from the tapped row.
     */
    public int category2Pos = 0;
    /**
     * Set by the first footer "next" click; from then on updateCategory2 also highlights and
     * scrolls to the new category.
     */
    private boolean isNext = false;

    /**
     * Views are bound before the filter delegate is built, because the filter's dismiss and filter
     * callbacks touch ivFilter and the product list.
     */
    public CategoryGoodsDelegate(BaseActivity activity, MarketGoodsFragment fragment, View v) {
        this.activity = activity;
        this.fragment = fragment;
        this.v = v;
        initView();
        initCartView();

        dcFilterDelegate = new CategoryGoodsFilterDelegate(activity);
        dcFilterDelegate.setOnDismissListener(new BaseDialogView.OnDismissListener() {
            @Override
            public void onDismiss(Object params) {
                ivFilter.setImageResource(R.mipmap.down_arrow);
            }
        });
        // Called once here so the filter panel starts hidden and isShow reports it closed.
        dcFilterDelegate.dismiss();
        dcFilterDelegate.setOnFilter(new CategoryGoodsFilterDelegate.OnFilter() {
            @Override
            public void onFilter(Set<Integer> currentSet, List<String> list) {
                // A filter choice stores the selected positions and name ids, puts the ids into
                // the request, recolors the label and reloads page zero with the rows cleared.
                CategoryGoodsDelegate.this.currentSet=currentSet;
                names = list;

                parameters.setNameIds(names);
                updateFilterStatus();
                refresh(false);
            }
        });
    }

    /**
     * Scoped to the root view, so ids that live elsewhere in the activity are looked up through
     * activity.findViewById instead.
     */
    public View findViewById(int id) {
        return v.findViewById(id);
    }

    /**
     * Replaces the categories, selects the one whose id equals selectItemId (or the first when
     * none matches), restores the filter selection from currentStr and reloads page zero. A null
     * list stores only the top category and market ids; an empty list changes nothing else.
     */
    public void updateList(String topCategoryId,List<ProductCategory> list, String selectItemId, List<String> currentStr, List<String> marketIds) {
        this.topCategoryId = topCategoryId;
        this.marketIds = marketIds;
        if (list != null) {
            this.currentPosition = 0;
            this.list.clear();
            this.list.addAll(list);
            listAdapter.notifyDataSetChanged();
            int size = list.size();
            if (size > 0) {
                ProductCategory lastCategory = null;
                // lastCategory starts as the first entry, and each id match overrides it, so with
                // duplicate ids the last match wins; every match first clears the select flag on
                // all entries.
                for (int j = 0; j < size; j++) {
                    ProductCategory category1 = list.get(j);
                    String categoryId = category1.getId();
                    if(j==0){
                        lastCategory = category1;
                    }
                    if (categoryId != null&&!"".equals(categoryId)&&categoryId.equals(selectItemId)) {
                        Iterator<ProductCategory> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ProductCategory category2 = iterator.next();
                            category2.setSelect(false);
                        }
                        category1.setSelect(true);
                        currentPosition = j;
                        lvCategory.smoothScrollToPosition(currentPosition);
                        lastCategory = category1;
                    }
                }
                // The loop's categoryId is a local, so here the name refers to the field that
                // later requests use.
                categoryId = lastCategory.getId();
                names = currentStr;
                currentSet = null;
                List<ProductCategoryNames> item =lastCategory.getItem();
                // Only the first name id is mapped back to a filter position, as its index plus
                // one; for example, if it matches the item at index 2, currentSet becomes {3}.
                if(item!=null&&names!=null&&names.size()>0){
                    String nameId = names.get(0);
                    for(int i=0;i<item.size();i++){
                        ProductCategoryNames firstName = item.get(i);
                        String id = firstName.getId();
                        if (id != null&&!"".equals(id)&&id.equals(nameId)) {
                            currentSet = new HashSet<>();
                            currentSet.add(i+1);
                        }
                    }
                }
                // The choice toggle is reset on every new category list.
                parameters.setSelected(null);
                updateFilterStatus();
                updateChoiceStatus();

                // loadGoods only writes the request fields; refresh(false) is what clears the rows
                // and sends page zero.
                loadGoods(topCategoryId,categoryId,lastCategory.getType(),currentStr,this.marketIds);
                refresh(false);
            }
        }

    }

    /**
     * Writes category, top category, name ids, type and markets into parameters without sending
     * anything. An empty market list is stored as null, and a null list stays null.
     */
    private void loadGoods(String topCategoryId,String categoryId,String type,List<String> currentStr, List<String> marketIds) {
        parameters.setCategoryId(categoryId);
        parameters.setTopCategoryId(topCategoryId);
        parameters.setNameIds(currentStr);
        parameters.setCategoryType(type);
        if (marketIds != null && marketIds.size() == 0) {
            parameters.setMarketIds(null);
        } else {
            parameters.setMarketIds(marketIds);
        }
    }

    /**
     * Binds every view and listener of the screen; the constructor calls it before anything that
     * reads these fields.
     */
    public void initView() {
        initHeadView();
        tvChoice = (TextView) findViewById(R.id.tv_choice);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        vFilter=findViewById(R.id.ll_filter);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        tvChoice.setOnClickListener(this);
        vFilter.setOnClickListener(this);

        msgCart = (MsgView) findViewById(R.id.msg);
        img_cart= (ImageView) findViewById(R.id.img_cart);
        img_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an access token the cart icon opens login; otherwise HomeActivity is
                // opened with a "from" extra naming this screen.
                if (ApplicationHelper.getInstance().getUser().getAccess_token() == null) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("from", "marketGoodsFragment");
                    activity.startActivity(intent);
                }
            }
        });
        msView = (MultiStateView) findViewById(R.id.ms_view);
        // Registers the loading, empty and error layouts under the keys 3, 2 and 1 and starts in
        // the content state.
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.empty_goods, 2);
        msView.setViewForState(R.layout.error_view, 1);
        msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        // Tapping the error view reloads page zero from scratch.
        msView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(false);
            }
        });

        lvCategory = (ListView) findViewById(R.id.listview);
        lvProduct = (LoadMoreListView) findViewById(R.id.lv);
        // The footer's "next" button moves the screen on to the following category through
        // onNextClick.
        lvProduct.mFooterView.setOnNextClickListener(this);
        vAcceptOrder = findViewById(R.id.tv_store_rest);
        if (listAdapter == null) {
            listAdapter = new CategoryGoodsAdapter(activity, list);
            lvCategory.setAdapter(listAdapter);
        }
        // A category tap records the index for the footer's "next" action and switches to that
        // category.
        listAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                category2Pos = position;
                updateCategory2(position);
            }
        });

        // The goods adapter shares listGoods and shows the market name on each row.
        adapterGoods = new DeliveryStoreListCompareAdapter(activity, listGoods, false);
        adapterGoods.setShowMarketName(true);

        lvProduct.noView();
        lvProduct.setAdapter(adapterGoods);
        lvProduct.setXListViewListener(this);
        // For a store that accepts orders, the first add sets the quantity straight to the item's
        // minimum order quantity; otherwise only a toast is shown.
        adapterGoods.setOnAddClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListGoods item = listGoods.get(position);
                if (item != null && item.isAcceptOrders()) {
                    double moq = item.getMoq();
                    reqCartCnt(moq, item);
                } else {
                    T.toast("暂不接单");
                }
            }
        });
        // Row events: 1 opens the quantity dialog, 2 and 3 step the quantity up and down, 5 opens
        // the goods detail, 7 opens the offer keyboard; any other code is ignored.
        adapterGoods.setOnCartAddListener(new DeliveryStoreListCompareAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int event, int position, ListGoods item, View img_plus) {
                if (event == 1) {
                    openDialog(item);
                } else if (event == 2) {
                    addCartCnt(item, true, img_plus);
                } else if (event == 3) {
                    addCartCnt(item, false, img_plus);
                } else if (event == 5) {
                    String id = item.getId();
                    Intent intent = new Intent(activity, DetailGoodsActivity.class);
                    intent.putExtra("id", "" + id);
                    intent.putExtra("storeId", item.getStoreId());
                    intent.putExtra("promotionItemId", item.getPromotionItemId());
                    activity.startActivity(intent);
                } else if (event == 7) {
                    openOfferDialog(item);
                }
            }
        });
    }

    /**
     * These keyboard views are looked up in the activity, not in the root view, each time
     * openOfferDialog runs.
     */
    View ivOfferClear;
    private View llKeyboard, llKeyboardBg;
    EditText etInput;

    /**
     * Syncs the overlay with keyboardUtil: hidden keyboard hides the panel, its dim background and
     * the input; a shown keyboard shows them with a cleared input. Needs openOfferDialog to have
     * run, since it creates keyboardUtil and binds these views.
     */
    protected void updateKeyboard() {
        if (!keyboardUtil.isKeyboardShowing()) {
            llKeyboard.setVisibility(View.GONE);
            llKeyboardBg.setVisibility(View.GONE);
            etInput.setVisibility(View.GONE);
        } else {
            llKeyboard.setVisibility(View.VISIBLE);
            llKeyboardBg.setVisibility(View.VISIBLE);
            llKeyboardBg.setBackgroundColor(0x60000000);
            etInput.setText("");
            etInput.setVisibility(View.VISIBLE);
        }
    }

    KeyboardUtil keyboardUtil;

    /**
     * Binds the offer input to a new custom keyboard, caps the typed value at 99999.99 through the
     * input filter, wires clear, background-tap, cancel and OK handlers, then syncs the overlay
     * with the keyboard's state.
     */
    public void openOfferDialog(final ListGoods carGoods) {
        ivOfferClear = activity.findViewById(R.id.iv_offer_clear);
        llKeyboard = activity.findViewById(R.id.ll_keyboard);
        llKeyboardBg = activity.findViewById(R.id.v_keyboard_bg);
        etInput = (EditText) activity.findViewById(R.id.et_input);
        PointerInputFilter pointerInputFilter = new PointerInputFilter();
        pointerInputFilter.MAX_VALUE = 99999.99;
        etInput.setFilters(new InputFilter[]{pointerInputFilter});
        ivOfferClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput.setText("");
            }
        });
        // Tapping the dimmed background hides the keyboard and then the overlay.
        llKeyboardBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardUtil.hideKeyboard();
                updateKeyboard();
            }
        });

        // A new KeyboardUtil is made on every call, replacing the one from any earlier offer.
        keyboardUtil = new KeyboardUtil(activity);
        keyboardUtil.attachTo(etInput);
        keyboardUtil.setOnCancelClick(new KeyboardUtil.onCancelClick() {
            @Override
            public void onCancellClick() {
                updateKeyboard();
            }
        });
        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                updateKeyboard();
                try {
                    // Empty or non-numeric text makes Double.valueOf throw, which reopens the
                    // keyboard with a toast; a value of 0 is dropped silently. The value reaches
                    // onCommit as a double's text, so an input of 12 is sent as "12.0".
                    double text = Double.valueOf(etInput.getText().toString());
                    if (text == 0) {
                        return;
                    }
                    CategoryGoodsDelegate.this.onCommit("" + text, carGoods);
                } catch (Exception e) {
                    e.printStackTrace();
                    T.toast("请检查输入");
                    keyboardUtil.showKeyboard();
                    updateKeyboard();
                }
            }
        });
        updateKeyboard();
    }

    /**
     * Drops the filter names and positions and the choice toggle, then recolors both labels; it
     * does not reload.
     */
    public void clearFilterStatus() {
            //搜索条件
            this.names = null;
            this.currentSet = null;
            parameters.setSelected(null);
            updateFilterStatus();
            updateChoiceStatus();
    }

    /**
     * Steps the row quantity by the item's increment in the direction given, corrects it against
     * the minimum order quantity and stock through FormatUtil, then sends it with reqCartCnt.
     */
    public void addCartCnt(ListGoods item, boolean add, View imageView) {
        double moq = item.getMoq();
        double incr = item.getIncr();
        double count = item.getCount();
        if (add) {
            count = FormatUtil.countAdd(count, incr);
        } else {
            count = FormatUtil.countAdd(count, -incr);
        }

        if (add) {
            // The flying-dot animation runs only for increases and starts before the request is
            // sent.
            addAnim(imageView);
        }
        // When FormatUtil.remainderZero compares the increased count below moq as negative, the
        // quantity jumps to moq.
        if (add && FormatUtil.remainderZero(count, item.getMoq()) < 0) {
            count = moq;
        }
        if (!add) {
            // A decrease keeps its count only if it still compares positive against 0 and not
            // negative against moq; otherwise the quantity is sent as 0 and the method returns.
            if (FormatUtil.remainderZero(count, 0) > 0&&FormatUtil.remainderZero(count, moq) >= 0) {

            } else {
                reqCartCnt(0, item);
                return;
            }
        }
        // The final count is passed through FormatUtil.countFormat together with increment, moq
        // and inventory before it is sent.
        count = FormatUtil.countFormat(count, incr, moq, item.getInventoryAmount());

        reqCartCnt(count, item);
    }
    /**
     * Hooks the pull-to-refresh frame to ptrHandler.
     */
    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_category_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }



    @Override
    public void onClick(View v) {
        // Routes clicks by view id: the cart ids open the cart, tv_choice toggles the
        // selected-only filter, ll_filter opens or closes the filter panel; each of the last two
        // also logs an analytics event.
        int i = v.getId();
        if (i == R.id.iv_cart || i == R.id.tv_total) {
            cart();

        } else if (i == R.id.tv_choice) {
            MobclickAgent.onEvent(activity,"Click_Selected_BulkStore");
            choice();

        } else if (i == R.id.ll_filter) {
            MobclickAgent.onEvent(activity,"Click_Filter_BulkStore");
            openFilter();

        }
    }

    /**
     * Toggles between true and null, never false, so an inactive choice sends no value; the filter
     * panel is closed and page zero reloads with the rows cleared.
     */
    private void choice() {
        this.dcFilterDelegate.dismiss();
        Boolean selected = parameters.getSelected();
        if(selected==null||!selected){
            parameters.setSelected(true);
        }else{
            parameters.setSelected(null);
        }
        updateChoiceStatus();
        refresh(false);
    }

    /**
     * 更新筛选状态
     */
    public void updateFilterStatus() {
        // The filter label takes its active color only when at least one name id is chosen.
        if(names!=null&&names.size()>0){
            tvFilter.setTextColor(Color.parseColor("#009983"));
        }else{
            tvFilter.setTextColor(Color.parseColor("#858585"));
        }
    }
    /**
     * 更新精选状态
     */
    public void updateChoiceStatus() {
        // Only an explicit true counts as active; null leaves the label in the inactive color.
        Boolean selected = parameters.getSelected();
        if(selected!=null&&selected){
            tvChoice.setTextColor(Color.parseColor("#009983"));
        }else{
            tvChoice.setTextColor(Color.parseColor("#858585"));
        }
    }

    /**
     * Toggles the filter panel and its arrow; when opening, it offers the items of the category at
     * currentPosition with currentSet preselected, and does nothing more if that index is out of
     * range.
     */
    private void openFilter() {
        if (this.dcFilterDelegate.isShow()) {
            this.dcFilterDelegate.dismiss();
            ivFilter.setImageResource(R.mipmap.down_arrow);
        } else {
            ivFilter.setImageResource(R.mipmap.up_arrow);
            if (currentPosition < list.size()) {
                ProductCategory category1 = list.get(currentPosition);
                String currentGoodsId = this.currentGoodsId;
                this.dcFilterDelegate.show(category1.getItem(),currentSet);
            }
        }
    }

    /**
     * Safe to call when the panel was never built or is already closed.
     */
    public void dismissFilter() {
        if (this.dcFilterDelegate != null && this.dcFilterDelegate.isShow()) {
            this.dcFilterDelegate.dismiss();
            ivFilter.setImageResource(R.mipmap.down_arrow);
        }
    }

    public void cart() {
        // A null or empty token leads to login with relogin set. A logged-in user goes to the cart
        // tab, index 1, of HomeActivity.
        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("relogin", true);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("home_tab_index", 1);
            activity.startActivity(intent);
        }
    }

    /**
     * Always restarts at page zero and re-enables loading more. With false the rows are cleared at
     * once and the request may show the loading view; with true the old rows stay until page zero
     * replaces them.
     */
    public void refresh(boolean ifClear) {
        if (!ifClear) {
            listGoods.clear();
            adapterGoods.notifyDataSetChanged();
        }
        lvProduct.resetNoMore();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(0);
        request(parameters, ifClear);
    }

    /**
     * Asks for the page after the one last reported; for example, tagPager at page 2 sends page 3,
     * marked so no full-screen loading view appears.
     */
    @Override
    public void onLoadMore() {
        int number  = tagPager.getNumber();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(number+1);
        request(parameters, true);
    }

    /**
     * Ends the pull header; on the last page the footer switches to the next-category state,
     * otherwise it only stops its load-more spinner.
     */
    public void updateViewStatus(RequestTag tag) {
        this.ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {
            lvProduct.nextCategory();
        } else {
            lvProduct.stopLoadMore();
        }
    }

    /**
     * Without categories no request is sent and only the pull header is closed. Otherwise
     * parameters is sent as the product-list command with its type set to "1", and the tag carries
     * the page number and the refresh flag that onStart and onResponse read.
     */
    public void request(GoodsParameters parameters, boolean ifClear) {
        if(list.size()==0){
            ptrFrameLayout.refreshComplete();
            return;
        }
        int PTYPE_MARKET_GOODS = 1;
        RequestEntityPurchase<GoodsParameters> req = new RequestEntityPurchase<>();
        req.setCmd("wr-store/product/list");
        if (parameters != null) {
            parameters.setType("" + PTYPE_MARKET_GOODS);
        }
        req.setParameters(parameters);
        RequestTag tag = new RequestTag();
        tag.tag = "wr-store/product/list";
        tag.action = parameters.getPageNumber();
        tag.type = RequestTag.TYPE_CURRENT;
        if (ifClear) {
            tag.arg1 = "1";
        } else {
            tag.arg1 = "";
        }
        activity.request(req, tag, onRequestListener);
    }

    /**
     * Silent request for cart counts of the current city and account, with wholeSalesType "1"; its
     * reply reaches onCartCntRequestListener and then updateCnt.
     */
    public void requestCount() {
        RequestEntityMap requestData = new RequestEntityMap();
        requestData.setCmd("wr-order/purchaser/cart/cnt");
        requestData.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        requestData.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        requestData.putParameter("wholeSalesType", "1");
        ApplicationHelper.getInstance().requestSilent(requestData, "wr-order/purchaser/cart/cnt", onCartCntRequestListener);
    }

    /**
     * Copies the count snapshot onto categories and rows and redraws both lists; nothing happens
     * until a snapshot exists.
     */
    public void updateCnt() {
        if (this.carCntResponse == null) {
            return;
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ProductCategory category = list.get(i);
                String categoryId = category.getId();
                if (categoryId != null) {
                    // The category with id "-2" shows the promotion count for the top category
                    // instead of a per-category count.
                    if("-2".equals(categoryId)){
                        category.setCount(this.carCntResponse.getPromotionCount(topCategoryId));
                    }else{
                        category.setCount(this.carCntResponse.getCategoryCount(categoryId));
                    }
                }
            }
        }
        if (listGoods != null) {
            for (int i = 0; i < listGoods.size(); i++) {
                ListGoods cartGoods = listGoods.get(i);
                // Rows with a cart request still in flight are skipped so the count the user just
                // set is not overwritten by an older snapshot.
                if (this.cartHelper != null && this.cartHelper.isRequesting(cartGoods.getUniqueKey())) {
                } else {
                    cartGoods.setCount(this.carCntResponse.getGoodsCount(cartGoods.getIdPlus()));
                    cartGoods.setShoppingCarId(this.carCntResponse.getShopingCarId(cartGoods.getIdPlus()));
                    if(this.carCntResponse!=null&&this.carCntResponse.getMerMsgMap()!=null){
                        // The row message is looked up by the shopping cart id set on the line
                        // above, so those two lines must keep their order.
                        cartGoods.setMsg((String) this.carCntResponse.getMerMsgMap().get(cartGoods.getShoppingCarId()));
                    }
                }
            }
        }

        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
        if (adapterGoods != null) {
            adapterGoods.notifyDataSetChanged();
        }
    }

    /**
     * Sets the new quantity on the row and redraws it at once; the server request is sent only
     * when CartHelper reports no request already running for this goods.
     */
    public void reqCartCnt(double cnt, ListGoods goods) {
        if (goods == null) return;
        if (goods != null) {
            goods.setCount(cnt);
            adapterGoods.notifyDataSetChanged();
        }
        if (cartHelper.checkIsCartRequesting(goods)) {
            //ignore
        } else {
            updateCartCnt(cnt, goods);
        }
    }

    /**
     * Passes the outcome to CartHelper; failures carry -1 because no server count exists.
     */
    public void responseCartCnt(boolean fail, ListGoods goods, double count) {
        if (fail) {
            cartHelper.responseCartFail(goods);
        } else {
            cartHelper.responseCartSuccess(goods, count);
        }
    }

    /**
     * Sends the row's current count, which reqCartCnt has just set, as the new cart quantity for
     * its spec, adding the promotion item id when present. The goods and counts ride in the
     * RequestTag, and CartHelper marks the goods as in flight before the request leaves.
     */
    public void updateCartCnt(double cnt, final ListGoods goods) {
        if (activity == null) return;
        double count = goods.getCount();
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-order/purchaser/cart/add");
        map.putParameter("specId", goods.getProductSpecPrice().getProductSpecId());
        if (goods.getPromotion() != null) {
            map.putParameter("specPromotionItemId", goods.getPromotion().getItemId());
        }
        map.putParameter("count", count);
        RequestTag requestTag = new RequestTag();
        requestTag.tag = goods;
        requestTag.arg1 = "" + cnt;
        requestTag.arg2 = count;
        requestTag.type = RequestTag.TYPE_CURRENT;
        if (cartHelper != null && goods != null) {
            cartHelper.updateRequest(goods.getUniqueKey());
        }
        activity.request(map, requestTag, new OnRequestListener<AddCarResponse>() {
            @Override
            public AddCarResponse jsonToObj(String json) {
                return new Gson().fromJson(json, AddCarResponse.class);
            }

            @Override
            public void onFail(int code, Object data, Object tag) {
                // Network failure: the goods from the tag are reported failed to CartHelper, the
                // row is redrawn and a toast names the goods.
                activity.hideProgressDialog();
                if (tag instanceof RequestTag) {
                    RequestTag requestTag = (RequestTag) tag;
                    String cnt = requestTag.arg1;
                    Object count = requestTag.arg2;
                    Object obj = requestTag.tag;
                    if (cnt != null && obj != null && obj instanceof ListGoods) {
                        ListGoods item = (ListGoods) obj;
                        if (count != null && count instanceof Double) {
                            responseCartCnt(true, item, -1);
                            adapterGoods.notifyDataSetChanged();
                            T.toast(item.getTitle() + " 添加购物车失败");
                        }
                    }
                }
            }

            @Override
            public void onResponseError(int code, Object data, Object tag) {
                activity.hideProgressDialog();
                //deal error
                int i = code / 100;
                if (i == 4) {
                    T.toast("" + data);
                }

                if (tag instanceof RequestTag) {
                    RequestTag requestTag = (RequestTag) tag;
                    String cnt = requestTag.arg1;
                    Object count = requestTag.arg2;
                    Object obj = requestTag.tag;
                    if (cnt != null && obj != null && obj instanceof ListGoods) {
                        ListGoods item = (ListGoods) obj;
                        if (count != null && count instanceof Double) {
                            responseCartCnt(true, item, -1);
                            adapterGoods.notifyDataSetChanged();
                            if (i != 4) {
                                T.toast(item.getTitle() + " 添加购物车失败");
                            }
                        }
                    }
                }
            }

            @Override
            public void onResponse(ResponseEntity<AddCarResponse> entity, Object tag) {
                activity.hideProgressDialog();
                AddCarResponse response = entity.getResponseElement();
                if (response == null) {
                    return;
                }
                // Sets the shared DataManager flag so other lists reload their data after a cart
                // change.
                DataManager.getInstance().oftenListReFresh = true;

                if (tag instanceof RequestTag) {
                    RequestTag requestTag = (RequestTag) tag;
                    String cnt = requestTag.arg1;
                    Object obj = requestTag.tag;
                    if (cnt != null && obj != null && obj instanceof ListGoods) {
                        ListGoods item = (ListGoods) obj;
                        item.setShoppingCarId(response.getShoppingCarId());
                        // The badge follows the cart total in the reply: shown above zero, hidden
                        // at zero.
                        if (response.getshoppingCarCnt() > 0) {
                            UnreadMsgUtils.show(msgCart, 0, true, true);
                        } else {
                            UnreadMsgUtils.show(msgCart, 0, false, true);
                        }
                        DataManager.getInstance().updateCartCnt();
                        // Success is reported with the product count the server returns for this
                        // goods.
                        responseCartCnt(false, item, response.getProductCnt());
                        adapterGoods.notifyDataSetChanged();
                        // With no snapshot yet only the lists are redrawn; with one, the category,
                        // top-category, promotion, goods and cart-id entries are patched from the
                        // reply and applied through updateCnt.
                        if (carCntResponse == null) {
                            adapterGoods.notifyDataSetChanged();
                            listAdapter.notifyDataSetChanged();
                        } else {
                            carCntResponse.putCategoryCount(response.getCategoryId(),response.getCategoryCnt());
                            carCntResponse.putTopCategoryCount(response.getTopCategoryId(),response.getTopCategoryCnt());
                            carCntResponse.putPromotionCount(response.getTopCategoryId(),response.getPromotionCnt());
                            carCntResponse.putGoodsCount(item.getIdPlus(), item.getCount());
                            carCntResponse.putShopingCarId(item.getIdPlus(), response.getShoppingCarId());
                            updateCnt();
                        }
                    }
                }
            }

            @Override
            public void onStart(Object tag) {
            }
        });

    }

    /**
     * Opens a quantity dialog prefilled with the row's count, input capped at 999999. Plus and
     * minus change the text and the item's count without any request; only the confirm button
     * sends to the cart, and only once the value passes validation.
     */
    public void openDialog(final ListGoods item) {
        if (activity == null) return;
        final Dialog dialog = new Dialog(activity, R.style.no_title_dialog);
        dialog.setContentView(R.layout.dialog_cart_add);
        final ImageView iv_add = (ImageView) dialog.findViewById(R.id.iv_add);
        final ImageView iv_remove = (ImageView) dialog.findViewById(R.id.iv_remove);
        final EditText ed_price = (EditText) dialog.findViewById(R.id.ed_price);
        ed_price.setText(FormatUtil.subZeroAndDot("" + item.getCount()));
        ed_price.setSelection(ed_price.length());
        CashierInputFilter cashierInputFilter = new CashierInputFilter();
        cashierInputFilter.MAX_VALUE = 999999;
        ed_price.setFilters(new InputFilter[]{cashierInputFilter});

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed_price.getText().toString();
                double moq = item.getMoq();
                double incr = item.getIncr();
                Log.d("cnt", "s:" + s);
                // Empty text starts from moq, so the first plus on an empty field gives moq plus
                // one increment.
                double count = s.length() > 0 ? Double.valueOf(s) : moq;
                count = FormatUtil.countAdd(count, incr);
                item.setCount(count);
                ed_price.setText(FormatUtil.subZeroAndDot("" + count));
                ed_price.setSelection(ed_price.length());
            }
        });
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = ed_price.getText().toString();
                double moq = item.getMoq();
                double incr = item.getIncr();
                Log.d("cnt", "s:" + s);
                double count = s.length() > 0 ? Double.valueOf(s) : moq;
                // Minus clamps to moq both before and after subtracting, so the value never goes
                // below the minimum order quantity.
                if (count < item.getMoq()) {
                    count = item.getMoq();
                }
                count = FormatUtil.countSubtract(count, incr);

                if (count < item.getMoq()) {
                    count = item.getMoq();
                }
                item.setCount(count);
                ed_price.setText(FormatUtil.subZeroAndDot("" + count));
                ed_price.setSelection(ed_price.length());
            }
        });
        dialog.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputmanger.isActive()) {
                    inputmanger.hideSoftInputFromWindow(ed_price.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double oldCnt = item.getCount();
                String s = ed_price.getText().toString();
                double moq = item.getMoq();
                double incr = item.getIncr();
                Log.d("cnt", "s:" + s);
                double count = s.length() > 0 ? Double.valueOf(s) : moq;
                // Values below 0.01 or below moq show a toast and are rewritten through
                // countFormat, and the dialog stays open.
                if (count < 0.01 || count < moq) {
                    T.toast("不能少于" + FormatUtil.subZeroAndDot("" + moq));
                    count = FormatUtil.countFormat(count, incr, moq);
                    ed_price.setText(FormatUtil.subZeroAndDot("" + count));
                    ed_price.setSelection(ed_price.getText().length());
                } else {
                    // A step below 0.01 is replaced by moq; when FormatUtil.isRemainder reports
                    // the count off that step, it is rewritten to an allowed value and the user
                    // must confirm again.
                    incr = incr < 0.01 ? moq : incr;
                    if (FormatUtil.isRemainder(count, incr, moq)) {
                        count = FormatUtil.countFormat(count, incr, moq);
                        Log.e("cnt:", "cnt:" + FormatUtil.subZeroAndDot("" + count));
                        ed_price.setText(FormatUtil.subZeroAndDot("" + count));
                        ed_price.setSelection(ed_price.getText().length());
                        return;
                    }
                    reqCartCnt(count, item);
                    adapterGoods.notifyDataSetChanged();
                    InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputmanger.isActive()) {
                        inputmanger.hideSoftInputFromWindow(ed_price.getApplicationWindowToken(), 0);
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
        // After 200 ms the timer task asks for the soft keyboard on the quantity field and cancels
        // its timer so it runs once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                //自动弹出键盘
                InputMethodManager inputManager = (InputMethodManager) ed_price.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(ed_price, 0);
                timer.cancel();
            }
        }, 200);
    }

    private void load() {
    }

    @Override
    public void onCartCountChange(int cartCount) {
    }

    private void updateCount(int cartCount) {
    }

    View shoppingCartView;
    ViewGroup mainLayout;
    /**
     * Cart and main views are taken only when the host is HomeActivity; with any other host they
     * stay null.
     */
    private void initCartView() {
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            this.shoppingCartView = homeActivity.getCartView();
            this.mainLayout = homeActivity.getMainView();
        }
    }

    private MsgView msgCart;
    private ImageView img_cart;

    public void updateStoreAcceptOrders(boolean acceptOrders) {
    }

    /**
     * Flies a small dot from the tapped button toward the cart icon, then pulses the icon from 0.8
     * to full scale. Start and end points are window coordinates shifted by fixed dp offsets and
     * the status bar height; the control point takes the end's x and the start's y.
     */
    private void addAnim(View startView) {
        int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
        startView.getLocationInWindow(startLocation);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
        int[] cartLocation = new int[2];
        img_cart.getLocationInWindow(cartLocation);
        PointF startF = new PointF();// 开始点的位置
        PointF endF = new PointF();// 结束点的位置
        PointF controllF = new PointF();// 控制点的位置

        startF.x = startLocation[0] + LocalDisplay.dp2px(10);
        startF.y = startLocation[1] - LocalDisplay.dp2px(24) - LocalDisplay.getStatusBarHeight(fragment.getAppActivity()) - LocalDisplay.dp2px(10);
        endF.x = cartLocation[0] + LocalDisplay.dp2px(20);
        endF.y = cartLocation[1] - LocalDisplay.dp2px(25) - LocalDisplay.getStatusBarHeight(fragment.getAppActivity());
        controllF.x = endF.x;
        controllF.y = startF.y;

        final FakeAddImageView aim = new FakeAddImageView(activity);
        // The dot is added to the fragment's state view and removed again when its animation ends.
        fragment.multiStateView.addView(aim);
        aim.setImageResource(R.drawable.cart_bezier);
        aim.getLayoutParams().width = LocalDisplay.dp2px(10);
        aim.getLayoutParams().height = LocalDisplay.dp2px(10);
        aim.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(aim, "mPointF", new PointFTypeEvaluator(controllF), startF, endF);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                aim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                aim.setVisibility(View.GONE);
                fragment.multiStateView.removeView(aim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        ObjectAnimator animator1 = new ObjectAnimator();
        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(img_cart, "scaleX", 0.8f, 1.0f);
        ObjectAnimator animator2 = new ObjectAnimator();
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(img_cart, "scaleY", 0.8f, 1.0f);
        mAnimatorX.setInterpolator(new AccelerateInterpolator());
        mAnimatorY.setInterpolator(new AccelerateInterpolator());
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // The icon's X and Y scaling play together only after the flight finishes; the set's 700
        // ms duration applies to each of the three animators.
        mAnimatorSet.play(mAnimatorX).with(mAnimatorY).after(objectAnimator);
        mAnimatorSet.setDuration(700);
        mAnimatorSet.start();
    }

    /**
     * Offer quantities from the offer dialog and from the keyboard's OK button both end up in
     * requestOffer.
     */
    @Override
    public void onCommit(String cnt, final ListGoods item) {
        requestOffer(cnt, item);
    }

    /**
     * Sends an offer for the item's id with the given quantity, showing a progress dialog until
     * any outcome. On success the item's offer flag is cleared, the shared refresh flag is set and
     * the row is redrawn.
     */
    public void requestOffer(String cnt, final ListGoods item) {
        if (activity == null) return;
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/product/offer/addProductOffer");
        map.putParameter("productSpecId", item.getId());
        map.putParameter("quantity", cnt);
        activity.request(map, "wr-store/product/offer/addProductOffer", new OnRequestListener<ResultBean>() {

            @Override
            public ResultBean jsonToObj(String json) {
                return new Gson().fromJson(json, ResultBean.class);
            }

            @Override
            public void onStart(Object tag) {
                activity.showProgressDialog();
            }

            @Override
            public void onFail(int code, Object data, Object tag) {
                activity.hideProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<ResultBean> entity, Object tag) {
                activity.hideProgressDialog();
                ResultBean resultBean = entity.getResponseElement();
                if (resultBean.isSuccess()) {
                    T.toast("问价已发送");
                    DataManager.getInstance().oftenListReFresh = true;
                    item.setOfferProduct(false);
                    adapterGoods.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseError(int errCode, Object errMsg, Object tag) {
                activity.hideProgressDialog();
            }
        });
    }
    /**
     * Switches to the category at pos, ignoring an index past the end such as a "next" beyond the
     * last category. It closes the filter, loads the category with no name ids, clears filter and
     * choice state and reloads page zero; highlighting and scrolling happen only once "next" has
     * been used.
     */
    private void updateCategory2(int pos) {
        if(pos>=list.size()){
            return;
        }
        ProductCategory category = list.get(pos);
        currentPosition = pos;
        this.dcFilterDelegate.dismiss();
        if (category != null) {
            categoryId = category.getId();
            parameters.setSelected(null);
            loadGoods(topCategoryId, categoryId, category.getType(),null, marketIds);
            clearFilterStatus();
            refresh(false);
        }
        if(isNext){
            if (listAdapter != null) {
                listAdapter.updateView(pos);
            }

            lvCategory.smoothScrollToPosition(pos);
        }
    }

    /**
     * Moves to the category after the last one tapped or reached, through updateCategory2, which
     * ignores it once the end is passed.
     */
    @Override
    public void onNextClick() {
        isNext = true;
        category2Pos++;
        updateCategory2(category2Pos);
    }
}
