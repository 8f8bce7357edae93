package com.daldalor.api.widget.gradient.inter;

/**
 * Only DESC (0) is checked for; every other value behaves as ASC.
 */
public interface GradientStyle {
	/**
	 * gradient alpha value from 0 to 255 smoothly.
	 */
	int ASC = 1;
	/**
	 * gradient alpha value from 255 to 0 smoothly.
	 */
	int DESC = 0;
}
