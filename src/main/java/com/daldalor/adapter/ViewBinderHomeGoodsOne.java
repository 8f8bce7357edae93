/*
 * Binds one home-feed goods row that shows a single picture, a title, prices, a promotion mark and
 * tags, and opens the goods detail screen when either the picture or the row is tapped.
 * onCreateViewHolder inflates the layout and computes sizes into fields that all holders share,
 * and initPicAndTag applies them during onBindViewHolder. The bound item is stored as a tag under
 * item_key_status on both the picture and the row, and onClick reads it back. An item with null
 * goods clears those tags and hides the row instead of showing stale content.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.HomeTopBean;
import com.daldalor.utils.TimeStringUtils;
import com.daldalor.views.tag.TagCloudView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import multitype.OnRecyclerViewItemClickListener;

public class ViewBinderHomeGoodsOne extends ItemViewBinder<HomeTopBean.GoodsOne, ViewBinderHomeGoodsOne.ViewHolder> implements View.OnClickListener {
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Reads the item stored under item_key_status. The tag holds an item only after its goods
     * passed the null check in onBindViewHolder, so goods is read here without its own check. The
     * store id is passed along with the id, thumbnail, promotion item id and title.
     */
    @Override public void onClick(View v) {
        Object object = v.getTag(R.id.item_key_status);
        if (object instanceof HomeTopBean.GoodsOne) {
            HomeTopBean.FreshestBean bean = ((HomeTopBean.GoodsOne) object).goods;
            MobclickAgent.onEvent(v.getContext(),"Click_Click_HomeRecommend");
            Intent intent = new Intent(v.getContext(), DetailGoodsActivity.class);
            Log.e("id____",bean.getId());
            intent.putExtra("storeId", bean.getStoreId());
            intent.putExtra("id", bean.getId());
            intent.putExtra("image_url", bean.getThumbnail());
            intent.putExtra("promotionItemId", bean.getPromotionItemId());
            intent.putExtra("title", bean.getTitle());
            v.getContext().startActivity(intent);
        }
    }

    @Override @NonNull protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_home_goods_one, parent, false);
        // The numbers are the same as for the three-picture row: for example, a 1080 px screen
        // with dp2px(52) returning 156 gives imageWidth 308 and tagImageWidth 102, and the picture
        // is 231 px high.
        imageWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(52)) / 3;
        tagImageWidth = imageWidth / 3;
        return new ViewHolder(view);
    }

    /**
     * Zero until the first onCreateViewHolder; shared by every holder of this binder.
     */
    int imageWidth;
    int tagImageWidth;
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTopBean.GoodsOne bean) {
        HomeTopBean.FreshestBean goods = bean.goods;
        // A null goods hides the row and clears its click tags before returning.
        if (goods == null) {
            // The tags are cleared so that onClick on a recycled holder finds no item and does
            // nothing. INVISIBLE keeps the row's height in the list.
            holder.iv_product.setTag(R.id.item_key_status, null);
            holder.itemView.setTag(R.id.item_key_status, null);
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // Restores visibility, because a recycled holder may have been hidden by an earlier bind
        // with null goods.
        holder.itemView.setVisibility(View.VISIBLE);

        initPicAndTag(holder, goods);

        if(goods.isTop()){
            holder.iv_top.setVisibility(View.VISIBLE);
        }else{
            holder.iv_top.setVisibility(View.GONE);
        }
        holder.tv_title.setText(bean.goods.getTitle());

        // Type "2" gets the pre_text drawable at the left of the title, with its bounds set so
        // that setCompoundDrawables can draw it. Other types clear a drawable left by the previous
        // item.
        if ("2".equals(bean.goods.getType())) {
            Drawable drawable = holder.tv_title.getResources().getDrawable(R.mipmap.pre_text);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_title.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tv_title.setCompoundDrawables(null, null, null, null);
        }
        holder.tv_package.setText(bean.goods.getPack());
        holder.tv_price.setText(bean.goods.getPrice() + "元/");
        holder.tv_price_.setText(bean.goods.getChargeUnit());
        String getOriginalPrice = bean.goods.getOriginalPrice();
        // Here the strike-through flags are set only when the old price is shown, for example
        // "15元/斤" next to a current price of 12.
        if (getOriginalPrice != null && !"".equals(getOriginalPrice)) {
            holder.tv_old_price.setText(bean.goods.getOriginalPrice() + "元/" + bean.goods.getChargeUnit());
            holder.tv_old_price.setVisibility(View.VISIBLE);
            holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.tv_old_price.setVisibility(View.GONE);
        }

        if("1".equals(bean.goods.getPromotionItemType())) {
            holder.tv_activity_type.setVisibility(View.VISIBLE);
        } else {
            holder.tv_activity_type.setVisibility(View.GONE);
        }

        // Two spaces separate the market and store names; a null name shows as "null".
        holder.tv_store_info.setText(bean.goods.getMarketName() + "  " + bean.goods.getStoreName());
        holder.tv_store_time.setText(TimeStringUtils.initTime(bean.goods.getModifiedTime(), null));

        // The picture and the row get the same item and the same listener, so a tap on either
        // opens the same detail screen.
        holder.iv_product.setTag(R.id.item_key_status, bean);
        holder.iv_product.setOnClickListener(this);

        holder.itemView.setTag(R.id.item_key_status, bean);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Sizes the single picture to imageWidth by three quarters of it, and the mark to a square of
     * tagImageWidth. Only the first banner is used; a null or empty list gives the picture an
     * empty URI.
     */
    void initPicAndTag(@NonNull ViewHolder holder, @NonNull HomeTopBean.FreshestBean bean) {
        ViewGroup.LayoutParams layoutParams = holder.iv_product.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth * 0.75);
        holder.iv_product.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsTag = holder.iv_tag.getLayoutParams();
        layoutParamsTag.width = tagImageWidth;
        layoutParamsTag.height = tagImageWidth;
        holder.iv_tag.setLayoutParams(layoutParamsTag);

        if (bean.getBanners() == null || bean.getBanners().size() < 1) {
            ImageLoader.getInstance().displayImage("", holder.iv_product);
        }else {
            ImageLoader.getInstance().displayImage(bean.getBanners().get(0), holder.iv_product);
        }
        // The mark is hidden when its URL is null, empty or the text "null"; INVISIBLE keeps its
        // space.
        if(bean.getPromotionMarkUrl()==null||"".equals(bean.getPromotionMarkUrl())||"null".equals(bean.getPromotionMarkUrl())){
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }else{
            ImageLoader.getInstance().displayImage(bean.getPromotionMarkUrl(), holder.iv_tag);
            holder.iv_tag.setVisibility(View.VISIBLE);
        }

        // The tag cloud is shown only for a non-empty list, yet it always receives the list,
        // including null.
        ArrayList<HomeCommTag> list = bean.getTags();
        if(list!=null&&list.size()>0)
            holder.tag.setVisibility(View.VISIBLE);
        else
            holder.tag.setVisibility(View.GONE);
        holder.tag.setCommTags(list);
    }
    /**
     * Caches the row's child views once at creation; the tag cloud comes from the ll_tags id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_activity_type;
        ImageView iv_product;
        ImageView iv_top;
        ImageView iv_tag;
        TextView tv_title;
        TextView tv_package;
        TextView tv_price;
        TextView tv_price_;
        TextView tv_old_price;
        TagCloudView tag;
        TextView tv_store_info;
        TextView tv_store_time;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_activity_type = (TextView) itemView.findViewById(R.id.tv_activity_type);
            iv_product = (ImageView) itemView.findViewById(R.id.iv_product);
            iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
            iv_top = (ImageView) itemView.findViewById(R.id.iv_top);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_package = (TextView) itemView.findViewById(R.id.tv_package);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_price_ = (TextView) itemView.findViewById(R.id.tv_price_);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            tag = (TagCloudView) itemView.findViewById(R.id.ll_tags);
            tv_store_info = (TextView) itemView.findViewById(R.id.tv_store_info);
            tv_store_time = (TextView) itemView.findViewById(R.id.tv_store_time);

        }
    }
}
