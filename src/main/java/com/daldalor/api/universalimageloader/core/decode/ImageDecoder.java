package com.daldalor.api.universalimageloader.core.decode;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * 图片解析接口，用于根据指定的解析参数加载解析指定图片
 */
public interface ImageDecoder {
	
	/**
	 * 根据指定的解析参数加载解析指定图片，返回Bitmap对象
	 * 
	 * @throws IOException
	 */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
	
}
