package com.daldalor.api.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small badge for unread counts: a TextView on a filled background whose corners are half its
 * height, so a square badge is a circle and a wider one a pill. UnreadMsgUtils sizes it for a
 * count.
 */
public class MsgView extends TextView {

    private final int backgroundColor = 0xFFF13D1A;
    private int strokeWidth;
    private final int strokeColor = Color.WHITE;
    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
        // White 10sp text unless the layout gives its own.
        String ns = "http://schemas.android.com/apk/res/android";
        if (attrs == null || attrs.getAttributeValue(ns, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        if (attrs == null || attrs.getAttributeValue(ns, "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        updateBackground();
    }

    /**
     * Outline width in pixels; 0 draws no outline.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    private void updateBackground() {
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(backgroundColor);
        background.setCornerRadius(getHeight() / 2f);
        background.setStroke(strokeWidth, strokeColor);
        if (getBackground() != background) {
            // A GradientDrawable without padding leaves the view's padding as it is.
            setBackground(background);
        } else {
            background.invalidateSelf();
        }
    }
}
