package multitype.loadmore;

/**
 * The type Load more item.
 */

public class LoadMoreItem {
    /**
     * the LOADING status
     */
    public static int LOADING = 1;
    /**
     * the LOAD_FAIL status
     */
    public static int LOAD_FAIL = 2;
    /**
     * the LOAD_NO_MORE status
     */
    public static int LOAD_NO_MORE = 3;
    /**
     * the LOAD_EMPTY status
     */
    public static int LOAD_EMPTY = 4;
    /**
     * the LOAD_NORMAL status
     */
    public static int LOAD_NORMAL = 0;
    /**
     * the load status
     */
    private int loadStatus = LOAD_NORMAL;


    /**
     * Gets load status.
     *
     * @return the load status
     */
    public int getLoadStatus() {
        // The status constants are non-final static ints. LOAD_NORMAL has its own value, so
        // none of the is* checks is true in the normal state.
        return loadStatus;
    }

    /**
     * Sets load status.
     *
     * @param loadStatus the load status
     */
    public void setLoadStatus(int loadStatus) {
        // Accepts any int. A value outside the constants matches none of the is* checks and
        // changes no footer view.
        this.loadStatus = loadStatus;
    }

    /**
     * Sets status load fail.
     */
    public void setStatusLoadFail() {
        loadStatus = LOAD_FAIL;
    }

    /**
     * Sets status no more.
     */
    public void setStatusNoMore() {
        loadStatus = LOAD_NO_MORE;
    }

    /**
     * Sets status loading.
     */
    public void setStatusLoading() {
        loadStatus = LOADING;
    }

    /**
     * Sets status load empty.
     */
    public void setStatusLoadEmpty() {
        loadStatus = LOAD_EMPTY;
    }

    /**
     * Is loading boolean.
     *
     * @return the boolean
     */
    public boolean isLoading() {
        return loadStatus == LOADING;
    }

    /**
     * Is no more boolean.
     *
     * @return the boolean
     */
    public boolean isNoMore() {
        return loadStatus == LOAD_NO_MORE;
    }

    /**
     * Is fail boolean.
     *
     * @return the boolean
     */
    public boolean isFail() {
        return loadStatus == LOAD_FAIL;
    }

    /**
     * Is empty boolean.
     *
     * @return the boolean
     */
    public boolean isEmpty() {
        return loadStatus == LOAD_EMPTY;
    }

}
