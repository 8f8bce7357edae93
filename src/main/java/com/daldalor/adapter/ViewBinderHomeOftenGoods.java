/*
 * Binds each HomeGoodsOften.ContentBean to one row inflated from include_home_often_goods and
 * turns taps on that row into calls on an OnCartAddListener. onBindViewHolder hands off to
 * initView, which fills text, image, tags and colours. initView also stamps every clickable child
 * with two view tags, the adapter position and the bound item, and registers this binder as their
 * click handler. onClick reads those tags back, picks an integer type code from the id of the
 * tapped view, and forwards code, position, item and view to the listener. showCartAddView toggles
 * between an expanded quantity stepper and a collapsed add icon.
 */
package com.daldalor.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.T;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.HomeGoodsOften;
import com.daldalor.views.tag.TagCloudView;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A single instance serves as the click listener for every row it binds, so per-row data travels
 * only through the view tags set in initView and never through holder fields.
 */
public class ViewBinderHomeOftenGoods extends ItemViewBinder<HomeGoodsOften.ContentBean, ViewBinderHomeOftenGoods.ViewHolder> implements View.OnClickListener {

    /**
     * Receives every forwarded click; onClick calls it without a null check, so it must be set
     * before any bound row can be tapped.
     */
    OnCartAddListener onCartAddListener;
    /**
     * Holds the item from the most recent click and is overwritten on each one; binding never
     * reads or writes it.
     */
    HomeGoodsOften.ContentBean bean;

    public OnCartAddListener getOnCartAddListener() {
        return onCartAddListener;
    }

    public void setOnCartAddListener(OnCartAddListener onCartAddListener) {
        this.onCartAddListener = onCartAddListener;
    }

    @Override
    public void onClick(View v) {

        // A view without a position tag has not been bound by initView, so the click is dropped.
        Object tag = v.getTag(R.id.item_key_position);
        if (tag == null) return;
        if (tag instanceof Integer) {
            int position = (int) tag;
            Object statusTag = v.getTag(R.id.item_key_status);
            // Both tags must be present: a position tag without an item tag also ends the click
            // silently.
            if (!(statusTag instanceof HomeGoodsOften.ContentBean))
                return;
            bean = (HomeGoodsOften.ContentBean) v.getTag(R.id.item_key_status);
            // Type codes by tapped view: count text 1, add icon 2, remove icon 3, title, image or
            // content area 5, message area 10, delete icon 0, compare text 7; any other id falls
            // through with no call.
            if (v.getId() == R.id.ed_price)
                onCartAddListener.onCartAdd(1, position, bean, v);
            else if (v.getId() == R.id.iv_add_count) {
                // The add icon reaches the listener only for items that accept orders; otherwise a
                // toast is shown and no code 2 is sent.
                if (bean.isAcceptOrders()) {
                    onCartAddListener.onCartAdd(2, position, bean, v);
                } else
                    T.toast("暂不接单");
            } else if (v.getId() == R.id.iv_remove_count)
                onCartAddListener.onCartAdd(3, position, bean, v);
            else if (v.getId() == R.id.tv_product_title || v.getId() == R.id.iv_product || v.getId() == R.id.order_ll)
                onCartAddListener.onCartAdd(5, position, bean, v);
            else if (v.getId() == R.id.v_cart_bg) {
                // clicks on the cart background are consumed without action
            } else if (v.getId() == R.id.rl_msg) {
                onCartAddListener.onCartAdd(10, position, bean, v);
            } else if (v.getId() == R.id.iv_often_delete) {
                onCartAddListener.onCartAdd(0, position, bean, v);
            } else if (v.getId() == R.id.tv_home_often_compare) {
                onCartAddListener.onCartAdd(7, position, bean, v);
            }
        }
    }

    /**
     * Caches child views found once per inflated row, so binding can reuse them across recycled
     * rows without repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv, ivAdd, ivCorner, ivCountAdd, ivCountRemove, ivCollect;
        TagCloudView tag;
        View iv_often_delete, rlMsg, ll_home_often_no, rl_detail, ll_package;
        View vContent, vArrow;
        View vFlag;
        TextView tvCountAdd, tvMsg, tvUnitPackage, tvChargeNumber;
        TextView tvPromotionStatus, tvTitle, tvMarketName, tv_price, countAddUnderlineTv, tv_home_often_compare, tv_activity_promotion, tv_activity_second, tv_home_often_store;
        View vCartBg;
        LinearLayout countAddUnderlineLayout;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_product);
            tv_home_often_compare = itemView.findViewById(R.id.tv_home_often_compare);
            tvTitle = itemView.findViewById(R.id.tv_product_title);
            tvUnitPackage = itemView.findViewById(R.id.tv_unit_package);
            tvChargeNumber = itemView.findViewById(R.id.tv_charge_number);
            tv_price = itemView.findViewById(R.id.tv_price_old);
            iv_often_delete = itemView.findViewById(R.id.iv_often_delete);
            tv_home_often_store = itemView.findViewById(R.id.tv_home_often_store);
            ivCountAdd = itemView.findViewById(R.id.iv_add_count);
            ivCountRemove = itemView.findViewById(R.id.iv_remove_count);
            vCartBg = itemView.findViewById(R.id.v_cart_bg);
            vContent = itemView.findViewById(R.id.order_ll);
            ivAdd = itemView.findViewById(R.id.iv_add);
            tvCountAdd = itemView.findViewById(R.id.ed_price);
            countAddUnderlineLayout = itemView.findViewById(R.id.item_center_search_underline_layout);
            countAddUnderlineTv = itemView.findViewById(R.id.item_center_search_ed_price_underline);
            ivCorner = itemView.findViewById(R.id.iv_corner);
            tag = itemView.findViewById(R.id.ll_tags);
            rlMsg = itemView.findViewById(R.id.rl_msg);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            vFlag = itemView.findViewById(R.id.iv_msg);
            vArrow = itemView.findViewById(R.id.tv_msg_right);
            ivCollect = itemView.findViewById(R.id.iv_collect);
            vCartBg = itemView.findViewById(R.id.v_cart_bg);
            tv_activity_promotion = itemView.findViewById(R.id.tv_activity_promotion);
            tv_activity_second = itemView.findViewById(R.id.tv_activity_second);
            tvPromotionStatus = itemView.findViewById(R.id.tv_promotion_status);
            ll_home_often_no = itemView.findViewById(R.id.ll_home_often_no);
            ll_package = itemView.findViewById(R.id.ll_package);
            rl_detail = itemView.findViewById(R.id.rl_detail);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while parent
        // still supplies layout params.
        View view = inflater.inflate(R.layout.include_home_often_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGoodsOften.ContentBean item) {
        initView(holder, item);
    }

    /**
     * Every view that gets this as its click listener must also get both tags, or onClick returns
     * early; the position stored is the adapter position at the time of this bind.
     */
    void initView(@NonNull ViewHolder holder, @NonNull HomeGoodsOften.ContentBean item) {
        holder.iv_often_delete.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.iv_often_delete.setTag(R.id.item_key_status, item);
        holder.iv_often_delete.setOnClickListener(this);
        holder.vCartBg.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.vCartBg.setTag(R.id.item_key_status, item);
        holder.vCartBg.setOnClickListener(this);
        holder.vContent.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.vContent.setTag(R.id.item_key_status, item);
        holder.vContent.setOnClickListener(this);
        holder.tvTitle.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tvTitle.setTag(R.id.item_key_status, item);
        holder.tvTitle.setOnClickListener(this);
        if (item.isShowOfferThree()) {
            holder.tv_home_often_compare.setVisibility(View.GONE);
        } else holder.tv_home_often_compare.setVisibility(View.GONE);
        holder.tv_home_often_compare.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tv_home_often_compare.setTag(R.id.item_key_status, item);
        holder.tv_home_often_compare.setOnClickListener(this);
        // Image loading is asynchronous; a recycled row is re-requested with the new thumbnail on
        // each bind.
        ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.iv);
        // Appending an empty string turns the price into text, so setText takes the string
        // overload rather than the resource-id overload.
        holder.tv_price.setText(item.getPrice() + "");
        String pack = item.getPack();
        // INVISIBLE rather than GONE keeps the package label's space when pack is null or empty,
        // so the row layout does not shift.
        if (pack != null && !"".equals(pack))
            holder.tvUnitPackage.setVisibility(View.VISIBLE);
        else holder.tvUnitPackage.setVisibility(View.INVISIBLE);
        holder.tvUnitPackage.setText(pack);
        holder.tvCountAdd.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tvCountAdd.setTag(R.id.item_key_status, item);
        holder.ivCountAdd.setTag(R.id.item_key_status, item);
        holder.ivCountAdd.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.ivCountRemove.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.ivCountRemove.setTag(R.id.item_key_status, item);
        holder.ivCountRemove.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tvCountAdd.setOnClickListener(this);
        holder.ivCountAdd.setOnClickListener(this);
        holder.ivCountRemove.setOnClickListener(this);
        holder.tvTitle.setText(item.getTitle());
        holder.tv_home_often_store.setText(item.getStoreName());
        String promotionItemType = item.getPromotionItemType();
        // The promotion type is compared as a string: "1" shows the first badge, "2" the second,
        // and any other value, including null, hides both.
        if ("1".equals(promotionItemType)) {
            holder.tv_activity_promotion.setVisibility(View.VISIBLE);
            holder.tv_activity_second.setVisibility(View.GONE);
        } else if ("2".equals(promotionItemType)) {
            holder.tv_activity_promotion.setVisibility(View.GONE);
            holder.tv_activity_second.setVisibility(View.VISIBLE);
        } else {
            holder.tv_activity_promotion.setVisibility(View.GONE);
            holder.tv_activity_second.setVisibility(View.GONE);
        }

        // The goods count doubles as the cart state: an empty string means nothing is in the cart
        // and collapses the stepper, and any other text expands it. For a count of "3", both count
        // fields show "3" and the charge label shows the prefix followed by "3" and the charge
        // unit.
        String cartCount = item.getGoodsCount();
        holder.tvCountAdd.setText(cartCount);
        holder.countAddUnderlineTv.setText(cartCount);
        holder.tvChargeNumber.setText("已选" + cartCount + item.getChargeUnit());
        if ("".equals(cartCount))
            showCartAddView(holder, false);
        else
            showCartAddView(holder, true);

        // A null or empty tag list hides the tag cloud instead of binding an empty one.
        ArrayList<HomeCommTag> itemList = item.getTags();
        if (itemList != null && itemList.size() > 0) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setCommTags(itemList);
        } else
            holder.tag.setVisibility(View.GONE);

        // This check runs after the count check and can override it: an item with count "3" that
        // does not accept orders is expanded first, then collapsed here and given the grey add
        // icon.
        if (item.isAcceptOrders())
            holder.ivCountAdd.setImageResource(R.mipmap.price_add);
        else {
            holder.ivCountAdd.setImageResource(R.mipmap.price_grey);
            showCartAddView(holder, false);
        }

        // A disabled item shows its title and store in the first colour and swaps the package
        // block for the ll_home_often_no block; enabled items restore the normal colours and
        // visibilities, which recycled rows need.
        if (item.isDisabled()) {//下架商品
            holder.tvTitle.setTextColor(Color.parseColor("#959595"));
            holder.tv_home_often_store.setTextColor(Color.parseColor("#959595"));
            holder.ll_home_often_no.setVisibility(View.VISIBLE);
            holder.ll_package.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setTextColor(Color.parseColor("#313131"));
            holder.tv_home_often_store.setTextColor(Color.parseColor("#434343"));
            holder.ll_home_often_no.setVisibility(View.GONE);
            holder.ll_package.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the expanded stepper (add, remove, count, underline, selected amount) and
     * the collapsed state, where only the add icon remains. The add icon stays visible and ivAdd
     * stays hidden in both states. The expanded state shows vFlag and the collapsed state hides it.
     */
    public void showCartAddView(ViewHolder holder, boolean show) {
        // Every view is set explicitly in both branches, so a recycled row never keeps the stepper
        // state of its previous item.
        if (show) {
            holder.ivCountAdd.setVisibility(View.VISIBLE);
            holder.ivCountRemove.setVisibility(View.VISIBLE);
            holder.tvCountAdd.setVisibility(View.VISIBLE);
            holder.countAddUnderlineLayout.setVisibility(View.VISIBLE);
            holder.tvChargeNumber.setVisibility(View.VISIBLE);
            holder.vFlag.setVisibility(View.VISIBLE);
            holder.ivAdd.setVisibility(View.GONE);
        } else {
            holder.ivCountAdd.setVisibility(View.VISIBLE);
            holder.ivCountRemove.setVisibility(View.GONE);
            holder.tvCountAdd.setVisibility(View.GONE);
            holder.countAddUnderlineLayout.setVisibility(View.GONE);
            holder.tvChargeNumber.setVisibility(View.GONE);
            holder.vFlag.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.GONE);
        }
    }

    public interface OnCartAddListener {
        /**
         * type is one of the codes chosen in onClick, position is the adapter position captured at
         * bind time, and view is the tapped child view.
         */
        void onCartAdd(int type, int position, HomeGoodsOften.ContentBean bean, View view);
    }

}
