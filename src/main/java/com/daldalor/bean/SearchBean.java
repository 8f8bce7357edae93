/*
 * Holds one search: an int type and the searched text. The no-argument constructor leaves type at
 * 0 and content null, while the two-argument one sets both fields at once.
 */
package com.daldalor.bean;

/**
 * A search kept in the history: type 1 goods, else stores.
 */
public class SearchBean {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SearchBean() {
    }

    public SearchBean(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
