package com.daldalor.views.tag;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tags of a TagFlowLayout. The adapter keeps the list it was given, so the caller can
 * change that list in place and call notifyDataChanged. The positions set with setSelectedList
 * are the ones checked each time the layout rebuilds its tags.
 */
public abstract class TagAdapter<T> {

    private List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;
    private final HashSet<Integer> mCheckedPosList = new HashSet<Integer>();

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * Checks exactly these positions and rebuilds the tags; positions outside the list (such as
     * -1) check nothing.
     */
    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<Integer>();
        if (poses != null) {
            for (int pos : poses) {
                set.add(pos);
            }
        }
        setSelectedList(set);
    }

    /**
     * The set is copied; null clears the selection.
     */
    public void setSelectedList(Set<Integer> set) {
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        notifyDataChanged();
    }

    HashSet<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    /**
     * Makes the layout rebuild every tag from the current list.
     */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Creates the view of one tag. Inflate it with parent as root and attachToRoot false, so its
     * layout params (width, margins) are kept.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
