/*
 * Renders one market area as a card with the area name, an optional "more" link and up to four
 * store tiles in two rows, each tile showing a store's name, stall, product count, rounded header
 * image and a status flag. The ViewHolder looks up every tile's child views once. onBindViewHolder
 * resets all tiles, fills one per store and tags each clickable view with its bean. The shared
 * onClick reads that tag back and starts the area store list, the phone dialer or the store page,
 * depending on which view was tapped.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.ListStoreActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.MarketBean;
import com.daldalor.views.FlexibleRoundedBitmapDisplayer;

import me.drakeet.multitype.ItemViewBinder;
import multitype.OnRecyclerViewItemClickListener;

public class ViewBinderAreaMarket extends ItemViewBinder<MarketBean.MarketAreasBean, ViewBinderAreaMarket.ViewHolder>
        implements View.OnClickListener {
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;


    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_market_home_stores, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MarketBean.MarketAreasBean item) {
        // The area bean is stored on the "more" view so onClick can read its name, market id and
        // area id.
        holder.tv_more.setTag(R.id.item_key_status, item);
        holder.tv_more.setOnClickListener(this);
        holder.tv_depart_name.setText(item.getName());
        if (!item.isMore()) {
            holder.tv_more.setVisibility(View.GONE);
        } else {
            holder.tv_more.setVisibility(View.VISIBLE);
        }
        // All four tiles are hidden first because holders are recycled, and a tile could still
        // show a store from a previous area; INVISIBLE rather than GONE keeps each tile's space in
        // the layout.
        for (int i = 0; i < 4; i++) {
            holder.stores[i].setVisibility(View.INVISIBLE);
        }
        if (item.getStores() == null) return;
        // With storesNumber 4, the second row appears only for three or more stores: two stores
        // give 2 <= 2, so the row is GONE, while three stores show it with the fourth tile left
        // invisible.
        if (item.getStores().size() <=holder.storesNumber/2) {
            holder.ll_store2.setVisibility(View.GONE);
        } else {
            holder.ll_store2.setVisibility(View.VISIBLE);
        }


        // Stores beyond the fourth are not shown, and a null entry is skipped so its tile stays
        // invisible.
        for (int i = 0; i < item.getStores().size() && i < holder.storesNumber; i++) {
            MarketBean.MarketAreasBean.StoresBean store = item.getStores().get(i);
            if (store != null) {
                // The tile and its phone icon carry the same store bean, and onClick tells them
                // apart by view id.
                holder.stores[i].setTag(R.id.item_key_status, store);
                holder.iv_phone[i].setTag(R.id.item_key_status, store);
                holder.stores[i].setOnClickListener(this);
                holder.iv_phone[i].setOnClickListener(this);
                holder.stores[i].setVisibility(View.VISIBLE);
                holder.tv_store_name[i].setText(store.getName());
                if (store.getStall() != null) {
                    holder.tv_store_number[i].setText(store.getStall());
                } else {
                    holder.tv_store_number[i].setText("");
                }
                holder.tv_goods_number[i].setText("共" + store.getOnShelvesProductCount() + "件商品");
                // The flag starts hidden on each bind and is shown below only for a known status,
                // so no old flag survives recycling.
                holder.iv_flag[i].setVisibility(View.GONE);
                setRoundedImage(store.getHeaderImage(), 4, 3, R.mipmap.store_head_defaut, holder.iv_store[i]);
                // Only isAcceptOrders == 1 counts as accepting, and then the flag shows just for
                // recType 1 or 2; a null or any other isAcceptOrders value gets the sleep flag.
                if (store.getIsAcceptOrders() != null && store.getIsAcceptOrders() == 1) {
                    //营业，判断是否时新近开张还是重点关注
                    if (store.getRecType() != null && store.getRecType() == 1) {
                        //新近开张
                        holder.iv_flag[i].setVisibility(View.VISIBLE);
                        holder.iv_flag[i].setImageResource(R.mipmap.store_recent_triangle);
                    } else if (store.getRecType() != null && store.getRecType() == 2) {
                        //重点关注
                        holder.iv_flag[i].setVisibility(View.VISIBLE);
                        holder.iv_flag[i].setImageResource(R.mipmap.store_concern_triangle);
                    }

                } else {
                    //休息
                    holder.iv_flag[i].setVisibility(View.VISIBLE);
                    holder.iv_flag[i].setImageResource(R.mipmap.store_sleep_triangle);

                }

            }


        }


    }

    /**
     * The "more" view opens ListStoreActivity with the area's name, market id and area id. A phone
     * icon opens the dialer with the manager's number as a tel: URI. Any other view tagged with a
     * store opens CommonStoreActivity with the store's id. Views without a matching tag do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.item_key_status);
        if (v.getId() == R.id.tv_more && tag instanceof MarketBean.MarketAreasBean) {
            MarketBean.MarketAreasBean item = (MarketBean.MarketAreasBean) tag;
            Intent intent = new Intent(v.getContext(), ListStoreActivity.class);
            intent.putExtra("name", item.getName());
            intent.putExtra("marketId", item.getMarketId());
            intent.putExtra("areaId", item.getId());
            v.getContext().startActivity(intent);

        } else if (v.getId() == R.id.iv_phone && tag instanceof MarketBean.MarketAreasBean.StoresBean) {
            MarketBean.MarketAreasBean.StoresBean item = (MarketBean.MarketAreasBean.StoresBean) tag;
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getManagerPhone()));
            v.getContext().startActivity(intent);
        } else if (tag instanceof MarketBean.MarketAreasBean.StoresBean) {
            MarketBean.MarketAreasBean.StoresBean item = (MarketBean.MarketAreasBean.StoresBean) tag;
            Intent intent = new Intent(v.getContext(), CommonStoreActivity.class);
            intent.putExtra("storeId", item.getId());
            v.getContext().startActivity(intent);


        }
    }

    /**
     * Displays url in iv through the ImageLoader singleton, showing defId while loading, for an
     * empty URI and on failure. The image is cached in memory and on disk and rounded through
     * FlexibleRoundedBitmapDisplayer with the given radius and border.
     */
    public void setRoundedImage(String url, int cornerRadius, int border, int defId, ImageView iv) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defId)
                .showStubImage(defId)
                .showImageForEmptyUri(defId)
                .showImageOnFail(defId) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FlexibleRoundedBitmapDisplayer(cornerRadius, border))
                .build();

        imageLoader.displayImage(url, iv, options);
    }

    /**
     * Tiles are found by the ids v_1 to v_4, then each tile's children are found by the same ids
     * inside that tile, so index i in every array refers to one tile.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_depart_name;
        TextView tv_more;
        View ll_store1;
        View ll_store2;

        TextView tv_store_name[];//店铺名
        TextView tv_store_number[];//店铺编号
        TextView tv_goods_number[];//商品数量
        ImageView iv_store[];//店铺头像
        ImageView iv_flag[];//店铺是否休息
        View iv_phone[];//店铺电话
        View stores[];//店铺背景
        /**
         * Sizes every per-tile array and caps how many stores a card shows; the four tile lookups
         * below must match it.
         */
        int storesNumber = 4;


        ViewHolder(@NonNull View root) {
            super(root);
            tv_depart_name = root.findViewById(R.id.tv_depart_name);
            tv_more = root.findViewById(R.id.tv_more);
            ll_store1 = root.findViewById(R.id.ll_store1);
            ll_store2 = root.findViewById(R.id.ll_store2);

            stores = new View[storesNumber];
            stores[0] = root.findViewById(R.id.v_1);
            stores[1] = root.findViewById(R.id.v_2);
            stores[2] = root.findViewById(R.id.v_3);
            stores[3] = root.findViewById(R.id.v_4);
            tv_store_name = new TextView[storesNumber];
            tv_store_number = new TextView[storesNumber];
            tv_goods_number = new TextView[storesNumber];
            iv_phone = new ImageView[storesNumber];
            iv_flag = new ImageView[storesNumber];
            iv_store = new ImageView[storesNumber];
            for (int i = 0; i < storesNumber; i++) {
                tv_store_name[i] = stores[i].findViewById(R.id.tv_store_name);
                tv_store_number[i] = stores[i].findViewById(R.id.tv_store_number);
                tv_goods_number[i] = stores[i].findViewById(R.id.tv_goods_number);
                iv_phone[i] = stores[i].findViewById(R.id.iv_phone);
                iv_flag[i] = stores[i].findViewById(R.id.iv_flag);
                iv_store[i] = stores[i].findViewById(R.id.iv_store);

            }


        }
    }
}
