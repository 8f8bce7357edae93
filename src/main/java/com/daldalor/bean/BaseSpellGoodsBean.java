/*
 * Groups one store's id with a total kept as a String and a list of NewHomeBean.SpellsBean
 * entries. The plain getters and setters store and return the references exactly as given.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * 小店拼团
 */
public class BaseSpellGoodsBean {

    private int storeId;
    /**
     * Kept as text; nothing here parses it or checks it against the size of the list.
     */
    private String spellTotal;
    private List<NewHomeBean.SpellsBean> spellsBeanList;

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getSpellTotal() {
        return spellTotal;
    }

    public void setSpellTotal(String spellTotal) {
        this.spellTotal = spellTotal;
    }

    public List<NewHomeBean.SpellsBean> getSpellsBeanList() {
        return spellsBeanList;
    }

    public void setSpellsBeanList(List<NewHomeBean.SpellsBean> spellsBeanList) {
        this.spellsBeanList = spellsBeanList;
    }
}
