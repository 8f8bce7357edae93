/*
 * Shows search results in two tabs, goods and stores, each backed by a fragment given the same
 * keyword and market id. onCreate reads the extras, finds the tab and pager views, and then
 * initData builds the tabs, pager adapter and dividers. It opens the store tab when the "store"
 * extra equals "store". The tab selection callbacks do nothing; switching pages comes from
 * setupWithViewPager.
 */
package com.daldalor.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.MyPagerAdapter;
import com.daldalor.fragment.SearchGoodsFragment;
import com.daldalor.fragment.SearchStoreFragment;
import com.daldalor.global.BaseActivity;
import com.daldalor.utils.TabUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> datas = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private MyPagerAdapter myPagerAdapter;
    private String keyWords;
    private String store;
    /**
     * Both fragments are created with the activity, and initData gives them their data before they
     * reach the adapter.
     */
    private SearchGoodsFragment searchGoodsFragment = new SearchGoodsFragment();
    private SearchStoreFragment searchStoreFragment = new SearchStoreFragment();
    private String marketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        getIntentData();
        initView();
        initData();
    }

    @Override
    protected View getToolBar() {
        View v = getToolBarView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.tool_bar_height));
        v.setLayoutParams(params);
        toolbarTitle = ((TextView) v.findViewById(R.id.toolbar_title));
        return v;
    }

    private void initView() {
        toolbarTitle.setText("搜索结果");
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void getIntentData() {
        keyWords = getIntent().getStringExtra("title");
        store = getIntent().getStringExtra("store");
        // marketId stays null when the extra is absent; it is passed through to both fragments
        // unchanged.
        if (getIntent().getStringExtra("marketId") != null) {
            marketId = getIntent().getStringExtra("marketId");
        }
    }

    private void initData() {
        // Labels and fragments are added in the same order, so index 0 is goods and index 1 is
        // stores.
        datas.add("商品");
        datas.add("商户");
        for (String data : datas) {
            tabLayout.addTab(tabLayout.newTab().setText(data));
        }
        searchGoodsFragment.setData(keyWords, marketId);
        searchStoreFragment.setData(keyWords, marketId);
        fragments.add(searchGoodsFragment);
        fragments.add(searchStoreFragment);
        tabLayout.addOnTabSelectedListener(this);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), datas, fragments);
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // 设置分隔线
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_vertical));
        linearLayout.setDividerPadding(30);
        TabUtils.reflex(tabLayout, 60);
        // Index 1 is the store tab, chosen only by an exact "store" value.
        if (!TextUtils.isEmpty(store) && store.equals("store")) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
