package com.daldalor.api.stick;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Base of a page under a sticky header whose content scrolls in a ScrollView. Subclasses inflate
 * the ScrollView in createView and fill it in bindData, which runs once the view is created.
 */
public abstract class StickHeaderScrollViewFragment extends Fragment {

    private ScrollView scrollView;

    /**
     * Creates the page's ScrollView.
     */
    public abstract ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Fills the views of the ScrollView; getScrollView is set when this runs.
     */
    public abstract void bindData();

    /**
     * The page shows no title of its own, so the title is not kept.
     */
    public void setTitle(String title) {
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = createView(inflater, container, savedInstanceState);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }
}
