/*
 * RecyclerView version of the store grid: each adapter position is one row of up to two ListStore
 * cards, bound with the same hide-then-fill steps, position tags and status badges. Data arrives
 * through setCategory, which only swaps the list reference; notifyDataChanged then derives a width
 * w from the screen width and the row count and asks RecyclerView to rebind. Child views are
 * looked up once in ViewHolder's constructor, and store images load through Universal Image Loader
 * with rounded corners.
 */
package com.daldalor.adapter;

import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.ListStore;
import com.daldalor.views.FlexibleRoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class StoreRecyclerListAdapter extends RecyclerView.Adapter<StoreRecyclerListAdapter.ViewHolder> implements View.OnClickListener {
    private List<ArrayList<ListStore>> list = null;


    multitype.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public multitype.OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(multitype.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Does not notify RecyclerView; call notifyDataChanged or notifyDataSetChanged afterwards, or
     * the old rows stay on screen until the next refresh.
     */
    public void setCategory(ArrayList<ArrayList<ListStore>> list) {
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Sizes every per-card array below; the layout offers exactly two cards, v_1 and v_2.
         */
        int storesNumber = 2;

        View ll_store1;

        View stores[] = new View[storesNumber];

        TextView tv_store_name[] = new TextView[storesNumber];
        TextView tv_store_number[] = new TextView[storesNumber];
        TextView tv_goods_number[] = new TextView[storesNumber];
        ImageView iv_flag[] = new ImageView[storesNumber];
        ImageView iv_store[] = new ImageView[storesNumber];

        View iv_phone[] = new ImageView[storesNumber];

        /**
         * Looks up every card's child views once so onBindViewHolder only sets values; each card
         * must contain all the listed ids.
         */
        ViewHolder(View itemView) {
            super(itemView);
            ll_store1 = itemView.findViewById(R.id.ll_store1);
            stores[0] = itemView.findViewById(R.id.v_1);
            stores[1] = itemView.findViewById(R.id.v_2);
            for (int i = 0; i < storesNumber; i++) {
                tv_store_name[i] = (TextView) stores[i].findViewById(R.id.tv_store_name);
                tv_store_number[i] = (TextView) stores[i].findViewById(R.id.tv_store_number);
                tv_goods_number[i] = (TextView) stores[i].findViewById(R.id.tv_goods_number);

                iv_phone[i] = stores[i].findViewById(R.id.iv_phone);
                iv_flag[i] = (ImageView) stores[i].findViewById(R.id.iv_flag);
                iv_store[i] = (ImageView) stores[i].findViewById(R.id.iv_store);
            }


        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row receives RecyclerView layout
        // params built from the XML root.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_newstore_copy, parent, false);
        v.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    /**
     * Written only by notifyDataChanged; holds the last computed width in pixels and stays 0 until
     * that runs with a non-empty list.
     */
    int w;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        // list is non-null here because getItemCount returns 0 for a null list, so no row gets
        // bound.
        ArrayList<ListStore> listStores = list.get(position);

        // Hides both cards before filling, because a recycled holder may still show another row's
        // stores; INVISIBLE keeps the empty slot's space.
        for (int i = 0; i < holder.storesNumber; i++) {
            holder.stores[i].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < listStores.size() && i < holder.storesNumber; i++) {
            ListStore listStore = listStores.get(i);

            View ll_store = holder.stores[i];
            // encodes row and column as position * 10 + column
            int key = position * 10 + i;
            // Example: position 4, left card (i = 0) gives 40; key / 10 recovers the row and key %
            // 10 the column.
            ll_store.setTag(R.id.item_key_position, key);

            holder.iv_phone[i].setTag(R.id.item_key_position, key);


            holder.stores[i].setVisibility(View.VISIBLE);

            holder.tv_store_name[i].setText(listStore.getName());

            if (listStore.getStall() != null) {
                holder.tv_store_number[i].setText(listStore.getStall());
            } else {
                // Cleared on null so a recycled holder does not keep the previous store's stall.
                holder.tv_store_number[i].setText("");
            }
            holder.tv_goods_number[i].setText("共" + listStore.getOnShelvesProductCount() + "件商品");
            // Reset first so an open store whose recType is null or outside 1 and 2 ends with no
            // badge.
            holder.iv_flag[i].setVisibility(View.GONE);
            setRoundedImage(listStore.getHeaderImage(), 4, 3, R.mipmap.store_head_defaut, holder.iv_store[i]);
            // A null isAcceptOrders, or any value other than 1, leads to the sleep badge.
            if (listStore.getIsAcceptOrders() != null && listStore.getIsAcceptOrders() == 1) {
                //在营业中

                if (listStore.getRecType() != null && listStore.getRecType() == 1) {
                    holder.iv_flag[i].setVisibility(View.VISIBLE);
                    holder.iv_flag[i].setImageResource(R.mipmap.store_recent_triangle);
                } else if (listStore.getRecType() != null && listStore.getRecType() == 2) {
                    holder.iv_flag[i].setVisibility(View.VISIBLE);
                    holder.iv_flag[i].setImageResource(R.mipmap.store_concern_triangle);
                }
            } else {
                //停业中
                holder.iv_flag[i].setVisibility(View.VISIBLE);
                holder.iv_flag[i].setImageResource(R.mipmap.store_sleep_triangle);
            }

        }


    }


    @Override
    public int getItemCount() {
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void notifyDataChanged() {
        // Skipped for a null or empty list, leaving w unchanged, though the rebind below still
        // runs.
        if (list != null && list.size() > 0) {
            int itemCount = list.size();

            // Example with a 1080-pixel screen: one row gives 1080, two rows give 540, and three
            // or more give 360.
            w = LocalDisplay.SCREEN_WIDTH_PIXELS;
            if (itemCount == 1) {
                w = LocalDisplay.SCREEN_WIDTH_PIXELS;
            } else if (itemCount == 2) {
                w = LocalDisplay.SCREEN_WIDTH_PIXELS / 2;
            } else {
                w = LocalDisplay.SCREEN_WIDTH_PIXELS / 3;
            }
        }

        // Runs on every call, so an empty list set through setCategory is also reflected on
        // screen.
        notifyDataSetChanged();

    }


    /**
     * Same options as the grid adapter: the default image stands in while loading, for empty URIs
     * and on failure, results are cached in memory and on disk, and the two ints go to
     * FlexibleRoundedBitmapDisplayer.
     */
    public void setRoundedImage(String ImgUrl, final int 直角, final int 描边, final int defoutImg, ImageView iv) {

        ImageLoader.getInstance().displayImage(ImgUrl, iv,
                new DisplayImageOptions.Builder().showImageOnLoading(defoutImg)
                        .showStubImage(defoutImg).showImageForEmptyUri(defoutImg)
                        .showImageOnFail(defoutImg).cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new FlexibleRoundedBitmapDisplayer(直角, 描边))
                        .build());

    }


    /**
     * store_logo for loading, empty URI and failure, exact stretch, RGB_565 decoding, view reset
     * before each load, a 300 ms fade only for network loads, and tag passed as the downloader
     * extra.
     */
    public static DisplayImageOptions getTopRoundOptions(String tag) {

        return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.store_logo)
                .showImageForEmptyUri(R.mipmap.store_logo).showImageOnFail(R.mipmap.store_logo)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).extraForDownloader(tag)
                .build();
    }

    @Override
    public void onClick(View v) {

    }
}
