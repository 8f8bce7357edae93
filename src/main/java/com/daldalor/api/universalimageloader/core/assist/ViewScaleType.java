/*
 * Sorts an ImageView's scale type into two cases: the image either fits fully inside the view or
 * is cropped to fill it.
 */
package com.daldalor.api.universalimageloader.core.assist;

import android.widget.ImageView;

/** ImageView的缩放类型 */
public enum ViewScaleType {
	/**
	 * 将图片按等比例缩放到自适应ImageView的宽高，如果图片的宽高小于ImageView的宽高，则不进行缩放
	 */
	FIT_INSIDE,
	
	/**
	 * 将图片的内容完整居中显示，通过按比例扩大或缩小图片的位置，直到图片的宽高等于或大于ImageView的宽高，如果图片的宽高大于ImageView的宽高，则缩小。图片不能被拉伸或挤压。
	 */
	CROP;
	
	/**
	 * 根据ImageView的scaleType获取缩放类型
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// The FIT_* types and CENTER_INSIDE fit inside; CENTER, CENTER_CROP, MATRIX and any other
		// type are treated as cropping.
		switch (imageView.getScaleType()) {
			case FIT_CENTER:
			case FIT_XY:
			case FIT_START:
			case FIT_END:
			case CENTER_INSIDE:
				return FIT_INSIDE;
			case CENTER:
			case CENTER_CROP:
			case MATRIX:
				return CROP;
			default:
				return CROP;
		}
	}
}
