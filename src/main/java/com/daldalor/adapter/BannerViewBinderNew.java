/*
 * Binds a TopBannerEntity to a section made of a background image and an auto-playing carousel of
 * banner images. The background goes through Universal Image Loader with a fixed placeholder. Each
 * carousel slide is loaded by Glide through displayRound, which centre-crops the image and rounds
 * its corners. Carousel positions line up one to one with item.getImgBanners(), so a tap at
 * position n logs an analytics event and hands the n-th banner bean to the OnBannerClickListener.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daldalor.R;
import com.daldalor.api.helper.ApplicationHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.NewHomeBean;
import com.daldalor.bean.TopBannerEntity;
import com.daldalor.utils.banner.listener.OnBannerListener;
import com.daldalor.utils.banner.view.Banner;
import com.daldalor.utils.banner.view.Transformer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class BannerViewBinderNew extends ItemViewBinder<TopBannerEntity, BannerViewBinderNew.ViewHolder> {
    private OnBannerClickListener onBannerClickListener;

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    /**
     * Options for the background image: the same list background drawable is shown while loading,
     * for an empty URI and on failure. Images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_rv_list_bg) // resource or drawable
            .showImageForEmptyUri(R.mipmap.home_rv_list_bg) // resource or drawable
            .showImageOnFail(R.mipmap.home_rv_list_bg) // resource or drawable
            .cacheInMemory(true) // default is false
            .cacheOnDisk(true) // default is false
            .considerExifParams(true) // default is false
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Used only as the context for logging the banner click analytics event.
     */
    private Context context;


    public BannerViewBinderNew(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.layout_top_banner, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final TopBannerEntity item) {
        // When there is no background URL, the loader is not called at all.
        if (item.getBgBanner() != null) {
            ImageLoader.getInstance().displayImage(item.getBgBanner(), holder.bg_top_banner, options);
        }
        // item.getImgBanners() is iterated directly, so it must be non-null. Its order fixes the
        // slide order that the click handler below relies on.
        List<String> images = new ArrayList<>();
        for (NewHomeBean.BannersBean bannersBean :
                item.getImgBanners()) {
            images.add(bannersBean.getImg());
        }
        //设置banner样式
        holder.top_banner.setBannerStyle(2);
        //设置图片集合
        holder.top_banner.setImages(images);
        //设置banner动画效果
        holder.top_banner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        holder.top_banner.isAutoPlay(true);
        //设置轮播时间
        holder.top_banner.setDelayTime(7000);
        // Each slide path is one of the strings collected above, hence the String cast. The
        // application context is passed, so the Glide request follows the application's lifecycle
        // rather than a single screen's.
        holder.top_banner.setImageLoader(new com.daldalor.utils.banner.loader.ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                displayRound(ApplicationHelper.getAppApplication(), imageView, (String) path);
            }
        });
        //设置指示器位置（当banner模式中有指示器时）
        holder.top_banner.setIndicatorGravity(6)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The event is logged before the callback runs, and it is logged even when
                        // no listener is set.
                        MobclickAgent.onEvent(context, "Click_Home_Banner");
                        if (onBannerClickListener != null) {
                            // position indexes the banner list directly, which works because the
                            // images list was built from that list in the same order.
                            onBannerClickListener.onBannerClick(item.getImgBanners().get(position));
                        }
                    }
                })
                //banner设置方法全部调用完毕时最后调用
                .start();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView bg_top_banner;
        private Banner top_banner;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            bg_top_banner = itemView.findViewById(R.id.img_bg_banner);
            top_banner = itemView.findViewById(R.id.top_banner);
        }
    }

    public interface OnBannerClickListener {
        void onBannerClick(NewHomeBean.BannersBean bannersBean);
    }

    /**
     * Loads path into imageView with high priority, automatic disk caching and a cross-fade. A
     * null imageView throws IllegalArgumentException. CenterCrop runs before RoundedCorners, so
     * the 10 dp rounding is applied to the cropped image that actually fills the view.
     */
    private void displayRound(Context context, ImageView imageView, String path) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        //通过Glide加载图片
        Glide.with(context).load(path)
                .apply(RequestOptions.priorityOf(Priority.HIGH))//设置Glide请求的优先级为HIGH
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC)) //设置缓存策略
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(LocalDisplay.dp2px(10))))
                .transition(DrawableTransitionOptions.withCrossFade())//设置渐入效果
                .into(imageView);
    }
}
