/*
 * Fills the horizontal product strip inside a flash-sale row, and draws the last position as a
 * "see more" tile instead of a product. Each bind stores data on the views as tags: the position
 * goes on the tile and the item goes on each card. The adapter itself is the shared click listener
 * that reads those tags back. The tile opens HomeSecondAreaActivity, and a card opens
 * DetailGoodsActivity with the product's extras. setPosts only replaces the list, so callers must
 * notify the adapter afterwards, as the holder in ViewBinderHomeSecond does.
 */
package com.daldalor.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.HomeTop;

import java.util.Collections;
import java.util.List;

public class ViewBinderHomeSecondItemAdapter extends RecyclerView.Adapter<ViewBinderHomeSecondItemAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Starts as an empty list, so getItemCount returns 0 until setPosts is called.
     */
    private List<HomeTop.SeckillBeanX.SeckillBean.SeckillListBean> posts = Collections.emptyList();

    public void setPosts(@NonNull List<HomeTop.SeckillBeanX.SeckillBean.SeckillListBean> items) {
        posts = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_second_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The position tag is only set on the more tile, so product cards fall through to the
        // item-tag branch; in a one-item list that single item is the tile.
        Object posObj = v.getTag(R.id.item_key_position);
        if(posObj != null && posObj instanceof Integer && (int)posObj == posts.size()-1){
            Intent intent = new Intent(v.getContext(),
                    HomeSecondAreaActivity.class);
            v.getContext().startActivity(intent);
            return;
        }
        Object itemObj = v.getTag(R.id.item_key_status);
        if (itemObj != null && itemObj instanceof HomeTop.SeckillBeanX.SeckillBean.SeckillListBean) {
            HomeTop.SeckillBeanX.SeckillBean.SeckillListBean goods = (HomeTop.SeckillBeanX.SeckillBean.SeckillListBean) itemObj;
            Intent intent = new Intent(v.getContext(),
                    DetailGoodsActivity.class);
            // The other extras are passed as their getters return them, but storeId is turned into
            // a String by appending an empty string.
            intent.putExtra("id", goods.getProduct().getId());
            intent.putExtra("image_url", goods.getProduct().getThumbnail());
            intent.putExtra("promotionItemId", goods.getPromotionItemId());
            intent.putExtra("title", goods.getProduct().getTitle());
            intent.putExtra("storeId", goods.getProduct().getStoreId() + "");
            v.getContext().startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeTop.SeckillBeanX.SeckillBean.SeckillListBean goods = posts.get(position);
        // The last element never has its product fields drawn; it only supplies the tile's count
        // through getPromotionId, so a value of 8 shows as "共8件".
        if(position == posts.size()-1){
            holder.iv_product.setVisibility(View.VISIBLE);
            holder.tv_old_price.setVisibility(View.VISIBLE);
            holder.tv_center_more.setVisibility(View.VISIBLE);
            holder.rl_center_more.setTag(R.id.item_key_position, position);
            holder.rl_center_more.setVisibility(View.VISIBLE);
            holder.tv_center_number.setText("共"+posts.get(position).getPromotionId()+"件");
            holder.rl_center_more.setOnClickListener(this);
            return;
        }else {
            // Holders are recycled, so the tile must be hidden again whenever a product card is
            // bound into a holder that last showed the tile.
            holder.rl_center_more.setVisibility(View.GONE);
        }
        // A null item or product returns here, which leaves the holder's earlier price, image and
        // click tag in place.
        if(goods==null || goods.getProduct() == null) return;

        // Both price lines join a price, "元/" and the charge unit, so 9.9 with a unit of kg reads
        // "9.9元/kg"; the old price comes from the product's spec price.
        holder.tv_price.setText(goods.getPrice()+"元/"+goods.getProduct().getChargeUnit());
        holder.tv_old_price.setText(goods.getProduct().getProductSpecPrice().getPrice()+"元/"+goods.getProduct().getChargeUnit());
        // setFlags replaces the paint's entire flag set with strike-through plus anti-aliasing.
        holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        ImageLoader.getInstance().displayImage(goods.getProduct().getThumbnail(),holder.iv_product);

        // The mark image shows only for a non-null, non-empty URL that is not the literal text
        // "null"; INVISIBLE keeps its space in the card.
        if(goods.getPromotionMarkUrl()!=null && !goods.getPromotionMarkUrl().equals("") && !goods.getPromotionMarkUrl().equals("null")){
            holder.iv_tag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goods.getPromotionMarkUrl(), holder.iv_tag);
        }else {
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setTag(R.id.item_key_status, goods);
        holder.itemView.setOnClickListener(this);

        // Status "2" hides the flag, "1" shows the not-yet-started text, "3" shows the ended text,
        // and any other value, null included, shows the sold-out text.
        if(goods.getStatus()!=null && "2".equals(goods.getStatus())) {
            holder.tv_finish_flag.setVisibility(View.GONE);
        }else if("1".equals(goods.getStatus())){
            holder.tv_finish_flag.setVisibility(View.VISIBLE);
            holder.tv_finish_flag.setText("即将开始");
        }else if("3".equals(goods.getStatus())){
            holder.tv_finish_flag.setVisibility(View.VISIBLE);
            holder.tv_finish_flag.setText("结束了");
        }else {
            holder.tv_finish_flag.setVisibility(View.VISIBLE);
            holder.tv_finish_flag.setText("抢光了");
        }
    }

    @Override
    public int getItemCount() {
        // Includes the more tile, because the tile takes up the last list element.
        return posts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_product;
        ImageView iv_tag;
        TextView tv_price;
        TextView tv_old_price;
        TextView tv_finish_flag;
        private TextView tv_center_number;
        private View rl_center_more;
        private View tv_center_more;

        ViewHolder(View view){
            super(view);
            iv_product = (ImageView)view.findViewById(R.id.iv_product);
            iv_tag = (ImageView)view.findViewById(R.id.iv_tag);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_old_price = (TextView) view.findViewById(R.id.tv_old_price);
            tv_finish_flag = (TextView) view.findViewById(R.id.tv_finish_flag);

            tv_center_number = (TextView) view.findViewById(R.id.tv_center_number);
            rl_center_more = view.findViewById(R.id.rl_center_more);
            tv_center_more = view.findViewById(R.id.tv_center_more);
        }

    }
}
