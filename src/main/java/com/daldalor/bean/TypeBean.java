/*
 * Tags an entry with an int type and carries a market area, a store, a boolean kind and a nested
 * list of more TypeBean entries, so entries can form a tree. Nothing here ties the type value to
 * which reference is filled, and unset references stay null.
 */
package com.daldalor.bean;

import java.util.ArrayList;

public class TypeBean {
    int type;
    MarketBean.MarketAreasBean marketAreasBean;
    MarketBean.StoresBeanX storesBeanX;
    boolean beanType;//店铺或个人
    /**
     * Held by reference, not copied, and null until setTopList is called.
     */
    ArrayList<TypeBean> topList;

    public ArrayList<TypeBean> getTopList() {
        return topList;
    }

    public void setTopList(ArrayList<TypeBean> topList) {
        this.topList = topList;
    }

    public MarketBean.StoresBeanX getStoresBeanX() {
        return storesBeanX;
    }

    public void setStoresBeanX(MarketBean.StoresBeanX storesBeanX) {
        this.storesBeanX = storesBeanX;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MarketBean.MarketAreasBean getMarketAreasBean() {
        return marketAreasBean;
    }

    public void setMarketAreasBean(MarketBean.MarketAreasBean marketAreasBean) {
        this.marketAreasBean = marketAreasBean;
    }

    public boolean getBeanType() {
        return beanType;
    }

    public void setBeanType(boolean beanType) {
        this.beanType = beanType;
    }
}
