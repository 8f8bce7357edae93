/*
 * Fills a BaseAdapter list in which each row shows up to two store cards, one row per inner list
 * of ListStore. getView inflates a row once, caches its child views in a ViewHolderStores kept as
 * the row's tag, and on every call hides both cards before showing and filling only those the
 * row's list holds. Each card and its phone icon get the shared click listener plus a tag encoding
 * row and column, so one listener can tell which store and which button was tapped. Store pictures
 * load through Universal Image Loader via setRoundedImage.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.daldalor.bean.ListStore;
import com.daldalor.views.FlexibleRoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class StoreGridAdapter extends BaseAdapter {
    public Context context;
    /**
     * Attached to cards and phone icons only when a row view is first inflated, so rows created
     * before setOnItemClickListener keep the earlier listener; set it before the list is first
     * laid out.
     */
    private View.OnClickListener onItemClickListener;
    /**
     * Each entry is one row, and only its first two stores are drawn. The constructor keeps the
     * caller's list reference, so later edits to it appear after notifyDataSetChanged.
     */
    private List<ArrayList<ListStore>> list = null;

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public StoreGridAdapter(Context context, ArrayList<ArrayList<ListStore>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked to read it.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the row's stores; callers that need data
        // must read the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderStores holder = null;
        if (convertView == null) {
            // Inflated with no parent, so layout params declared on the XML root are not applied
            // to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_newstore_copy, null, false);
            holder = new ViewHolderStores();

            holder.ll_store1 = convertView.findViewById(R.id.ll_store1);
            holder.stores[0] = convertView.findViewById(R.id.v_1);
            holder.stores[1] = convertView.findViewById(R.id.v_2);
            // storesNumber is 2, matching the two cells v_1 and v_2 looked up just above; a larger
            // value would read cells the layout does not provide.
            for (int i = 0; i < holder.storesNumber; i++) {
                holder.tv_store_name[i] = (TextView) holder.stores[i].findViewById(R.id.tv_store_name);
                holder.tv_store_number[i] = (TextView) holder.stores[i].findViewById(R.id.tv_store_number);
                holder.tv_goods_number[i] = (TextView) holder.stores[i].findViewById(R.id.tv_goods_number);

                holder.iv_phone[i] = holder.stores[i].findViewById(R.id.iv_phone);
                holder.iv_flag[i] = (ImageView) holder.stores[i].findViewById(R.id.iv_flag);
                holder.iv_store[i] = (ImageView) holder.stores[i].findViewById(R.id.iv_store);

                holder.stores[i].setOnClickListener(onItemClickListener);
                holder.iv_phone[i].setOnClickListener(onItemClickListener);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderStores) convertView.getTag();
        }

        ArrayList<ListStore> listStores = list.get(position);

        // Both cards are hidden first because a recycled row may still show another position's
        // stores; INVISIBLE rather than GONE keeps the empty slot's space in the row.
        for (int i = 0; i < holder.storesNumber; i++) {
            holder.stores[i].setVisibility(View.INVISIBLE);
        }

        // Stops at the shorter of the row's list and the two slots, so extra stores in a row are
        // ignored and an empty row shows no card.
        for (int i = 0; i < listStores.size() && i < holder.storesNumber; i++) {
            ListStore listStore = listStores.get(i);

            View ll_store = holder.stores[i];
            // encodes row and column as position * 10 + column
            int key = position * 10 + i;
            // Example: row 3, right card (i = 1) gives 31; key / 10 gives the row and key % 10 the
            // column, which works because the column is only 0 or 1.
            ll_store.setTag(R.id.item_key_position, key);

            holder.iv_phone[i].setTag(R.id.item_key_position, key);


            holder.stores[i].setVisibility(View.VISIBLE);

            holder.tv_store_name[i].setText(listStore.getName());

            if (listStore.getStall() != null) {
                holder.tv_store_number[i].setText(listStore.getStall());
            } else {
                // Cleared on null because a recycled view may still hold the previous store's
                // stall.
                holder.tv_store_number[i].setText("");
            }
            holder.tv_goods_number[i].setText("共" + listStore.getOnShelvesProductCount() + "件商品");
            // Reset to GONE before the status checks, so an open store whose recType is null or
            // not 1 or 2 shows no badge instead of a recycled one.
            holder.iv_flag[i].setVisibility(View.GONE);
            setRoundedImage(listStore.getHeaderImage(), 4, 3, R.mipmap.store_head_defaut, holder.iv_store[i]);
            // A null isAcceptOrders, or any value other than 1, falls to the sleep badge below.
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
        return convertView;

    }

    //自定义ViewHolder类
    public class ViewHolderStores {

        /**
         * Fixes the size of every per-card array below; the row layout supplies exactly two cards.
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

    }


    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Shows defoutImg while loading, for an empty URI and on failure, caches in memory and on
     * disk, and hands the two ints to FlexibleRoundedBitmapDisplayer; getView passes 4 and 3.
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
     * Builds options with store_logo for loading, empty URI and failure, stretched to the exact
     * view size, decoded as RGB_565 (two bytes per pixel, no alpha), reset before each load and
     * faded in over 300 ms only for images fetched from the network; tag is handed to the
     * downloader as its extra.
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


}
