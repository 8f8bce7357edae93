package com.daldalor.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * 商品详情页的上下两页：第一个子 view 是商品信息，第二个是图文详情。
 * Both pages are as tall as this layout and sit one above the other. Pulling up at the bottom of
 * the front page drags the details page in; pulling down at the top of the details page drags the
 * front page back. Past a fifth of the height the page slides the rest of the way by itself,
 * otherwise it slides back, and the listener hears of every change of page.
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        /**
         * 商品信息页（第一页）
         */
        CLOSE,
        /**
         * 图文详情页（第二页）
         */
        OPEN
    }

    public interface OnSlideDetailsListener {
        /**
         * @param status the page now shown
         * @param isAuto true when the layout changed the page by itself (setIsOnlyFront while the
         *               details were open), false after a drag
         */
        void onStatucChanged(Status status, boolean isAuto);
    }

    private static final long DURATION = 300;
    /**
     * Part of the height a drag must pass to change the page.
     */
    private static final float PERCENT = 0.2f;

    private View mFrontView;
    private View mBehindView;
    private Status mStatus = Status.CLOSE;
    /**
     * Top of the front page: 0 when it is shown, -height when the details page is shown.
     */
    private float mSlideOffset = 0;
    private float mDownX, mDownY;
    private final int mTouchSlop;
    private boolean isOnlyFront = false;
    private ValueAnimator mAnimator;
    private OnSlideDetailsListener mOnSlideDetailsListener;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.mOnSlideDetailsListener = listener;
    }

    /**
     * true keeps the front page only (there are no details to show); if the details page is open it
     * slides back.
     */
    public void setIsOnlyFront(boolean isOnlyFront) {
        this.isOnlyFront = isOnlyFront;
        if (isOnlyFront && mStatus == Status.OPEN) {
            animateTo(Status.CLOSE, true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findPages();
    }

    private void findPages() {
        mFrontView = getChildCount() > 0 ? getChildAt(0) : null;
        mBehindView = getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findPages();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        findPages();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize while the details are open keeps them in view.
        if (mStatus == Status.OPEN) {
            mSlideOffset = -h;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int top = (int) mSlideOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, width, top + height);
            top += height;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mAnimator != null && mAnimator.isRunning()) {
            return true;
        }
        if (mFrontView == null || mBehindView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    break;
                }
                if (mStatus == Status.CLOSE && dy < 0 && !isOnlyFront) {
                    // Up at the bottom of the front page.
                    return !canScroll(mFrontView, 1, ev.getX(), ev.getY());
                } else if (mStatus == Status.OPEN && dy > 0) {
                    // Down at the top of the details page.
                    return !canScroll(mBehindView, -1, ev.getX(), ev.getY());
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAnimator != null && mAnimator.isRunning()) {
            return true;
        }
        if (mFrontView == null || mBehindView == null) {
            return false;
        }
        int height = getHeight();
        float base = mStatus == Status.CLOSE ? 0 : -height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                if (mStatus == Status.CLOSE && isOnlyFront) {
                    dy = 0;
                }
                mSlideOffset = Math.max(-height, Math.min(0, base + dy));
                requestLayout();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float moved = mSlideOffset - base;
                if (mStatus == Status.CLOSE && -moved > height * PERCENT && !isOnlyFront) {
                    animateTo(Status.OPEN, false);
                } else if (mStatus == Status.OPEN && moved > height * PERCENT) {
                    animateTo(Status.CLOSE, false);
                } else {
                    animateTo(mStatus, false);
                }
                return true;
            }
            default:
                return true;
        }
    }

    /**
     * Slides to the page of the given status and tells the listener when the page changed.
     */
    private void animateTo(final Status status, final boolean isAuto) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = status == Status.OPEN ? -getHeight() : 0;
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSlideOffset = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Status old = mStatus;
                mStatus = status;
                requestLayout();
                if (old != status && mOnSlideDetailsListener != null) {
                    mOnSlideDetailsListener.onStatucChanged(status, isAuto);
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Whether the view, or a view under the point inside it, can still scroll in the direction
     * (1 down, -1 up). x and y are in this layout's coordinates.
     */
    private boolean canScroll(View view, int direction, float x, float y) {
        float localX = x - view.getLeft();
        float localY = y - view.getTop();
        return canScrollAt(view, direction, localX, localY);
    }

    private boolean canScrollAt(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()
                        && canScrollAt(child, direction, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }
}
