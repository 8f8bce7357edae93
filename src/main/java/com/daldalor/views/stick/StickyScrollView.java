package com.daldalor.views.stick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView used as a page of a sticky container. The container asks whether it is at its top
 * and switches its scrolling off while the header still has to move, so only one of them scrolls
 * at a time.
 */
public class StickyScrollView extends ScrollView {

    /**
     * While false, touches do not scroll this view and pass on to the parent.
     */
    private boolean canScrolled = true;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanScrolled(boolean canScrolled) {
        this.canScrolled = canScrolled;
    }

    /**
     * True when the content cannot scroll further up, also when it is shorter than the view.
     */
    public boolean isScrolledToTop() {
        return getScrollY() <= 0;
    }

    /**
     * True when the content cannot scroll further down, also when it is shorter than the view.
     */
    public boolean isScrolledToBottom() {
        if (getChildCount() == 0) {
            return true;
        }
        int contentHeight = getChildAt(0).getHeight() + getPaddingTop() + getPaddingBottom();
        return getScrollY() + getHeight() >= contentHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScrolled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScrolled) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
