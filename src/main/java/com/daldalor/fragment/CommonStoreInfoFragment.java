/*
 * Shows a regular store's details in a sticky scroll view and routes taps to a phone dialer, a web
 * comment page or the distribution-center list. Store data arrives through updateData and may come
 * before or after the views exist. updateStoreStatus is called from both updateData and
 * onViewCreated, and it skips its work until the views are bound, so whichever call comes last
 * fills the screen. isTop and setScroll let an enclosing sticky container ask whether the inner
 * scroll view is at its top and switch its scrolling on or off.
 */
package com.daldalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.CenterListActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.api.utils.T;
import com.daldalor.bean.StoreDetail;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseFragment;
import com.daldalor.utils.CommonUtils;
import com.daldalor.views.stick.OnStickyListener;
import com.daldalor.views.stick.StickyScrollView;

/**
 * 普通店铺信息
 */
public class CommonStoreInfoFragment extends BaseFragment implements OnStickyListener {

    /**
     * Latest store snapshot, null until updateData is called; both the view refresh and the click
     * handlers read it.
     */
    private StoreDetail storeDetail;
    private TextView tvClass, tvDescription, tvMarket, tvAddress, tvPhone, tvPayment, tvDiscount, tvDelivery, tvRate, tvAmount, tvAcceptTime;
    private View llRate;
    private View llMoreDc;
    private boolean isMoreDc;
    private StickyScrollView ssv;

    /**
     * May be called before the view exists: the detail is kept and applied once onViewCreated
     * runs.
     */
    public void updateData(StoreDetail storeDetail) {
        this.storeDetail = storeDetail;
        updateStoreStatus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root is the StickyScrollView itself, kept so that isTop and setScroll can
        // reach it.
        ssv = (StickyScrollView) inflater.inflate(R.layout.fragment_common_store_info, container, false);
        return ssv;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvClass = (TextView) view.findViewById(R.id.tv_class);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvMarket = (TextView) view.findViewById(R.id.tv_market);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvPayment = (TextView) view.findViewById(R.id.tv_payment);
        tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        tvDelivery = (TextView) view.findViewById(R.id.tv_delivery);
        tvRate = (TextView) view.findViewById(R.id.tv_rate);
        tvAmount = (TextView) view.findViewById(R.id.tv_amount);
        llRate = view.findViewById(R.id.ll_comment);
        llMoreDc = view.findViewById(R.id.ll_more_dc);
        // The fragment is the click listener for the more-DC row, the rate icon and text, and the
        // phone row; onClick tells them apart by view id.
        llMoreDc.setOnClickListener(this);
        tvAcceptTime = (TextView) view.findViewById(R.id.tv_accept_time);
        view.findViewById(R.id.iv_rate).setOnClickListener(this);
        view.findViewById(R.id.tv_rate).setOnClickListener(this);
        view.findViewById(R.id.ll_phone).setOnClickListener(this);
        // Applies any detail that arrived through updateData before the views were created.
        updateStoreStatus();
    }


    public void updateStoreStatus() {
        // tvMarket acts as a marker that onViewCreated has run; before that every view field is
        // null and the refresh is skipped.
        if (tvMarket != null) {
            if (storeDetail != null) {
                // The more-DC row is shown only for stores whose isDc flag is set.
                if (storeDetail.isDc()) {
                    llMoreDc.setVisibility(View.VISIBLE);
                } else {
                    llMoreDc.setVisibility(View.GONE);
                }
                tvClass.setText(storeDetail.getMainBusinessCategoryNames());
                tvDescription.setText(storeDetail.getDescription());
                tvMarket.setText(storeDetail.getMarketName());
                tvAddress.setText(storeDetail.getAddress());
                tvPhone.setText(storeDetail.getManagerPhone());
                tvPayment.setText(storeDetail.getPaymentInfo());
                tvDiscount.setText(storeDetail.getDiscount());
                tvDelivery.setText(storeDetail.getDeliveryInfo());
                // Count and rate are shown with a suffix appended; for example, an order count of
                // 12 displays as "12单".
                tvAmount.setText(storeDetail.getOrderCount() + "单");
                tvRate.setText(storeDetail.getGoodCommentsRate() + "好评率");
                String businessTime = storeDetail.getBusinessTime();
                // An absent or empty business time falls back to a full-day range, so this field
                // is never left blank.
                if (businessTime != null && !"".equals(businessTime)) {
                    tvAcceptTime.setText(businessTime);
                } else {
                    tvAcceptTime.setText("00:00-24:00");
                }
            } else {
                // With no store, the eight fields below are emptied.
                tvMarket.setText("");
                tvAddress.setText("");
                tvPhone.setText("");
                tvPayment.setText("");
                tvDiscount.setText("");
                tvDelivery.setText("");
                tvAmount.setText("");
                tvRate.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_phone:
                // Dials only when a non-empty manager phone is present; with no detail or no
                // number the tap does nothing.
                String phone = storeDetail != null ? storeDetail.getManagerPhone() : null;
                if (phone != null && !"".equals(phone)) {
                    CommonUtils.intoPhone(getActivity(), phone);
                }
                break;
            case R.id.ll_comment:
                intoComment();
                break;
            case R.id.iv_rate:
            case R.id.tv_rate:
                intoComment();
                break;
            // Opens the distribution-center list without passing any store data.
            case R.id.ll_more_dc:
                intoMoreDc();
                break;
        }
    }

    private void intoComment() {
        // Without a detail there is no store id for the URL, so the user gets a toast instead.
        if (storeDetail == null) {
            T.toast("数据已过期，请重载应用");
            return;
        }
        Intent i = new Intent(getAppActivity(), WebActivity.class);
        // The store id is appended directly to the base comment URL; for example, id 42 adds
        // "storeId=42" to the end.
        i.putExtra(com.daldalor.constant.Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_GOODS_DETAIL_COMMENT + "storeId=" + storeDetail.getId());
        i.putExtra(com.daldalor.constant.Constant.KEY_WEB_TITLE, "评价");
        startActivity(i);
    }

    private void intoMoreDc() {
        Intent i = new Intent(getContext(), CenterListActivity.class);
        startActivity(i);
    }

    @Override
    public String getBaseTag() {
        return null;
    }

    @Override
    public boolean isTop() {
        // Before onCreateView the scroll view is absent, and the fragment reports that it is not
        // at the top.
        if (ssv != null) {
            Log.e("scroll", "top:" + ssv.isScrolledToTop());
            Log.e("scroll", "bottom:" + ssv.isScrolledToBottom());
            return ssv.isScrolledToTop();
        }
        return false;
    }

    @Override
    public void setScroll(boolean isScroll) {
        // Lets the sticky container lock or release the inner scroll view; this is ignored until
        // the view exists.
        if (ssv != null) {
            ssv.setCanScrolled(isScroll);
        }
    }
}
