package com.daldalor.api.widget.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.daldalor.api.widget.MsgView;

/**
 * Sizes and fills a MsgView badge for a count: a plain dot for no number, a circle for 1 to 9, a
 * pill for 10 to 99 and "99+" above that.
 */
public class UnreadMsgUtils {

    /**
     * Standard badge: count <= 0 shows a 5dp dot, 1 to 9 an 18dp circle, larger counts an 18dp
     * high pill.
     */
    public static void show(MsgView msgView, int num) {
        apply(msgView, num, true, 5, 18, 6);
    }

    /**
     * Shows the badge when visible is true, hides it otherwise. small picks the small sizes of
     * showLitter over the standard ones.
     */
    public static void show(MsgView msgView, int num, boolean visible, boolean small) {
        if (msgView == null) {
            return;
        }
        if (!visible) {
            msgView.setVisibility(View.GONE);
            return;
        }
        if (small) {
            showLitter(msgView, num, true);
        } else {
            show(msgView, num);
        }
    }

    /**
     * Small badge: count <= 0 shows a 4dp dot only when showDot is true (else hides the badge), 1
     * to 9 a 15dp circle, larger counts a 15dp high pill.
     */
    public static void showLitter(MsgView msgView, int num, boolean showDot) {
        apply(msgView, num, showDot, 4, 15, 5);
    }

    private static void apply(MsgView msgView, int num, boolean showDot, int dotDp, int sizeDp, int paddingDp) {
        if (msgView == null) {
            return;
        }
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (num <= 0) {
            if (!showDot) {
                msgView.setVisibility(View.GONE);
                return;
            }
            msgView.setVisibility(View.VISIBLE);
            msgView.setStrokeWidth(0);
            msgView.setText("");
            msgView.setPadding(0, 0, 0, 0);
            lp.width = (int) (dotDp * dm.density);
            lp.height = (int) (dotDp * dm.density);
            msgView.setLayoutParams(lp);
            return;
        }
        msgView.setVisibility(View.VISIBLE);
        lp.height = (int) (sizeDp * dm.density);
        if (num < 10) {
            lp.width = (int) (sizeDp * dm.density);
            msgView.setPadding(0, 0, 0, 0);
            msgView.setText(String.valueOf(num));
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int padding = (int) (paddingDp * dm.density);
            msgView.setPadding(padding, 0, padding, 0);
            msgView.setText(num < 100 ? String.valueOf(num) : "99+");
        }
        msgView.setLayoutParams(lp);
    }
}
