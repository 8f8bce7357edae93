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
import com.daldalor.bean.ListStore;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述：搜索店铺类型的Binder
 */

public class SearchStoreViewBinder extends ItemViewBinder<ListStore, SearchStoreViewBinder.ViewHolder> {
    private OnStoreClickListener onStoreClickListener;
    /**
     * One set of options per binder. The same merchant placeholder is used while loading, for an
     * empty URI and on failure. RGB_565 uses two bytes per pixel and has no alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_fail_merchant) // 设置图片加载期间显示的图片
            .showImageForEmptyUri(R.mipmap.icon_fail_merchant)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.icon_fail_merchant) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
            .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
            .build();

    public void setOnStoreClickListener(OnStoreClickListener onStoreClickListener) {
        this.onStoreClickListener = onStoreClickListener;
    }


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_merchant, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ListStore item) {

        ///把标题隐藏
        holder.rl_title.setVisibility(View.GONE);
        // Set visible on every bind because the holder may be recycled.
        holder.txt_wholesale_market.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(item.getHeaderImage(), holder.img_logo, options);
        holder.txt_merchant_name.setText(item.getName());
        holder.txt_order_count.setText("订单量" + item.getOrderCount());
        holder.txt_goods_count.setText("商品" + item.getOnShelvesProductCount());
        holder.txt_rating.setText("好评" + item.getGoodCommentsRate());
        holder.txt_wholesale_market.setText(item.getStall());
        // getRecType must not be null. 0 hides the status icon. 1, 2 and -1 each pick an icon;
        // other non-zero values keep the icon visible without setting a new image.
        if (item.getRecType().intValue() == 0) {
            holder.img_status.setVisibility(View.GONE);
        } else {
            holder.img_status.setVisibility(View.VISIBLE);
            if (item.getRecType().intValue() == 1) {
                holder.img_status.setImageResource(R.mipmap.icon_bought);
            }
            if (item.getRecType().intValue() == 2) {
                holder.img_status.setImageResource(R.mipmap.icon_attention);
            }
            if (item.getRecType().intValue() == -1) {
                holder.img_status.setImageResource(R.mipmap.icon_resting);
            }
        }
        // Item is final so the click passes the store bound at this time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStoreClickListener != null) {
                    onStoreClickListener.onStoreClick(item);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View rl_title;
        private ImageView img_logo;
        private ImageView img_status;
        private TextView txt_merchant_name;
        private TextView txt_order_count;
        private TextView txt_goods_count;
        private TextView txt_rating;
        private TextView txt_wholesale_market;

        ViewHolder(View view) {
            super(view);
            rl_title = view.findViewById(R.id.rl_title);
            img_logo = (ImageView) view.findViewById(R.id.img_logo);
            img_status = (ImageView) view.findViewById(R.id.img_status);
            txt_merchant_name = (TextView) view.findViewById(R.id.txt_merchant_name);
            txt_order_count = (TextView) view.findViewById(R.id.txt_order_count);
            txt_goods_count = (TextView) view.findViewById(R.id.txt_goods_count);
            txt_rating = (TextView) view.findViewById(R.id.txt_rating);
            txt_wholesale_market = (TextView) view.findViewById(R.id.txt_wholesale_market);
        }
    }

    public interface OnStoreClickListener {
        /**
         * 单击事件
         * @param item  item
         */
        void onStoreClick(ListStore item);
    }
}
