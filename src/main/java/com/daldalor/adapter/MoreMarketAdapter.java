/*
 * Backs a grid of markets. Each cell shows a Market's getShortName in the item_more_market layout,
 * which it shares with the delivery-time grid. The cell whose position equals currentIndex is
 * tinted green, and the others get a fixed hex color. setCurrentIndex just stores the index and
 * does not refresh, so the grid must redraw before the new highlight shows.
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
import com.daldalor.bean.Market;

import java.util.List;

/**
 * “更多市场”弹框的网格：每格一个市场简称，当前市场绿色显示。Taps are handled by the grid's own
 * OnItemClickListener.
 */
public class MoreMarketAdapter extends BaseAdapter {

    private Context context;
    private List<Market> list;
    /**
     * Position of the current market; -1 highlights none.
     */
    private int currentIndex = -1;

    public MoreMarketAdapter(Context context, List<Market> list) {
        this.context = context;
        this.list = list;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        // A null list shows zero cells rather than throwing.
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
        TextView tvMarket;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_market, parent, false);
            tvMarket = (TextView) convertView.findViewById(R.id.tv_market);
            // The tag caches the TextView, so recycled cells skip findViewById and getTag returns
            // it directly.
            convertView.setTag(tvMarket);
        } else {
            tvMarket = (TextView) convertView.getTag();
        }
        tvMarket.setText(list.get(position).getShortName());
        // The color is set on every bind, because cells are recycled. A cell that once held the
        // current market would otherwise carry its green into another position.
        if (position == currentIndex) {
            tvMarket.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            tvMarket.setTextColor(Color.parseColor("#626262"));
        }
        return convertView;
    }
}
