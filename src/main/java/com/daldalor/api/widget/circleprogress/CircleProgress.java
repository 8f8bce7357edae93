/*
 * Draws a percentage ring: the setters clamp or check their input and call invalidate, and onDraw
 * sizes the ring from the padded content area on each pass. The SweepGradient is cached and
 * rebuilt lazily in onDraw whenever a colour change or a size change has set it to null. onMeasure
 * asks for 100dp in each direction.
 */
package com.daldalor.api.widget.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a percentage: a grey track, an arc from the top clockwise over value/100 of
 * the circle painted with a sweep gradient, and the value with "%" in the middle.
 */
public class CircleProgress extends View {

    /**
     * The sweep is value / MAX_VALUE of a full turn, so a value of 25 gives 360 * 25 / 100 = 90
     * degrees.
     */
    private static final float MAX_VALUE = 100f;

    private float value;
    /**
     * Two equal colours by default, since SweepGradient needs at least two colours. Equal colours
     * give a solid arc.
     */
    private int[] gradientColors = {0xFF3EB049, 0xFF3EB049};

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private SweepGradient sweepGradient;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFEEEEEE);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(0xFF313131);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Colours of the arc's gradient, from its start at the top round to the end.
     */
    public void setGradientColors(int[] gradientColors) {
        if (gradientColors == null || gradientColors.length == 0) {
            return;
        }
        // A single colour is doubled to meet the two-colour minimum of SweepGradient.
        if (gradientColors.length == 1) {
            gradientColors = new int[]{gradientColors[0], gradientColors[0]};
        }
        this.gradientColors = gradientColors;
        // Dropping the cached shader makes the next onDraw build one with the new colours.
        sweepGradient = null;
        invalidate();
    }

    /**
     * Percentage shown, kept within 0 to 100.
     */
    public void setValue(float value) {
        // Out-of-range input is clamped: 120 becomes 100, and -5 becomes 0.
        this.value = Math.max(0, Math.min(MAX_VALUE, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 100dp in pixels. resolveSize keeps it unless the spec is EXACTLY or
        // offers less under AT_MOST.
        int defaultSize = (int) (100 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is centred on the old centre, so it is rebuilt at the new size.
        sweepGradient = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(contentW, contentH);
        if (diameter <= 0) {
            return;
        }
        // The stroke is 8% of the diameter. Subtracting it from the radius keeps the stroke's
        // outer edge inside the circle: diameter 200 gives stroke 16, radius 92 and an outer edge
        // at 92 + 8 = 100.
        float stroke = diameter * 0.08f;
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        float radius = (diameter - stroke) / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        trackPaint.setStrokeWidth(stroke);
        // The full grey track is drawn first, so the arc paints over it.
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);

        if (sweepGradient == null) {
            // The gradient starts at 3 o'clock; it is turned to start at the top with the arc.
            sweepGradient = new SweepGradient(cx, cy, gradientColors, null);
            Matrix matrix = new Matrix();
            matrix.setRotate(-90, cx, cy);
            sweepGradient.setLocalMatrix(matrix);
        }
        arcPaint.setShader(sweepGradient);
        arcPaint.setStrokeWidth(stroke);
        float sweep = 360f * value / MAX_VALUE;
        // At a value of 0 no arc is drawn at all.
        if (sweep > 0) {
            canvas.drawArc(arcRect, -90, sweep, false, arcPaint);
        }

        textPaint.setTextSize(diameter * 0.22f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically on cy, not their
        // baseline.
        float baseline = cy - (fm.ascent + fm.descent) / 2f;
        // The shown number is rounded, so 33.6 shows as "34%".
        canvas.drawText(Math.round(value) + "%", cx, baseline, textPaint);
    }
}
