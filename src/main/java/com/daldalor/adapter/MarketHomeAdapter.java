/*
 * List adapter for a home screen that shows two kinds of rows taken from a list of TypeBean: a
 * market-center row (view type 0) and a market-area row holding up to four store slots (view type
 * 1). getView sends each position to the builder for its type. Each builder inflates its layout
 * only when no recycled view is given, keeps the looked-up child views in a holder stored as the
 * view's tag, and refreshes texts, images and flags on every call. One shared View.OnClickListener
 * is attached to rows, "more" buttons, store slots and phone icons. Clicks are told apart by the
 * R.id.item_key_position tag, which is set on each bind. Store images are loaded through Universal
 * Image Loader with rounded-corner options.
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
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.MarketBean;
import com.daldalor.bean.TypeBean;
import com.daldalor.views.FlexibleRoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页菜场条目的适配器
 */
public class MarketHomeAdapter extends BaseAdapter {
    /**
     * Used to get the LayoutInflater for both row layouts.
     */
    public Context context;

    /**
     * The list passed to the constructor is stored as is; changes made to it appear after
     * notifyDataSetChanged.
     */
    private List<TypeBean> list;

    public MarketHomeAdapter(Context context,ArrayList<TypeBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * This listener is attached only when a row view is first inflated, so setting it after rows
     * exist does not reach views that are being recycled.
     */
    private View.OnClickListener onItemClickListener;

    public View.OnClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called in that case.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, boxed, rather than the TypeBean; callers must index list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, so the list only hands each
        // builder a recycled view inflated from that builder's own layout and the holder cast in
        // each builder holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // getBeanType() true means a store-area row (1); false means a market-center row (0).
        return list.get(position).getBeanType() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) != 0) {
            return getChildViewStores(position, convertView, parent);
        } else {
            return getChildViewCenter(position, convertView, parent);
        }
    }

    /**
     * 中间的菜场
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getChildViewCenter(int position, View convertView, ViewGroup parent) {
        ViewHolderCenter holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_home_center, null, false);
            holder = new ViewHolderCenter();
            holder.tv_center_name = (TextView) convertView.findViewById(R.id.tv_center_name);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_center = (ImageView) convertView.findViewById(R.id.iv_center);
            holder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_flag);
            holder.tv_more_center = convertView.findViewById(R.id.tv_more_center);
            holder.ll_center = convertView.findViewById(R.id.ll_center);
            // The "more" button and the whole row share one listener; the listener can tell them
            // apart by the view and read the row from the position tag set below.
            holder.tv_more_center.setOnClickListener(onItemClickListener);

            convertView.setOnClickListener(onItemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderCenter) convertView.getTag();
        }
        // 复用的视图也要更新位置
        holder.tv_more_center.setTag(R.id.item_key_position, position);
        // The row view also carries the position, because it is the click target for the row
        // itself.
        convertView.setTag(R.id.item_key_position, position);

        // The center header block is shown only on the first row; for example, at position 0 it is
        // visible and at position 3 it is gone.
        if (position == 0) {
            holder.ll_center.setVisibility(View.VISIBLE);
        } else {
            holder.ll_center.setVisibility(View.GONE);
        }

        MarketBean.StoresBeanX bean = list.get(position).getStoresBeanX();
        holder.tv_center_name.setText(bean.getName());
        holder.tv_number.setText(bean.getOnShelvesProductCount() + "件商品");
        holder.tv_evaluate.setText("好评" + bean.getGoodCommentsRate());
        holder.tv_time.setText("接单时间：" + bean.getBusinessTime());
        ImageLoader.getInstance().displayImage(bean.getLogoUrl(), new ImageViewAware(holder.iv_center));
        // Center rows always show a flag: binding status "3" and "1" each pick their own triangle,
        // and any other value, including null, falls back to the binding triangle.
        holder.iv_flag.setVisibility(View.VISIBLE);
        if ("3".equals(bean.getBindingStatus())) {
            holder.iv_flag.setImageResource(R.mipmap.market_binded_triangle);
        } else if ("1".equals(bean.getBindingStatus())) {
            holder.iv_flag.setImageResource(R.mipmap.market_recommend_triangle);
        } else {
            holder.iv_flag.setImageResource(R.mipmap.market_binding_triangle);
        }
        return convertView;
    }

    public class ViewHolderCenter {
        TextView tv_center_name;
        TextView tv_number;
        TextView tv_evaluate;
        TextView tv_time;
        ImageView iv_center;
        ImageView iv_flag;
        View tv_more_center;
        View ll_center;
    }

    /**
     * 下面的那几个区域
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    private View getChildViewStores(int position, View convertView, ViewGroup parent) {
        ViewHolderStores holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_home_stores, null, false);
            holder = new ViewHolderStores();
            holder.tv_depart_name = (TextView) convertView.findViewById(R.id.tv_depart_name);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            holder.ll_store1 = convertView.findViewById(R.id.ll_store1);
            holder.ll_store2 = convertView.findViewById(R.id.ll_store2);
            // The four slots come from the layout's v_1 to v_4 views and must match storesNumber,
            // which bounds the loop below.
            holder.stores[0] = convertView.findViewById(R.id.v_1);
            holder.stores[1] = convertView.findViewById(R.id.v_2);
            holder.stores[2] = convertView.findViewById(R.id.v_3);
            holder.stores[3] = convertView.findViewById(R.id.v_4);
            holder.tv_more.setOnClickListener(onItemClickListener);
            for (int i = 0; i < holder.storesNumber; i++) {
                holder.tv_store_name[i] = (TextView) holder.stores[i].findViewById(R.id.tv_store_name);
                holder.tv_store_number[i] = (TextView) holder.stores[i].findViewById(R.id.tv_store_number);
                holder.tv_goods_number[i] = (TextView) holder.stores[i].findViewById(R.id.tv_goods_number);
                holder.iv_phone[i] = holder.stores[i].findViewById(R.id.iv_phone);
                holder.iv_flag[i] = (ImageView) holder.stores[i].findViewById(R.id.iv_flag);
                holder.iv_store[i] = (ImageView) holder.stores[i].findViewById(R.id.iv_store);
                // Each store slot and its phone icon share the listener; both are tagged with the
                // same encoded position on bind.
                holder.stores[i].setOnClickListener(onItemClickListener);
                holder.iv_phone[i].setOnClickListener(onItemClickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderStores) convertView.getTag();
        }
        MarketBean.MarketAreasBean bean = list.get(position).getMarketAreasBean();
        // In store rows the container view is neither tagged nor given a listener; only "more",
        // the slots and the phone icons report clicks.
        holder.tv_more.setTag(R.id.item_key_position, position);
        holder.tv_depart_name.setText(bean.getName());
        if (!bean.isMore()) {
            holder.tv_more.setVisibility(View.GONE);
        } else {
            holder.tv_more.setVisibility(View.VISIBLE);
        }

        // All slots are first hidden so a recycled row shows none of the previous area's stores;
        // INVISIBLE keeps their space so the grid does not shift.
        for (int i = 0; i < 4; i++) {
            holder.stores[i].setVisibility(View.INVISIBLE);
        }

        // storesNumber / 2 is 2: areas with 0 to 2 stores hide the second line, while 3 or 4 show
        // it. With 3 stores the fourth slot stays invisible.
        if (bean.getStores().size() <= holder.storesNumber / 2) {
            holder.ll_store2.setVisibility(View.GONE);
        } else {
            holder.ll_store2.setVisibility(View.VISIBLE);
        }


        // At most four stores are shown; any extra stores in the bean are skipped.
        for (int i = 0; i < bean.getStores().size() && i < holder.storesNumber; i++) {
            MarketBean.MarketAreasBean.StoresBean storeBean = bean.getStores().get(i);
            View view = holder.stores[i];
            // Encodes row and slot together, for example row 5 slot 2 gives 52, so p / 10 gives
            // back the row and p % 10 the slot; this stays unambiguous because i is at most 3.
            int p = position * 10 + i;
            view.setTag(R.id.item_key_position, p);
            holder.iv_phone[i].setTag(R.id.item_key_position, p);
            view.setVisibility(View.VISIBLE);
            holder.tv_store_name[i].setText(storeBean.getName());
            // A null stall is shown as empty text so a recycled slot drops the previous store's
            // stall.
            if (storeBean.getStall() != null) {
                holder.tv_store_number[i].setText(storeBean.getStall());
            } else {
                holder.tv_store_number[i].setText("");
            }
            holder.tv_goods_number[i].setText("共" + storeBean.getOnShelvesProductCount() + "件商品");
            // The flag is hidden by default and shown only by one of the three branches below.
            holder.iv_flag[i].setVisibility(View.GONE);
            setRoundedImage(storeBean.getHeaderImage(), 4, 3, R.mipmap.store_head_defaut, holder.iv_store[i]);

            // A sleeping store (isAcceptOrders null or not 1) takes priority over recType;
            // otherwise recType 1 or 2 chooses the triangle, and any other recType leaves the flag
            // hidden.
            if (storeBean.getIsAcceptOrders() == null || storeBean.getIsAcceptOrders() != 1) {//休眠的
                holder.iv_flag[i].setVisibility(View.VISIBLE);
                holder.iv_flag[i].setImageResource(R.mipmap.store_sleep_triangle);
            } else if (storeBean.getRecType() != null && storeBean.getRecType() == 1) {//最近的
                holder.iv_flag[i].setVisibility(View.VISIBLE);
                holder.iv_flag[i].setImageResource(R.mipmap.store_recent_triangle);
            } else if (storeBean.getRecType() != null && storeBean.getRecType() == 2) {//关注的
                holder.iv_flag[i].setVisibility(View.VISIBLE);
                holder.iv_flag[i].setImageResource(R.mipmap.store_concern_triangle);
            }
        }
        return convertView;
    }

    public class ViewHolderStores {
        TextView tv_depart_name;
        TextView tv_more;
        View ll_store1, ll_store2;

        /**
         * Sizes every per-slot array; the layout ids and the fixed 4 in the reset loop assume it
         * stays 4.
         */
        int storesNumber = 4;
        View[] stores = new View[storesNumber];
        TextView[] tv_store_name = new TextView[storesNumber];
        TextView[] tv_store_number = new TextView[storesNumber];
        TextView[] tv_goods_number = new TextView[storesNumber];
        ImageView[] iv_flag = new ImageView[storesNumber];
        ImageView[] iv_store = new ImageView[storesNumber];
        View[] iv_phone = new ImageView[storesNumber];
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * 店铺圆角图片
     *
     * @param imgUrl
     * @param roundCircleRadiusDp
     * @param placeImageResId
     * @param myView
     */
    public void setRoundedImage(String imgUrl, int roundCircleRadiusDp, int roundCircleMarginDp, int placeImageResId, ImageView myView) {
        // One placeholder image is used while loading, for an empty URI and on failure; results
        // are cached in memory and on disk, and the displayer rounds the corners using the given
        // radius and margin in dp (4 and 3 for store heads).
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeImageResId) // 设置图片在下载期间显示的图片
                .showStubImage(placeImageResId)
                .showImageForEmptyUri(placeImageResId)
                .showImageOnFail(placeImageResId) // 设置图片加载/解析过程中错误时候显示的图片
                .cacheInMemory(true).cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new FlexibleRoundedBitmapDisplayer(roundCircleRadiusDp, roundCircleMarginDp))
                .build();// / 创建配置过得DisplayImageOption对象
        ImageLoader.getInstance().displayImage(imgUrl, myView, options);
    }

    /**
     * Static options using the store logo as placeholder, stretched to the exact view size,
     * decoded as RGB_565, with the view cleared before loading. Only images that come from the
     * network fade in, over 300 ms. The tag is handed to the downloader as its extra.
     */
    public static DisplayImageOptions getTopRoundOptions(String tag) {
        return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.store_logo).showImageForEmptyUri(R.mipmap.store_logo).showImageOnFail(R.mipmap.store_logo).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(300, true, false, false)).extraForDownloader(tag).build();
    }
}
