/*
 * Binds a home-page advertisement, NewHomeBean.HomeAdBean, into a multitype RecyclerView row that
 * shows a single image. Each bind loads the ad's image with Glide, or clears the view when there
 * is none, then replaces the image's click listener with one that forwards the bound ad to the
 * OnAdClickListener set on the binder.
 */
package com.daldalor.adapter;

import android.content.Context;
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
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.NewHomeBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 广告
 */
public class ViewBinderAd extends ItemViewBinder<NewHomeBean.HomeAdBean, ViewBinderAd.ViewHolder> {
    private Context context;
    /**
     * Read when a click happens, not at bind time, so it can be set or replaced after rows are
     * bound; while null, clicks are ignored.
     */
    private OnAdClickListener onAdClickListener;

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
    }

    public interface OnAdClickListener {
        public void onAdClick(NewHomeBean.HomeAdBean ad);
    }

    public ViewBinderAd(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_home_ad, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewHomeBean.HomeAdBean item) {

        // A null image skips loading and clears the view, so a recycled holder drops the
        // previous ad's picture.
        if (item.getImg() != null) {
            // High priority and automatic disk caching; CenterCrop runs before RoundedCorners, so
            // the 10 dp corners are cut on the cropped bitmap, and the result cross-fades in.
            Glide.with(context)
                    .load(item.getImg())
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(new RequestOptions()
                            .transforms(new CenterCrop(),
                                    new RoundedCorners(LocalDisplay.dp2px(10))
                            ))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.img_ad);
        } else {
            Glide.with(context).clear(holder.img_ad);
            holder.img_ad.setImageDrawable(null);
        }

        // A new listener is set on every bind and captures this item, so a recycled holder reports
        // the ad it currently shows.
        holder.img_ad.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onAdClickListener != null) {
                            onAdClickListener.onAdClick(item);
                        }
                    }
                }
        );
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_ad;

        ViewHolder(View itemView) {
            super(itemView);
            img_ad = itemView.findViewById(R.id.img_ad);
        }
    }
}
