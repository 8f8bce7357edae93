package com.daldalor.api.widget.lines;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A donut of parts: each Donut is a slice of its degree, drawn clockwise from the top in its
 * colour, with a hole of holeColor in the middle that shows a text (for example a total). The
 * slices grow in when started.
 */
public class DonutChart extends View {

    private static final long ANIM_DURATION = 800;
    private static final int EMPTY_COLOR = 0xFFDCDCDC;

    private String centerText;
    private final int holeColor;
    private final List<Donut> donuts = new ArrayList<>();
    /**
     * 0 to 1: how much of each slice is drawn while the chart grows in.
     */
    private float progress = 1f;
    private ValueAnimator animator;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public DonutChart(Context context, String centerText, int holeColor, ArrayList<Donut> donuts) {
        super(context);
        this.holeColor = holeColor;
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFF313131);
        textPaint.setTextAlign(Paint.Align.CENTER);
        startDonut(centerText, donuts);
    }

    /**
     * Shows a new text and new slices, growing them in from nothing.
     */
    public void startDonut(String centerText, ArrayList<Donut> donuts) {
        this.centerText = centerText == null ? "" : centerText;
        this.donuts.clear();
        if (donuts != null) {
            this.donuts.addAll(donuts);
        }
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progress = 0f;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            progress = 1f;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square of 150dp, or smaller when the parent offers less.
        int defaultSize = (int) (150 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : size,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(w, h);
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = diameter / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = -90f;
        boolean drewSlice = false;
        for (Donut donut : donuts) {
            float degree = donut.getDegree();
            // A share that could not be worked out (NaN, when every ratio is 0) draws nothing.
            if (Float.isNaN(degree) || degree <= 0) {
                continue;
            }
            slicePaint.setColor(donut.getColor());
            canvas.drawArc(rect, start, degree * progress, true, slicePaint);
            start += degree * progress;
            drewSlice = true;
        }
        if (!drewSlice) {
            slicePaint.setColor(EMPTY_COLOR);
            canvas.drawCircle(cx, cy, radius, slicePaint);
        }

        float holeRadius = radius * 0.62f;
        holePaint.setColor(holeColor);
        canvas.drawCircle(cx, cy, holeRadius, holePaint);

        if (centerText.length() > 0) {
            // The text is sized to fit inside the hole.
            float textSize = holeRadius * 0.45f;
            textPaint.setTextSize(textSize);
            float textWidth = textPaint.measureText(centerText);
            float maxWidth = holeRadius * 1.7f;
            if (textWidth > maxWidth) {
                textPaint.setTextSize(textSize * maxWidth / textWidth);
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(centerText, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }
}
