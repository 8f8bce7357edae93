package com.daldalor.api.entity;

/**
 * Paging state of a list screen, copied from the last page answer: the page number (0 based),
 * the page size, the total count and whether that page was the last. A new pager starts at page
 * 0 and not last.
 */
public class TagPager {

    private int number;
    private int size;
    private long totalElements;
    private boolean last;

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

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    @Override
    public String toString() {
        return "TagPager{number=" + number + ", size=" + size + ", totalElements=" + totalElements
                + ", last=" + last + '}';
    }
}
