/*
 * Pairs a market's id and name with its stores, either as a list or as the single store of one
 * list row. The two fields are set independently, so an object can hold stores, store, both or
 * neither.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A market with its delivery centres; a row of the centre list holds one store.
 */
public class CenterListEntity {
    private String id;
    private String name;
    private List<StoreDetail> stores;
    private StoreDetail store;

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

    public List<StoreDetail> getStores() {
        return stores;
    }

    public void setStores(List<StoreDetail> stores) {
        this.stores = stores;
    }

    public StoreDetail getStore() {
        return store;
    }

    public void setStore(StoreDetail store) {
        this.store = store;
    }
}
