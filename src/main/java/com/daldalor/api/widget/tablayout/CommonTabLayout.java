/*
 * Holds the tabs as two lists kept in step by index: entity i and view i always describe the same
 * tab, and both are rebuilt together by setTabData. Each view is built by createTab, which finds
 * its title, icon and badge by depth-first search. updateTabSelection then styles every tab from
 * currentTab. Taps go through setCurrentTab and only then reach the listener. dispatchDraw draws
 * the underline after the children, and TabView.onLayout places the badges it creates itself. Call
 * setTabItemRes before setTabData, because the layout is only read while tabs are being built.
 */
package com.daldalor.api.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of equally wide tabs, each with a title and an optional pair of icons (TabEntity). A tap
 * selects the tab and reports it to the OnTabSelectListener; each tab can carry an unread badge.
 * Tabs come from the layout given to setTabItemRes (its first ImageView is the icon, its first
 * plain TextView the title, a MsgView in it the badge) or, without one, are built in code. Tabs
 * without icons get an underline under the selected title.
 */
public class CommonTabLayout extends FrameLayout {

    /**
     * These colors apply only to titles whose text color is not a state list; the select color
     * also paints the underline.
     */
    private static final int TEXT_SELECT_COLOR = 0xFF3EB049;
    private static final int TEXT_UNSELECT_COLOR = 0xFF434343;

    /**
     * Each tab is added with width 0 and weight 1, so all tabs share the width equally.
     */
    private final LinearLayout tabsContainer;
    private final List<TabEntity> tabEntities = new ArrayList<>();
    private final List<TabView> tabViews = new ArrayList<>();
    /**
     * When this is 0, tabs are built in code by buildTabContent.
     */
    private int tabItemRes;
    /**
     * This stays 0 while there are no tabs, so it can point past the end; dispatchDraw checks for
     * that.
     */
    private int currentTab;
    private OnTabSelectListener onTabSelectListener;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect tmpRect = new Rect();

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns drawing on for this layout, which draws the underline itself.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(TEXT_SELECT_COLOR);
    }

    /**
     * Layout used for each tab by the next setTabData.
     */
    public void setTabItemRes(int tabItemRes) {
        this.tabItemRes = tabItemRes;
    }

    /**
     * Replaces all tabs. The current tab is kept when it still exists, otherwise it becomes 0.
     */
    public void setTabData(List<? extends TabEntity> entities) {
        // The entities are copied into this layout's own list, so the caller may change its list
        // afterwards. A null list gives zero tabs.
        tabEntities.clear();
        if (entities != null) {
            tabEntities.addAll(entities);
        }
        tabsContainer.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            TabView tabView = createTab(i);
            tabViews.add(tabView);
            tabsContainer.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // For example, if tab 3 was current and the new data has 2 tabs, tab 0 becomes current.
        // With zero tabs it stays 0.
        if (currentTab >= tabEntities.size()) {
            currentTab = 0;
        }
        updateTabSelection();
    }

    private TabView createTab(final int position) {
        TabEntity entity = tabEntities.get(position);
        TabView tabView = new TabView(getContext());
        View content;
        // The layout is inflated against tabView only to get FrameLayout params, then added by
        // hand. If the layout gives no layout_gravity, its root is centered.
        if (tabItemRes != 0) {
            content = LayoutInflater.from(getContext()).inflate(tabItemRes, tabView, false);
            LayoutParams lp = (LayoutParams) content.getLayoutParams();
            if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                lp.gravity = Gravity.CENTER;
            }
            tabView.addView(content, lp);
        } else {
            content = buildTabContent(entity);
            tabView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // The badge is excluded here so that it is not taken as the title.
        tabView.title = findFirst(content, TextView.class, MsgView.class);
        tabView.icon = findFirst(content, ImageView.class, null);
        tabView.msg = findFirst(content, MsgView.class, null);
        // When the layout has no MsgView, one is created and marked ownBadge, so that
        // TabView.onLayout positions it.
        if (tabView.msg == null) {
            // The badge is placed by TabView.onLayout at the top right of the icon or title.
            tabView.msg = new MsgView(getContext());
            tabView.ownBadge = true;
            tabView.addView(tabView.msg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Every badge starts hidden until showMsg is called.
        tabView.msg.setVisibility(View.GONE);
        if (tabView.title != null) {
            tabView.title.setText(entity.getTabTitle());
        }
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab that is already current changes nothing and is reported as a
                // reselect.
                if (currentTab != position) {
                    setCurrentTab(position);
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelect(position);
                    }
                } else if (onTabSelectListener != null) {
                    onTabSelectListener.onTabReselect(position);
                }
            }
        });
        return tabView;
    }

    private View buildTabContent(TabEntity entity) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A tab counts as having icons if either id is nonzero; this picks an 11sp or 14sp title
        // and a 2dp gap. The ImageView is always added; updateTabSelection hides it when the id
        // for that state is 0.
        boolean hasIcon = entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0;
        ImageView icon = new ImageView(getContext());
        int iconSize = dp(24);
        layout.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, hasIcon ? 11 : 14);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (hasIcon) {
            titleLp.topMargin = dp(2);
        }
        layout.addView(title, titleLp);
        return layout;
    }

    /**
     * First view of the type under root (depth first), skipping instances of exclude.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T findFirst(View root, Class<T> type, Class<? extends View> exclude) {
        // The root itself can match, for example when the inflated layout is just a TextView.
        if (type.isInstance(root) && (exclude == null || !exclude.isInstance(root))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type, exclude);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void updateTabSelection() {
        for (int i = 0; i < tabViews.size(); i++) {
            TabView tabView = tabViews.get(i);
            TabEntity entity = tabEntities.get(i);
            boolean selected = i == currentTab;
            tabView.setSelected(selected);
            // A stateful color from an inflated layout is left alone; the setSelected call above
            // drives it instead.
            if (tabView.title != null && !tabView.title.getTextColors().isStateful()) {
                tabView.title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            }
            if (tabView.icon != null) {
                // For example, a tab with only a selected icon shows that icon when selected and
                // hides the view otherwise.
                int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
                if (icon != 0) {
                    tabView.icon.setVisibility(View.VISIBLE);
                    tabView.icon.setImageResource(icon);
                } else {
                    tabView.icon.setVisibility(View.GONE);
                }
            }
        }
        // Redraws the underline under the newly selected title.
        invalidate();
    }

    /**
     * Selects a tab without calling the listener.
     */
    public void setCurrentTab(int currentTab) {
        // Negative indexes are ignored. While there are no tabs any index is kept; setTabData
        // later resets it to 0 if it is out of range.
        if (currentTab < 0 || (currentTab >= tabEntities.size() && !tabEntities.isEmpty())) {
            return;
        }
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public ImageView getIconView(int position) {
        return position >= 0 && position < tabViews.size() ? tabViews.get(position).icon : null;
    }

    /**
     * Shows the badge of a tab with a count (a dot for count <= 0).
     */
    public void showMsg(int position, int num) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        // The badge is always present here, either from the layout or created in createTab.
        UnreadMsgUtils.show(tabViews.get(position).msg, num);
    }

    public void hideMsg(int position) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        tabViews.get(position).msg.setVisibility(View.GONE);
    }

    /**
     * Moves the badge of a tab: leftPadding pixels to the right of the icon's (or title's) right
     * edge, and bottomPadding pixels up.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        TabView tabView = tabViews.get(position);
        tabView.msgLeft = leftPadding;
        tabView.msgBottom = bottomPadding;
        // Badges that came from the layout are shifted by translation from wherever their layout
        // puts them. A badge created here is positioned in onLayout from msgLeft and msgBottom, so
        // a layout pass is requested.
        if (!tabView.ownBadge) {
            tabView.msg.setTranslationX(leftPadding);
            tabView.msg.setTranslationY(-bottomPadding);
        }
        tabView.requestLayout();
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Text-only tabs show the selection as a 2dp line under the selected title.
        if (currentTab >= tabViews.size() || currentTab >= tabEntities.size()) {
            return;
        }
        TabEntity entity = tabEntities.get(currentTab);
        // Tabs with icons show their selection through the icon and color only, so they get no
        // underline.
        if (entity.getTabSelectedIcon() != 0 || entity.getTabUnselectedIcon() != 0) {
            return;
        }
        TabView tabView = tabViews.get(currentTab);
        // Before the first layout the sizes are zero, so nothing is drawn.
        if (tabView.title == null || tabView.getWidth() == 0) {
            return;
        }
        tmpRect.set(0, 0, tabView.title.getWidth(), tabView.title.getHeight());
        // Maps the title's bounds into this layout's coordinates; the line spans the title's width
        // across the bottom 2dp of the strip.
        offsetDescendantRectToMyCoords(tabView.title, tmpRect);
        canvas.drawRect(tmpRect.left, getHeight() - dp(2), tmpRect.right, getHeight(), indicatorPaint);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 24dp at density 1.5 gives 36 + 0.5 = 36.5, which becomes
        // 36.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One tab: its content plus, when the content has no MsgView, a badge laid out at the top
     * right of the icon (or of the title when the icon is hidden).
     */
    private static class TabView extends FrameLayout {
        TextView title;
        ImageView icon;
        MsgView msg;
        boolean ownBadge;
        float msgLeft;
        float msgBottom;
        private final Rect anchorRect = new Rect();

        TabView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Only a badge created here, and only while it is shown, is placed by hand; the rest
            // keep FrameLayout's layout.
            if (!ownBadge || msg == null || msg.getVisibility() == View.GONE) {
                return;
            }
            // The badge follows the icon while the icon is visible and falls back to the title
            // when it is hidden.
            View anchor = icon != null && icon.getVisibility() == View.VISIBLE ? icon : title;
            if (anchor == null) {
                return;
            }
            anchorRect.set(0, 0, anchor.getWidth(), anchor.getHeight());
            offsetDescendantRectToMyCoords(anchor, anchorRect);
            int w = msg.getMeasuredWidth();
            int h = msg.getMeasuredHeight();
            // The badge's left edge sits msgLeft pixels right of the anchor's right edge; the
            // fraction is truncated.
            int x = (int) (anchorRect.right + msgLeft);
            // The badge is centered on the anchor's top edge, raised by msgBottom and clamped to
            // the tab's top. For example, anchor top 10 and badge height 16 give y = 2; with
            // msgBottom 5 the result is -3, which is clamped to 0.
            int y = (int) Math.max(0, anchorRect.top - h / 2f - msgBottom);
            msg.layout(x, y, x + w, y + h);
        }
    }
}
