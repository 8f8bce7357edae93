/*
 * Shows reduction/refund (减免退) records in an expandable list grouped by store. A group row shows
 * the store name; each child row shows one record: product image, promotion mark, title, status,
 * quantity, totals and returned quantity. notifyDataSetChanged first reports the group count to an
 * optional listener, then expands every group on the given ExpandableListView, then notifies the
 * list. Each child row keeps its record id as a view tag, and the adapter is itself the click
 * listener: it opens OrderMinusDetailActivity with that id. groupList is kept as the caller's
 * reference, so callers change that list and then call notifyDataSetChanged.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.OrderMinusDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.MinusRecordBean;
import com.daldalor.global.BaseApplication;
import com.daldalor.api.utils.FormatUtil;

import java.util.List;

public class MinusRecordExpandListAdapter extends BaseExpandableListAdapter implements android.view.View.OnClickListener {
    public Context context;
    /**
     * May be null; expendList then expands nothing.
     */
    public ExpandableListView lv;
    public List<MinusRecordBean.ContentBean> groupList;
    private OnBottomClickListener onBottomClickListener;
    private OnCheckChangeListener onCheckChangeListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnNotifyDataSetChangedListener onNotifyDataSetChangedListener;

    public int type = 1;

    public MinusRecordExpandListAdapter(Context c, ExpandableListView lv, List<MinusRecordBean.ContentBean> groupList, int t) {
        super();
        context = c;
        this.groupList = groupList;
        this.lv = lv;
        this.type = t;
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(
            OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    /**
     * The order matters: the listener sees the new group count first, then every group is
     * expanded, and only then does the list redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        if (onNotifyDataSetChangedListener != null) {
            onNotifyDataSetChangedListener.OnNotifyDataSetChangedListener(groupList.size());
        }
        expendList();
        super.notifyDataSetChanged();
    }

    public OnNotifyDataSetChangedListener getOnNotifyDataSetChangedListener() {
        return onNotifyDataSetChangedListener;
    }

    public void setOnNotifyDataSetChangedListener(
            OnNotifyDataSetChangedListener onNotifyDataSetChangedListener) {
        this.onNotifyDataSetChangedListener = onNotifyDataSetChangedListener;
    }

    public OnBottomClickListener getOnBottomClickListener() {
        return onBottomClickListener;
    }

    public void setOnBottomClickListener(
            OnBottomClickListener onBottomClickListener) {
        this.onBottomClickListener = onBottomClickListener;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * A group whose record list is null counts as having no children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<MinusRecordBean.ContentBean.ListBean> child = groupList.get(groupPosition).getList();
        return (null == child) ? 0 : child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * Does not guard against a null list, so it relies on callers asking only for positions below
     * getChildrenCount.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_minus_group, null, false);
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MinusRecordBean.ContentBean groupBean = groupList.get(groupPosition);
        holder.tv_store_name.setText(groupBean.getStoreName());
        convertView.setTag(holder);
        // A clickable row takes taps for itself, so tapping a store row does not reach the list's
        // own group toggling.
        convertView.setClickable(true);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean
            isLastChild, View convertView, ViewGroup parent) {
        return getChildNormalView(groupPosition,
                childPosition, isLastChild, convertView, parent);
    }

    /**
     * Fills one record row, reusing the ChildViewHolder kept in the row's tag when a recycled view
     * is given.
     */
    public View getChildNormalView(int groupPosition, int childPosition, boolean
            isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (null == convertView) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_minus_child, null, false);
            holder.order_no = (TextView) convertView.findViewById(R.id.order_no);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.iv_promotion = (ImageView) convertView.findViewById(R.id.iv_promotion);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_activity_promotion = (TextView) convertView.findViewById(R.id.tv_activity_promotion);
            holder.tv_activity_second = (TextView) convertView.findViewById(R.id.tv_activity_second);
            holder.tv_order_type = (TextView) convertView.findViewById(R.id.tv_order_type);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tv_minus_money = (TextView) convertView.findViewById(R.id.tv_minus_money);
            holder.tv_minus_number = (TextView) convertView.findViewById(R.id.tv_minus_number);
            holder.ll_order_child = convertView.findViewById(R.id.ll_order_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The record list is read again on each call, so changes made to groupList show up on the
        // next bind.
        List<MinusRecordBean.ContentBean.ListBean> childList = groupList.get(groupPosition).getList();
        holder.order_no.setText("减免退编号：" + childList.get(childPosition).getJmtNo());
        ImageLoader.getInstance().displayImage(childList.get(childPosition).getProductImgUrl(), holder.iv_logo);
        String markUrl = childList.get(childPosition).getMarkUrl();
        // The promotion mark uses display options that BaseApplication picks for this particular
        // URL.
        ImageLoader.getInstance().displayImage(markUrl, new ImageViewAware(holder.iv_promotion), BaseApplication.getTagOptions(markUrl), null, null, null);
        holder.tv_title.setText(childList.get(childPosition).getProductTitle());
        holder.tv_order_type.setText(childList.get(childPosition).getJmtRefundStatusTitle());
        // The count is turned into a string and passed through FormatUtil.subZeroAndDot, then
        // shown after the unit price and "   X".
        holder.tv_number.setText(childList.get(childPosition).getProductPriceUnit() + "   X" + FormatUtil.subZeroAndDot("" + childList.get(childPosition).getProductCount()));
        holder.tv_total.setText(childList.get(childPosition).getProductTotalPrice() + "元");
        holder.tv_minus_money.setText("减免退金额：" + childList.get(childPosition).getJmtTotalPrice() + "元");
        // A returned quantity of zero or less hides the line; otherwise count and charge unit are
        // joined, for example 3 and 斤 give "退货：3斤".
        if (childList.get(childPosition).getJmtProductCount() <= 0) {
            holder.tv_minus_number.setVisibility(View.GONE);
        } else {
            holder.tv_minus_number.setVisibility(View.VISIBLE);
            holder.tv_minus_number.setText("退货：" + childList.get(childPosition).getJmtProductCount() + childList.get(childPosition).getProductChargeUnit());
        }
        // For sales type 2, the span's colour #00ffffff has alpha 00: its text is drawn fully
        // transparent but still takes width before the title. tv_type is made visible only in this
        // case.
        if (2 == childList.get(childPosition).getSalesType()) {
            holder.tv_type.setVisibility(View.VISIBLE);
            String s = "<font color=\"#00ffffff\">a" + "预售】" + "</font>" + childList.get(childPosition).getProductTitle();
            holder.tv_title.setText(Html.fromHtml(s));
        } else {
            holder.tv_type.setVisibility(View.GONE);
            holder.tv_title.setText(childList.get(childPosition).getProductTitle());
        }
        //促销类型
        String promotionType = childList.get(childPosition).getPromotionType();
        // "1" shows only the promotion label and "2" shows only the second label; any other value,
        // including null, hides both. Calling equals on the literal keeps a null type from
        // throwing.
        if ("1".equals(promotionType)) {
            holder.tv_activity_promotion.setVisibility(View.VISIBLE);
            holder.tv_activity_second.setVisibility(View.GONE);
        } else if ("2".equals(promotionType)) {
            holder.tv_activity_promotion.setVisibility(View.GONE);
            holder.tv_activity_second.setVisibility(View.VISIBLE);
        } else {
            holder.tv_activity_promotion.setVisibility(View.GONE);
            holder.tv_activity_second.setVisibility(View.GONE);
        }

        // The record id travels with the view, so the shared onClick can tell which row was tapped
        // without knowing its position.
        holder.ll_order_child.setTag(R.id.item_key_position, childList.get(childPosition).getId());
        holder.ll_order_child.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Acts only when the tag is a String, so a row whose id is null or not a String ignores
        // the tap.
        Object tag = v.getTag(R.id.item_key_position);
        if (null != tag && tag instanceof String) {
            String id = (String) tag;
            // Only ll_order_child is handled; taps on views with other ids fall through.
            switch (v.getId()) {
                case R.id.ll_order_child:
                    //处理减免退的内容
                    Intent i = new Intent(context, OrderMinusDetailActivity.class);
                    i.putExtra("id", id);
                    context.startActivity(i);
                    break;
            }
        }

    }

    /**
     * Children are not selectable, so taps are handled only through the ll_order_child listener
     * set in getChildNormalView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Expands every group index in order; notifyDataSetChanged calls it on each refresh, so groups
     * end up expanded after every data change.
     */
    protected void expendList() {
        if (lv != null) {
            for (int i = 0; i < groupList.size(); i++) {
                lv.expandGroup(i);
            }
        }
    }

    public interface OnCheckChangeListener {
        public void onCheckChange(boolean checked);
    }

    /**
     * Receives the group count before the groups are expanded and the list is redrawn.
     */
    public interface OnNotifyDataSetChangedListener {
        public void OnNotifyDataSetChangedListener(int groupCount);
    }

    public interface OnBottomClickListener {
        public void onBottomClickListener(int groupPosition, int type);
    }


    /**
     * Stored as the group row's tag so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView tv_store_name;
    }

    public class ChildViewHolder {
        TextView order_no;
        ImageView iv_logo;
        ImageView iv_promotion;
        TextView tv_type;
        TextView tv_title;
        TextView tv_activity_promotion;
        TextView tv_activity_second;
        TextView tv_order_type;
        TextView tv_number;
        TextView tv_total;
        TextView tv_minus_money;
        TextView tv_minus_number;
        View ll_order_child;
    }
}
