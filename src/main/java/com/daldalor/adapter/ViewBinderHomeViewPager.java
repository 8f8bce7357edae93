/*
 * Shows a list of StoreDetail items as swipeable pages in a ViewPager, with a row of dot
 * indicators that follows the current page. Creating a ViewHolder stores the pager and dot
 * container in binder fields. The first bind creates a HomeViewPagerAdapter from the binder's own
 * viewLists and dCList. update clears those two lists, fills them again, rebuilds the dots in
 * holder.flags and notifies the adapter. The page listener added in the holder repaints the dots
 * from holder.flags whenever a page is selected.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldalor.R;
import com.daldalor.bean.StoreDetail;
import com.daldalor.fragment.TopFragmentRecycler;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The pager, dot container, adapter and lists belong to the binder rather than to a holder, so
 * every bind acts on the views of the holder created most recently.
 */
public class ViewBinderHomeViewPager extends ItemViewBinder<List<StoreDetail>, ViewBinderHomeViewPager.ViewHolder> {
    HomeViewPagerAdapter homeViewPagerAdapter;

    ViewPager viewpager_home_;
    ViewGroup llDcFlag;

    /**
     * The list from the previous bind, compared with the new one by size.
     */
    List<StoreDetail> lastList;

    /**
     * The adapter is built with these two list objects, and update clears and refills the same
     * objects instead of replacing them.
     */
    ArrayList<StoreDetail> dCList = new ArrayList<>();
    List<View> viewLists = new ArrayList<>();


    Context context;

    private View.OnClickListener onItemClickListener;

    public ViewBinderHomeViewPager(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView[] flags;

        ViewHolder(@NonNull View itemView) {
            super(itemView);

            // These assignments overwrite the binder fields, so each new holder takes over the
            // shared pager and dot container.
            viewpager_home_ = (ViewPager) itemView.findViewById(R.id.viewpager_dc);
            llDcFlag = (ViewGroup) itemView.findViewById(R.id.ll_dc_flag);

            // On the first holder the adapter field is still null here; onBindViewHolder creates
            // it and sets it on the pager.
            viewpager_home_.setAdapter(homeViewPagerAdapter);
            viewpager_home_.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // flags is read when a page is selected, so it holds the dots built by the
                    // most recent update.
                    setImageBackgroundDc(position, flags);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.home_menu_vp, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);

        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull List<StoreDetail> list) {
        // The adapter is created lazily on the first bind and reused afterwards, with only its
        // click listener refreshed.
        if (homeViewPagerAdapter == null) {
            homeViewPagerAdapter = new HomeViewPagerAdapter(viewLists, dCList);
            viewpager_home_.setAdapter(homeViewPagerAdapter);
        }
        homeViewPagerAdapter.setOnItemClickListener(onItemClickListener);

        if (lastList != null && lastList.size() == list.size()) {
            {

                // If the previous list and the new one are both empty, the bind returns without
                // rebuilding anything.
                if (lastList.size() == 0) {
                    return;
                }
                if (lastList.size() > 1) {
                    if (lastList.get(0).getId() != null) {
                        lastList.get(0).getId().equals(list.get(0).getId());
                    }

                }

            }
        }
        // Every other case records the list and rebuilds the pages.
        lastList = list;


        update(list, holder);
    }

    public void update(List<StoreDetail> listDc, ViewHolder holder) {
        dCList.clear();
        viewLists.clear();

        // A null or empty list leaves no dots and a single placeholder page.
        if (listDc == null || listDc.size() == 0) {
            initTipsViewDc(llDcFlag, null);

            viewLists.add(0, LayoutInflater.from(context).inflate(R.layout.include_home_view_page, null, false));
            homeViewPagerAdapter.notifyDataSetChanged();
            return;
        }
        dCList.addAll(listDc);
        // 获得要显示的页数，根据这个数量创建出小圆点
        for (int i = 0; i <= (listDc.size() - 1) / 4 + 1; i++) {//ceil向上取整
            View view = LayoutInflater.from(context).inflate(R.layout.include_home_view_page, null, false);
            viewLists.add(i, view);
        }

        // One dot per page; initTipsViewDc fills this array with new ImageViews.
        holder.flags = new ImageView[viewLists.size()];


        // Both branches make the same call.
        if (onItemClickListener instanceof TopFragmentRecycler) {
            initTipsViewDc(llDcFlag, holder.flags);
        } else {
            initTipsViewDc(llDcFlag, holder.flags);
        }


        // Called after both lists are refilled, so the adapter reads the new pages.
        homeViewPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Empties the container, then adds one dot per array slot and stores each dot in the array; a
     * null array leaves the container empty, and a null container makes the method do nothing.
     */
    void initTipsViewDc(ViewGroup container, ImageView[] flag) {
        if (container == null) {
            return;
        }

        // 小圆点所在的容器要先全部移除内部原有视图
        container.removeAllViews();
        if (flag != null) {
            for (int i = 0; i < flag.length; i++) {
                // 对应页数创建小圆点视图
                ImageView image = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are raw pixels: 10 on the left and top.
                params.setMargins(10, 10, 0, 0);
                image.setLayoutParams(params);
                flag[i] = image;
                // 当前页的小圆点高亮
                if (i == viewpager_home_.getCurrentItem()) {
                    flag[i].setBackgroundResource(R.mipmap.page_tip_1);
                } else {
                    flag[i].setBackgroundResource(R.mipmap.page_tip_2);
                }
                container.addView(image);
            }
        }
    }

    /**
     * 设置选中的tip的背景
     *
     * @param selectItems
     */
    private void setImageBackgroundDc(int selectItems, ImageView[] flag) {
        // Exactly one dot, at selectItems, gets the highlighted background and all the others get
        // the plain one.
        for (int i = 0; i < flag.length; i++) {// 遍历点视图
            if (i == selectItems) {
                flag[i].setBackgroundResource(R.mipmap.page_tip_1);
            } else {//此处即为非当前页的背景
                flag[i].setBackgroundResource(R.mipmap.page_tip_2);
            }
        }
    }

}
