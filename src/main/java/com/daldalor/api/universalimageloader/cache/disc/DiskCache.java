package com.daldalor.api.universalimageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 磁盘缓存接口，主要定义添加、删除、保存缓存功能。
 */
public interface DiskCache {
	
	/**
	 * 返回磁盘缓存路径，如果是网络图片，图片就被缓存在这个路径中
	 */
	File getDirectory();
	
	/**
	 * 根据指定的图片URL返回缓存文件
	 */
	File get(String imageUri);
	
	/**
	 * 保存图片流到磁盘
	 */
	boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener)
			throws IOException;
	
	/**
	 * 保存Bitmap到磁盘
	 */
	boolean save(String imageUri, Bitmap bitmap) throws IOException;
	
	/**
	 * 移除缓存数据
	 */
	boolean remove(String imageUri);
	
	/**
	 * 关闭磁盘缓存，释放资源
	 */
	void close();
	
	/**
	 * 清除缓存目录，如果缓存目录下仍然存在文件或子目录，则逐个删除
	 */
	void clear();
	
}
