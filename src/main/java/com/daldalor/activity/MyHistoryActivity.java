/*
 * Shows the user's past coupons, fetched from the server with isValid set to false. onCreate
 * builds the views, attaches MinusAdapter to the shared list and sends the first request. The
 * response callbacks append results, notify the adapter and switch between the list, a progress
 * view and an exception view. While requestSucceedCount is 0, onStart shows the progress view and
 * failures show an exception view. Tapping its icon or text resends the request through onClick.
 * MinusAdapter renders each coupon and keeps at most one rule description expanded at a time.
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
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHistoryActivity extends BaseActivity implements LoadMoreListView.IXListViewListener {
    private LoadMoreListView mListView;
    Context mContext;
    MinusAdapter adapter;
    private ArrayList<CouponEntity> list;
    /**
     * The progress and exception views replace the list only while this count is 0.
     */
    private int requestSucceedCount = 0;
    protected TextView tvExceptionDescription;
    protected View vException;
    /**
     * mainView and ptrFrameLayout are found by the same id, fragment_ptr_home_ptr_frame, so hiding
     * mainView hides the pull-to-refresh frame together with the list.
     */
    protected View mainView;
    protected ImageView ivExceptionIcon;
    private ProgressBar pb;

    private PtrMdFrameLayout ptrFrameLayout;
    /**
     * Paging state; updateViewStatus reads isLast to choose the list footer.
     */
    private TagPager tagPager = new TagPager();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // initView must run first: it sets the layout and finds mListView, which the following
        // lines use.
        initView();
        list = new ArrayList<CouponEntity>();
        mListView.setPullLoadEnable(false);
        // mContext must be set before MinusAdapter is built, because the adapter's typeface field
        // calls mContext.getAssets() while the adapter is being created.
        mContext = this;
        adapter = new MinusAdapter(this, list, R.layout.item_coupon_history);
        mListView.setAdapter(adapter);
        baseback.setVisibility(View.VISIBLE);
        initHeadView();
        // The request is sent last, after initHeadView has assigned ptrFrameLayout, which
        // updateViewStatus uses from the response and failure callbacks.
        requestOrderList(0);
    }

    void initView() {
        setContentView(R.layout.activity_my_history);
        mListView = (LoadMoreListView) findViewById(R.id.listview);
        basetitle.setText("历史优惠券");
        vException = findViewById(R.id.v_exception);
        mainView = findViewById(R.id.fragment_ptr_home_ptr_frame);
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

    @Override
    public void showExceptionView(int iconRes, String description, int exceptionTag) {
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        this.tvExceptionDescription.setVisibility(View.VISIBLE);
        this.ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(iconRes);
        tvExceptionDescription.setText(description);
        tvExceptionDescription.setTag(exceptionTag);
        ivExceptionIcon.setTag(exceptionTag);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    @Override
    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        this.tvExceptionDescription.setVisibility(View.GONE);
        this.ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }

    private void initHeadView() {
        ptrFrameLayout = (PtrMdFrameLayout) findViewById(R.id.fragment_ptr_home_ptr_frame);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        // The page starts with the list showing; the progress view appears only once onStart runs.
        hideProgressDialog();
        showMainView();

    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return false;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };
    boolean refreshFlag = false;

    public void refresh() {
        mListView.resetNoMore();
        refreshFlag = true;
    }

    @Override
    public void onLoadMore() {
        tagPager.getNumber();
    }

    public void updateViewStatus(RequestTag requestTag) {
        // Ends any running refresh animation, then sets the list footer: noMore when tagPager
        // reports the last page, otherwise stopLoadMore.
        ptrFrameLayout.refreshComplete();
        if (tagPager.isLast()) {
            mListView.noMore();
        } else {
            mListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_history:
                startActivity(new Intent(this, MyHistoryActivity.class));
                break;
            case R.id.baseback:
                finish();
                break;
            // Taps on the exception icon or text retry the request from the start, with action 0.
            case R.id.tv_exception:
            case R.id.iv_exception:
                requestOrderList(0);
                break;
            default:
                break;
        }
    }

    /**
     * 请求优惠券列表
     */
    public void requestOrderList(int action) {

        RequestEntityPurchase requestObject = new RequestEntityPurchase();
        Map<String, Object> param = new HashMap<String, Object>();
        // isValid is sent as the string "false", not as a boolean.
        param.put("isValid", "false");
        requestObject.setCmd("wr-coupon/coupon/list");
        requestObject.setParameters(param);
        // requestTag is one shared field: each call overwrites its tag and action, and request
        // receives the object so the callbacks get it back as extra.
        requestTag.tag = "wr-coupon/coupon/list";
        requestTag.action = action;
        this.request(requestObject, requestTag, onRequestListener);

    }


    OnRequestListener<List<CouponEntity>> onRequestListener = new OnRequestListener<List<CouponEntity>>() {

        @Override
        public List<CouponEntity> jsonToObj(String responseEtity) {
            // The anonymous TypeToken subclass keeps the List<CouponEntity> element type that Gson
            // needs to build CouponEntity objects rather than maps.
            return new Gson().fromJson(responseEtity, new TypeToken<List<CouponEntity>>() {
            }.getType());
        }

        @Override
        public void onFail(int responseCode, Object message, Object extra) {
            RequestTag tag = (RequestTag) extra;
            updateViewStatus(tag);
            if (requestSucceedCount == 0) {
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试", 1112);
            }
        }

        @Override
        public void onResponseError(int responseCode, Object message, Object extra) {
            if (requestSucceedCount == 0) {
                // The message is turned into text with + "", so a null message shows as "null".
                showExceptionView(R.mipmap.order_no, message + "", 2222);
            }
            RequestTag tag = (RequestTag) extra;
            updateViewStatus(tag);
        }

        @Override
        public void onStart(Object extra) {
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onResponse(ResponseEntity<List<CouponEntity>> responseEntity, Object extra) {
            showMainView();
            List<CouponEntity> listT = responseEntity.getResponseElement();
            // The results are appended to the same list the adapter holds, and
            // notifyDataSetChanged then redraws the rows.
            list.addAll(listT);
            adapter.notifyDataSetChanged();
            updateViewStatus(requestTag);
            // If the list is still empty after appending, the no-coupon view replaces the list,
            // overriding the showMainView call above; tag 3333 marks this case, as 1112 marks a
            // failure and 2222 an error.
            if (list.size() == 0) {
                showExceptionView(R.mipmap.coupon_no, "还没有优惠券", 3333);
            }
        }
    };

    private RequestTag requestTag = new RequestTag();
    String cgiName = "account/coupon/list";

    class MinusAdapter extends CommonAdapter<CouponEntity> implements View.OnClickListener {
        /**
         * Index of the row whose rule description was last expanded; it starts at 0.
         */
        int lastPosition;
        /**
         * The coupons.ttf font is loaded once per adapter and applied to each row's amount text.
         */
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), "coupons.ttf");

        public MinusAdapter(Context context, ArrayList<CouponEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void onClick(View v) {
            // The row position comes from the tag that convert sets on tv_rule.
            Object object = v.getTag(R.id.item_key_position);
            if (object != null && object instanceof Integer) {
                int positon = (int) object;
                // Keeps at most one row open. With lastPosition 0, tapping row 2 closes row 0,
                // opens row 2 and sets lastPosition to 2. Tapping row 2 again while it is open
                // closes it. A third tap takes the else branch and reopens it.
                if (lastPosition == positon && list.get(lastPosition).isInfoFlag()) {
                    list.get(lastPosition).setInfoFlag(false);
                    notifyDataSetChanged();
                } else {
                    list.get(lastPosition).setInfoFlag(false);
                    list.get(positon).setInfoFlag(true);
                    lastPosition = positon;
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void convert(ViewHolder holder, CouponEntity couponEntity) {
            ((TextView) holder.getView(R.id.tv_money)).setTypeface(type);
            // indexOf returns the first entry equal to this coupon, and onClick uses that index to
            // find the row.
            holder.getView(R.id.tv_rule).setTag(R.id.item_key_position, list.indexOf(couponEntity));
            holder.setOnClickListener(R.id.tv_rule, MinusAdapter.this);
            holder.setText(R.id.tv_money, couponEntity.getMinusPrice());
            holder.setText(R.id.tv_hint_main, "满" + couponEntity.getFullPrice() + "元可用");
            holder.setText(R.id.tv_title, couponEntity.getName());
            // The store line is shown only for a non-null, non-empty store name; otherwise it is
            // removed with GONE.
            if (couponEntity.getStoreName() != null && !couponEntity.getStoreName().equals("")) {
                holder.getView(R.id.tv_hint_second).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_hint_second, "仅限" + couponEntity.getStoreName() + "店铺可用");
            } else {
                holder.getView(R.id.tv_hint_second).setVisibility(View.GONE);
            }

            holder.setText(R.id.tv_time, couponEntity.getBeginTime() + "-" + couponEntity.getEndTime());
            holder.setText(R.id.tv_rule_detail, couponEntity.getDescription());
            // Expansion is read from the coupon's infoFlag, which onClick toggles, so a recycled
            // row view shows the state of the coupon it now holds.
            if (couponEntity.isInfoFlag()) {
                holder.getView(R.id.tv_rule_detail).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_rule_detail).setVisibility(View.GONE);
            }
            // Coupons not marked as used are labelled expired (已失效); used ones are labelled used
            // (已使用).
            if (!couponEntity.isHasUsed()) {
                holder.setText(R.id.tv_use_flag, "已失效");
            } else {
                holder.setText(R.id.tv_use_flag, "已使用");
            }
        }

    }

}
