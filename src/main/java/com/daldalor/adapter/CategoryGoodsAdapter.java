/*
 * Drives the goods page's category column as a ListView adapter over ProductCategory items, whose
 * select flags hold the selection. Selection changes go through updateView, which sets one flag
 * and clears the rest, whether it is called from outside or from a row tap. getView then reads the
 * flags back to style each row and to show its cart badge.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.bean.ProductCategory;

import java.util.List;

/**
 * 商品页左侧的分类列：每行是分类名和购物车里该分类的件数角标，选中的一行高亮。
 * The selected row is the first category whose select flag is set, or the first row when none is.
 * A tap selects the row and then calls the item click listener with a null parent and the row's
 * position as both position and id.
 */
public class CategoryGoodsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<ProductCategory> list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public CategoryGoodsAdapter(Context context, List<ProductCategory> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Selects the row at position and redraws, without calling the listener.
     */
    public void updateView(int position) {
        // A null list or an out-of-range position leaves every flag as it was, so -1 or size()
        // does nothing.
        if (list == null || position < 0 || position >= list.size()) {
            return;
        }
        // Clearing every other flag keeps a single selected row: with categories A, B and C and
        // position 1, only B ends up set.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(i == position);
        }
        notifyDataSetChanged();
    }

    /**
     * Scans from the top each time, so with flags set on rows 2 and 4 only row 2 highlights. It
     * needs a non-null list, and getView only runs when getCount is above zero, so that holds.
     */
    private int getSelectedPosition() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
            holder = new ViewHolder();
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.msg = (MsgView) convertView.findViewById(R.id.msg);
            holder.v_select = convertView.findViewById(R.id.v_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProductCategory category = list.get(position);
        holder.tv_category.setText(category.getName());
        // Called for each row, so every bind scans the list again; both branches set all the
        // styling, so a recycled row never keeps another row's highlight.
        if (position == getSelectedPosition()) {
            holder.v_select.setVisibility(View.VISIBLE);
            holder.tv_category.setBackgroundColor(Color.WHITE);
            holder.tv_category.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.v_select.setVisibility(View.GONE);
            holder.tv_category.setBackgroundColor(Color.parseColor("#fafafc"));
            holder.tv_category.setTextColor(Color.parseColor("#434343"));
        }
        // A zero count hides the badge.
        UnreadMsgUtils.showLitter(holder.msg, (int) category.getCount(), false);

        // The position goes in a keyed tag because the plain tag already holds the ViewHolder.
        convertView.setTag(R.id.item_key_position, position);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.item_key_position);
        if (!(tag instanceof Integer)) {
            return;
        }
        int position = (int) tag;
        // The row is selected before the listener runs, so the listener already sees the new
        // flags.
        updateView(position);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, v, position, position);
        }
    }

    static class ViewHolder {
        TextView tv_category;
        MsgView msg;
        View v_select;
    }
}
