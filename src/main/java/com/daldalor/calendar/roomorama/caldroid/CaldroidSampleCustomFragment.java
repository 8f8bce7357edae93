/*
 * Replaces only the day cell of CaldroidFragment. Each cell is a vertical pair of texts, the day
 * number and a label built from the extra data, both in the day's text colour over its marked
 * background. An extra-data entry whose value is a Date of that day adds its key to the label;
 * other entries are ignored. Cells are recycled through a holder stored as the view's tag.
 */
package com.daldalor.calendar.roomorama.caldroid;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Map;

/**
 * The calendar with two-line cells: the day's number and, below it, the key of every extra-data
 * entry whose value is that day (e.g. extraData {"有货": day} writes "有货" under that day).
 */
public class CaldroidSampleCustomFragment extends CaldroidFragment {

    @Override
    protected View getDayView(Date date, boolean inMonth, View convertView, ViewGroup parent) {
        CellHolder holder;
        LinearLayout cell;
        // A recycled view is reused only if it was built here with its holder; any other view gets
        // a new cell.
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof CellHolder) {
            cell = (LinearLayout) convertView;
            holder = (CellHolder) convertView.getTag();
        } else {
            cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setMinimumHeight(dp(48));
            holder = new CellHolder();
            holder.day = new TextView(getContext());
            holder.day.setGravity(Gravity.CENTER);
            holder.day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.label = new TextView(getContext());
            holder.label.setGravity(Gravity.CENTER);
            holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cell.addView(holder.day);
            cell.addView(holder.label);
            cell.setTag(holder);
        }
        int color = getDayTextColor(date, inMonth);
        holder.day.setText(String.valueOf(dayOfMonth(date)));
        holder.day.setTextColor(color);
        // Normal weight is set every time, so this cell does not bold today as the parent's cell
        // does.
        holder.day.setTypeface(null, Typeface.NORMAL);

        StringBuilder label = new StringBuilder();
        for (Map.Entry<String, Object> entry : getExtraData().entrySet()) {
            Object value = entry.getValue();
            // Values are moved to 00:00 before comparing, so a Date at any hour of the day
            // matches. Keys of several matching entries are joined by spaces in the map's
            // iteration order.
            if (value instanceof Date && date.equals(CalendarHelper.convertDateToDateTime((Date) value))) {
                if (label.length() > 0) {
                    label.append(' ');
                }
                label.append(entry.getKey());
            }
        }
        holder.label.setText(label);
        holder.label.setTextColor(color);
        // With no label the second line is removed, so the number alone is centred.
        holder.label.setVisibility(label.length() > 0 ? View.VISIBLE : View.GONE);
        setDayBackground(cell, date);
        return cell;
    }

    private static class CellHolder {
        TextView day;
        TextView label;
    }
}
