package com.daldalor.api.widget.gradient.inter;

/**
 * @desc 渐变的接口
 */

public interface Gradually {

	/**
	 * view smoothly change when scroll or slide.
	 * @param grade
	 */
	void setGrade(int grade);

	/**
	 * change color if you want.
	 * 
	 * @param red
	 * @param green
	 * @param blue
	 */
	void setGradeColor(int red, int green, int blue);
}
