/*
 * Binds a list of child categories to a row that shows them in a horizontal RecyclerView, and can
 * smoothly scroll the last bound row back to its first item. onBindViewHolder records the holder
 * it binds, then hands the list and the current click listener to that holder. The holder passes
 * both to a ViewBinderMarketChildCategoryItemAdapter and asks it to redraw every item. scrollLeft
 * relies on the recorded holder, so it does nothing until a row has been bound.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;
import com.daldalor.bean.MarketBean;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import multitype.OnRecyclerViewItemClickListener;

public class ViewBinderMarketChildCategory extends ItemViewBinder<ArrayList<MarketBean.TopCateGory.ChildrenBean>,
        ViewBinderMarketChildCategory.ViewHolder> {
    /**
     * Read only at bind time, so a listener set after a row is bound reaches that row's inner
     * adapter at its next bind.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_market_category_top, parent, false);
        return new ViewHolder(root);
    }

    /**
     * The holder most recently bound. With several rows bound it points only at the last one, and
     * it stays null until the first bind.
     */
    public ViewHolder viewHolder;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ArrayList<MarketBean.TopCateGory.ChildrenBean> item) {
        this.viewHolder = holder;
        // A null or empty list clears the inner list, so it does not keep the items it showed
        // last.
        if (item == null || item.size() == 0) {
            holder.setPosts(new ArrayList<MarketBean.TopCateGory.ChildrenBean>(), onRecyclerViewItemClickListener);
            return;
        }
        holder.setPosts(item, onRecyclerViewItemClickListener);
    }

    /**
     * 滚到正常位置的方法
     */
    public void scrollLeft() {
        if (viewHolder != null) {
            // Target 0 is the first item. The same scroller object is reused for each call, so its
            // target is set again before each start.
            viewHolder.smoothScroller.setTargetPosition(0);
            viewHolder.layoutManager.startSmoothScroll(viewHolder.smoothScroller);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private ViewBinderMarketChildCategoryItemAdapter adapter;
        LinearSmoothScroller smoothScroller;
        LinearLayoutManager layoutManager;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each holder builds its own manager, scroller and inner adapter, so rows do not share
            // scroll position or data.
            layoutManager = new LinearLayoutManager(itemView.getContext());
            recyclerView = (RecyclerView) itemView.findViewById(R.id.post_list);
            //设置布局管理器
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            //设置适配器
            adapter = new ViewBinderMarketChildCategoryItemAdapter();
            recyclerView.setAdapter(adapter);
            if (smoothScroller == null) {
                smoothScroller = new LinearSmoothScroller(itemView.getContext()) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return SNAP_TO_START;
                    }
                };
            }
        }

        /**
         * 设置数据
         */
        private void setPosts(ArrayList<MarketBean.TopCateGory.ChildrenBean> posts, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            // The adapter keeps the given list itself. The full-data notify makes it rebind every
            // visible item, since no per-item change is reported.
            adapter.setPosts(posts);
            adapter.setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener);
            adapter.notifyDataSetChanged();
        }
    }
}
