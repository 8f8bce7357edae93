/*
 * Carries period totals in two lists that share one row type, so code reading months or weeks can
 * treat their rows alike. The class does not check which of the two lists is filled, and both may
 * be null until set.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A month (list) or a week (dataList) of the presale book, one row per period.
 */
public class BookDetailMonth {
    private List<ListBean> list;
    private List<ListBean> dataList;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * strDate and queryDate are separate strings, so the date shown and the date value kept with
     * the row can differ. price is a string and needs parsing before any arithmetic.
     */
    public static class ListBean {
        private String strDate;
        private String queryDate;
        private String price;

        public String getStrDate() {
            return strDate;
        }

        public void setStrDate(String strDate) {
            this.strDate = strDate;
        }

        public String getQueryDate() {
            return queryDate;
        }

        public void setQueryDate(String queryDate) {
            this.queryDate = queryDate;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
