/*
 * Draws a dimmed full-screen layer over the activity's decor view with holes cut around chosen
 * views, and places each view's guide drawable next to its hole. Setup is chained on the object
 * from builder(): targets with their pictures, the hole shape and the border width. show() adds
 * the layer, and any tap calls dismiss(), which removes it and tells the listener. onDraw reads
 * each target's window position on every draw, builds one even-odd path for the mask, then draws
 * borders and pictures on top.
 */
package com.daldalor.guider;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-use guide laid over the whole activity: the screen is dimmed except for a hole around
 * each highlighted view, and each view's guide picture is drawn beside its hole (below it when
 * there is room, else above). A tap anywhere removes the guide.
 */
public class HighLightGuideView extends View {

    /** Hole shapes for setHighLightStyle. */
    public static final int VIEWSTYLE_CIRCLE = 0;
    public static final int VIEWSTYLE_RECT = 1;
    public static final int VIEWSTYLE_OVAL = 2;

    /**
     * ARGB colour of the dimmed area: translucent black.
     */
    private static final int MASK_COLOR = 0xb2000000;

    private final Activity activity;
    /**
     * Parallel lists: targets.get(i) is shown with guides.get(i), which is null when it has no
     * picture.
     */
    private final List<View> targets = new ArrayList<>();
    private final List<Drawable> guides = new ArrayList<>();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int highLightStyle = VIEWSTYLE_CIRCLE;
    private int borderWidth;
    private OnDismissListener onDismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Private: instances come from builder().
     */
    private HighLightGuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        maskPaint.setColor(MASK_COLOR);
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Because the layer is clickable it takes every tap, so views below cannot be pressed
        // while the guide shows.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static HighLightGuideView builder(Activity activity) {
        return new HighLightGuideView(activity);
    }

    /**
     * Width in pixels of the white line around each hole; 0 draws none.
     */
    public HighLightGuideView setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        return this;
    }

    /**
     * Highlights target and shows the drawable guideRes beside it.
     */
    public HighLightGuideView addHighLightGuidView(View target, int guideRes) {
        // A null target is skipped together with its picture, keeping both lists the same length.
        if (target != null) {
            targets.add(target);
            // guideRes 0 stores null, so the lists stay aligned and drawing skips that picture.
            guides.add(guideRes == 0 ? null : ContextCompat.getDrawable(getContext(), guideRes));
        }
        return this;
    }

    /**
     * VIEWSTYLE_CIRCLE (0), VIEWSTYLE_RECT (1) or VIEWSTYLE_OVAL (2).
     */
    public HighLightGuideView setHighLightStyle(int style) {
        this.highLightStyle = style;
        return this;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Lays the guide over the activity's window content.
     */
    public void show() {
        // Adding the layer twice, or to a finishing activity, is skipped.
        if (getParent() != null || activity.isFinishing()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the guide and tells the dismiss listener.
     */
    public void dismiss() {
        // The listener is told even when the guide was never shown.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Target positions are made relative to this view, which matters if it does not start at
        // the window origin.
        int[] own = new int[2];
        getLocationInWindow(own);

        Path mask = new Path();
        // EVEN_ODD fills what is covered an odd number of times: the full rectangle alone is
        // dimmed and each hole inside it stays clear; where two holes overlap, that part is dimmed
        // again.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        List<RectF> holes = new ArrayList<>();
        for (View target : targets) {
            int[] location = new int[2];
            target.getLocationInWindow(location);
            RectF rect = new RectF(location[0] - own[0], location[1] - own[1],
                    location[0] - own[0] + target.getWidth(), location[1] - own[1] + target.getHeight());
            holes.add(rect);
            addHole(mask, rect);
        }
        canvas.drawPath(mask, maskPaint);

        for (int i = 0; i < holes.size(); i++) {
            // Pictures are placed against the drawn shape, which for a circle is the circle's
            // square and larger than the view.
            RectF hole = outerBounds(holes.get(i));
            if (borderWidth > 0) {
                Path border = new Path();
                addHole(border, holes.get(i));
                canvas.drawPath(border, borderPaint);
            }
            Drawable guide = guides.get(i);
            if (guide != null) {
                drawGuide(canvas, guide, hole);
            }
        }
    }

    private void addHole(Path path, RectF rect) {
        if (highLightStyle == VIEWSTYLE_RECT) {
            path.addRect(rect, Path.Direction.CW);
        } else if (highLightStyle == VIEWSTYLE_OVAL) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            float radius = outerRadius(rect);
            path.addCircle(rect.centerX(), rect.centerY(), radius, Path.Direction.CW);
        }
    }

    /** A circle hole encloses the whole view: its radius is half the view's diagonal. */
    private float outerRadius(RectF rect) {
        // A 60 by 80 view gives a hypot of 100 and a radius of 50, so the circle passes through
        // the view's corners.
        return (float) Math.hypot(rect.width(), rect.height()) / 2f;
    }

    private RectF outerBounds(RectF rect) {
        if (highLightStyle == VIEWSTYLE_RECT || highLightStyle == VIEWSTYLE_OVAL) {
            return rect;
        }
        float r = outerRadius(rect);
        return new RectF(rect.centerX() - r, rect.centerY() - r, rect.centerX() + r, rect.centerY() + r);
    }

    private void drawGuide(Canvas canvas, Drawable guide, RectF hole) {
        // Without an intrinsic size, as with a plain colour drawable, the picture takes the hole's
        // size.
        int w = guide.getIntrinsicWidth() > 0 ? guide.getIntrinsicWidth() : (int) hole.width();
        int h = guide.getIntrinsicHeight() > 0 ? guide.getIntrinsicHeight() : (int) hole.height();
        // Centred on the hole, then kept inside the view: a hole centred at x 20 with a 200 px
        // picture gives left -80, clamped to 0.
        int left = (int) (hole.centerX() - w / 2f);
        left = Math.max(0, Math.min(left, getWidth() - w));
        // Below the hole if it fits, else above: in a 1000 px view, a hole ending at 900 with a
        // 200 px picture puts its top at hole.top - 200.
        int top = hole.bottom + h <= getHeight() ? (int) hole.bottom : (int) hole.top - h;
        // Clamped to 0 so that a picture above a hole near the top starts at the top edge.
        top = Math.max(0, top);
        guide.setBounds(new Rect(left, top, left + w, top + h));
        guide.draw(canvas);
    }
}
