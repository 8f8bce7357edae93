package com.daldalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.ListGoods;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述：搜索商品类型的Binder
 */

public class SearchGoodsViewBinder extends ItemViewBinder<ListGoods, SearchGoodsViewBinder.ViewHolder> {


    private OnCartClickListener onCartClickListener;
    private Context context;

    public SearchGoodsViewBinder(Context context) {
        this.context = context;
    }

    public void setOnCartClickListener(OnCartClickListener onCartClickListener) {
        this.onCartClickListener = onCartClickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_search_goods, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final ListGoods item) {
        // Holders are recycled, so every branch below sets both visibility and text. Otherwise
        // values from the previous item would show.
        ImageLoader.getInstance().displayImage(item.getThumbnail(), holder.iv_product);
        holder.tv_product_title.setText(item.getProductParseDto().getTitle());
        holder.tv_home_often_store.setText(item.getStoreName());

        // Promotion types "1" and "2" show the promotion badge and the struck-through original
        // price beside the promotional price.
        if (!TextUtils.isEmpty(item.getPromotionItemType()) && (item.getPromotionItemType().equals("1") || item.getPromotionItemType().equals("2"))) {
            holder.iv_product_url.setVisibility(View.VISIBLE);
            holder.tv_promotion.setVisibility(View.VISIBLE);
            holder.tv_price_old.setVisibility(View.VISIBLE);
            if (item.getPromotionItemType().equals("2")) {
                holder.tv_promotion.setText("秒");
            } else {
                holder.tv_promotion.setText(holder.tv_promotion_default_text);
            }
            ImageLoader.getInstance().displayImage(item.getPromotion().getTagImageUrl(), holder.iv_product_url);
            // setFlags replaces all paint flags, so anti-aliasing has to be turned back on
            // afterwards.
            holder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_price_old.getPaint().setAntiAlias(true);
            holder.tv_price.setText("¥" + item.getPriceOnly() + "元/" + item.getChargeUnit());
            holder.tv_price_old.setText("¥" + item.getOriginalPrice() + "元/" + item.getChargeUnit());
        } else {
            holder.iv_product_url.setVisibility(View.GONE);
            holder.tv_promotion.setVisibility(View.GONE);
            holder.tv_price_old.setVisibility(View.GONE);
            // Without a pre-set price, the text "时价" is shown instead of an amount.
            if (item.getProductSpecPrice().isPrePrice()) {
                holder.tv_price.setText("¥" + item.getProductSpecPrice().getPrice() + "元/" + item.getChargeUnit());
            } else {
                holder.tv_price.setText("时价");
            }
        }

        // A null name or "默认" shows only the pack. Otherwise both are shown, e.g. name "A", pack
        // "10kg" gives "A(10kg)".
        if (item.getName() == null || item.getName().equals("默认")) {
            holder.tv_unit_package.setText(item.getPack());
        } else {
            holder.tv_unit_package.setText(item.getName() + "(" + item.getPack() + ")");
        }
        String goodsCount = item.getGoodsCount();
        // Only the empty string means not in the cart. Any other value shows the quantity stepper
        // with that count.
        if ("".equals(goodsCount)) {
            updateCartStatus(holder, false);
        } else {
            updateCartStatus(holder, true);
            holder.ed_price.setText(goodsCount);
            holder.tv_charge_number.setText("已选" + goodsCount + item.getChargeUnit());
        }
        // Captured as final so the click listener below can read it.
        final int isAcceptOrders = item.getIsAcceptOrders();
        if (isAcceptOrders == 1) {
            holder.iv_add.setImageResource(R.mipmap.price_add);
        } else {
            holder.iv_add.setImageResource(R.mipmap.price_grey);
        }
        // Ended ("3") and sold-out ("4") promotions collapse the stepper. This runs after the
        // cart-count step so that this state always wins.
        if ("3".equals(item.getPromotionItemStatus())) {
            holder.tv_promotion_status.setVisibility(View.VISIBLE);
            holder.tv_promotion_status.setText("结束了");
            updateCartStatus(holder, false);
        } else if ("4".equals(item.getPromotionItemStatus())) {
            holder.tv_promotion_status.setVisibility(View.VISIBLE);
            holder.tv_promotion_status.setText("抢光了");
            updateCartStatus(holder, false);
        } else {
            holder.tv_promotion_status.setVisibility(View.GONE);
        }
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stepper opens before the listener is told, so the row changes at once. When
                // orders are not accepted, only a toast is shown.
                if (isAcceptOrders == 1) {
                    updateCartStatus(holder, true);
                    if (onCartClickListener != null) {
                        onCartClickListener.OnCartClick(0, item, view);
                    }
                } else {
                    Toast.makeText(context, "暂不接单", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.iv_add_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCartClickListener != null) {
                    onCartClickListener.OnCartClick(0, item, view);
                }
            }
        });
        holder.iv_remove_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the quantity at click time, before the listener handles the decrement. An
                // already-empty field collapses back to the add button.
                if (TextUtils.isEmpty(holder.ed_price.getText())) {
                    updateCartStatus(holder, false);
                }
                if (onCartClickListener != null) {
                    onCartClickListener.OnCartClick(1, item, view);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCartClickListener != null) {
                    onCartClickListener.OnCartClick(2, item, view);
                }
            }
        });
    }

    /**
     * 更新购物车的按钮状态
     *
     * @param holder
     * @param b
     */
    private void updateCartStatus(@NonNull ViewHolder holder, boolean b) {
        // true shows the quantity stepper and hides the add button; false does the reverse.
        if (b) {
            holder.iv_add_count.setVisibility(View.VISIBLE);
            holder.iv_remove_count.setVisibility(View.VISIBLE);
            holder.iv_add.setVisibility(View.GONE);
            holder.ed_price.setVisibility(View.VISIBLE);
            holder.tv_charge_number.setVisibility(View.VISIBLE);
            holder.item_center_search_underline_layout.setVisibility(View.VISIBLE);
        } else {
            holder.iv_add_count.setVisibility(View.GONE);
            holder.iv_remove_count.setVisibility(View.GONE);
            holder.iv_add.setVisibility(View.VISIBLE);
            holder.ed_price.setVisibility(View.GONE);
            holder.tv_charge_number.setVisibility(View.GONE);
            holder.item_center_search_underline_layout.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_product;
        private ImageView iv_product_url;
        private TextView tv_product_title;
        private TextView tv_promotion;
        private TextView tv_price;
        private TextView tv_price_old;
        private TextView tv_unit_package;
        private TextView tv_home_often_store;
        private ImageView iv_add_count;
        private TextView tv_promotion_status;
        private ImageView iv_remove_count;
        private ImageView iv_add;
        private TextView ed_price;
        private TextView tv_charge_number;
        private View item_center_search_underline_layout;
        private CharSequence tv_promotion_default_text;

        ViewHolder(View view) {
            super(view);
            iv_product = (ImageView) view.findViewById(R.id.iv_product);
            iv_product_url = (ImageView) view.findViewById(R.id.iv_product_url);
            tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);
            tv_promotion = (TextView) view.findViewById(R.id.tv_promotion);
            tv_promotion_default_text = tv_promotion.getText();
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_price_old = (TextView) view.findViewById(R.id.tv_price_old);
            tv_unit_package = (TextView) view.findViewById(R.id.tv_unit_package);
            tv_home_often_store = (TextView) view.findViewById(R.id.tv_home_often_store);
            iv_add_count = (ImageView) view.findViewById(R.id.iv_add_count);
            tv_promotion_status = (TextView) view.findViewById(R.id.tv_promotion_status);
            iv_remove_count = (ImageView) view.findViewById(R.id.iv_remove_count);
            iv_add = (ImageView) view.findViewById(R.id.iv_add);
            ed_price = (TextView) view.findViewById(R.id.ed_price);
            tv_charge_number = (TextView) view.findViewById(R.id.tv_charge_number);
            item_center_search_underline_layout = view.findViewById(R.id.item_center_search_underline_layout);
        }
    }

    public interface OnCartClickListener {
        /**
         * 根据不同的类型来处理不同的事件
         *
         * @param type   0 增加 1：减少 2:商品跳转
         * @param item   当前点击item
         * @param v      当前点击view
         */
        void OnCartClick(int type, ListGoods item, View v);
    }
}
