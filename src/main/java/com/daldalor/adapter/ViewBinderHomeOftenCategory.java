/*
 * Binds a row of category tabs: each bind builds tab titles from the item's top categories,
 * selects the flagged one and hands the stored OnTabSelectListener to the tab layout. The listener
 * is set through the setter and applied only when a row is bound.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.R;
import com.daldalor.api.widget.tablayout.SlidingTabLayout;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.bean.HomeGoodsOften;

import me.drakeet.multitype.ItemViewBinder;

public class ViewBinderHomeOftenCategory extends ItemViewBinder<HomeGoodsOften, ViewBinderHomeOftenCategory.ViewHolder> {
    OnTabSelectListener onRecyclerViewItemClickListener;

    public OnTabSelectListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnTabSelectListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override @NonNull protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.include_home_often_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGoodsOften bean) {
        // The listener is applied on every bind, so one changed through the setter after binding
        // takes effect only when the row is bound again.
        holder.lyTab.setOnTabSelectListener(onRecyclerViewItemClickListener);
        String[] mTitles = new String[bean.getTopCategory().size()];
        // If several categories are flagged selected, the loop keeps the last one; if none are,
        // tab 0 is selected. For example, flags false, true, true give tab 2. An empty list gives
        // a zero-length title array and still calls setCurrentTab(0).
        int selectCur = 0;
        for (int i = 0; i < bean.getTopCategory().size(); i++) {
            mTitles[i] = bean.getTopCategory().get(i).getName();
            if (bean.getTopCategory().get(i).isSelect()) {
                selectCur = i;
            }
        }
        holder.lyTab.setTitles(mTitles);
        holder.lyTab.setCurrentTab(selectCur);
    }

    /**
     * Holds the tab layout found under ly_often_category, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private SlidingTabLayout lyTab;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            lyTab = (SlidingTabLayout) itemView.findViewById(R.id.ly_often_category);
        }
    }
}
