package com.daldalor.api.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle or a circle, with an optional stroke on the
 * outline.
 */
public class ShapedImageView extends ImageView {

    /**
     * Plain rectangle, the image is drawn as ImageView draws it.
     */
    public static final int SHAPE_MODE_RECT = 0;
    /**
     * Rectangle with corners of the given radius.
     */
    public static final int SHAPE_MODE_ROUND_RECT = 1;
    /**
     * Circle with the diameter of the shorter side.
     */
    public static final int SHAPE_MODE_CIRCLE = 2;

    private int shapeMode = SHAPE_MODE_RECT;
    private float radius;
    private float strokeWidth;
    private int strokeColor;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapedImageView(Context context) {
        this(context, null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param shapeMode   one of the SHAPE_MODE constants
     * @param radius      corner radius in pixels, for SHAPE_MODE_ROUND_RECT
     * @param strokeWidth outline width in pixels, 0 for none
     * @param strokeColor outline colour (ARGB)
     */
    public ShapedImageView(Context context, int shapeMode, float radius, float strokeWidth, int strokeColor) {
        this(context, null, 0);
        this.shapeMode = shapeMode;
        this.radius = radius;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeMode == SHAPE_MODE_RECT || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            drawStroke(canvas);
            return;
        }
        buildPath();
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        drawStroke(canvas);
    }

    private void buildPath() {
        clipPath.reset();
        float half = strokeWidth / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        if (shapeMode == SHAPE_MODE_CIRCLE) {
            float r = Math.min(bounds.width(), bounds.height()) / 2f;
            clipPath.addCircle(bounds.centerX(), bounds.centerY(), r, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
    }

    private void drawStroke(Canvas canvas) {
        if (strokeWidth <= 0) {
            return;
        }
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        float half = strokeWidth / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        if (shapeMode == SHAPE_MODE_CIRCLE) {
            float r = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, strokePaint);
        } else if (shapeMode == SHAPE_MODE_ROUND_RECT) {
            canvas.drawRoundRect(bounds, radius, radius, strokePaint);
        } else {
            canvas.drawRect(bounds, strokePaint);
        }
    }
}
