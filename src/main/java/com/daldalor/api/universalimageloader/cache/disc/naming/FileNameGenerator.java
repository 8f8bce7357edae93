package com.daldalor.api.universalimageloader.cache.disc.naming;

/**
 * 根据图片URL生成文件命名
 */
public interface FileNameGenerator {
	/**
	 * 根据图片imageUri生成用于缓存的文件名
	 */
	String generate(String imageUri);
	
}
