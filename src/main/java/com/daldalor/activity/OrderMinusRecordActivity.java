/*
 * Shows the reduction and refund records of one order, whose id comes from the launching intent's
 * "id" extra, in an expandable list under a header with the order number, order time and price.
 * requestOrderList sends a paged listing command through the base class's request method, using
 * one shared RequestTag. onRequestListener parses the JSON reply with Gson and fills the same list
 * the adapter holds. A single container view acts as spinner, error page and empty page.
 * showProgressView, showExceptionView and showMainView switch between it and the main view, and
 * tapping the error page calls onClick to retry from page 0.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.MinusRecordExpandListAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.MinusRecordBean;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单的过期免费和过期退的记录
 */
public class OrderMinusRecordActivity extends BaseActivity {


    private ProgressBar pb;

    String id;
    private ExpandableListView mListView;
    MinusRecordExpandListAdapter adapter;
    private ArrayList<MinusRecordBean.ContentBean> list;
    Context mContext;
    /**
     * Counts successful responses. While it is 0, the start, failure and error callbacks swap in
     * the spinner or error page; after the first success they leave the shown list alone.
     */
    private int requestSucceedCount = 0;
    /**
     * 单页显示数量
     */
    private int PAGE_SIZE = 5;
    /**
     * 请求分页数据实体
     */
    private TagPager tagPager = new TagPager();
    /**
     * Callbacks for the listing request. Here extra is the RequestTag passed to request, so its
     * action tells which page a reply answers.
     */
    OnRequestListener<MinusRecordBean> onRequestListener = new OnRequestListener<MinusRecordBean>() {
        @Override
        public MinusRecordBean jsonToObj(String s) {
            return new Gson().fromJson(s, MinusRecordBean.class);
        }

        @Override
        public void onFail(int requestCode, Object tag, Object extra) {
            RequestTag requestTag = (RequestTag) extra;
            if (requestSucceedCount == 0) {
                // The code number is only stored as a tag on the error views; tapping them retries
                // page 0 whatever the code is.
                showExceptionView(R.mipmap.order_no, "网络问题,请点击重试", 1112);
            }
        }

        @Override
        public void onResponseError(int requestCode, Object data, Object extra) {
            if (requestSucceedCount == 0) {
                // The server's error payload is shown as text through string concatenation, so a
                // null payload displays the word null.
                showExceptionView(R.mipmap.order_no, "" + data, 2222);
            }
            RequestTag requestTag = (RequestTag) extra;
        }

        @Override
        public void onStart(Object tag) {
            if (requestSucceedCount == 0) {
                showProgressView();
            }
        }

        @Override
        public void onResponse(ResponseEntity<MinusRecordBean> response, Object extra) {
            showMainView();
            requestSucceedCount++;
            RequestTag requestTag = (RequestTag) extra;
            // Action 0 means the first page, so old rows are dropped and a retry replaces them
            // instead of appending; any other action appends the next page.
            if (requestTag.action == 0) {
                list.clear();
            }
            MinusRecordBean responseElements = response.getResponseElement();
            List<MinusRecordBean.ContentBean> listData = responseElements.getContent();

            // The header views are looked up again on every response and overwritten with the
            // latest reply's order fields.
            TextView tv_number = (TextView) findViewById(R.id.tv_number);
            TextView tv_time = (TextView) findViewById(R.id.tv_time);
            TextView tv_moneyNumber = (TextView) findViewById(R.id.tv_money_number);

            tv_number.setText("订单号：" + responseElements.getOrderNo());
            tv_time.setText("下单时间：" + responseElements.getPlaceOrderTime());
            tv_moneyNumber.setText(responseElements.getJmtPrice() + "元");

            list.addAll(listData);
            // The adapter was built over this same list object, so changing it in place and
            // notifying is enough; assigning a new list to the field would leave the adapter on
            // the old one.
            adapter.notifyDataSetChanged();
            // If no rows arrive at all, the empty page replaces the main view that showMainView
            // made visible above.
            if (list.size() == 0) {
                showExceptionView(R.mipmap.order_no, "暂无订单", 3333);
            }
        }
    };
    protected View vException;
    protected TextView tvExceptionDescription;
    protected ImageView ivExceptionIcon;
    /**
     * One tag object is reused for every request; requestOrderList overwrites its tag and action
     * before each send.
     */
    private RequestTag requestTag = new RequestTag();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first because it sets the layout and mListView, which the adapter
        // setup below needs; the request also needs id, which is read from the intent before it.
        initView();
        list = new ArrayList<>();
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        mContext = this;
        adapter = new MinusRecordExpandListAdapter(this, mListView, list, R.layout.item_record_minus_child);
        mListView.setAdapter(adapter);
        mListView.setGroupIndicator(null);
        baseback.setVisibility(View.VISIBLE);
        // Loads the first page. Because nothing has succeeded yet, onStart shows the spinner.
        requestOrderList(0);

    }


    void initView() {
        setContentView(R.layout.activity_record_minus);
        mListView = (ExpandableListView) findViewById(R.id.listview);
        basetitle.setText("减免退记录");
        rightbtn.setText("帮助");
        rightbtn.setOnClickListener(this);
        vException = findViewById(R.id.v_exception);
        initException();
    }

    /**
     * 缺省页
     */
    public void initException() {
        tvExceptionDescription = (TextView) vException.findViewById(R.id.tv_exception);
        ivExceptionIcon = (ImageView) vException.findViewById(R.id.iv_exception);
        // The spinner lives inside the exception container, so the progress and error pages share
        // one view.
        pb = (ProgressBar) vException.findViewById(R.id.pb);
    }

    /**
     * 显示主视图
     */
    @Override
    public void showMainView() {
        vException.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示缺省页
     */
    @Override
    public void showExceptionView(int resId, String text, int code) {
        pb.setVisibility(View.GONE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.VISIBLE);
        ivExceptionIcon.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.GONE);
        ivExceptionIcon.setImageResource(resId);
        tvExceptionDescription.setText(text);
        // The code is stored as a tag on both views, and both get this activity as click listener,
        // so tapping either reaches onClick and retries.
        tvExceptionDescription.setTag(code);
        ivExceptionIcon.setTag(code);
        tvExceptionDescription.setOnClickListener(this);
        ivExceptionIcon.setOnClickListener(this);
    }

    /**
     * 显示进度动画
     */
    @Override
    public void showProgressView() {
        pb.setVisibility(View.VISIBLE);
        vException.setVisibility(View.VISIBLE);
        tvExceptionDescription.setVisibility(View.GONE);
        ivExceptionIcon.setVisibility(View.GONE);
        mainView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;
            case R.id.tv_exception:
            case R.id.iv_exception:
                // A retry always restarts from page 0, which clears the list once it succeeds.
                requestOrderList(0);
                break;
        }
    }

    /**
     * 请求订单列表
     */
    public void requestOrderList(int action) {

        final RequestEntityPurchase requestEntity = new RequestEntityPurchase();
        Map map = new HashMap<>();

        map.put("accountId", getUser_2().getAccountId());
        // The action doubles as the page number, so requestOrderList(0) sends pageNumber "0";
        // orderId is null if the intent had no "id" extra.
        map.put("pageNumber", action + "");
        map.put("orderId", id);
        requestEntity.setCmd("wr-order/purchaser/jmt/listForOrder");
        requestEntity.setParameters(map);

        requestTag.tag = "wr-order/purchaser/jmt/listForOrder";
        requestTag.action = action;
        request(requestEntity, requestTag, onRequestListener);
    }

}
