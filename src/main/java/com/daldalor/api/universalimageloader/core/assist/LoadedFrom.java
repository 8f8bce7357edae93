package com.daldalor.api.universalimageloader.core.assist;

/** 图片加载来源 */
public enum LoadedFrom {
	/** 网络  */
	NETWORK,
	
	/** 磁盘缓存 */
	DISC_CACHE,
	
	/** 内存缓存 */
	MEMORY_CACHE
}
