package com.daldalor.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Helpers for the support TabLayout.
 */
public class TabUtils {

    /**
     * Narrows every tab to the width of its title and puts marginDp on both sides of it, so that
     * the selected-tab indicator is as wide as the title rather than the whole tab. It runs after
     * the next layout pass, when the tab views and their titles exist.
     */
    public static void reflex(final TabLayout tabLayout, final int marginDp) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
                    return;
                }
                LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                float density = tabLayout.getResources().getDisplayMetrics().density;
                int margin = (int) (marginDp * density + 0.5f);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tabView = strip.getChildAt(i);
                    TextView title = findTextView(tabView);
                    int width = title == null ? tabView.getWidth()
                            : (int) Math.ceil(title.getPaint().measureText(String.valueOf(title.getText())));
                    tabView.setPadding(0, 0, 0, 0);
                    ViewGroup.LayoutParams lp = tabView.getLayoutParams();
                    if (lp instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
                        params.width = width;
                        params.weight = 0;
                        params.leftMargin = margin;
                        params.rightMargin = margin;
                        tabView.setLayoutParams(params);
                    }
                    tabView.invalidate();
                }
            }
        });
    }

    /**
     * The first TextView in the tab view (the tab's title), or null.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
