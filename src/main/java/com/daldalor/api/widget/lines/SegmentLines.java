package com.daldalor.api.widget.lines;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line over points (Unit): straight segments from point to point, solid up to the actual data
 * and dashed towards forecast points, the area under the actual part filled with a top-to-bottom
 * gradient, each point's desc under the x axis, and the current point marked by a halo and its
 * label.
 */
public class SegmentLines extends View {

    private final List<Unit> units = new ArrayList<>();
    private final List<UnitPointF> points = new ArrayList<>();
    private int currentIndex = -1;

    private int[] shaderColors = {0xFF87EDEC, 0xFFFFFFFF};
    private int fullColor = 0xFF009983;
    private int circleCurrentColor = 0x6099DFDF;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public SegmentLines(Context context) {
        this(context, null);
    }

    public SegmentLines(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentLines(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dp(1.5f));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dp(4), dp(3)}, 0));
        areaPaint.setStyle(Paint.Style.FILL);
        descPaint.setColor(0xFF959595);
        descPaint.setTextAlign(Paint.Align.CENTER);
        descPaint.setTextSize(sp(10));
        labelPaint.setColor(0xFF313131);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(sp(12));
    }

    /**
     * Colours of the fill under the line, from the line down to the x axis.
     */
    public void setShaderColor(int[] shaderColors) {
        if (shaderColors != null && shaderColors.length >= 2) {
            this.shaderColors = shaderColors;
            invalidate();
        }
    }

    /**
     * Colour of the line and the points.
     */
    public void setFullColor(int fullColor) {
        this.fullColor = fullColor;
        invalidate();
    }

    /**
     * Colour of the halo round the current point.
     */
    public void setCircleCurrentColor(int circleCurrentColor) {
        this.circleCurrentColor = circleCurrentColor;
        invalidate();
    }

    /**
     * Shows these points; currentIndex is the point up to which the data is actual (it is also
     * marked when its point type is POINT_CURRENT).
     */
    public void feed(List<Unit> units, int currentIndex) {
        this.units.clear();
        if (units != null) {
            this.units.addAll(units);
        }
        this.currentIndex = currentIndex;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(300), widthMeasureSpec);
        int height = resolveSize((int) dp(160), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Works out the screen position of every unit. Values are scaled between the lowest and the
     * highest one; equal values sit in the middle.
     */
    private void computePoints() {
        points.clear();
        int n = units.size();
        if (n == 0) {
            return;
        }
        float left = getPaddingLeft() + dp(20);
        float right = getWidth() - getPaddingRight() - dp(20);
        float top = getPaddingTop() + dp(30);
        float bottom = getHeight() - getPaddingBottom() - dp(26);
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Unit unit : units) {
            min = Math.min(min, unit.getValue());
            max = Math.max(max, unit.getValue());
        }
        float step = n > 1 ? (right - left) / (n - 1) : 0;
        for (int i = 0; i < n; i++) {
            Unit unit = units.get(i);
            float x = n > 1 ? left + i * step : (left + right) / 2f;
            float y = max > min ? top + (max - unit.getValue()) / (max - min) * (bottom - top) : (top + bottom) / 2f;
            UnitPointF point = new UnitPointF(x, y, unit.getPointType(), unit.getLabel());
            point.setPosition(i);
            points.add(point);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computePoints();
        int n = points.size();
        if (n == 0) {
            return;
        }
        float axisY = getHeight() - getPaddingBottom() - dp(26);
        // The actual part runs up to the current point (or over all points when none is given).
        int lastActual = currentIndex >= 0 && currentIndex < n ? currentIndex : n - 1;

        // Fill under the actual part.
        if (lastActual > 0) {
            path.reset();
            path.moveTo(points.get(0).x, axisY);
            for (int i = 0; i <= lastActual; i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
            path.lineTo(points.get(lastActual).x, axisY);
            path.close();
            float topY = axisY;
            for (int i = 0; i <= lastActual; i++) {
                topY = Math.min(topY, points.get(i).y);
            }
            areaPaint.setShader(new LinearGradient(0, topY, 0, axisY, shaderColors, null, Shader.TileMode.CLAMP));
            canvas.drawPath(path, areaPaint);
        }

        // Segments: solid towards actual points, dashed towards forecast points.
        linePaint.setColor(fullColor);
        dashPaint.setColor(fullColor);
        for (int i = 0; i + 1 < n; i++) {
            UnitPointF from = points.get(i);
            UnitPointF to = points.get(i + 1);
            boolean forecast = units.get(i + 1).getLineType() == Unit.LINE_FORECAST || i + 1 > lastActual;
            if (forecast) {
                path.reset();
                path.moveTo(from.x, from.y);
                path.lineTo(to.x, to.y);
                canvas.drawPath(path, dashPaint);
            } else {
                canvas.drawLine(from.x, from.y, to.x, to.y, linePaint);
            }
        }

        // Points and the x axis texts.
        Paint.FontMetrics fm = descPaint.getFontMetrics();
        float descBaseline = axisY + dp(8) - fm.ascent;
        for (int i = 0; i < n; i++) {
            UnitPointF point = points.get(i);
            boolean current = point.getTypePoint() == Unit.POINT_CURRENT;
            if (current) {
                pointPaint.setColor(circleCurrentColor);
                canvas.drawCircle(point.x, point.y, dp(9), pointPaint);
                pointPaint.setColor(fullColor);
                canvas.drawCircle(point.x, point.y, dp(4), pointPaint);
                canvas.drawText(point.getExtY(), point.x, point.y - dp(13), labelPaint);
            } else {
                pointPaint.setColor(fullColor);
                canvas.drawCircle(point.x, point.y, dp(3), pointPaint);
                pointPaint.setColor(0xFFFFFFFF);
                canvas.drawCircle(point.x, point.y, dp(1.5f), pointPaint);
            }
            String desc = units.get(i).getDesc();
            if (desc != null) {
                canvas.drawText(desc, point.x, descBaseline, descPaint);
            }
        }
    }

    private float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
