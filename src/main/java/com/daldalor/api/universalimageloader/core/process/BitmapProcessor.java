package com.daldalor.api.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * 在图片缓存之前对其再进行一次处理
 */
public interface BitmapProcessor {
	
	/**
	 * 处理所给的Bitmap，并返回新的Bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
