package com.daldalor.bean;

/**
 * A page of goods bought under one category in a period: the same shape as a month's orders
 * (BookPayMonth), so its ListBean and GoodsListBean are those.
 */
public class BookGoodsMonth extends BookPayMonth {
}
