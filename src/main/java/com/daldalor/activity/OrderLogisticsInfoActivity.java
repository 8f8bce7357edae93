/*
 * Shows tracking for one order. It reads the "logisticsNo" extra, sends it as orderId to the order
 * track command and fills the header text and a timeline list from the response. The response also
 * sets the driver phone, which the urge button dials, and decides whether that button is shown.
 * Tapping the receiver phone opens the dialer with the shown number. The adapter draws each
 * timeline row, and the first, last and single-row cases hide different connector views.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.daldalor.bean.LogisticsInfoEntity;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderLogisticsInfoActivity extends BaseActivity {
    static final String TAG = "OrderLogisticsInfoActivity";
    TextView tvPoster, tvNumber, tvDistance, tvTime, tvReceiver, tvReceiverPhone, tvAddress, tvPayType;
    ListView lv;
    LogisticsAdapter logisticsAdapter;
    /**
     * Backs the adapter; updateOrderInfo appends to it and then notifies the adapter.
     */
    ArrayList<LogisticsInfoEntity.ListBean> list = new ArrayList<>();
    String logisticsNo;
    /**
     * Driver phone from the last response; stays null until updateOrderInfo runs.
     */
    String phone;
    TextView tvUrge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setToolbarTitle("订单跟踪");
        logisticsNo = getIntent().getStringExtra("logisticsNo");
        // Without an order id the activity closes with a toast before any request is sent.
        if (null == logisticsNo){
            T.toast("数据有误，请重试");
            finish();
            return;
        }
        mHttpInfo();
    }

    private void initView() {
        setContentView(R.layout.activity_order_logisticsinfo);
        tvPoster = (TextView) findViewById(R.id.tv_poster);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvReceiver = (TextView) findViewById(R.id.tv_receiver);
        tvReceiverPhone = (TextView) findViewById(R.id.tv_receiver_phone);
        // Click handling for this view, the back button and the urge button all goes to onClick
        // below.
        tvReceiverPhone.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        lv = (ListView) findViewById(R.id.lv);
        logisticsAdapter = new LogisticsAdapter(this, list, R.layout.item_money_and_logistics);
        lv.setAdapter(logisticsAdapter);
        lv.setDivider(null);
        baseback.setVisibility(View.VISIBLE);
        baseback.setOnClickListener(this);
        tvUrge = (TextView) findViewById(R.id.tv_urge);
        tvUrge.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receiver_phone:
                // Dials whatever text the view shows, which is the receiver phone or its
                // placeholder set in updateOrderInfo.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvReceiverPhone.getText().toString()));
                startActivity(intent);
                break;
            case R.id.tv_urge://催货
                Intent intents = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intents);
                break;
            case R.id.baseback:
                finish();
            default:
                break;
        }
    }

    /**
     * Sends the order id under the key orderId; on failure or an error response the progress
     * dialog is hidden and an error view is shown, with the error body as text for response
     * errors.
     */
    private void mHttpInfo() {
        RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
        String cmd = "wr-order/purchaser/order/track";
        requestEntityPurchase.setCmd(cmd);
        Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("orderId", logisticsNo);
        requestEntityPurchase.setParameters(paramsmap);
        request(requestEntityPurchase, cmd, new OnRequestListener<LogisticsInfoEntity>() {
            @Override
            public LogisticsInfoEntity jsonToObj(String result) {
                Gson gson = new Gson();
                LogisticsInfoEntity Entity = gson.fromJson(result, LogisticsInfoEntity.class);
                return Entity;
            }

            @Override
            public void onResponse(ResponseEntity<LogisticsInfoEntity> responseEntity, Object tag) {
                LogisticsInfoEntity logisticsInfoEntity = responseEntity.getResponseElement();
                // The element is filled in before the dialog is hidden, so the header and the list
                // update behind it.
                updateOrderInfo(logisticsInfoEntity);
                hideProgressDialog();
            }

            @Override
            public void onFail(int failCode, Object responseMybody, Object tag) {
                hideProgressDialog();
                showExceptionView(R.mipmap.upload_error, "网络错误", 1112);
            }

            @Override
            public void onResponseError(int errCode, Object errBody, Object tag) {
                hideProgressDialog();
                showExceptionView(R.mipmap.upload_error, errBody + "", 1112);
            }

            @Override
            public void onStart(Object tag) {
                showProgressDialog();
            }
        });
    }

    void updateOrderInfo(LogisticsInfoEntity logisticsInfoEntity) {
        // The urge button is only made visible here; other values leave it as the layout defines
        // it.
        if (logisticsInfoEntity.getIsReminder() == 1) {//是否可催货 1: 可以 其余:不可
            tvUrge.setVisibility(View.VISIBLE);
        }
        phone = logisticsInfoEntity.getDriverPhone();
        // Null, empty, or the literal text "null" are all treated as missing and replaced with the
        // placeholder "无"; receiverPhone and distributionTitle below follow the same rule.
        if (null==logisticsInfoEntity.getReceiver()||logisticsInfoEntity.getReceiver().equals("")||logisticsInfoEntity.getReceiver().equals("null")){
            logisticsInfoEntity.setReceiver("无");
        }
        if (null==logisticsInfoEntity.getReceiverPhone()||logisticsInfoEntity.getReceiverPhone().equals("")||logisticsInfoEntity.getReceiverPhone().equals("null")){
            logisticsInfoEntity.setReceiverPhone("无");
        }
        if (null==logisticsInfoEntity.getDistributionTitle()||logisticsInfoEntity.getDistributionTitle().equals("")||logisticsInfoEntity.getDistributionTitle().equals("null")){
            logisticsInfoEntity.setDistributionTitle("无");
        }
        tvReceiverPhone.setText(logisticsInfoEntity.getReceiverPhone());
        tvNumber.setText("订单：" + logisticsInfoEntity.getOrderNo());
        tvPoster.setText("配送方：" + logisticsInfoEntity.getDistributionTitle());
        tvPayType.setText("支付方式：" + logisticsInfoEntity.getPayTypeTitle());
        // Odd delivery types show delivery fields; even ones show self-pickup, hide the distance
        // and address and relabel the time, person and store. Example: type 3 gives 3 % 2 = 1, so
        // the delivery branch runs; type 2 gives the pickup branch.
        if (logisticsInfoEntity.getDeliveryType() % 2 == 1) {
            tvTime.setText("配送时间：" + logisticsInfoEntity.getDeliveryDateTime());
            tvReceiver.setText("收货人：" + logisticsInfoEntity.getReceiver());
            tvAddress.setText("配送地址：" + logisticsInfoEntity.getReceiverAddress());
            tvDistance.setText("配送公里数：约" + logisticsInfoEntity.getExpressDistance() + "公里");
            tvPoster.setText("配送方：" + logisticsInfoEntity.getDistributionTitle());
        } else {
            tvTime.setText("提货时间：" + logisticsInfoEntity.getDeliveryDateTime());
            tvReceiver.setText("提货人：" + logisticsInfoEntity.getReceiver());
            tvPoster.setText("自提店铺：" + logisticsInfoEntity.getDistributionTitle());
            tvDistance.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);

        }
        // Appends the timeline nodes to the shared list, so this method must run once per screen
        // to avoid repeated entries.
        list.addAll(logisticsInfoEntity.getList());
        logisticsAdapter.notifyDataSetChanged();
    }


    class LogisticsAdapter extends CommonAdapter<LogisticsInfoEntity.ListBean> {

        public LogisticsAdapter(Context context, List<LogisticsInfoEntity.ListBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, LogisticsInfoEntity.ListBean item) {
            helper.setText(R.id.tv_content, item.getMerInfo());
            helper.setText(R.id.tv_time, item.getNodeTime());
            helper.getView(R.id.view_2).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_1).setVisibility(View.VISIBLE);
            helper.getView(R.id.v_line).setVisibility(View.VISIBLE);
            ImageView ivState = (ImageView) helper.getView(R.id.iv_state);
            // On a row view's first bind, its layout drawable is saved in a tag, so later binds
            // can undo a red dot set for the first row.
            if (ivState.getTag(R.id.iv_state) == null) {
                ivState.setTag(R.id.iv_state, new Drawable[]{ivState.getDrawable()});
            }
            ivState.setImageDrawable(((Drawable[]) ivState.getTag(R.id.iv_state))[0]);
            // The position comes from list.indexOf(item). With 3 items, index 2 hides view_2 and
            // v_line, index 0 hides view_1 and gets the red dot, and index 1 keeps everything
            // visible.
            if (list.indexOf(item) == list.size() - 1) {// 最后一条
                helper.getView(R.id.view_2).setVisibility(View.INVISIBLE);
                helper.getView(R.id.view_1).setVisibility(View.VISIBLE);
                helper.getView(R.id.v_line).setVisibility(View.INVISIBLE);
            }
            if (list.indexOf(item) == 0) {//第一条
                helper.getView(R.id.view_2).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_1).setVisibility(View.INVISIBLE);
                (((ImageView) helper.getView(R.id.iv_state))).setImageResource(R.mipmap.order_red_dot);//小红点
            }
            // A single item is both first and last, so view_1, view_2 and v_line all end up
            // invisible and the row shows the red dot.
            if (list.size() == 1) {//只有一条数据
                helper.getView(R.id.view_2).setVisibility(View.INVISIBLE);
                helper.getView(R.id.view_1).setVisibility(View.INVISIBLE);
                (((ImageView) helper.getView(R.id.iv_state))).setImageResource(R.mipmap.order_red_dot);//小红点
            }
        }
    }
}
