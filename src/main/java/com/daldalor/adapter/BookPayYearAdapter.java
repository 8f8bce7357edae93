/*
 * Lists a year's monthly amounts in rows of the shared item_book_detail layout, with the month's
 * date text on the left and its amount in 元 on the right. Views are looked up once, when a row is
 * inflated, and kept in a ViewHolder tag for reuse.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.bean.BookPayYear;

import java.util.List;

/**
 * 年度已付/未付：每个月一行，左边是月份，右边是该月金额。The fragment owns the list and changes it in
 * place before notifyDataSetChanged.
 */
public class BookPayYearAdapter extends BaseAdapter {

    private Context context;
    private List<BookPayYear.PaidListBean> list;

    public BookPayYearAdapter(Context context, List<BookPayYear.PaidListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows an empty list instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has none to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_detail, parent, false);
            holder = new ViewHolder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookPayYear.PaidListBean item = list.get(position);
        // getStrDate is shown as given; no formatting happens here.
        holder.tv_time.setText(item.getStrDate());
        // For example 1234.5 shows as "1234.50元".
        holder.tv_money.setText(FormatUtil.formatDecimal(item.getPrice()) + "元");
        return convertView;
    }

    static class ViewHolder {
        TextView tv_time;
        TextView tv_money;
    }
}
