package com.daldalor.api.widget.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that asks its IXListViewListener for the next page when the user scrolls to its end
 * (or taps the footer). The owner ends each load with stopLoadMore, or with noMore /
 * stopLoadMoreNoMore on the last page (no further loads until resetNoMore), or with nextCategory
 * to offer the next category in the footer instead.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onLoadMore();
    }

    /**
     * The footer; callers hook its next-category tap.
     */
    public LoadMoreListViewFooter mFooterView;

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;
    private int mScrollState = SCROLL_STATE_IDLE;
    private ListAdapter mAdapter;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateHasItems();
        }

        @Override
        public void onInvalidated() {
            updateHasItems();
        }
    };

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mFooterView = new LoadMoreListViewFooter(context);
        mFooterView.setLoadAction(new Runnable() {
            @Override
            public void run() {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        updateHasItems();
    }

    /**
     * Also run when a load starts or ends: callers may add rows without notifying the adapter.
     */
    private void updateHasItems() {
        mFooterView.setHasItems(mAdapter != null && !mAdapter.isEmpty());
    }

    /**
     * Turns loading more on or off; off hides the footer and ends a running load.
     */
    public void setPullLoadEnable(boolean enable) {
        mFooterView.setLoadEnabled(enable);
        if (!enable && mFooterView.getState() == LoadMoreListViewFooter.STATE_LOADING) {
            mFooterView.setState(LoadMoreListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Ends a load; more can be loaded (unless the end was already reached).
     */
    public void stopLoadMore() {
        updateHasItems();
        if (mFooterView.getState() == LoadMoreListViewFooter.STATE_LOADING) {
            mFooterView.setState(LoadMoreListViewFooter.STATE_NORMAL);
        }
    }

    /**
     * The last page is loaded: the footer shows "no more" and no load starts until resetNoMore.
     */
    public void noMore() {
        updateHasItems();
        mFooterView.setState(LoadMoreListViewFooter.STATE_NO_MORE);
    }

    /**
     * Ends a load on the last page; the same as noMore.
     */
    public void stopLoadMoreNoMore() {
        noMore();
    }

    /**
     * Clears "no more" (and "next category") so that paging works again, e.g. after a refresh.
     */
    public void resetNoMore() {
        mFooterView.setState(LoadMoreListViewFooter.STATE_NORMAL);
    }

    /**
     * The footer shows nothing while idle: only while loading, at the end or for the next
     * category.
     */
    public void noView() {
        mFooterView.setIdleHintVisible(false);
    }

    /**
     * The last page of this category is loaded: the footer offers the next category (its tap goes
     * to the footer's OnNextClickListener) and no load starts until resetNoMore.
     */
    public void nextCategory() {
        updateHasItems();
        mFooterView.setState(LoadMoreListViewFooter.STATE_NEXT);
    }

    private void startLoadMore() {
        updateHasItems();
        if (mListViewListener == null || !mFooterView.isLoadEnabled() || !mFooterView.hasItems()
                || mFooterView.getState() != LoadMoreListViewFooter.STATE_NORMAL) {
            return;
        }
        mFooterView.setState(LoadMoreListViewFooter.STATE_LOADING);
        mListViewListener.onLoadMore();
    }

    /**
     * True when the footer (the last position) is on screen.
     */
    private boolean isFooterVisible() {
        int count = getCount();
        return count > 0 && getLastVisiblePosition() >= count - 1;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Also covers a drag on a list too short to scroll.
        if (scrollState != SCROLL_STATE_IDLE && isFooterVisible()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads; a layout pass alone does not.
        if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
