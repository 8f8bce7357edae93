/*
 * Bundles the presale book's home data into one bean: the chosen period and its title, three
 * amount strings, and four lists for the period picker, the detail rows, the category shares and
 * the trend points. All amounts are strings except the trend's priceY, which is a double. Nothing
 * here computes or checks sums, so whether the paid and unpaid amounts add up to the total rests
 * with whoever fills the bean. The nested row types are static and share no state with the outer
 * object.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The presale book's home: totals, the trend, category shares and the period rows.
 */
public class BookHome {
    /**
     * The period this data is for; each nested row type also carries its own queryDate, and
     * nothing here ties those to this value.
     */
    private String queryDate;
    private String queryDateTitle;
    /**
     * queryTotleIncome, payedPrice and unPayPrice are three independent strings; no code here
     * derives one from the others or parses them.
     */
    private String queryTotleIncome;
    private String payedPrice;
    private String unPayPrice;
    /**
     * Periods for the picker; since each entry can hold child entries of the same type, this list
     * is the root of a tree.
     */
    private List<QueryDateListBean> queryDateList;
    private List<DetailListBean> detailList;
    private List<TopCategoryListBean> topCategoryList;
    private List<TrendListBean> trendList;

    public String getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public String getQueryDateTitle() {
        return queryDateTitle;
    }

    public void setQueryDateTitle(String queryDateTitle) {
        this.queryDateTitle = queryDateTitle;
    }

    public String getQueryTotleIncome() {
        return queryTotleIncome;
    }

    public void setQueryTotleIncome(String queryTotleIncome) {
        this.queryTotleIncome = queryTotleIncome;
    }

    public String getPayedPrice() {
        return payedPrice;
    }

    public void setPayedPrice(String payedPrice) {
        this.payedPrice = payedPrice;
    }

    public String getUnPayPrice() {
        return unPayPrice;
    }

    public void setUnPayPrice(String unPayPrice) {
        this.unPayPrice = unPayPrice;
    }

    public List<QueryDateListBean> getQueryDateList() {
        return queryDateList;
    }

    public void setQueryDateList(List<QueryDateListBean> queryDateList) {
        this.queryDateList = queryDateList;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DetailListBean> detailList) {
        this.detailList = detailList;
    }

    public List<TopCategoryListBean> getTopCategoryList() {
        return topCategoryList;
    }

    public void setTopCategoryList(List<TopCategoryListBean> topCategoryList) {
        this.topCategoryList = topCategoryList;
    }

    public List<TrendListBean> getTrendList() {
        return trendList;
    }

    public void setTrendList(List<TrendListBean> trendList) {
        this.trendList = trendList;
    }

    /**
     * A detail row: a name, a price string and the queryDate of the period the row belongs to.
     */
    public static class DetailListBean {
        private String name;
        private String price;
        private String queryDate;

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
    }

    /**
     * A period the picker offers; a year holds its months in child.
     */
    public static class QueryDateListBean {
        private String name;
        private String queryDate;
        /**
         * Same type as the parent, so the nesting has no fixed depth; it may be null, so code
         * walking the tree must check before iterating.
         */
        private List<QueryDateListBean> child;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getQueryDate() {
            return queryDate;
        }

        public void setQueryDate(String queryDate) {
            this.queryDate = queryDate;
        }

        public List<QueryDateListBean> getChild() {
            return child;
        }

        public void setChild(List<QueryDateListBean> child) {
            this.child = child;
        }
    }

    /**
     * A category's share of the period; ratio is a string, so a chart must parse it, and
     * categoryIds is one string rather than a list.
     */
    public static class TopCategoryListBean {
        private String categoryName;
        private String categoryIds;
        private String queryDate;
        private String ratio;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryIds() {
            return categoryIds;
        }

        public void setCategoryIds(String categoryIds) {
            this.categoryIds = categoryIds;
        }

        public String getQueryDate() {
            return queryDate;
        }

        public void setQueryDate(String queryDate) {
            this.queryDate = queryDate;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * A point of the trend curve; type "1" actual, "0" forecast.
     */
    public static class TrendListBean {
        private String name;
        /**
         * type is a string, so code telling actual points from forecast ones must compare it with
         * equals against "1" or "0", not with ==.
         */
        private String type;
        private String price;
        /**
         * The only numeric field of the row: price stays a string for display, while priceY is a
         * double that code placing the point on an axis can use without parsing. Nothing keeps the
         * two in step.
         */
        private double priceY;
        private String queryDate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public double getPriceY() {
            return priceY;
        }

        public void setPriceY(double priceY) {
            this.priceY = priceY;
        }

        public String getQueryDate() {
            return queryDate;
        }

        public void setQueryDate(String queryDate) {
            this.queryDate = queryDate;
        }
    }
}
