/*
 * Binds one market entry of the home list into a card. The card has an optional rounded ad banner
 * loaded through Glide, a logo loaded through Universal Image Loader, name and counts, a category
 * summary trimmed to fit the screen, and a ViewFlipper cycling the entry's dynamic text lines.
 * onBindViewHolder fills every view and then sets two click listeners that forward the item to the
 * optional OnMarketClickListener. The category line comes from generateRealStr, which adds up to
 * four "name  count" pairs. It stops before the first pair that makes the text, measured at 12sp,
 * wider than the screen width minus 126dp.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.daldalor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.NewHomeBean;
import com.daldalor.global.BaseApplication;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 首页市场模块新版本
 */

public class MarketViewBinderNew extends ItemViewBinder<NewHomeBean.MarketsBean, MarketViewBinderNew.ViewHolder> {

    /**
     * Optional; while it is null, taps on the card and on the ad do nothing.
     */
    private OnMarketClickListener onMarketClickListener;

    public void setOnMarketClickListener(OnMarketClickListener onMarketClickListener) {
        this.onMarketClickListener = onMarketClickListener;
    }

    /**
     * Logo options: the same placeholder is shown while loading, for an empty URL and on failure,
     * and results are cached in memory and on disk; RGB_565 uses two bytes per pixel instead of
     * four.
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

    /**
     * Used by Glide, by the inflation of flipper lines and by the screen-width lookup, so it must
     * be a Context that can provide the window service.
     */
    private Context context;

    public MarketViewBinderNew(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected MarketViewBinderNew.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Not attached here because RecyclerView adds the returned view itself.
        View root = layoutInflater.inflate(R.layout.layout_market, viewGroup, false);
        return new MarketViewBinderNew.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull MarketViewBinderNew.ViewHolder holder, @NonNull final NewHomeBean.MarketsBean item) {
        // The ad shows only when both the marketing object and its image are present; otherwise it
        // is hidden so a recycled holder does not show the previous item's banner.
        if (item.getMarketing() != null && item.getMarketing().getImg() != null) {
            holder.img_ad.setVisibility(View.VISIBLE);
            // The image is cropped first and then rounded with a 10dp radius, so the corners fall
            // on the final bounds; it loads at high priority and cross-fades in.
            Glide.with(context)
                    .load(item.getMarketing().getImg())
                    .apply(RequestOptions.priorityOf(Priority.HIGH))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(LocalDisplay.dp2px(10))))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.img_ad);
        } else {
            holder.img_ad.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(item.getLogo(), holder.img_market, options);
        holder.txt_market_name.setText(item.getShortName());
        holder.txt_merchant.setText("商户  " + item.getStoreCount() + "家");
        holder.txt_goods.setText("商品  " + item.getProductCount() + "个");
        // A null or empty category list clears txt_category.
        adaptiveDisplayCategory(holder, item);
        // Holders are recycled, so the flipper must be emptied first or lines from earlier items
        // would pile up.
        holder.vf_tips.removeAllViews();
        // The list must be non-null, because it is iterated without a check.
        List<String> dynamics = item.getDynamic();
        for (String txt : dynamics) {
            // Each line gets its own inflated item_vf view, forced to one line.
            View view = View.inflate(context, R.layout.item_vf, null);
            TextView textview = view.findViewById(R.id.txt);
            textview.setSingleLine();
            textview.setText(txt);
            holder.vf_tips.addView(view);
        }
        // Exactly one line stops flipping; any other count, including zero, starts it.
        if (item.getDynamic().size() == 1) {
            holder.vf_tips.stopFlipping();
        } else {
            holder.vf_tips.startFlipping();
        }
        // Listeners are set on every bind so that each one captures the item now shown, not the
        // one the holder was first bound to.
        holder.ll_market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarketClickListener != null) {
                    onMarketClickListener.toMarket(item);
                }
            }
        });
        holder.img_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarketClickListener != null) {
                    onMarketClickListener.onAdClick(item);
                }
            }
        });

    }

    /**
     * Leaves the category text empty when the list is null or empty, so generateRealStr never sees
     * an empty list.
     */
    private void adaptiveDisplayCategory(@NonNull MarketViewBinderNew.ViewHolder holder, NewHomeBean.MarketsBean item) {
        if (item.getCategoryCnt() != null && item.getCategoryCnt().size() > 0) {
            String text = generateRealStr(item);
            holder.txt_category.setText(text);
        } else {
            holder.txt_category.setText("");
        }

    }

    /**
     * Example with categories A(12), B(5), C(30): step one gives "A  12" and it fits; step two
     * gives "A  12    B  5"; if that is too wide, "A  12" is returned and C is never tried. If
     * even the first pair is too wide, null is returned.
     */
    private String generateRealStr(NewHomeBean.MarketsBean item) {
        StringBuilder sb = new StringBuilder();
        int length = 0;
        // Caps the number of pairs at four, i.e. the smaller of the list size and 4.
        if (item.getCategoryCnt().size() < 4) {
            length = item.getCategoryCnt().size();
        } else {
            length = 4;
        }
        String showStr = null;
        for (int i = 0; i < length; i++) {
            // Two spaces go between a name and its count, and four spaces go before each pair
            // after the first.
            if (i == 0) {
                sb.append(item.getCategoryCnt().get(i).getName());
                sb.append("  ");
                sb.append(item.getCategoryCnt().get(i).getProductCount());
            } else {
                sb.append("    ");
                sb.append(item.getCategoryCnt().get(i).getName());
                sb.append("  ");
                sb.append(item.getCategoryCnt().get(i).getProductCount());
            }
            // The whole accumulated string is measured again at each step, and the first overflow
            // ends the loop, so showStr keeps the longest prefix that fit.
            if (checkIsCanShow(sb.toString())) {
                showStr = sb.toString();
            } else {
                return showStr;
            }
        }
        return showStr;
    }

    private boolean checkIsCanShow(String str) {
        //屏幕宽度减去预留的126dp
        int screenWidth = getScreenWidth(context) - LocalDisplay.dp2px(126);
        // 12sp is converted to pixels with scaledDensity, so the user's font scale changes how
        // much fits.
        float textViewWidth = getTextWidth(str, sp2px(12));
        if (textViewWidth <= screenWidth) {
            return true;
        }
        return false;
    }

    public float getTextWidth(String text, float textSize) {
        // A fresh TextPaint uses the default typeface, so the measurement reflects only the text
        // size and not the TextView's own font.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        return textPaint.measureText(text);
    }

    public int sp2px(float spVal) {
        final float fontScale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel: 12sp at scaledDensity 3.0 gives 36.5, which truncates to
        // 36.
        return (int) (spVal * fontScale + 0.5f);
    }

    public int getScreenWidth(Context context) {
        int width = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // If there is no WindowManager, the width stays 0, the available width becomes negative
        // and no category text fits.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
        }
        return width;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_market, img_bg, img_ad;
        //商户数
        private TextView txt_merchant;
        //商品数
        private TextView txt_goods;
        //市场名称
        private TextView txt_market_name;
        private View ll_market;
        private TextView txt_category;
        private ViewFlipper vf_tips;

        ViewHolder(View itemView) {
            super(itemView);
            img_market = (ImageView) itemView.findViewById(R.id.img_market);
            img_ad = (ImageView) itemView.findViewById(R.id.img_ad);
            txt_market_name = (TextView) itemView.findViewById(R.id.txt_market_name);
            txt_merchant = (TextView) itemView.findViewById(R.id.txt_merchant);
            txt_goods = (TextView) itemView.findViewById(R.id.txt_goods);
            ll_market = itemView.findViewById(R.id.ll_market);
            txt_category = itemView.findViewById(R.id.txt_category);
            vf_tips = itemView.findViewById(R.id.vf_tips);
        }
    }

    /**
     * The ad callback also receives the whole market item; the parameter name does not change what
     * is passed.
     */
    public interface OnMarketClickListener {
        public void toMarket(NewHomeBean.MarketsBean item);

        public void onAdClick(NewHomeBean.MarketsBean adId);
    }

}
