/*
 * Shows one category's monthly orders with the same order rows, goods rows, expand-all and
 * tap-to-detail as BookPayMonthExpandListAdapter, which gets this adapter's list unchanged.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.widget.ExpandableListView;

import com.daldalor.bean.BookGoodsMonth;

import java.util.List;

/**
 * 某分类一个月的订单：组是订单（订单号、下单时间、金额），子项是订单里该分类的商品。Shown as a month's
 * orders are (BookPayMonthExpandListAdapter).
 */
public class BookGoodsMonthExpandListAdapter extends BookPayMonthExpandListAdapter {

    public BookGoodsMonthExpandListAdapter(Context context, ExpandableListView lv, List<BookGoodsMonth.ListBean> groupList) {
        super(context, lv, groupList);
    }
}
