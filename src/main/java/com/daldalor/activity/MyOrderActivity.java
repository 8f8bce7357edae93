/*
 * Shows the user's orders in five tabs (all, awaiting payment, awaiting shipment, awaiting
 * receipt, awaiting review), each an OrdersListFragment built for its position. A ViewPager and a
 * CommonTabLayout follow each other: a swipe moves the tab and a tab tap moves the pager. Created
 * fragments are kept in an array so page selection and activity results can call intoFresh on
 * them. Back, from the toolbar or the system, goes to HomeActivity first when the launch intent
 * set homeFlag to true.
 */
package com.daldalor.activity;

import android.content.Context;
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
import com.daldalor.fragment.OrdersListFragment;
import com.daldalor.global.BaseActivity;

import java.util.ArrayList;

/**
 * Description:我的订单
 **/

public class MyOrderActivity extends BaseActivity {

    public static String id = "";
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    Context mContext;
    private final int TAB_COUNT = 5;

    int pageFlag = 0;

    /**
     * One slot per tab; a slot stays null until the pager creates or restores that page.
     */
    OrdersListFragment[] fragments = new OrdersListFragment[TAB_COUNT];

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
    }

    public void initView() {
        setContentView(R.layout.fragment_my_order);
        mContext = this;
        righticon.setImageResource(R.mipmap.order_search);
        righticon.setVisibility(View.VISIBLE);
        righticon.setOnClickListener(this);
        basetitle.setText("我的订单");
        baseback.setVisibility(View.VISIBLE);
        //获取控件
        mTabLayout = (CommonTabLayout) findViewById(R.id.id_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        //设置初始界面
        setAdapter();
        // The launch extra "type" picks the starting tab, default 0; it runs after setAdapter so
        // the pager has pages to move to.
        mViewPager.setCurrentItem(getIntent().getIntExtra("type", 0));
        // Keeps one page on each side of the current one alive, so neighbouring fragments stay in
        // their slots.
        mViewPager.setOffscreenPageLimit(1);//预加载相邻一页
    }

    /**
     * 设置适配器 viewpager和设置滑动
     */
    public void setAdapter() {
        //设置适配器
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // After the activity is recreated, the fragment manager restores fragments without
                // calling getItem; instantiateItem puts them in their slots.
                if (fragments[position] == null) {
                    // The position, 0 to 4, is passed to the fragment as its tab index.
                    fragments[position] = new OrdersListFragment(position);
                    return fragments[position];
                } else {
                    return fragments[position];
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fragment the fragment manager restored skips getItem, so its slot is filled here.
                return fragments[position] = (OrdersListFragment) super.instantiateItem(container, position);
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "全部";
                    case 1:
                        return "待付款";
                    case 2:
                        return "待发货";
                    case 3:
                        return "待收货";
                    case 4:
                        return "待评价";
                    default:
                        break;
                }
                // Not reached for positions 0 to 4, which are the only ones getCount allows.
                return "Helloworld";
            }

        });
        //设置Viewpager滑动监听 如果没有设置，那么图标无法跟着Viewpager滑动后移动
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip on the page that was swiped to.
                mTabLayout.setCurrentTab(position);
                //重置，重新刷新
                if (fragments[position] == null) {
                    return;
                }
                // Refreshes the list each time its page is selected, whether by swipe or by tab
                // tap.
                fragments[position].intoFresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //添加数据，tab的标志文本和图标资源
        String[] menuTitle = new String[]{"全部","待付款","待发货","待收货","待评价"};
        ArrayList<TabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < menuTitle.length; i++) {
            // Titles match getPageTitle; icon resources are passed as 0.
            tabEntities.add(new TabEntity(menuTitle[i], 0, 0));
        }
        //为Tablayout设置数据
        mTabLayout.setTabData(tabEntities);
        //点击事件
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moving the pager triggers onPageSelected, which moves the tab and refreshes that
                // page.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.righticon:
                startActivity(new Intent(MyOrderActivity.this, OrderSearchActivity.class));
                break;
            case R.id.baseback:
                // Opened with homeFlag true, the toolbar back goes to HomeActivity's first tab
                // instead of only closing.
                if (getIntent().getBooleanExtra("homeFlag",false)){
                    intoHomePage(0);//进入首页
                    finish();
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same homeFlag rule as the toolbar back button.
        if (getIntent().getBooleanExtra("homeFlag",false)){
            intoHomePage(0);//进入首页
            finish();
            return;
        }
        finish();
    }
    /**
     * 跳转至首页
     *
     * @param tab
     *            切换的页面
     */
    private void intoHomePage(int tab) {
        // Starts HomeActivity on the given tab index and finishes this activity.
        Intent intents = new Intent(this, HomeActivity.class);
        intents.putExtra("home_tab_index", tab);
        startActivity(intents);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 1 is handled, and only with RESULT_OK and non-null data; the
            // "page" extra, default 0, names the tab to show.
            case 1:
                if (resultCode == RESULT_OK){
                    if (data == null) {
                        return;
                    }
                    int index = data.getIntExtra("page", 0); //需要进入的选项卡位置
                    //更新数据
                    mViewPager.setCurrentItem(index);
                    // If that tab's fragment is not in its slot, initView rebuilds the layout and
                    // adapter instead of refreshing.
                    if (fragments[index] != null)//待刷新的页面不为空
                        fragments[index].intoFresh(); //刷新当前界面的数据
                    else
                        initView();
                }
                break;
        }
    }
}
