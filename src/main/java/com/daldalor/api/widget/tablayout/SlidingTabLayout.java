package com.daldalor.api.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;

/**
 * A horizontally scrolling strip of title tabs with an underline under the selected one. Bound to
 * a ViewPager (setViewPager) it follows the pager and a tap turns the pager; with titles only
 * (setTitles) it just keeps the selection. Taps are reported to the OnTabSelectListener.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int TEXT_SELECT_COLOR = 0xFF3EB049;
    private static final int TEXT_UNSELECT_COLOR = 0xFF434343;

    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private String[] titles = new String[0];
    private int currentTab;
    /**
     * Page and offset of the pager while it scrolls, for the underline.
     */
    private int scrollPosition;
    private float scrollOffset;
    private boolean scrollPending;
    private OnTabSelectListener onTabSelectListener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(TEXT_SELECT_COLOR);
    }

    /**
     * Binds the strip to a pager, one tab per title, and selects the pager's current page.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = vp;
        if (vp != null) {
            vp.removeOnPageChangeListener(this);
            vp.addOnPageChangeListener(this);
            currentTab = vp.getCurrentItem();
            scrollPosition = currentTab;
            scrollOffset = 0;
        }
        buildTabs(titles);
    }

    /**
     * Shows these titles without a pager. The selection is kept when it still exists.
     */
    public void setTitles(String[] titles) {
        buildTabs(titles);
    }

    private void buildTabs(String[] newTitles) {
        titles = newTitles == null ? new String[0] : newTitles;
        tabsContainer.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (currentTab >= titles.length) {
            currentTab = 0;
        }
        scrollPosition = currentTab;
        scrollOffset = 0;
        updateTabSelection();
    }

    private void onTabClick(int position) {
        if (position != currentTab) {
            setCurrentTab(position);
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelect(position);
            }
        } else if (onTabSelectListener != null) {
            onTabSelectListener.onTabReselect(position);
        }
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
        invalidate();
    }

    /**
     * Selects a tab without calling the listener; with a pager, the pager turns to that page.
     */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= titles.length) {
            return;
        }
        this.currentTab = currentTab;
        scrollPosition = currentTab;
        scrollOffset = 0;
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection();
        scrollToCurrentTab();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return titles.length;
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    /**
     * Scrolls so that the current tab sits in the middle of the strip, or later once laid out.
     */
    private void scrollToCurrentTab() {
        if (currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (getWidth() == 0 || tab.getWidth() == 0) {
            scrollPending = true;
            return;
        }
        scrollPending = false;
        int x = tabsContainer.getLeft() + tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(0, x), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollToCurrentTab();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= titles.length) {
            return;
        }
        currentTab = position;
        updateTabSelection();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0 || scrollPosition >= count) {
            return;
        }
        // The canvas is already in scrolled content coordinates here.
        float[] from = indicatorBounds((TextView) tabsContainer.getChildAt(scrollPosition));
        float left = from[0];
        float right = from[1];
        if (scrollOffset > 0 && scrollPosition + 1 < count) {
            float[] to = indicatorBounds((TextView) tabsContainer.getChildAt(scrollPosition + 1));
            left += (to[0] - left) * scrollOffset;
            right += (to[1] - right) * scrollOffset;
        }
        int height = getHeight();
        canvas.drawRect(left, height - dp(2), right, height, indicatorPaint);
    }

    private float[] indicatorBounds(TextView tab) {
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        float center = tabsContainer.getLeft() + tab.getLeft() + tab.getWidth() / 2f;
        return new float[]{center - textWidth / 2f, center + textWidth / 2f};
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
