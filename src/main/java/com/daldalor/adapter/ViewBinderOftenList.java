/*
 * Binds a multi-type list row whose tab strip and fragment pager are filled from the titles and
 * fragments handed to the binder, while the bound item supplies only the count used for the
 * offscreen page limit. Callers set the fragment list and titles, then let the list bind. A bind
 * either rebuilds tabs and pages, or, after setTabBgShow changed the requested state, only shows
 * or hides the tab background view and returns. After a rebuild, a posted task resizes each tab to
 * its text width with fixed side margins, reading the tab view's private text field through
 * reflection.
 */
package com.daldalor.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.OftenListCategoryBean;
import com.daldalor.global.BaseFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row that hosts a TabLayout and a ViewPager of fragments. The pager adapter is created once per
 * binder instance and attached, with its listeners, to each new holder. Tabs and pages are rebuilt
 * only while isInit is true.
 */
public class ViewBinderOftenList extends ItemViewBinder<OftenListCategoryBean, ViewBinderOftenList.ViewHolder> {

    /**
     * Host fragment whose child fragment manager is handed to the pager adapter when that adapter
     * is first created.
     */
    private BaseFragment baseFragment;
    /**
     * Pages and tab titles come from outside rather than from the bound item. Both must be set
     * before the first bind with isInit true, because addTabs iterates the titles and setDataInfo
     * copies the pages with no null checks. They should also have the same length, because each
     * page selection looks up the tab at that index.
     */
    private List<BaseFragment> fragmentList;
    private List<String> tabTitles;

    private MyFragmentPagerAdapter pagerAdapter;

    /**
     * show is the requested visibility of the tab background; updateTabBg marks that the next bind
     * should only apply it.
     */
    private boolean show = false;
    private boolean updateTabBg = false;

    public void setFragmentList(List<BaseFragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    public void setTabTitles(List<String> tabTitles) {
        this.tabTitles = tabTitles;
    }

    public ViewBinderOftenList(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_often_list, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OftenListCategoryBean item) {
        // Background-only pass: it makes tab_bg match show and returns before any pager work. The
        // flag is cleared after the first holder bound, so any further binds in the same refresh
        // take the normal path.
        if (updateTabBg) {
            if (holder.tab_bg.getVisibility() == View.GONE && show) {
                holder.tab_bg.setVisibility(View.VISIBLE);
                show = true;
            }
            if (holder.tab_bg.getVisibility() == View.VISIBLE && !show) {
                holder.tab_bg.setVisibility(View.GONE);
                show = false;
            }
            updateTabBg = false;
            return;
        }
        // Runs on the first normal bind and whenever a holder without the adapter is bound. The
        // listeners capture the holder of that bind.
        if (pagerAdapter == null || holder.often_vp.getAdapter() != pagerAdapter) {
            if (pagerAdapter == null) {
                // Created only once; every holder bound afterwards shares this same adapter
                // instance and its copy of the fragment list.
                pagerAdapter = new MyFragmentPagerAdapter(baseFragment.getChildFragmentManager());
            } else {
                // A new holder needs its tabs and pages rebuilt.
                isInit = true;
            }
            holder.often_vp.setAdapter(pagerAdapter);
            // Listeners are added, not replaced, and they capture this holder. Tab taps move the
            // pager and page swipes select the matching tab, so the two stay in step.
            holder.often_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    holder.often_vp.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            holder.often_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // getTabAt returns null when there is no tab at this index, so a pager with
                    // more pages than tab titles fails here.
                    holder.often_tab_layout.getTabAt(position).select();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Tabs are cleared and re-added from tabTitles, the adapter gets a fresh copy of
        // fragmentList and the pager returns to page 0. The tab sizing is started last so that it
        // works on the new tabs.
        if (isInit) {
            // Keeps the other pages alive: with 4 top categories the limit is 3, so all 4 pages
            // stay created. The count comes from the bound item, not from fragmentList, and
            // ViewPager raises values below 1 to its default.
            holder.often_vp.setOffscreenPageLimit(item.getTopCategory().size() - 1);
            holder.often_tab_layout.removeAllTabs();
            addTabs(holder, tabTitles);
            pagerAdapter.setDataInfo(fragmentList);
            pagerAdapter.notifyDataSetChanged();
            holder.often_vp.setCurrentItem(0);
            setIndicatorWidth(holder.often_tab_layout);
            // Later binds of the same holder (scrolling, tab background changes) do not rebuild
            // the pages until setInit(true) is called.
            isInit = false;
        }
    }

    /**
     * Starts true so that the very first bind builds tabs and pages.
     */
    private boolean isInit = true;

    /**
     * 设置数据是否更新
     * true:更新数据
     * false:不更新
     *
     * @param init
     */
    public void setInit(boolean init) {
        // Setting true before refreshing the list makes the next bind rebuild tabs and pages from
        // the current fragmentList and tabTitles.
        isInit = init;
    }

    /**
     * Appends one tab per title in list order, so tab indices match page indices only when titles
     * and fragments are given in the same order.
     */
    private void addTabs(ViewHolder holder, List<String> list) {
        for (String title : list) {
            holder.often_tab_layout.addTab(holder.often_tab_layout.newTab().setText(title));
        }
    }

    /**
     * Does nothing when the state is unchanged. Otherwise it records the new state and refreshes
     * the whole owning adapter, so that onBindViewHolder applies it through the updateTabBg
     * branch.
     */
    public void setTabBgShow(boolean isShow) {
        if (show != isShow) {
            show = isShow;
            updateTabBg = true;
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Pager adapter over its own copy of the page list; FragmentStatePagerAdapter saves and drops
     * fragment state for pages outside the offscreen range.
     */
    class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<BaseFragment> fragmentList = new ArrayList<>();

        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the contents rather than the list reference, so later edits to the caller's
         * list do not reach the pager until the next call.
         */
        private void setDataInfo(List<BaseFragment> list) {
            fragmentList.clear();
            fragmentList.addAll(list);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList == null ? null : fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, which
            // lets a new fragment list replace the pages already shown.
            return POSITION_NONE;
        }

    }

    private void setIndicatorWidth(final TabLayout tabLayout) {
        // Posted to the tab layout's message queue, so it runs after the current bind returns,
        // when tab views usually have widths; a width of 0 is handled below.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = LocalDisplay.dp2px(10.0F);
                    // Walks the tab views inside the strip, which is the first child of TabLayout,
                    // and reads each view's private mTextView by reflection.
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        // Padding is removed so that the tab's width, set below, equals the text
                        // width alone.
                        tabView.setPadding(0, 0, 0, 0);
                        //拿到mTextView的宽度
                        int width = mTextView.getWidth();
                        // A tab that is not yet laid out reports width 0; measuring with spec 0
                        // (unspecified) gives the text's natural width instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes exactly as wide as its text, plus 10 dp on each side.
                        // At density 3, a 48 px label gives a 48 px tab with 30 px margins, 108 px
                        // in all.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    // Any failure, such as the field being absent from the TabLayout in use or a
                    // cast failing, stops the loop. Tabs already handled keep their new sizes and
                    // the rest keep the defaults.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Views are looked up once per inflated item_often_list row; after that, the pager listeners
     * added in onBindViewHolder hold on to the holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TabLayout often_tab_layout;
        private ViewPager often_vp;
        private View tab_bg;

        ViewHolder(View view) {
            super(view);
            often_tab_layout = view.findViewById(R.id.often_tab_layout);
            often_vp = view.findViewById(R.id.often_vp);
            tab_bg = view.findViewById(R.id.tab_bg);
        }
    }

}
