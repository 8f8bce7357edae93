/*
 * Shows where a refund's money went. The activity reads an id from the launching intent, requests
 * the refund track for it, fills in the payment way, receiving account and amount, and lists the
 * track nodes as a vertical timeline. A missing id shows a toast and closes the screen without any
 * request. The adapter hides the outer connectors on the first and last nodes and marks the first
 * node with a red dot.
 */
package com.daldalor.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.bean.MoneyPathEntity;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderMinusMoneyInfoActivity extends BaseActivity {
    ListView lv;
    TextView tvName;
    TextView tvNumber;
    TextView tvMoney;
    MoneyAdapter moneyAdapter;
    String id;
    ArrayList<MoneyPathEntity.ListBean> list = new ArrayList<>();
    static final String TAG = "OrderMinusMoneyInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("钱款去向");
        initView();
        id = getIntent().getStringExtra("id");
        Log.i("id", String.valueOf(id));
        // The request is made only when the id is present; otherwise the screen closes right away.
        if (id != null)
            mHttpInfo();
        else {
            T.toast("数据有误，请重试");
            finish();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_order_minus_moneyinfo);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        lv = (ListView) findViewById(R.id.lv);
        // The adapter is built over the list field, so updateOrderInfo's addAll followed by
        // notifyDataSetChanged is enough to show the nodes.
        moneyAdapter = new MoneyAdapter(this,list,R.layout.item_money_and_logistics);
        lv.setAdapter(moneyAdapter);
        lv.setDivider(null);
        ivBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;

        }
    }

    private void mHttpInfo() {
        RequestEntityPurchase request = new RequestEntityPurchase<>();
        request.setCmd("wr-order/purchaser/jmt/refundTrack");
        //封装请求实体类
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        request.setParameters(map);
        request(request, "wr-order/purchaser/jmt/refundTrack", new OnRequestListener<MoneyPathEntity>() {
            @Override
            public MoneyPathEntity jsonToObj(String json) {
                return new Gson().fromJson(json,MoneyPathEntity.class);
            }

            @Override
            public void onStart(Object o) {
                // The progress dialog opened here is hidden in each of the three completion
                // callbacks.
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<MoneyPathEntity> entity, Object o) {
                hideProgressDialog();
                MoneyPathEntity data = entity.getResponseElement();
                updateOrderInfo(data);
            }

            @Override
            public void onResponseError(int code, Object errMsg, Object requestTagObj) {
                hideProgressDialog();
                // A server-reported error shows its own message, while onFail below shows a fixed
                // network-error text; both use tag 1112.
                showExceptionView(R.mipmap.upload_error, "" + errMsg, 1112);
            }

            @Override
            public void onFail(int code, Object errMsg, Object requestTagObj) {
                hideProgressDialog();
                showExceptionView(R.mipmap.upload_error, "网络错误", 1112);

            }
        });
    }

    void updateOrderInfo(MoneyPathEntity data) {
        tvName.setText(data.getPayWay());
        tvNumber.setText(data.getReceiveAccount());
        tvMoney.setText(data.getMoney() + "元");
        // Appends to whatever the list already holds; it runs once per request.
        list.addAll(data.getList());
        moneyAdapter.notifyDataSetChanged();
    }

    class MoneyAdapter extends CommonAdapter<MoneyPathEntity.ListBean> {

        public MoneyAdapter(Context context, List<MoneyPathEntity.ListBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, MoneyPathEntity.ListBean listBean) {
            holder.setText(R.id.tv_content, listBean.getTitle());
            holder.setText(R.id.tv_time,listBean.getNodeTime());
            ImageView ivState = (ImageView) holder.getView(R.id.iv_state);
            // On the first bind of a given ImageView, its layout drawable is saved in a
            // one-element array under the iv_state tag. Recycled views keep that tag, so a row
            // that once showed the red dot can later be restored to its original icon.
            if (ivState.getTag(R.id.iv_state) == null) {
                ivState.setTag(R.id.iv_state, new Drawable[]{ivState.getDrawable()});
            }
            // indexOf gives the node's position. With three nodes, node 0 hides its upper
            // connector view_1 and gets the red dot, node 2 hides its lower connector view_2, and
            // node 1 shows both connectors.
            if (list.indexOf(listBean) == list.size() - 1) {
                holder.getView(R.id.view_2).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.view_2).setVisibility(View.VISIBLE);
            }
            if (list.indexOf(listBean) == 0) {
                holder.getView(R.id.view_1).setVisibility(View.INVISIBLE);
                ivState.setImageResource(R.mipmap.order_red_dot);
            } else {
                holder.getView(R.id.view_1).setVisibility(View.VISIBLE);
                ivState.setImageDrawable(((Drawable[]) ivState.getTag(R.id.iv_state))[0]);
            }
        }
    }
}
