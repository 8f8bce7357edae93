/*
 * Holds the evaluation counts of a store or goods, with the four counts as strings and the good
 * rate as a boxed Double. Nothing here works out the rate from the counts or checks that the good,
 * middle and bad counts add up to the total, so each value is only what its setter was given.
 */
package com.daldalor.bean;

/**
 * The counts of a store's or goods' evaluations.
 */
public class EvaluateSumEntity {
    private String allCommentsCount;
    private String goodCommentsCount;
    private String middleCommentsCount;
    private String badCommentsCount;
    /**
     * Boxed, so it is null until set, and unboxing it into a double then throws
     * NullPointerException.
     */
    private Double goodCommentsRate;

    public String getAllCommentsCount() {
        return allCommentsCount;
    }

    public void setAllCommentsCount(String allCommentsCount) {
        this.allCommentsCount = allCommentsCount;
    }

    public String getGoodCommentsCount() {
        return goodCommentsCount;
    }

    public void setGoodCommentsCount(String goodCommentsCount) {
        this.goodCommentsCount = goodCommentsCount;
    }

    public String getMiddleCommentsCount() {
        return middleCommentsCount;
    }

    public void setMiddleCommentsCount(String middleCommentsCount) {
        this.middleCommentsCount = middleCommentsCount;
    }

    public String getBadCommentsCount() {
        return badCommentsCount;
    }

    public void setBadCommentsCount(String badCommentsCount) {
        this.badCommentsCount = badCommentsCount;
    }

    public Double getGoodCommentsRate() {
        return goodCommentsRate;
    }

    public void setGoodCommentsRate(Double goodCommentsRate) {
        this.goodCommentsRate = goodCommentsRate;
    }
}
