/*
 * Holds a year's months split into two lists of one row type, paid and unpaid. A month sits in
 * whichever list it was set into, and nothing here stops the same month from appearing in both.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The paid and unpaid months of a year.
 */
public class BookPayYear {
    private List<PaidListBean> paidList;
    /**
     * unPayList reuses PaidListBean, so an unpaid row has the same strDate, queryDate and price
     * fields as a paid one.
     */
    private List<PaidListBean> unPayList;

    public List<PaidListBean> getPaidList() {
        return paidList;
    }

    public void setPaidList(List<PaidListBean> paidList) {
        this.paidList = paidList;
    }

    public List<PaidListBean> getUnPayList() {
        return unPayList;
    }

    public void setUnPayList(List<PaidListBean> unPayList) {
        this.unPayList = unPayList;
    }

    /**
     * A month with its amount.
     */
    public static class PaidListBean {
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
