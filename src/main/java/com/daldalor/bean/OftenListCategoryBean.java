/*
 * Holds the buyer's list of top categories, each a nested TopCategoryBean with a string id and
 * name. The setter stores the list as given and the getter returns that same object, so a caller's
 * later changes to it show up here.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * The top categories of the goods the buyer often buys.
 */
public class OftenListCategoryBean {
    /**
     * Null until setTopCategory is called, so callers must check it before iterating.
     */
    private List<TopCategoryBean> topCategory;

    public List<TopCategoryBean> getTopCategory() {
        return topCategory;
    }

    public void setTopCategory(List<TopCategoryBean> topCategory) {
        this.topCategory = topCategory;
    }

    public static class TopCategoryBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
