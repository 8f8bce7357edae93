/*
 * Callbacks for one image load, each given the image URI and its target view: one at start, then
 * one of failed (with a reason), complete (with the bitmap) or cancelled.
 */
package com.daldalor.api.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

	/** 图片加载任务开始回调 */
    void onLoadingStarted(String imageUri, View view);

    /** 图片加载失败回调 */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /** 图片加载完成回调*/
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** 图片加载任务取消回调 */
    void onLoadingCancelled(String imageUri, View view);
}
