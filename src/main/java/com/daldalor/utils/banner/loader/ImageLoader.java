package com.daldalor.utils.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner image into its page. The caller decides how (Glide, UIL, ...).
 */
public abstract class ImageLoader {

    /**
     * The view of one page; by default an ImageView that crops its image to fill the page.
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Shows path (one element of the list given to Banner.setImages) in imageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
