/*
 * Shows frequently bought goods in one pager page per top category, with a tab for each. onCreate
 * builds the views, registers with DataManager for cart-count updates and then requests the
 * categories. The response callback moves the MultiStateView through loading, content, empty or
 * error, adds a tab per category and gives the pager one OftenListGoodsFrag per category. The tab
 * and page listeners keep the selected tab and the shown page in step. removeOftenTab keeps the
 * category list, the tabs and the pages aligned when a category is dropped.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.bean.OftenListCategoryBean;
import com.daldalor.fragment.OftenListGoodsFrag;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 常购清单列表
 */
public class OftenListActivity extends BaseActivity implements DataManager.OnCartCountChangeListener {

    private TabLayout often_tab_layout;
    private ViewPager vp_often;
    /**
     * Holds the last non-empty category response; removeOftenTab edits its topCategory list in
     * place, so its indexes must match the tab indexes.
     */
    private OftenListCategoryBean oftenListCategoryBean;
    private MultiStateView msv_view;//页面状态控制器
    private MyFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_often_list);
        initView();

        // Registration comes before updateCartCnt so that a count produced by that update can
        // reach onCartCountChange on this activity.
        DataManager.getInstance().registerMsgView("OftenListActivity", this);
        DataManager.getInstance().updateCartCnt();
        reqOftenCategory();
    }

    private void initView(){
        toolbarTitle.setText("常购清单");
        v_line.setVisibility(View.GONE);
        righticon.setVisibility(View.VISIBLE);
        righticon.setImageResource(R.mipmap.icon_often_cart);
        // The toolbar cart icon opens CartActivity; getShoppingCartView exposes this same view.
        righticon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(OftenListActivity.this,CartActivity.class);
                startActivity(intent);
            }
        });

        msv_view = (MultiStateView) findViewById(R.id.msv_view);
        msv_view.setViewForState(R.layout.loading_view, 3);//网络加载中的视图
        msv_view.setViewForState(R.layout.empty_often_list, 2);//数据为空的试图
        msv_view.setViewForState(R.layout.error_view, 1);//网络异常视图

        often_tab_layout = (TabLayout) findViewById(R.id.often_tab_layout);
        vp_often = (ViewPager) findViewById(R.id.vp_often);
        // The adapter starts with no pages; pages appear only after setDataInfo and
        // notifyDataSetChanged in the response callback.
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        vp_often.setAdapter(pagerAdapter);

        often_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab taps drive the pager here, and the page listener below drives the tabs on
                // swipes, so both stay on the same index.
                vp_often.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        vp_often.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getTabAt relies on one tab per page, which holds because addTabs and
                // getFragmentList both read the same topCategory list.
                often_tab_layout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Asks for the first page of categories, 10 per page, for the current city; every outcome is
     * handled in the listener below.
     */
    private void reqOftenCategory(){
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        String cmd = "wr-store/product/often/oftenList";
        requestEntityMap.setCmd(cmd);
        requestEntityMap.putParameter("topCategoryId","");
        requestEntityMap.putParameter("pageNumber",0);
        requestEntityMap.putParameter("pageSize","10");
        requestEntityMap.setCityId(ApplicationHelper.getInstance().getCity().getCityId());

        request(requestEntityMap,cmd,new OnRequestListener<OftenListCategoryBean>() {
            @Override
            public OftenListCategoryBean jsonToObj(String result) {
                Gson gson = new Gson();
                OftenListCategoryBean bean = gson.fromJson(result,OftenListCategoryBean.class);
                return bean;
            }

            @Override
            public void onResponse(ResponseEntity<OftenListCategoryBean> responseEntity, Object tag) {
                hideProgressDialog();
                // A null element leaves the view in the loading state set by onStart; a missing or
                // empty topCategory shows the empty layout instead.
                if (null != responseEntity.getResponseElement()){
                    if (responseEntity.getResponseElement().getTopCategory() != null
                            && responseEntity.getResponseElement().getTopCategory().size() > 0){
                        oftenListCategoryBean = responseEntity.getResponseElement();
                        msv_view.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        // Tabs are added before the fragments; setIndicatorWidth is posted, so it
                        // runs after these tabs have been laid out.
                        addTabs(getTabTitles(responseEntity.getResponseElement()));
                        setIndicatorWidth(often_tab_layout);
                        // Keeps every page alive: with 4 categories the limit is 3, so switching
                        // tabs never destroys a goods fragment.
                        vp_often.setOffscreenPageLimit(responseEntity.getResponseElement().getTopCategory().size()-1);
                        pagerAdapter.setDataInfo(getFragmentList(responseEntity.getResponseElement()));
                        pagerAdapter.notifyDataSetChanged();
                    }else {
                        msv_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                }
            }

            @Override
            public void onFail(int failCode, Object error, Object tag) {
                T.toast("" + failCode);
                msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onResponseError(int errCode, Object errBody, Object tag) {
                T.toast("" + errCode);
                msv_view.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onStart(Object tag) {
                msv_view.setViewState(MultiStateView.VIEW_STATE_LOADING);
            }
        });
    }

    /**
     * Appends to whatever tabs already exist; it does not clear the layout first.
     */
    private void addTabs(List<String> titles) {
        for (String title : titles) {
            often_tab_layout.addTab(often_tab_layout.newTab().setText(title));
        }
    }

    private List<String> getTabTitles(OftenListCategoryBean tabs) {
        List<String> titles = new ArrayList<>();
        for (OftenListCategoryBean.TopCategoryBean topCategory : tabs.getTopCategory()) {
            titles.add(topCategory.getName());
        }
        return titles;
    }

    /**
     * Narrows each tab to its text width with a 10dp margin on both sides, so the indicator spans
     * only the text.
     */
    private void setIndicatorWidth(final TabLayout tabLayout) {
        // Posting delays the work until the tab views created by addTabs exist and are attached.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout llTab = (LinearLayout) tabLayout.getChildAt(0);
                    int margin = LocalDisplay.dp2px(10.0F);
                    for (int i = 0; i < llTab.getChildCount(); i++){
                        View child = llTab.getChildAt(i);
                        // The tab's TextView is read through reflection from the private mTextView
                        // field of the support TabLayout tab view.
                        Field child_text_view = child.getClass().getDeclaredField("mTextView");
                        child_text_view.setAccessible(true);
                        TextView textView = (TextView) child_text_view.get(child);

                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        child.setPadding(0, 0, 0, 0);
                        int textWidth = textView.getWidth();//这里打印出来的是0, 因为控件还没显示,需要通过其他方法获取宽度
                        if (textWidth == 0){
                            // A measure with unspecified specs (0, 0) gives the text's natural
                            // width even before layout.
                            textView.measure(0, 0);
                            textWidth = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        // Example: if the text measures 48px and the margin converts to 20px, the
                        // tab takes 20 + 48 + 20 = 88px of the strip.
                        params.width = textWidth;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }

                } catch (Exception e) {
                    // Any failure here, such as a missing mTextView field, is only logged and
                    // leaves the tabs at their default widths.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one fragment per category, passing its categoryId and its index as tabPos; the list
     * must not be empty, because get(0) below would throw.
     */
    private List<BaseFragment> getFragmentList(OftenListCategoryBean bean){
        List<BaseFragment> fragmentList = new ArrayList<>();
        // Starting at -1 makes the first increment give index 0, so tabPos matches the tab index.
        int position = -1;
        for (OftenListCategoryBean.TopCategoryBean topCategory : bean.getTopCategory()) {
            position++;
            OftenListGoodsFrag goodsFrag = new OftenListGoodsFrag();
            Bundle bundle = new Bundle();
            bundle.putString("categoryId",topCategory.getId());
            bundle.putInt("tabPos",position);
            goodsFrag.setArguments(bundle);
            fragmentList.add(goodsFrag);
        }
        if ( fragmentList.get(0) != null){
            ((OftenListGoodsFrag)fragmentList.get(0)).setFirstInit(true);
        }
        return fragmentList;
    }

    @Override
    public void onCartCountChange(int cnt) {
        // The badge view is made visible before UnreadMsgUtils shows the count cnt in it.
        msg.setVisibility(View.VISIBLE);
        UnreadMsgUtils.show(msg, cnt);
    }


    /**
     * Holds the current fragment list; because of FragmentStatePagerAdapter, pages that are not
     * kept may have their fragment state saved and their views destroyed.
     */
    static class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragmentList = new ArrayList<>();
        MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the contents of the same list in place, so getItem and getCount see the new
         * pages after notifyDataSetChanged.
         */
        private void setDataInfo(List<BaseFragment> fragmentList){
            this.fragmentList.clear();
            this.fragmentList.addAll(fragmentList);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList == null ? null : fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        //禁止导致fragment重叠
        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop all current pages and rebuild
            // them from the new list.
            return POSITION_NONE;
        }
    }

    /**
     * @param tabPos 删除顶部tab对应的position
     */
    public void removeOftenTab(int tabPos){
        List<OftenListCategoryBean.TopCategoryBean> topCategory = oftenListCategoryBean.getTopCategory();
        // The bean list and the tab layout lose the same index, so later tab positions still match
        // category positions.
        topCategory.remove(tabPos);
        often_tab_layout.removeTabAt(tabPos);
        // Once the last category is removed, the empty layout is shown and the pager is not
        // rebuilt, since getFragmentList needs at least one category.
        if (topCategory.size() == 0){
            msv_view.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }else{
            // The rebuild renumbers tabPos: with tabs 0, 1, 2 and tabPos 1 removed, the old
            // category 2 is recreated with tabPos 1.
            pagerAdapter.setDataInfo(getFragmentList(oftenListCategoryBean));
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public View getShoppingCartView(){
        return righticon;
    }

}
