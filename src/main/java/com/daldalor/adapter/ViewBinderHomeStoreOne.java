/*
 * Binds a store row that shows one product image and a promotion mark beside the store's name,
 * market and stall, and a formatted time. Image sizes are computed when the holder is created and
 * kept in binder fields that onBindViewHolder applies on every bind. The row is tagged with its
 * StoreOne item and the product image with its first product, and the binder is the click listener
 * for both. onClick uses that tag to open the store page or the product detail page.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.HomeTopBean;
import com.daldalor.utils.TimeStringUtils;
import com.umeng.analytics.MobclickAgent;

import me.drakeet.multitype.ItemViewBinder;
import multitype.OnRecyclerViewItemClickListener;

/**
 * A single instance serves all holders, so imageWidth and tagImageWidth are shared across rows.
 */
public class ViewBinderHomeStoreOne extends ItemViewBinder<HomeTopBean.StoreOne, ViewBinderHomeStoreOne.ViewHolder> implements View.OnClickListener {
    int imageWidth;
    int tagImageWidth;

    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @Override
    public void onClick(@NonNull View v) {
        // A StoreOne tag, found on the row or on an image with no products, opens the store page;
        // any other tag is cast to First3Bean.
        final Object status = v.getTag(R.id.item_key_status);
        if (status instanceof HomeTopBean.StoreOne) {
            //点击了 店铺信息
            HomeTopBean.StoreOne storeBean = (HomeTopBean.StoreOne) status;
            MobclickAgent.onEvent(v.getContext(), "Click_Click_HomeRecommend");

            Intent intent = new Intent(v.getContext(), CommonStoreActivity.class);
            // Only the nested store's id is passed to the store page.
            intent.putExtra("storeId", storeBean.store.getId());
            v.getContext().startActivity(intent);
        } else {
            //点击了 产品信息
            HomeTopBean.FreshestBean.StoreBean.First3Bean  storeBean = (HomeTopBean.FreshestBean.StoreBean.First3Bean)status;
            MobclickAgent.onEvent(v.getContext(), "Click_Click_HomeRecommend");
            // The product page gets the store id, product id, thumbnail URL and title of the
            // tapped product.
            Intent intent = new Intent(v.getContext(), DetailGoodsActivity.class);
            Log.e("id____",storeBean.getId());
            intent.putExtra("storeId", storeBean.getStoreId());
            intent.putExtra("id", storeBean.getId());
            intent.putExtra("image_url", storeBean.getThumbnail());
            intent.putExtra("title", storeBean.getTitle());
            v.getContext().startActivity(intent);
        }
    }

    /**
     * Holds the single product image, its promotion mark and the three store text views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_product;
        ImageView iv_tag;

        TextView tv_title;
        TextView tv_store_info;
        TextView tv_store_time;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_store_info = (TextView) itemView.findViewById(R.id.tv_store_info);
            tv_store_time = (TextView) itemView.findViewById(R.id.tv_store_time);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_home_store_one, parent, false);
        // The spacing is 20 + 16 + 16 = 52 dp, the same total as the three-slot row, so both rows
        // use the same image width.
        int space = LocalDisplay.dp2px(20 + 16 + 16);
        imageWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - space) / 3;
        tagImageWidth = imageWidth / 3;
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTopBean.StoreOne homeTopBean) {
        // The image is resized on every bind from the binder fields, before any data check.
        ViewGroup.LayoutParams lp = holder.iv_product.getLayoutParams();
        lp.width =imageWidth;
        // Height is three quarters of the width, truncated, so a 308 px width gives 231 px.
        lp.height = (int)(imageWidth *0.75);
        holder.iv_product.setLayoutParams(lp);
        ViewGroup.LayoutParams lpTag = holder.iv_tag.getLayoutParams();
        lpTag.width =tagImageWidth;
        lpTag.height = tagImageWidth;


        HomeTopBean.FreshestBean.StoreBean storeBean = homeTopBean.store;
        // With no store the row is blanked, and both the row and the image are made unclickable
        // with tag and listener removed, so no stale item can open.
        if (storeBean == null) {
            holder.tv_title.setText("");
            holder.tv_store_info.setText("");
            holder.tv_store_time.setText("");
            holder.itemView.setTag(R.id.item_key_status, null);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            holder.iv_product.setTag(R.id.item_key_status, null);
            holder.iv_product.setOnClickListener(null);
            holder.iv_product.setClickable(false);
            ImageLoader.getInstance().displayImage("", holder.iv_product);
            holder.iv_tag.setVisibility(View.INVISIBLE);
            return;
        }
        // The store checks below read homeTopBean.store, which is the same object as storeBean.
        holder.tv_title.setText(homeTopBean.store.getName());

        // A null or empty stall is replaced with a fixed label and stored back into the bean.
        if (homeTopBean.store.getStall() == null||"".equals(homeTopBean.store.getStall()) ){
            homeTopBean.store.setStall("临时店铺");
        }
        holder.tv_store_info.setText(homeTopBean.store.getMarketName() + "  " + homeTopBean.store.getStall());
        String str = TimeStringUtils.initTime(homeTopBean.store.getTime(),null);
        holder.tv_store_time.setText(str);


        // The row tag is the StoreOne item, which sends row taps to the store branch of onClick.
        holder.itemView.setTag(R.id.item_key_status, homeTopBean);
        // setOnClickListener also makes the view clickable again after the null-store branch
        // turned that off on a reused holder.
        holder.itemView.setOnClickListener(this);


        // Only the first product is shown; any further entries are ignored.
        if (storeBean != null && storeBean.getFirst3() != null && storeBean.getFirst3().size() != 0) {
            holder.iv_product.setTag(R.id.item_key_status, homeTopBean.store.getFirst3().get(0));
            holder.iv_product.setOnClickListener(this);

            ImageLoader.getInstance().displayImage((homeTopBean.store.getFirst3()).get(0).getThumbnail(), holder.iv_product);
            // The mark is shown only when the first product's URL is not null, not empty and not
            // the literal text "null".
            if (storeBean.getFirst3().get(0).getPromotionMarkUrl() != null &&
                    !"".equals(storeBean.getFirst3().get(0).getPromotionMarkUrl()) &&
                    !"null".equals(storeBean.getFirst3().get(0).getPromotionMarkUrl())) {
                ImageLoader.getInstance().displayImage(homeTopBean.store.getFirst3().get(0).getPromotionMarkUrl(), holder.iv_tag);
                holder.iv_tag.setVisibility(View.VISIBLE);
            } else {
                holder.iv_tag.setVisibility(View.INVISIBLE);
            }

        } else {
            //不设置会导致 图片错乱
            ImageLoader.getInstance().displayImage("", holder.iv_product);
            // With no products the image is tagged with the StoreOne itself, so tapping it opens
            // the store page instead of a product.
            holder.iv_product.setTag(R.id.item_key_status, homeTopBean);
            holder.iv_product.setOnClickListener(this);
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }


    }


}
