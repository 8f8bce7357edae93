/*
 * Turns the vertical scroll offset into a fade grade for a bound Gradually view: each scroll
 * change maps the offset against the last reported action-bar height, passes the grade on, then
 * tells an optional listener. The height comes from syncDimention, which the action bar calls
 * while drawing; until then it is 0.
 */
package com.daldalor.api.widget.gradient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.daldalor.api.widget.gradient.inter.Gradually;
import com.daldalor.api.widget.gradient.inter.SyncGradually;

/**
 * gradient effect in ScrollView.
 */
public class GradientScrollView extends ScrollView implements SyncGradually {

    private Gradually actionBar;
    private int height_actionBar;
    private int width_actionBar;

    public int getHeight_actionBar() {
        return height_actionBar;
    }

    public int getWidth_actionBar() {
        return width_actionBar;
    }

    public GradientScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GradientScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientScrollView(Context context) {
        this(context, null);
    }

    /**
     * same with Gradually
     *
     * @param actionBar
     */
    public void bind(Gradually actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void syncDimention(int height, int width) {
        this.height_actionBar = height;
        this.width_actionBar = width;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The grade is applied before the listener runs, and the listener also gets the bar height
        // as maxHeight.
        setGradeWithHigh(t);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt, height_actionBar);
        }
    }

    public void setGradeWithHigh(int t) {
        if (actionBar != null) {
            if (t <= 0) {
                t = 0;
            }
            // Grade falls linearly from 255 at the top to 0 once the offset reaches the bar
            // height; e.g. height 100 and t 25 give 75*255/100 = 191 in integer division. With
            // height 0 the clamped t is never below it, so the 0 branch avoids dividing by zero.
            int grade = (t < height_actionBar) ? ((height_actionBar - t) * 255 / height_actionBar) : 0;
            actionBar.setGrade(grade);
        }
    }

    private onScrollChangedListener listener;

    public interface onScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt, int maxHeight);
    }

    public void setOnScrollChangedListener(onScrollChangedListener listener) {
        this.listener = listener;
    }
}
