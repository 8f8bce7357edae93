/*
 * Binds one offer row in a multitype RecyclerView list from an OfferMyList: onBindViewHolder first
 * applies the per-status look in initState, then fills text, tags the clickable views with the
 * adapter position and the item, and finally sets the cart stepper in showCartAddView. Clicks come
 * back through the single onClick, which reads those tags and forwards an integer action code to
 * OnCartAddListener, or shows a toast. initState can change the item's status and copy text, and
 * can ask FreshItemListener for a refresh. One binder instance serves every row, so its fields are
 * shared by all of them.
 */
package com.daldalor.adapter;

import android.graphics.Color;
import android.graphics.Paint;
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
import com.daldalor.bean.OfferMyList;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.tag.TagCloudView;

import me.drakeet.multitype.ItemViewBinder;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ViewBinderOfferMy extends ItemViewBinder<OfferMyList, ViewBinderOfferMy.ViewHolder>
        implements View.OnClickListener {
    /**
     * Palette used by index: 1 and 4 go with active rows (text and message background), 2 and 5
     * with inactive rows, 0 colours the old price and an urgent countdown, 3 colours the hint for
     * statuses 4 and 5.
     */
    int[] colors = { Color.RED, Color.parseColor("#434343"),Color.parseColor("#999999"),Color.parseColor("#24af75"),Color.parseColor("#f7fff6"),Color.parseColor("#f8f8f8")};

    OnCartAddListener onCartAddListener;

    /**
     * Overwritten on each accepted click with the tapped row's item, so it holds the last clicked
     * item of any row, not the item of a particular row.
     */
    OfferMyList bean;

    FreshItemListener freshItemListener;

    public OnCartAddListener getOnCartAddListener() {
        return onCartAddListener;
    }

    public void setOnCartAddListener(OnCartAddListener onCartAddListener) {
        this.onCartAddListener = onCartAddListener;
    }

    public FreshItemListener getFreshItemListener() {
        return freshItemListener;
    }

    public void setFreshItemListener(FreshItemListener freshItemListener) {
        this.freshItemListener = freshItemListener;
    }

    /**
     * Views only reach the action branches if onBindViewHolder gave them both an Integer position
     * tag and an OfferMyList item tag; any other click returns silently. Action codes passed on: 0
     * delete, 1 count text, 2 add, 3 remove, 5 title/image/content, 7 compare, 10 offer button.
     * onCartAddListener must be set before the first click on a coded view.
     */
    @Override
    public void onClick(View v) {
        Object posi = v.getTag(R.id.item_key_position);
        if (null == posi || !(posi instanceof Integer)) {
            return;
        }
        int position = ((Integer) posi).intValue();
        if (!(v.getTag(R.id.item_key_status) instanceof OfferMyList)) {
            return;
        }
        bean = (OfferMyList) v.getTag(R.id.item_key_status);
        if (v.getId() == R.id.ed_price) {
            onCartAddListener.onCartAdd(1, position, bean, v);
        } else if (v.getId() == R.id.iv_add_count) {
            if (bean.isAcceptOrders()) {
                onCartAddListener.onCartAdd(2, position, bean, v);
            }else{
                T.toast("暂不接单");
            }
        } else if (v.getId() == R.id.iv_remove_count) {
            onCartAddListener.onCartAdd(3, position, bean, v);
        } else if (v.getId() == R.id.tv_product_title || v.getId() == R.id.iv_product || v.getId() == R.id.order_ll) {
            onCartAddListener.onCartAdd(5, position, bean, v);
        } else if (v.getId() == R.id.v_cart_bg) {
        } else if (v.getId() == R.id.iv_often_delete) {
            onCartAddListener.onCartAdd(0, position, bean, v);
        } else if (v.getId() == R.id.tv_home_often_compare) {
            onCartAddListener.onCartAdd(7, position, bean, v);
        } else if (v.getId() == R.id.ll_offer) {
            if(!bean.isAcceptOrders()){
                T.toast("暂不接单");
                return;
            }
            if(bean.getStatus()==3||bean.getStatus()==4||bean.getStatus()==5){
                onCartAddListener.onCartAdd(10,position,bean,v);
            }
        } else if (v.getId() == R.id.gif_1 || v.getId() == R.id.gif_2|| v.getId() == R.id.gif_3|| v.getId() == R.id.gif_4) {
            if(!bean.isAcceptOrders()){
                T.toast("暂不接单");
                return;
            }
            if(bean!=null&&(bean.getStatus()==1||bean.getStatus()==2)){
                T.toast("要货"+bean.getQuantity()+bean.getChargeUnit());
            }
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_offer_my, parent, false);
        return new ViewHolder(view);
    }

    /**
     * initState must run before the accept/product block below, because that block overwrites the
     * flag icon, message background, text colours and countdown text with the grey look for rows
     * that cannot take offers.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull OfferMyList item) {
        initState(viewHolder, item);

        ImageLoader.getInstance().displayImage(item.getImageUrl(), viewHolder.iv);
        viewHolder.tvTitle.setText(item.getTitle());

        viewHolder.tv_home_often_store.setText(item.getName());

        viewHolder.tv_price_old.setText("" +item.getOriginalPrice());
        viewHolder.tvUnitPackage.setText(item.getPackingSpecification());
        viewHolder.tv_offer_price.setText(item.getNowPrice());
        // getCreateTime must be at least 16 characters, otherwise substring throws
        // StringIndexOutOfBoundsException; only its first 16 characters are shown.
        viewHolder.tv_create_time.setText(item.getCreateTime().substring(0,16));
        viewHolder.tv_number_bottom.setText("要货"+item.getQuantity()+item.getChargeUnit());

        // A null cart count becomes an empty string before formatting; the same formatted text
        // feeds the count field, its underline copy and the selected-count label, so the three
        // stay consistent.
        String orderStr ="";
        if (item.getShoppingCarProductCount() != null) {
            orderStr = orderStr + item.getShoppingCarProductCount();
        }
        String count = FormatUtil.subZeroAndDot(orderStr);
        viewHolder.tvCountAdd.setText(count);
        viewHolder.countAddUnderlineTv.setText(count);
        viewHolder.tvChargeNumber.setText("已选" + count + item.getChargeUnit());

        // Each clickable view gets the same pair of tags that onClick requires; the position is
        // the adapter position taken at this bind.
        viewHolder.ll_offer.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.ll_offer.setTag(R.id.item_key_status, item);
        viewHolder.ll_offer.setOnClickListener(this);
        viewHolder.vCartBg.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.vCartBg.setTag(R.id.item_key_status, item);
        viewHolder.vCartBg.setOnClickListener(this);
        viewHolder.vContent.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.vContent.setTag(R.id.item_key_status, item);
        viewHolder.vContent.setOnClickListener(this);
        viewHolder.tvTitle.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.tvTitle.setTag(R.id.item_key_status, item);
        viewHolder.tvTitle.setOnClickListener(this);
        viewHolder.tv_home_often_compare.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.tv_home_often_compare.setTag(R.id.item_key_status, item);
        viewHolder.tv_home_often_compare.setOnClickListener(this);

        viewHolder.tvCountAdd.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.tvCountAdd.setTag(R.id.item_key_status, item);
        viewHolder.ivCountAdd.setTag(R.id.item_key_status, item);
        viewHolder.ivCountAdd.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.ivCountRemove.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.ivCountRemove.setTag(R.id.item_key_status, item);
        viewHolder.ivCountRemove.setTag(R.id.item_key_position, Integer.valueOf(viewHolder.getAdapterPosition()));
        viewHolder.tvCountAdd.setOnClickListener(this);
        viewHolder.ivCountAdd.setOnClickListener(this);
        viewHolder.ivCountRemove.setOnClickListener(this);

        // Offers are possible only when the item accepts orders and product status is 1; otherwise
        // the offer button is hidden, the add icon turns grey and the status colours from
        // initState are replaced by the grey set.
        if (item.isAcceptOrders()&&item.getProductStatus()==1) {
            viewHolder.ivCountAdd.setImageResource(R.mipmap.price_add);
            viewHolder.ll_offer.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ivCountAdd.setImageResource(R.mipmap.price_grey);
            viewHolder.ll_offer.setVisibility(View.GONE);
            viewHolder.tv_offer_time_remind.setText("");
            viewHolder.vFlag.setImageResource(R.mipmap.offer_up_grey);
            viewHolder.rl_msg.setBackgroundColor(colors[5]);
            viewHolder.tv_create_time.setTextColor(colors[2]);
            viewHolder.tv_number_bottom.setTextColor(colors[2]);
        }

        // Product status other than 1 swaps the package block for the unavailable block and greys
        // the title and store name; both branches set every view so recycled rows carry nothing
        // over.
        if(item.getProductStatus()!=1) {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#959595"));
            viewHolder.tv_home_often_store.setTextColor(Color.parseColor("#959595"));
            viewHolder.ll_home_often_no.setVisibility(View.VISIBLE);
            viewHolder.ll_package.setVisibility(View.GONE);
        } else {
            viewHolder.tvTitle.setTextColor(Color.parseColor("#313131"));
            viewHolder.tv_home_often_store.setTextColor(Color.parseColor("#434343"));
            viewHolder.ll_home_often_no.setVisibility(View.GONE);
            viewHolder.ll_package.setVisibility(View.VISIBLE);
        }
        showCartAddView(viewHolder, item);
    }

    /**
     * Starts by hiding all four animated icons and the countdown, so a recycled row never keeps
     * the icons of its previous item. Statuses 1 to 5 then set the row's look; any other status
     * gets only this reset, and the price, hint and colour views keep whatever the recycled row
     * last showed.
     */
    void initState(@NonNull ViewHolder viewHolder, @NonNull OfferMyList item) {
        viewHolder.gif_1.setVisibility(View.GONE);
        viewHolder.gif_2.setVisibility(View.GONE);
        viewHolder.gif_3.setVisibility(View.GONE);
        viewHolder.gif_4.setVisibility(View.GONE);
        viewHolder.tv_offer_time_remind.setVisibility(View.GONE);
        // gif_1, gif_2 and gif_3 must hold a GifDrawable in the layout, since the cases below cast
        // their drawable to start the animation; gif_4 is a plain ImageView and is only shown.
        switch (item.getStatus()){
            // Status 1 shows the old price without strike-through, hides the offer price and shows
            // the status copy as a hint, with a countdown from getOfferBuyRemindTime, which must
            // not be null here because endsWith is called on it.
            case 1:
                viewHolder.tv_offer_time_remind.setVisibility(View.VISIBLE);
                viewHolder.gif_1.setVisibility(View.VISIBLE);
                ((GifDrawable)viewHolder.gif_1.getDrawable()).start();

                viewHolder.tv_price_old.setTextColor(colors[0]);
                viewHolder.tv_price_old.setPaintFlags(viewHolder.tv_price_old.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tv_offer_price.setVisibility(View.GONE);
                viewHolder.tv_offer_hint.setVisibility(View.VISIBLE);
                viewHolder.tv_offer_hint.setTextColor(colors[2]);
                viewHolder.tv_offer_hint.setText(item.getOfferStatusCopy());

                String time5 = item.getOfferBuyRemindTime();
                viewHolder.tv_offer_time_remind.setText(item.getOfferBuyRemindTime());
                viewHolder.tv_offer_time_remind.setTextColor(colors[1]);
                // Requests a refresh when the countdown sits on a multiple of five; for example
                // "05:00" ends with "5:00" and "10:00" ends with "0:00", while "12:35" matches
                // neither.
                if(time5.endsWith("5:00")||time5.endsWith("0:00")){
                    freshItemListener.freshItem(0,0,item,null);
                }
                // For "00:00" the test is true and the item becomes status 3 with new copy, but
                // only in the model: this bind still draws status 1 visuals, and the status 3 look
                // appears on the next bind of this item.
                if("00:00".endsWith(time5)){
                    item.setStatus(3);
                    item.setOfferStatusCopy("忙碌，过会问");
                }
                viewHolder.vFlag.setImageResource(R.mipmap.offer_up_green);
                viewHolder.rl_msg.setBackgroundColor(colors[4]);
                viewHolder.tv_create_time.setTextColor(colors[1]);
                viewHolder.tv_number_bottom.setTextColor(colors[1]);
                break;
            // Status 2 strikes through the old price and shows the current offer price in its
            // place, with the countdown taken from getOfferSellRemindTime.
            case 2:
                viewHolder.tv_offer_time_remind.setVisibility(View.VISIBLE);
                viewHolder.tv_price_old.setTextColor(colors[1]);
                viewHolder.tv_price_old.setPaintFlags(viewHolder.tv_offer_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tv_offer_price.setVisibility(View.VISIBLE);
                viewHolder.tv_offer_hint.setVisibility(View.GONE);

                String time6 = item.getOfferSellRemindTime();
                viewHolder.tv_offer_time_remind.setText(item.getOfferSellRemindTime());
                // When isLastBuyFiveFlag is set, the urgent icon gif_3 is shown and the countdown
                // turns red instead of using gif_2 and the normal text colour.
                if(item.isLastBuyFiveFlag()){
                    viewHolder.gif_3.setVisibility(View.VISIBLE);
                    ((GifDrawable)viewHolder.gif_3.getDrawable()).start();
                    viewHolder.tv_offer_time_remind.setTextColor(colors[0]);
                } else{
                    viewHolder.gif_2.setVisibility(View.VISIBLE);
                    ((GifDrawable)viewHolder.gif_2.getDrawable()).start();
                    viewHolder.tv_offer_time_remind.setTextColor(colors[1]);
                }
                // As in status 1, reaching "00:00" changes the model to status 5 with new copy;
                // here the countdown view is also hidden right away.
                if("00:00".endsWith(time6)){
                    item.setOfferStatusCopy("嫌贵？去问价");
                    item.setStatus(5);
                    viewHolder.tv_offer_time_remind.setVisibility(View.GONE);
                }
                viewHolder.vFlag.setImageResource(R.mipmap.offer_up_green);
                viewHolder.rl_msg.setBackgroundColor(colors[4]);
                viewHolder.tv_create_time.setTextColor(colors[1]);
                viewHolder.tv_number_bottom.setTextColor(colors[1]);
                break;
            // Statuses 3, 4 and 5 share the grey look with a fixed "00:00" countdown and the
            // status copy as hint; they differ only in hint colour (index 2 for status 3, index 3
            // otherwise) and in status 5 hiding the countdown.
            case 3:
                viewHolder.tv_offer_time_remind.setVisibility(View.VISIBLE);
                viewHolder.gif_4.setVisibility(View.VISIBLE);

                viewHolder.tv_price_old.setTextColor(colors[0]);
                viewHolder.tv_price_old.setPaintFlags(viewHolder.tv_price_old.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tv_offer_price.setVisibility(View.GONE);
                viewHolder.tv_offer_hint.setText(item.getOfferStatusCopy());
                viewHolder.tv_offer_hint.setTextColor(colors[2]);
                viewHolder.tv_offer_hint.setVisibility(View.VISIBLE);
                viewHolder.tv_offer_time_remind.setText("00:00");
                viewHolder.vFlag.setImageResource(R.mipmap.offer_up_grey);
                viewHolder.rl_msg.setBackgroundColor(colors[5]);
                viewHolder.tv_create_time.setTextColor(colors[2]);
                viewHolder.tv_number_bottom.setTextColor(colors[2]);
                break;
            case 4:
                viewHolder.tv_offer_time_remind.setVisibility(View.VISIBLE);
                viewHolder.gif_4.setVisibility(View.VISIBLE);
                viewHolder.tv_price_old.setTextColor(colors[0]);
                viewHolder.tv_price_old.setPaintFlags(viewHolder.tv_price_old.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tv_offer_price.setVisibility(View.GONE);
                viewHolder.tv_offer_time_remind.setText("00:00");
                viewHolder.tv_offer_hint.setText(item.getOfferStatusCopy());
                viewHolder.tv_offer_hint.setTextColor(colors[3]);
                viewHolder.tv_offer_hint.setVisibility(View.VISIBLE);
                viewHolder.vFlag.setImageResource(R.mipmap.offer_up_grey);
                viewHolder.rl_msg.setBackgroundColor(colors[5]);
                viewHolder.tv_create_time.setTextColor(colors[2]);
                viewHolder.tv_number_bottom.setTextColor(colors[2]);
                break;
            case 5:
                viewHolder.tv_offer_time_remind.setVisibility(View.GONE);
                viewHolder.gif_4.setVisibility(View.VISIBLE);

                viewHolder.tv_price_old.setTextColor(colors[0]);
                viewHolder.tv_price_old.setPaintFlags(viewHolder.tv_price_old.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.tv_offer_price.setVisibility(View.GONE);
                viewHolder.tv_offer_hint.setText(item.getOfferStatusCopy());
                viewHolder.tv_offer_hint.setTextColor(colors[3]);
                viewHolder.tv_offer_hint.setVisibility(View.VISIBLE);

                viewHolder.tv_offer_time_remind.setText("00:00");

                viewHolder.vFlag.setImageResource(R.mipmap.offer_up_grey);
                viewHolder.rl_msg.setBackgroundColor(colors[5]);
                viewHolder.tv_create_time.setTextColor(colors[2]);
                viewHolder.tv_number_bottom.setTextColor(colors[2]);
                break;
        }
    }

    /**
     * Chooses between the full stepper and the add button alone. The full stepper needs a non-null
     * cart count whose double value is not zero and an item that accepts orders; for example count
     * 2.0 with orders accepted shows remove, count and add, while count 0 or a non-accepting item
     * shows only the add icon.
     */
    public void showCartAddView(ViewHolder viewHolder, OfferMyList info) {
        boolean isAdd = false;
        if (info.getShoppingCarProductCount() != null &&
                !"".equals(info.getShoppingCarProductCount()) &&
                0 != info.getShoppingCarProductCount().doubleValue() &&
                info.isAcceptOrders()) {
            isAdd = true;
        }
        if (isAdd) {
            viewHolder.ivCountAdd.setVisibility(View.VISIBLE);
            viewHolder.ivCountRemove.setVisibility(View.VISIBLE);
            viewHolder.tvCountAdd.setVisibility(View.VISIBLE);
            viewHolder.countAddUnderlineLayout.setVisibility(View.VISIBLE);
            viewHolder.tvChargeNumber.setVisibility(View.VISIBLE);
            // ivAdd is hidden in both branches and ivCountAdd is shown in both; only the remove
            // icon, count text, underline and selected label change with isAdd.
            viewHolder.ivAdd.setVisibility(View.GONE);
        } else {
            viewHolder.ivCountAdd.setVisibility(View.VISIBLE);
            viewHolder.ivCountRemove.setVisibility(View.GONE);
            viewHolder.tvCountAdd.setVisibility(View.GONE);
            viewHolder.countAddUnderlineLayout.setVisibility(View.GONE);
            viewHolder.tvChargeNumber.setVisibility(View.GONE);
            viewHolder.ivAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every child view once per inflated row so binding does not search the view tree
     * again; iv maps to iv_product, tvTitle to tv_product_title, vContent to order_ll and
     * tvCountAdd to ed_price, the ids that onClick tests.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMarketName;
        GifImageView gif_1;
        GifImageView gif_2;
        GifImageView gif_3;
        ImageView gif_4;
        View ll_offer;
        TextView tv_offer_price;
        TextView tv_offer_hint;
        TextView tv_offer_time_remind;
        View ll_top;
        View v_line_top;

        View tv_home_often_compare;
        TextView rb_1;
        TextView rb_2;
        TextView rb_3;
        View ll_often;
        ImageView iv;
        TextView tvTitle;
        TextView tvUnitPackage;
        TextView tvChargeNumber;
        TextView tv_price_old;
        TextView tv_create_time;
        TextView tv_number_bottom;
        TextView tv_home_often_store;
        ImageView ivCountAdd;
        ImageView ivCountRemove;
        View vCartBg;
        View vContent;
        ImageView ivAdd;
        TextView tvCountAdd;
        LinearLayout countAddUnderlineLayout;
        TextView countAddUnderlineTv;
        ImageView ivCorner;
        TagCloudView tag;
        TextView tvMsg;
        ImageView vFlag;
        View rl_msg;
        View vArrow;

        TextView tv_activity_promotion;
        TextView tv_activity_second;
        TextView tvPromotionStatus;
        View ll_home_often_no;
        View ll_package;
        View rl_detail;

        ViewHolder(@NonNull View view) {
            super(view);
            gif_1 = view.findViewById(R.id.gif_1);
            gif_2 = view.findViewById(R.id.gif_2);
            gif_3 = view.findViewById(R.id.gif_3);
            gif_4 = view.findViewById(R.id.gif_4);
            ll_offer = view.findViewById(R.id.ll_offer);
            tv_offer_price = view.findViewById(R.id.tv_offer_price);
            tv_offer_hint = view.findViewById(R.id.tv_offer_hint);
            tv_offer_time_remind = view.findViewById(R.id.tv_offer_time_remind);
            ll_top = view.findViewById(R.id.ll_top);

            v_line_top = view.findViewById(R.id.v_line_top);
            tv_home_often_compare = view.findViewById(R.id.tv_home_often_compare);
            rb_1 = view.findViewById(R.id.rb_1);
            rb_2 = view.findViewById(R.id.rb_2);
            rb_3 = view.findViewById(R.id.rb_3);
            ll_often = view.findViewById(R.id.ll_often);
            iv = view.findViewById(R.id.iv_product);
            tvTitle = view.findViewById(R.id.tv_product_title);

            tvUnitPackage = view.findViewById(R.id.tv_unit_package);
            tvChargeNumber = view.findViewById(R.id.tv_charge_number);
            tv_price_old = view.findViewById(R.id.tv_price_old);
            tv_create_time = view.findViewById(R.id.tv_create_time);
            tv_number_bottom = view.findViewById(R.id.tv_number_bottom);
            tv_home_often_store = view.findViewById(R.id.tv_home_often_store);
            ivCountAdd = view.findViewById(R.id.iv_add_count);
            ivCountRemove = view.findViewById(R.id.iv_remove_count);
            vCartBg = view.findViewById(R.id.v_cart_bg);
            vContent = view.findViewById(R.id.order_ll);
            ivAdd = view.findViewById(R.id.iv_add);
            tvCountAdd = view.findViewById(R.id.ed_price);
            countAddUnderlineLayout = view.findViewById(R.id.item_center_search_underline_layout);
            countAddUnderlineTv = view.findViewById(R.id.item_center_search_ed_price_underline);
            ivCorner = view.findViewById(R.id.iv_corner);
            tag = view.findViewById(R.id.ll_tags);
            tvMsg = view.findViewById(R.id.tv_msg);
            vFlag = view.findViewById(R.id.iv_msg);
            rl_msg = view.findViewById(R.id.rl_msg);
            vArrow = view.findViewById(R.id.tv_msg_right);
            vCartBg = view.findViewById(R.id.v_cart_bg);
            tv_activity_promotion = view.findViewById(R.id.tv_activity_promotion);
            tv_activity_second = view.findViewById(R.id.tv_activity_second);
            tvPromotionStatus = view.findViewById(R.id.tv_promotion_status);
            ll_home_often_no = view.findViewById(R.id.ll_home_often_no);
            ll_package = view.findViewById(R.id.ll_package);
            rl_detail = view.findViewById(R.id.rl_detail);
        }
    }

    /**
     * Receives every coded row action from onClick together with the tagged position, the row item
     * and the clicked view; the meaning of each code is decided by the implementer.
     */
    public interface OnCartAddListener {
        void onCartAdd(int type, int position, OfferMyList bean, View view);
    }

    /**
     * Called from initState for status 1 on five-step countdown values, always with type 0,
     * position 0, the item and a null view, so implementers must find the row from the item.
     */
    public interface FreshItemListener {
        void freshItem(int type, int position, OfferMyList bean, View view);
    }
}
