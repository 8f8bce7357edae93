/*
 * Backs a grid of delivery dates. Each cell shows one DeliveryTime's getFormat2 text in the shared
 * item_more_market layout. The cell at currentIndex gets R.color.green, and every other cell gets
 * a fixed color parsed from a hex string. The list is kept by reference. setCurrentIndex only
 * stores the index, so the highlight moves only after the grid redraws (for example through
 * notifyDataSetChanged).
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.DeliveryTime;

import java.util.List;

/**
 * “更多配送时间”弹框的网格：每格一个配送日期（与页签同样的文字），当前日期绿色显示。Taps are handled by the grid's own
 * OnItemClickListener.
 */
public class MoreDeliveryTimeAdapter extends BaseAdapter {

    private Context context;
    private List<DeliveryTime> list;
    /**
     * Position of the current delivery date; -1 highlights none.
     */
    private int currentIndex = -1;

    public MoreDeliveryTimeAdapter(Context context, List<DeliveryTime> list) {
        this.context = context;
        this.list = list;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid. getItem and getView read the list without a null check,
        // but with zero cells the grid never asks them for a position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTime;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_market, parent, false);
            tvTime = (TextView) convertView.findViewById(R.id.tv_market);
            // The TextView is stored as the cell's tag, so findViewById runs only when a cell is
            // first inflated. A recycled cell is then read back through getTag.
            convertView.setTag(tvTime);
        } else {
            tvTime = (TextView) convertView.getTag();
        }
        tvTime.setText(list.get(position).getFormat2());
        // Both branches set a color because a recycled cell keeps its old color. With currentIndex
        // 2, a cell reused from position 2 for position 5 would otherwise stay green.
        if (position == currentIndex) {
            tvTime.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            tvTime.setTextColor(Color.parseColor("#626262"));
        }
        return convertView;
    }
}
