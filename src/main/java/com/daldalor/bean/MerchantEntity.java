/*
 * Holds a market's areas, each with a name, a more flag and a list of StoresBean. Besides the data
 * that comes with each store, a StoresBean carries groupName, haveMore and last, which are filled
 * on the client side to mark a store's place within its area. All fields stay null, 0 or false
 * until their setters are called.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A market's areas with their stores.
 */
public class MerchantEntity {
    /**
     * The list is null until setMarketAreas is called, and the getter returns it without copying.
     */
    private List<AreaBean> marketAreas;

    public List<AreaBean> getMarketAreas() {
        return marketAreas;
    }

    public void setMarketAreas(List<AreaBean> marketAreas) {
        this.marketAreas = marketAreas;
    }

    public static class AreaBean {
        private String name;
        /**
         * more is stored apart from the stores list; nothing here derives it from the list size.
         */
        private boolean more;
        private List<StoresBean> stores;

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

        public List<StoresBean> getStores() {
            return stores;
        }

        public void setStores(List<StoresBean> stores) {
            this.stores = stores;
        }

        public static class StoresBean {
            private String id;
            /**
             * areaId sits on each store, while AreaBean itself has no id field, so areaId is the
             * only id of the area in this class.
             */
            private String areaId;
            private String name;
            private String stall;
            private String headerImage;
            /**
             * goodCommentsRate, onShelvesProductCount and orderCount are strings, so they need
             * parsing before sorting or arithmetic.
             */
            private String goodCommentsRate;
            private String onShelvesProductCount;
            private String orderCount;
            /** 1 recently visited, 2 followed. */
            private int recType;
            /** The area name, on the first store of an area (client side). */
            private String groupName;
            /** The area has more stores (client side). */
            private boolean haveMore;
            /** The last store of an area (client side). */
            private boolean last;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAreaId() {
                return areaId;
            }

            public void setAreaId(String areaId) {
                this.areaId = areaId;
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

            public String getOrderCount() {
                return orderCount;
            }

            public void setOrderCount(String orderCount) {
                this.orderCount = orderCount;
            }

            /**
             * recType is an int, so a store with no value reads 0, which is neither 1 nor 2.
             */
            public int getRecType() {
                return recType;
            }

            public void setRecType(int recType) {
                this.recType = recType;
            }

            /**
             * groupName stays null until it is set, so readers must allow for null on every store
             * where it was not filled.
             */
            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public boolean isHaveMore() {
                return haveMore;
            }

            /**
             * haveMore and last are primitive booleans, false until set; the class does not keep
             * them in line with AreaBean.more or with the list order.
             */
            public void setHaveMore(boolean haveMore) {
                this.haveMore = haveMore;
            }

            public boolean isLast() {
                return last;
            }

            public void setLast(boolean last) {
                this.last = last;
            }
        }
    }
}
