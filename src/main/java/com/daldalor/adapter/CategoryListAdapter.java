/*
 * Drives a filter dialog's category list as a ListView adapter over Category items, whose select
 * flags hold the choice. getView styles each row from its own flag alone, so unlike the goods
 * page's column no row is highlighted when no flag is set, and several rows are when several flags
 * are. It reuses the item_category row but keeps its badge hidden.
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
import com.daldalor.bean.Category;

import java.util.List;

/**
 * 分类筛选框左侧的分类列表，选中的一行高亮。
 * A tap makes the row the only selected category, redraws and then calls the item click listener
 * with a null parent and the row's position as both position and id.
 */
public class CategoryListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<Category> list;
    private AdapterView.OnItemClickListener onItemClickListener;

    public CategoryListAdapter(Context context, List<Category> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
            // Kept as a plain View, because this list only hides the badge and never fills it.
            holder.msg = convertView.findViewById(R.id.msg);
            holder.v_select = convertView.findViewById(R.id.v_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Category category = list.get(position);
        holder.tv_category.setText(category.getName());
        // The dialog shows no cart counts.
        if (holder.msg != null) {
            holder.msg.setVisibility(View.GONE);
        }
        // Both branches set all the styling, so a recycled row does not carry over another row's
        // highlight.
        if (category.isSelect()) {
            holder.v_select.setVisibility(View.VISIBLE);
            holder.tv_category.setBackgroundColor(Color.WHITE);
            holder.tv_category.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            holder.v_select.setVisibility(View.GONE);
            holder.tv_category.setBackgroundColor(Color.parseColor("#fafafc"));
            holder.tv_category.setTextColor(Color.parseColor("#434343"));
        }
        // Stored on every bind because recycled rows change position; the plain tag already holds
        // the ViewHolder.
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
        // A stale tag that points past the end of a shrunk list is ignored.
        if (position >= list.size()) {
            return;
        }
        // Tapping row 2 of four, for example, leaves the flags as false, false, true, false.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelect(i == position);
        }
        // The redraw is requested before the listener runs, so the listener already sees the new
        // selection in the flags.
        notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, v, position, position);
        }
    }

    static class ViewHolder {
        TextView tv_category;
        View msg;
        View v_select;
    }
}
