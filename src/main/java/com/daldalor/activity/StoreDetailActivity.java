package com.daldalor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.daldalor.R;
import com.daldalor.bean.StoreDetail;
import com.daldalor.fragment.DcStoreInfoFragment;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

/**
 * 店铺详细信息。DcStoreActivity opens it with the loaded store as Gson JSON in the extra
 * "store_detail"; the page shows that store's information (market, address, phone, payment,
 * discount, delivery, orders, good-comment rate, hours, categories, description) through the
 * same DcStoreInfoFragment as the store's 店铺信息 tab. No request is made here.
 */
public class StoreDetailActivity extends BaseActivity {

    private static final String TAG_STORE_INFO_FRAGMENT = "TAG_STORE_INFO_FRAGMENT";

    private DcStoreInfoFragment storeInfoFragment;
    private StoreDetail storeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        ivBack.setVisibility(View.VISIBLE);

        // The intent keeps the extra across a recreation, so it is read the same way both times.
        String data = getIntent().getStringExtra("store_detail");
        if (data != null && !"".equals(data)) {
            storeDetail = new Gson().fromJson(data, StoreDetail.class);
        }
        if (storeDetail != null && storeDetail.getName() != null && !"".equals(storeDetail.getName())) {
            toolbarTitle.setText(storeDetail.getName());
        } else {
            toolbarTitle.setText("店铺信息");
        }

        // A fragment restored after recreation is reused instead of adding a second one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_STORE_INFO_FRAGMENT);
        if (fragment instanceof DcStoreInfoFragment) {
            storeInfoFragment = (DcStoreInfoFragment) fragment;
        } else {
            storeInfoFragment = new DcStoreInfoFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.content, storeInfoFragment, TAG_STORE_INFO_FRAGMENT)
                    .commit();
        }
        // Before the fragment's view exists this only stores the data; the fragment shows it
        // once its views are bound.
        storeInfoFragment.updateData(storeDetail);
    }
}
