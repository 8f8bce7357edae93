/*
 * Carries one evaluation as it is shown: who wrote it, when, its text and score, the goods it
 * names and its image links, each stored exactly as given.
 */
package com.daldalor.bean;

/**
 * An evaluation of goods.
 */
public class Evaluate {
    private String nickname;
    private String time;
    private String content;
    /** 1 bad, 2 medium, 3 good. */
    private int score;
    private String productName;
    /**
     * The array is held by reference, so changing its elements through the getter's result also
     * changes this evaluation.
     */
    private String[] attachmentUrls;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScore() {
        return score;
    }

    /**
     * Any int is accepted; an unset score reads 0, which is none of 1, 2 or 3.
     */
    public void setScore(int score) {
        this.score = score;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String[] getAttachmentUrls() {
        return attachmentUrls;
    }

    public void setAttachmentUrls(String[] attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }
}
