/*
 * Renders top-level category chips from OfferGoodsGo.TopCategoryBean items. A selected chip gets a
 * green background (#24af75) with white text, and an unselected one gets a white background with
 * dark text. Tapping a chip sends the bound bean, read from the item_key_status tag, to
 * OnRecyclerViewItemClickListener with position 0. setPosts swaps the list by reference without
 * notifying the RecyclerView, so a notify call has to follow it.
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
import com.daldalor.bean.OfferGoodsGo;

import java.util.Collections;
import java.util.List;

import multitype.OnRecyclerViewItemClickListener;

public class OfferGoTopCategoryItemAdapter extends RecyclerView.Adapter<OfferGoTopCategoryItemAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Index 0 holds the colour for a selected chip and index 1 the colour for an unselected chip,
     * in both arrays.
     */
    String[] colorsBack =  {"#24af75", "#ffffff"};
    String[] colorsTitle =  {"#ffffff", "#343434"};
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    String categoryId = "";
    @Override
    public void onClick(View v) {
        Object position = v.getTag(R.id.item_key_status);
        // instanceof is false for null, so untagged views are ignored. The position argument is
        // always 0, so the receiver has to identify the chip from the bean.
        if (onRecyclerViewItemClickListener != null && position instanceof OfferGoodsGo.TopCategoryBean) {
            onRecyclerViewItemClickListener.onItemClick(v, 0, position);
        }
    }

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Starts as an empty list, so getItemCount returns 0 until setPosts is called.
     */
    private List<OfferGoodsGo.TopCategoryBean> posts = Collections.emptyList();

    public void setPosts(@NonNull List<OfferGoodsGo.TopCategoryBean> posts) {
        this.posts = posts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_market_category_top, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OfferGoodsGo.TopCategoryBean contentBean = posts.get(position);
        holder.tv_top_category_title.setText(contentBean.getName());

        holder.tv_top_category_title.setTag(R.id.item_key_status, contentBean);
        holder.tv_top_category_title.setOnClickListener(this);
        // mutate() gives this chip its own drawable state, so setting the colour does not recolour
        // other chips that share the same background resource. The cast requires the layout's
        // background to be a GradientDrawable.
        GradientDrawable myGrad = (GradientDrawable) holder.tv_top_category_title.getBackground().mutate();
        if (contentBean.isSelect()) {
            myGrad.setColor(Color.parseColor(colorsBack[0]));
            holder.tv_top_category_title.setTextColor(Color.parseColor(colorsTitle[0]));

        } else {
            myGrad.setColor(Color.parseColor(colorsBack[1]));
            holder.tv_top_category_title.setTextColor(Color.parseColor(colorsTitle[1]));

        }
        contentBean.getNumber();
    }


    @Override
    public int getItemCount() {
        return posts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_top_category_title;

        ViewHolder(View itemView) {
            super(itemView);

            tv_top_category_title = (TextView) itemView.findViewById(R.id.tv_top_category_title);

        }
    }
}
