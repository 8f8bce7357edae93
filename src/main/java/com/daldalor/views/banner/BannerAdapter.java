package com.daldalor.views.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter of a SliderBanner: each page is one view from getView. getPositionForIndicator maps
 * a (possibly endless) page position to the dot that should light up.
 */
public abstract class BannerAdapter extends PagerAdapter {

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(LayoutInflater.from(container.getContext()), position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after every data change, so a new list never shows stale views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Same as notifyDataSetChanged: the pages are rebuilt from the current data.
     */
    public void notifyDataSetInvalidated() {
        notifyDataSetChanged();
    }

    /**
     * By default each page has its own dot.
     */
    public int getPositionForIndicator(int position) {
        return position;
    }

    public abstract View getView(LayoutInflater layoutInflater, int position);
}
