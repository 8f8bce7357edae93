/*
 * Keeps one load-more footer item at the end of a RecyclerView data list and drives its status.
 * The delegate owns one LoadMoreItem and one LoadMoreViewBinder. Each status setter changes the
 * item and then pushes it to the binder's bound view. attach installs a scroll listener that
 * shares that same item and binder: when a downward scroll reaches the bottom, the listener marks
 * the item loading and calls the subject's onLoadMore, and a click on the fail view does the same.
 * The caller must then report the outcome through a setStatus method, because the listener makes
 * no new request while the item stays loading. Call setLoadMoreViewBinder before attach, since the
 * listener keeps the binder it was given.
 */
package multitype.loadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * The type Load more delegate.
 */

public class LoadMoreDelegate {
    /**
     * the Load more view binder
     */
    LoadMoreViewBinder loadMoreViewBinder = new LoadMoreViewBinder();
    /**
     * the Load more item
     */
    LoadMoreItem loadMoreItem = new LoadMoreItem();

    /**
     * Gets load more view binder.
     *
     * @return the Load more view binder
     */
    public LoadMoreViewBinder getLoadMoreViewBinder() {
        return loadMoreViewBinder;
    }

    /**
     * Sets load more view binder.
     *
     * @param loadMoreViewBinder the Load more view binder
     */
    public void setLoadMoreViewBinder(LoadMoreViewBinder loadMoreViewBinder) {
        this.loadMoreViewBinder = loadMoreViewBinder;
    }

    /**
     * Gets load more item.
     *
     * @return the Load more item
     */
    public LoadMoreItem getLoadMoreItem() {
        return loadMoreItem;
    }

    /**
     * Sets status load fail.
     */
    public void setStatusLoadFail() {
        loadMoreItem.setLoadStatus(LoadMoreItem.LOAD_FAIL);
        // The binder redraws only if it has already bound a holder. Otherwise the new status shows
        // at the next bind.
        loadMoreViewBinder.setStatus(loadMoreItem);
    }

    /**
     * Sets status no more.
     */
    public void setStatusNoMore() {
        loadMoreItem.setLoadStatus(LoadMoreItem.LOAD_NO_MORE);
        loadMoreViewBinder.setStatus(loadMoreItem);
    }

    /**
     * Sets status empty.
     */
    public void setStatusEmpty() {
        loadMoreItem.setLoadStatus(LoadMoreItem.LOAD_EMPTY);
        loadMoreViewBinder.setStatus(loadMoreItem);
    }

    /**
     * Sets status loading.
     */
    public void setStatusLoading() {
        loadMoreItem.setLoadStatus(LoadMoreItem.LOADING);
        loadMoreViewBinder.setStatus(loadMoreItem);
    }

    /**
     * Sets status normal.
     */
    public void setStatusNormal() {
        loadMoreItem.setLoadStatus(LoadMoreItem.LOAD_NORMAL);
        loadMoreViewBinder.setStatus(loadMoreItem);
    }

    /**
     * Is loading boolean.
     *
     * @return the boolean
     */
    public boolean isLoading() {
        return loadMoreItem.getLoadStatus() == LoadMoreItem.LOADING;
    }

    /**
     * Is no more boolean.
     *
     * @return the boolean
     */
    public boolean isNoMore() {
        return loadMoreItem.getLoadStatus() == LoadMoreItem.LOAD_NO_MORE;
    }

    /**
     * Add all item.
     *
     * @param items the items
     */
    public void addAllItem(List<Object> items, List<?> newItems) {
        // On a null list, or on null or empty new items, nothing changes and no footer is added.
        if (items == null) return;
        if (newItems == null) return;
        if (newItems.size() <= 0) return;
        int len = items.size();

        if (len > 0) {
            Object curLastItem = items.get(len - 1);
            // LoadMoreItem does not override equals, so this is an identity check against the
            // delegate's own footer. For example, [a, b, footer] plus [c] inserts at index 2 and
            // gives [a, b, c, footer].
            if (loadMoreItem.equals(curLastItem)) {
                items.addAll(len - 1, newItems);
            } else {
                // The footer is absent or not last. Removing its first occurrence (a no-op if
                // absent) and appending it again keeps exactly one footer at the end.
                items.remove(loadMoreItem);
                items.addAll(newItems);
                items.add(loadMoreItem);
            }

        } else {
            items.addAll(newItems);
            items.add(loadMoreItem);
        }
    }

    /**
     * Makes sure the footer is the last element without adding data, for example so that an empty
     * list can still show the empty or no-more status.
     */
    public void addLoadItemOnly(List<Object> items) {
        if (items == null) return;

        int len = items.size();
        if (len > 0) {
            Object curLastItem = items.get(len - 1);
            if (!loadMoreItem.equals(curLastItem)) {
                items.remove(loadMoreItem);
                items.add(loadMoreItem);
            }
        } else {
            items.add(loadMoreItem);
        }
    }

    /**
     * Add item.
     *
     * @param items the items
     */
    public void addItem(List<Object> items, Object newItem) {
        // Follows the same footer-last rule as addAllItem, but for a single item, and skips a null
        // one.
        if (items == null) return;
        if (newItem == null) return;
        int len = items.size();

        if (len > 0) {
            Object curLastItem = items.get(len - 1);
            if (loadMoreItem.equals(curLastItem)) {
                items.add(len - 1, newItem);
            } else {
                items.remove(loadMoreItem);
                items.add(newItem);
                items.add(loadMoreItem);
            }

        } else {
            items.add(newItem);
            items.add(loadMoreItem);
        }


    }

    public void attach(RecyclerView recyclerView, LoadMoreSubject loadMoreSubject) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The listener holds the item and binder objects as they are at this call, so later
        // replacing the binder does not reach it.
        recyclerView.addOnScrollListener(new EndlessScrollListener(loadMoreSubject, loadMoreItem, loadMoreViewBinder));
    }

    /**
     * canLoad is checked on every scroll event before anything else; onLoadMore should start
     * fetching the next page.
     */
    public interface LoadMoreSubject {
        public void onLoadMore();

        public boolean canLoad();
    }

    private static class EndlessScrollListener extends RecyclerView.OnScrollListener {
        private final LoadMoreSubject loadMoreSubject;

        private EndlessScrollListener(LoadMoreSubject listener, LoadMoreItem loadMoreItem, LoadMoreViewBinder loadMoreViewBinder) {
            this.loadMoreSubject = listener;
            this.loadMoreItem = loadMoreItem;
            this.loadMoreViewBinder = loadMoreViewBinder;
            // Registers the retry handler. The binder forwards clicks on its fail view to it.
            loadMoreViewBinder.setOnFailClick(onFailClick);
        }

        /**
         * Minimum number of items to keep below your current scroll position before loading more.
         */
        private static final int VISIBLE_THRESHOLD = 0;

        LoadMoreItem loadMoreItem;
        LoadMoreViewBinder loadMoreViewBinder;

        View.OnClickListener onFailClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry follows the same steps as a scroll-triggered load: mark loading, redraw,
                // then request.
                loadMoreItem.setStatusLoading();
                loadMoreViewBinder.setStatus(loadMoreItem);
                loadMoreSubject.onLoadMore();
            }
        };

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (!loadMoreSubject.canLoad()) {
                return;
            }

            // Upward scrolls are ignored. dy of zero still passes, so a layout pass that reports
            // no movement can also trigger a load.
            if (dy < 0) {
                return;
            }

            if (loadMoreItem.isLoading()) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            int visibleItemCount = view.getChildCount();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            boolean bottomedOut = isBottomedOut(totalItemCount, visibleItemCount, firstVisibleItemPosition);
            if (bottomedOut) {
                // Only the no-more state stops loading. Fail, empty and normal states all start a
                // new request when the list is scrolled to the bottom again.
                if (!loadMoreItem.isNoMore() && !loadMoreItem.isLoading()) {
                    loadMoreItem.setStatusLoading();
                    loadMoreViewBinder.setStatus(loadMoreItem);
                    loadMoreSubject.onLoadMore();
                }
            }
        }

        private boolean isBottomedOut(int totalItemCount, int visibleItemCount, int firstVisibleItemPosition) {
            // Counts child views, including partly visible ones. With 20 items, 5 children and the
            // first visible at 15, 20 - 5 = 15 <= 15 is true; with the first visible at 14 it is
            // false.
            return totalItemCount - visibleItemCount <= (firstVisibleItemPosition + VISIBLE_THRESHOLD);
        }
    }
}
