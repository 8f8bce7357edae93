package com.daldalor.api.widget.gradient.utils;

import com.daldalor.api.widget.gradient.inter.GradientStyle;
import com.daldalor.api.widget.gradient.view.GradientActionBar;
import com.daldalor.api.widget.gradient.view.GradientScrollView;

public class GradientUtils {

	private int red=255;
	private int green=255;
	private int blue=255;
	/**
	 * Without setColorMode, the bar uses a white background and the DESC style.
	 */
	private int gradientStyle=GradientStyle.DESC;
	
	/**
	 * change color when the view is gradient. call this before bind.
	 * 
	 * @param gradientStyle GradientStyle.DESC|GradientStyle.ASC
	 * @param red
	 * @param green
	 * @param blue
	 */
	public GradientUtils setColorMode(int gradientStyle,int red,int green,int blue){
		this.gradientStyle=gradientStyle;
		this.red=red;
		this.green=green;
		this.blue=blue;
		return this;
	}
	
	/**
	 * the base for gradient view.
	 * 
	 * @param gradually
	 * @param scroll
	 */
	public void bind(GradientActionBar gradually, GradientScrollView scroll) {
		scroll.bind(gradually);
		// The style must be bound before setGradeColor runs, because setGradeColor reads it to
		// pick the starting alpha.
		gradually.bind(scroll,gradientStyle);
		gradually.setGradeColor(red, green, blue);
	}
}
