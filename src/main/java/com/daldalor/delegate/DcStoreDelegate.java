/*
 * Drives a store's goods screen: a category tree beside a paged goods list, with pull-to-refresh,
 * load-more, a name-filter popup, a "selected" toggle and cart quantity controls. Choosing a
 * category, either through load() after a store update or by a click in the tree, fills the shared
 * GoodsParameters and calls refresh(). That goes through request() to product/list, whose listener
 * fills listGoods, records paging in tagPager and then asks for cart counts, which updateCnt()
 * spreads over categories and goods. Filter names are fetched per category key and cached in
 * mapNames for the popup. Cart changes are written to the item first and then sent by
 * updateCartCnt(), with CartHelper marking in-flight items so count refreshes leave them alone.
 */
package com.daldalor.delegate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.adapter.DeliveryStoreCategoryAdapter;
import com.daldalor.adapter.DeliveryStoreListAdapter;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CarCntResponse;
import com.daldalor.bean.Category;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.ListGoods;
import com.daldalor.bean.ProductCategory;
import com.daldalor.bean.StoreDetail;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.CartHelper;
import com.daldalor.global.DataManager;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.dialog.BaseDialogView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Deprecated
public class DcStoreDelegate implements  LoadMoreListView.IXListViewListener, DataManager.OnCartCountChangeListener, View.OnClickListener {
    private PtrMdFrameLayout ptrFrameLayout;
    /**
     * Same list instance is handed to DeliveryStoreListAdapter, so it is only changed in place
     * with clear or addAll, followed by notifyDataSetChanged.
     */
    private List<ListGoods> listGoods = new ArrayList<>();
    View vAcceptOrder;
    private DeliveryStoreListAdapter adapterGoods;
    ExpandableListView lvCategory;
    LoadMoreListView lvProduct;
    BaseActivity activity;
    StoreDetail storeDetail;
    /**
     * Top categories shown in the tree, shared with DeliveryStoreCategoryAdapter in the same way
     * as listGoods; request() sends nothing while it is empty.
     */
    private List<Category> list = new ArrayList<>();
    DeliveryStoreCategoryAdapter dcAdapter;
    CarCntResponse carCntResponse;
    MultiStateView msView;
    /**
     * Paging state of the latest product/list response; onLoadMore asks for its number plus one
     * and updateViewStatus reads isLast from it.
     */
    TagPager tagPager = new TagPager();//翻页

    TextView tvFilter;
    TextView tvChoice;
    View vFilter;
    ImageView ivFilter;

    /**
     * Page size sent with every list request, both by refresh and by onLoadMore.
     */
    int PAGE_SIZE = 15;
    /**
     * One parameter object reused for every list request; store, category, name filter, selected
     * flag and page fields are overwritten in place, so any field not reset keeps its previous
     * value.
     */
    GoodsParameters parameters = new GoodsParameters();
    DcFilterDelegate dcFilterDelegate;
    /**
     * Key of the current category in the form topCategoryId|categoryId|categoryType, the same form
     * used by mapNames and the getNames request tag. For example top 7, child 12 and type A give
     * 7|12|A.
     */
    String currentGoodsId;
    /**
     * Selection last reported by the filter popup; it is passed back when the popup reopens and
     * cleared when the category changes.
     */
    Set<Integer> currentSet;
    List<String> names;

    /**
     * initView() runs first so the views exist; the filter delegate is built afterwards and hidden
     * at once. Click handlers set up in initView read dcFilterDelegate only when a click happens,
     * after construction has finished.
     */
    public DcStoreDelegate(BaseActivity activity, StoreDetail storeDetail) {
        this.activity = activity;
        this.storeDetail = storeDetail;
        initView();
        dcFilterDelegate = new DcFilterDelegate(activity,storeDetail);
        dcFilterDelegate.dismiss();
        // However the popup closes, the filter arrow is turned back down; openFilter turns it up.
        dcFilterDelegate.setOnDismissListener(new BaseDialogView.OnDismissListener() {
            @Override
            public void onDismiss(Object obj) {
                ivFilter.setImageResource(R.mipmap.down_arrow);
            }
        });
        // Applying a filter stores the names and set, puts the names into the request, recolours
        // the filter label and reloads from page 0 with the list emptied.
        dcFilterDelegate.setOnFilter(new DcFilterDelegate.OnFilter() {
            @Override
            public void onFilter(Set<Integer> set, List<String> names1) {
                currentSet = set;
                names =names1;
                parameters.setNameIds(names);
                updateFilterStatus();
                refresh(false);
            }
        });
    }

    public StoreDetail getStoreDetail() {
        return storeDetail;
    }

    public void setStoreDetail(StoreDetail storeDetail) {
        this.storeDetail = storeDetail;
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    /**
     * Order matters: the banner and tree are refreshed from the new detail first, then load()
     * rebuilds the tree, selects the first category and starts the first goods request.
     */
    public void updateStore(StoreDetail storeDetail) {
        setStoreDetail(storeDetail);
        updateStoreStatus(storeDetail);
        updateStoreGoodCategory(storeDetail.getTopCategories());
        load();
    }

    /**
     * The closed-store banner shows only for a non-null store that does not accept orders; a null
     * store hides it.
     */
    public void updateStoreStatus(StoreDetail storeDetail) {
        if (storeDetail != null && !storeDetail.isAcceptOrders()) {
            vAcceptOrder.setVisibility(View.VISIBLE);
        } else {
            vAcceptOrder.setVisibility(View.GONE);
        }

    }

    /**
     * Copies into the existing list instead of replacing it, because the adapter holds that
     * instance. A null argument leaves the tree unchanged.
     */
    public void updateStoreGoodCategory(List<Category> list) {
        Log.e("list", "" + list);
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            dcAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds and wires all views and adapters; must run before anything that touches msView, the
     * two lists or their adapters.
     */
    public void initView() {
        initHeadView();
        tvChoice = (TextView) findViewById(R.id.tv_choice);
        tvFilter = (TextView) findViewById(R.id.tv_filter);
        vFilter = findViewById(R.id.ll_filter);
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        tvChoice.setOnClickListener(this);
        vFilter.setOnClickListener(this);
        msView = (MultiStateView) findViewById(R.id.ms_view);
        // view states: 0 content, 1 error, 2 empty, 3 loading
        msView.setViewForState(R.layout.loading_view, 3);
        msView.setViewForState(R.layout.empty_goods, 2);
        msView.setViewForState(R.layout.error_view, 1);
        // Starts in the empty state; onStart of the first list request switches it to loading.
        msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        // Tapping the error view retries from page 0 with the list emptied.
        msView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(false);
            }
        });
        lvCategory = (ExpandableListView) findViewById(R.id.listview);
        lvProduct = (LoadMoreListView) findViewById(R.id.lv);

        vAcceptOrder = findViewById(R.id.tv_store_rest);
        dcAdapter = new DeliveryStoreCategoryAdapter(activity, list);
        dcAdapter.setListView(lvCategory);
        lvCategory.setAdapter(dcAdapter);
        // Picks the child category: a groupId of -2 is ignored, and any other negative groupId
        // falls back to the category's stored child position. Example: groupId -1 with
        // getChildPosition() 2 selects children.get(2), provided there are at least three
        // children.
        dcAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long groupId) {
                Category storeCategoryItem = list.get(pos);

                dcFilterDelegate.dismiss();
                if (storeCategoryItem != null) {
                    List<ProductCategory> children = storeCategoryItem.getChildren();
                    int ch1= storeCategoryItem.getChildPosition();
                    int ch = (int) groupId;
                    if(ch==-2){
                        return;
                    }
                    if(ch<0){
                        ch = ch1;
                    }

                    //更改了大类
                    if (children != null && children.size() > ch) {
                        ProductCategory storeGoodsItem = children.get(ch);
                        String topCategoryId = storeCategoryItem.getId();
                        String categoryId = storeGoodsItem.getId();
                        //类型
                        String categoryType = storeGoodsItem.getType();
                        String key = topCategoryId + "|" + categoryId + "|" + categoryType;
                        // Names are requested before the key check, so clicking the current
                        // category still fetches them if they are not cached; requestNames returns
                        // at once when they are.
                        requestNames(topCategoryId, categoryId, categoryType);
                        // Only a new key resets state and reloads; a second click on the active
                        // category changes nothing else.
                        if (currentGoodsId == null || "".equals(currentGoodsId) || !currentGoodsId.equals(key)) {
                            currentGoodsId = key;
                            String storeid = storeDetail == null ? null : storeDetail.getId();
                            parameters.setStoreId(storeid);
                            parameters.setCategoryId(storeGoodsItem.getId());
                            parameters.setTopCategoryId(topCategoryId);
                            parameters.setCategoryType(storeGoodsItem.getType());
                            // Name filter, selected flag and popup selection are all cleared on a
                            // category change so the old filter does not carry over, and both
                            // labels are recoloured to match.
                            parameters.setNameIds(null);
                            parameters.setSelected(null);
                            names = null;
                            currentSet = null;
                            updateFilterStatus();
                            updateChoiceStatus();
                            adapterGoods.setAcceptTime(storeGoodsItem.getBusinessTime());
                            refresh(false);
                        }
                    }
                }
            }
        });

        adapterGoods = new DeliveryStoreListAdapter(activity, listGoods);
        // Collect toggle: the item's show flag is flipped and redrawn at once, then the new value
        // is sent, and reqCollect flips it back on failure. Example: show false becomes true and
        // the request carries true.
        adapterGoods.setOnCollectListener(new DeliveryStoreListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int type, int pos, ListGoods item, View v) {
                if (item != null) {
                    Boolean isShow = item.isShow();
                    item.setShow(!isShow);
                    adapterGoods.notifyDataSetChanged();
                    reqCollect(item, isShow ? false : true);
                }
            }
        });
        lvProduct.setAdapter(adapterGoods);
        lvProduct.setXListViewListener(this);
        // Add button: positions past the end of the list are ignored. A goods item that does not
        // accept orders only gets a toast; otherwise its count is set to its minimum order
        // quantity and sent.
        adapterGoods.setOnAddClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < listGoods.size()) {
                    if (!listGoods.get(position).isAcceptOrders()) {
                        T.toast("暂不接单");
                    }else{
                        ListGoods goods = listGoods.get(position);
                        reqCartCnt(goods.getMoq(),goods);
                    }
                }
            }
        });
        // Types 2 and 3 step the count by one increment through addCartCnt; type 5 opens the goods
        // detail screen with the id as a string and the promotion item id. Any other type is
        // ignored.
        adapterGoods.setOnCartAddListener(new DeliveryStoreListAdapter.OnCartAddListener() {
            @Override
            public void onCartAdd(int type, int pos, ListGoods item, View v) {
                // 1 open calculator, 2 add, 3 cut, 5 item click
                if (type == 1) {
                    openDialog(item);
                } else if (type == 2) {
                    addCartCnt(item, true);
                } else if (type == 3) {
                    addCartCnt(item, false);
                }else if(type==5){
                    String id = item.getId();
                    Intent intent = new Intent(DcStoreDelegate.this.activity,DetailGoodsActivity.class);
                    intent.putExtra("id",""+id);
                    intent.putExtra("promotionItemId",item.getPromotionItemId());
                    DcStoreDelegate.this.activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * Quantity dialog for one goods item. Plus and minus only change the text and the item's count
     * locally; nothing is sent until confirm passes its checks. Does nothing without an activity.
     */
    public void openDialog(final ListGoods cartGood) {
        if(activity!=null) {
            final Dialog dialog = new Dialog(activity, R.style.no_title_dialog);
            dialog.setContentView(R.layout.dialog_cart_add);
            ImageView ivAdd = (ImageView) dialog.findViewById(R.id.iv_add);
            ImageView ivRemove = (ImageView) dialog.findViewById(R.id.iv_remove);

            final EditText ed = (EditText) dialog.findViewById(R.id.ed_price);
            // Starts from the item's current count formatted by FormatUtil.subZeroAndDot, with the
            // cursor placed at the end.
            ed.setText(FormatUtil.subZeroAndDot(cartGood.getCount() + ""));
            ed.setSelection(ed.length());
            CashierInputFilter cashierInputFilter = new CashierInputFilter();
            cashierInputFilter.MAX_VALUE = 999999;
            ed.setFilters(new InputFilter[]{cashierInputFilter});
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text counts as the minimum order quantity. The value is capped to
                    // inventory both before and after adding the increment, whenever
                    // FormatUtil.remainderZero against inventory is positive, so the stored count
                    // always passes that same check.
                    String s = ed.getText().toString();
                    double moq = cartGood.getMoq();
                    double incr = cartGood.getIncr();
                    double cnt = moq;
                    Log.d("cnt", "s:" + s);
                    if (s.length() > 0) {
                        cnt = Double.valueOf(s);
                    }
                    double count = cnt;
                    if(FormatUtil.remainderZero(count,cartGood.getInventory())>0){
                        count = cartGood.getInventory();
                    }
                    count = FormatUtil.countAdd(count,incr);
                    if(FormatUtil.remainderZero(count,cartGood.getInventory())>0){
                        count = cartGood.getInventory();
                    }
                    cartGood.setCount(count);
                    ed.setText(FormatUtil.subZeroAndDot(count + ""));
                    ed.setSelection(ed.length());
                }
            });
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text counts as the minimum order quantity. The value is raised to the
                    // minimum both before and after subtracting, so minus never goes below it:
                    // with moq 2 and text 1 the count first becomes 2, and any countSubtract
                    // result under 2 is raised back to 2.
                    String s = ed.getText().toString();
                    double moq = cartGood.getMoq();
                    double incr = cartGood.getIncr();
                    double cnt = moq;
                    Log.d("cnt", "s:" + s);
                    if (s.length() > 0) {
                        cnt = Double.valueOf(s);
                    }
                    double count = cnt;
                    if (count < cartGood.getMoq()) {
                        count = cartGood.getMoq();

                    }
                    count = FormatUtil.countSubtract(count, incr);
                    if (count < cartGood.getMoq()) {
                        count = cartGood.getMoq();
                    }
                    cartGood.setCount(count);
                    ed.setText(FormatUtil.subZeroAndDot(count + ""));
                    ed.setSelection(ed.length());
                }
            });
            // Cancel hides the keyboard when the input method is active and closes the dialog.
            // Counts already changed with plus or minus stay on the item, because those buttons
            // wrote them through setCount.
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
                    //更新确定
                    cartGood.getCount();
                    // Empty text again means the minimum order quantity. Each rejected case shows
                    // a toast, rewrites the text with a value from FormatUtil.countFormat and
                    // returns with the dialog still open, so the user has to confirm again.
                    String s = ed.getText().toString();
                    double moq = cartGood.getMoq();
                    double incr = cartGood.getIncr();
                    double cnt = moq;

                    Log.d("cnt", "s:" + s);
                    if (s.length() > 0) {
                        cnt = Double.valueOf(s);
                    }

                    // Below 0.01 or below the minimum: for example moq 5 with text 3 takes this
                    // branch.
                    if (cnt < 0.01 || cnt<moq) {//小于0.01
                        T.toast("不能少于"+FormatUtil.subZeroAndDot(moq+""));
                        cnt = FormatUtil.countFormat(cnt,incr,moq);
                        ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
                        ed.setSelection(ed.getText().length());
                        return;
                    } else if (cnt > cartGood.getInventory()) {
                        T.toast("超过库存");
                        cnt = FormatUtil.countFormat(cartGood.getInventory(),incr,moq);
                        ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
                        ed.setSelection(ed.getText().length());
                        return;
                    } else {
                        // An increment under 0.01 is replaced by the minimum, so the step check in
                        // isRemainder uses moq instead.
                        if(incr<0.01){
                            incr = moq;
                        }
                        if(FormatUtil.isRemainder(cnt,incr,moq)){
                            cnt = FormatUtil.countFormat(cnt,incr,moq);
                            Log.e("cnt:","cnt:"+FormatUtil.subZeroAndDot(cnt+""));
                            ed.setText(FormatUtil.subZeroAndDot(cnt + ""));
                            ed.setSelection(ed.getText().length());
                            return;
                        }else{
                            // Accepted value: reqCartCnt sets and sends the count, then the list
                            // is redrawn, the keyboard hidden and the dialog closed.
                            reqCartCnt(cnt, cartGood);
                            adapterGoods.notifyDataSetChanged();
                            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(ed.getApplicationWindowToken(), 0);
                            }
                            dialog.dismiss();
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

    }

    /**
     * Refreshes the closed-store banner from the stored store detail; with no detail nothing
     * happens.
     */
    public void updateStoreAcceptOrders(boolean isAcceptOrders) {
        if (storeDetail != null) {
            updateStoreStatus(storeDetail);
        }
    }

    /**
     * Wires pull-to-refresh; ptrHandler decides when a pull may start.
     */
    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
    }

    /**
     * Each analytics event is sent before its action runs. Both iv_cart and tv_total open the cart
     * through cart().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cart:
                cart();
                break;
            case R.id.tv_choice:
                MobclickAgent.onEvent(activity, "Click_Selected_BulkStore");
                choice();
                break;
            case R.id.ll_filter:
                MobclickAgent.onEvent(activity, "Click_Filter_BulkStore");
                openFilter();
                break;

            case R.id.tv_total:
                cart();
                break;
            default:
                break;
        }
    }


    /**
     * Closes the filter popup, then toggles the selected flag between true and null, never false,
     * and reloads from page 0.
     */
    private void choice() {
        dcFilterDelegate.dismiss();
        Boolean isSelect = parameters.getSelected();
        if(isSelect!=null&&isSelect){
            parameters.setSelected(null);
        }else{
            parameters.setSelected(true);
        }
        updateChoiceStatus();
        refresh(false);
    }

    /**
     * Filter label uses the highlight colour while at least one name is chosen and grey otherwise;
     * updateChoiceStatus does the same for the selected flag.
     */
    public void updateFilterStatus(){
        if(names!=null&&names.size()>0){
            tvFilter.setTextColor(Color.parseColor("#009983"));
        }else{
            tvFilter.setTextColor(Color.parseColor("#858585"));
        }
    }
    public void updateChoiceStatus(){
        Boolean isSelect = parameters.getSelected();
        if(isSelect!=null&&isSelect){
            tvChoice.setTextColor(Color.parseColor("#009983"));
        }else{
            tvChoice.setTextColor(Color.parseColor("#858585"));
        }
    }
    /**
     * Works as a toggle. The names shown come from mapNames for the current key and may be null if
     * the getNames answer has not arrived; onNamesRequestListener shows them once it does, if the
     * popup is still open.
     */
    private void openFilter() {
        if (dcFilterDelegate.isShow()) {
            dcFilterDelegate.dismiss();
        } else {
            ivFilter.setImageResource(R.mipmap.up_arrow);
            List<ProductCategory> productCategories = null;
            if (currentGoodsId != null) {
                productCategories = mapNames.get(currentGoodsId);
            }

            dcFilterDelegate.show(productCategories, currentSet);
        }
    }

    public void cart() {
        // Only a non-null, non-empty token opens the cart tab (index 1). Otherwise login is opened
        // with relogin set.
        if (ApplicationHelper.getInstance().getUser().getAccess_token() != null&&!"".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(activity, HomeActivity.class);
            intent.putExtra("home_tab_index", 1);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("relogin", true);
            activity.startActivity(intent);
        }

    }

    /**
     * isUp is true for pull-to-refresh: the old goods stay visible until the page 0 response
     * clears them in onResponse, and onStart skips the loading view. With false the list is
     * emptied at once. Either way paging restarts at page 0 and the no-more footer is reset.
     */
    public void refresh(boolean isUp) {
        if(!isUp) {
            listGoods.clear();
            adapterGoods.notifyDataSetChanged();
        }
        lvProduct.resetNoMore();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(0);
        request(parameters, isUp);
    }


    /**
     * Asks for the page after the last one received. Example: tagPager number 2 requests page 3;
     * because the tag's action is then not 0, onResponse appends instead of clearing.
     */
    @Override
    public void onLoadMore() {
        int number = tagPager.getNumber();
        parameters.setPageSize(PAGE_SIZE);
        parameters.setPageNumber(number + 1);
        request(parameters, true);
    }

    /**
     * peekDecorView returns null before the window has a decor view, and in that case nothing is
     * hidden.
     */
    public void hideKey() {
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Ends any pull in progress, then either marks the list as having no more pages or just stops
     * the load-more footer, based on isLast from the last response.
     */
    public void updateViewStatus(RequestTag tag) {
        ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {
            lvProduct.noMore();
        } else {
            lvProduct.stopLoadMore();
        }
    }


    private PtrHandler ptrHandler = new PtrHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // A pull may start only when the goods list is scrolled to its top and holds at least
            // one item.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvProduct, header) && listGoods.size() != 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh(true);
        }
    };

    /**
     * Sends the collect state for one goods item. On failure or an error response it sets the flag
     * back to !isShow, undoing the caller's optimistic toggle; success changes nothing more.
     */
    private void reqCollect(final ListGoods ListGoods, final boolean isShow) {
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("product/frequent");
        re.putParameter("productId", ListGoods.getId());
        re.putParameter("show", isShow);
        activity.request(re, "product/frequent", new OnRequestListener<Object>() {
            @Override
            public Object jsonToObj(String responseStr) {
                return responseStr;
            }

            @Override
            public void onFail(int failCode, Object errorInfo, Object actionTag) {
                ListGoods.setShow(!isShow);
                adapterGoods.notifyDataSetChanged();
            }

            @Override
            public void onResponseError(int code, Object msg, Object actionTag) {
                ListGoods.setShow(!isShow);
                adapterGoods.notifyDataSetChanged();
            }

            @Override
            public void onStart(Object o) {

            }

            @Override
            public void onResponse(ResponseEntity<Object> response, Object actionTag) {
            }
        });
    }

    private void updateCount(int number) {
    }

    /**
     * Handles product/list answers. actionTag is the RequestTag built in request(): its action is
     * the page number, and arg1 is "1" for pull-to-refresh and load-more calls.
     */
    private OnRequestListener onRequestListener = new OnRequestListener<ContentEntity<ListGoods>>() {
        @Override
        public ContentEntity<ListGoods> jsonToObj(String responseStr) {
            Gson gson = new Gson();
            return gson.fromJson(responseStr, new TypeToken<ContentEntity<ListGoods>>() {
            }.getType());
        }

        @Override
        public void onFail(int failCode, Object errorInfo, Object actionTag) {
            // Failure keeps any pages already shown; the error view appears only when the list is
            // empty.
            updateViewStatus(actionTag instanceof RequestTag ? (RequestTag) actionTag : null);
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        }

        @Override
        public void onResponseError(int code, Object msg, Object actionTag) {
            updateViewStatus(actionTag instanceof RequestTag ? (RequestTag) actionTag : null);
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        }

        @Override
        public void onStart(Object actionTag) {
            // The loading view appears only for a request whose arg1 is not "1" and only while the
            // list is empty, so pull and load-more keep the rows visible.
            if (actionTag instanceof RequestTag) {
                RequestTag tag = (RequestTag) actionTag;
                String isRefresh = tag.arg1;
                if (!"1".equals(isRefresh)) {
                    if (listGoods.size() == 0) {
                        msView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                    }
                }
            }
        }

        @Override
        public void onResponse(ResponseEntity<ContentEntity<ListGoods>> responseEntity, Object actionTag) {
            ContentEntity<ListGoods> content = responseEntity.getResponseElement();
            RequestTag tag = (RequestTag) actionTag;
            if (content != null) {
                msView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                List<ListGoods> goodsList = content.getContent();
                // Page 0 replaces the list; any other page appends.
                if (tag.action == 0) {
                    listGoods.clear();
                }
                if (goodsList != null) {
                    listGoods.addAll(goodsList);
                }
                adapterGoods.notifyDataSetChanged();
               // Every successful page triggers a cart count request so the new rows get their
               // counts.
               requestCount();
                if(goodsList!=null&&goodsList.size()>0){
                    // The banner is refreshed only when the page has at least one item.
                    ListGoods listGoods = goodsList.get(0);
                    updateStoreAcceptOrders(listGoods.isAcceptOrders());
                }

                dcAdapter.notifyDataSetChanged();
                // Paging info is stored after the rows, and updateViewStatus below reads isLast
                // from it.
                tagPager.setLast(content.getLast());
                Log.d("tagPager", "tagPager:" + tagPager);
                tagPager.setNumber(content.getNumber());
                tagPager.setSize(content.getSize());
                tagPager.setTotalElements(content.getTotalElements());
            }
            updateViewStatus(tag);
            // After a successful call, a still-empty list, including one left empty by a null
            // content, ends in the empty view.
            if (listGoods.size() == 0) {
                msView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            }
        }
    };

    /**
     * With no categories loaded nothing is sent and only the pull spinner is stopped. The page
     * number doubles as the tag's action, and isRefresh becomes arg1, which onStart and onResponse
     * read back.
     */
    public void request(GoodsParameters goodsParameters, boolean isRefresh) {
        if (list.size() == 0) {
            ptrFrameLayout.refreshComplete();
            return;
        }
        RequestEntity<GoodsParameters> re = new RequestEntity<>();
        re.setCmd("product/list");
        re.setParameters(goodsParameters);
        RequestTag tag = new RequestTag();
        tag.tag = "product/list";
        tag.action = goodsParameters.getPageNumber();
        if (isRefresh) {
            tag.arg1 = "1";
        } else {
            tag.arg1 = "";
        }

        activity.request(re, tag, onRequestListener);
    }

    /**
     * Needs both a store detail and the category view. Marks the first top category selected,
     * expands it and selects its first child before loading goods; if that category has no
     * children, only the tree is redrawn and no goods request is made. Unlike a category click, it
     * leaves the name filter and selected flag untouched.
     */
    private void load() {
        if (storeDetail == null) {
            return;
        }
        if (lvCategory == null) {
            return;
        }
        List<Category> okLists = storeDetail.getTopCategories();
        // Cleared before the checks, so a store with no top categories ends with an empty tree,
        // and request() will then send nothing.
        list.clear();
        if (okLists != null && okLists.size() > 0) {
            Category storeCategoryItem = okLists.get(0);
            storeCategoryItem.setSelect(true);
            storeCategoryItem.updateChildSelectItem();
            if (okLists != null) {
                list.addAll(okLists);
            }
            if (storeCategoryItem != null) {
                List<ProductCategory> children = storeCategoryItem.getChildren();
                if (children != null && children.size() > 0) {
                    lvCategory.expandGroup(0);
                    ProductCategory storeGoodsItem = children.get(0);
                    String topCategoryId = storeCategoryItem.getId();
                    String categoryId = storeGoodsItem.getId();
                    String categoryType = storeGoodsItem.getType();//是否是大类
                    String key = topCategoryId + "|" + categoryId + "|" + categoryType;
                    requestNames(topCategoryId, categoryId, categoryType);
                    // The key is set without comparing it to the old one, so a store update always
                    // reloads the goods.
                    currentGoodsId = key;
                    String storeid = storeDetail == null ? null : storeDetail.getId();
                    parameters.setStoreId(storeid);
                    parameters.setCategoryId(storeGoodsItem.getId());
                    parameters.setTopCategoryId(topCategoryId);
                    parameters.setCategoryType(storeGoodsItem.getType());
                    adapterGoods.setAcceptTime(storeGoodsItem.getBusinessTime());
                    refresh(false);
                }
            }
        }
        dcAdapter.notifyDataSetChanged();
    }

    /**
     * Tracks which goods have a cart request in flight; reqCartCnt and updateCnt consult it.
     */
    CartHelper cartHelper = new CartHelper();


    @Override
    public void onCartCountChange(int cartCount) {
    }

    /**
     * Filter names per topCategoryId|categoryId|categoryType key, filled only by successful
     * getNames answers; this class never removes entries.
     */
    Map<String, List<ProductCategory>> mapNames = new HashMap<>();
    OnRequestListener<List<ProductCategory>> onNamesRequestListener = new OnRequestListener<List<ProductCategory>>() {

        @Override
        public List<ProductCategory> jsonToObj(String responseStr) {
            Gson gson = new Gson();
            return gson.fromJson(responseStr, new TypeToken<List<ProductCategory>>() {
            }.getType());
        }

        // Failures store nothing, so a later requestNames for the same key sends the request
        // again.
        @Override
        public void onFail(int failCode, Object errorInfo, Object actionTag) {

        }

        @Override
        public void onResponseError(int code, Object msg, Object actionTag) {

        }

        @Override
        public void onStart(Object o) {

        }

        @Override
        public void onResponse(ResponseEntity<List<ProductCategory>> responseEntity, Object actionTag) {
            // The key comes back in the tag's arg1. The popup is refreshed only when the answer is
            // for the current category and the popup is open, so a late answer for an earlier
            // category is cached but not shown.
            if (responseEntity != null) {
                List<ProductCategory> okNames = responseEntity.getResponseElement();
                if (okNames != null && actionTag != null && actionTag instanceof RequestTag) {
                    RequestTag rTag = (RequestTag) actionTag;
                    String key = rTag.arg1;
                    mapNames.put(key, okNames);
                    if (key.equals(currentGoodsId)) {
                        if(dcFilterDelegate.isShow()) {
                            dcFilterDelegate.show(okNames, currentSet);
                        }
                    }
                }
            }
        }

    };


    /**
     * Sends nothing when the key is already cached. The request goes through requestSilent, and
     * the store id is added only when a store detail is set.
     */
    public void requestNames(String topCategoryId, String categoryId, String categoryType) {
        String key = topCategoryId + "|" + categoryId + "|" + categoryType;
        if (mapNames.containsKey(key)) {
            return;
        }

        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("category/getNames");
        re.putParameter("topCategoryId", topCategoryId);
        re.putParameter("categoryId", categoryId);
        re.putParameter("categoryType", categoryType);
        if (storeDetail != null) {
            re.putParameter("storeId", storeDetail.getId());
        }
        RequestTag tag = new RequestTag();
        tag.tag = "category/getNames";
        tag.arg1 = key;
        ApplicationHelper.getInstance().requestSilent(re, tag, onNamesRequestListener);
    }

    /**
     * Keeps the latest cart count answer, lets it prepare itself with init(), then spreads the
     * counts with updateCnt; a null element still reaches updateCnt, which then does nothing.
     */
    OnRequestListener<CarCntResponse> onCartCntRequestListener = new OnRequestListener<CarCntResponse>() {
        @Override
        public CarCntResponse jsonToObj(String responseStr) {
            Gson gson = new Gson();
            return gson.fromJson(responseStr, CarCntResponse.class);
        }

        @Override
        public void onFail(int failCode, Object errorInfo, Object actionTag) {

        }

        @Override
        public void onResponseError(int code, Object msg, Object actionTag) {

        }

        @Override
        public void onStart(Object o) {

        }

        @Override
        public void onResponse(ResponseEntity<CarCntResponse> responseEntity, Object actionTag) {
            carCntResponse = responseEntity.getResponseElement();
            if (carCntResponse != null) {
                carCntResponse.init();
            }
            updateCnt();
        }
    };

    /**
     * Asks for cart counts for this store, city and account; reads storeDetail.getId() directly,
     * so a store detail must be set first.
     */
    public void requestCount() {
        RequestEntityMap re = new RequestEntityMap();
        re.setCmd("appOrder/shoppingCarCntNew");
        re.putParameter("storeId", storeDetail.getId());
        re.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
        re.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        re.putParameter("wholeSalesType", "2");
        ApplicationHelper.getInstance().requestSilent(re, "appOrder/shoppingCarCntNew", onCartCntRequestListener);
    }

    /**
     * Copies counts from carCntResponse into the tree and the goods: each child category by its
     * id, each top category by its id, each goods row by getIdPlus(). Rows whose unique key
     * CartHelper reports as requesting keep their local count, so a change just made by the user
     * is not overwritten by an older server count.
     */
    public void updateCnt() {
        if (carCntResponse != null) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Category storeCategoryItem = list.get(i);
                    List<ProductCategory> children = storeCategoryItem.getChildren();
                    if (children != null) {
                        for (int j = 0; j < children.size(); j++) {
                            ProductCategory categroy = children.get(j);
                            String topCategory = categroy.getId();
                            if (topCategory != null) {
                                categroy.setCount(carCntResponse.getCategoryCount(topCategory));
                                Log.e("list", "cnt111--:" + categroy.getCount() + "---id:" + categroy.getId());
                            }
                        }

                    }
                    storeCategoryItem.setCount(carCntResponse.getTopCategoryCount(storeCategoryItem.getId()));
                    Log.e("list", "cnt:" + storeCategoryItem.getCount() + "---id:" + storeCategoryItem.getId());
                }
            }

            if (listGoods != null) {
                for (int i = 0; i < listGoods.size(); i++) {
                    ListGoods listGoods = DcStoreDelegate.this.listGoods.get(i);
                    if (cartHelper == null || !cartHelper.isRequesting(listGoods.getUniqueKey())) {
                        listGoods.setCount(carCntResponse.getGoodsCount(listGoods.getIdPlus()));
                        Log.e("listGoods", "cnt:" + listGoods.getCount() + "---id:" + listGoods.getId());
                    }
                }
            }
            if (dcAdapter != null) {
                dcAdapter.notifyDataSetChanged();
            }
            if (adapterGoods != null) {
                adapterGoods.notifyDataSetChanged();
            }
        }

    }

    /**
     * Steps the count by one increment up or down, clamps it and sends the result through
     * reqCartCnt.
     */
    public void addCartCnt(ListGoods cartGood, boolean isAdd) {

        double moq = cartGood.getMoq();
        double incr = cartGood.getIncr();
        double count = cartGood.getCount();
        if (isAdd) {
            count = FormatUtil.countAdd(count,incr);
        } else {
            count = FormatUtil.countAdd(count,-incr);
        }
        // A count that passes the inventory check is capped to the inventory, with a toast.
        if(FormatUtil.remainderZero(count,cartGood.getInventory())>0){
            count = cartGood.getInventory();
            T.toast("库存不足");
        }
        // Adding from below the minimum, as judged by remainderZero against moq, jumps straight to
        // moq.
        if (isAdd && FormatUtil.remainderZero(count,cartGood.getMoq())<0) {
            count = moq;
        }

        // Subtracting to zero or below the minimum sends 0; every other result is normalised by
        // countFormat with increment, minimum and inventory before it is sent.
        if (!isAdd && (FormatUtil.remainderZero(count,0)<=0||FormatUtil.remainderZero(count,moq)<0)) {
            //减操作
            count = 0;
            reqCartCnt(count, cartGood);
        }else{
            count = FormatUtil.countFormat(count,incr,moq,cartGood.getInventory());
            reqCartCnt(count, cartGood);
        }

    }

    /**
     * Writes the new count onto the item and redraws before any network call, so the screen shows
     * the target at once. The request is sent only when cartHelper.checkIsCartRequesting returns
     * false for the item.
     */
    public void reqCartCnt(double cnt, ListGoods item) {
        if (item != null) {
            if (item != null) {
                item.setCount(cnt);
                adapterGoods.notifyDataSetChanged();

            }
            if (!cartHelper.checkIsCartRequesting(item)) {
                updateCartCnt(cnt, item);
            }
        }
    }

    /**
     * Passes the outcome to CartHelper: failures go to responseCartFail, successes pass the
     * server's count to responseCartSuccess. Callers in this class pass -1 as the count on
     * failure.
     */
    public void responseCartCnt(boolean isFail, ListGoods item, double cnt) {
        if (isFail) {
            cartHelper.responseCartFail(item);
        } else {
            cartHelper.responseCartSuccess(item, cnt);

        }
    }

    /**
     * Builds the addToShoppingCarNew request from the item's promotion, cart line, price, product,
     * sales type and snapshot ids, plus city and account. The tag carries the item itself, the
     * sent count as a string in arg1 and the item's count at send time, boxed as a Double, in
     * arg2.
     */
    public void updateCartCnt(double cnt, ListGoods item) {
        if (activity != null) {
            double oldCnt = item.getCount();
            RequestEntityMap re = new RequestEntityMap();
            re.setCmd("appOrder/addToShoppingCarNew");
            re.putParameter("promotionItemId", item.getPromotionItemId());
            re.putParameter("shoppingCarId", item.getShoppingCarId());
            re.putParameter("productUnitPrice", item.getPriceOnly());
            re.putParameter("productId", item.getId());
            re.putParameter("salesType", item.getType());
            re.putParameter("versionId", item.getLastSnapshotId());
            re.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
            re.putParameter("productCount", cnt);
            re.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
            RequestTag tag = new RequestTag();
            tag.tag = item;
            tag.arg1 = "" + cnt;
            tag.arg2 = oldCnt;
            tag.type = RequestTag.TYPE_CURRENT;
            // The item's unique key is marked as requesting before the call, which keeps updateCnt
            // from overwriting its count until CartHelper learns the outcome.
            if (cartHelper != null && item != null) {
                cartHelper.updateRequest(item.getUniqueKey());
            }
            activity.request(re, tag, new OnRequestListener<AddCarResponse>() {
                @Override
                public AddCarResponse jsonToObj(String responseStr) {
                    Gson gson = new Gson();
                    return gson.fromJson(responseStr, AddCarResponse.class);
                }

                @Override
                public void onFail(int failCode, Object errorInfo, Object actionTag) {
                    // Rolls back only when the tag still holds the item and arg2 is a Double, as
                    // set above; it then reports the failure to CartHelper, redraws and shows a
                    // failure toast.
                    if (actionTag instanceof RequestTag) {
                        RequestTag rTag = (RequestTag) actionTag;
                        String price = rTag.arg1;
                        Object oldCnt = rTag.arg2;
                        Object obj = rTag.tag;
                        if (price != null && obj != null && obj instanceof ListGoods) {
                            ListGoods goods = (ListGoods) obj;
                            Log.e("adsf", "" + oldCnt);
                            if (oldCnt != null && oldCnt instanceof Double) {
                                DcStoreDelegate.this.responseCartCnt(true, goods, -1);
                                adapterGoods.notifyDataSetChanged();
                                T.toast(goods.getTitle() + " " + "添加购物车失败");
                            }
                        }
                    }
                }

                @Override
                public void onResponseError(int code, Object msg, Object actionTag) {
                    // A code from 400 to 499 gives 4 here (for example, 409 / 100 = 4). For those,
                    // the server's message is shown and the generic failure toast below is left
                    // out.
                    if (code / 100 == 4) {
                        T.toast(msg + "");
                    }
                    // Same rollback as onFail, without the generic toast for codes from 400 to
                    // 499.
                    if (actionTag instanceof RequestTag) {
                        RequestTag rTag = (RequestTag) actionTag;
                        String price = rTag.arg1;
                        Object oldCnt = rTag.arg2;
                        Object obj = rTag.tag;
                        if (price != null && obj != null && obj instanceof ListGoods) {
                            ListGoods goods = (ListGoods) obj;
                            if (oldCnt != null && oldCnt instanceof Double) {
                                DcStoreDelegate.this.responseCartCnt(true, goods, -1);
                                adapterGoods.notifyDataSetChanged();
                                if (code / 100 != 4) {
                                    T.toast(goods.getTitle() + " " + "添加购物车失败");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onStart(Object o) {

                }

                @Override
                public void onResponse(ResponseEntity<AddCarResponse> response, Object actionTag) {
                    // On success the server's cart line id is saved on the item for later updates,
                    // the bottom cart count goes to DataManager, and CartHelper receives the
                    // server's product count.
                    AddCarResponse addCarResponse = response.getResponseElement();
                    if (addCarResponse != null && actionTag instanceof RequestTag) {
                        RequestTag tag = (RequestTag) actionTag;
                        String price = tag.arg1;
                        Object obj = tag.tag;
                        if (price != null && obj != null && obj instanceof ListGoods) {
                            ListGoods goods = (ListGoods) obj;
                            goods.setShoppingCarId(addCarResponse.getShoppingCarId());
                            DataManager.getInstance().setCartCntStatus(addCarResponse.getShopingCarCnt());//设置底部购物车信息
                            DcStoreDelegate.this.responseCartCnt(false, goods, addCarResponse.getProductCnt());
                            // Without a cached count answer the views are only redrawn; with one,
                            // the returned category and top category counts and the item's own
                            // count are written into it, and updateCnt spreads them.
                            if (carCntResponse == null) {
                                adapterGoods.notifyDataSetChanged();
                                dcAdapter.notifyDataSetChanged();
                            } else {
                                carCntResponse.putCategoryCount(addCarResponse.getCategoryId(), addCarResponse.getCategoryCnt());
                                carCntResponse.putTopCategoryCount(addCarResponse.getTopCategoryId(), addCarResponse.getTopCategoryCnt());
                                carCntResponse.putGoodsCount(goods.getIdPlus(), goods.getCount());
                                updateCnt();
                            }

                        }
                    }
                }
            });
        }
    }
}
