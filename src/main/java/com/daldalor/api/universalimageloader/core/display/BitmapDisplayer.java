package com.daldalor.api.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Bitmap显示器接口。
 */
public interface BitmapDisplayer {
	
	/**
	 * 显示Bitmap
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
	
}
