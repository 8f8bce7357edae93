/*
 * Holds a market's home data in three lists: topCategories with their children, stores of
 * StoresBeanX, and marketAreas that each carry their own StoresBean list. The two store types are
 * separate nested classes with different fields, so a store from one list can't be put in the
 * other. Each getter returns the stored list itself, and every field stays null or default until
 * its setter is called.
 */
package com.daldalor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A market's home: its top categories, delivery centres and areas with their stores.
 */
public class MarketBean {
    /**
     * The list is null, not empty, until setTopCategories is called, so callers must check it
     * before looping.
     */
    private List<TopCateGory> topCategories;
    /**
     * stores holds StoresBeanX entries, separate from the StoresBean lists inside each area. The
     * two collections are not linked, and nothing here stops the same store id from appearing in
     * both.
     */
    private List<StoresBeanX> stores;
    private List<MarketAreasBean> marketAreas;

    public List<TopCateGory> getTopCategories() {
        return topCategories;
    }

    public void setTopCategories(List<TopCateGory> topCategories) {
        this.topCategories = topCategories;
    }

    public List<StoresBeanX> getStores() {
        return stores;
    }

    public void setStores(List<StoresBeanX> stores) {
        this.stores = stores;
    }

    public List<MarketAreasBean> getMarketAreas() {
        return marketAreas;
    }

    public void setMarketAreas(List<MarketAreasBean> marketAreas) {
        this.marketAreas = marketAreas;
    }

    /**
     * TopCateGory's children list is typed as ArrayList, so setChildren needs an ArrayList, while
     * the outer lists accept any List.
     */
    public static class TopCateGory {
        /**
         * TopCateGory has only id, name and children; the icon on its children is the only picture
         * field in the category tree.
         */
        private String id;
        private String name;
        private ArrayList<ChildrenBean> children;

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

        public ArrayList<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(ArrayList<ChildrenBean> children) {
            this.children = children;
        }

        /**
         * ChildrenBean keeps its own id and a separate categoryId; nothing here ties categoryId to
         * the parent TopCateGory's id.
         */
        public static class ChildrenBean {
            private String id;
            private String categoryId;
            private String name;
            private String icon;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(String categoryId) {
                this.categoryId = categoryId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }

    /**
     * A delivery centre of the market.
     */
    public static class StoresBeanX {
        private String id;
        private String name;
        private String logoUrl;
        private String phone;
        /**
         * businessTime is free text; nothing here parses it.
         */
        private String businessTime;
        /**
         * goodCommentsRate and onShelvesProductCount are strings, so they must be parsed before
         * any comparison or arithmetic.
         */
        private String goodCommentsRate;
        private String onShelvesProductCount;
        /** "1" can be bound, "3" bound. */
        private String bindingStatus;
        /** Shows the "more" entry (client side). */
        private boolean moreFlag;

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

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        /**
         * phone is kept exactly as given; nothing here formats or checks it.
         */
        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBusinessTime() {
            return businessTime;
        }

        public void setBusinessTime(String businessTime) {
            this.businessTime = businessTime;
        }

        public String getGoodCommentsRate() {
            return goodCommentsRate;
        }

        public void setGoodCommentsRate(String goodCommentsRate) {
            this.goodCommentsRate = goodCommentsRate;
        }

        public String getOnShelvesProductCount() {
            return onShelvesProductCount;
        }

        public void setOnShelvesProductCount(String onShelvesProductCount) {
            this.onShelvesProductCount = onShelvesProductCount;
        }

        /**
         * bindingStatus is a String, so a check for "1" or "3" must use equals, not ==.
         */
        public String getBindingStatus() {
            return bindingStatus;
        }

        public void setBindingStatus(String bindingStatus) {
            this.bindingStatus = bindingStatus;
        }

        /**
         * moreFlag is a primitive boolean, so it is false unless setMoreFlag(true) is called.
         */
        public boolean isMoreFlag() {
            return moreFlag;
        }

        public void setMoreFlag(boolean moreFlag) {
            this.moreFlag = moreFlag;
        }
    }

    /**
     * An area of the market with its first stores.
     */
    public static class MarketAreasBean {
        /**
         * MarketAreasBean keeps marketId beside its own id; nothing here checks that marketId
         * matches the market the list came from.
         */
        private String id;
        private String marketId;
        private String name;
        /**
         * more is stored as given and is independent of the size of stores; nothing here sets it
         * from the list.
         */
        private boolean more;
        private List<StoresBean> stores;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMarketId() {
            return marketId;
        }

        public void setMarketId(String marketId) {
            this.marketId = marketId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isMore() {
            return more;
        }

        public void setMore(boolean more) {
            this.more = more;
        }

        /**
         * getStores returns the stored list itself, so a caller that trims or reorders it changes
         * this area's data.
         */
        public List<StoresBean> getStores() {
            return stores;
        }

        public void setStores(List<StoresBean> stores) {
            this.stores = stores;
        }

        /**
         * StoresBean uses Integer for isAcceptOrders and recType, so both are null when unset.
         * Reading either into an int then throws NullPointerException.
         */
        public static class StoresBean {
            private String id;
            private String name;
            private String stall;
            private String headerImage;
            private String managerPhone;
            /**
             * onShelvesProductCount is text here, as in StoresBeanX, so it needs parsing before
             * use as a number.
             */
            private String onShelvesProductCount;
            /** 1 takes orders. */
            private Integer isAcceptOrders;
            /** 1 recently visited, 2 followed. */
            private Integer recType;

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

            public String getStall() {
                return stall;
            }

            public void setStall(String stall) {
                this.stall = stall;
            }

            public String getHeaderImage() {
                return headerImage;
            }

            public void setHeaderImage(String headerImage) {
                this.headerImage = headerImage;
            }

            public String getManagerPhone() {
                return managerPhone;
            }

            public void setManagerPhone(String managerPhone) {
                this.managerPhone = managerPhone;
            }

            public String getOnShelvesProductCount() {
                return onShelvesProductCount;
            }

            public void setOnShelvesProductCount(String onShelvesProductCount) {
                this.onShelvesProductCount = onShelvesProductCount;
            }

            public Integer getIsAcceptOrders() {
                return isAcceptOrders;
            }

            public void setIsAcceptOrders(Integer isAcceptOrders) {
                this.isAcceptOrders = isAcceptOrders;
            }

            public Integer getRecType() {
                return recType;
            }

            public void setRecType(Integer recType) {
                this.recType = recType;
            }
        }
    }
}
