package com.daldalor.api.universalimageloader.core.assist;

/**
 * 描述ImageView加载图片时的Bitmap缩放类型
 */
public enum ImageScaleType {
	/** 不缩放*/
	NONE,
	
	/** 和{@link #NONE}一样, 不会做缩放. 但是如果图片大小超过了OpenGL ES的最大纹理大小，会将图片的尺寸调整为最大纹理大小 */
	NONE_SAFE,
	
	/**
	 * 当{@link #NONE}或{@link #NONE_SAFE}时，如果图片大小超过了OpenGL ES 的最大纹理大小，减少一半加载，目的是为了减少内存用量
	 */
	IN_SAMPLE_POWER_OF_2,
	
	/** 通过用户自定义的 等比例的图片压缩来加载 */
	IN_SAMPLE_INT,
	
	/** 使用特定尺寸的缩放加载，会忽略到imageview的实际大小 */
	EXACTLY,
	
	/** 使用特定尺寸的拉伸加载，会拉伸图片到Imageview的实际大小，不会保留纵横比 */
	EXACTLY_STRETCHED
}
