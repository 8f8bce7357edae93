/*
 * Binds a store row that shows the store's name, market and stall, a formatted time and up to
 * three product thumbnails with prices and a promotion mark on the first one. onCreateViewHolder
 * works out the image sizes from the screen width and keeps them in binder fields, and every later
 * bind reads those fields in initPicAndTag. Each bind puts a tag under R.id.item_key_status on the
 * row and on the product images: the StoreMore item on the row, a product bean on each image. The
 * binder is the click listener for all of them, and onClick reads that tag to open either the
 * store page or a product detail page.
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
 * One binder instance serves every holder of this item type, so the size fields below are shared
 * by all rows rather than stored per holder.
 */
public class ViewBinderHomeStoreMore extends ItemViewBinder<HomeTopBean.StoreMore, ViewBinderHomeStoreMore.ViewHolder>  implements View.OnClickListener {
    /**
     * Product image width in pixels, recomputed each time a holder is created; tagImageWidth is a
     * third of it and sizes the square promotion mark.
     */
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
        // The tag decides the target: the row carries the StoreMore item, while a product image
        // carries one First3Bean.
        final Object status = v.getTag(R.id.item_key_status);
        // Any tag that is not a StoreMore goes to the product branch and is cast to First3Bean.
        if (status instanceof HomeTopBean.StoreMore) {
            //点击了 店铺信息
            HomeTopBean.StoreMore  storeBean = (HomeTopBean.StoreMore) status;
            // Both branches log the same analytics event before starting their activity.
            MobclickAgent.onEvent(v.getContext(), "Click_Click_HomeRecommend");

            Intent intent = new Intent(v.getContext(), CommonStoreActivity.class);
            // The store page receives only the id of the nested store bean.
            intent.putExtra("storeId", storeBean.store.getId());
            v.getContext().startActivity(intent);
        } else {
            //点击了 产品信息
            HomeTopBean.FreshestBean.StoreBean.First3Bean  storeBean = (HomeTopBean.FreshestBean.StoreBean.First3Bean)status;
            MobclickAgent.onEvent(v.getContext(), "Click_Click_HomeRecommend");
            // The product page gets four extras taken from the tapped product: store id, product
            // id, thumbnail URL and title.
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
     * Caches the row's views: three product slots, each with an image, a wrapper view used for
     * hiding the slot, a price and a charge-unit text, plus the store text fields.
     */
    static class ViewHolder extends RecyclerView.ViewHolder

    {
        ImageView iv_product1;
        ImageView iv_tag1;
        ImageView iv_product2;
        ImageView iv_tag2;
        ImageView iv_product3;
        ImageView iv_tag3;

        TextView tv_title;
        TextView tv_store_info;
        TextView tv_store_time;

        View rl_picture1;
        View rl_picture2;
        View rl_picture3;

        TextView tv_price1;
        TextView tv_price2;
        TextView tv_price3;

        TextView tv_price1_;
        TextView tv_price2_;
        TextView tv_price3_;

        /**
         * Looks each view up once so that binds never search the layout again.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_product1 = (ImageView) itemView.findViewById(R.id.iv_product1);
            iv_tag1 = (ImageView) itemView.findViewById(R.id.iv_tag1);
            iv_product2 = (ImageView) itemView.findViewById(R.id.iv_product2);
            iv_product3 = (ImageView) itemView.findViewById(R.id.iv_product3);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_store_info = (TextView) itemView.findViewById(R.id.tv_store_info);
            tv_store_time = (TextView) itemView.findViewById(R.id.tv_store_time);

            rl_picture1 = itemView.findViewById(R.id.rl_picture1);
            rl_picture2 = itemView.findViewById(R.id.rl_picture2);
            rl_picture3 = itemView.findViewById(R.id.rl_picture3);
            tv_price1 = (TextView) itemView.findViewById(R.id.tv_price1);
            tv_price2 = (TextView) itemView.findViewById(R.id.tv_price2);
            tv_price3 = (TextView) itemView.findViewById(R.id.tv_price3);

            tv_price1_ = (TextView) itemView.findViewById(R.id.tv_price1_);
            tv_price2_ = (TextView) itemView.findViewById(R.id.tv_price2_);
            tv_price3_ = (TextView) itemView.findViewById(R.id.tv_price3_);

        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View root = inflater.inflate(R.layout.view_home_store_more, parent, false);
        // Leaves 52 dp of horizontal spacing and splits the rest in three; for example, a 1080 px
        // screen with dp2px(52) returning 156 gives (1080 - 156) / 3 = 308 px per image and a 102
        // px tag.
        int space = LocalDisplay.dp2px(52);
        imageWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - space) / 3;
        tagImageWidth = imageWidth / 3;
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTopBean.StoreMore homeTopBean) {
        // The product list used by initPicAndTag hangs off this nested store bean, not off the row
        // item itself.
        HomeTopBean.FreshestBean.StoreBean storeBean = homeTopBean.store;
        // Without a store the method clears what a recycled holder last showed and returns.
        if (storeBean == null) {
            holder.tv_title.setText("");
            holder.tv_store_info.setText("");
            holder.tv_store_time.setText("");
            ImageLoader.getInstance().displayImage("", holder.iv_product1);
            holder.rl_picture3.setVisibility(View.INVISIBLE);
            holder.rl_picture2.setVisibility(View.INVISIBLE);
            holder.iv_tag1.setVisibility(View.INVISIBLE);
            holder.tv_price1.setText("");
            holder.tv_price1_.setText("");
            // The tags and listeners are cleared so that a tap on a reused row cannot open the
            // item it showed before.
            holder.iv_product1.setTag(R.id.item_key_status, null);
            holder.iv_product1.setOnClickListener(null);
            holder.itemView.setTag(R.id.item_key_status, null);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // Sizes and fills the product slots before the text fields are set; the null check above
        // guarantees a store here.
        initPicAndTag(holder,storeBean);
        holder.tv_title.setText(homeTopBean.store.getName());


        // A null or empty stall is replaced with a fixed label and written back into the bean, so
        // later binds of the same item see the label too.
        if (homeTopBean.store.getStall() == null||"".equals(homeTopBean.store.getStall())){
            homeTopBean.store.setStall("临时店铺");
        }
        // Market name and stall are joined with two spaces.
        holder.tv_store_info.setText(homeTopBean.store.getMarketName() + "  " + homeTopBean.store.getStall());
        String str = TimeStringUtils.initTime(homeTopBean.store.getTime(),null);
        holder.tv_store_time.setText(str);


        // Tagging the row with the StoreMore item sends a row tap to the store branch of onClick.
        holder.itemView.setTag(R.id.item_key_status, homeTopBean);
        holder.itemView.setOnClickListener(this);

    }


    /**
     * Sizes the image views, then fills the product slots from the first entries of getFirst3()
     * and finally shows or hides the promotion mark for the first product.
     */
    void  initPicAndTag(@NonNull  ViewHolder holder, @NonNull HomeTopBean.FreshestBean.StoreBean homeTopBean){
        ViewGroup.LayoutParams lp = holder.iv_product1.getLayoutParams();
        // Height is three quarters of the width, truncated; a 308 px width gives (int) 231.0 = 231
        // px.
        lp.width =imageWidth;
        lp.height = (int)(imageWidth *0.75);
        holder.iv_product1.setLayoutParams(lp);
        // All three product images receive the same LayoutParams object, so they always share one
        // size.
        holder.iv_product2.setLayoutParams(lp);
        holder.iv_product3.setLayoutParams(lp);
        // Only the first tag view is resized.
        ViewGroup.LayoutParams lpTag = holder.iv_tag1.getLayoutParams();
        lpTag.width =tagImageWidth;
        lpTag.height = tagImageWidth;
        holder.iv_tag1.setLayoutParams(lpTag);

        // A null list and an empty list both go to the last else, which blanks the first slot.
        if (homeTopBean.getFirst3() != null && homeTopBean.getFirst3().size() != 0) {
            // With more than three products only indexes 0 to 2 are shown; the rest are ignored.
            if (homeTopBean.getFirst3().size() >= 3) {
                ImageLoader.getInstance().displayImage((homeTopBean.getFirst3()).get(0).getThumbnail(), holder.iv_product1);
                ImageLoader.getInstance().displayImage((homeTopBean.getFirst3()).get(1).getThumbnail(), holder.iv_product2);
                ImageLoader.getInstance().displayImage((homeTopBean.getFirst3()).get(2).getThumbnail(), holder.iv_product3);
                // A recycled holder may have had the second and third slots hidden by a shorter
                // list, so they are shown again here.
                holder.rl_picture2.setVisibility(View.VISIBLE);
                holder.rl_picture3.setVisibility(View.VISIBLE); //picture

                // The third image becomes clickable only in this branch.
                holder.iv_product3.setTag(R.id.item_key_status, homeTopBean.getFirst3().get(2));
                holder.iv_product3.setOnClickListener(this);


                // The price is followed by "元/" and the charge unit goes into the separate text
                // view; a price of 12 shows as "12元/" beside the unit.
                holder.tv_price1.setText(homeTopBean.getFirst3().get(0).getPrice()+"元/");  //price
                holder.tv_price2.setText(homeTopBean.getFirst3().get(1).getPrice()+"元/");  //price
                holder.tv_price3.setText(homeTopBean.getFirst3().get(2).getPrice()+"元/");  //price

                holder.tv_price1_.setText(homeTopBean.getFirst3().get(0).getChargeUnit());
                holder.tv_price2_.setText(homeTopBean.getFirst3().get(1).getChargeUnit());
                holder.tv_price3_.setText(homeTopBean.getFirst3().get(2).getChargeUnit());


                // Each image is tagged with its own product, so onClick opens the product that was
                // tapped.
                holder.iv_product1.setTag(R.id.item_key_status, homeTopBean.getFirst3().get(0));
                holder.iv_product1.setOnClickListener(this);

                holder.iv_product2.setTag(R.id.item_key_status, homeTopBean.getFirst3().get(1));
                holder.iv_product2.setOnClickListener(this);

            } else if (homeTopBean.getFirst3().size() == 2) {

                // Exactly two products: the first two slots are filled and the third is hidden.
                ImageLoader.getInstance().displayImage((homeTopBean.getFirst3()).get(0).getThumbnail(), holder.iv_product1);
                ImageLoader.getInstance().displayImage((homeTopBean.getFirst3()).get(1).getThumbnail(), holder.iv_product2);
                holder.rl_picture2.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden slot's space, so the visible images
                // stay the same size and in the same place.
                holder.rl_picture3.setVisibility(View.INVISIBLE);


                holder.tv_price1.setText(homeTopBean.getFirst3().get(0).getPrice()+"元/");  //price
                holder.tv_price2.setText(homeTopBean.getFirst3().get(1).getPrice()+"元/");  //price

                holder.tv_price1_.setText(homeTopBean.getFirst3().get(0).getChargeUnit());
                holder.tv_price2_.setText(homeTopBean.getFirst3().get(1).getChargeUnit());

                holder.iv_product1.setTag(R.id.item_key_status, homeTopBean.getFirst3().get(0));
                holder.iv_product1.setOnClickListener(this);

                holder.iv_product2.setTag(R.id.item_key_status, homeTopBean.getFirst3().get(1));
                holder.iv_product2.setOnClickListener(this);

            } else {

                // Exactly one product: only the first slot is filled.
                ImageLoader.getInstance().displayImage((homeTopBean.getFirst3()).get(0).getThumbnail(), holder.iv_product1);

                // The second and third slots are hidden on every bind with one product, because a
                // reused holder may still show them.
                holder.rl_picture3.setVisibility(View.INVISIBLE);
                holder.rl_picture2.setVisibility(View.INVISIBLE);

                holder.tv_price1.setText(homeTopBean.getFirst3().get(0).getPrice()+"元/");  //price

                holder.tv_price1_.setText(homeTopBean.getFirst3().get(0).getChargeUnit());

                holder.iv_product1.setTag(R.id.item_key_status, homeTopBean.getFirst3().get(0));
                holder.iv_product1.setOnClickListener(this);

            }
        } else {
            //不设置会导致 图片错乱
            ImageLoader.getInstance().displayImage("", holder.iv_product1);
            // With no products, only the first slot stays visible and it shows an empty image.
            holder.rl_picture3.setVisibility(View.INVISIBLE);
            holder.rl_picture2.setVisibility(View.INVISIBLE);
            holder.tv_price1.setText("");
            // Removing the tag and the listener stops a tap on the empty first image from opening
            // a product that was shown before.
            holder.iv_product1.setTag(R.id.item_key_status, null);
            holder.iv_product1.setOnClickListener(null);

        }


        // The mark is loaded only for the first product, and only when its URL is not null, not
        // empty and not the literal text "null".
        if (homeTopBean.getFirst3() != null && homeTopBean.getFirst3().size() != 0 &&
                homeTopBean.getFirst3().get(0).getPromotionMarkUrl() != null &&
                !"".equals(homeTopBean.getFirst3().get(0).getPromotionMarkUrl()) &&
                !"null".equals(homeTopBean.getFirst3().get(0).getPromotionMarkUrl())) {
            ImageLoader.getInstance().displayImage(homeTopBean.getFirst3().get(0).getPromotionMarkUrl(), holder.iv_tag1);
            holder.iv_tag1.setVisibility(View.VISIBLE);
        } else {
            // The mark is hidden in every other case, so a reused row never keeps an earlier
            // store's mark.
            holder.iv_tag1.setVisibility(View.INVISIBLE);
        }
    }


}
