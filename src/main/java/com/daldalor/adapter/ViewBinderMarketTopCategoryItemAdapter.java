/*
 * Shows top categories as a horizontal strip of colored title labels and forwards taps to an
 * optional listener. onBindViewHolder sets each label's text, stores its bean as a tag and makes
 * the adapter the click handler. onClick reads the bean back and passes it on. Labels cycle
 * through a fixed palette of 13 colors by position.
 */
package com.daldalor.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.MarketBean;

import java.util.Collections;
import java.util.List;

import multitype.OnRecyclerViewItemClickListener;

public class ViewBinderMarketTopCategoryItemAdapter extends RecyclerView.Adapter<ViewBinderMarketTopCategoryItemAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Hex strings for Color.parseColor. Positions wrap around this array, so the 14th item reuses
     * the first color.
     */
    String[] colors = new String[]{"#17cd75", "#f38d43", "#e85559", "#60be93", "#33cae2", "#9377b9"
                , "#8bcb02", "#ec837a", "#c475b6", "#f5af08", "#8694da", "#4eacf4", "#0ad1cf"};
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.item_key_status);
        if (onRecyclerViewItemClickListener != null && obj instanceof MarketBean.TopCateGory) {
            // The position argument is always 0, so listeners must identify the tapped item from
            // the bean passed as the last argument.
            onRecyclerViewItemClickListener.onItemClick(v, 0, obj);
        }
    }

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    private List<MarketBean.TopCateGory> posts = Collections.emptyList();

    /**
     * 设置数据封装
     *
     * @param posts 数据封装
     */
    public void setPosts(@NonNull List<MarketBean.TopCateGory> posts) {
        this.posts = posts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_market_category_top, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MarketBean.TopCateGory single = posts.get(position);

        holder.tv_top_category_title.setText(single.getName());
        //放入Tag数据
        holder.tv_top_category_title.setTag(R.id.item_key_status, single);

        holder.tv_top_category_title.setOnClickListener(this);

        //设置背景颜色 根据position取到对应的颜色
        int colorPos = position % colors.length;
        // mutate gives this view its own drawable state, so setting the color does not tint other
        // labels that share the same background resource. The cast requires the background to be a
        // GradientDrawable.
        GradientDrawable background = (GradientDrawable) holder.tv_top_category_title.getBackground().mutate();
        background.setColor(Color.parseColor(colors[colorPos]));
    }


    @Override
    public int getItemCount() {
        // Zero until setPosts is called, since posts starts as an empty list.
        return posts.size();
    }

    /**
     * 自定义的ViewHolder,持有每个Item的的所有界面元素
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_top_category_title;

        ViewHolder(View view) {
            super(view);
            tv_top_category_title = (TextView) view.findViewById(R.id.tv_top_category_title);
        }
    }


}
