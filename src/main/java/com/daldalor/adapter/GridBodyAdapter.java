/*
 * Fills a grid with six fixed business-type cells, each a grey icon over a label, with the cell at
 * flagPosition swapped to its green icon. Every cell shares one click listener and stores its
 * index under item_key_status, which that listener can read to tell cells apart.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;

public class GridBodyAdapter extends BaseAdapter {
    /**
     * The three arrays are matched by index, and getCount's fixed 6 must equal their length.
     */
    int[] greyImages = {R.mipmap.grey_restaurant, R.mipmap.grey_office, R.mipmap.grey_market,  R.mipmap.grey_fresh, R.mipmap.grey_supper,  R.mipmap.grey_other};
    int[] greenImages = {R.mipmap.green_restaurant, R.mipmap.green_office,R.mipmap.green_market,R.mipmap.green_fresh, R.mipmap.green_supper, R.mipmap.green_other};
    String[] names = {"餐饮饭店", "机关食堂", "菜市场", "社区生鲜", "超市", "其他"};
    private LayoutInflater layoutInflater;
    private View.OnClickListener onItemClickListener;
    /**
     * The default 100 lies outside 0 to 5, so it marks no cell, but the constructor always
     * overwrites it.
     */
    public int flagPosition   = 100;

    public GridBodyAdapter(Context context, int flagPosition) {
        this.layoutInflater = LayoutInflater.from(context);
        this.flagPosition = flagPosition;
    }

    public int getCount() {
        return 6;
    }

    public Object getItem(int item) {
        return greyImages[item];
    }

    public long getItemId(int id) {
        return id;
    }

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call and ignores convertView, so no highlight carries
        // over between cells.
        convertView = layoutInflater.inflate(R.layout.item_body, null);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_body);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_body);
        iv.setImageResource(greyImages[position]);
        tv.setText(names[position]);
        convertView.setTag(R.id.item_key_status, position);
        if (position == flagPosition){
            iv.setImageResource(greenImages[position]);

        }
        // The listener is read at bind time, so setOnItemClickListener must run before the grid is
        // shown or refreshed.
        convertView.setOnClickListener(onItemClickListener);

        return convertView;
    }


}
