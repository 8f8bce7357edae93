/*
 * RecyclerView whose touch interception can be switched off from outside, which leaves gestures to
 * its children while the flag is set.
 */
package com.daldalor.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HomeOutRecyclerView extends RecyclerView {
    private float downX;
    private float downY;
    private boolean isNeedPass = false;

    public HomeOutRecyclerView(Context context) {
        super(context);
    }

    public HomeOutRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeOutRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While set, the list never claims a gesture from a child, so children keep the full event
        // stream.
        if (isNeedPass) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    public void setNeedPass(boolean needPass) {
        isNeedPass = needPass;
    }

    /**
     * Picks the larger axis, with ties going to vertical, and returns a character code; dx -10 and
     * dy 4 give 'l'.
     */
    private int getOrientation(float dx, float dy) {
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 'r' : 'l';
        } else {
            return dy > 0 ? 'b' : 't';
        }
    }
}
