/*
 * Shows two tabs, unpaid and paid, in a swipeable pager whose pages are year or month fragments,
 * chosen once from the length of the timeValue extra. initView sets timeFlag before setAdapter,
 * because the adapter's getItem and the page listener both branch on it. Pages are cached in the
 * fragments array. Tab clicks and page swipes drive each other: a tab click moves the pager, and a
 * page change updates the tab and asks the visible fragment to refresh through intoFresh.
 */
package com.daldalor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;
import com.daldalor.api.global.AppFragment;
import com.daldalor.api.widget.tablayout.CommonTabLayout;
import com.daldalor.api.widget.tablayout.TabEntity;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.fragment.BookPayMonthFragment;
import com.daldalor.fragment.BookPayYearFragment;
import com.daldalor.global.BaseActivity;

import java.util.ArrayList;

public class BookPayActivity extends BaseActivity {
    Context mContext;
    public static String id = "";

    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Sizes both the fragments array and the pager's page count, so tab indices run from 0 to 1.
     */
    private final int TAB_COUNT = 2;

    /**
     * Holds one fragment per tab index. getItem fills a slot the first time it is asked for that
     * page, and instantiateItem with a fragment the fragment manager restored.
     */
    AppFragment[] fragments = new AppFragment[TAB_COUNT];

    String timeValue = "";
    /**
     * 1 selects year fragments and 2 selects month fragments; initView sets it before the adapter
     * first builds a page.
     */
    int timeFlag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    /**
     * Find the Views in the layout
     */
    public void initView() {
        setContentView(R.layout.activity_book_pay);
        mContext = this;
        basetitle.setText("已付未付");
        // The timeValue extra is required: a null value throws at the length() call below.
        timeValue = getIntent().getStringExtra("timeValue");
        // A four-character value is a year, anything else a month
        if(timeValue.length()==4){
            // For example, a value of length 4 gives timeFlag 1, and one of length 7 gives 2.
            timeFlag=1;
        }else {
            timeFlag=2;
        }
        baseback.setVisibility(View.VISIBLE);

        mTabLayout = ((CommonTabLayout) findViewById(R.id.id_tablayout));
        mViewPager = ((ViewPager) findViewById(R.id.id_viewpager));
        setAdapter();

        // The optional type extra picks the starting tab; the default 0 opens the unpaid tab.
        int type = getIntent().getIntExtra("type", 0);
        mViewPager.setCurrentItem(type);
        // With two pages, a limit of one keeps both fragments alive once built, so switching tabs
        // reuses them.
        mViewPager.setOffscreenPageLimit(1);

    }

    public void setAdapter() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A page is built only on the first request for its index; later calls return the
                // cached fragment.
                if (fragments[position] == null) {
                    if(timeFlag==1){
                        fragments[position] = new BookPayYearFragment(position, timeValue);
                    }else {
                        fragments[position] = new BookPayMonthFragment(position, timeValue);
                    }
                    return fragments[position];
                } else {
                    return fragments[position];
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fragment the fragment manager restored skips getItem, so its slot is filled here.
                return fragments[position] = (AppFragment) super.instantiateItem(container, position);
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The default branch is unreachable while getCount returns 2.
                switch (position) {
                    case 0:
                        return "未支付";
                    case 1:
                        return "已支付";
                    default:
                        return "Helloworld";
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
                // onPageSelected can fire before a page has been built, and an empty slot is
                // skipped rather than cast.
                if (fragments[position] == null) return;
                // The cast follows the same timeFlag that chose the fragment class in getItem, so
                // the two stay in step.
                if(timeFlag==1){
                    ((BookPayYearFragment) fragments[position]).intoFresh();
                }else {
                    ((BookPayMonthFragment) fragments[position]).intoFresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        // These titles repeat the ones in getPageTitle, but the tab layout shows these, so both
        // must change together.
        String[] mTitles = new String[]{"未支付", "已支付"};
        ArrayList<TabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        mTabLayout.setTabData(mTabEntities);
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
}
