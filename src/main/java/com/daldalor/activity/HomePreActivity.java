/*
 * Shows presale goods as one pager page per delivery time fetched from the server. onCreate binds
 * the views, installs a pager adapter over the shared list and sends the delivery-time request.
 * The listener appends the parsed entries, builds timeStringList from each format1 and calls
 * loadView, which titles the tabs with format2 and binds them to the pager. The more icon stays
 * hidden until a non-empty result arrives; it opens the calendar screen, whose returned position
 * selects a tab.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.daldalor.R;
import com.daldalor.adapter.MoreDeliveryTimeAdapter;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.tablayout.SlidingTabLayout;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.bean.DeliveryTime;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.fragment.MarketFragment;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.dialog.MoreMarketDialog;
import com.daldalor.views.dialog.OnFilterClickListener;
import com.daldalor.views.dialog.ProductCategoryDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePreActivity extends BaseActivity implements OnTabSelectListener {

    private SlidingTabLayout lyTab;
    private ViewPager vp;
    private ImageView ivMore;
    public MoreMarketDialog pop;
    private PagerAdapter pagerAdapter;
    /**
     * Single source for the pager pages, the tab titles, timeStringList and the more-dialog grid,
     * so index i means the same delivery time in all of them.
     */
    List<DeliveryTime> list = new ArrayList<DeliveryTime>();
    MoreDeliveryTimeAdapter adapter;
    ProductCategoryDialog productCategoryDialog;
    /**
     * Both failure callbacks swap the whole content view for the error layout, so the tabs and
     * pager leave the screen.
     */
    OnRequestListener<List<DeliveryTime>> onRequestListener = new OnRequestListener<List<DeliveryTime>>() {

        @Override
        public List<DeliveryTime> jsonToObj(String json) {
            // A TypeToken is needed because the element type of a generic List is erased at
            // runtime, so Gson could not otherwise build DeliveryTime objects.
            Gson gson = new Gson();
            Type type = new TypeToken<List<DeliveryTime>>() {
            }.getType();
            List<DeliveryTime> data = gson.fromJson(json, type);
            return data;
        }

        public void onStart(Object tag) {
        }

        public void onFail(int errorCode, Object errorMsg, Object tag) {
            setContentView(R.layout.error_view);
        }

        public void onResponseError(int errorCode, Object errorMsg, Object tag) {
            setContentView(R.layout.error_view);
        }

        public void onResponse(ResponseEntity<List<DeliveryTime>> response, Object tag) {
            showMainView();

            List<DeliveryTime> responseElement = response.getResponseElement();
            list.addAll(responseElement);

            // Rebuilt from the full list and first assigned here, before loadView can make the
            // more icon visible, so the icon's click never sends a null list.
            timeStringList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                timeStringList.add(list.get(i).getFormat1());
            }
            loadView();
            pagerAdapter.notifyDataSetChanged();
        }
    };

    public void requestOrderList() {
        RequestEntityPurchase<Map<String, String>> requestEntity = new RequestEntityPurchase<>();

        Map<String, String> map = new HashMap<>();
        requestEntity.setCmd("wr-store/product/getDeliveryTimes");
        requestEntity.setParameters(map);
        request(requestEntity, "wr-store/product/getDeliveryTimes", onRequestListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_home);
        basetitle.setText("预售商品");
        baseback.setVisibility(View.VISIBLE);
        lyTab = (SlidingTabLayout) findViewById(R.id.ly_navigation);
        vp = (ViewPager) findViewById(R.id.vp);
        ivMore = (ImageView) findViewById(R.id.iv_more);

        lyTab.setOnTabSelectListener(this);
        ivMore.setOnClickListener(this);

        // Hidden until loadView sees at least one delivery time.
        ivMore.setVisibility(View.GONE);
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    MarketFragment marketFragment = new MarketFragment();
                    // Each page is a new MarketFragment for the delivery time at its index, with
                    // sale type "2"; this format1 string is the same value sent to the calendar
                    // screen.
                    marketFragment.setDeliveryTime(list.get(position).getFormat1());
                    marketFragment.setSaleType("2");
                    return marketFragment;
                }

                @Override
                public int getCount() {
                    return list.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    // POSITION_NONE for every fragment makes the pager discard and rebuild all
                    // pages on notifyDataSetChanged, so pages match the list after the response
                    // fills it.
                    return POSITION_NONE;
                }
            };
        }
        vp.setAdapter(pagerAdapter);
        requestOrderList();


    }

    @Override
    public void onTabSelect(int position) {
        // Switching tabs closes the more-market dialog if it is open.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onTabReselect(int position) {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_more:
                Intent intent = new Intent(HomePreActivity.this, CalendarPreActivity.class);
                // Request code 1 and the "position" extra are matched in onActivityResult; e.g. on
                // page 2 of three delivery times this sends position 2 and a three-item list.
                intent.putExtra("position", vp.getCurrentItem());
                intent.putExtra("timeStringList", timeStringList);
                startActivityForResult(intent, 1);
                break;
            case R.id.baseback:
                finish();
                break;
        }
    }

    ArrayList<String> timeStringList;

    /**
     * Toggles the more-market grid dialog, built once over the same list; tapping grid item n
     * selects tab n and closes the dialog.
     */
    private void openMoreMarket() {
        if (pop == null) {
            pop = new MoreMarketDialog(this);
            GridView mGridView = (GridView) pop.findViewById(R.id.gv_more);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    lyTab.setCurrentTab(position);
                    pop.dismiss();
                }
            });
            adapter = new MoreDeliveryTimeAdapter(this, list);
            mGridView.setAdapter(adapter);
        }

        // Set on every call with the tab now selected, whether the dialog then opens or closes.
        adapter.setCurrentIndex(lyTab.getCurrentTab());

        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.show();

            adapter.notifyDataSetChanged();
        }
    }


    public void loadView() {
        // One title per delivery time from format2; concatenating with "" turns a null format2
        // into the text "null".
        String[] mTitles = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String format2 = list.get(i).getFormat2();
            mTitles[i] = format2 + "";

        }

        if (list.size() > 0) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }

        // An empty result replaces the whole layout with the empty-goods view and skips binding
        // the tabs.
        if (mTitles == null || mTitles.length == 0) {
            setContentView(R.layout.empty_goods);
            return;
        }

        lyTab.setViewPager(vp, mTitles);
        pagerAdapter.notifyDataSetChanged();

    }

    /**
     * The dialog is built once and reused; market id, parameters and filter listener are
     * overwritten on each call, and updateCategory runs after show.
     */
    public void openProductCategory(String marketId, GoodsParameters parameters, OnFilterClickListener clickSortListener) {
        if (productCategoryDialog == null) {
            productCategoryDialog = new ProductCategoryDialog(this);
        }
        productCategoryDialog.setMarketId(marketId);
        productCategoryDialog.setParameters(parameters);
        productCategoryDialog.setOnFilterClickListener(clickSortListener);
        productCategoryDialog.show();
        productCategoryDialog.updateCategory();
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open category dialog; only when none is showing does it leave the
        // screen.
        if (productCategoryDialog != null && productCategoryDialog.isShowing()) {
            productCategoryDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            // A missing extra falls back to 0, selecting the first tab.
            int position = data.getIntExtra("position", 0);
            lyTab.setCurrentTab(position);
        }
    }
}
