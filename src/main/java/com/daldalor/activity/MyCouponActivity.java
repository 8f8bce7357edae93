/*
 * Lists the user's coupons. onCreate restores isCanUse, builds the list on MinusAdapter, and
 * requestOrderList(0) posts the coupon-list request. The listener switches between the progress,
 * exception and main views only while requestSucceedCount is 0. It appends results to the list
 * shared with the adapter and, when that list ends up empty, replaces the whole content layout
 * with an empty-state layout. MinusAdapter draws each coupon green or grey depending on isCanUse
 * and keeps at most one rule detail open at a time.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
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
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponActivity extends BaseActivity implements LoadMoreListView.IXListViewListener {

    private LoadMoreListView mListView;
    private PtrMdFrameLayout ptrFrameLayout;

    protected View vException;
    protected TextView tvExceptionDescription;
    protected ImageView ivExceptionIcon;
    protected View mainView;
    private ProgressBar pb;

    /**
     * The exception and progress views replace the screen only while this is 0, in onStart, onFail
     * and onResponseError.
     */
    private int requestSucceedCount = 0;
    /**
     * updateViewStatus reads isLast() from this to decide whether the list shows no-more or just
     * stops loading.
     */
    private TagPager tagPager = new TagPager();

    View tvHistory;
    View tvInfo;

    /**
     * true draws the coupons green and false draws them grey; it defaults to true when the intent
     * has no such extra.
     */
    boolean isCanUse = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copying the saved flag into the intent lets the single read below handle both a first
        // launch and a recreated activity.
        if (savedInstanceState != null) {//界面重建时根据onSaveInstanceState保存的值恢复状态
            boolean isCanUse = savedInstanceState.getBoolean("isCanUse");
            getIntent().putExtra("isCanUse", isCanUse);
        }
        isCanUse = getIntent().getBooleanExtra("isCanUse", true);
        initView();
        // The adapter and onResponse share this list, so it must exist before the adapter is
        // built.
        list = new ArrayList<CouponEntity>();
        mListView.setPullLoadEnable(false);
        // This must come before new MinusAdapter, because the adapter's field initializer calls
        // mContext.getAssets() to load its font.
        mContext = this;
        adapter = new MinusAdapter(this, list,
                R.layout.item_coupon);
        mListView.setAdapter(adapter);

        baseback.setVisibility(View.VISIBLE);
        initHeadView();

        requestOrderList(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored in onCreate, so a recreated screen keeps the same green or grey style.
        outState.putBoolean("isCanUse", isCanUse);
        super.onSaveInstanceState(outState);
    }

    void initView() {
        // The layout is set here, before any findViewById call, and basetitle is also set after
        // this point.
        setContentView(R.layout.activity_my_coupon);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        View view = View.inflate(this, R.layout.include_footer_coupon, null);
        // Passing false for isSelectable keeps the coupon footer out of item selection.
        mListView.addFooterView(view, null, false);
        tvHistory = findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);

        basetitle.setText("优惠券");
        vException = findViewById(R.id.v_exception);
        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);
        tvInfo = findViewById(R.id.tv_about);
        tvInfo.setOnClickListener(this);
        // Needs vException, which is assigned just above.
        initException();
    }

    /*初始化网络提示界面*/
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

    @Override
    public void showExceptionView(int res, String detail, int exceptionType) {
        // Hides the spinner and the main view, shows the icon and text, and tags both with
        // exceptionType (1112 for a failure, 2222 for a server error). Tapping either one reaches
        // onClick, which retries with requestOrderList(0).
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(res);
        tvExceptionDescription.setText(detail);
        tvExceptionDescription.setTag(exceptionType);
        ivExceptionIcon.setTag(exceptionType);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }


    @Override
    public void showProgressView() {
        // Reuses the exception container and shows only its spinner.
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        // Starts with the main view shown; the request's onStart may swap in the progress view.
        hideProgressDialog();
        showMainView();
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                         View content, View header) {
            return false;
        }
    };


    public void refresh() {
        mListView.resetNoMore();
        refreshFlag = true;
    }

    @Override
    public void onLoadMore() {
        tagPager.getNumber();
    }

    public void updateViewStatus(RequestTag tag) {
        // Ends any running pull-to-refresh. It then marks the list as having no more items if
        // tagPager reports the last page, and otherwise only stops the load-more indicator.
        ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {//是最后一页
            mListView.noMore();
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;
            case R.id.tv_about:
                Intent intent = new Intent(MyCouponActivity.this, WebActivity.class);
                intent.putExtra(Constant.KEY_WEB_URL, Constant.URL_HELP_COUPON);
                intent.putExtra(Constant.KEY_WEB_TITLE, "优惠券说明");
                startActivity(intent);
                break;
            case R.id.tv_history:
                startActivity(new Intent(this, MyHistoryActivity.class));
                break;
            // Both parts of the exception view retry the first request.
            case R.id.tv_exception:
            case R.id.iv_exception:
                requestOrderList(0);
                break;
        }
    }

    /**
     * Once onResponse has swapped in the empty-coupon layout, the old views are no longer shown.
     * The history and about views are looked up again in the new layout and their listeners
     * reattached.
     */
    void initNo() {
        tvHistory = findViewById(R.id.tv_history);
        tvInfo = findViewById(R.id.tv_about);
        tvHistory.setOnClickListener(this);
        tvInfo.setOnClickListener(this);
    }

    private RequestTag requestTag = new RequestTag();

    boolean refreshFlag = false;

    /**
     * Sends only isValid=true. The action goes into the single shared requestTag, so each call
     * overwrites the previous tag and action, and the callbacks receive that same object as their
     * extra.
     */
    public void requestOrderList(int action) {
        RequestEntityPurchase<Map> requestEntityPurchase = new RequestEntityPurchase<Map>();
        Map mapParameters = new HashMap();
        mapParameters.put("isValid", "true");

        requestEntityPurchase.setCmd("wr-coupon/coupon/list");
        requestEntityPurchase.setParameters(mapParameters);
        requestTag.tag = "wr-coupon/coupon/list";
        requestTag.action = action;
        request(requestEntityPurchase, requestTag, onRequestListener);
    }

    String cgiName = "account/coupon/list";

    OnRequestListener<List<CouponEntity>> onRequestListener = new OnRequestListener<List<CouponEntity>>() {

        @Override
        public List<CouponEntity> jsonToObj(String json) {
            Gson gson = new Gson();
            // The TypeToken keeps the List<CouponEntity> element type, which Gson needs to build
            // CouponEntity objects instead of generic maps.
            List<CouponEntity> list = gson.fromJson(json, new TypeToken<List<CouponEntity>>() {
            }.getType());
            return list;
        }

        @Override
        public void onFail(int status, Object data, Object extra) {
            // extra is the RequestTag that requestOrderList passed to request.
            RequestTag requestTag = (RequestTag) extra;
            updateViewStatus(requestTag);

            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试",
                        1112);
            }
        }

        @Override
        public void onResponseError(int status, Object data, Object extra) {

            if (requestSucceedCount == 0) {
                // The error payload is shown through string concatenation, so a null payload
                // appears as "null".
                showExceptionView(R.mipmap.order_no, data + "",
                        2222);
            }
            RequestTag requestTag = (RequestTag) extra;
            updateViewStatus(requestTag);

        }

        @Override
        public void onStart(Object data) {
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onResponse(ResponseEntity<List<CouponEntity>> entity,
                               Object data) {
            // Brings the list back even if an earlier callback had shown the exception view.
            showMainView();
            List<CouponEntity> list2 = entity.getResponseElement();

            // Appends rather than replaces, into the same list the adapter draws from.
            list.addAll(list2);

            adapter.notifyDataSetChanged();
            updateViewStatus(requestTag);
            // With no coupons the whole content view is replaced, so initNo has to rebind the new
            // layout's buttons.
            if (list.size() == 0) {
                setContentView(R.layout.activity_no_coupon);
                initNo();
            }
        }

    };

    private ArrayList<CouponEntity> list;

    MinusAdapter adapter;
    Context mContext;

    /**
     * Also serves as the click listener for every rule view, so it can open and close rule details
     * across rows.
     */
    class MinusAdapter extends CommonAdapter<CouponEntity> implements
            View.OnClickListener {

        /**
         * The font is loaded from assets once per adapter and reused for every money label.
         */
        Typeface type = Typeface.createFromAsset(mContext.getAssets(),
                "coupons.ttf");
        /**
         * Starts at 0, so the first tap first closes item 0, which is harmless when item 0 is
         * closed.
         */
        int lastPosition;//记录上次点击的position.(闭合自己用)

        public MinusAdapter(Context context, ArrayList<CouponEntity> totalList,
                            int layoutId) {
            super(context, totalList, layoutId);
        }

        @Override
        public void onClick(View v) {
            // Each row's rule view carries its list index under this key, set in convert.
            Object objectPosition = v.getTag(R.id.item_key_position);
            if (objectPosition == null) {
                return;
            }
            if (objectPosition instanceof Integer) {
                int position = (Integer) objectPosition;

                // Example: with lastPosition 0, tapping row 2 closes row 0, opens row 2 and sets
                // lastPosition to 2. Tapping row 2 again finds it open, closes it and leaves
                // lastPosition at 2.
                if (lastPosition == position && list.get(lastPosition).isInfoFlag()) {
                    list.get(lastPosition).setInfoFlag(false);
                    notifyDataSetChanged();
                    return;
                }
                list.get(lastPosition).setInfoFlag(false);
                list.get(position).setInfoFlag(true);
                lastPosition = position;
                notifyDataSetChanged();
            }
        }

        @Override
        public void convert(ViewHolder helper, CouponEntity entity) {
            TextView tv = helper.getView(R.id.tv_money);
            tv.setTypeface(type);
            // indexOf returns the first element equal to entity, so that index is what onClick
            // later receives.
            helper.getView(R.id.tv_rule).setTag(R.id.item_key_position, list.indexOf(entity));
            helper.setOnClickListener(R.id.tv_rule, this);
            helper.setText(R.id.tv_money, entity.getMinusPrice());
            helper.setText(R.id.tv_hint_main, "满" + entity.getFullPrice() + "元可用");
            helper.setText(R.id.tv_title, entity.getName());
            // A non-empty store name shows the store-only hint; a null or empty name hides it.
            if (entity.getStoreName() != null && !entity.getStoreName().equals("")) {
                helper.getView(R.id.tv_hint_second).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_hint_second, "仅限" + entity.getStoreName() + "店铺可用");
            } else {
                helper.getView(R.id.tv_hint_second).setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_time, entity.getBeginTime() + "-" + entity.getEndTime());
            helper.setText(R.id.tv_rule_detail, entity.getDescription());

            // infoFlag is set and cleared by onClick, so only the tapped row shows its rule
            // detail.
            if (entity.isInfoFlag()) {
                helper.getView(R.id.tv_rule_detail).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_rule_detail).setVisibility(View.GONE);
            }

            // isCanUse decides the color scheme for every row: green header image and money text
            // when true, grey when false.
            if (isCanUse) {
                ((ImageView) helper.getView(R.id.iv_top)).setImageResource(R.mipmap.margin_top_green);
                ((TextView) helper.getView(R.id.tv_money)).setTextColor(getResources().getColor(R.color.green));
                ((TextView) helper.getView(R.id.tv_flag)).setTextColor(getResources().getColor(R.color.green));

            } else {
                ((ImageView) helper.getView(R.id.iv_top)).setImageResource(R.mipmap.margin_top_grey);
                ((TextView) helper.getView(R.id.tv_money)).setTextColor(getResources().getColor(R.color.TextColordarklest));
                ((TextView) helper.getView(R.id.tv_flag)).setTextColor(getResources().getColor(R.color.TextColordarklest));

            }
        }

    }

}
