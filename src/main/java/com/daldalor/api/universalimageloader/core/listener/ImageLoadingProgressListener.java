/*
 * Reports load progress for an image URI and view as a current and total count.
 */
package com.daldalor.api.universalimageloader.core.listener;

import android.view.View;

/** 图片加载进度回调接口 */
public abstract interface ImageLoadingProgressListener {
	public abstract void onProgressUpdate(String imageUri, View view,
			int current, int total);
}
