/*
 * Lets the user choose which coupons to apply to a cart and hands the choice back through the
 * DataManager singleton. Start-up reads a JSON map of per-store prices and the full, selected and
 * best coupon lists from DataManager. Every change then resets each store's remaining price,
 * subtracts the selected coupons in selection order, and marks the other coupons usable or not
 * from what remains and the maxCount cap. Two round icons show whether nothing is selected and
 * whether the selection matches the best list. Leaving through this class's finish writes the
 * coupon and selection lists back and sets RESULT_OK.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.CouponEntity;
import com.daldalor.bean.StoreGoodsPrice;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gets load-more callbacks from LoadMoreListView through IXListViewListener; onLoadMore and
 * updateViewStatus handle them.
 */
public class CartCouponActivity extends BaseActivity implements LoadMoreListView.IXListViewListener {
    /**
     * Every coupon shown; it backs the adapter, and its CouponEntity objects carry the selected
     * and canUse flags that the rows and the price checks read.
     */
    private ArrayList<CouponEntity> list;
    /**
     * Reference combination compared with list index by index, so position i in both lists must
     * describe the same coupon.
     */
    private ArrayList<CouponEntity> listBest;
    /**
     * Selected coupons in the order they were chosen; that order decides which coupon uses up
     * store amounts first in reCountPrice, and getSelectCoupon refills it with the matching
     * objects from list.
     */
    private ArrayList<CouponEntity> listSelect;
    protected ImageView ivSelector, ivBestSelector;
    private LoadMoreListView mListView;
    MinusAdapter adapter;
    /**
     * Backing state for the "no coupon" and "best" icons; setCouponStatus and setBestCouponStatus
     * change each flag together with its image.
     */
    boolean isSelect, isBestSelect;
    String storePrice;//门店价格数据(JSON)
    /**
     * Keyed by the store id that store coupons carry; each value keeps a remaining discounted
     * price that reSetStorePrice restores and the coupon checks subtract from.
     */
    Map<String, StoreGoodsPrice> mapStorePrice;//解析完之后，存入hashMap
    /**
     * Must be set before MinusAdapter is built, because the adapter's constructor loads its
     * typeface through it.
     */
    Context mContext;
    protected View vException, mainView;
    protected ImageView ivExceptionIcon;
    protected TextView tvExceptionDescription;
    private ProgressBar pb;
    View tvHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are restored before initView so its setCouponStatus call draws the saved "no
        // coupon" state; maxCount goes into the intent so initData reads it the same way as a
        // value from the caller.
        if (savedInstanceState != null) {
            getIntent().putExtra("data", savedInstanceState.getString("data"));
            getIntent().putExtra("best", savedInstanceState.getString("best"));
            getIntent().putExtra("select", savedInstanceState.getString("select"));
            getIntent().putExtra("storePrice", savedInstanceState.getString("storePrice"));
            getIntent().putExtra("maxCount", savedInstanceState.getInt("maxCount"));
            isSelect = savedInstanceState.getBoolean("isSelect", false);
            isBestSelect = savedInstanceState.getBoolean("isBestSelect", false);
        }
        initView();

        list = new ArrayList<CouponEntity>();
        listBest = new ArrayList<CouponEntity>();
        listSelect = new ArrayList<CouponEntity>();
        // Pull-to-load is switched off; the whole coupon list comes from DataManager in initData.
        mListView.setPullLoadEnable(false);

        // Assigned before the adapter is created on the next line, which needs it for the typeface
        // asset.
        mContext = this;
        adapter = new MinusAdapter(this, list, R.layout.item_cart_coupon);
        mListView.setAdapter(adapter);
        baseback.setVisibility(View.VISIBLE);
        // 初始化下拉刷新优惠列表
        initHeadView();
        initData();
    }

    @Override
    protected void onToolbarBack() {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Back key, toolbar back and the baseback click all end up here, publishing the current list
     * and selection to DataManager; the result Intent has no extras, so the caller reads the
     * outcome from DataManager.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        DataManager.getInstance().setCoupons(list);
        DataManager.getInstance().setCouponsSelect(listSelect);
        setResult(RESULT_OK, data);

        super.finish();
    }

    /**
     * Needs a non-empty store price map in DataManager, otherwise the screen closes through
     * super.finish. After the lists are copied it installs the item click handler, syncs both
     * icons and runs one full price pass.
     */
    private void initData() {

        storePrice = DataManager.getInstance().storePriceStr;
        if (storePrice != null && !"".equals(storePrice)) {
            // The TypeToken keeps the generic Map<String, StoreGoodsPrice> type so Gson builds
            // StoreGoodsPrice values, not plain maps.
            mapStorePrice = new Gson().fromJson(storePrice, new TypeToken<Map<String, StoreGoodsPrice>>() {
            }.getType());
            if (mapStorePrice == null || mapStorePrice.size() == 0) {
                // super.finish() skips this class's finish(), so nothing is written back to
                // DataManager. It does not end this method, so it returns right after.
                super.finish();
                return;
            }
        } else {
            super.finish();
            return;
        }
        List<CouponEntity> coupons = DataManager.getInstance().coupons;
        if (coupons != null) {
            // addAll copies references, so the coupon objects are shared with DataManager's list,
            // and the selected and canUse flags set on this screen show on those objects too.
            list.addAll(coupons);
            adapter.notifyDataSetChanged();
        } else {
            super.finish();
        }

        // Defaults to the number of coupons, which puts no real cap on selection; the field's
        // initial 2 is replaced here. With a caller value of 2 and two coupons selected,
        // couponStatus greys every other coupon.
        maxCount = getIntent().getIntExtra("maxCount", list.size());
        final int count = maxCount;
        List<CouponEntity> couponsSelect = DataManager.getInstance().couponsSelect;
        if (couponsSelect != null) {
            listSelect.addAll(couponsSelect);
            adapter.notifyDataSetChanged();
        } else {
            super.finish();
        }
        List<CouponEntity> couponsBest = DataManager.getInstance().couponsBest;
        if (couponsBest != null) {
            // With no best list in DataManager, listBest stays empty and isBestCoupon is true only
            // while list is empty too.
            listBest.addAll(couponsBest);
        }

        // Only coupons marked usable can be toggled; a click on a greyed coupon still refreshes
        // both icons.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CouponEntity entity = list.get(position);
                if (entity.isCanUse()) {
                    // The new flag decides between adding and removing; the contains check keeps
                    // at most one entry per object in listSelect.
                    Boolean selected = !entity.getSelected();
                    entity.setSelected(selected);
                    if (listSelect != null) {
                        if (selected && !listSelect.contains(entity)) {
                            listSelect.add(entity);
                        } else {
                            listSelect.remove(entity);
                        }
                    }
                    // Selecting a coupon turns the "no coupon" icon off at once; the checks
                    // further down set it again from the flags.
                    if (entity.getSelected()) {
                        setCouponStatus(false);
                    }
                    // The reset must come first because reCountPrice with apply subtracts from the
                    // stored amounts; without it, deductions from earlier clicks would pile up.
                    // The selected pass must also run before the unselected pass, so unselected
                    // coupons are judged against what the selection leaves.
                    reSetStorePrice();
                    List<CouponEntity> selectCoupon = getSelectCoupon();//获取已选择优惠券
                    int selectCouponCount = selectCoupon == null ? 0 : selectCoupon.size();
                    reCountPrice(selectCoupon);//计算已选择优惠券价格
                    couponStatus(getUnSelectCoupon(), selectCouponCount);//遍历未选择优惠券
                    adapter.notifyDataSetChanged();
                }
                if (isBestCoupon()) {
                    setBestCouponStatus(true);
                } else {
                    setBestCouponStatus(false);
                }
                if (isEmptyCoupon()) {
                    setCouponStatus(true);
                } else {
                    setCouponStatus(false);
                }
            }
        });
        // The same icon sync and price pass run once at start-up, so the first draw shows canUse
        // for the restored selection.
        if (isBestCoupon()) {
            setBestCouponStatus(true);
        } else {
            setBestCouponStatus(false);
        }
        if (isEmptyCoupon()) {
            setCouponStatus(true);
        } else {
            setCouponStatus(false);
        }

        Log.e("coupon", "list:" + list);

        Log.e("coupon", "22222*********================================");

        reSetStorePrice();
        List<CouponEntity> selectCoupon = getSelectCoupon();//获取已选择优惠券
        int selectCouponCount = selectCoupon != null ? selectCoupon.size() : 0;
        reCountPrice(selectCoupon);//计算已选择优惠券价格
        couponStatus(getUnSelectCoupon(), selectCouponCount);//遍历未选择优惠券

        Log.e("coupon", "33333*********================================");
    }

    /**
     * Goes by each entity's selected flag, not by listSelect, returning every coupon in list whose
     * flag is false.
     */
    public List<CouponEntity> getUnSelectCoupon() {
        List<CouponEntity> resultList = new ArrayList<CouponEntity>();
        for (int i = 0; i < list.size(); i++) {
            CouponEntity couponEntity = list.get(i);
            if (!couponEntity.getSelected()) {
                resultList.add(couponEntity);
            }
        }
        return resultList;
    }

    /**
     * Rebuilds listSelect from list in selection order, adding every entry in list whose id equals
     * a chosen coupon's id; chosen coupons whose id is not in list drop out. Example: listSelect
     * holds B then A and list is A, B, C, giving B, A. It returns the listSelect field itself, not
     * a copy.
     */
    public List<CouponEntity> getSelectCoupon() {
        List<CouponEntity> resultList = new ArrayList<CouponEntity>();
        if (null != listSelect) {
            for (int i = 0; i < listSelect.size(); i++) {
                CouponEntity couponEntity = listSelect.get(i);
                for (int j = 0; j < list.size(); j++) {
                    CouponEntity tempEntity = list.get(j);
                    if (couponEntity.getId().equals(tempEntity.getId())) {
                        resultList.add(tempEntity);
                        Log.d("select", "select:" + couponEntity.getId());
                    }
                }
            }
            // The result is built in a separate list first because listSelect is being read while
            // it is built; only then are its contents replaced.
            listSelect.clear();
            listSelect.addAll(resultList);
            return listSelect;
        } else {
            return resultList;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The lists and the price JSON go into DataManager rather than the Bundle; the Bundle
        // keeps only the two icon flags and maxCount, and a recreated activity reads the lists
        // back from DataManager in initData.
        DataManager.getInstance().setCoupons(list);
        DataManager.getInstance().setCouponsBest(listBest);
        DataManager.getInstance().setCouponsSelect(listSelect);
        DataManager.getInstance().storePriceStr = storePrice;

        outState.putBoolean("isSelect", isSelect);
        outState.putBoolean("isBestSelect", isBestSelect);
        outState.putInt("maxCount", maxCount);

        super.onSaveInstanceState(outState);
    }


    /**
     * Runs before the lists exist and only binds views and listeners.
     */
    void initView() {
        setContentView(R.layout.activity_cart_coupon);
        ivSelector = (ImageView) findViewById(R.id.iv_selector);
        ivBestSelector = (ImageView) findViewById(R.id.iv_best_selector);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        View footView = View.inflate(this, R.layout.include_footer_coupon, null);
        // The third argument marks the footer as not selectable, so it does not act as a coupon
        // row.
        mListView.addFooterView(footView, null, false);
        tvHistory = findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        basetitle.setText("使用优惠券");

        vException = findViewById(R.id.v_exception);
        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);

        ivSelector.setOnClickListener(this);
        ivBestSelector.setOnClickListener(this);
        // Draws the restored "no coupon" state; the best icon is first drawn later by initData.
        setCouponStatus(isSelect);

        initException();
    }

    public void initException() {
        tvExceptionDescription = (TextView) vException.findViewById(R.id.tv_exception);
        ivExceptionIcon = (ImageView) vException.findViewById(R.id.iv_exception);
        pb = (ProgressBar) vException.findViewById(R.id.pb);
    }

    @Override
    public void showMainView() {
        vException.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }


    /**
     * Replaces the main view with an icon and message, stores key as the tag of both views and
     * sends their clicks to this activity's onClick. A positive resId also hides the rl_cancel and
     * rl_best views.
     */
    @Override
    public void showExceptionView(int resId, String description, int key) {
        if (resId > 0) {
            findViewById(R.id.rl_cancel).setVisibility(View.GONE);
            findViewById(R.id.rl_best).setVisibility(View.GONE);
        }
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);

        ivExceptionIcon.setImageResource(resId);
        tvExceptionDescription.setText(description);

        tvExceptionDescription.setTag(key);
        ivExceptionIcon.setTag(key);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    /**
     * Reuses the exception container to show only the progress bar, hiding its icon, its text and
     * the main view.
     */
    @Override
    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

    /**
     * Keeps the flag and the image in step; change isSelect through this method rather than
     * directly.
     */
    public void setCouponStatus(boolean isSelect) {
        this.isSelect = isSelect;
        if (isSelect) {
            ivSelector.setImageResource(R.mipmap.select_round);
        } else {
            ivSelector.setImageResource(R.mipmap.unselect_round);
        }
    }

    public void setBestCouponStatus(boolean isSelect) {
        this.isBestSelect = isSelect;
        if (isSelect) {
            ivBestSelector.setImageResource(R.mipmap.select_round);
        } else {
            ivBestSelector.setImageResource(R.mipmap.unselect_round);
        }
    }

    private PtrMdFrameLayout ptrFrameLayout;


    /**
     * Shows the main view straight away, because the coupons come from DataManager rather than
     * from a request.
     */
    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        hideProgressDialog();
        showMainView();
    }

    /**
     * checkCanDoRefresh returns false, so the frame is told a pull cannot start a refresh and
     * onRefreshBegin is not reached by pulling.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return false;
        }
    };

    boolean refreshFlag = false;

    /**
     * Only clears the list's no-more state and raises refreshFlag; it sends no request.
     */
    public void refresh() {
        mListView.resetNoMore();
        refreshFlag = true;
    }

    /**
     * Read by the request callbacks: while it is 0 they cover the whole page with progress or
     * error views.
     */
    private int requestSucceedCount = 0;

    @Override
    public void onLoadMore() {
        tagPager.getNumber();
    }

    /**
     * Page state that updateViewStatus reads to choose between noMore and stopLoadMore.
     */
    private TagPager tagPager = new TagPager();

    /**
     * Ends any running refresh, then tells the list whether more pages remain according to
     * tagPager; the requestTag argument is not read.
     */
    public void updateViewStatus(RequestTag requestTag) {
        ptrFrameLayout.refreshComplete();

        if (tagPager.isLast()) {
            mListView.noMore();
        } else {
            mListView.stopLoadMore();
        }
    }


    /**
     * Upper limit on selected coupons used by couponStatus; initData overwrites this default.
     */
    int maxCount = 2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_best_selector:
                // Flags are copied only when listBest has at least as many entries as list. With
                // three coupons in each, entry i takes listBest entry i's flag, and selected ones
                // are appended to listSelect in list order. The icons below are set whether or not
                // the copy happened.
                if (listBest != null && list.size() > 0 && listBest.size() >= list.size()) {
                    listSelect.clear();

                    for (int i = 0; i < list.size(); i++) {
                        CouponEntity couponEntity = list.get(i);
                        CouponEntity couponEntity2 = listBest.get(i);
                        couponEntity.setSelected(couponEntity2.getSelected());
                        if (couponEntity2.getSelected()) {
                            listSelect.add(couponEntity);
                        }
                    }
                }
                setBestCouponStatus(true);
                setCouponStatus(false);
                reSetStorePrice();
                List<CouponEntity> selectCoupon = getSelectCoupon();//获取已选择优惠券
                int selectCouponCount = selectCoupon != null ? selectCoupon.size() : 0;
                reCountPrice(selectCoupon);//计算已选择优惠券价格
                couponStatus(getUnSelectCoupon(), selectCouponCount);//遍历未选择优惠券
                adapter.notifyDataSetChanged();
                break;
            case R.id.baseback:
                finish();
                break;
            case R.id.tv_history:
                startActivity(new Intent(CartCouponActivity.this, MyHistoryActivity.class));
                break;
            case R.id.tv_about:
                Intent aboutIntent = new Intent(this, WebActivity.class);
                aboutIntent.putExtra(Constant.KEY_WEB_URL, Constant.URL_HELP_COUPON);
                aboutIntent.putExtra(Constant.KEY_WEB_TITLE, "优惠券说明");
                startActivity(aboutIntent);
                break;
            case R.id.iv_selector:
                // setCouponStatus(true) sets isSelect just before the test, so the branch always
                // runs: it drops every selection, then recomputes so each coupon is judged against
                // untouched store amounts.
                setCouponStatus(true);
                setBestCouponStatus(false);
                if (isSelect) {
                    listSelect.clear();
                    clearCouponStatus();
                    reSetStorePrice();
                    List<CouponEntity> selectCouponTemp = getSelectCoupon();//获取已选择优惠券
                    int selectCouponTempCount = selectCouponTemp != null ? selectCouponTemp.size() : 0;
                    reCountPrice(selectCouponTemp);//计算已选择优惠券价格
                    couponStatus(getUnSelectCoupon(), selectCouponTempCount);//遍历未选择优惠券
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when both lists have the same size and every index has the same selected flag; two
     * empty lists count as best.
     */
    public boolean isBestCoupon() {
        if (list != null && listBest != null && list.size() == listBest.size()) {
            for (int i = 0; i < list.size(); i++) {
                CouponEntity entity = list.get(i);
                CouponEntity entityBest = listBest.get(i);
                if (entity.getSelected() != entityBest.getSelected()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when no coupon in list is selected, which includes an empty list.
     */
    public boolean isEmptyCoupon() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                CouponEntity entity = list.get(i);
                if (entity.getSelected()) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Callbacks for requestOrderList. While requestSucceedCount is 0, onStart shows the progress
     * view, and onFail or onResponseError replace the page with an exception view tagged 1112 or
     * 2222, the latter showing the server's description.
     */
    OnRequestListener<List<CouponEntity>> onRequestListener = new OnRequestListener<List<CouponEntity>>() {

        @SuppressWarnings("unchecked")
        @Override
        public List<CouponEntity> jsonToObj(String jsonStr) {
            // The TypeToken keeps CouponEntity as the element type of the parsed list.
            return new Gson().fromJson(jsonStr, new TypeToken<List<CouponEntity>>() {
            }.getType());
        }

        @Override
        public void onFail(int failCode, Object desc, Object requestTag) {
            RequestTag tag = (RequestTag) requestTag;
            updateViewStatus(tag);

            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试", 1112);
            }
        }

        @Override
        public void onResponseError(int errorCode, Object desc,
                                    Object requestTag) {
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, desc + "", 2222);
            }
            RequestTag tag = (RequestTag) requestTag;
            updateViewStatus(tag);
        }

        @Override
        public void onStart(Object requestTag) {
            if (requestSucceedCount == 0) {
                showProgressView();// 获取数据时，显示正在加载框
            }
        }

        @Override
        public void onResponse(ResponseEntity<List<CouponEntity>> responseEntity, Object requestTag) {
            // Appends the received coupons to list; if list is still empty afterwards, the
            // empty-coupon view tagged 3333 is shown. updateViewStatus gets the shared requestTag
            // field, not the callback's tag.
            showMainView();

            List<CouponEntity> listTemp = responseEntity.getResponseElement();

            list.addAll(listTemp);
            adapter.notifyDataSetChanged();
            updateViewStatus(CartCouponActivity.this.requestTag);

            if (list.size() == 0) {
                showExceptionView(R.mipmap.coupon_no, "还没有优惠券", 3333);
            }
        }
    };

    private RequestTag requestTag = new RequestTag();

    /**
     * Sends the coupon list command with isValid set to "true"; the single requestTag field is
     * reused and overwritten on each call, with action recorded in it.
     */
    public void requestOrderList(int action) {
        RequestEntityPurchase<Map<String, String>> entity = new RequestEntityPurchase<Map<String, String>>();
        Map<String, String> map = new HashMap<String, String>();
        map.put("isValid", "true");
        entity.setCmd("wr-coupon/coupon/list");
        entity.setParameters(map);

        requestTag.tag = "wr-coupon/coupon/list";
        requestTag.action = action;
        request(entity, requestTag, onRequestListener);
    }

    /**
     * Applies the selected coupons one by one with apply true, so each coupon that fits subtracts
     * from the store amounts before the next is checked. A selected coupon that no longer fits
     * keeps its selected flag but gets canUse false. Example: one store at 100 and coupons needing
     * 80 then 50; the first leaves 20, the second fails.
     */
    public void reCountPrice(List<CouponEntity> selectCoupon) {
        Log.e("coupon", "*********================================");
        for (int i = 0; i < selectCoupon.size(); i++) {
            CouponEntity couponEntity = selectCoupon.get(i);
            Log.d("coupon", "name:" + couponEntity.getId());
            boolean canUse = reCountPrice(couponEntity, true);
            couponEntity.setCanUse(canUse);
            Log.d("coupon", "CanUse:" + canUse);
        }
        Log.e("coupon", "*********---------------------------------");
    }

    /**
     * Checks each unselected coupon with apply false, so these checks leave the amounts unchanged
     * and each coupon is judged only against what the selection left. Once selectCount has reached
     * maxCount, every unselected coupon is marked unusable without a price check.
     */
    public void couponStatus(List<CouponEntity> unSelectCoupon, int selectCount) {
        Log.e("coupon", "================================");
        for (int i = 0; i < unSelectCoupon.size(); i++) {
            CouponEntity couponEntity = unSelectCoupon.get(i);
            Log.d("coupon", "name:" + couponEntity.getId());
            boolean canUse = true;
            if (selectCount < maxCount) {
                canUse = reCountPrice(couponEntity, false);
                Log.d("coupon", "CanUse:" + canUse);
                couponEntity.setCanUse(canUse);
            } else {
                couponEntity.setCanUse(false);
            }

        }
        Log.e("coupon", "---------------------------------");
    }

    /**
     * Restores every store's remaining amount through reSetDiscountedPrice; it must run before
     * each recount, and it relies on initData having filled mapStorePrice.
     */
    public void reSetStorePrice() {
        for (Map.Entry<String, StoreGoodsPrice> entity : mapStorePrice.entrySet()) {
            StoreGoodsPrice value = entity.getValue();
            value.reSetDiscountedPrice();
        }
    }

    /**
     * Clears the selected flag on each coupon in list; the caller clears listSelect separately.
     */
    public void clearCouponStatus() {
        for (int i = 0; i < list.size(); i++) {
            CouponEntity couponEntity = list.get(i);
            couponEntity.setSelected(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Type "1" goes to averagePrice across all stores. Type "2" needs a non-empty store id found
     * in mapStorePrice and fullPrice not below minusPrice; any other type, or a null entity,
     * returns false.
     */
    public boolean reCountPrice(CouponEntity entity, boolean apply) {
        if (entity == null) {
            return false;
        }
        String storeType = entity.getType();
        String storeId = entity.getStoreId();
        if ("1".equals(storeType)) {// 平台优惠
            return averagePrice(entity, apply);
        } else if ("2".equals(storeType) && storeId != null && !"".equals(storeId)) {// 店铺优惠
            float fullPrice = entity.getFullPriceFloat();
            float minusPrice = entity.getMinusPriceFloat();

            Log.v("coupon", "店铺优惠:fullPrice:" + fullPrice);
            Log.v("coupon", "店铺优惠:minusPrice:" + minusPrice);

            StoreGoodsPrice storeGoodsPrice = mapStorePrice.get(storeId);
            if (storeGoodsPrice != null && fullPrice >= minusPrice) {
                // Both sides are truncated to whole cents. Example: remaining 120.5 gives 12050,
                // fullPrice 100 gives 10000, so the coupon fits, and with apply the store drops to
                // 20.5. The deduction uses fullPrice, not minusPrice.
                if ((int) (storeGoodsPrice.getDiscountedPrice() * 100) >= (int) (fullPrice * 100)) {
                    if (apply) {
                        storeGoodsPrice.minusDiscountedPrice(fullPrice);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 满减额度按各店铺剩余金额比例分配,apply 为 true 时从各店铺扣减
     * @param entity 优惠券
     * @param apply 是否扣减店铺剩余金额
     * @return 剩余总额是否满足满减额度
     */
    public boolean averagePrice(CouponEntity entity, boolean apply) {
        float fullPrice = entity.getFullPriceFloat();
        float minusPrice = entity.getMinusPriceFloat();

        // Snapshot of each store's remaining amount, taken before any subtraction so that every
        // share below is based on the same starting values.
        Map<String, Double> mapDiscountedPrice = new HashMap<String, Double>();
        float total = 0;
        for (Map.Entry<String, StoreGoodsPrice> entry : mapStorePrice.entrySet()) {
            String key = entry.getKey();
            StoreGoodsPrice value = entry.getValue();
            mapDiscountedPrice.put(key, value.getDiscountedPrice());
            total += value.getDiscountedPrice();
            Log.v("coupon", "开始店铺:" + key + "--剩余额度store-discountedPrice:" + value.getDiscountedPrice());
        }
        Log.v("coupon", "总共剩余total:" + total + "---fullPrice:" + fullPrice);
        // Same truncated-cents comparison as the store case, here against the sum over all stores.
        if ((int) (total * 100) < (int) (fullPrice * 100)) {// 不满足满减额度
            return false;
        }

        // Example: stores A at 100 and B at 50 give a total of 150; for fullPrice 60, A's share is
        // 100/150*60 = 40 and B's is 20, leaving 60 and 30. With apply false, the shares are
        // computed but nothing is subtracted.
        for (Map.Entry<String, Double> mapTotal : mapDiscountedPrice.entrySet()) {
            String key = mapTotal.getKey();
            Double value = mapTotal.getValue();
            Double tempDouble = value / total;
            Double temp = tempDouble * fullPrice;
            if (apply) {
                StoreGoodsPrice value2 = mapStorePrice.get(key);
                value2.minusDiscountedPrice(temp);
                Log.v("coupon", "结束店铺:" + key + "--剩余额度:" + value2.getDiscountedPrice() + "---fullPrice:" + fullPrice);
            }
        }
        return true;
    }

    /**
     * Fills each coupon row from its CouponEntity; both branches of each condition set the same
     * views, so a reused row view does not keep the previous coupon's state.
     */
    class MinusAdapter extends CommonAdapter<CouponEntity> {

        Typeface type;

        public MinusAdapter(Context context, ArrayList<CouponEntity> list, int resId) {
            super(context, list, resId);
            // The typeface is loaded once per adapter, not once per row.
            type = Typeface.createFromAsset(mContext.getAssets(), "coupons.ttf");
        }

        @Override
        public void convert(final ViewHolder holder, CouponEntity item) {
            TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
            tvMoney.setTypeface(type);

            // Shows or hides the rule text of this row only; the state lives in the row's view,
            // not in the coupon.
            holder.setOnClickListener(R.id.tv_rule, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.getView(R.id.tv_rule_detail).getVisibility() == View.GONE) {
                        holder.getView(R.id.tv_rule_detail).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_rule_detail).setVisibility(View.GONE);
                    }
                }
            });
            holder.setText(R.id.tv_money, item.getMinusPrice());
            holder.setText(R.id.tv_hint_main, "满" + item.getFullPrice() + "元可用");
            holder.setText(R.id.tv_title, item.getName());
            if (item.getStoreName() != null && !item.getStoreName().equals("")) {
                holder.getView(R.id.tv_hint_second).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_hint_second, "仅限" + item.getStoreName() + "店铺可用");
            } else {
                holder.getView(R.id.tv_hint_second).setVisibility(View.GONE);
            }
            holder.setText(R.id.tv_time, item.getBeginTime() + "-" + item.getEndTime());
            holder.setText(R.id.tv_rule_detail, item.getDescription());

            // Green styling for usable coupons, grey otherwise; iv_flag is shown in both branches
            // and then decided by the selected flag below.
            if (item.isCanUse()) {
                ((ImageView) holder.getView(R.id.iv_top)).setImageResource(R.mipmap.margin_top_green);
                TextView tvMoneyTemp = (TextView) holder.getView(R.id.tv_money);
                tvMoneyTemp.setTextColor(getResources().getColor(R.color.green));
                TextView tvFlag = (TextView) holder.getView(R.id.tv_flag);
                tvFlag.setTextColor(getResources().getColor(R.color.green));
                holder.getView(R.id.iv_flag).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) holder.getView(R.id.iv_top)).setImageResource(R.mipmap.margin_top_grey);
                TextView tvMoneyTemp = (TextView) holder.getView(R.id.tv_money);
                tvMoneyTemp.setTextColor(getResources().getColor(R.color.TextColordarklest));
                TextView tvFlag = (TextView) holder.getView(R.id.tv_flag);
                tvFlag.setTextColor(getResources().getColor(R.color.TextColordarklest));
                holder.getView(R.id.iv_flag).setVisibility(View.VISIBLE);
            }
            // Runs last, so the coupon's selected flag alone decides whether the row shows its
            // tick.
            if (item.getSelected()) {
                holder.getView(R.id.iv_flag).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_flag).setVisibility(View.GONE);
            }
        }
    }


}
