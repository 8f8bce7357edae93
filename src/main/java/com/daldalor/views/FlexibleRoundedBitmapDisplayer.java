package com.daldalor.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 圆角图片显示器。Like UIL's RoundedBitmapDisplayer, but the corner radius and the margin are given in
 * dp and turned into pixels for the screen of the view that shows the image, so a store image
 * keeps the same rounded look on every density.
 */
public class FlexibleRoundedBitmapDisplayer implements BitmapDisplayer {

    protected final int cornerRadiusDp;
    protected final int marginDp;

    public FlexibleRoundedBitmapDisplayer(int cornerRadiusDp, int marginDp) {
        this.cornerRadiusDp = cornerRadiusDp;
        this.marginDp = marginDp;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        View view = imageAware.getWrappedView();
        DisplayMetrics dm = view != null ? view.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        // For example 4 dp on a 3x screen is a 12 px radius.
        int radiusPx = Math.round(cornerRadiusDp * dm.density);
        int marginPx = Math.round(marginDp * dm.density);
        imageAware.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, radiusPx, marginPx));
    }
}
