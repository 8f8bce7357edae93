/*
 * Shows a list of images as swipeable pages, with a dot or "n/total" indicator and an optional
 * timer that moves on one page per delay. The setters only store values; start() turns the images
 * into page views, swaps in a new adapter, rebuilds the indicator and arms the timer, so style,
 * gravity and images take effect at the next start(). The timer is a Runnable that reposts itself
 * on a main-thread Handler, and touches, window attach and window detach pause or restart it. The
 * adapter, the indicator and the timer all count the pages list, not images.
 */
package com.daldalor.utils.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.utils.banner.listener.OnBannerListener;
import com.daldalor.utils.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel: a ViewPager with one page per image, an indicator over its bottom edge, and
 * optional auto play that wraps from the last page to the first. Set it up with the setters, then
 * call start(); start() may be called again (e.g. on a rebind) and rebuilds the pages.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /** Indicator styles for setBannerStyle. */
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;

    /** Indicator positions along the bottom edge for setIndicatorGravity. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    /**
     * The constructor adds these as children of this FrameLayout in this order, so both indicators
     * are drawn on top of the pager.
     */
    private final ViewPager viewPager;
    private final LinearLayout circleIndicator;
    private final TextView numIndicator;
    /**
     * Bound to the main looper so playTask, which moves the pager and so its views, runs on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * images holds what setImages stored and pages holds what start() built from it; until start()
     * runs again the two can differ, and everything else uses pages.
     */
    private final List<Object> images = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();

    private int bannerStyle = CIRCLE_INDICATOR;
    private int indicatorGravity = CENTER;
    private int delayTime = 2000;
    private boolean isAutoPlay = true;
    /**
     * Set by startAutoPlay only when the timer is really posted; onAttachedToWindow reads it to
     * decide whether to restart.
     */
    private boolean isPlaying;
    private ImageLoader imageLoader;
    private OnBannerListener listener;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            // Checked on every tick, so after isAutoPlay(false) the loop ends at its next run
            // because it is not reposted.
            if (count > 1 && isAutoPlay) {
                // For example, with 3 pages and page 2 showing, (2 + 1) % 3 = 0 wraps to the first
                // page.
                int next = (viewPager.getCurrentItem() + 1) % count;
                // Going back to the first page jumps instead of sliding across every page.
                viewPager.setCurrentItem(next, next != 0);
                // delayTime is read on each repost, so a new setDelayTime applies from the next
                // page on.
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.addOnPageChangeListener(this);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        circleIndicator = new LinearLayout(context);
        circleIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(circleIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        numIndicator.setGravity(Gravity.CENTER);
        numIndicator.setPadding(dp(8), dp(2), dp(8), dp(2));
        GradientDrawable numBackground = new GradientDrawable();
        numBackground.setColor(0x66000000);
        numBackground.setCornerRadius(dp(10));
        numIndicator.setBackgroundDrawable(numBackground);
        addView(numIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // viewPager must exist before this call, which reads its current item; with no pages yet
        // it leaves both indicators hidden.
        updateIndicatorViews();
    }

    /**
     * 0 (no indicator), CIRCLE_INDICATOR (1, a dot per page) or NUM_INDICATOR (2, "2/5").
     */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    /**
     * The images, one page each, in order; each element is handed to the ImageLoader as is.
     */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    /**
     * The page animation, e.g. Transformer.Default; a class that can't be made is ignored.
     */
    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            // A null class, or one that newInstance can't create, throws inside the try and is
            // only logged, so the previous transformer stays.
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            Log.e("Banner", "page transformer " + transformer + " not set", e);
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    /**
     * Time each page stays before auto play moves on, in milliseconds.
     */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /**
     * LEFT (5), CENTER (6) or RIGHT (7) along the bottom edge.
     */
    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds the pages and the indicator from the settings, shows the first page and starts auto
     * play when it is on and there is more than one page.
     */
    public Banner start() {
        // Clears any earlier timer first, so a repeated start() never leaves two loops posting.
        stopAutoPlay();
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            // Copied into a final local so each click listener reports the index of its own page.
            final int position = i;
            // Without an ImageLoader a page is a bare ImageView that shows no image, but it is
            // still counted and clickable.
            ImageView page = imageLoader != null ? imageLoader.createImageView(getContext()) : new ImageView(getContext());
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(i), page);
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        // A fresh adapter makes the pager drop the old page views and instantiate the new ones
        // from pages.
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(0, false);
        // This re-selects the current item itself, so the indicator matches page 0 even if
        // setCurrentItem fires no page-selected callback.
        updateIndicatorViews();
        // Posts the timer only when auto play is on and there are at least two pages.
        startAutoPlay();
        return this;
    }

    private void startAutoPlay() {
        // Removing first keeps only one pending post even when this is called repeatedly, for
        // example on each ACTION_UP.
        handler.removeCallbacks(playTask);
        if (isAutoPlay && pages.size() > 1) {
            isPlaying = true;
            handler.postDelayed(playTask, delayTime);
        }
    }

    private void stopAutoPlay() {
        isPlaying = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner pauses auto play; lifting it starts the delay again.
        if (isAutoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer that onDetachedFromWindow stopped, for example when the banner is
        // attached again; a timer that is already running is left alone.
        if (!isPlaying && !pages.isEmpty()) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled or closed banner must not keep its timer running.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with every page change, whether it comes from a swipe or
        // from playTask.
        selectIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateIndicatorViews() {
        int count = pages.size();
        circleIndicator.removeAllViews();
        // With zero or one page neither indicator shows, and a style other than 1 or 2 hides both
        // for any count.
        boolean show = count > 1;
        circleIndicator.setVisibility(show && bannerStyle == CIRCLE_INDICATOR ? VISIBLE : GONE);
        numIndicator.setVisibility(show && bannerStyle == NUM_INDICATOR ? VISIBLE : GONE);
        // Dots are built only for the circle style, so for other styles selectIndicator finds no
        // children; each dot gets its drawable there.
        if (bannerStyle == CIRCLE_INDICATOR) {
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                circleIndicator.addView(dot, params);
            }
        }
        int horizontal;
        if (indicatorGravity == LEFT) {
            horizontal = Gravity.LEFT;
        } else if (indicatorGravity == RIGHT) {
            horizontal = Gravity.RIGHT;
        } else {
            horizontal = Gravity.CENTER_HORIZONTAL;
        }
        for (View indicator : new View[]{circleIndicator, numIndicator}) {
            // The cast holds because both views were added with this FrameLayout's LayoutParams in
            // the constructor.
            LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
            lp.gravity = Gravity.BOTTOM | horizontal;
            // For example, at density 2 the indicator sits 16 px above the bottom and 20 px from
            // the side.
            lp.setMargins(dp(10), 0, dp(10), dp(8));
            indicator.setLayoutParams(lp);
        }
        selectIndicator(viewPager.getCurrentItem());
    }

    private void selectIndicator(int position) {
        int count = pages.size();
        // For example, position 1 of 5 pages shows "2/5"; the text is set even while the number
        // view is hidden.
        numIndicator.setText(count == 0 ? "" : (position + 1) + "/" + count);
        for (int i = 0; i < circleIndicator.getChildCount(); i++) {
            // A new oval drawable is made for each dot on every call: white for the selected
            // index, the other colour for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80ffffff);
            circleIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives (int) (4.5 + 0.5) = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One page per image view built by start().
     */
    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view objects come back every time a page is shown again, so one still
            // attached elsewhere is detached first, because adding a view that already has a
            // parent throws.
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view from the pager; pages keeps it for the next instantiateItem.
            container.removeView((View) object);
        }
    }
}
