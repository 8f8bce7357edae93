package com.daldalor.views;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 加入购物车时飞向购物车的小图。The animator drives the "mPointF" property, so each frame moves the
 * view's top-left corner to the given point (coordinates of the view's parent).
 */
public class FakeAddImageView extends AppCompatImageView {

    private PointF mPointF = new PointF();

    public FakeAddImageView(Context context) {
        this(context, null);
    }

    public FakeAddImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeAddImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Setter for the animated "mPointF" property.
     */
    public void setMPointF(PointF pointF) {
        mPointF.set(pointF.x, pointF.y);
        setX(pointF.x);
        setY(pointF.y);
    }

    public PointF getMPointF() {
        return new PointF(mPointF.x, mPointF.y);
    }
}
