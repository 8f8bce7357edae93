/*
 * Binds one store entry of an area listing to a merchant card in a multitype RecyclerView list. A
 * store that carries a group name also draws the area header, with an optional "more" link. Taps
 * on that link send the area id to the OnMoreStoreClickListener, and taps on the card body send it
 * the whole store bean. The logo is loaded through the shared Universal Image Loader with the
 * options below, and the rest of the card is filled from the bean's counts, stall and status.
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
import com.daldalor.bean.MerchantEntity;

import me.drakeet.multitype.ItemViewBinder;

public class AreaStoreViewBinder extends ItemViewBinder<MerchantEntity.AreaBean.StoresBean, AreaStoreViewBinder.ViewHolder> {
    /**
     * Image options shared by every bound row. The same fallback merchant icon covers loading, an
     * empty URI and failure. Images are cached in memory and on disk, and RGB_565 uses two bytes
     * per pixel instead of ARGB_8888's four, at the cost of any alpha channel.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_fail_merchant) // resource or drawable
            .showImageForEmptyUri(R.mipmap.icon_fail_merchant) // resource or drawable
            .showImageOnFail(R.mipmap.icon_fail_merchant) // resource or drawable
            .cacheInMemory(true) // default is false
            .cacheOnDisk(true) // default is false
            .considerExifParams(true) // default is false
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Optional: every click handler checks it for null, so taps do nothing until it is set.
     */
    private OnMoreStoreClickListener moreStoreClickListener;

    public void setMoreStoreClickListener(OnMoreStoreClickListener moreStoreClickListener) {
        this.moreStoreClickListener = moreStoreClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_merchant, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull final ViewHolder holder, @SuppressWarnings("NullableProblems") @NonNull final MerchantEntity.AreaBean.StoresBean item) {
        // This binder never uses the recommend badge, so it is hidden on every bind.
        holder.img_recommend.setVisibility(View.GONE);
        // A non-null group name makes this row also carry the area header, and rows without one
        // hide it. Each conditional view has its visibility set on both branches, so a recycled
        // holder does not keep the previous store's header state.
        if (item.getGroupName() != null) {
            holder.rl_title.setVisibility(View.VISIBLE);
            holder.txt_title.setText(item.getGroupName());
            if (item.isHaveMore()) {
                holder.txt_more.setVisibility(View.VISIBLE);
                holder.img_more.setVisibility(View.VISIBLE);
                // The text and the arrow both report the same area id, so tapping either has the
                // same effect.
                holder.txt_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreStoreClickListener != null) {
                            moreStoreClickListener.onMoreStoreClick(item.getAreaId());
                        }
                    }
                });
                holder.img_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreStoreClickListener != null) {
                            moreStoreClickListener.onMoreStoreClick(item.getAreaId());
                        }
                    }
                });
            } else {
                holder.txt_more.setVisibility(View.GONE);
                holder.img_more.setVisibility(View.GONE);
            }
        } else {
            holder.rl_title.setVisibility(View.GONE);
        }

        // The card-body listener is replaced on every bind so that it always reports the bean this
        // recycled holder currently shows.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreStoreClickListener != null) {
                    moreStoreClickListener.onItemClick(item);
                }
            }
        });
        ImageLoader.getInstance().displayImage(item.getHeaderImage(), holder.img_logo, options);

        // The status icon is made visible first because a recycled holder may still be invisible
        // from an earlier store with status 0.
        holder.img_status.setVisibility(View.VISIBLE);
        // -1: resting, 0: no status, 1: bought before, 2: followed
        switch (item.getRecType()) {
            case -1:
                holder.img_status.setImageResource(R.mipmap.icon_resting);
                break;
            case 0:
                holder.img_status.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.img_status.setImageResource(R.mipmap.icon_bought);
                break;
            case 2:
                holder.img_status.setImageResource(R.mipmap.icon_attention);
                break;
        }
        holder.txt_merchant_name.setText(item.getName());
        // Order count, goods count and positive rating are shown after short fixed labels and
        // concatenated exactly as the bean returns them, with no number formatting.
        holder.txt_order_count.setText("订单量" + item.getOrderCount());
        holder.txt_goods_count.setText("商品" + item.getOnShelvesProductCount());
        holder.txt_rating.setText("好评" + item.getGoodCommentsRate());
        holder.txt_wholesale_market.setVisibility(View.VISIBLE);
        holder.txt_wholesale_market.setText(item.getStall());

        // The spacer line is shown only below a store flagged as last and is hidden otherwise, so
        // recycled holders stay correct.
        if (item.isLast()) {
            holder.line_space.setVisibility(View.VISIBLE);
        } else {
            holder.line_space.setVisibility(View.GONE);
        }
    }

    /**
     * Holds every view the binder touches; each one is looked up once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private View line_space;
        private View rl_title;
        private TextView txt_title;
        private TextView txt_more;
        private ImageView img_more;
        private View ll_item;
        private ImageView img_recommend;
        private ImageView img_logo;
        private ImageView img_status;
        private TextView txt_merchant_name;
        private TextView txt_order_count;
        private TextView txt_goods_count;
        private TextView txt_rating;
        private TextView txt_wholesale_market;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.line_space = itemView.findViewById(R.id.line_space);
            this.rl_title = itemView.findViewById(R.id.rl_title);
            this.ll_item = itemView.findViewById(R.id.ll_item);

            this.img_recommend = itemView.findViewById(R.id.img_recommend);
            this.img_more = itemView.findViewById(R.id.img_more);
            this.img_logo = itemView.findViewById(R.id.img_logo);
            this.img_status = itemView.findViewById(R.id.img_status);

            this.txt_title = itemView.findViewById(R.id.txt_title);
            this.txt_more = itemView.findViewById(R.id.txt_more);
            this.txt_merchant_name = itemView.findViewById(R.id.txt_merchant_name);
            this.txt_order_count = itemView.findViewById(R.id.txt_order_count);
            this.txt_goods_count = itemView.findViewById(R.id.txt_goods_count);
            this.txt_rating = itemView.findViewById(R.id.txt_rating);
            this.txt_wholesale_market = itemView.findViewById(R.id.txt_wholesale_market);
        }
    }

    /**
     * Callback for the two kinds of tap: the more link passes the area id, and the card body
     * passes the whole store bean.
     */
    public interface OnMoreStoreClickListener {
        void onMoreStoreClick(String AreaId);

        void onItemClick(MerchantEntity.AreaBean.StoresBean storesBean);
    }
}
