/*
 * Drives a two-level expandable category list, with Category items as groups and their
 * ProductCategory items as children, each row showing a count badge. Clicks on a row's text view
 * come back to this adapter's onClick through two view tags: one holds the group index, the other
 * holds -1 for a header or the child index. A header click collapses or expands that group, and
 * when it expands, every other group is collapsed. Selection flags are written into the Category
 * objects, the list is refreshed, and then the optional listener is told. setListView must be
 * called before group rows are drawn or clicked, because listView is used there without a null
 * check.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.widget.MsgView;
import com.daldalor.bean.Category;
import com.daldalor.bean.ProductCategory;

import java.util.List;

public class DeliveryStoreCategoryAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    public Context context;
    private List<Category> list;
    /**
     * Read in onClick and getGroupView with no null check, so it must be set before the list is
     * shown.
     */
    private ExpandableListView listView;
    /**
     * Its parent argument is always null. The id is -1 for a selection or expand, -2 for a
     * collapse, and the child index otherwise; the view is null when the call comes from
     * setCurrent.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public DeliveryStoreCategoryAdapter(Context context, List<Category> list) {
        this.context = context;
        this.list = list;
    }

    public ExpandableListView getListView() {
        return listView;
    }

    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Resizes a badge by count. For example, 0 gives a 4dp dot hidden because overNum is false, 7
     * gives a 15x15dp circle reading "7", 42 gives a 15dp-high wrap-width pill with 5dp side
     * padding, and 150 shows "99+". The cast needs the badge's parent to be a RelativeLayout.
     */
    public void show(MsgView msg, int value, boolean overNum) {
        if (msg == null) {
            return;
        }

        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) msg
                .getLayoutParams();
        DisplayMetrics dm = msg.getResources().getDisplayMetrics();
        msg.setVisibility(View.VISIBLE);
        if (value <= 0) {
            // small dot; hidden unless overNum
            msg.setStrokeWidth(0);
            msg.setText("");
            lps.width = (int) (4 * dm.density);
            lps.height = (int) (4 * dm.density);
            msg.setLayoutParams(lps);
            if (!overNum) {
                msg.setVisibility(View.GONE);
            }
            return;
        } else {
            // Every positive count gets the same 15dp height; only the width differs by range.
            lps.height = (int) (15 * dm.density);
        }

        if (value > 0 && value < 10) {// 圆形

             lps.width = (int) (15 * dm.density);


            msg.setText(value + "");
        } else if (value > 9 && value < 100) {// pill


            lps.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int padding = (int) (5 * dm.density);
            msg.setPadding(padding, 0, padding, 0);
            msg.setText(value + "");
        } else {
            lps.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int padding = (int) (5 * dm.density);
            msg.setPadding(padding, 0, padding, 0);
            msg.setText("99" + "+");
        }
        msg.setLayoutParams(lps);
    }

    @Override
    public void onClick(View v) {
        // These Integer tags are set on the text views in getGroupView and getChildView; any view
        // without them is ignored.
        Object obj_position = v.getTag(R.id.item_key_position);
        if (obj_position == null || !(obj_position instanceof Integer)) {
            return;
        }

        int groupPosition = (int) obj_position;

        Object obj = v.getTag(R.id.item_key_status);
        if (obj == null || !(obj instanceof Integer)) {
            return;
        }

        // -1 marks a group header click, anything else is a child position
        int type = (int) obj;
        if (type == -1) {
            // Collapsing still marks this group as selected in updateView, but it reports -2 to
            // the listener.
            if (listView.isGroupExpanded(groupPosition)) {
                listView.collapseGroup(groupPosition);
                updateView(v, groupPosition, -2);
            } else {
                // Selection is updated and the list refreshed before expandGroup runs. The loop
                // then leaves only the clicked group open.
                updateView(v, groupPosition, -1);
                for (int i = 0; i < list.size(); i++) {
                    if (i == groupPosition) {
                        listView.expandGroup(i);
                    } else {
                        listView.collapseGroup(i);
                    }
                }
            }
        } else {
            updateChildView(v, groupPosition, type);
        }
    }

    /**
     * Marks exactly the group at groupPosition as selected, clears the flag on all others, and
     * lets the selected Category refresh its child selection. If groupPosition is outside the
     * list, every group ends up unselected.
     */
    private void updateView(View v, int groupPosition, int position) {
        Category category;
        for (int i = 0; i < list.size(); i++) {
            category = list.get(i);
            if (i == groupPosition) {
                category.setSelect(true);
                category.updateChildSelectItem();
            } else {
                category.setSelect(false);
            }
        }

        notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, v, groupPosition, position);
        }
    }

    /**
     * Group selection flags stay as they are; only the child position of this group changes. An
     * out-of-range groupPosition throws from list.get.
     */
    private void updateChildView(View v, int groupPosition, int position) {
        Category category = list.get(groupPosition);
        category.setChildPosition(position);

        category.updateChildSelectItem();

        notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, v, groupPosition, position);
        }
    }

    /**
     * Selects a group from code without expanding or collapsing anything. The listener receives a
     * null view and -1.
     */
    public void setCurrent(int position) {
        updateView(null, position, -1);
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a position past the end, a null Category or a null child list each count as
        // zero children.
        if (list == null || list.size() <= groupPosition) {
            return 0;
        }

        Category category = list.get(groupPosition);
        if (category == null) {
            return 0;
        }

        List<ProductCategory> childList = category.getItem();
        return childList == null ? 0 : childList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (list == null || list.size() <= groupPosition) ? null : list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (list == null || list.size() <= groupPosition) {
            return null;
        }

        Category category = list.get(groupPosition);
        List<ProductCategory> childList = category == null ? null : category.getItem();
        return (childList == null || childList.size() <= childPosition) ? null : childList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are simply positions, so child ids repeat across groups; hasStableIds returns false
        // to match.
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
        TextView tv_goods_category;
        MsgView msg;
        View v_select;
        // Holder pattern: the row root keeps the text view as its default tag and reuses the
        // position and status keys to hold the badge and the selection bar. The same keys on the
        // text view itself carry Integers for onClick.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null, false);
            tv_goods_category = (TextView) convertView.findViewById(R.id.tv_category);
            msg = (MsgView) convertView.findViewById(R.id.msg);
            v_select = convertView.findViewById(R.id.v_select);

            convertView.setTag(tv_goods_category);
            convertView.setTag(R.id.item_key_position, msg);
            convertView.setTag(R.id.item_key_status, v_select);
        } else {
            tv_goods_category = (TextView) convertView.getTag();
            msg = (MsgView) convertView.getTag(R.id.item_key_position);
            v_select = (View) convertView.getTag(R.id.item_key_status);
        }

        Category category = list.get(groupPosition);

        if (category.isSelect()) {
            v_select.setVisibility(View.VISIBLE);
            tv_goods_category.setBackgroundResource(android.R.color.white);
            // A selected group's text is dark while expanded and green while collapsed.
            if (listView.isGroupExpanded(groupPosition)) {
                tv_goods_category.setTextColor(Color.parseColor("#434343"));
            } else {
                tv_goods_category.setTextColor(context.getResources().getColor(R.color.green_little));
            }
        } else {
            v_select.setVisibility(View.GONE);
            tv_goods_category.setBackgroundColor(Color.parseColor("#fafafc"));
            tv_goods_category.setTextColor(Color.parseColor("#434343"));
        }


        msg.setVisibility(View.VISIBLE);
        // show replaces this text and may hide the badge. With overNum false, a count of zero
        // leaves no badge.
        msg.setText("" + category.getCount() + "");
        Log.e("count", ""+category.getCount());
        show(msg, (int) category.getCount(), false);

        // -1 as the status tag tells onClick that this is a header click.
        tv_goods_category.setTag(R.id.item_key_position, groupPosition);
        tv_goods_category.setTag(R.id.item_key_status, -1);
        tv_goods_category.setOnClickListener(this);

        tv_goods_category.setText("" + category.getName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv_goods_category;
        MsgView msg;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_child, null, false);
            tv_goods_category = (TextView) convertView.findViewById(R.id.tv_category);
            msg = (MsgView) convertView.findViewById(R.id.msg);
            convertView.setTag(tv_goods_category);
            convertView.setTag(R.id.item_key_position, msg);
        } else {
            tv_goods_category = (TextView) convertView.getTag();
            msg = (MsgView) convertView.getTag(R.id.item_key_position);
        }
        // This local list shadows the field and holds only this group's children.
        List<ProductCategory> list = this.list.get(groupPosition).getItem();
        ProductCategory category = list.get(childPosition);

        if (category.isSelect()) {
            tv_goods_category.setTextColor(context.getResources().getColor(R.color.green_little));
        } else {
            tv_goods_category.setTextColor(Color.parseColor("#626262"));
        }
        // The divider is visible only under the last child of each group.
        if (childPosition == list.size() - 1) {
            convertView.findViewById(R.id.v_line).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.v_line).setVisibility(View.GONE);
        }
        msg.setVisibility(View.VISIBLE);
        msg.setText(category.getCount() + "");
        show(msg, (int) category.getCount(), false);

        tv_goods_category.setTag(R.id.item_key_position, groupPosition);
        // The child index is stored as the status, so onClick routes it to updateChildView.
        tv_goods_category.setTag(R.id.item_key_status, childPosition);
        tv_goods_category.setOnClickListener(this);

        tv_goods_category.setText(category.getName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves child clicks to the text view's own listener rather than the
        // list's child-click handling.
        return false;
    }
}
