/*
 * Shows one category's yearly spending as a list of named amounts, and lets each row open a
 * monthly breakdown. onCreate reads the title, query date and category ids from the launching
 * intent, binds DetailAdapter to detailList and sends one request. onRequestListener parses the
 * reply with Gson, refills detailList in place and tells the adapter to redraw. A row click reads
 * the row's position from a view tag and starts BookGoodsMonthActivity with that row's own query
 * date and category ids, carrying the same title forward.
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
import com.daldalor.bean.BookGoodsYear;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BookGoodsYearActivity extends BaseActivity {

    ListView lvDetail;
    BookGoodsYear data;
    String timeValue;
    String nameTitle;
    String categoryIds;

    View tvMoreBest;
    View tvMoreDetail;
    View ivTime;
    private TextView tv_time_now;
    private TextView tv_money_now;
    DetailAdapter detailAdapter;
    /**
     * Rows shown by DetailAdapter; onResponse clears and refills this list rather than reassigning
     * it, and convert and the row click handler read it directly.
     */
    ArrayList<BookGoodsYear.ListBean> detailList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        nameTitle=getIntent().getStringExtra("nameTitle");
        timeValue=getIntent().getStringExtra("timeValue");
        categoryIds=getIntent().getStringExtra("categoryIds");

        ivBack.setVisibility(View.VISIBLE);
        // If the nameTitle extra is absent, getStringExtra gives null and the title reads
        // "null消费明细".
        toolbarTitle.setText(nameTitle+"消费明细");

        lvDetail= (ListView) findViewById(R.id.lv_detail);
        detailAdapter=new DetailAdapter(BookGoodsYearActivity.this, detailList, R.layout.item_book_detail);
        lvDetail.setAdapter(detailAdapter);

        // Runs once per creation; the list stays empty until onResponse fills it.
        mHttpLoad();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void mHttpLoad() {
        RequestEntityPurchase entity = new RequestEntityPurchase<>();
        entity.setCmd("wr-order/purchaser/order/incomeForCategoryYear");

        Map<String, Object> params = new HashMap<>();
        params.put("queryDate", timeValue);
        params.put("accountId", getUser_2().getAccountId());
        params.put("categoryIds", categoryIds);
        entity.setParameters(params);
        request(entity, "wr-order/purchaser/order/incomeForCategoryYear", onRequestListener);
    }

    /**
     * onStart shows the progress dialog and each of the three outcome callbacks hides it, so
     * success, failure and error all dismiss it.
     */
    private OnRequestListener<BookGoodsYear> onRequestListener = new OnRequestListener<BookGoodsYear>() {
        @Override
        public BookGoodsYear jsonToObj(String json) {
            return new Gson().fromJson(json, BookGoodsYear.class);
        }

        @Override
        public void onResponse(ResponseEntity<BookGoodsYear> responseEntity, Object object) {
            hideProgressDialog();
            BookGoodsYear responseElement = responseEntity.getResponseElement();

            data=responseElement;
            detailList.clear();
            // getList() must not return null, since ArrayList.addAll throws NullPointerException
            // on a null collection.
            detailList.addAll(responseElement.getList());

            detailAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFail(int i, Object o, Object o1) {
            // A failure leaves detailList as it was, which is empty on the first load.
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int i, Object o, Object o1) {
            hideProgressDialog();
        }

        @Override
        public void onStart(Object o) {
            showProgressDialog();
        }

    };



    class DetailAdapter extends CommonAdapter<BookGoodsYear.ListBean> implements View.OnClickListener {

        public DetailAdapter(Context context, ArrayList<BookGoodsYear.ListBean> mDatas, int item_layout_id) {
            super(context, mDatas, item_layout_id);
        }

        @Override
        public int getCount() {
            if(mDatas==null){return 0;}
            return mDatas.size();
        }

        @Override
        public void convert(ViewHolder vh, BookGoodsYear.ListBean entity) {
            // Store the item's position so the click handler can find it
            vh.getView(R.id.ll_item).setTag(R.id.item_key_position, Integer.valueOf(detailList.indexOf(entity)));
            // One adapter instance listens for every row and tells rows apart only by the position
            // tag. Because indexOf uses equals and returns the first match, two equal entries
            // share a position and both open the first one's detail.
            vh.setOnClickListener(R.id.ll_item,this);

            vh.setText(R.id.tv_time, entity.getName());
            vh.setText(R.id.tv_money, FormatUtil.formatDecimal(entity.getPrice())+"元");
        }

        @Override
        public void onClick(View view) {
            Object objectTag = view.getTag(R.id.item_key_position);
            // The instanceof test also rejects a missing tag, so a view without a position does
            // nothing.
            if(objectTag!=null&&objectTag instanceof Integer){
                int position= ((int) objectTag);
                Intent intent = new Intent(mContext, BookGoodsMonthActivity.class);
                intent.putExtra("nameTitle", nameTitle);
                // The position indexes detailList, the same list indexOf searched, so the tag and
                // this lookup agree while the list is unchanged since the row was bound.
                intent.putExtra("timeValue", detailList.get(position).getQueryDate());
                intent.putExtra("categoryIds", detailList.get(position).getCategoryIds());
                startActivity(intent);
            }

        }
    }

}
