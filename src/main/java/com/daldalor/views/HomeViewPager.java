/*
 * Plain holder, not a view, grouping a goods list, a host activity, an item-click listener and a
 * callback that delivers a list of ads.
 */
package com.daldalor.views;

import android.widget.AdapterView;

import com.daldalor.bean.Ad;
import com.daldalor.bean.ListGoods;
import com.daldalor.global.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPager {
    List<ListGoods> list = new ArrayList<>();
    OnAdListener onAdListener;
    BaseActivity baseActivity;
    AdapterView.OnItemClickListener onItemClickListener;

    public void init() {

    }

    public interface OnAdListener {
        void onAd(List<Ad> adBeans);
    }
}
