/*
 * Shows a list of Address entries in a ListView-style adapter, marks one row as selected, and
 * reports edit taps to an outside OnItemClickListener. The selected row is not stored directly.
 * notifyDataSetChanged first recomputes currentIndex by matching addressId against each entry's
 * id, and getView then compares each position with currentIndex to pick the selected or unselected
 * icon. Callers should therefore set addressId and then call notifyDataSetChanged. A value passed
 * to setCurrentIndex only lasts until the next notify.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.Address;

import java.util.List;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener {
    public Context context;
    /**
     * Position of the row whose id equals addressId, or -1 when no row matches.
     */
    private int currentIndex = -1;
    private AdapterView.OnItemClickListener onItemClickListener;
    private String addressId;

    private List<Address> list;

    public AddressAdapter(Context context, List<Address> list) {
        this.context = context;
        this.list = list;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_adress, null, false);

            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvPhone = convertView.findViewById(R.id.tv_phone);
            viewHolder.tvAddress = convertView.findViewById(R.id.tv_address);
            viewHolder.img_address_edit = convertView.findViewById(R.id.img_address_edit);
            viewHolder.img_address_select = convertView.findViewById(R.id.img_address_select);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Address address = list.get(position);

        // The selection icon is hidden entirely for addresses that do not offer selection.
        // Otherwise it shows the selected image only on the currentIndex row and the unselected
        // image on every other row.
        if (!address.isHaveSelect()) {
            viewHolder.img_address_select.setVisibility(View.GONE);
        } else {
            viewHolder.img_address_select.setVisibility(View.VISIBLE);
            if (currentIndex == position) {
                viewHolder.img_address_select.setImageResource(R.mipmap.icon_address_selected);
            } else {
                viewHolder.img_address_select.setImageResource(R.mipmap.icon_address_unselected);
            }
        }

        viewHolder.tvName.setText(address.getName());
        viewHolder.tvPhone.setText(address.getPhone());
        viewHolder.tvAddress.setText(address.getAddressStr());

        // The row position is stored on the edit icon's tag so that the single shared onClick can
        // tell which row was tapped.
        viewHolder.img_address_edit.setTag(R.id.item_key_position, position);
        viewHolder.img_address_edit.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is recomputed before the refresh so that getView sees the index matching the
        // current addressId.
        calCurrentIndex();
        super.notifyDataSetChanged();
    }

    public int calCurrentIndex() {
        // Example: with ids "a", "b", "c" and addressId "b", the loop stops at index 1. A null or
        // empty id never matches, and when nothing matches the result stays -1.
        currentIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i).getId();
            if (str != null && !"".equals(str) && str.equals(addressId)) {
                currentIndex = i;
                break;
            }
        }
        return currentIndex;
    }

    @Override
    public void onClick(View v) {
        Object tagObj = v.getTag(R.id.item_key_position);
        // The listener's id argument carries the action code: 1 for a view with id tv_delete and 2
        // for the edit icon. The AdapterView argument is always null, and a tag that is missing or
        // not an Integer is ignored.
        if (tagObj != null && tagObj instanceof Integer && onItemClickListener != null) {
            int position = (int) tagObj;
            if (v.getId() == R.id.tv_delete) {
                onItemClickListener.onItemClick(null, v, position, 1);
            } else if (v.getId() == R.id.img_address_edit) {
                onItemClickListener.onItemClick(null, v, position, 2);
            }
        }
    }

    public class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvAddress;
        ImageView iv;
        View vDelete;
        View vEdit;
        ImageView img_address_select;
        TextView tvNickname;
        ImageView img_address_edit;
    }
}
