/*
 * A generic page wrapper: the items of type T come in content or, for some answers, in response,
 * and number, size, totalElements and last describe the page. The extras ads, tags, markList and
 * serviceStoreId are typed independently of T and stay unset on answers that do not carry them. A
 * caller must know which of content and response a given answer fills.
 */
package com.daldalor.bean;

import java.util.List;

/**
 * A page of a list answer (content, number, size, totalElements, last) and the extras some lists
 * carry.
 */
public class ContentEntity<T> {
    private List<T> content;
    private int number;
    private int size;
    /**
     * A long, so totals past int range fit, while number and size are int.
     */
    private long totalElements;
    private boolean last;
    /** The items of an answer that carries them under "response". */
    private List<T> response;
    private List<Ad> ads;
    private List<HomeCommTag> tags;
    private List<OfferMarkBean> markList;
    /**
     * An int, unlike the string ids elsewhere in these beans; it stays 0 when never set.
     */
    private int serviceStoreId;

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public boolean getLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<T> getResponse() {
        return response;
    }

    public void setResponse(List<T> response) {
        this.response = response;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public List<HomeCommTag> getTags() {
        return tags;
    }

    public void setTags(List<HomeCommTag> tags) {
        this.tags = tags;
    }

    public List<OfferMarkBean> getMarkList() {
        return markList;
    }

    public void setMarkList(List<OfferMarkBean> markList) {
        this.markList = markList;
    }

    public int getServiceStoreId() {
        return serviceStoreId;
    }

    public void setServiceStoreId(int serviceStoreId) {
        this.serviceStoreId = serviceStoreId;
    }
}
