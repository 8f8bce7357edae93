package com.daldalor.bean;

import java.util.List;

/**
 * A goods category: a store's top category (children, select, cart count) or a market's category
 * tree (categories, categoryNames).
 */
public class Category {
    private String id;
    private String name;
    private List<ProductCategory> children;
    private List<ProductCategory> categories;
    private List<ProductCategoryNames> categoryNames;
    /** Cart count of the goods under it (client side). */
    private double count;
    private boolean select;
    /** The selected child (client side). */
    private int childPosition;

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

    public List<ProductCategory> getChildren() {
        return children;
    }

    public void setChildren(List<ProductCategory> children) {
        this.children = children;
    }

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ProductCategory> categories) {
        this.categories = categories;
    }

    public List<ProductCategoryNames> getCategoryNames() {
        return categoryNames;
    }

    public void setCategoryNames(List<ProductCategoryNames> categoryNames) {
        this.categoryNames = categoryNames;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    /**
     * The children as the category list adapter reads them; the same list as getChildren().
     */
    public List<ProductCategory> getItem() {
        return children;
    }

    /**
     * Marks the child at childPosition as selected and clears the others.
     */
    public void updateChildSelectItem() {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            ProductCategory child = children.get(i);
            if (child != null) {
                child.setSelect(i == childPosition);
            }
        }
    }
}
