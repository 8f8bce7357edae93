/*
 * Collects the option lists that a goods filter offers: categories, markets, delivery modes,
 * payment modes and sale types, each a list of its own bean type. Every list may be null until set
 * and is stored and returned by reference, with no copying or checks.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * What the goods filter offers.
 */
public class FilterCategory {
    private List<ProductCategory> categories;
    private List<Market> markets;
    private List<DeliveryModes> deliveryModes;
    private List<PaymentModes> paymentModes;
    private List<SaleTypes> saleTypes;

    public List<ProductCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ProductCategory> categories) {
        this.categories = categories;
    }

    public List<Market> getMarkets() {
        return markets;
    }

    public void setMarkets(List<Market> markets) {
        this.markets = markets;
    }

    public List<DeliveryModes> getDeliveryModes() {
        return deliveryModes;
    }

    public void setDeliveryModes(List<DeliveryModes> deliveryModes) {
        this.deliveryModes = deliveryModes;
    }

    public List<PaymentModes> getPaymentModes() {
        return paymentModes;
    }

    public void setPaymentModes(List<PaymentModes> paymentModes) {
        this.paymentModes = paymentModes;
    }

    public List<SaleTypes> getSaleTypes() {
        return saleTypes;
    }

    public void setSaleTypes(List<SaleTypes> saleTypes) {
        this.saleTypes = saleTypes;
    }
}
