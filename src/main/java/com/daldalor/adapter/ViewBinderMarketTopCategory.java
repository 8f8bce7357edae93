/*
 * Binds a MarketBean to a row that lists its top categories in a horizontal RecyclerView, and can
 * smoothly scroll the last bound row back to its start. onBindViewHolder records the holder, then
 * passes the bean's top-category list and the current click listener to the holder. The holder
 * forwards them to a ViewBinderMarketTopCategoryItemAdapter and refreshes it. The row uses the
 * same layout as the child-category binder, which also supplies the post_list RecyclerView.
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

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import multitype.OnRecyclerViewItemClickListener;

public class ViewBinderMarketTopCategory extends ItemViewBinder<MarketBean, ViewBinderMarketTopCategory.ViewHolder> {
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
     * Set on every bind, even when the bean has no categories, so scrollLeft targets the latest
     * row. It is null until the first bind.
     */
    public ViewHolder viewHolder;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MarketBean item) {
        this.viewHolder = holder;
        // Unlike the child binder, an empty category list returns without touching the inner
        // adapter, so the row keeps whatever categories it showed before.
        if (item == null || item.getTopCategories().size() == 0) {
            return;
        }
        holder.setPosts(item.getTopCategories(), onRecyclerViewItemClickListener);
    }

    /**
     * 滚到正常位置的方法
     */
    public void scrollLeft() {
        if (viewHolder != null) {
            // Sets the target to the first item before each scroll, because the same scroller
            // instance is reused.
            viewHolder.smoothScroller.setTargetPosition(0);
            // Goes through the last bound holder, so it scrolls that holder's own manager.
            viewHolder.layoutManager.startSmoothScroll(viewHolder.smoothScroller);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private ViewBinderMarketTopCategoryItemAdapter adapter;
        LinearSmoothScroller smoothScroller;
        /**
         * Each holder keeps its own manager.
         */
        LinearLayoutManager layoutManager;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // post_list must be a RecyclerView in the inflated layout; otherwise the cast or the
            // setLayoutManager call below throws.
            recyclerView = (RecyclerView) itemView.findViewById(R.id.post_list);
            layoutManager = new LinearLayoutManager(itemView.getContext());

            //设置布局管理器
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            //设置适配器
            adapter = new ViewBinderMarketTopCategoryItemAdapter();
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
        private void setPosts(List<MarketBean.TopCateGory> posts, OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            // The adapter keeps this list itself. Calling notifyDataSetChanged after both setters
            // makes every visible item rebind with the new list and listener.
            adapter.setPosts(posts);
            adapter.setOnRecyclerViewItemClickListener(onRecyclerViewItemClickListener);
            adapter.notifyDataSetChanged();
        }
    }
}
