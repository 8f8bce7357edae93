/*
 * Cancelable dialog anchored to the top that shows a single text, which hideContent() and
 * showEmpty() hide or show. Its position comes from a top margin on the root view, chosen for one
 * of two screen layouts.
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldalor.R;

public class ProductConditionDialog extends BaseDialogView {
    public ProductConditionDialog(Context context) {
        super(context);
        init();
    }

    @Override
    public void initBefore() {
        setGravity(Gravity.TOP);
    }

    @Override
    protected void initAnim() {
        super.initAnim();
    }

    TextView tvContent;

    private void init() {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.dialog_more_market_layout, contentContainer);

        tvContent = (TextView) v.findViewById(R.id.tv_content);
        setCancelable(true);
    }

    /**
     * p is a top margin in pixels; rootView's layout params must be FrameLayout.LayoutParams or
     * the cast throws.
     */
    public void reSizeLocation(int p) {
        ViewGroup.LayoutParams p1 = rootView.getLayoutParams();
        ((FrameLayout.LayoutParams) p1).topMargin = p;

    }

    /**
     * Clears the action bar, two nav bars and spacing. With 168, 144 and 30px that is 168 + 288 +
     * 30 = 486px, versus 342px from resultTop(), which counts one nav bar.
     */
    public void marketTop() {
        reSizeLocation(context.getResources().getDimensionPixelSize(R.dimen.action_bar_height) +
                context.getResources().getDimensionPixelSize(R.dimen.home_top_nav_height) * 2 +
                context.getResources().getDimensionPixelSize(R.dimen.distance_huge_10));
    }

    public void resultTop() {
        reSizeLocation(context.getResources().getDimensionPixelSize(R.dimen.action_bar_height) +
                context.getResources().getDimensionPixelSize(R.dimen.home_top_nav_height) +
                context.getResources().getDimensionPixelSize(R.dimen.distance_huge_10));
    }

    public void hideContent() {
        tvContent.setVisibility(View.GONE);
    }

    public void showEmpty() {
        tvContent.setVisibility(View.VISIBLE);
    }


}
