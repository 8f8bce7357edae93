package com.daldalor.api.widget.lines;

/**
 * One point of a SegmentLines chart: its value (y), the text under it on the x axis (desc), the
 * text shown at the point (label), whether the line to it is actual or forecast, and whether it is
 * the current point.
 */
public class Unit {
    /**
     * The line to this point is actual data (solid).
     */
    public static final int LINE_ACTUAL = 0;
    /**
     * The line to this point is a forecast (dashed).
     */
    public static final int LINE_FORECAST = 1;
    /**
     * Point type of the current point, which gets a halo and its label.
     */
    public static final int POINT_CURRENT = 2;

    private float value;
    private String desc;
    private String label;
    private int lineType = LINE_ACTUAL;
    private int pointType;

    public Unit(float value, String desc, String label) {
        this.value = value;
        this.desc = desc;
        this.label = label;
    }

    public Unit(float value, String desc, String label, int lineType) {
        this(value, desc, label);
        this.lineType = lineType;
    }

    public float getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public int getLineType() {
        return lineType;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }
}
