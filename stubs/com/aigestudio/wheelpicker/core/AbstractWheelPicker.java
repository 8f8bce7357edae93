// Stand-in for the WheelPicker library (not served by a registry): the state of a wheel (its items
// and the picked one), picking by a tap on an item or by dragging the list, and the reports to its
// listener. The wheel reports the picked item after every pick and, once shown, after its data or
// item is set. Subclasses draw the items.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelPicker extends View implements IWheelPicker {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnWheelChangeListener {
        /** The list moved by these pixels while dragged. */
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    protected final List<String> data = new ArrayList<>();
    protected int itemIndex;
    /** How far the list is dragged from the picked item, in pixels (down is positive). */
    protected float offset;

    private OnWheelChangeListener listener;
    private final int touchSlop;
    private float downY, lastY;
    private boolean dragging;

    private final Runnable reportPicked = new Runnable() {
        @Override
        public void run() {
            reportSelected();
        }
    };

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** The height of one item, in pixels. */
    protected abstract int getItemHeight();

    @Override
    public void setData(List<String> data, int index) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        requestLayout();
        setItemIndex(index);
    }

    @Override
    public void setItemIndex(int index) {
        itemIndex = clamp(index);
        offset = 0;
        invalidate();
        removeCallbacks(reportPicked);
        post(reportPicked);
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                    }
                }
                if (dragging) {
                    float h = getItemHeight();
                    float before = offset;
                    // the list stops with its first or last item in the middle
                    offset = Math.max(-(data.size() - 1 - itemIndex) * h, Math.min(itemIndex * h, offset + y - lastY));
                    if (listener != null) {
                        listener.onWheelScrolling(0, offset - before);
                    }
                    invalidate();
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                int picked;
                if (dragging) {
                    picked = itemIndex - Math.round(offset / getItemHeight());
                } else {
                    performClick();
                    picked = itemIndex + Math.round((y - getHeight() / 2f) / getItemHeight());
                }
                pick(picked);
                return true;
            case MotionEvent.ACTION_CANCEL:
                pick(itemIndex - Math.round(offset / getItemHeight()));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(int index) {
        itemIndex = clamp(index);
        offset = 0;
        invalidate();
        if (dragging) {
            dragging = false;
            if (listener != null) {
                listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
        removeCallbacks(reportPicked);
        reportSelected();
    }

    private void reportSelected() {
        if (listener != null && !data.isEmpty()) {
            listener.onWheelSelected(itemIndex, data.get(itemIndex));
        }
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(data.size() - 1, index));
    }
}
