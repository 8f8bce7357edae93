/*
 * Renders one list row made of an optional background image and four tappable text tabs, and
 * reports which tab was tapped through OnIconClickListener. onCreateViewHolder inflates the row
 * and looks up its views once, then onBindViewHolder sets the background from the bean and
 * attaches click handlers. Each handler reads the listener field when the tap happens, so
 * setOnIconClickListener may be called before or after binding. A tap sends a fixed tab index from
 * 0 to 3, never the row's adapter position.
 */
package com.daldalor.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.daldalor.bean.OftenAreaBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <p>常用列表和关注店铺</p>
 */
public class OftenAreaViewBinderNew extends ItemViewBinder<OftenAreaBean, OftenAreaViewBinderNew.ViewHolder> {

    /**
     * One image serves as the loading, empty-URI and failure placeholder. Results are cached in
     * memory and on disk, and RGB_565 stores 2 bytes per pixel instead of 4, at the cost of alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_rv_list_bg)
            .showImageForEmptyUri(R.mipmap.home_rv_list_bg)
            .showImageOnFail(R.mipmap.home_rv_list_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * While this is null, tab taps are ignored.
     */
    private OnIconClickListener onIconClickListener;

    public void setOnIconClickListener(OnIconClickListener onIconClickListener) {
        this.onIconClickListener = onIconClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot leaves it to RecyclerView to add the row to its parent.
        View root = inflater.inflate(R.layout.item_often_order_area, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OftenAreaBean item) {
        // Holders are recycled, so both branches set visibility on every bind; otherwise a reused
        // row could keep an earlier item's background.
        if (item.isChangBg()) {
            holder.img_bg.setVisibility(View.VISIBLE);
            if (item.getBgUrl() != null) {
                ImageLoader.getInstance().displayImage(item.getBgUrl(), holder.img_bg, options);
            } else {
                // With a null URI, the loader shows the empty-URI placeholder from options.
                ImageLoader.getInstance().displayImage(null, holder.img_bg, options);
            }
        } else {
            holder.img_bg.setVisibility(View.GONE);
        }
        // Handlers are replaced on every bind; the tabs send indices 0, 1, 2 and 3 in the order
        // they are attached here.
        holder.txt_often_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIconClickListener != null){
                    onIconClickListener.onIconClick(0);
                }
            }
        });
        holder.txt_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIconClickListener != null){
                    onIconClickListener.onIconClick(1);
                }
            }
        });
        holder.txt_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIconClickListener != null){
                    onIconClickListener.onIconClick(2);
                }
            }
        });
        holder.txt_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onIconClickListener != null){
                    onIconClickListener.onIconClick(3);
                }
            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_bg;
        private TextView txt_often_list;
        private TextView txt_order;
        private TextView txt_attention;
        private TextView txt_account;
        ViewHolder(View root) {
            super(root);
            img_bg = (ImageView) root.findViewById(R.id.img_bg);
            txt_often_list = (TextView) root.findViewById(R.id.txt_often_list);
            txt_order = (TextView) root.findViewById(R.id.txt_order);
            txt_attention = (TextView) root.findViewById(R.id.txt_attention);
            txt_account = (TextView) root.findViewById(R.id.txt_account);
        }
    }

    /**
     * Receives the tapped tab's index from 0 to 3, not an item position.
     */
    public interface OnIconClickListener {
        void onIconClick(int position);
    }

}
