/*
 * A PointF that also carries an int type, an int position and an optional string y value, which
 * getExtY returns formatted to two decimals.
 */
package com.daldalor.api.widget.lines;

import android.graphics.Point;
import android.graphics.PointF;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnitPointF extends PointF {

	/**
	 * x轴座标
	 */
	private int position;

	/**
	 * 点的类型
	 */
	private int typePoint;

	/**
	 * y轴座标
	 */
	private String extY;

	public UnitPointF() {
		super();
	}

	public UnitPointF(int typePoint) {
		super();
		this.typePoint = typePoint;
	}

	public UnitPointF(float x, float y, int typePoint) {
		super(x, y);
		this.typePoint = typePoint;
	}

	public UnitPointF(float x, float y, int typePoint, String extY) {
		super(x, y);
		this.typePoint = typePoint;
		this.extY = extY;
	}

	public UnitPointF(float x, float y) {
		super(x, y);
	}

	public UnitPointF(Point p, int typePoint) {
		super(p);
		this.typePoint = typePoint;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getTypePoint() {
		return typePoint;
	}

	public void setTypePoint(int typePoint) {
		this.typePoint = typePoint;
	}

	public String getExtY() {
		if (extY != null) {
			try {
				// Locale.US keeps a dot as the decimal separator; the pattern gives at least one
				// integer digit and exactly two decimals, e.g. "3.456" becomes "3.46".
				DecimalFormat df = new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
				// Overwrites extY with the formatted text; text that Double.parseDouble rejects
				// makes the method return "0.00" and leaves extY unchanged.
				extY = df.format(Double.parseDouble(extY));
			} catch (Exception e) {
				return "0.00";
			}
			return extY;
		}
		return "0.00";
	}

	public void setExtY(String extY) {
		this.extY = extY;
	}
}
