package com.daldalor.views.recyclerview.base;

/**
 * This class provides operations on the required layout and view datas
 */

public interface ItemViewDelegate<T> {

    /**
     * Gets the layout id of the item
     *
     * @return layoutId
     */
    int getItemViewLayoutId();

    /**
     * Whether to respond to this view type
     *
     * @param item View type corresponding data
     * @param position View type of position
     * @return View type id
     */
    boolean isForViewType(T item, int position);

    /**
     * View holder binding data
     *
     * @param holder ViewHolder
     * @param t Bound data
     * @param position Location where the data is bound
     */
    void convert(ViewHolder holder, T t, int position);

}
