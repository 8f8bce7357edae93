package com.daldalor.api.widget.lines;

/**
 * One part of a DonutChart: its share as text (ratio), its colour and the sweep in degrees that
 * the caller works out from the shares.
 */
public class Donut {
    private String ratio;
    private int color;
    private float degree;

    /**
     * The chart draws no names, so the name is not kept.
     */
    public void setName(String name) {
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    /**
     * The ratio as a number; missing or unreadable text counts as 0.
     */
    public float getRatioFloat() {
        if (ratio == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(ratio.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }
}
