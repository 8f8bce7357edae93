/*
 * Binds a list of ListGoods items into compare-list rows and reports taps on each row's controls
 * back to listeners as numeric action flags. getView builds a new row or reuses one through
 * ViewHolder, fills it from the item at that position, and tags every clickable child with that
 * position under item_key_position. The adapter itself is the click listener for all of those
 * children. onClick reads the tag back, picks the action by view id, and calls onCartAddListener,
 * onCollectListener or onAddClickListener with the list item. The listeners, acceptTime and
 * isShowMarketName are read only at bind or click time, so set them before the list is shown or
 * refreshed.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.ListGoods;
import com.daldalor.global.BaseApplication;
import com.daldalor.views.tag.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class DeliveryStoreListCompareAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Kept by reference, not copied; getCount and each bind read it live, so callers that change
     * it must call notifyDataSetChanged.
     */
    private List<ListGoods> list;

    public Context context;
    /**
     * Left true by the two-argument constructor; both ViewHolder show methods use it to decide
     * whether the message row and its flag appear.
     */
    boolean dcFlag = true;
    public boolean showOfferThree = false;

    public DeliveryStoreListCompareAdapter(Context context, List<ListGoods> list, boolean dcFlag) {
        this.context = context;
        this.list = list;
        this.dcFlag = dcFlag;
    }

    public DeliveryStoreListCompareAdapter(Context context, List<ListGoods> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Receives every row action except collect and iv_add. While it is null, those taps do
     * nothing.
     */
    OnCartAddListener onCartAddListener;

    public OnCartAddListener getOnCartAddListener() {
        return onCartAddListener;
    }

    public void setOnCartAddListener(OnCartAddListener onCartAddListener) {
        this.onCartAddListener = onCartAddListener;
    }

    /**
     * Shares the OnCartAddListener type but is only ever called with flag -1, from the collect
     * icon.
     */
    OnCartAddListener onCollectListener;

    public OnCartAddListener getOnCollectListener() {
        return onCollectListener;
    }

    public void setOnCollectListener(OnCartAddListener onCollectListener) {
        this.onCollectListener = onCollectListener;
    }


    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the ListGoods; code that needs the goods must
        // index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private String acceptTime;

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    /**
     * True only for a non-null, non-empty string. getView then shows the time on row 0 alone.
     */
    public boolean isShowTime() {
        return acceptTime != null && !"".equals(acceptTime);
    }

    public boolean isShowMarketName() {
        return isShowMarketName;
    }

    public void setShowMarketName(boolean isShowMarketName) {
        this.isShowMarketName = isShowMarketName;
    }

    boolean isShowMarketName;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_center_search_compare, null, false);

            holder.tv_home_often_compare = (ImageView) view.findViewById(R.id.tv_home_often_compare);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_product_title);

            holder.tvPreTitle = (TextView) view.findViewById(R.id.tv_pre_product_title);
            holder.tvMarketName = (TextView) view.findViewById(R.id.tv_market_name);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_accept_time);
            holder.tvUnitPackage = (TextView) view.findViewById(R.id.tv_unit_package);
            holder.iv = (ImageView) view.findViewById(R.id.iv_product);
            holder.ivAdd = (ImageView) view.findViewById(R.id.iv_add);
            holder.tvCountAdd = (TextView) view.findViewById(R.id.ed_price);
            holder.countAddUnderlineLayout = (LinearLayout) view.findViewById(R.id.item_center_search_underline_layout);
            holder.countAddUnderlineTv = (TextView) view.findViewById(R.id.item_center_search_ed_price_underline);
            holder.tvChargeNumber = (TextView) view.findViewById(R.id.tv_charge_number);
            holder.ivCountAdd = (ImageView) view.findViewById(R.id.iv_add_count);
            holder.ivCountRemove = (ImageView) view.findViewById(R.id.iv_remove_count);
            holder.ivCorner = (ImageView) view.findViewById(R.id.iv_corner);
            holder.tag = (TagCloudView) view.findViewById(R.id.ll_tags);
            holder.vCartBg = view.findViewById(R.id.v_cart_bg);
            holder.vContent = view.findViewById(R.id.order_ll);
            holder.rlMsg = view.findViewById(R.id.rl_msg);
            holder.tvMsg = (TextView) view.findViewById(R.id.tv_msg);
            holder.vFlag = view.findViewById(R.id.iv_msg);
            holder.vArrow = view.findViewById(R.id.tv_msg_right);
            holder.ivCollect = (ImageView) view.findViewById(R.id.iv_collect);

            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_price_ = (TextView) view.findViewById(R.id.tv_price_);
            holder.tv_price_old = (TextView) view.findViewById(R.id.tv_price_old);
            holder.tv_activity_promotion = (TextView) view.findViewById(R.id.tv_activity_promotion);
            holder.tv_activity_second = (TextView)view.findViewById(R.id.tv_activity_second);
            holder.tvPromotionStatus = (TextView) view.findViewById(R.id.tv_promotion_status);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // These tags must be rewritten on every bind, because a recycled row still carries the
        // position of the row it showed before, and onClick trusts the tag.
        holder.tv_home_often_compare.setTag(R.id.item_key_position, position);
        holder.tv_home_often_compare.setOnClickListener(this);
        holder.vCartBg.setTag(R.id.item_key_position, position);
        holder.vCartBg.setOnClickListener(this);
        holder.vContent.setTag(R.id.item_key_position, position);
        holder.vContent.setOnClickListener(this);
        holder.tvTitle.setTag(R.id.item_key_position, position);
        holder.tvTitle.setOnClickListener(this);
        ListGoods bean = list.get(position);
        ImageLoader.getInstance().displayImage(bean.getThumbnail(), holder.iv);
        // Type "2" items show the pre-title view and get a font-wrapped prefix, rendered through
        // Html.fromHtml, ahead of the title. All other types get the plain title.
        if ("2".equals(bean.getType())) {
            holder.tvPreTitle.setVisibility(View.VISIBLE);
            String s = "<font color=\"#00ffffff\">a" + "预售】" + "</font>" + bean.getTitle();
            holder.tvTitle.setText(Html.fromHtml(s));
        } else {
            holder.tvPreTitle.setVisibility(View.GONE);
            holder.tvTitle.setText(bean.getTitle());
        }

        // A grey icon marks items that don't accept orders. onClick checks isAcceptOrders again
        // and shows a toast instead of calling the listener.
        if (bean.isAcceptOrders()) {
            holder.ivCountAdd.setImageResource(R.mipmap.price_add);
        } else {
            holder.ivCountAdd.setImageResource(R.mipmap.price_grey);
        }

        // Other rows clear the text as well as hiding it, so a recycled first row doesn't carry
        // the time elsewhere.
        if (position == 0 && isShowTime()) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(getAcceptTime());
        } else {
            holder.tvTime.setText("");
            holder.tvTime.setVisibility(View.GONE);
        }
        if (isShowMarketName) {
            holder.tvMarketName.setVisibility(View.VISIBLE);
            holder.tvMarketName.setText(bean.getMarketStoreName());
        } else {
            holder.tvMarketName.setVisibility(View.GONE);
        }
        String countAdd = bean.getGoodsCount();

        // Falls back to 0 when there is no spec price. Concatenation with "" then shows "0.0".
        double price = 0;
        if (bean.getProductSpecPrice() != null) {
            price = bean.getProductSpecPrice().getPrice();
        }

        // With a promotion, the main price shows the promotion price and the struck-through label
        // shows the spec price. For example, promotion 8.5, spec 10.0 and unit "box" give "8.5",
        // "元/box" and "10.0元/box".
        if (bean.getPromotion() != null){
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_price_.setVisibility(View.VISIBLE);
            holder.tv_price_old.setVisibility(View.VISIBLE);
            holder.tv_price.setText(bean.getPromotion().getPrice()+"");
            holder.tv_price_.setText("元/" + bean.getUnit() );
            holder.tv_price_old.setText(price + "元/" + bean.getUnit());
            // setFlags replaces all of the paint's flags with strike-through plus anti-alias. It
            // is only reached in the promotion branch.
            holder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线及抗锯齿
        }else {
            holder.tv_price_old.setVisibility(View.GONE);
            holder.tv_price_.setVisibility(View.VISIBLE);
            holder.tv_price.setText(price+"");
            holder.tv_price_.setText("元/" + bean.getUnit() );

        }

        // Runs after the price block on purpose. When a spec price exists and isPrePrice is false,
        // it overwrites either branch with "时价" and hides the unit and old-price labels. A missing
        // spec price or isPrePrice true keeps the numeric price.
        if (bean.getProductSpecPrice() == null || bean.getProductSpecPrice().isPrePrice()){
        }else {
            holder.tv_price.setText("时价");
            holder.tv_price_old.setVisibility(View.GONE);
            holder.tv_price_.setVisibility(View.GONE);
        }

        // Only an empty count collapses the cart controls. Any other value, including null, shows
        // them.
        if ("".equals(countAdd)) {
            holder.showCartAddView(false);
        } else {
            holder.showCartAddView(true);
        }

        // A promotion type other than "1" or "2" also hides the old-price label that the price
        // block made visible earlier.
        if (bean.getPromotion() != null){
            String promotionType = bean.getPromotion().getType();
            //活动类型 1:常规活动 2:二次营销
            if("1".equals(promotionType)) {
                holder.tv_activity_promotion.setVisibility(View.VISIBLE);
                holder.tv_activity_second.setVisibility(View.GONE);
            }else if("2".equals(promotionType)){
                holder.tv_activity_promotion.setVisibility(View.GONE);
                holder.tv_activity_second.setVisibility(View.VISIBLE);
            }else{
                holder.tv_price_old.setVisibility(View.GONE);
                holder.tv_activity_promotion.setVisibility(View.GONE);
                holder.tv_activity_second.setVisibility(View.GONE);
            }
        }else{
            holder.tv_activity_promotion.setVisibility(View.GONE);
            holder.tv_activity_second.setVisibility(View.GONE);
        }

        // The same count feeds both count views and the summary. For example, count "3" with unit
        // "box" gives "已选3box".
        holder.tvCountAdd.setText(countAdd);
        holder.countAddUnderlineTv.setText(countAdd);
        holder.tvChargeNumber.setText("已选" + countAdd + bean.getUnit());


        holder.tvMsg.setText(bean.getMsg());

        String pack = bean.getPack();
        // An empty or null pack uses INVISIBLE rather than GONE, so the label still holds its
        // space.
        if (pack != null && !"".equals(pack)) {
            holder.tvUnitPackage.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnitPackage.setVisibility(View.INVISIBLE);
        }
        // A spec name other than "默认" is prefixed to the pack. For example, name "Large" with pack
        // "10kg" gives "Large(10kg)". Otherwise the pack alone is shown.
        if (bean.getName() != null && !bean.getName().equals("默认")) {
            holder.tvUnitPackage.setText(bean.getName() + "(" + pack + ")");
        } else {
            holder.tvUnitPackage.setText(pack);
        }
        holder.ivAdd.setTag(R.id.item_key_position, position);
        holder.ivAdd.setOnClickListener(this);
        // Always hidden after bind, because showCartAddView above never shows it either.
        holder.ivAdd.setVisibility(View.GONE);

        holder.tvCountAdd.setTag(R.id.item_key_position, position);
        holder.ivCountAdd.setTag(R.id.item_key_position, position);

        holder.ivCollect.setTag(R.id.item_key_position, position);
        holder.ivCollect.setOnClickListener(this);
        holder.ivCountRemove.setTag(R.id.item_key_position, position);

        holder.iv.setTag(R.id.item_key_position, position);


        holder.rlMsg.setTag(R.id.item_key_position, position);
        holder.rlMsg.setOnClickListener(this);

        holder.tvCountAdd.setOnClickListener(this);
        holder.ivCountAdd.setOnClickListener(this);
        holder.ivCountRemove.setOnClickListener(this);
        holder.iv.setOnClickListener(this);

        // setCommTags is called even for null or empty tags; only visibility depends on the check.
        ArrayList<HomeCommTag> tags = bean.getTags();
        if (tags != null && tags.size() > 0) {
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        holder.tag.setCommTags(tags);

        // Must run after showCartAddView. Status "3" or "4" calls showPromotionView(false), which
        // also hides the add-count icon that showCartAddView keeps. Any other status leaves the
        // earlier cart controls as they are.
        if (bean.getPromotion() != null) {
            holder.ivCorner.setVisibility(View.VISIBLE);
            String imageUrl = bean.getPromotion().getTagImageUrl();
            // Loads the corner badge through ImageViewAware, using display options that
            // BaseApplication.getTagOptions picks for that URL.
            ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(holder.ivCorner), BaseApplication.getTagOptions(imageUrl), null, null, null);

            String promotionStatus = bean.getPromotion().getStatus();
            if ("3".equals(promotionStatus)) {
                holder.tvPromotionStatus.setVisibility(View.VISIBLE);
                holder.tvPromotionStatus.setText("结束了");
                holder.showPromotionView(false);
            } else if ("4".equals(promotionStatus)) {
                holder.tvPromotionStatus.setVisibility(View.VISIBLE);
                holder.tvPromotionStatus.setText("抢光了");
                holder.showPromotionView(false);
            }  else {
                holder.tvPromotionStatus.setVisibility(View.GONE);
            }
        } else {
            holder.ivCorner.setVisibility(View.GONE);
            holder.tvPromotionStatus.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Called only for iv_add taps, with a null parent and the position used as both position and
     * id.
     */
    private AdapterView.OnItemClickListener onAddClickListener;

    public AdapterView.OnItemClickListener getOnAddClickListener() {
        return onAddClickListener;
    }

    public void setOnAddClickListener(AdapterView.OnItemClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    @Override
    public void onClick(View v) {
        // A missing or non-Integer tag ignores the tap. The pos < list.size() checks below skip
        // stale tags left after the list shrank without a rebind.
        Object position = v.getTag(R.id.item_key_position);
        if (position != null && (position instanceof Integer)) {
            int pos = (int) position;
            if (v.getId() == R.id.iv_add) {
                if (onAddClickListener != null) {
                    onAddClickListener.onItemClick(null, v, pos, pos);
                }
            } else if (v.getId() == R.id.ed_price) {
                if (onCartAddListener != null && pos < list.size()) {
                    onCartAddListener.onCartAdd(1, pos, list.get(pos), v);
                }
            } else if (v.getId() == R.id.iv_add_count) {
                if (onCartAddListener != null && pos < list.size()) {
                    // Flag 2 is sent only while the item accepts orders; otherwise a "暂不接单" toast
                    // shows.
                    if (list.get(pos).isAcceptOrders()) {
                        onCartAddListener.onCartAdd(2, pos, list.get(pos), v);
                    } else {
                        Toast.makeText(context, "暂不接单", Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (v.getId() == R.id.iv_remove_count) {
                if (onCartAddListener != null && pos < list.size()) {
                    onCartAddListener.onCartAdd(3, pos, list.get(pos), v);
                }
            } else if (v.getId() == R.id.tv_product_title || v.getId() == R.id.iv_product
                || v.getId() == R.id.order_ll) {
                // The title, the product image and the content container all map to flag 5.
                if (onCartAddListener != null && pos < list.size()){
                    onCartAddListener.onCartAdd(5, pos, list.get(pos), v);
                }
            } else if (v.getId() == R.id.v_cart_bg) {
                // 点击购物车背景不做处理
            } else if (v.getId() == R.id.rl_msg) {
                if (onCartAddListener != null && pos < list.size()) {
                    onCartAddListener.onCartAdd(10, pos, list.get(pos), v);
                }
            } else if (v.getId() == R.id.iv_collect) {
                if (onCollectListener != null && pos < list.size()) {
                    onCollectListener.onCartAdd(-1, pos, list.get(pos), v);
                }
            } else if (v.getId() == R.id.tv_home_often_compare) {//添加比价
                // Flag 7 needs both isAcceptOrders and isOfferProduct. An item that accepts orders
                // but isn't an offer product shows "已问价" instead.
                if (onCartAddListener != null && pos < list.size()) {
                    if (list.get(pos).isAcceptOrders()) {
                        if (list.get(pos).isOfferProduct()) {
                            onCartAddListener.onCartAdd(7, pos, list.get(pos), v);
                        } else {
                            Toast.makeText(context, "已问价", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "暂不接单", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }

    }

    /**
     * An inner, non-static class, so the show methods can read the adapter's dcFlag.
     */
    public class ViewHolder {
        TextView tvTitle, tvMarketName, tvTime, tvCountAdd, tvUnitPackage;
        TextView tvChargeNumber;
        TextView countAddUnderlineTv;
        ImageView iv;
        ImageView ivAdd;
        ImageView ivCountAdd, ivCountRemove, ivCorner;
        LinearLayout countAddUnderlineLayout;

        TagCloudView tag;
        View vCartBg, vContent;

        TextView tvMsg;
        View rlMsg;
        View vFlag, vArrow;
        TextView tvPreTitle;
        ImageView ivCollect;
        TextView tvPromotionStatus;
        ImageView tv_home_often_compare;

        TextView tv_price;
        TextView tv_price_;
        TextView tv_price_old;
        TextView tv_activity_promotion;
        TextView  tv_activity_second;
        /**
         * In both states ivAdd is hidden. When collapsed, the add-count icon stays visible as the
         * way to start a count. When expanded, the message row appears only while dcFlag is true.
         */
        public void showCartAddView(boolean isShow) {
            if (isShow) {
                ivCountAdd.setVisibility(View.VISIBLE);
                ivCountRemove.setVisibility(View.VISIBLE);
                tvCountAdd.setVisibility(View.VISIBLE);

                countAddUnderlineLayout.setVisibility(View.VISIBLE);
                tvChargeNumber.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);

                if(dcFlag){
                    rlMsg.setVisibility(View.VISIBLE);
                    vFlag.setVisibility(View.VISIBLE);
                }else{
                    rlMsg.setVisibility(View.GONE);
                    vFlag.setVisibility(View.GONE);
                }
            } else {
                ivCountAdd.setVisibility(View.VISIBLE);
                ivCountRemove.setVisibility(View.GONE);
                tvCountAdd.setVisibility(View.GONE);

                countAddUnderlineLayout.setVisibility(View.GONE);
                tvChargeNumber.setVisibility(View.GONE);

                rlMsg.setVisibility(View.GONE);
                vFlag.setVisibility(View.GONE);
                ivAdd.setVisibility(View.GONE);
            }
        }


        /**
         * Differs from showCartAddView: false also hides the add-count icon, and true also shows
         * ivAdd.
         */
        public void showPromotionView(boolean isShow) {
            if (isShow) {
                ivCountAdd.setVisibility(View.VISIBLE);
                ivCountRemove.setVisibility(View.VISIBLE);
                tvCountAdd.setVisibility(View.VISIBLE);

                countAddUnderlineLayout.setVisibility(View.VISIBLE);
                tvChargeNumber.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.VISIBLE);

                if(dcFlag){
                    rlMsg.setVisibility(View.VISIBLE);
                    vFlag.setVisibility(View.VISIBLE);
                }else{
                    rlMsg.setVisibility(View.GONE);
                    vFlag.setVisibility(View.GONE);
                }
            } else {
                ivCountAdd.setVisibility(View.GONE);
                ivCountRemove.setVisibility(View.GONE);
                tvCountAdd.setVisibility(View.GONE);

                countAddUnderlineLayout.setVisibility(View.GONE);
                tvChargeNumber.setVisibility(View.GONE);

                rlMsg.setVisibility(View.GONE);
                vFlag.setVisibility(View.GONE);
                ivAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * One callback serves every row action. flag picks the action, and product is the list element
     * at position when the tap happened.
     */
    public interface OnCartAddListener {
        /**
         * @param flag    -1:收藏 1:购物车数量 2:加购物车 3:删购物车 5:跳商品页 7:比价 10:留言
         */
        public void onCartAdd(int flag, int position, ListGoods product, View v);
    }
}
