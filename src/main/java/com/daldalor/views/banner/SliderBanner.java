/*
 * Runs a ViewPager and a dot indicator as one auto-playing banner. ensureViews sets up the pager
 * and dots once, and every public entry calls it first, so a banner built in code works too.
 * mPlayNext turns one page and reposts itself through scheduleNext, which always removes any
 * pending post first, so only one turn is ever queued. Touches, attach and detach only pause or
 * re-arm that same runnable. Each page change goes through updateIndicator, which asks the adapter
 * which dot to light.
 */
package com.daldalor.views.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldalor.R;

/**
 * 自动轮播的广告条：一个 ViewPager 加一排圆点。
 * The pager is the ViewPager child of this layout, or one made here when the layout has none. The
 * dots are the child with id slider_banner_indicator when it is a PagerIndicator; a plain view
 * group with that id gets a row of dots put into it, and without one a row is added at the bottom
 * center. beginPlay moves to a page and then turns the page every few seconds; a finger on the
 * banner pauses it, and it stops while the banner is detached from the window.
 */
public class SliderBanner extends RelativeLayout {

    /**
     * Time between two automatic page turns.
     */
    private static final int TIME_INTERVAL = 3000;

    private ViewPager mViewPager;
    private PagerIndicator mPagerIndicator;
    private BannerAdapter mBannerAdapter;
    /**
     * Set to true only by beginPlay and never cleared here, so after that, touch and attach events
     * can restart the timer.
     */
    private boolean mPlaying = false;

    /**
     * Moves forward one page and wraps at the end, then queues the next turn. With 3 pages and
     * page 2 shown, next is 3, which is not below 3, so it goes to page 0. With one page or fewer
     * it does not move, and scheduleNext posts nothing more.
     */
    private final Runnable mPlayNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
            if (adapter != null && adapter.getCount() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            scheduleNext();
        }
    };

    /**
     * Handles both swipes and automatic turns, so the dots follow the page whatever moved it.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }
    };

    public SliderBanner(Context context) {
        this(context, null);
    }

    public SliderBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    /**
     * Finds or makes the pager and the dots. Runs after inflation, or on first use for a banner made
     * in code.
     */
    private void ensureViews() {
        // This guard makes repeated calls harmless, so the page listener is added only once.
        if (mViewPager != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                mViewPager = (ViewPager) getChildAt(i);
                break;
            }
        }
        if (mViewPager == null) {
            mViewPager = new ViewPager(getContext());
            // Index 0 puts the pager below the dots that may be added after it, so it is drawn
            // beneath them.
            addView(mViewPager, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // findViewById searches the whole subtree, so the indicator can sit inside a nested child.
        View indicator = findViewById(R.id.slider_banner_indicator);
        if (indicator instanceof PagerIndicator) {
            mPagerIndicator = (PagerIndicator) indicator;
            return;
        }
        DotView dotView = new DotView(getContext());
        mPagerIndicator = dotView;
        if (indicator instanceof ViewGroup) {
            ((ViewGroup) indicator).addView(dotView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Giving the new dots this id lets a later findViewById find them as the indicator.
            dotView.setId(R.id.slider_banner_indicator);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            // At density 2 this is (int)(16 + 0.5), which is 16 px.
            lp.bottomMargin = dp(8);
            addView(dotView, lp);
        }
    }

    public void setAdapter(BannerAdapter adapter) {
        ensureViews();
        // Kept so updateIndicator can map pager positions through getPositionForIndicator.
        mBannerAdapter = adapter;
        mViewPager.setAdapter(adapter);
    }

    /**
     * Number of dots; 0 shows none.
     */
    public void setDotNum(int num) {
        ensureViews();
        mPagerIndicator.setNum(num);
        // Re-selects the dot for the current page, because setNum may have reset the selection to
        // 0.
        updateIndicator(mViewPager.getCurrentItem());
    }

    /**
     * Shows the page at position and starts turning pages automatically.
     */
    public void beginPlay(int position) {
        ensureViews();
        mViewPager.setCurrentItem(position, false);
        updateIndicator(position);
        mPlaying = true;
        scheduleNext();
    }

    private void scheduleNext() {
        // Removing first means repeated calls never stack posts and each call restarts the full
        // interval.
        removeCallbacks(mPlayNext);
        // mViewPager must already exist here. An adapter with one page or fewer stops the cycle.
        if (mPlaying && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 1) {
            postDelayed(mPlayNext, TIME_INTERVAL);
        }
    }

    private void updateIndicator(int position) {
        // Returning on zero dots also keeps the modulo below from dividing by zero.
        if (mPagerIndicator == null || mPagerIndicator.getTotal() <= 0) {
            return;
        }
        // With 3 dots and the identity mapping, page 7 gives 7 % 3 = 1, which lights the second
        // dot.
        int index = mBannerAdapter != null ? mBannerAdapter.getPositionForIndicator(position) : position;
        mPagerIndicator.setSelected(index % mPagerIndicator.getTotal());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger going down cancels the pending turn, so the page does not jump while it
                // is held. Up or cancel waits a full interval again.
                removeCallbacks(mPlayNext);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleNext();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // On reattach this resumes playing only if beginPlay has already set mPlaying.
            scheduleNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPlayNext);
        super.onDetachedFromWindow();
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A row of round dots; the selected one is white, the others half transparent.
     */
    private static class DotView extends View implements PagerIndicator {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float radius;
        private final float space;
        private int total = 0;
        private int current = 0;

        DotView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            radius = 3 * density;
            space = 8 * density;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // At density 2 the radius is 6 and the space 16, so 3 dots need 3 × 12 + 2 × 16 = 68
            // px of width.
            int width = total <= 0 ? 0 : (int) Math.ceil(total * radius * 2 + (total - 1) * space);
            int height = total <= 0 ? 0 : (int) Math.ceil(radius * 2);
            setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cy = getPaddingTop() + radius;
            for (int i = 0; i < total; i++) {
                // 0x80FFFFFF is white at about half alpha.
                paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
                // Each dot center is a diameter plus a space further on. At density 2, dot 1 is at
                // paddingLeft + 6 + 28.
                float cx = getPaddingLeft() + radius + i * (radius * 2 + space);
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }

        @Override
        public void setSelected(int position) {
            current = position;
            invalidate();
        }

        @Override
        public int getTotal() {
            return total;
        }

        @Override
        public int getCurrentIndex() {
            return current;
        }

        @Override
        public void setNum(int num) {
            // A negative count is clamped to 0, and a selection past the new end falls back to the
            // first dot.
            total = Math.max(num, 0);
            if (current >= total) {
                current = 0;
            }
            requestLayout();
            invalidate();
        }
    }
}
