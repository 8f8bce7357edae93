/*
 * ViewPager subclass that adds only the two standard constructors and has no behavior beyond
 * ViewPager's own.
 */
package com.daldalor.views.stick;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Sticky ViewPager
 */
public class StickViewPager extends ViewPager {

    public StickViewPager(Context context) {
        super(context);
    }

    public StickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
