/*
 * Binds a market center, MarketBean.StoresBeanX, into a multitype row with name, product count,
 * rating, order-taking hours, logo and a corner badge chosen from its binding status. The binder
 * itself is the click listener for two views: a tap on the "more" view opens CenterListActivity,
 * while a tap on the content area reads the item stored in that view's tag and passes it to the
 * OnRecyclerViewItemClickListener. The "more" section is shown only for items whose moreFlag is
 * set.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.CenterListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.MarketBean;

import me.drakeet.multitype.ItemViewBinder;

public class ViewBinderAreaCenter extends ItemViewBinder<MarketBean.StoresBeanX, ViewBinderAreaCenter.ViewHolder> implements View.OnClickListener {


    multitype.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public multitype.OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(multitype.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this one listener, so the clicked view's id decides the
        // action.
        if (v.getId() == R.id.tv_more_center) {
            Intent intent = new Intent(v.getContext(), CenterListActivity.class);
            v.getContext().startActivity(intent);
        } else {

            // The item comes from the tag written in onBindViewHolder rather than from a position,
            // so the click reports whichever center the recycled row currently shows.
            Object item = v.getTag(R.id.item_key_status);
            if (onRecyclerViewItemClickListener != null && item instanceof MarketBean.StoresBeanX) {

                // Position is always passed as 0; listeners must rely on the item argument.
                onRecyclerViewItemClickListener.onItemClick(v, 0, item);

            }


        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_market_home_center, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MarketBean.StoresBeanX item) {
        // Set both ways on every bind because the holder may be recycled from an item with the
        // opposite flag.
        if (item.isMoreFlag()) {
            holder.ll_center.setVisibility(View.VISIBLE);
        } else {
            holder.ll_center.setVisibility(View.GONE);
        }

        holder.tv_center_name.setText(item.getName());
        holder.tv_number.setText(item.getOnShelvesProductCount() + "件商品");

        holder.tv_evaluate.setText("好评" + item.getGoodCommentsRate());
        holder.tv_time.setText("接单时间：" + item.getBusinessTime());

        // No DisplayImageOptions are passed, so the loader's configured defaults apply.
        ImageLoader.getInstance().displayImage(item.getLogoUrl(), new ImageViewAware(holder.iv_center));

        holder.iv_flag.setVisibility(View.VISIBLE);

        // Calling equals on the literal tolerates a null status, which falls through to the
        // unbound badge.
        if ("3".equals(item.getBindingStatus())) {
//            3-已绑定
            holder.iv_flag.setImageResource(R.mipmap.market_binded_triangle);
        } else if ("1".equals(item.getBindingStatus())) {
//            1-已推荐
            holder.iv_flag.setImageResource(R.mipmap.market_recommend_triangle);
        } else {
//        其他-未绑定
            holder.iv_flag.setImageResource(R.mipmap.market_binding_triangle);
        }

        holder.tv_more_center.setOnClickListener(this);

        // Re-tagged on each bind so the tag read in onClick always matches the current item.
        holder.rl_content.setTag(R.id.item_key_status, item);
        holder.rl_content.setOnClickListener(this);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rl_content;
        TextView tv_center_name, tv_number, tv_evaluate, tv_time;
        ImageView iv_center, iv_flag;
        View tv_more_center, ll_center;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(R.id.rl_content);
            tv_center_name = itemView.findViewById(R.id.tv_center_name);
            tv_number = itemView.findViewById(R.id.tv_number);
            tv_evaluate = itemView.findViewById(R.id.tv_evaluate);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_center = itemView.findViewById(R.id.iv_center);
            iv_flag = itemView.findViewById(R.id.iv_flag);
            tv_more_center = itemView.findViewById(R.id.tv_more_center);
            ll_center = itemView.findViewById(R.id.ll_center);
        }
    }
}
