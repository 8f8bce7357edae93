/*
 * Pairs an id and a display title with a delivery date held as a string, so nothing here parses or
 * checks the date, and unset fields stay null.
 */
package com.daldalor.bean;

/**
 * A delivery date to choose.
 */
public class DeliveryDate {
    private String id;
    private String title;
    private String deliveryDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }
}
