package com.daldalor.bean;

/**
 * Fields are package-private, so code in com.daldalor.bean can set them without going through the
 * setters.
 */
public class OftenTitle {
    boolean hasRedRound;
    boolean hasAsk;

    public boolean isHasRedRound() {
        return hasRedRound;
    }

    public void setHasRedRound(boolean hasRedRound) {
        this.hasRedRound = hasRedRound;
    }

    public boolean isHasAsk() {
        return hasAsk;
    }

    public void setHasAsk(boolean hasAsk) {
        this.hasAsk = hasAsk;
    }

    public double getHaveMore() {
        return haveMore;
    }

    public void setHaveMore(double haveMore) {
        this.haveMore = haveMore;
    }

    /**
     * A double, not a flag; it reads 0 until set.
     */
    double haveMore;

}
