/*
 * Describes one product category entry, adding its own fields on top of Comm through inheritance.
 * Most fields are typed Object, so whatever value is stored comes back untyped and a reader must
 * test and cast it. The int fields productCategoryId, status and productNameId read 0 until set.
 */
package com.daldalor.bean;

public class ProductCategoryVarieties extends Comm {


    /**
     * category : FRUIT
     * productCategoryId : 1
     * status : 1
     * createdTime : null
     * modifierId : null
     * modifiedTime : null
     * pname : null
     * creatorId : null
     */

    private Object category;
    /**
     * Object-typed, like category, pname and the creator and modifier fields; null is a valid
     * stored value and comes back unchanged.
     */
    private Object modifiedTime;
    private int productCategoryId;
    private Object pname;

    private Object creatorId;
    private Object modifierId;
    private Object createdTime;
    private int status;
    /**
     * Absent from the sample listed above, so a payload like that one leaves it at 0.
     */
    private int productNameId;


    public Object getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Object modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(int productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public Object getPname() {
        return pname;
    }

    public void setPname(Object pname) {
        this.pname = pname;
    }

    public Object getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Object creatorId) {
        this.creatorId = creatorId;
    }

    public Object getModifierId() {
        return modifierId;
    }

    public void setModifierId(Object modifierId) {
        this.modifierId = modifierId;
    }

    public Object getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Object createdTime) {
        this.createdTime = createdTime;
    }

    public Object getCategory() {
        return category;
    }

    public void setCategory(Object category) {
        this.category = category;
    }


    /**
     * Plain int with no range check; any value set is returned as is.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProductNameId() {
        return productNameId;
    }

    public void setProductNameId(int productNameId) {
        this.productNameId = productNameId;
    }
}
