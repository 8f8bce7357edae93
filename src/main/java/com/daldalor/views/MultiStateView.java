package com.daldalor.views;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页面状态控制器：在内容、错误、空和加载中四个视图之间切换。
 * The content view is the first child added that is not one of the state views (from the layout or
 * addView); the other three are set with setViewForState. Only the view of the current state is
 * shown; a state without a view shows nothing over the hidden content. Children added later
 * (for example the image that flies to the cart) are left alone.
 */
public class MultiStateView extends FrameLayout {

    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private LayoutInflater mInflater;
    private View mContentView;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private OnClickListener onErrorClickListener;
    private OnClickListener onEmptyClickListener;
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mInflater = LayoutInflater.from(getContext());
    }

    /**
     * Shows the view of the given state and hides the others. The same state again does nothing.
     */
    public void setViewState(int state) {
        if (state != mViewState) {
            mViewState = state;
            setView();
        }
    }

    /**
     * Returns the view set for the state, or null when there is none.
     */
    @Nullable
    public View getView(int state) {
        switch (state) {
            case VIEW_STATE_LOADING:
                return mLoadingView;
            case VIEW_STATE_CONTENT:
                return mContentView;
            case VIEW_STATE_EMPTY:
                return mEmptyView;
            case VIEW_STATE_ERROR:
                return mErrorView;
            default:
                return null;
        }
    }

    /**
     * The empty view, or null before setViewForState(..., VIEW_STATE_EMPTY).
     */
    @Nullable
    public View getmEmptyView() {
        return mEmptyView;
    }

    /**
     * Inflates the layout into this view and uses it for the state.
     */
    public void setViewForState(@LayoutRes int layoutRes, int state) {
        View view = mInflater.inflate(layoutRes, this, false);
        setViewForState(view, state);
    }

    /**
     * Puts the view in place of the one the state had. A view for VIEW_STATE_CONTENT replaces the
     * content view.
     */
    public void setViewForState(View view, int state) {
        View old = getView(state);
        if (old != null && old != view) {
            super.removeView(old);
        }
        switch (state) {
            case VIEW_STATE_LOADING:
                mLoadingView = view;
                break;
            case VIEW_STATE_EMPTY:
                mEmptyView = view;
                if (onEmptyClickListener != null) {
                    view.setOnClickListener(onEmptyClickListener);
                }
                break;
            case VIEW_STATE_ERROR:
                mErrorView = view;
                if (onErrorClickListener != null) {
                    view.setOnClickListener(onErrorClickListener);
                }
                break;
            case VIEW_STATE_CONTENT:
                mContentView = view;
                break;
            default:
                return;
        }
        if (view.getParent() == null) {
            addView(view);
        }
        setView();
    }

    /**
     * A tap on the error view calls the listener, also for an error view set later.
     */
    public void setOnErrorClickListener(OnClickListener listener) {
        this.onErrorClickListener = listener;
        if (mErrorView != null) {
            mErrorView.setOnClickListener(listener);
        }
    }

    /**
     * A tap on the empty view calls the listener, also for an empty view set later.
     */
    public void setOnEmptyClickListener(OnClickListener listener) {
        this.onEmptyClickListener = listener;
        if (mEmptyView != null) {
            mEmptyView.setOnClickListener(listener);
        }
    }

    private boolean isStateView(View view) {
        return view == mLoadingView || view == mErrorView || view == mEmptyView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mContentView == null && !isStateView(child)) {
            mContentView = child;
        }
        super.addView(child, index, params);
        // A state view added while another state is shown must stay hidden.
        if (child == mContentView || isStateView(child)) {
            child.setVisibility(isCurrent(child) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void removeView(View view) {
        forget(view);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        forget(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void removeAllViews() {
        mContentView = null;
        mLoadingView = null;
        mErrorView = null;
        mEmptyView = null;
        super.removeAllViews();
    }

    private void forget(View view) {
        if (view == null) {
            return;
        }
        if (view == mContentView) {
            mContentView = null;
        } else if (view == mLoadingView) {
            mLoadingView = null;
        } else if (view == mErrorView) {
            mErrorView = null;
        } else if (view == mEmptyView) {
            mEmptyView = null;
        }
    }

    private boolean isCurrent(View child) {
        return child != null && child == getView(mViewState);
    }

    private void setView() {
        View[] views = {mContentView, mLoadingView, mErrorView, mEmptyView};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(isCurrent(view) ? View.VISIBLE : View.GONE);
            }
        }
    }
}
