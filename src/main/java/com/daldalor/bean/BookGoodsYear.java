/*
 * Holds a year's rows for one category as plain strings: each row carries a name, a price, a query
 * date and a categoryIds string, with no parsing or checks.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The months of a year for one category.
 */
public class BookGoodsYear {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * categoryIds is one string, not a list, so any split into single ids happens outside this
     * class; price is a string too, so totals over the months need parsing.
     */
    public static class ListBean {
        private String name;
        private String price;
        private String queryDate;
        private String categoryIds;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQueryDate() {
            return queryDate;
        }

        public void setQueryDate(String queryDate) {
            this.queryDate = queryDate;
        }

        public String getCategoryIds() {
            return categoryIds;
        }

        public void setCategoryIds(String categoryIds) {
            this.categoryIds = categoryIds;
        }
    }
}
