/*
 * Lists the names of one address level for a picker, and the same adapter serves each level in
 * turn. setData swaps the whole list, and setSelectedPos moves the green highlight. Both call
 * notifyDataSetChanged themselves, so callers need no extra refresh. Rows are inflated through the
 * parent's context, so the adapter holds no Context of its own.
 */
package com.daldalor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.PopupAddressEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择弹框的列表：一级（省、市、区或街道）的名称，已选的一项绿色显示。setData shows another level's
 * list; taps are handled by the list's own OnItemClickListener.
 */
public class PopupAddressAdapter extends BaseAdapter {

    /**
     * Starts as an empty list rather than null, so getCount works before the first setData.
     */
    private List<PopupAddressEntity> list = new ArrayList<>();
    /**
     * Position of the chosen entry; -1 highlights none.
     */
    private int selectedPos = -1;

    /**
     * Shows this list (kept, not copied); null shows nothing.
     */
    public void setData(List<PopupAddressEntity> list) {
        // Swapping the list leaves selectedPos unchanged. The old index then highlights whatever
        // entry sits at that position in the new list, until setSelectedPos is called.
        this.list = list != null ? list : new ArrayList<PopupAddressEntity>();
        notifyDataSetChanged();
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
        TextView tvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_address_adapter_item, parent, false);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            // The row's TextView is kept as its tag, so recycled rows are bound without another
            // findViewById.
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(list.get(position).getName());
        // Every bind sets a color, because a recycled row keeps its last one. Without the else
        // branch, a row reused from the selected position would stay green.
        if (position == selectedPos) {
            tvName.setTextColor(parent.getContext().getResources().getColor(R.color.green));
        } else {
            tvName.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
