/*
 * Shows a distribution-center store's details, including its discount row, category and
 * description. Taps on the phone row go to a dialer, and taps on the rating go to a web comment
 * page. Store data arrives through updateData and can come before or after the views are bound.
 * Both updateData and initView call updateStoreStatus, which is skipped until the views exist, so
 * whichever runs last fills the screen.
 */
package com.daldalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.WebActivity;
import com.daldalor.api.utils.T;
import com.daldalor.bean.StoreDetail;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseFragment;
import com.daldalor.utils.CommonUtils;

/**
 * DC店铺信息
 */
public class DcStoreInfoFragment extends BaseFragment {

    /**
     * Latest store snapshot, null until updateData is called; both the refresh and the click
     * handlers read it.
     */
    private StoreDetail storeDetail;
    private TextView tvMarket, tvAddress, tvPhone, tvPayment, tvDiscount, tvDelivery, tvRate, tvAmount, tvAcceptTime;
    private View llRate;
    private TextView tvCategory;
    private TextView tvDetail;
    private TextView tvDiscountLevel;
    private TextView tvDiscountDetail;
    /**
     * Row holding the discount details, shown only when the store has non-empty discount info.
     */
    private View vDiscount;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_store_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so lookups by id can find the children.
        initView(view);
    }

    private void initView(View view) {
        vDiscount = view.findViewById(R.id.rl_discount);
        tvMarket = (TextView) view.findViewById(R.id.tv_market);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvPayment = (TextView) view.findViewById(R.id.tv_payment);
        tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        tvDelivery = (TextView) view.findViewById(R.id.tv_delivery);
        tvRate = (TextView) view.findViewById(R.id.tv_rate);
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        tvAcceptTime = (TextView) view.findViewById(R.id.tv_accept_time);
        llRate = view.findViewById(R.id.ll_comment);
        // This fragment handles these clicks in onClick, keyed by view id.
        view.findViewById(R.id.iv_rate).setOnClickListener(this);
        view.findViewById(R.id.tv_rate).setOnClickListener(this);
        view.findViewById(R.id.ll_phone).setOnClickListener(this);

        tvDiscountLevel = (TextView) view.findViewById(R.id.tv_discount_level);
        tvDiscountDetail = (TextView) view.findViewById(R.id.tv_discount_detail);
        tvCategory = (TextView) view.findViewById(R.id.tv_category);
        tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        // Applies a detail that arrived through updateData before the views existed.
        updateStoreStatus();
    }

    public void updateData(StoreDetail storeDetail) {
        // May run before onViewCreated; the detail is stored and applied once the views are bound.
        this.storeDetail = storeDetail;
        updateStoreStatus();
    }

    public void updateStoreStatus() {
        // tvMarket is non-null only after initView, so it marks that the views are bound.
        if (tvMarket != null) {
            if (storeDetail != null) {

                // The discount level and detail are shown again here because the null branch hides
                // them.
                tvDiscountLevel.setVisibility(View.VISIBLE);
                tvDiscountDetail.setVisibility(View.VISIBLE);
                tvDiscountDetail.setText(storeDetail.getDiscountInfo());
                // Null or empty discount info hides the whole discount row, while the texts stay
                // set.
                if (storeDetail.getDiscountInfo() == null || "".equals(storeDetail.getDiscountInfo())) {
                    vDiscount.setVisibility(View.GONE);
                } else {
                    vDiscount.setVisibility(View.VISIBLE);
                }

                tvMarket.setText(storeDetail.getMarketName());
                tvAddress.setText(storeDetail.getAddress());
                tvPhone.setText(storeDetail.getManagerPhone());
                tvPayment.setText(storeDetail.getPaymentInfo());
                tvDiscount.setText(storeDetail.getDiscount());
                tvDelivery.setText(storeDetail.getDeliveryInfo());
                tvAmount.setText(storeDetail.getOrderCount() + "单");
                // The rating gets a suffix with a trailing arrow; for example, a rate value of 98
                // shows as "98好评率 >".
                tvRate.setText(storeDetail.getGoodCommentsRate() + "好评率 >");
                String businessTime = storeDetail.getBusinessTime();
                // An absent or empty business time shows a full-day range instead.
                if (businessTime != null && !"".equals(businessTime)) {
                    tvAcceptTime.setText(businessTime);
                } else {
                    tvAcceptTime.setText("00:00-24:00");
                }
                tvCategory.setText(storeDetail.getMainBusinessCategoryNames());
                tvDetail.setText(storeDetail.getDescription());
            } else {
                tvMarket.setText("");
                tvAddress.setText("");
                tvPhone.setText("");
                tvPayment.setText("");
                tvDiscount.setText("");
                tvDelivery.setText("");
                tvAmount.setText("");
                tvRate.setText("");

                // With no store, the discount texts are hidden and emptied along with the other
                // fields.
                tvDiscountLevel.setVisibility(View.GONE);
                tvDiscountDetail.setVisibility(View.GONE);
                tvDiscountLevel.setText("");
                tvDiscountDetail.setText("");
                tvCategory.setText("");
                tvDetail.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // This case has no action; taps on this id do nothing here.
            case R.id.ll_more_dc:
                break;
            case R.id.ll_phone:
                // Dials only with a non-empty manager phone; otherwise the tap is ignored.
                String phone = storeDetail == null ? null : storeDetail.getManagerPhone();
                if (phone != null && !"".equals(phone)) {
                    CommonUtils.intoPhone(getActivity(), phone);
                }
                break;
            case R.id.iv_rate:
            case R.id.tv_rate:
                intoComment();
                break;
        }
    }

    private void intoComment() {
        // With no detail there is no store id for the comment URL, so a toast is shown instead.
        if (storeDetail == null) {
            T.toast("数据已过期，请重载应用");
            return;
        }
        Intent i = new Intent(getAppActivity(), WebActivity.class);
        // The id is appended to the base comment URL, for example adding "storeId=42" for id 42,
        // and the page title is set to the fixed comment label.
        i.putExtra(com.daldalor.constant.Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_GOODS_DETAIL_COMMENT + "storeId=" + storeDetail.getId());
        i.putExtra(com.daldalor.constant.Constant.KEY_WEB_TITLE, "评价");
        startActivity(i);
    }

    @Override
    public String getBaseTag() {
        return "";
    }
}
