/*
 * Shows a store's details (market, address, phone, payment, discount, delivery, certification,
 * order count, good-rating rate and business hours) as an overlay anchored to the top of the
 * screen. The constructor inflates the layout, binds the text views and wires three click targets.
 * updateData stores a StoreDetail and redraws through updateStoreStatus, which either fills the
 * fields or blanks them when no detail is set. A tap on the phone row passes the manager phone to
 * CommonUtils.intoPhone, and a tap on the rating text or icon opens MoreEvaluateActivity for the
 * stored store. Both tap paths do nothing useful until updateData has supplied a detail.
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.MoreEvaluateActivity;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.bean.StoreDetail;
import com.daldalor.utils.CommonUtils;

@Deprecated
/**
 * 门店信息遮罩层
 */
public class DcInfoDialog extends BaseDialogView implements View.OnClickListener {

    private TextView tvMarket;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvPayment;
    private TextView tvDiscount;
    private TextView tvDelivery;
    private TextView tvCert;
    private TextView tvRate;
    private TextView tvAmount;
    private TextView tvAcceptTime;
    private View llRate;
    /**
     * Last detail passed to updateData; null until then, and null means empty text and ignored
     * phone taps.
     */
    private StoreDetail storeDetail;


    public DcInfoDialog(Context context) {
        super(context);
        init();
    }

    @Override
    public void initBefore() {
        // Top gravity pairs with the 108dp top margin set in init, so the panel starts that far
        // below the top edge.
        setGravity(Gravity.TOP);
    }

    private void init() {
        // Because a parent is given, inflate attaches the layout and returns contentContainer
        // itself, so the lookups below search the whole container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_store_info, contentContainer);
        // this.rootView is the base class's root, not the local variable of the same name; the
        // cast requires it to carry FrameLayout parameters.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.rootView.getLayoutParams();
        layoutParams.topMargin = LocalDisplay.dp2px(108);
        setCancelable(true);
        tvMarket = (TextView) rootView.findViewById(R.id.tv_market);
        tvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
        tvPayment = (TextView) rootView.findViewById(R.id.tv_payment);
        tvDiscount = (TextView) rootView.findViewById(R.id.tv_discount);
        tvDelivery = (TextView) rootView.findViewById(R.id.tv_delivery);
        tvCert = (TextView) rootView.findViewById(R.id.tv_cert_status);
        tvRate = (TextView) rootView.findViewById(R.id.tv_rate);
        tvAmount = (TextView) rootView.findViewById(R.id.tv_amount);
        tvAcceptTime = (TextView) rootView.findViewById(R.id.tv_accept_time);
        llRate = rootView.findViewById(R.id.ll_comment);
        rootView.findViewById(R.id.iv_rate).setOnClickListener(this);
        rootView.findViewById(R.id.tv_rate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_phone).setOnClickListener(this);
        // At construction storeDetail is still null, so this clears every field.
        updateStoreStatus();
    }

    public void updateData(StoreDetail storeDetail) {
        this.storeDetail = storeDetail;
        updateStoreStatus();
    }

    public void updateStoreStatus() {
        // tvMarket stays null until init binds the views, so a call made before then returns
        // without touching anything.
        if (tvMarket == null) {
            return;
        }
        if (storeDetail != null) {
            tvMarket.setText(storeDetail.getMarketName());
            tvAddress.setText(storeDetail.getAddress());
            tvPhone.setText(storeDetail.getManagerPhone());
            tvPayment.setText(storeDetail.getPaymentInfo());
            tvDiscount.setText(storeDetail.getDiscount());
            tvDelivery.setText(storeDetail.getDeliveryInfo());
            tvCert.setText(storeDetail.getCert());
            // The count and the rate are concatenated directly with their suffixes, e.g. an order
            // count of 12 shows "12单".
            tvAmount.setText(storeDetail.getOrderCount() + "单");
            tvRate.setText(storeDetail.getGoodCommentsRate() + "好评率");
            String businessTime = storeDetail.getBusinessTime();
            // A null or empty business time falls back to the full-day range 00:00-24:00.
            if (businessTime == null || "".equals(businessTime)) {
                tvAcceptTime.setText("00:00-24:00");
            } else {
                tvAcceptTime.setText(businessTime);
            }
        } else {
            // tvAcceptTime is not reset in this branch, so it keeps whatever hours it last showed.
            tvMarket.setText("");
            tvAddress.setText("");
            tvPhone.setText("");
            tvPayment.setText("");
            tvDiscount.setText("");
            tvDelivery.setText("");
            tvCert.setText("");
            tvAmount.setText("");
            tvRate.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_phone:
                // Dialing needs both a detail and a non-empty manager phone; otherwise the tap is
                // dropped.
                if (storeDetail == null) {
                    return;
                }
                String phoneNumber = storeDetail.getManagerPhone();
                if (phoneNumber == null || "".equals(phoneNumber)) {
                    return;
                }
                CommonUtils.intoPhone(context, phoneNumber);
                return;
            case R.id.tv_rate:
            case R.id.iv_rate:
                intoComment();
                break;
            case R.id.ll_more_dc:
                break;
        }
    }

    /**
     * Without a detail the user gets a toast asking them to reload the app; otherwise the activity
     * receives the good-rating rate and the store id as extras.
     */
    private void intoComment() {
        Intent intent = new Intent(context, MoreEvaluateActivity.class);
        if (storeDetail == null) {
            T.toast("数据已过期，请重载应用");
            return;
        }
        intent.putExtra("evaluate_percent", storeDetail.getGoodCommentsRate());
        intent.putExtra("storeId", storeDetail.getId());
        context.startActivity(intent);
    }
}
