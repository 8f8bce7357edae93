package com.daldalor.api.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swipe can be turned off. With sliding off, pages change only through
 * setCurrentItem.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean slidingEnable = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSlidingEnable() {
        return slidingEnable;
    }

    public void setSlidingEnable(boolean slidingEnable) {
        this.slidingEnable = slidingEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the touch to the page's own views.
        return slidingEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidingEnable && super.onTouchEvent(ev);
    }
}
