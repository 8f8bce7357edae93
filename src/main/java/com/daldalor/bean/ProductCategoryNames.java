/*
 * Extends Comm with the ids of its category and product category, a list of
 * ProductCategoryVarieties, and two row flags. Both flags default to false, so a plain goods row
 * needs neither set. The varieties list is null until setVarieties is called, and the getter
 * returns that same object.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A goods name under a category, with its varieties.
 */
public class ProductCategoryNames extends Comm {
    private String categoryId;
    private String productCategoryId;
    private List<ProductCategoryVarieties> varieties;
    /** A section title row (client side). */
    private boolean title;
    /** A blank filler row (client side). */
    private boolean empty;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public List<ProductCategoryVarieties> getVarieties() {
        return varieties;
    }

    public void setVarieties(List<ProductCategoryVarieties> varieties) {
        this.varieties = varieties;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    /**
     * Reports only the filler flag and never looks at varieties. A row with a null or empty
     * varieties list still returns false unless setEmpty(true) was called.
     */
    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
