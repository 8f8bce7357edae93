package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;
import com.daldalor.api.widget.tablayout.CommonTabLayout;
import com.daldalor.api.widget.tablayout.TabEntity;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.fragment.MarketGoodsFragment;
import com.daldalor.fragment.MarketMerchantFragment;
import com.daldalor.global.BaseActivity;

import java.util.ArrayList;

/**
 * Description:市场页，两个标签：商品（MarketGoodsFragment）和商家（MarketMerchantFragment）。
 * <p>
 * Both fragments get the "marketId" extra as their argument. The goods fragment's delegates look
 * up the filter panel (rl_filter) and the offer keyboard (ll_keyboard) in this page's layout.
 * A store page opened from the merchant tab starts this page again with "refresh" on its way back
 * (the page is single-task, so that reaches onNewIntent), and the merchant list reloads.
 */
public class GoodsAndMerchantActivity extends BaseActivity {

    private static final int TAB_GOODS = 0;
    private static final int TAB_MERCHANT = 1;

    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private String marketId;

    /**
     * Filled by the adapter; entries stay null after a recreation until the pager asks again.
     */
    private Fragment[] fragments = new Fragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_and_merchant);
        toolbarTitle.setText("市场");
        ivBack.setVisibility(View.VISIBLE);
        marketId = getIntent().getStringExtra("marketId");

        mTabLayout = (CommonTabLayout) findViewById(R.id.tl_goods_merchant);
        mViewPager = (ViewPager) findViewById(R.id.vp_goods_merchant);
        setAdapter();
    }

    private void setAdapter() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (fragments[position] == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("marketId", marketId);
                    Fragment fragment = position == TAB_GOODS
                            ? new MarketGoodsFragment() : new MarketMerchantFragment();
                    fragment.setArguments(bundle);
                    fragments[position] = fragment;
                }
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                fragments[position] = (Fragment) item;
                return item;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }
        });

        ArrayList<TabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("商品", 0, 0));
        tabEntities.add(new TabEntity("商家", 0, 0));
        mTabLayout.setTabData(tabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent from the store page carries no marketId; the page keeps its own.
        if (intent.getBooleanExtra("refresh", false)) {
            mViewPager.setCurrentItem(TAB_MERCHANT);
            if (fragments[TAB_MERCHANT] instanceof MarketMerchantFragment
                    && fragments[TAB_MERCHANT].getView() != null) {
                ((MarketMerchantFragment) fragments[TAB_MERCHANT]).refresh();
            }
        }
    }
}
