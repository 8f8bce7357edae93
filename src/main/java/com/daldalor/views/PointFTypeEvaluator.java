package com.daldalor.views;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 二阶贝塞尔曲线估值器：在起点和终点之间，按控制点算出一条弧线上的点。
 * Used with ObjectAnimator.ofObject(view, "mPointF", evaluator, start, end) for the goods image
 * that flies into the cart.
 */
public class PointFTypeEvaluator implements TypeEvaluator<PointF> {

    /**
     * 控制点
     */
    private PointF control;

    /**
     * Reused for every frame, so the animated value must be read before the next evaluate call.
     */
    private PointF mPointF = new PointF();

    public PointFTypeEvaluator(PointF control) {
        this.control = control;
    }

    /**
     * B(t) = (1 - t)^2 * P0 + 2t(1 - t) * P1 + t^2 * P2, with P1 the control point.
     */
    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
        float u = 1 - fraction;
        mPointF.x = u * u * startValue.x + 2 * fraction * u * control.x + fraction * fraction * endValue.x;
        mPointF.y = u * u * startValue.y + 2 * fraction * u * control.y + fraction * fraction * endValue.y;
        return mPointF;
    }
}
