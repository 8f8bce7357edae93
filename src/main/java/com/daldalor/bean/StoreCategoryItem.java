package com.daldalor.bean;

/**
 * A store's goods category as DeliveryStoreDetail lists it; a Category.
 */
public class StoreCategoryItem extends Category {
}
