package com.daldalor.bean;

/**
 * A sort or filter entry: type 1 sort, 2 stock, 3 tag.
 */
public class ProductCondition {
    private String code;
    private String name;
    /** Sort entries are built without a type (ProductConditionAdapter.getSortCondition), so 1 is the default. */
    private int type = 1;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
