/*
 * Shows income per week across a year for the current account. It reuses the BookDetailMonth model
 * and the same layouts as the month screen. Unlike that screen it sends no date, only the account
 * id, to the week-for-year command, and it reads rows from getDataList instead of getList.
 * onResponse replaces detailList and notifies DetailAdapter. convert tags each row with its
 * position and hides the right-hand arrow view.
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

public class BookDetailWeekActivity extends BaseActivity {
    ListView lvDetail;
    View tvMoreDetail;
    View ivTime;
    View tvMoreBest;
    ArrayList<BookDetailMonth.ListBean> detailList = new ArrayList<>();
    DetailAdapter detailAdapter;
    BookDetailMonth data;
    private TextView tv_time_now;
    private TextView tv_money_now;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        ivBack.setVisibility(View.VISIBLE);
        // The title is fixed text, not an intent extra, since this screen is opened without a
        // date.
        toolbarTitle.setText("每周明细");
        lvDetail = (ListView) findViewById(R.id.lv_detail);
        detailAdapter = new DetailAdapter(this, detailList, R.layout.item_book_detail);
        lvDetail.setAdapter(detailAdapter);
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
     * The only parameter is the account id; the command string also serves as the request tag.
     */
    private void mHttpLoad() {
        RequestEntityPurchase<Map<String, String>> requestEntity = new RequestEntityPurchase<>();
        requestEntity.setCmd("wr-order/purchaser/order/incomeWeekConsumeForYear");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("accountId", getUser_2().getAccountId());
        requestEntity.setParameters(parameters);
        request(requestEntity, "wr-order/purchaser/order/incomeWeekConsumeForYear", onRequestListener);
    }

    /**
     * Gson parses the reply as BookDetailMonth; failure and error callbacks just hide the progress
     * dialog.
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
            // The old rows are dropped before the new ones from getDataList are added, so
            // reloading never doubles the list.
            detailList.clear();
            detailList.addAll(data.getDataList());
            detailAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Binds each week entry to the shared row layout, using the same ListBean type as the month
     * list.
     */
    class DetailAdapter extends CommonAdapter<BookDetailMonth.ListBean> implements View.OnClickListener {

        public DetailAdapter(Context context, ArrayList<BookDetailMonth.ListBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void onClick(View view) {
            // Reads the row position set in convert and opens BookDetailDayActivity with that
            // entry's display date, query date and price under the keys it expects.
            Object tag = view.getTag(R.id.item_key_position);
            if (tag != null && tag instanceof Integer) {
                int position = (int) tag;
                Intent intent = new Intent(mContext, BookDetailDayActivity.class);
                intent.putExtra("timeTitle", detailList.get(position).getStrDate());
                intent.putExtra("timeValue", detailList.get(position).getQueryDate());
                intent.putExtra("money", detailList.get(position).getPrice());
                startActivity(intent);
            }
        }

        @Override
        public int getCount() {
            // Treats a null data list as empty.
            if (mDatas == null) {
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public void convert(ViewHolder holder, BookDetailMonth.ListBean item) {
            // Stores the row index, found with indexOf as the first element equal to item, on the
            // row layout under item_key_position.
            holder.getView(R.id.ll_item).setTag(R.id.item_key_position, detailList.indexOf(item));
            holder.setText(R.id.tv_time, item.getStrDate());
            holder.setText(R.id.tv_money, FormatUtil.formatDecimal(item.getPrice()) + "元");
            // The right-hand arrow view is hidden on every week row.
            holder.getView(R.id.iv_right).setVisibility(View.GONE);
        }
    }

}
