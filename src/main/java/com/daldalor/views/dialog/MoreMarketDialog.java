/*
 * Shows the dialog_more_market_layout content inside BaseDialogView, anchored to the top. Its root
 * is pushed down so it starts below the action bar and the home navigation bar.
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.daldalor.R;

public class MoreMarketDialog  extends   BaseDialogView {

  public MoreMarketDialog(Context context) {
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
    private void init() {
        // The top margin is the sum of two dimensions, for example 48 px plus 40 px gives 88 px.
        // The cast needs rootView's layout params to be FrameLayout.LayoutParams.
        LayoutInflater.from(context).inflate(R.layout.dialog_more_market_layout, contentContainer);
        ((FrameLayout.LayoutParams) rootView.getLayoutParams()).topMargin=   context.getResources().getDimensionPixelSize(R.dimen.action_bar_height)+ context.getResources().getDimensionPixelSize(R.dimen.home_top_nav_height);
        setCancelable(true);
    }
}
