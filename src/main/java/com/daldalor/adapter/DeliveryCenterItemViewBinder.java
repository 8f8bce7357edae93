/*
 * Fills one store row of a MultiType RecyclerView list from a
 * DeliveryCenterListEntity.StoreListBean. onCreateViewHolder inflates item_merchant and ViewHolder
 * caches its child views once. onBindViewHolder then sets the optional section header, a status
 * badge chosen by the status code, the spacer, the logo (loaded asynchronously by Universal Image
 * Loader with the shared options) and capped counters. Row taps reach onItemClick only when
 * canClick accepts the store, and taps on the status text reach onApplyVIP unless the status is 2.
 */
package com.daldalor.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.daldalor.bean.DeliveryCenterListEntity;

import me.drakeet.multitype.ItemViewBinder;

public class DeliveryCenterItemViewBinder extends ItemViewBinder<DeliveryCenterListEntity.StoreListBean, DeliveryCenterItemViewBinder.ViewHolder> {
    /**
     * Null until setOnItemClickListener is called. Both click handlers test it when the tap
     * happens, so taps before registration are ignored rather than throwing, and registering after
     * binding still works.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * One options object serves every bind. The same merchant placeholder covers loading, an empty
     * URI and a failed load, and results are cached in memory and on disk. RGB_565 decodes at two
     * bytes per pixel with no alpha, half the memory of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_fail_merchant) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.icon_fail_merchant) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.icon_fail_merchant) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build(); // 构建完成


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row its layout params without adding
        // it, because RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_merchant, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final DeliveryCenterListEntity.StoreListBean item) {
        // Holders are recycled, so each branch sets visibility explicitly; otherwise a header
        // shown for one store would stay on the next. When shown, the header keeps only the title
        // and hides the recommend icon and the more text and arrow.
        if (item.getMarketName() != null) {
            holder.rl_title.setVisibility(View.VISIBLE);
            holder.img_recommend.setVisibility(View.GONE);
            holder.txt_more.setVisibility(View.GONE);
            holder.img_more.setVisibility(View.GONE);
            holder.txt_title.setText(item.getMarketName());
        } else {
            holder.rl_title.setVisibility(View.GONE);
        }
        // Status codes map to the badge: 1 shows the VIP icon, 2 grey "申请中" (applying), 3 neither
        // view, 4 orange "重新申请" (apply again), 5 green "申请会员" (apply for membership).
        if (item.getStatus() == 1) {
            holder.txt_status.setVisibility(View.GONE);
            holder.img_status_vip.setVisibility(View.VISIBLE);
            holder.img_status_vip.setImageResource(R.mipmap.icon_new_vip);
        } else if (item.getStatus() == 2) {
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.txt_status.setText("申请中");
            holder.txt_status.setTextColor(Color.parseColor("#898989"));
            holder.img_status_vip.setVisibility(View.GONE);
        } else if (item.getStatus() == 3) {
            holder.txt_status.setVisibility(View.GONE);
            holder.img_status_vip.setVisibility(View.GONE);
        } else if (item.getStatus() == 4) {
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.txt_status.setText("重新申请");
            holder.txt_status.setTextColor(Color.parseColor("#ff7900"));
            holder.img_status_vip.setVisibility(View.GONE);
        } else if (item.getStatus() == 5) {
            holder.txt_status.setVisibility(View.VISIBLE);
            holder.txt_status.setText("申请会员");
            holder.txt_status.setTextColor(Color.parseColor("#24af75"));
            holder.img_status_vip.setVisibility(View.GONE);
        }

        if (item.isEnd()) {
            holder.line_space.setVisibility(View.VISIBLE);
        } else {
            holder.line_space.setVisibility(View.GONE);
        }
        // A null or empty logo URL shows the showImageForEmptyUri placeholder instead of loading
        // anything.
        ImageLoader.getInstance().displayImage(item.getLogoUrl(), holder.img_logo, options);
        holder.txt_merchant_name.setText(item.getStoreName());
        // Counts are capped in the label: 12345 shows "订单量9999+", while exactly 9999 still shows
        // "订单量9999". The product count below follows the same rule.
        if (item.getOrderCount() > 9999) {
            holder.txt_order_count.setText("订单量9999+");
        } else {
            holder.txt_order_count.setText("订单量" + item.getOrderCount());
        }
        if (item.getProductCount() > 9999) {
            holder.txt_goods_count.setText("商品9999+");
        } else {
            holder.txt_goods_count.setText("商品" + item.getProductCount());
        }
        holder.txt_rating.setText("好评" + item.getGoodCommentsRate() + "%");
        holder.txt_wholesale_market.setText(item.getMerchantName());
        // Listeners are replaced on every bind so that a recycled holder's closures capture the
        // current final item, not the store it showed before.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null && canClick(item)) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        holder.txt_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 2 (applying) is excluded here. For statuses 1 and 3 the text is GONE and
                // receives no taps, so among codes 1 to 5 only 4 and 5 let a tap reach onApplyVIP.
                if (onItemClickListener != null && item.getStatus() != 2) {
                    onItemClickListener.onApplyVIP(item);
                }
            }
        });
    }

    /**
     * Comparisons are on strings, and a null field counts as a mismatch. Examples: ("1", null)
     * gives true, ("0", "2") gives true, ("0", "1") gives false, (null, "2") gives false.
     */
    private boolean canClick(DeliveryCenterListEntity.StoreListBean entity) {
        boolean isPublicOfferOne = (entity.getIsPublicOffer() != null && entity.getIsPublicOffer().equals("1")) ? true : false;
        boolean isPublicVip = (entity.getIsPublicOffer() != null && entity.getIsPublicOffer().equals("0")) &&
                (entity.getCustomerStatus() != null && entity.getCustomerStatus().equals("2")) ? true : false;
        return isPublicOfferOne || isPublicVip;
    }


    /**
     * Looks up each child view once when the row is inflated, so binds only change contents. The
     * enclosing binder reads the private fields directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private View ll_item;
        private View rl_title;
        private View line_space;
        private ImageView img_recommend;
        private ImageView img_more;
        private ImageView img_logo;
        private ImageView img_status;
        private ImageView img_status_vip;
        private TextView txt_title;
        private TextView txt_more;
        private TextView txt_merchant_name;
        private TextView txt_order_count;
        private TextView txt_goods_count;
        private TextView txt_rating;
        private TextView txt_wholesale_market;
        private TextView txt_status;

        ViewHolder(View itemView) {
            super(itemView);

            ll_item = itemView.findViewById(R.id.ll_item);
            rl_title = itemView.findViewById(R.id.rl_title);
            line_space = itemView.findViewById(R.id.line_space);
            img_recommend = (ImageView) itemView.findViewById(R.id.img_recommend);
            img_more = (ImageView) itemView.findViewById(R.id.img_more);
            img_logo = (ImageView) itemView.findViewById(R.id.img_logo);
            img_status = (ImageView) itemView.findViewById(R.id.img_status);
            img_status_vip = (ImageView) itemView.findViewById(R.id.img_status_vip);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_more = (TextView) itemView.findViewById(R.id.txt_more);
            txt_merchant_name = (TextView) itemView.findViewById(R.id.txt_merchant_name);
            txt_order_count = (TextView) itemView.findViewById(R.id.txt_order_count);
            txt_goods_count = (TextView) itemView.findViewById(R.id.txt_goods_count);
            txt_rating = (TextView) itemView.findViewById(R.id.txt_rating);
            txt_wholesale_market = (TextView) itemView.findViewById(R.id.txt_wholesale_market);
            txt_status = (TextView) itemView.findViewById(R.id.txt_status);
        }
    }

    /**
     * onItemClick receives row taps that passed canClick, and onApplyVIP receives taps on the
     * status text; both are given the bound store bean.
     */
    public interface OnItemClickListener {
        void onItemClick(DeliveryCenterListEntity.StoreListBean item);
        void onApplyVIP(DeliveryCenterListEntity.StoreListBean item);
    }
}
