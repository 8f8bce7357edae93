/*
 * Memory cache whose bitmaps are held through weak references, so the garbage collector may
 * reclaim one once nothing else strongly refers to it.
 */
package com.daldalor.api.universalimageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 弱引用缓存实现，缓存图片对象是弱引用对象，可被gc回收。
 */
public class WeakMemoryCache extends BaseMemoryCache {
	
	@Override
	protected Reference<Bitmap> createReference(Bitmap value) {
		return new WeakReference<>(value);
	}
}
