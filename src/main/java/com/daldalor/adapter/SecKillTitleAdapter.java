/*
 * Provides a horizontal row of flash-sale time-slot tabs for a RecyclerView, showing each slot's
 * title and a status label and highlighting the one selected tab. Callers hand over the slot list
 * with setCategory and then call notifyDataChanged, which sets the shared item width w before
 * rebinding. A tap on a title or status text rewrites every bean's selectNumber so only the tapped
 * slot matches its own position, rebinds all rows, and then reports the tap to the registered
 * listener. Selection lives on the beans, not in the adapter, so it survives rebinding.
 */
package com.daldalor.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.SecondKillTime;

import java.util.List;

import multitype.OnRecyclerViewItemClickListener;

public class SecKillTitleAdapter extends RecyclerView.Adapter<SecKillTitleAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Slot beans from setCategory; getItemCount treats null as an empty list, but onClick indexes
     * it directly.
     */
    private List<SecondKillTime.SeckillTimeBean> list;

    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    /**
     * Pixel width applied to every item; it stays 0 until notifyDataChanged runs with a non-empty
     * list.
     */
    int w;

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    public void setCategory(List<SecondKillTime.SeckillTimeBean> list) {
        this.list = list;
    }

    @Override
    public SecKillTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click on the whole row is wired here, but that root view never gets a position tag, so
        // onClick ignores it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_title, parent, false);
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Width is forced on each bind so recycled views pick up the latest value from
        // notifyDataChanged.
        holder.itemView.getLayoutParams().width = w;
        Log.e("l___width", w + "");
        Log.e("screen_width", "+" + LocalDisplay.SCREEN_WIDTH_PIXELS);
        SecondKillTime.SeckillTimeBean data = list.get(position);
        holder.tv_title.setText(data.getTitle());
        // Positions are re-tagged on every bind because recycled holders still carry the tag of
        // their previous row.
        holder.tv_title_child.setTag(R.id.item_key_position, position);
        holder.tv_title.setTag(R.id.item_key_position, position);
        holder.tv_title_child.setOnClickListener(this);
        holder.tv_title.setOnClickListener(this);
        // Status 1 and 2 get their own labels; any other value, including 0, falls through to the
        // "ended" label.
        if (data.getStatus() == 1) {
            holder.tv_title_child.setText("即将开始");
        } else if (data.getStatus() == 2) {
            holder.tv_title_child.setText("进行中");
        } else {
            holder.tv_title_child.setText("已结束");
        }
        // A row is selected when its bean stores its own position; onClick writes -1 into every
        // other bean. The selected title is also disabled, and disabled views do not deliver
        // clicks, so tapping it again does nothing.
        if (data.getSelectNumber() == position) {
            holder.tv_title.setTextSize(16);
            holder.tv_title.setTextColor(Color.parseColor("#4CB18E"));
            holder.tv_title_child.setTextColor(Color.parseColor("#4CB18E"));
            holder.tv_title.setEnabled(false);
        } else {
            holder.tv_title.setTextSize(15);
            holder.tv_title.setTextColor(Color.parseColor("#626262"));
            holder.tv_title_child.setTextColor(Color.parseColor("#929292"));
            holder.tv_title.setEnabled(true);
        }

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer tag, such as the row root, are skipped entirely.
        Object object = v.getTag(R.id.item_key_position);
        if (object != null && object instanceof Integer) {
            int position = (int) object;
            // Marks the clicked bean as selected and clears the others, then rebinds every row so
            // the highlight is redrawn.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelectNumber(i == position ? position : -1);
            }
            notifyDataSetChanged();
            // Checks the listener for null and the position against the list size before reporting
            // the tapped slot.
            if (onRecyclerViewItemClickListener != null && position < list.size()) {
                onRecyclerViewItemClickListener.onItemClick(v, position, list.get(position));
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_title_child;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_title_child = itemView.findViewById(R.id.tv_title_child);
        }
    }

    /**
     * Example with a 1080-pixel screen: one slot gives 1080, two give 540, and three or more give
     * 360, so at most three tabs fit on screen. An empty or null list leaves w unchanged but still
     * rebinds.
     */
    public void notifyDataChanged() {
        if (list != null && list.size() > 0) {
            int size = list.size();
            // split the screen width among up to three visible items
            w = LocalDisplay.SCREEN_WIDTH_PIXELS;
            if (size == 1) {
                w = LocalDisplay.SCREEN_WIDTH_PIXELS;
            } else if (size == 2) {
                w = w / 2;
            } else {
                w = w / 3;
            }
        }
        notifyDataSetChanged();
    }
}
