/*
 * Feeds an ExpandableListView whose groups are orders and whose children are each order's goods,
 * both drawn with the item_book_detail row and its tv_time and tv_money. The list is held by
 * reference, so the caller changes it and then calls notifyDataSetChanged, which also opens every
 * group. Each order row keeps its group position in the item_key_position tag, and onClick reads
 * it back to open H5OrderDetailActivity for that order. Goods rows are for display only.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.H5OrderDetailActivity;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.constant.Constant;
import com.daldalor.bean.BookPayMonth;

import java.util.List;

/**
 * 月度已付/未付订单：组是订单（订单号、下单时间、金额），子项是订单里的商品。Every group is expanded on
 * each data change; tapping an order opens its detail page.
 */
public class BookPayMonthExpandListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * The list view this adapter feeds, kept so notifyDataSetChanged can expand its groups.
     */
    private Context context;
    private ExpandableListView lv;
    private List<BookPayMonth.ListBean> groupList;

    public BookPayMonthExpandListAdapter(Context context, ExpandableListView lv, List<BookPayMonth.ListBean> groupList) {
        this.context = context;
        this.lv = lv;
        this.groupList = groupList;
    }

    /**
     * Expands every group, then lets the list redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the super call, so getGroupCount already reflects the new data; expandGroup
        // on a group that is already open leaves it open.
        for (int i = 0; i < getGroupCount(); i++) {
            lv.expandGroup(i);
        }
    }

    @Override
    public int getGroupCount() {
        return groupList == null ? 0 : groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null goods list counts as no children, so the list never asks getChild or getChildView
        // for that order's goods.
        List<BookPayMonth.ListBean.GoodsListBean> goods = groupList.get(groupPosition).getGoodsList();
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getGoodsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds is false, so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // ExpandableListView recycles group rows and child rows as separate view types, so a
        // convertView passed here is always a group row that already has its holder and shade.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_detail, parent, false);
            holder = new ViewHolder(convertView);
            // The order row is shaded so it stands apart from its goods rows.
            convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookPayMonth.ListBean order = groupList.get(groupPosition);
        // For example "订单：123456  2019-05-06 10:20".
        String time = order.getCreateTime() == null ? "" : "  " + order.getCreateTime();
        holder.tv_time.setText("订单：" + order.getOrderNoSix() + time);
        holder.tv_money.setText(FormatUtil.formatDecimal(order.getPrice()) + "元");
        // Stored on every bind, because recycled rows move between groups.
        convertView.setTag(R.id.item_key_position, groupPosition);
        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_detail, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookPayMonth.ListBean.GoodsListBean goods = groupList.get(groupPosition).getGoodsList().get(childPosition);
        // For example "白菜 ¥1.50/斤 ×10".
        holder.tv_time.setText(goods.getTitle() + " ¥" + FormatUtil.formatDecimal(goods.getPrice()) + "/"
                + goods.getChargeUnit() + " ×" + FormatUtil.subZeroAndDot(goods.getCount()));
        holder.tv_money.setText(FormatUtil.formatDecimal(goods.getTotalPrice()) + "元");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Goods rows ignore taps; only order rows get a click listener.
        return false;
    }

    /**
     * An order row opens the order detail page.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.item_key_position);
        // The bound check ignores a tap whose stored position lies past the end of a list that
        // shrank after the row was drawn.
        if (tag instanceof Integer && (int) tag < groupList.size()) {
            BookPayMonth.ListBean order = groupList.get((int) tag);
            Intent intent = new Intent(context, H5OrderDetailActivity.class);
            // Prepending "" turns the id into a string, so 1024 becomes "1024".
            intent.putExtra("orderId", "" + order.getOrderId());
            intent.putExtra(Constant.KEY_WEB_TITLE, "订单详情");
            context.startActivity(intent);
        }
    }

    static class ViewHolder {
        TextView tv_time;
        TextView tv_money;

        ViewHolder(View view) {
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
        }
    }
}
