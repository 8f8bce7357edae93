/*
 * Backs a list of search results: each row from item_poi_search gets the place's name and address,
 * plus its distance from a stored position. The distance is the great-circle distance over a
 * sphere of radius 6,371,000 m. It is written as whole metres below 1000 and as kilometres with
 * one decimal above that. setLocationLatLng replaces the position, and rows pick it up on their
 * next bind.
 */
package com.daldalor.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.daldalor.R;

import java.util.List;

/**
 * The keyword search results on PoiAddressActivity: each row shows the place's name, address and
 * its distance from the located position. The distance is hidden while no position is known.
 */
public class PoiSearchAdapter extends BaseAdapter {
    private Context context;
    private List<PoiInfo> list;
    /**
     * May be null; no distance is shown until a position is set.
     */
    private LatLng locationLatLng;

    public PoiSearchAdapter(Context context, List<PoiInfo> list, LatLng locationLatLng) {
        this.context = context;
        this.list = list;
        this.locationLatLng = locationLatLng;
    }

    public void setLocationLatLng(LatLng locationLatLng) {
        this.locationLatLng = locationLatLng;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_poi_search, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvAddress = convertView.findViewById(R.id.tv_address);
            holder.tvDistance = convertView.findViewById(R.id.tv_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiInfo poi = list.get(position);
        holder.tvName.setText(poi.name);
        holder.tvAddress.setText(poi.address);
        // Both branches set visibility because a recycled row keeps whatever state its last bind
        // left; a result with no location collapses its distance view instead of showing a stale
        // value.
        if (locationLatLng != null && poi.location != null) {
            holder.tvDistance.setText(formatDistance(distance(locationLatLng, poi.location)));
            holder.tvDistance.setVisibility(View.VISIBLE);
        } else {
            holder.tvDistance.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Metres below 1 km ("350m"), else kilometres with one decimal ("1.2km").
     */
    static String formatDistance(double metres) {
        // The check runs before rounding, so 999.6 gives "1000m", while 1234 gives "1.2km";
        // Locale.US keeps the decimal point a dot.
        if (metres < 1000) {
            return Math.round(metres) + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", metres / 1000);
    }

    /**
     * Great-circle distance in metres.
     */
    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
        // Haversine term: h is sin squared of half the latitude difference plus both latitude
        // cosines times sin squared of half the longitude difference.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Clamping to 1 keeps floating-point excess from making asin return NaN near opposite
        // points. For two points one degree of latitude apart on the same meridian, h is about
        // 7.6e-5, its root is about 0.0087266, and the distance is about 111,194 m, shown as
        // "111.2km".
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
        TextView tvDistance;
    }
}
