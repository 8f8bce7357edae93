/*
 * Shows one area name per grid cell and reports taps to an external
 * OnRecyclerViewItemClickListener with the cell's position and its area bean. Binding tags the
 * text view with both values. Cells whose TypeBean has no area are blanked and made unclickable.
 * onClick forwards a tap only when a listener is set and a position tag is present.
 */
package com.daldalor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.MarketBean;
import com.daldalor.bean.TypeBean;

import me.drakeet.multitype.ItemViewBinder;
import multitype.OnRecyclerViewItemClickListener;

public class ViewBinderAreaTopGrid extends ItemViewBinder<TypeBean, ViewBinderAreaTopGrid.ViewHolder>
        implements View.OnClickListener {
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
        View root = inflater.inflate(R.layout.item_depart_text, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TypeBean item) {
        // The position is tagged before the null check, so every cell carries the holder's current
        // position from getPosition, even a blank one.
        holder.tv_depart.setTag(R.id.item_key_position, getPosition(holder));
        MarketBean.MarketAreasBean marketAreasBean = item.getMarketAreasBean();
        // Clearing the tag, listener and text keeps a recycled cell from still showing or
        // reporting the area it held before.
        if (marketAreasBean == null) {
            holder.tv_depart.setTag(R.id.item_key_status, null);
            holder.tv_depart.setOnClickListener(null);
            holder.tv_depart.setText("");
            return;
        }
        holder.tv_depart.setTag(R.id.item_key_status, marketAreasBean);
        holder.tv_depart.setOnClickListener(this);
        holder.tv_depart.setText(marketAreasBean.getName());


    }

    /**
     * Does nothing when no listener has been set. Otherwise it passes the view, the tagged
     * position and the tagged area bean, which is non-null for any cell that has this click
     * listener.
     */
    @Override
    public void onClick(View v) {
        Log.e("bind click position", "start");

        Object tag = v.getTag(R.id.item_key_position);
        if (onRecyclerViewItemClickListener != null && tag instanceof Integer) {
            Log.e("bind click position", "" + tag);
            int position = (int) tag;
            onRecyclerViewItemClickListener.onItemClick(v, position, v.getTag(R.id.item_key_status));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_depart;

        ViewHolder(@NonNull View root) {
            super(root);
            tv_depart = root.findViewById(R.id.tv_depart);


        }
    }
}
