/*
 * Shows child categories as a horizontal strip of items, each with a name and an icon loaded
 * through Universal Image Loader, and reports taps to an optional listener. onBindViewHolder
 * stores each item's bean and position as tags on its clickable view and makes the adapter itself
 * the click handler. onClick reads those tags back and forwards them to the listener. setPosts
 * only swaps the list, so the caller must notify the adapter afterward.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.MarketBean;

import java.util.Collections;
import java.util.List;

import multitype.OnRecyclerViewItemClickListener;

public class ViewBinderMarketChildCategoryItemAdapter extends RecyclerView.Adapter<ViewBinderMarketChildCategoryItemAdapter.ViewHolder> implements View.OnClickListener {
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Starts empty so getItemCount returns 0 before setPosts is called.
     */
    private List<MarketBean.TopCateGory.ChildrenBean> posts = Collections.emptyList();

    /**
     * 设置数据封装
     *
     * @param posts 数据封装
     */
    public void setPosts(@NonNull List<MarketBean.TopCateGory.ChildrenBean> posts) {
        this.posts = posts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_market_category_child, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        //将position保存在itemView的Tag中，以便点击时进行获取
        Object obj = v.getTag(R.id.item_key_status);
        // Taps are ignored when no listener is set or when the view carries no bean tag.
        if (onRecyclerViewItemClickListener != null && obj instanceof MarketBean.TopCateGory.ChildrenBean) {
            // The position is the one recorded at bind time, so it can be out of date if items
            // moved without a rebind.
            onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag(R.id.item_key_position), obj);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MarketBean.TopCateGory.ChildrenBean singleBean = posts.get(position);

        holder.tv_category_goods_name.setText(singleBean.getName());

        //放入Tag数据
        holder.rl_category_child.setTag(R.id.item_key_status, singleBean);
        // A recycled view gets both tags overwritten here on each bind, so a click reports the
        // item the view shows now, not the one it showed earlier.
        holder.rl_category_child.setTag(R.id.item_key_position, position);
        holder.rl_category_child.setOnClickListener(this);

        // The loader fetches the icon and sets it into the ImageView through the ImageViewAware
        // wrapper.
        ImageLoader.getInstance().displayImage(singleBean.getIcon(), new ImageViewAware(holder.iv_category_goods));
    }


    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * 自定义的ViewHolder,持有每个Item的的所有界面元素
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_category_goods;
        TextView tv_category_goods_name;
        View rl_category_child;

        ViewHolder(View view) {
            super(view);
            iv_category_goods = (ImageView) view.findViewById(R.id.iv_category_goods);
            tv_category_goods_name = (TextView) view.findViewById(R.id.tv_category_goods_name);
            rl_category_child = view.findViewById(R.id.rl_category_child);
        }
    }


}
