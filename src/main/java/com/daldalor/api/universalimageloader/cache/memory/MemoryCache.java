package com.daldalor.api.universalimageloader.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * 内存缓存接口，主要定义了添加图片对象，获取图片对象以及删除图片对象的功能。
 */
public interface MemoryCache {
	
	/**
	 * 添加图片对象到缓存中
	 */
	boolean put(String key, Bitmap value);
	
	/**
	 * 从缓存中获取指定图片对象
	 */
	Bitmap get(String key);
	
	/**
	 * 从缓存中移除指定图片对象
	 */
	Bitmap remove(String key);
	
	/**
	 * 获取缓存中所有key
	 */
	Collection<String> keys();
	
	/**
	 * 清除缓存
	 */
	void clear();
}
