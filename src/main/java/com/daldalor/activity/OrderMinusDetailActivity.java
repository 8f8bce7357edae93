/*
 * Shows the detail of one reduction or refund record. onCreate builds the views and reads the "id"
 * extra. If the id is present it requests the record from "wr-order/purchaser/jmt/detail";
 * otherwise it shows a toast and closes. The listener parses the JSON with Gson and passes the
 * entity to updateOrderInfo, which stores it in the data field and sets every label's text and
 * visibility. Most click handlers read that stored field, so they rely on updateOrderInfo having
 * run first.
 */
package com.daldalor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.bean.OrderMinusEntity;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class OrderMinusDetailActivity extends BaseActivity {

    static final String TAG = "OrderMinusDetailActivity";
    TextView tvState, tvMoneyTop, tvTime, tvReason, tvMoneyWay, tvStarter, tvType, tvMoneyBottom,
            tvNumber, tvMinusReason, tvId, tvApplyTime, tvInfo;
    View ivStarter, tvInfoHint;
    String id;
    /**
     * Set only in updateOrderInfo and stays null until the detail response arrives; every onClick
     * case except baseback and rightbtn dereferences it.
     */
    OrderMinusEntity data;
    private TextView mRefundChannelTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // This value is sent to the server as the jmtId parameter.
        id = getIntent().getStringExtra("id");
        // A missing id leaves nothing to request, so the screen closes right after the toast.
        if (id != null) {
            requestOrderInfo();
        } else {
            T.toast("没收到订单号");
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    void initView() {
        // The layout must be inflated before any of the findViewById calls below, or they would
        // return null.
        setContentView(R.layout.activity_order_minis_detail);
        findViewById(R.id.ll_see).setOnClickListener(this);
        tvState = findViewById(R.id.tv_state);
        tvMoneyTop = findViewById(R.id.tv_money_top);
        tvTime = findViewById(R.id.tv_time);
        tvReason = findViewById(R.id.tv_reason);
        tvMoneyWay = findViewById(R.id.tv_money_way);
        tvStarter = findViewById(R.id.tv_starter);
        ivStarter = findViewById(R.id.iv_starter);
        tvType = findViewById(R.id.tv_type);
        tvMoneyBottom = findViewById(R.id.tv_money_bottom);
        tvNumber = findViewById(R.id.tv_number);
        tvMinusReason = findViewById(R.id.tv_minus_reason);
        tvId = findViewById(R.id.tv_id);
        tvApplyTime = findViewById(R.id.tv_apply_time);
        tvInfo = findViewById(R.id.tv_info);
        // ivBack, rightbtn and toolbarTitle are not declared in this class, so they come from
        // BaseActivity's toolbar.
        ivBack.setVisibility(View.VISIBLE);
        tvInfoHint = findViewById(R.id.tv_info_hint);
        mRefundChannelTv = findViewById(R.id.order_minis_detail_refund_channel_tv);
        tvReason.setOnClickListener(this);
        tvMoneyWay.setOnClickListener(this);
        ivStarter.setOnClickListener(this);
        // Each listener registered here is this activity, so all clicks arrive in the single
        // onClick switch below.
        rightbtn.setOnClickListener(this);

        rightbtn.setTextSize(15);
        rightbtn.setTextColor(Color.parseColor("#434343"));
        rightbtn.setText("帮助");
        rightbtn.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(Color.parseColor("#313131"));
        toolbarTitle.setTextSize(18);
        toolbarTitle.setText("减免退详情");
    }

    @Override
    public void onClick(View v) {
        // Cases are chosen by view id. Ids with no case, such as tv_info, are ignored.
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;
            case R.id.tv_reason:
                Intent intent = new Intent(this, FailReasonActivity.class);
                // The full reason text and the applicant's phone are forwarded for display on the
                // next screen.
                intent.putExtra("reason", data.getJmtApplyReasonDetails());
                intent.putExtra("phone", data.getJmtApplicantPhone());
                startActivity(intent);
                break;
            case R.id.iv_starter:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + data.getJmtApplicantPhone())));
                break;
            case R.id.ll_see:// 查看关联订单
                Intent intent2 = new Intent(mContext, OrderMinusListActivity.class);
                // The related-orders list is keyed by the order id, not by the reduction/refund id
                // used for this screen.
                intent2.putExtra("id", data.getOrderId());
                startActivity(intent2);
                break;
            case R.id.rightbtn:
                // 点击帮助
                Intent intentHelp = new Intent(this, WebActivity.class);
                intentHelp.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_HELP_REDUCTION);
                intentHelp.putExtra(Constant.KEY_WEB_TITLE, "帮助");
                startActivity(intentHelp);
                break;
            case R.id.tv_money_way:
                Intent intent3 = new Intent(this, OrderMinusMoneyInfoActivity.class);
                // The money-info screen is keyed by the record's own id, unlike the related-orders
                // screen above.
                intent3.putExtra("id", data.getId());
                startActivity(intent3);
                break;
        }
    }

    /**
     * The same path string is used both as the request cmd and as the request tag, with a single
     * parameter jmtId.
     */
    public void requestOrderInfo() {
        RequestEntityPurchase entityPurchase = new RequestEntityPurchase();
        entityPurchase.setCmd("wr-order/purchaser/jmt/detail");
        Map map = new HashMap<>();
        map.put("jmtId", id);
        entityPurchase.setParameters(map);
        this.request(entityPurchase, "wr-order/purchaser/jmt/detail",
                onRequestListener);
    }

    OnRequestListener<OrderMinusEntity> onRequestListener = new OnRequestListener<OrderMinusEntity>() {
        @Override
        public OrderMinusEntity jsonToObj(String json) {
            Gson gson = new Gson();
            return gson.fromJson(json, OrderMinusEntity.class);
        }

        // A network failure hides the progress dialog and shows a fixed error message with code
        // 1112.
        @Override
        public void onFail(int tag, Object object, Object entityStr) {
            hideProgressDialog();
            showExceptionView(R.mipmap.upload_error, "网络错误", 1112);
        }

        // A server-reported error shows the error object's string form instead. String
        // concatenation turns a null object into the text "null".
        @Override
        public void onResponseError(int tag, Object object, Object entityStr) {
            hideProgressDialog();
            showExceptionView(R.mipmap.upload_error, object + "", 1112);

        }

        @Override
        public void onStart(Object entityStr) {
            showProgressDialog();
        }

        @Override
        public void
        onResponse(final ResponseEntity<OrderMinusEntity> entity, Object entityStr) {
            // This local shadows the activity's data field; updateOrderInfo assigns the field
            // itself.
            final OrderMinusEntity data = entity.getResponseElement();
            updateOrderInfo(data);
            hideProgressDialog();
        }
    };

    /**
     * Fills the screen in a fixed order. The final status switch runs last so that it can override
     * visibility set earlier.
     */
    public void updateOrderInfo(OrderMinusEntity data) {
        this.data = data;
        String type = "退款";
        // Type 2 shows the total reduction price. Every other type shows the refund price and uses
        // the refund wording in the time label.
        if (data.getJmtType() == 2) {
            type = "减免";
            tvMoneyTop.setText("减免金额： " + data.getJmtTotalPrice() + "元");
        } else {
            tvMoneyTop.setText("退款金额： " + data.getRefundPrice() + "元");
        }

        // Only statuses 1 and 3 (dark) and 5, 7 and 9 (red) change the colour. Any other status
        // keeps the colour from the layout.
        switch (data.getJmtRefundStatus()) {
            case 1:
            case 3:
                tvState.setTextColor(getResources().getColor(R.color.font_color_dark));
                break;
            case 5:
            case 7:
            case 9:
                tvState.setTextColor(getResources().getColor(R.color.red_price));
                break;
        }
        tvState.setText(data.getJmtRefundStatusTitle());
        // Null, an empty string and the literal text "null" are all treated as absent. For
        // example, a refund date of "null" hides both the time and the money-way views.
        if (data.getRefundDate() != null && !data.getRefundDate().equals("")
                && !data.getRefundDate().equals("null")) {
            tvTime.setVisibility(View.VISIBLE);
            tvMoneyWay.setVisibility(View.VISIBLE);
            tvTime.setText(type + "时间： " + data.getRefundDate());
        } else {
            tvTime.setVisibility(View.GONE);
            tvMoneyWay.setVisibility(View.GONE);
        }
        tvStarter.setText("发起方：  " + data.getJmtApplicantName());
        // Operator type 4 hides the dial icon, so no call can be started for that applicant.
        if (data.getJmtOperatorType() == 4) {
            ivStarter.setVisibility(View.GONE);
        } else {
            ivStarter.setVisibility(View.VISIBLE);
        }
        tvType.setText("减免退类型：" + data.getJmtSubTypeTitle());
        tvMoneyBottom.setText("减免退金额：" + data.getJmtTotalPrice() + "元");
        // Uses the same absent check as the refund date, so a count title of "" or "null" hides
        // the quantity row.
        if (data.getProductCountTitle() != null && !data.getProductCountTitle().equals("")
                && !data.getProductCountTitle().equals("null")) {
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText("退货数量：" + data.getProductCountTitle());
        } else {
            tvNumber.setVisibility(View.GONE);
        }
        tvMinusReason.setText("减免退原因：" + data.getJmtAppleReasonTypeTitle());
        tvId.setText("减免退编号：" + data.getJmtNo());
        tvApplyTime.setText("申请时间：" + data.getJmtApplyDate());
        if (data.getJmtApplyReasonDetails() != null && !data.getJmtApplyReasonDetails().equals("")
                && !data.getJmtApplyReasonDetails().equals("null")) {
            tvInfoHint.setVisibility(View.VISIBLE);
            tvInfo.setVisibility(View.VISIBLE);
        } else {
            tvInfoHint.setVisibility(View.GONE);
            tvInfo.setVisibility(View.GONE);
        }
        // The text is set even when the row is hidden, so it is ready if visibility changes.
        tvInfo.setText(data.getJmtApplyReasonDetails());
        // Only null is checked here, so an empty title still shows the label with nothing after
        // it. A null title also hides tvMoneyWay, overriding the refund-date result.
        if(data.getRefundPriceTitle() != null) {
            mRefundChannelTv.setVisibility(View.VISIBLE);
            mRefundChannelTv.setText("退款渠道：" + data.getRefundPriceTitle());
        } else {
            tvMoneyWay.setVisibility(View.GONE);
            mRefundChannelTv.setVisibility(View.GONE);
        }
        // Status 7 shows the money-way entry even when the refund date or channel hid it above.
        // Status 5 hides the reason link. Statuses 1, 3 and 9 keep the earlier state, and any
        // other value hides both views.
        switch (data.getJmtRefundStatus()) {
            case 1:
            case 3:
                break;
            case 5:
                tvReason.setVisibility(View.GONE);
                break;
            case 7:
                tvMoneyWay.setVisibility(View.VISIBLE);
                break;
            case 9:
                break;
            default:
                tvReason.setVisibility(View.GONE);
                tvMoneyWay.setVisibility(View.GONE);
                break;
        }
    }
}
