/*
 * Backs a list of places around the map centre: the row count comes from the shared list, or 0
 * when it is null. getView binds the PoiInfo at each position to a row from item_poi, filling its
 * name and address. Each row view is inflated only once, and its two text views are cached in a
 * ViewHolder kept in the view's tag.
 */
package com.daldalor.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.daldalor.R;

import java.util.List;

/**
 * The places around the map centre on PoiAddressActivity: each row shows the place's name and
 * address. The list is the activity's own, which it refills before notifying.
 */
public class PoiAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so changes the owner makes appear once it calls notifyDataSetChanged.
     */
    private List<PoiInfo> list;

    public PoiAdapter(Context context, List<PoiInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is asked for and the get calls below never touch
        // it.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids shift whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder, so inflation and findViewById run once
        // per row view rather than on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poi, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvAddress = convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo poi = list.get(position);
        holder.tvName.setText(poi.name);
        holder.tvAddress.setText(poi.address);
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
    }
}
