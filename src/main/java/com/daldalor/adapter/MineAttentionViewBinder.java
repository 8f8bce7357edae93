/*
 * Binds a followed store into the shared merchant row layout, one row per ListStore. For every row
 * it hides the title section and shows a fixed follow icon, loads the logo with placeholder
 * images, and fills in the name, order count, on-shelf product count, good-rating text and stall.
 * The two counts arrive as strings: they are parsed to int only to cap the display at "9999+", and
 * a null count shows as 0. A tap on the row passes the store to an optional listener.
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
import com.daldalor.bean.ListStore;

import me.drakeet.multitype.ItemViewBinder;

public class MineAttentionViewBinder extends ItemViewBinder<ListStore, MineAttentionViewBinder.ViewHolder> {

    /**
     * Read when a tap happens, so a listener set after binding still receives clicks.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Same placeholder for loading, empty URL and failure; cached in memory and on disk, decoded
     * as RGB_565.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_fail_merchant)
            .showImageForEmptyUri(R.mipmap.icon_fail_merchant)
            .showImageOnFail(R.mipmap.icon_fail_merchant)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        // Reuses the item_merchant layout; the parts this screen does not need are hidden in
        // onBindViewHolder.
        View root0 = inflater.inflate(R.layout.item_merchant, root, false);
        return new ViewHolder(root0);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final ListStore listStore) {
        // The title section is hidden for every row, on every bind.
        holder.rl_title.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(listStore.getHeaderImage(), holder.img_logo, options);
        // Set on every bind, so a recycled view always ends up showing the follow icon.
        holder.img_status.setVisibility(View.VISIBLE);
        holder.img_status.setImageResource(R.mipmap.icon_attention);
        holder.txt_merchant_name.setText(listStore.getName());
        // A non-null count must be integer text, or parseInt throws NumberFormatException. For
        // example, "12000" and "9999" both show "订单量9999+", because the test is >=, while "42"
        // shows "订单量42".
        if (listStore.getOrderCount() != null) {
            if (Integer.parseInt(listStore.getOrderCount()) >= 9999) {
                holder.txt_order_count.setText("订单量9999+");
            } else {
                holder.txt_order_count.setText("订单量" + listStore.getOrderCount());
            }
        } else {
            holder.txt_order_count.setText("订单量0");
        }
        // Same rule as the order count: 9999 or more shows "9999+", null shows 0, and anything
        // else is shown as received.
        if (listStore.getOnShelvesProductCount() != null) {
            if (Integer.parseInt(listStore.getOnShelvesProductCount()) >= 9999) {
                holder.txt_goods_count.setText("商品9999+");
            } else {
                holder.txt_goods_count.setText("商品" + listStore.getOnShelvesProductCount());
            }
        } else {
            holder.txt_goods_count.setText("商品0");
        }

        // The rate is added as received, with no formatting or unit added here.
        holder.txt_rating.setText("好评" + listStore.getGoodCommentsRate());
        holder.txt_wholesale_market.setText(listStore.getStall());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(listStore);
                }
            }
        });
    }

    /**
     * Caches the row's views, found once when the row is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private View rl_title;
        private ImageView img_logo, img_status;
        //商家名称
        private TextView txt_merchant_name;
        //订单量
        private TextView txt_order_count;
        //商品量
        private TextView txt_goods_count;
        //好评率、档口
        private TextView txt_rating, txt_wholesale_market;

        ViewHolder(View itemView) {
            super(itemView);
            rl_title = itemView.findViewById(R.id.rl_title);
            img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
            img_status = (ImageView) itemView.findViewById(R.id.img_status);
            txt_merchant_name = (TextView) itemView.findViewById(R.id.txt_merchant_name);
            txt_order_count = (TextView) itemView.findViewById(R.id.txt_order_count);
            txt_goods_count = (TextView) itemView.findViewById(R.id.txt_goods_count);
            txt_rating = (TextView) itemView.findViewById(R.id.txt_rating);
            txt_wholesale_market = (TextView) itemView.findViewById(R.id.txt_wholesale_market);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(ListStore listStore);
    }

}
