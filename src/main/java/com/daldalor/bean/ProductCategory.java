/*
 * Describes one goods category: a string id, name, type and business time, two lists of
 * ProductCategoryNames, a double count and a selection flag. Every accessor stores or returns the
 * field directly, so the lists are shared with the caller rather than copied.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A goods category, second level; type tells a top category from a sub one.
 */
public class ProductCategory {
    private String id;
    private String name;
    private String type;
    private String businessTime;
    /**
     * item and names have the same element type but are separate fields; setting one leaves the
     * other untouched, and each stays null until set.
     */
    private List<ProductCategoryNames> item;
    private List<ProductCategoryNames> names;
    /** Cart count of the goods under it (client side). */
    private double count;
    /**
     * Defaults to false and changes only through setSelect.
     */
    private boolean select;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public List<ProductCategoryNames> getItem() {
        return item;
    }

    public void setItem(List<ProductCategoryNames> item) {
        this.item = item;
    }

    public List<ProductCategoryNames> getNames() {
        return names;
    }

    public void setNames(List<ProductCategoryNames> names) {
        this.names = names;
    }

    public double getCount() {
        return count;
    }

    /**
     * The count is a double, so fractional quantities are kept as given; it starts at 0.
     */
    public void setCount(double count) {
        this.count = count;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
