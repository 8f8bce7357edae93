/*
 * Builds the ListView rows of flash-sale products. getView inflates or reuses a row through the
 * ViewHolder stored in the view's tag, fills in the image, title, prices, tags and purchase limit,
 * and picks the controls to show from the item's status and cart count. Every clickable child is
 * tagged with its position and uses this adapter as its click listener. onClick routes taps by
 * view id, either to the add-click listener or to OnCartAddListener with a numeric type code.
 * getView can also change a bean's status in the shared list.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.bean.ListSecondKill;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.utils.TagsUtils;

import java.util.List;

public class SecondKillListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Supplied by the constructor and read directly by getCount, so it must not be null.
     */
    private List<ListSecondKill.ContentBean> list;
    public Context context;
    //add view 的监听器
    OnCartAddListener onCartAddListener;
    boolean isShowMarketName;
    private OnTextChangeListener onChangeListener;
    private OnTextChangeListener onTextChangeListener;


    public OnTextChangeListener getOnTextChangeListener() {
        return onTextChangeListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public OnTextChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnTextChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public SecondKillListAdapter(Context context, List<ListSecondKill.ContentBean> list) {
        this.context = context;
        this.list = list;
    }

    public OnCartAddListener getOnCartAddListener() {
        return onCartAddListener;
    }

    public void setOnCartAddListener(OnCartAddListener onCartAddListener) {
        this.onCartAddListener = onCartAddListener;
    }


    public boolean isShowMarketName() {
        return isShowMarketName;
    }

    public void setShowMarketName(boolean showMarketName) {
        isShowMarketName = showMarketName;
    }

    private String acceptTime;

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }


    /**
     * Example: null or "" gives false, and any other string, even a blank one, gives true.
     */
    public boolean isShowTime() {
        return (acceptTime != null && !"".equals(acceptTime)) ? true : false;
    }

    /**
     * Only taps on iv_add reach this listener, called with a null parent and the position passed
     * as both position and id.
     */
    private AdapterView.OnItemClickListener onAddClickListener;

    public AdapterView.OnItemClickListener getOnAddClickListener() {
        return onAddClickListener;
    }

    public void setOnAddClickListener(AdapterView.OnItemClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean, so callers that need the product must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null root means the row's own layout_* attributes are not resolved
            // against the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_second, null, false);
            viewHolder.ll_tags = (LinearLayout) convertView.findViewById(R.id.ll_tags);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
            viewHolder.tvPreTitle = (TextView) convertView.findViewById(R.id.tv_pre_product_title);
            viewHolder.tv_status_flag = (TextView) convertView.findViewById(R.id.tv_status_flag);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_accept_time);
            viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
            // tvCount and edAmount both look up R.id.ed_price, so they are the same TextView and
            // share one tag, text and listener.
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.ed_price);
            viewHolder.tvUnitPackage = (TextView) convertView.findViewById(R.id.tv_unit_package);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_product);
            viewHolder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.iv_add_grey = (ImageView) convertView.findViewById(R.id.iv_add_grey);
            viewHolder.tv_promotion_limit = (TextView) convertView.findViewById(R.id.tv_promotion_limit);
            viewHolder.edAmount = (TextView) convertView.findViewById(R.id.ed_price);
            viewHolder.tvChargeUnit = (TextView) convertView.findViewById(R.id.tv_charge_unit);
            viewHolder.tvDiscountTitle = (TextView) convertView.findViewById(R.id.tv_discount_title);
            // The strike-through flag is set once at creation; it stays on the view's Paint
            // through later reuse.
            viewHolder.tvDiscountTitle.getPaint().setFlags(viewHolder.tvDiscountTitle.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.ivCountAdd = (ImageView) convertView.findViewById(R.id.iv_add_count);
            viewHolder.ivCountRemove = (ImageView) convertView.findViewById(R.id.iv_remove_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind re-tags positions because a recycled convertView still holds the previous
        // row's tags.
        viewHolder.tvTitle.setTag(R.id.item_key_position, position);
        viewHolder.tvTitle.setOnClickListener(this);

        final ListSecondKill.ContentBean secondKill = list.get(position);

        ImageLoader.getInstance().displayImage(secondKill.getProduct().getThumbnail(), viewHolder.iv);

        // The promotion mark shows only when the URL is non-null, non-empty and not the literal
        // text "null". Otherwise it goes INVISIBLE, so its space is kept.
        if (secondKill.getPromotionMarkUrl() != null && !secondKill.getPromotionMarkUrl().equals("") && !secondKill.getPromotionMarkUrl().equals("null")) {
            viewHolder.iv_tag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(secondKill.getPromotionMarkUrl(), viewHolder.iv_tag);
        } else {
            viewHolder.iv_tag.setVisibility(View.INVISIBLE);
        }

        viewHolder.tvTitle.setText(secondKill.getProduct().getProductParseDto().getTitle());
        // Example: a price of 9.9 with the charge unit "kg" shows "9.9元/kg".
        viewHolder.tvUnit.setText(secondKill.getPrice() + "元/" + secondKill.getProduct().getChargeUnit());
        viewHolder.tvDiscountTitle.setText("原价:" + secondKill.getProduct().getProductSpecPrice().getPrice() + "元/" + secondKill.getProduct().getChargeUnit());

        viewHolder.tvChargeUnit.setText(secondKill.getProduct().getChargeUnit());

        String strPack = secondKill.getProduct().getPack();
        // A null or empty pack string hides the package label but keeps its space, since setText
        // still runs below.
        if (strPack == null || "".equals(strPack)) {
            viewHolder.tvUnitPackage.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvUnitPackage.setVisibility(View.VISIBLE);
        }

        viewHolder.edAmount.setTag(R.id.item_key_position, position);
        viewHolder.edAmount.setText(FormatUtil.subZeroAndDot("" + secondKill.getCount()));
        viewHolder.edAmount.setOnClickListener(this);

        viewHolder.tvUnitPackage.setText(strPack);
        viewHolder.ivAdd.setTag(R.id.item_key_position, position);
        viewHolder.ivAdd.setOnClickListener(this);

        viewHolder.tvCount.setTag(R.id.item_key_position, position);
        viewHolder.ivCountAdd.setTag(R.id.item_key_position, position);
        viewHolder.ivCountRemove.setTag(R.id.item_key_position, position);
        viewHolder.iv.setTag(R.id.item_key_position, position);
        viewHolder.tvCount.setOnClickListener(this);
        viewHolder.ivCountAdd.setOnClickListener(this);
        viewHolder.ivCountRemove.setOnClickListener(this);
        viewHolder.iv.setOnClickListener(this);

        if (secondKill.getProduct().getTags() != null && secondKill.getProduct().getTags().size() > 0) {
            viewHolder.ll_tags.setVisibility(View.VISIBLE);
            TagsUtils.initTags(viewHolder.ll_tags, secondKill.getProduct().getTags());
        } else {
            viewHolder.ll_tags.setVisibility(View.GONE);
        }
        // Every state-dependent control is reset to hidden first, because a reused row keeps the
        // visibility left by the item it showed before.
        viewHolder.ivAdd.setVisibility(View.INVISIBLE);
        viewHolder.ivCountAdd.setVisibility(View.INVISIBLE);
        viewHolder.tv_status_flag.setVisibility(View.INVISIBLE);
        viewHolder.ivCountRemove.setVisibility(View.INVISIBLE);
        viewHolder.tvChargeUnit.setVisibility(View.INVISIBLE);
        viewHolder.iv_add_grey.setVisibility(View.INVISIBLE);

        viewHolder.tvCount.setVisibility(View.INVISIBLE);
        viewHolder.tv_promotion_limit.setVisibility(View.INVISIBLE);
        // A non-zero per-account limit shows a badge, e.g. limit 2 with unit "kg" gives "限购2kg".
        // The background must be a GradientDrawable or the cast throws.
        if (secondKill.getQuantityPerAccount() != 0) {
            viewHolder.tv_promotion_limit.setVisibility(View.VISIBLE);
            viewHolder.tv_promotion_limit.setText("限购" + secondKill.getQuantityPerAccount() + secondKill.getProduct().getChargeUnit());
            ((GradientDrawable) viewHolder.tv_promotion_limit.getBackground()).setColor(Color.parseColor("#70CCAD"));
        } else {
            viewHolder.tv_promotion_limit.setVisibility(View.GONE);
        }

        // Writes into the shared bean: an in-progress item (2) that does not accept orders becomes
        // status 1, so later binds and listeners see 1.
        if (secondKill.getIsAcceptOrders() == 0 && secondKill.getStatus() == 2) {
            secondKill.setStatus(1);
        }
        // Status 1 shows only the grey add icon, and statuses 3 and 4 show a text flag. Any other
        // status falls to the last branch, which depends on the cart count.
        if (secondKill.getStatus() == 1) {
            viewHolder.iv_add_grey.setVisibility(View.VISIBLE);
        } else if (secondKill.getStatus() == 3) {
            viewHolder.tv_status_flag.setText("结束了");
            viewHolder.tv_status_flag.setVisibility(View.VISIBLE);
        } else if (secondKill.getStatus() == 4) {
            viewHolder.tv_status_flag.setText("抢光了");
            viewHolder.tv_status_flag.setVisibility(View.VISIBLE);
        } else {
            // With nothing in the cart only the add icon shows. Otherwise the plus and minus
            // buttons and the count show, and the badge is relabelled "秒杀" and recoloured.
            if (secondKill.getCount() == 0) {
                viewHolder.ivAdd.setVisibility(View.VISIBLE);
                if (secondKill.getQuantityPerAccount() != 0) {
                    viewHolder.tv_promotion_limit.setVisibility(View.VISIBLE);
                    viewHolder.tv_promotion_limit.setText("限购" + secondKill.getQuantityPerAccount() + secondKill.getProduct().getChargeUnit());
                } else {
                    viewHolder.tv_promotion_limit.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ivCountAdd.setVisibility(View.VISIBLE);
                viewHolder.ivCountRemove.setVisibility(View.VISIBLE);
                viewHolder.tvCount.setText(FormatUtil.subZeroAndDot("" + secondKill.getCount()));
                viewHolder.tvCount.setVisibility(View.VISIBLE);
                viewHolder.tv_promotion_limit.setVisibility(View.VISIBLE);
                viewHolder.tv_promotion_limit.setText("秒杀");
                ((GradientDrawable) viewHolder.tv_promotion_limit.getBackground().mutate()).setColor(Color.parseColor("#1fadee"));
                viewHolder.tvChargeUnit.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged in getView carry an Integer position; taps on any other view are
        // ignored.
        Object object = v.getTag(R.id.item_key_position);
        if (object != null && object instanceof Integer) {
            int position = (int) object;
            if (v.getId() == R.id.iv_add) {
                if (onAddClickListener != null) {
                    onAddClickListener.onItemClick(null, v, position, position);
                }
            } else if (v.getId() == R.id.ed_price) {
                // The size check guards against a list that shrank after the row was bound.
                if (onCartAddListener != null && position < list.size()) {
                    onCartAddListener.onCartAdd(1, position, list.get(position), v);

                }
            } else if (v.getId() == R.id.iv_add_count) {
                if (onCartAddListener != null && position < list.size()) {
                    onCartAddListener.onCartAdd(2, position, list.get(position), v);

                }
            } else if (v.getId() == R.id.iv_remove_count) {
                if (onCartAddListener != null && position < list.size()) {
                    onCartAddListener.onCartAdd(3, position, list.get(position), v);

                }
            } else if (v.getId() == R.id.tv_product_title || v.getId() == R.id.iv_product) {
                if (onCartAddListener != null && position < list.size()) {
                    onCartAddListener.onCartAdd(5, position, list.get(position), v);

                }
            }
        }
    }

    /**
     * 购物车 *按钮 删减 监听
     */
    public interface OnCartAddListener {
        /**
         * type follows the codes from onClick (1, 2, 3 or 5); cart is the bean at position and v
         * is the tapped view.
         */
        void onCartAdd(int type, int position, ListSecondKill.ContentBean cart, View v);
    }

    public interface OnCheckChangeListener {
        void onCheckChange(boolean isChecked, int type, int position);
    }


    /**
     * 输入框 修改 监听
     */
    public interface OnTextChangeListener {
        void onTextChange(int type, int position, double price, ListSecondKill.ContentBean cart);
    }

    /**
     * Kept in the row's tag so reuse skips the findViewById calls.
     */
    public class ViewHolder {
        TextView tvTitle;
        TextView tvPreTitle;
        TextView tv_promotion_limit;
        TextView tvUnit;
        LinearLayout ll_tags;
        TextView edAmount;
        TextView tv_status_flag;
        ImageView ivAdd, iv, iv_tag, iv_add_grey;
        TextView tvUnitPackage;
        TextView tvDiscountRate;
        TextView tvTime;
        TextView tvDiscountTitle;
        TextView tvCount;
        TextView tvChargeUnit;
        ImageView ivCountAdd, ivCountRemove;

        /**
         * true shows the stepper controls and removes the add icon with GONE; false does the
         * reverse. The fields must already be filled in by getView.
         */
        public void showCartAddView(boolean isShow) {
            if (isShow) {
                ivCountAdd.setVisibility(View.VISIBLE);
                ivCountRemove.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                tvChargeUnit.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);
            } else {
                ivCountAdd.setVisibility(View.GONE);
                ivCountRemove.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                tvChargeUnit.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
            }
        }
    }

}
