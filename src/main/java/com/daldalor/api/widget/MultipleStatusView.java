/*
 * Status views are built lazily on their first show and added as children. onViewAdded tells them
 * apart from content by reference, so each must be assigned to its field before addView. show()
 * records the status, sets every content view visible or gone, and makes only the matching status
 * view visible. Children added later take the visibility of the current status.
 */
package com.daldalor.api.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldalor.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps content views (its children from the layout) and switches between four states: the
 * content, a loading spinner, an empty view (a hint and a "go shopping" button with id
 * tv_home_often_go) and an error view that calls the retry listener when tapped. The status
 * views are built in code.
 */
public class MultipleStatusView extends FrameLayout {

    private static final int STATUS_CONTENT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_EMPTY = 2;
    private static final int STATUS_ERROR = 3;

    /**
     * The children taken as content, in the order added; children from the layout arrive here
     * during inflation.
     */
    private final List<View> contentViews = new ArrayList<>();
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private TextView tvHint;
    /**
     * Kept so that a hint set before the empty view exists is used when buildEmptyView creates it.
     */
    private String hint = "暂无数据";
    /**
     * Starts as content, so views from the layout stay visible until a show method runs.
     */
    private int viewStatus = STATUS_CONTENT;
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child that is not one of the status views counts as content.
        if (child != mLoadingView && child != mEmptyView && child != mErrorView) {
            contentViews.add(child);
            // Applies the current status; for example, a child added while loading starts as GONE.
            child.setVisibility(viewStatus == STATUS_CONTENT ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // For a status view this is a no-op, since it was never in the list.
        contentViews.remove(child);
    }

    /**
     * Text of the empty view.
     */
    public void setHint(String hint) {
        this.hint = hint;
        // Until the empty view is built, tvHint is null and only the field changes.
        if (tvHint != null) {
            tvHint.setText(hint);
        }
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    /**
     * Builds and adds the empty view, hidden, on the first call, so a caller can reach its button
     * by id before showEmpty.
     */
    public View getmEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = buildEmptyView();
            // mEmptyView is assigned before addView, so onViewAdded does not count it as content.
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mEmptyView.setVisibility(View.GONE);
        }
        return mEmptyView;
    }

    public void showContent() {
        show(STATUS_CONTENT, null);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            FrameLayout layout = new FrameLayout(getContext());
            ProgressBar progressBar = new ProgressBar(getContext());
            layout.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Clickable, so the full-size overlay takes taps itself instead of passing them to
            // views behind it.
            layout.setClickable(true);
            mLoadingView = layout;
            // mLoadingView is set on the line above for the same reason as the empty view:
            // onViewAdded must see it as a status view.
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(STATUS_LOADING, mLoadingView);
    }

    public void showEmpty() {
        show(STATUS_EMPTY, getmEmptyView());
    }

    public void showError() {
        if (mErrorView == null) {
            TextView tvError = new TextView(getContext());
            tvError.setText("加载失败，点击重试");
            tvError.setTextColor(0xFF959595);
            tvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvError.setGravity(Gravity.CENTER);
            tvError.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the error view was built
                    // still applies.
                    if (onRetryClickListener != null) {
                        onRetryClickListener.onClick(v);
                    }
                }
            });
            mErrorView = tvError;
            // mErrorView is assigned first, so it is not counted as content.
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(STATUS_ERROR, mErrorView);
    }

    private void show(int status, View statusView) {
        viewStatus = status;
        // Content views are visible only for STATUS_CONTENT, where statusView is null and every
        // status view is therefore hidden.
        for (View view : contentViews) {
            view.setVisibility(status == STATUS_CONTENT ? View.VISIBLE : View.GONE);
        }
        setStatusVisible(mLoadingView, statusView);
        setStatusVisible(mEmptyView, statusView);
        setStatusVisible(mErrorView, statusView);
    }

    /**
     * Status views not yet built are null and are skipped.
     */
    private static void setStatusVisible(View view, View shown) {
        if (view != null) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    private View buildEmptyView() {
        // Sizes below are dp times density, truncated; for example, 15dp at density 2.5 gives
        // 37px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Clickable like the loading view, so taps on blank space stay in this view.
        layout.setClickable(true);

        tvHint = new TextView(getContext());
        tvHint.setText(hint);
        tvHint.setTextColor(0xFF959595);
        tvHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvHint.setGravity(Gravity.CENTER);
        layout.addView(tvHint, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView tvGo = new TextView(getContext());
        tvGo.setId(R.id.tv_home_often_go);
        tvGo.setText("去逛逛");
        tvGo.setTextColor(0xFF3EB049);
        tvGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvGo.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        // The border is one dp wide, truncated; for example, density 2.75 gives 2px.
        border.setStroke((int) density, 0xFF3EB049);
        border.setCornerRadius(15 * density);
        tvGo.setBackground(border);
        int padH = (int) (20 * density);
        int padV = (int) (6 * density);
        tvGo.setPadding(padH, padV, padH, padV);
        LinearLayout.LayoutParams goLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        goLp.topMargin = (int) (15 * density);
        layout.addView(tvGo, goLp);
        return layout;
    }
}
