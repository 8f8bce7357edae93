/*
 * Lists income per sub-period for a chosen month and lets a row open the per-day order list. The
 * title and query date come in as intent extras. mHttpLoad sends them, with the account id, to the
 * month-income command. onResponse keeps the reply in data, replaces detailList with its items and
 * notifies DetailAdapter. A row click reads the position tag set in convert and passes that item's
 * display date, query date and price to BookDetailDayActivity under the keys that screen reads.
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
import com.daldalor.bean.BookDetailMonth;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookDetailMonthActivity extends BaseActivity {
    ListView lvDetail;
    View tvMoreDetail;
    View ivTime;
    View tvMoreBest;
    ArrayList<BookDetailMonth.ListBean> detailList = new ArrayList<>();
    DetailAdapter detailAdapter;
    String timeTitle, timeValue, money;
    BookDetailMonth data;
    private TextView tv_time_now;
    private TextView tv_money_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // timeValue becomes the queryDate parameter and timeTitle the toolbar title.
        timeTitle = getIntent().getStringExtra("timeTitle");
        timeValue = getIntent().getStringExtra("timeValue");
        money = getIntent().getStringExtra("money");
        ivBack.setVisibility(View.VISIBLE);
        toolbarTitle.setText(timeTitle);
        lvDetail = (ListView) findViewById(R.id.lv_detail);
        detailAdapter = new DetailAdapter(this, detailList, R.layout.item_book_detail);
        lvDetail.setAdapter(detailAdapter);
        // The adapter is attached before mHttpLoad runs, so onResponse can notify it.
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
     * Sends the month-income command with the chosen date and the current user's account id, using
     * the command string as the request tag.
     */
    private void mHttpLoad() {
        RequestEntityPurchase<Map<String, String>> requestEntity = new RequestEntityPurchase<>();
        requestEntity.setCmd("wr-order/purchaser/order/incomeDetailForMonth");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("queryDate", timeValue);
        parameters.put("accountId", getUser_2().getAccountId());
        requestEntity.setParameters(parameters);
        request(requestEntity, "wr-order/purchaser/order/incomeDetailForMonth", onRequestListener);
    }

    /**
     * Parses the reply with Gson into BookDetailMonth; failure and error callbacks only hide the
     * progress dialog, so any rows already shown stay.
     */
    private OnRequestListener<BookDetailMonth> onRequestListener = new OnRequestListener<BookDetailMonth>() {

        @Override
        public BookDetailMonth jsonToObj(String data) {
            return new Gson().fromJson(data, BookDetailMonth.class);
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
        public void onResponse(ResponseEntity<BookDetailMonth> response, Object o) {
            hideProgressDialog();

            BookDetailMonth bookDetailMonth = response.getResponseElement();
            data = bookDetailMonth;
            // Clearing first means a repeated response replaces the rows instead of doubling them.
            detailList.clear();
            detailList.addAll(bookDetailMonth.getList());
            detailAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Binds each BookDetailMonth item to the shared row layout and handles row clicks itself.
     */
    class DetailAdapter extends CommonAdapter<BookDetailMonth.ListBean> implements View.OnClickListener {

        public DetailAdapter(Context context, ArrayList<BookDetailMonth.ListBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.item_key_position);
            if (tag != null && tag instanceof Integer) {
                int position = (int) tag;
                // The extras use the keys timeTitle, timeValue and money, the same ones
                // BookDetailDayActivity reads in onCreate.
                Intent intent = new Intent(mContext, BookDetailDayActivity.class);
                intent.putExtra("timeTitle", detailList.get(position).getStrDate());
                intent.putExtra("timeValue", detailList.get(position).getQueryDate());
                intent.putExtra("money", detailList.get(position).getPrice());
                startActivity(intent);
            }
        }

        @Override
        public int getCount() {
            // A null data list reports zero rows.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public void convert(ViewHolder holder, BookDetailMonth.ListBean item) {
            // Stores the row's position, taken from the first element equal to item, so onClick
            // can find the entry again.
            holder.getView(R.id.ll_item).setTag(R.id.item_key_position, detailList.indexOf(item));
            holder.setOnClickListener(R.id.ll_item, this);
            // The row shows the item's display date and its price formatted by
            // FormatUtil.formatDecimal with 元 appended.
            holder.setText(R.id.tv_time, item.getStrDate());
            holder.setText(R.id.tv_money, FormatUtil.formatDecimal(item.getPrice()) + "元");
        }
    }

}
