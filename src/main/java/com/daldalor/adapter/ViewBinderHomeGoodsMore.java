/*
 * Binds one home-feed goods row that shows up to three banner pictures, a title, prices, a
 * promotion mark and tags, and opens the goods detail screen when the row is tapped.
 * onCreateViewHolder inflates the layout and computes the picture and mark sizes into fields that
 * every holder of this binder shares; onBindViewHolder then applies them through initPicAndTag, so
 * a holder must be created before any bind. The bound item is stored as a view tag under
 * item_key_status, and onClick reads it back to build the Intent extras.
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

public class ViewBinderHomeGoodsMore extends ItemViewBinder<HomeTopBean.GoodsMore, ViewBinderHomeGoodsMore.ViewHolder> implements View.OnClickListener {

    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public OnRecyclerViewItemClickListener getOnRecyclerViewItemClickListener() {
        return onRecyclerViewItemClickListener;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Reads the item that onBindViewHolder stored under item_key_status. A tag of any other type,
     * including null, makes the tap do nothing. An item whose goods is null returns before the
     * analytics event is logged or the detail screen is started. Otherwise the goods id,
     * thumbnail, promotion item id and title are passed as extras.
     */
    @Override public void onClick(View v) {
        Object object = v.getTag(R.id.item_key_status);
        if (object instanceof HomeTopBean.GoodsMore) {
            HomeTopBean.FreshestBean bean = ((HomeTopBean.GoodsMore) object).goods;
            if (bean == null) return;
            MobclickAgent.onEvent(v.getContext(),"Click_Click_HomeRecommend");
            Intent intent = new Intent(v.getContext(), DetailGoodsActivity.class);
            Log.e("id____",bean.getId());
            intent.putExtra("id", bean.getId());
            intent.putExtra("image_url", bean.getThumbnail());
            intent.putExtra("promotionItemId", bean.getPromotionItemId());
            intent.putExtra("title", bean.getTitle());
            v.getContext().startActivity(intent);
        }
    }

    @Override @NonNull protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_home_goods_more, parent, false);
        // Three pictures share the screen width minus 52dp, and integer division truncates. For
        // example, if the screen is 1080 px wide and dp2px(52) returns 156, imageWidth is (1080 -
        // 156) / 3 = 308, tagImageWidth is 308 / 3 = 102, and initPicAndTag makes each picture 231
        // px high. The value is recomputed on every holder creation and is the same each time
        // while the screen width stays the same.
        imageWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(52)) / 3;
        tagImageWidth = imageWidth / 3;
        return new ViewHolder(view);
    }

    /**
     * Shared by all holders of this binder; both stay zero until the first onCreateViewHolder, so
     * binding earlier would size the pictures to zero.
     */
    int imageWidth;
    int tagImageWidth;

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeTopBean.GoodsMore bean) {
        HomeTopBean.FreshestBean goods = bean.goods;
        // The tag is set first so that onClick ignores a row without goods. Apart from that, the
        // method returns before any view is touched, so the holder keeps whatever it last showed.
        holder.itemView.setTag(R.id.item_key_status, bean);
        if (goods == null) return;

        initPicAndTag(holder, goods);

        holder.tv_title.setText(bean.goods.getTitle());

        // Every flag sets both states because holders are recycled, and a branch that only showed
        // the view would leave it visible for the next item.
        if(goods.isTop()){
            holder.iv_top.setVisibility(View.VISIBLE);
        }else{
            holder.iv_top.setVisibility(View.GONE);
        }

        // Type "2" puts the pre_text drawable at the left of the title. setBounds is needed
        // because setCompoundDrawables draws a drawable at its own bounds, and a freshly loaded
        // drawable has empty bounds. The else branch clears a drawable left by an earlier item.
        if ("2".equals(bean.goods.getType())) {
            Drawable drawable = holder.tv_title.getResources().getDrawable(R.mipmap.pre_text);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tv_title.setCompoundDrawables(drawable, null, null, null);
        } else {
            holder.tv_title.setCompoundDrawables(null, null, null, null);
        }
        holder.tv_package.setText(bean.goods.getPack());
        // The price and the charge unit go into two separate views, so a price of 12 with unit "斤"
        // shows as "12元/" followed by "斤".
        holder.tv_price.setText(bean.goods.getPrice() + "元/");
        holder.tv_price_.setText(bean.goods.getChargeUnit());
        String getOriginalPrice = bean.goods.getOriginalPrice();
        // The old price is shown only when it is non-null and non-empty, and it is built in one
        // view as price, "元/" and the unit together.
        if (getOriginalPrice != null && !"".equals(getOriginalPrice)) {
            holder.tv_old_price.setText(bean.goods.getOriginalPrice() + "元/" + bean.goods.getChargeUnit());
            holder.tv_old_price.setVisibility(View.VISIBLE);
        } else {
            holder.tv_old_price.setVisibility(View.GONE);
        }
        // This runs on every bind, whether the old price is visible or not. setFlags replaces all
        // paint flags with just strike-through and anti-aliasing.
        holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        if("1".equals(bean.goods.getPromotionItemType())) {
            holder.tv_activity_type.setVisibility(View.VISIBLE);
        } else {
            holder.tv_activity_type.setVisibility(View.GONE);
        }

        // The market and store names are joined with two spaces; string concatenation turns a null
        // name into the text "null".
        holder.tv_store_info.setText(bean.goods.getMarketName() + "  " + bean.goods.getStoreName());
        holder.tv_store_time.setText(TimeStringUtils.initTime(bean.goods.getModifiedTime(), null));

        // The click listener is attached only here, after the goods passed the null check, so a
        // holder whose only bind had null goods gets no listener from this binder.
        holder.itemView.setTag(R.id.item_key_status, bean);
        holder.itemView.setOnClickListener(this);
    }

    /**
     * All three product pictures receive the same LayoutParams instance taken from iv_product1, so
     * any later change to it affects every picture. The mark image is a square with side
     * tagImageWidth. rl_picture1 is never hidden here; only slots 2 and 3 change visibility.
     */
    void initPicAndTag(@NonNull ViewHolder holder, @NonNull HomeTopBean.FreshestBean bean) {
        ViewGroup.LayoutParams layoutParams = holder.iv_product1.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = (int) (imageWidth * 0.75);
        holder.iv_product1.setLayoutParams(layoutParams);
        holder.iv_product2.setLayoutParams(layoutParams);
        holder.iv_product3.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsTag = holder.iv_tag1.getLayoutParams();
        layoutParamsTag.width = tagImageWidth;
        layoutParamsTag.height = tagImageWidth;
        holder.iv_tag1.setLayoutParams(layoutParamsTag);

        // Cases by banner count: 0 or null gives the first picture an empty URI and hides slots 2
        // and 3; 3 or more loads only the first three; 2 loads pictures 1 and 2 and hides slot 3;
        // 1 loads picture 1 and hides slots 2 and 3. INVISIBLE keeps the hidden slots' space, so
        // picture 1 does not stretch.
        if (bean.getBanners() == null || bean.getBanners().size() == 0) {
            ImageLoader.getInstance().displayImage("", holder.iv_product1);
            holder.rl_picture2.setVisibility(View.INVISIBLE);
            holder.rl_picture3.setVisibility(View.INVISIBLE);
        } else {
            if ( bean.getBanners().size()  >= 3) {
                ImageLoader.getInstance().displayImage(bean.getBanners().get(0), holder.iv_product1);
                ImageLoader.getInstance().displayImage(bean.getBanners().get(1), holder.iv_product2);
                ImageLoader.getInstance().displayImage(bean.getBanners().get(2), holder.iv_product3);
                holder.rl_picture2.setVisibility(View.VISIBLE);
                holder.rl_picture3.setVisibility(View.VISIBLE);
            } else if ( bean.getBanners().size() == 2){
                ImageLoader.getInstance().displayImage(bean.getBanners().get(0), holder.iv_product1);
                ImageLoader.getInstance().displayImage(bean.getBanners().get(1), holder.iv_product2);
                holder.rl_picture2.setVisibility(View.VISIBLE);
                holder.rl_picture3.setVisibility(View.INVISIBLE);
            } else if ( bean.getBanners().size() == 1){
                ImageLoader.getInstance().displayImage(bean.getBanners().get(0), holder.iv_product1);
                holder.rl_picture2.setVisibility(View.INVISIBLE);
                holder.rl_picture3.setVisibility(View.INVISIBLE);
            }
        }


        // The mark is hidden when its URL is null, empty or the literal text "null". INVISIBLE
        // keeps the layout from shifting between rows with and without a mark.
        if(bean.getPromotionMarkUrl()==null||bean.getPromotionMarkUrl().equals("")||bean.getPromotionMarkUrl().equals("null")){
            holder.iv_tag1.setVisibility(View.INVISIBLE);
        }else{
            ImageLoader.getInstance().displayImage(bean.getPromotionMarkUrl(), holder.iv_tag1);
            holder.iv_tag1.setVisibility(View.VISIBLE);
        }

        // The tag view is shown only for a non-empty list, but setCommTags is called with the list
        // in every case, including null or empty.
        ArrayList<HomeCommTag> list = bean.getTags();
        if(list!=null&&list.size()>0)
            holder.tag.setVisibility(View.VISIBLE);
        else
            holder.tag.setVisibility(View.GONE);
        holder.tag.setCommTags(list);
    }

    /**
     * Looks up each child view by id once per inflated row, so binding does not repeat
     * findViewById. The tag cloud is found under the ll_tags id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_activity_type;
        ImageView iv_product1;
        ImageView iv_top;
        ImageView iv_tag1;
        ImageView iv_product2;
        ImageView iv_tag2;
        ImageView iv_product3;
        ImageView iv_tag3;
        TextView tv_title;
        TextView tv_package;
        TextView tv_price;
        TextView tv_price_;
        TextView tv_old_price;
        TagCloudView tag;
        TextView tv_store_info;
        TextView tv_store_time;
        View rl_picture1;
        View rl_picture2;
        View rl_picture3;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_activity_type = (TextView) itemView.findViewById(R.id.tv_activity_type);
            iv_product1 = (ImageView) itemView.findViewById(R.id.iv_product1);
            iv_top = (ImageView) itemView.findViewById(R.id.iv_top);
            iv_tag1 = (ImageView) itemView.findViewById(R.id.iv_tag1);
            iv_product2 = (ImageView) itemView.findViewById(R.id.iv_product2);
            iv_product3 = (ImageView) itemView.findViewById(R.id.iv_product3);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_package = (TextView) itemView.findViewById(R.id.tv_package);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_price_ = (TextView) itemView.findViewById(R.id.tv_price_);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            tag = (TagCloudView) itemView.findViewById(R.id.ll_tags);
            tv_store_info = (TextView) itemView.findViewById(R.id.tv_store_info);
            tv_store_time = (TextView) itemView.findViewById(R.id.tv_store_time);
            rl_picture1 = itemView.findViewById(R.id.rl_picture1);
            rl_picture2 = itemView.findViewById(R.id.rl_picture2);
            rl_picture3 = itemView.findViewById(R.id.rl_picture3);
        }
    }
}
