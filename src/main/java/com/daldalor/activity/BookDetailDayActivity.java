/*
 * Shows the orders that make up one day's income. The title and query date arrive as intent
 * extras, and one request to the day-income command fills a list. Each row opens that order's
 * detail page. onCreate attaches a DetailAdapter built on detailList before calling mHttpLoad, so
 * the response callback only has to add to that list and notify the adapter. The listener shows
 * the progress dialog on start and hides it on every outcome. The adapter tags each row with its
 * position, and the click handler uses that tag to find the order in detailList.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.bean.BookDetailDay;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookDetailDayActivity extends BaseActivity {
    ListView lvDetail;
    View tvMoreDetail;
    View ivTime;
    View tvMoreBest;
    ArrayList<BookDetailDay.ListBean> detailList = new ArrayList<>();
    DetailAdapter detailAdapter;
    String timeTitle, timeValue, money;
    private TextView tv_time_now;
    private TextView tv_money_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // timeValue is sent as queryDate and timeTitle becomes the toolbar title; the month and
        // week screens put these keys when they open this one.
        timeTitle = getIntent().getStringExtra("timeTitle");
        timeValue = getIntent().getStringExtra("timeValue");
        money = getIntent().getStringExtra("money");
        toolbarTitle.setText(timeTitle);
        ivBack.setVisibility(View.VISIBLE);
        lvDetail = (ListView) findViewById(R.id.lv_detail);
        // detailList is handed to the adapter here and filled later by onResponse, which then
        // calls notifyDataSetChanged.
        detailAdapter = new DetailAdapter(this, detailList, R.layout.item_book_detail);
        lvDetail.setAdapter(detailAdapter);
        // The data is requested once, at creation; no other code on this screen calls mHttpLoad.
        mHttpLoad();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Builds a request for the day-income command from the chosen date and the current user's
     * account id, then passes it to the base class request method with the command string as tag
     * and onRequestListener for the callbacks.
     */
    private void mHttpLoad() {
        RequestEntityPurchase<Map<String, String>> requestEntity = new RequestEntityPurchase<>();
        requestEntity.setCmd("wr-order/purchaser/order/incomeDetailForDay");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("queryDate", timeValue);
        parameters.put("accountId", getUser_2().getAccountId());
        requestEntity.setParameters(parameters);
        request(requestEntity, "wr-order/purchaser/order/incomeDetailForDay", onRequestListener);
    }

    /**
     * Gson turns the raw data into a BookDetailDay; the failure and error callbacks only close the
     * progress dialog and leave the list as it was.
     */
    private OnRequestListener<BookDetailDay> onRequestListener = new OnRequestListener<BookDetailDay>() {

        @Override
        public BookDetailDay jsonToObj(String data) {
            return new Gson().fromJson(data, BookDetailDay.class);
        }

        @Override
        public void onFail(int failCode, Object errorInfo, Object tag) {
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int code, Object msg, Object tag) {
            hideProgressDialog();
        }

        @Override
        public void onStart(Object flag) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<BookDetailDay> response, Object o) {
            hideProgressDialog();

            BookDetailDay bookDetailDay = response.getResponseElement();
            // Rows are appended to whatever detailList already holds, then the adapter is told to
            // redraw.
            detailList.addAll(bookDetailDay.getList());
            detailAdapter.notifyDataSetChanged();
        }
    };

    class DetailAdapter extends CommonAdapter<BookDetailDay.ListBean> implements View.OnClickListener {

        public DetailAdapter(Context context, ArrayList<BookDetailDay.ListBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void onClick(View view) {
            // The tag is written in convert; a view without an Integer tag does nothing.
            Object tag = view.getTag(R.id.item_key_position);
            if (tag != null && tag instanceof Integer) {
                int position = (int) tag;
                Intent intent = new Intent(BookDetailDayActivity.this, H5OrderDetailActivity.class);
                // Appending an empty string makes the orderId extra a String whatever type
                // getOrderId returns.
                intent.putExtra("orderId", detailList.get(position).getOrderId() + "");
                startActivity(intent);
            }
        }

        @Override
        public int getCount() {
            // A null data list counts as zero rows instead of throwing.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public void convert(ViewHolder holder, BookDetailDay.ListBean item) {
            // The position is found again with indexOf on every bind, which gives the index of the
            // first element equal to item; the adapter itself is the row's click listener.
            holder.getView(R.id.ll_item).setTag(R.id.item_key_position, detailList.indexOf(item));
            holder.setOnClickListener(R.id.ll_item, this);

            // The row shows the getOrderNoSix value after the 订单： label, and the price formatted
            // by FormatUtil.formatDecimal followed by 元.
            holder.setText(R.id.tv_time, "订单：" + item.getOrderNoSix());
            holder.setText(R.id.tv_money, FormatUtil.formatDecimal(item.getPrice()) + "元");
        }
    }


}
