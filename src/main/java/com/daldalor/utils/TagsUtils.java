package com.daldalor.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.bean.HomeCommTag;

import java.util.List;

/**
 * Shows goods tags (e.g. "产地直采") as small coloured labels in a row.
 */
public class TagsUtils {

    private static final String DEFAULT_COLOR = "#ff0000";

    /**
     * Replaces the children of layout with one label per tag, in order. Each label has the tag's
     * colour (red when missing or unreadable) and, unless the tag is noBold, a 1dp outline in that
     * colour. A null or empty list leaves the row empty.
     */
    public static void initTags(LinearLayout layout, List<HomeCommTag> tags) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        if (tags == null) {
            return;
        }
        Context context = layout.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        for (HomeCommTag tag : tags) {
            if (tag == null || tag.getName() == null || "".equals(tag.getName())) {
                continue;
            }
            int color = parseColor(tag.getColor());
            TextView view = new TextView(context);
            view.setText(tag.getName());
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setPadding(dp(density, 3), dp(density, 1), dp(density, 3), dp(density, 1));
            if (!tag.isNoBold()) {
                GradientDrawable outline = new GradientDrawable();
                outline.setColor(Color.TRANSPARENT);
                outline.setCornerRadius(dp(density, 2));
                outline.setStroke(dp(density, 1), color);
                view.setBackgroundDrawable(outline);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp(density, 4);
            params.gravity = Gravity.CENTER_VERTICAL;
            layout.addView(view, params);
        }
    }

    private static int parseColor(String color) {
        if (color == null || "".equals(color.trim())) {
            return Color.parseColor(DEFAULT_COLOR);
        }
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.parseColor(DEFAULT_COLOR);
        }
    }

    private static int dp(float density, float dp) {
        return (int) (dp * density + 0.5f);
    }
}
