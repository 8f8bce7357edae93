/*
 * Binds a shopping cart to an ExpandableListView. Each CartGoods is a group row with a select box
 * and an optional offer button. Each CartGood inside it is a child row with price, quantity
 * controls, promotion and offer state, plus a checkout footer on the group's last visible row.
 * notifyDataSetChanged keeps every group expanded, so folding comes from getChildrenCount capping
 * unexpanded groups at three rows. onClick reads positions from view tags, changes the shared
 * model objects, refreshes and notifies the owner's listeners. The isEdit flag changes which items
 * may be selected and whether totals and checkout apply, for both the rows and the check, total
 * and id methods.
 */
package com.daldalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.OfferListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.T;
import com.daldalor.bean.CartGood;
import com.daldalor.bean.CartGoods;
import com.daldalor.bean.OfferDtoBean;
import com.daldalor.global.BaseApplication;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.tag.TagCloudView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements View.OnClickListener itself, so one onClick serves the group box, offer button, child
 * box, plus and minus buttons, amount text, message text and offer strip. The footer checkout, the
 * more link and whole-row clicks go through the separate private listeners near the end of the
 * class.
 */
public class CartExpandListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Held by reference, not copied: the adapter reads and changes the same list and the same
     * CartGoods and CartGood objects the owner passed in. Select, expand and count changes made
     * here are therefore seen by the owner directly, and owner changes show up on the next
     * refresh.
     */
    public    List<CartGoods> groupList;
    public Context context;
    /**
     * Only indices 0 to 2 are read here: 0 colors the active price, 1 colors a price that is
     * struck through, and 2 colors the offer hint and the reminder time when the reminder is not
     * urgent.
     */
    int[] colors = new int[]{0xffff0000, Color.parseColor("#434343"), Color.parseColor("#999999"), Color.parseColor("#24af75"),
            Color.parseColor("#f7fff6"), Color.parseColor("#f8f8f8")};
    /**
     * Edit mode gives out-of-area and disabled items a usable check box and switches off totals
     * and checkout. It also makes the select, count and id methods treat every item as eligible
     * instead of only those passing isCheckCityId.
     */
    private boolean isEdit;
    /**
     * Called by the plus and minus buttons after the count has changed, with the count from before
     * the change as oldCount.
     */
    private OnTextChangeListener onChangeListener;
    /**
     * Called when the amount text is tapped, with the current count passed as oldCount. It is kept
     * apart from onChangeListener, so the owner can react differently to a tap and to a step.
     */
    private OnTextChangeListener onTextChangeListener;
    /**
     * Receives whether the whole cart is now fully selected, as computed by checkAllStatus(), with
     * the child position set to -1 when a group box was tapped.
     */
    private OnCheckChangeListener onCheckChangeListener;
    /**
     * Receives the group and the blocked flag when the footer checkout text is tapped.
     */
    private OnCountListener onCountListener;
    /**
     * Used by expendList to expand every group and passed as the parent argument to the row click
     * callbacks; it may be null, and expendList then does nothing.
     */
    public ExpandableListView lv;
    /**
     * Told the group count each time notifyDataSetChanged runs, before the list redraws.
     */
    private OnNotifyDataSetChangedListener onNotifyDataSetChangedListener;
    private OnBottomClickListener onBottomClickListener;
    /**
     * Overwritten on every child bind with whether that row had promotion type 1 or 2 in an
     * enabled group, so it describes the last row bound, not any single item.
     */
    private boolean isSecondKillOrPromotion = false;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Stores its three arguments as given; nothing is validated, and groupList must be non-null
     * because almost every method calls size() or get() on it.
     */
    public CartExpandListAdapter(Context context, ExpandableListView lv, List<CartGoods> groupList) {
        super();
        this.context = context;
        this.groupList = groupList;
        this.lv = lv;
    }

    /**
     * Must be set before an offer row in status 1 binds with a reminder ending in 5:00 or 0:00,
     * because initState calls it without a null check.
     */
    FreshItemListener freshItemListener;

    public FreshItemListener getFreshItemListener() {
        return freshItemListener;
    }

    public void setFreshItemListener(FreshItemListener freshItemListener) {
        this.freshItemListener = freshItemListener;
    }

    public OnCountListener getOnCountListener() {
        return onCountListener;
    }

    public void setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public OnTextChangeListener getOnTextChangeListener() {
        return onTextChangeListener;
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public OnCheckChangeListener getOnCheckChangeListener() {
        return onCheckChangeListener;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        this.onCheckChangeListener = onCheckChangeListener;
    }

    public OnTextChangeListener getOnChangeListener() {
        return onChangeListener;
    }

    public void setOnChangeListener(OnTextChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Tells the owner the group count, then expands every group, then lets the base class redraw.
     * Expanding before the redraw keeps newly added groups open, since folding is handled by
     * getChildrenCount and never by collapsing groups.
     */
    @Override
    public void notifyDataSetChanged() {
        if (onNotifyDataSetChangedListener != null) {
            onNotifyDataSetChangedListener.OnNotifyDataSetChangedListener(groupList.size());
        }
        expendList();
        super.notifyDataSetChanged();
    }

    public OnNotifyDataSetChangedListener getOnNotifyDataSetChangedListener() {
        return onNotifyDataSetChangedListener;
    }

    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener onNotifyDataSetChangedListener) {
        this.onNotifyDataSetChangedListener = onNotifyDataSetChangedListener;
    }

    public OnBottomClickListener getOnBottomClickListener() {
        return onBottomClickListener;
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        this.onBottomClickListener = onBottomClickListener;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the full result list rather than the capped count returned by getChildrenCount.
        return groupList.get(groupPosition).getResult().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose result list is null reports 0 children, and its group row hides the
        // divider line in getGroupView.
        CartGoods cartGoods = groupList.get(groupPosition);
        List<CartGood> result = cartGoods.getResult();
        int size = 0;
        if (result != null) {
            size = result.size();
        }
        // Caps a group at three rows only when it is enabled, has more than three items and its
        // isExpend flag is off; disabled groups always list every item. For example, five items
        // give 3 rows while folded and 5 once the more link flips isExpend.
        return !cartGoods.isDisabled() && size > 3 && !cartGoods.isExpend() ?
                3 : size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (group index and child index), so they stay the same for a row
        // only while nothing is inserted or removed ahead of it.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
        // Standard holder reuse: a recycled convertView already carries its ViewHolder as its tag,
        // so findViewById runs only when a row is first inflated.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list_cart, null, false);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_box);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvOffer = (TextView) convertView.findViewById(R.id.tv_offer);
            holder.vLine = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This keyed tag sits beside the holder tag stored with plain setTag, so both can live on
        // the same view without clashing.
        convertView.setTag(R.id.item_key_position, groupPosition);
        convertView.setClickable(true);
        final CartGoods cartGoods = groupList.get(groupPosition);
        // Drawing a disabled group clears its select flag on the model as a side effect, and the
        // box and name are hidden so it cannot be toggled.
        if (cartGoods.isDisabled()) {
            cartGoods.setSelect(false);
            holder.iv.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv.setVisibility(View.VISIBLE);
        }
        if (cartGoods.isShowOfferBtn()) {
            holder.tvOffer.setVisibility(View.VISIBLE);
        } else {
            holder.tvOffer.setVisibility(View.GONE);
        }
        // The divider under the group header is shown only when the group has at least one item.
        if (cartGoods.getResult() == null || cartGoods.getResult().size() == 0) {
            holder.vLine.setVisibility(View.GONE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }
        // The box image follows the model flag on every bind, because a recycled header may still
        // show another group's state.
        checkBoxState(cartGoods.isSelect(), holder.iv);
        holder.tv.setText(cartGoods.getStoreOrMarketName());
        holder.iv.setTag(R.id.item_key_position, groupPosition);
        // The group box and offer button share this adapter's onClick, which tells them apart by
        // view id and reads the group index from item_key_position.
        holder.iv.setOnClickListener(this);
        holder.tvOffer.setTag(R.id.item_key_position, groupPosition);
        holder.tvOffer.setOnClickListener(this);
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getChildNormalView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /**
     * Draws one cart item. It first restores default visibilities, because recycled rows keep
     * whatever an earlier item changed, then branches on disabled group, out-of-area item and
     * wholesale type, sets up tags and click routes, then builds the promotion badge, more link,
     * checkout footer and minimum-delivery text. The later blocks overwrite some settings made by
     * the earlier ones, so their order matters.
     */
    @SuppressLint("SetTextI18n")
    public View getChildNormalView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        // All views are looked up once per inflated row and kept in a ChildViewHolder stored as
        // the row's tag.
        if (convertView == null) {
            int[] b = new int[]{1};
            final int length = b.length;
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_list_cart_copy, null, false);
            holder.tv_car_offer_hint = (TextView) convertView.findViewById(R.id.tv_car_offer_hint);
            holder.ivChildCheck = (ImageView) convertView.findViewById(R.id.iv_child_box);
            holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit_package);
            holder.tvOutOfCity = (TextView) convertView.findViewById(R.id.tv_out_of_city);
            holder.tvOutOfDate = (TextView) convertView.findViewById(R.id.tv_out_of_date);
            holder.ivOutOfCity = (ImageView) convertView.findViewById(R.id.iv_out_of_city);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.ivRemove = (ImageView) convertView.findViewById(R.id.iv_remove);
            holder.edAmount = (TextView) convertView.findViewById(R.id.ed_price);
            holder.edAmountUnderlineLayout = (LinearLayout) convertView.findViewById(R.id.item_child_list_ed_price_underline_layout);
            holder.edAmountUnderlineTv = (TextView) convertView.findViewById(R.id.item_child_list_ed_price_underline_tv);
            holder.tvDisable = (TextView) convertView.findViewById(R.id.tv_disable);
            holder.vBacker = convertView.findViewById(R.id.v_backer);
            holder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_corner);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tvTotalName = (TextView) convertView.findViewById(R.id.tv_total_name);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_btn);
            holder.vCount = convertView.findViewById(R.id.rl_count);
            holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.vLine = convertView.findViewById(R.id.v_line_2);
            holder.vFlag = convertView.findViewById(R.id.iv_msg);
            holder.vArrow = convertView.findViewById(R.id.tv_msg_right);
            holder.vLine1 = convertView.findViewById(R.id.v_line_1);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_price_ = (TextView) convertView.findViewById(R.id.tv_price_);
            holder.tv_price_old = (TextView) convertView.findViewById(R.id.tv_price_old);
            holder.tv_activity_promotion = (TextView) convertView.findViewById(R.id.tv_activity_promotion);
            holder.tv_activity_second = (TextView) convertView.findViewById(R.id.tv_activity_second);
            holder.tvChargeNumber = (TextView) convertView.findViewById(R.id.tv_charge_number);
            holder.gif_1 = (GifImageView) convertView.findViewById(R.id.gif_1);
            holder.gif_2 = (GifImageView) convertView.findViewById(R.id.gif_2);
            holder.gif_3 = (GifImageView) convertView.findViewById(R.id.gif_3);
            holder.gif_4 = (ImageView) convertView.findViewById(R.id.gif_4);
            holder.ll_offer = convertView.findViewById(R.id.ll_offer);
            holder.tv_offer_price = (TextView) convertView.findViewById(R.id.tv_offer_price);
            holder.tv_offer_hint = (TextView) convertView.findViewById(R.id.tv_offer_hint);
            holder.tv_offer_time_remind = (TextView) convertView.findViewById(R.id.tv_offer_time_remind);
            holder.tv_starting_account = (TextView) convertView.findViewById(R.id.tv_starting_account);
            holder.tv_difference = (TextView) convertView.findViewById(R.id.tv_difference);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Assumes the result list is non-null, which holds whenever the list asks for a child,
        // because getChildrenCount reports 0 for a null list.
        final CartGoods cartGoods = groupList.get(groupPosition);
        List<CartGood> results = cartGoods.getResult();
        CartGood cartGood = results.get(childPosition);
        holder.tv_car_offer_hint.setText(cartGood.getOfferText());

        checkBoxState(cartGood.isSelect(), holder.ivChildCheck);

        // The seller name line is shown only for groups whose wholesale type is 1.
        if (cartGoods.getWholeSalesType() == 1) {
            holder.tvStore.setText(cartGood.getStoreName());
            holder.tvStore.setVisibility(View.VISIBLE);
        } else {
            holder.tvStore.setVisibility(View.GONE);
        }
        String productTitle = cartGood.getProductTitle();
        if (productTitle == null) {
            productTitle = "";
        }
        String productPackageSize = cartGood.getProductPackageSize();
        // A spec name of "默认" is treated like no spec name at all. With spec "A" and package "5kg"
        // the unit reads "A(5kg)"; with spec "默认" or null it reads just "5kg", and an empty
        // package hides the line.
        if (!(productPackageSize == null || "".equals(productPackageSize))) {
            if (cartGood.getSpecName() != null && !cartGood.getSpecName().equals("默认")) {
                holder.tvUnit.setText(cartGood.getSpecName() + "(" + productPackageSize + ")");
            } else {
                holder.tvUnit.setText(productPackageSize);
            }
            holder.tvUnit.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnit.setText("");
            holder.tvUnit.setVisibility(View.GONE);
        }
        // For a pre-priced item the price reads currency sign, latest unit price, slash and charge
        // unit, for example "¥12.5/kg"; otherwise the fixed "时价" text is shown. The promotion
        // block further down may replace this with the plain unit price.
        if (cartGood.isPrePrice()) {
            holder.tv_price.setText("¥" + cartGood.getLastestUnitPrice() + "/" + cartGood.getProductChargeUnit());
        } else {
            holder.tv_price.setText("时价");
        }
        // An empty or null message falls back to the "去留言" prompt; the message line itself is only
        // shown for wholesale type 2.
        if (cartGood.getMerMsg() == null || "".equals(cartGood.getMerMsg())) {
            holder.tvMsg.setText("去留言");
        } else {
            holder.tvMsg.setText(cartGood.getMerMsg());
        }

        // This resets views that the disabled branch or initState may have hidden, struck through
        // or recolored on a recycled row, before this item's own branches run.
        holder.tv_car_offer_hint.setVisibility(View.VISIBLE);
        holder.tv_price.setVisibility(View.VISIBLE);
        holder.tv_price_.setVisibility(View.VISIBLE);
        holder.tv_price_old.setVisibility(View.VISIBLE);
        holder.tv_price.setTextColor(colors[0]);
        // Uses tv_price_old's paint flags with the strike-through bit cleared, which removes any
        // strike-through initState left on a recycled row.
        holder.tv_price.setPaintFlags(holder.tv_price_old.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        // The offer strip and reminder stay hidden unless initState shows them again for this
        // item.
        holder.ll_offer.setVisibility(View.GONE);
        holder.tv_offer_time_remind.setVisibility(View.GONE);
        boolean isDisabled = cartGoods.isDisabled();
        // The item is in an enabled group; isCheckCityId then decides between the full buyable
        // layout and the out-of-area layout.
        if (!isDisabled) {
            holder.tvDisable.setVisibility(View.GONE);
            holder.tvOutOfDate.setVisibility(View.GONE);
            // A buyable item gets the check box, the plus and minus buttons, the amount, the
            // selected-count text and a white background.
            if (cartGood.isCheckCityId()) {
                holder.ivChildCheck.setVisibility(View.VISIBLE);
                holder.ivChildCheck.setEnabled(true);
                holder.tvOutOfCity.setVisibility(View.GONE);
                holder.ivOutOfCity.setVisibility(View.GONE);
                holder.ivAdd.setVisibility(View.VISIBLE);
                holder.ivRemove.setVisibility(View.VISIBLE);
                holder.edAmount.setVisibility(View.VISIBLE);
                holder.edAmountUnderlineLayout.setVisibility(View.VISIBLE);
                holder.tvChargeNumber.setVisibility(View.VISIBLE);
                holder.vBacker.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(Color.WHITE);
                // Wholesale type 2 rows show the message line with its dividers and arrow instead
                // of offer state; other types hide those views and show the offer strip only when
                // an offer object is present.
                if (cartGoods.getWholeSalesType() == 2) {
                    holder.vLine1.setVisibility(View.VISIBLE);
                    holder.tvMsg.setVisibility(View.VISIBLE);
                    holder.vFlag.setVisibility(View.VISIBLE);
                    holder.vLine.setVisibility(View.VISIBLE);
                    holder.vArrow.setVisibility(View.VISIBLE);

                } else {
                    holder.vLine1.setVisibility(View.GONE);
                    holder.tvMsg.setVisibility(View.GONE);
                    holder.vFlag.setVisibility(View.GONE);
                    holder.vLine.setVisibility(View.GONE);
                    holder.vArrow.setVisibility(View.GONE);

                    if (cartGood.getOfferProductDto() != null) {
                        initState(holder, cartGood);
                    }
                }

            } else {
                // Outside edit mode an out-of-area item is deselected on the model and its box is
                // made invisible but still takes space. In edit mode the box stays usable so the
                // item can be picked for deletion.
                if (isEdit) {
                    holder.ivChildCheck.setVisibility(View.VISIBLE);
                    holder.ivChildCheck.setEnabled(true);
                } else {
                    cartGood.setSelect(false);
                    holder.ivChildCheck.setVisibility(View.INVISIBLE);
                    holder.ivChildCheck.setEnabled(false);
                }
                holder.tvOutOfCity.setVisibility(View.VISIBLE);
                holder.ivOutOfCity.setVisibility(View.VISIBLE);
                holder.ivAdd.setVisibility(View.GONE);
                holder.ivRemove.setVisibility(View.GONE);
                holder.edAmount.setVisibility(View.GONE);
                holder.edAmountUnderlineLayout.setVisibility(View.GONE);
                holder.vBacker.setVisibility(View.GONE);
                // The only_area string is filled with the item's city name, and the gray
                // background marks the row as not buyable.
                holder.tvOutOfCity.setText(context.getString(R.string.only_area, cartGood.getCityName()));
                convertView.setBackgroundColor(Color.parseColor("#f9f9f9"));

                holder.vLine1.setVisibility(View.GONE);
                holder.tvChargeNumber.setVisibility(View.GONE);
                holder.tvMsg.setVisibility(View.GONE);
                holder.vFlag.setVisibility(View.GONE);
                holder.vLine.setVisibility(View.GONE);
                holder.vArrow.setVisibility(View.GONE);
            }

        } else {
            // An item in a disabled group shows the disabled and out-of-date labels and hides
            // price, quantity and message views. Its box is usable only in edit mode, and no
            // select flag is changed here.
            if (isEdit) {
                holder.ivChildCheck.setVisibility(View.VISIBLE);
                holder.ivChildCheck.setEnabled(true);
            } else {
                holder.ivChildCheck.setVisibility(View.INVISIBLE);
                holder.ivChildCheck.setEnabled(false);
            }
            // INVISIBLE rather than GONE keeps the unit line's space, so the layout does not
            // shift.
            holder.tvUnit.setVisibility(View.INVISIBLE);
            holder.tvOutOfCity.setVisibility(View.GONE);
            holder.ivOutOfCity.setVisibility(View.GONE);
            holder.tvOutOfDate.setVisibility(View.VISIBLE);
            holder.tv_car_offer_hint.setVisibility(View.GONE);
            holder.tv_price.setVisibility(View.GONE);
            holder.tv_price_.setVisibility(View.GONE);
            holder.tv_price_old.setVisibility(View.GONE);
            holder.tvChargeNumber.setVisibility(View.GONE);
            holder.tvDisable.setVisibility(View.VISIBLE);
            holder.ivAdd.setVisibility(View.GONE);
            holder.vBacker.setVisibility(View.GONE);
            holder.ivRemove.setVisibility(View.GONE);
            holder.edAmount.setVisibility(View.GONE);
            holder.edAmountUnderlineLayout.setVisibility(View.GONE);
            convertView.setBackgroundColor(Color.WHITE);
            holder.vLine1.setVisibility(View.GONE);
            holder.tvMsg.setVisibility(View.GONE);
            holder.vFlag.setVisibility(View.GONE);
            holder.vLine.setVisibility(View.GONE);
            holder.vArrow.setVisibility(View.GONE);

        }
        boolean isLeast = false;
        int childrenCount = results.size();
        // item_key_position carries the group index and item_key_status the child index. The plus
        // and minus buttons also carry the amount view under item_key_view, which onClick updates
        // directly without a full refresh.
        holder.ivChildCheck.setTag(R.id.item_key_position, groupPosition);
        holder.ivChildCheck.setTag(R.id.item_key_status, childPosition);
        holder.ivChildCheck.setOnClickListener(this);
        holder.ivAdd.setTag(R.id.item_key_position, groupPosition);
        holder.ivAdd.setTag(R.id.item_key_status, childPosition);
        holder.ivAdd.setTag(R.id.item_key_view, holder.edAmount);
        holder.ivAdd.setOnClickListener(this);
        holder.ivRemove.setTag(R.id.item_key_position, groupPosition);
        holder.ivRemove.setTag(R.id.item_key_status, childPosition);
        holder.ivRemove.setTag(R.id.item_key_view, holder.edAmount);
        holder.ivRemove.setOnClickListener(this);
        holder.edAmount.setTag(R.id.item_key_position, groupPosition);
        holder.edAmount.setTag(R.id.item_key_status, childPosition);
        // FormatUtil.subZeroAndDot formats the count text, and the same text is written to both
        // the amount view and the underline label so they always match.
        holder.edAmount.setText(FormatUtil.subZeroAndDot("" + cartGood.getProductCount()));
        holder.edAmountUnderlineTv.setText(FormatUtil.subZeroAndDot("" + cartGood.getProductCount()));
        holder.tvChargeNumber.setText("已选" + FormatUtil.subZeroAndDot("" + cartGood.getProductCount()) + cartGood.getProductChargeUnit());

        holder.edAmount.setOnClickListener(this);
        // These three views are looked up on every bind instead of being stored when the holder is
        // built.
        holder.vMore = convertView.findViewById(R.id.rl_more);
        holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
        holder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
        // Encodes both positions as group × 1000 + child, so group 2, child 5 gives 2005. onClick
        // reads this tag as the group position and passes that value unchanged to onMsgAdd, while
        // the CartGood itself travels in item_key_status.
        holder.tvMsg.setTag(R.id.item_key_position, groupPosition * 1000 + childPosition);
        holder.tvMsg.setTag(R.id.item_key_status, cartGood);
        holder.tvMsg.setOnClickListener(this);
        // The product image is loaded asynchronously by Universal Image Loader into the logo view.
        ImageLoader.getInstance().displayImage(cartGood.getProductImgUrl(), holder.ivLogo);
        if ("2".equals(cartGood.getSalesType())) {
            holder.tvType.setVisibility(View.VISIBLE);
            // The 【预售】 prefix is transparent and only keeps room for tvType over it; the title
            // follows outside the font tag.
            String data = "<font color=\"#00ffffff\">【预售】</font>" + productTitle;
            holder.tvTitle.setText(Html.fromHtml(data));
        } else {
            holder.tvType.setVisibility(View.GONE);
            holder.tvTitle.setText(productTitle);
        }
        convertView.setTag(R.id.item_key_position, groupPosition);
        convertView.setTag(R.id.item_key_status, childPosition);
        convertView.setOnClickListener(onClickListener);
        convertView.setOnLongClickListener(onLongClickListener);
        // Records the raw screen coordinates of every touch on the row. Returning false leaves the
        // event unconsumed, so the row's click and long-click listeners still fire afterwards,
        // with mRawX and mRawY already updated.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                return false;
            }
        });

        //活动标签
        String promotionType = cartGood.getPromotionType();
        // Promotion types 1 and 2 show their own badge only in enabled groups. They also switch a
        // pre-priced item to its plain unit price and hide the unit line for non-pre-priced items;
        // any other type hides both badges.
        if ("1".equals(promotionType) && !isDisabled) {
            holder.tv_activity_promotion.setVisibility(View.VISIBLE);
            holder.tv_activity_second.setVisibility(View.GONE);
            if (cartGood.isPrePrice()) {
                holder.tv_price.setText("¥" + cartGood.getProductUnitPrice() + "/" + cartGood.getProductChargeUnit());
                holder.tvUnit.setVisibility(View.VISIBLE);
            } else {
                holder.tv_price.setText("时价");
                holder.tvUnit.setVisibility(View.GONE);
            }
            isSecondKillOrPromotion = true;
        } else if ("2".equals(promotionType) && !isDisabled) { //秒杀
            holder.tv_activity_promotion.setVisibility(View.GONE);
            holder.tv_activity_second.setVisibility(View.VISIBLE);
            if (cartGood.isPrePrice()) {
                holder.tvUnit.setVisibility(View.VISIBLE);
                holder.tv_price.setText("¥" + cartGood.getProductUnitPrice() + "/" + cartGood.getProductChargeUnit());
            } else {
                holder.tv_price.setText("时价");
                holder.tvUnit.setVisibility(View.GONE);
            }
            isSecondKillOrPromotion = true;
        } else {
            holder.tv_activity_promotion.setVisibility(View.GONE);
            holder.tv_activity_second.setVisibility(View.GONE);
            isSecondKillOrPromotion = false;
        }

        //角标
        String markUrl = cartGood.getMarkUrl();
        // The corner badge URL goes through image options from BaseApplication.getTagOptions, so
        // the loading look depends on that URL.
        ImageLoader.getInstance().displayImage(markUrl, new ImageViewAware(holder.ivCorner), BaseApplication.getTagOptions(markUrl), null, null, null);
        int total = results != null ? results.size() : 0;
        // Marks the row that ends the visible part of the group. With 5 items folded this is child
        // 2, the third row; with 5 items expanded it is child 4; with 2 items it is child 1. The
        // more link appears on that row only when the group has more than three items.
        isLeast = total > 3 && !cartGoods.isExpend() ? (childPosition == 2) : (childPosition == childrenCount - 1);
        if (isLeast && !isDisabled) {
            if (total > 3) {
                holder.vMore.setVisibility(View.VISIBLE);
            } else {
                holder.vMore.setVisibility(View.GONE);
            }

        } else {
            holder.vMore.setVisibility(View.GONE);
        }

        if (!cartGoods.isExpend()) {
            // Counts the hidden items for the more link, for example 5 items give "查看其余2件商品".
            // Three or fewer clamp to 0, but then the more row is hidden anyway.
            int i = (results.size() - 3);
            if (i <= 0) {
                i = 0;
            }
            holder.tvMore.setText("查看其余" + i + "件商品");
            holder.ivMore.setImageResource(R.mipmap.down_arrow);
        } else {
            holder.tvMore.setText("收起列表");
            holder.ivMore.setImageResource(R.mipmap.up_arrow);
        }
        // Both the text and the arrow carry the group itself, so onMoreClickListener can toggle
        // isExpend without needing any position.
        holder.tvMore.setTag(R.id.item_key_view, cartGoods);
        holder.tvMore.setOnClickListener(onMoreClickListener);
        holder.ivMore.setTag(R.id.item_key_view, cartGoods);
        holder.ivMore.setOnClickListener(onMoreClickListener);

        // The checkout footer appears only on the group's last visible row, and only in enabled
        // groups.
        if (isLeast && !isDisabled) {
            holder.vCount.setVisibility(View.VISIBLE);
            boolean isNotClick = false;

            // Adds up the selected, in-area items of this group. In edit mode it returns 0 items
            // and 0.0, which leads to the disabled button below.
            Pair<Integer, Double> pair = getSelectTotalPrice(cartGoods);
            int checkNum = pair.first;
            double pricd = pair.second == null ? 0 : pair.second;
            holder.tvTotal.setText(context.getString(R.string.total_price, pricd));
            // Three selected items read "结算(3)". With none selected the button looks disabled, and
            // isNotClick tells the owner the tap should not proceed.
            if (checkNum > 0) {
                holder.tvCount.setText("结算(" + checkNum + ")");
                holder.tvCount.setBackgroundResource(R.drawable.btn_count_normal);
            } else {
                isNotClick = true;
                holder.tvCount.setBackgroundResource(R.drawable.btn_count_unable);
                holder.tvCount.setText("结算");
            }

            // Edit mode always blocks checkout and hides the total, whatever the selection is.
            if (isEdit) {
                isNotClick = true;
                holder.tvCount.setBackgroundResource(R.drawable.btn_count_unable);
                holder.tvTotalName.setVisibility(View.GONE);
                holder.tvTotal.setVisibility(View.GONE);
                holder.tvCount.setText("结算");
                holder.tvCount.setEnabled(false);
            } else {
                holder.tvTotalName.setVisibility(View.VISIBLE);
                holder.tvTotal.setVisibility(View.VISIBLE);
                holder.tvCount.setEnabled(true);
            }
            // The blocked flag and the group go onto the button's tags for onCountClickListener to
            // forward.
            holder.tvCount.setTag(R.id.item_key_status, isNotClick);
            holder.tvCount.setTag(R.id.item_key_view, cartGoods);
            holder.tvCount.setOnClickListener(onCountClickListener);
        } else {
            holder.vCount.setVisibility(View.GONE);

        }

        // This runs after the footer block, so for a non-pre-priced item the total is hidden even
        // when the footer showed it, and a pre-priced item shows it even in edit mode.
        if (cartGood.isPrePrice()) {
            holder.tvTotalName.setVisibility(View.VISIBLE);
            holder.tvTotal.setVisibility(View.VISIBLE);
        } else {
            holder.tvTotalName.setVisibility(View.GONE);
            holder.tvTotal.setVisibility(View.GONE);
        }

        String groupKey = cartGoods.getGroupKey();
        // Only groups whose group key starts with "20" get the minimum-delivery line and the
        // remaining-amount hint; every other group hides both.
        if(groupKey.startsWith("20")){
            holder.tv_starting_account.setText(cartGoods.getDeliveryMinAmount()+"元起送");
            String cartGoodsMinSubmitAmout = cartGoods.getDeliveryMinAmount();
            // Only null, the exact string "0" and "" count as no minimum; a value such as "0.00"
            // goes down the other branch.
            if (cartGoodsMinSubmitAmout == null || cartGoodsMinSubmitAmout.equals("0") || cartGoodsMinSubmitAmout.equals("")) {//未设置起送金额
                holder.tv_starting_account.setVisibility(View.GONE);
                holder.tv_difference.setVisibility(View.GONE);
            } else {
                holder.tv_starting_account.setVisibility(View.VISIBLE);//起送
                holder.tv_difference.setVisibility(View.VISIBLE);//还差
                // Drops the last character of the displayed total and parses the rest as a
                // BigDecimal, so the total_price format must end in exactly one character after
                // the number. tvTotal is only written in the footer block above. A text that is
                // not numeric makes the BigDecimal constructor throw NumberFormatException.
                String cartGoodText = holder.tvTotal.getText().toString();
                String cartGoodAmout = cartGoodText.substring(0, cartGoodText.length() - 1);
                BigDecimal paramsMinSubmitAmout = new BigDecimal(cartGoodsMinSubmitAmout);
                BigDecimal paramsCartGoodsAmout = new BigDecimal(cartGoodAmout);
                // Minimum minus total, rounded half-up to two places. A minimum of 50 with a total
                // of 32.5 gives 17.50.
                BigDecimal difference = paramsMinSubmitAmout.subtract(paramsCartGoodsAmout).setScale(2, BigDecimal.ROUND_HALF_UP);
                // This check runs after the footer block, so its setEnabled and background calls
                // replace the ones chosen there.
                if(difference.doubleValue() > 0){//差额大于0时提示还差多少钱，起送按钮置灰，不可点击
                    holder.tv_difference.setVisibility(View.VISIBLE);
                    holder.tv_difference.setText(Html.fromHtml("还差<font color='#FF9E16'>" + difference.toString() + "</font>元"));
                    holder.tvCount.setEnabled(false);
                    holder.tvCount.setBackgroundResource(R.drawable.btn_count_unable);//不可点
                }else{//差额小于等于0
                    holder.tv_difference.setVisibility(View.GONE);
                    holder.tvCount.setEnabled(true);
                    holder.tvCount.setBackgroundResource(R.drawable.btn_count_normal);//可点
                }
            }
        }else{
            holder.tv_starting_account.setVisibility(View.GONE);
            holder.tv_difference.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows the offer strip for one item according to its offer status. It first hides every
     * animation, the offer price, hint and reminder, then shows the ones that status needs.
     * Statuses other than 1, 2 and 3 leave all of these hidden, and ll_offer stays hidden from the
     * reset in getChildNormalView.
     */
    void initState(@NonNull ChildViewHolder holder, @NonNull CartGood cartGood) {
        OfferDtoBean bean = cartGood.getOfferProductDto();
        holder.gif_1.setVisibility(View.GONE);
        holder.gif_2.setVisibility(View.GONE);
        holder.gif_3.setVisibility(View.GONE);
        holder.gif_4.setVisibility(View.GONE);
        holder.tv_offer_price.setVisibility(View.GONE);
        holder.tv_offer_hint.setVisibility(View.GONE);
        holder.tv_offer_time_remind.setVisibility(View.GONE);
        // Status 1 shows the hint text with the gray reminder and starts the gif_1 animation. It
        // assumes gif_1 holds a GifDrawable and that the buy reminder time is non-null.
        switch (bean.getStatus()) {
            case 1:
                holder.tv_offer_time_remind.setVisibility(View.VISIBLE);
                holder.tv_offer_time_remind.setTextColor(colors[2]);
                holder.gif_1.setVisibility(View.VISIBLE);
                ((GifDrawable) holder.gif_1.getDrawable()).start();
                holder.tv_offer_hint.setVisibility(View.VISIBLE);
                holder.tv_offer_hint.setTextColor(colors[2]);
                holder.tv_offer_hint.setText(bean.getText());
                String buyTime = bean.getOfferBuyRemindTime();
                holder.tv_offer_time_remind.setText(bean.getOfferBuyRemindTime());
                // A reminder ending in 5:00 or 0:00, such as 15:00 or 10:00, asks the owner to
                // refresh this item. The positions passed are both 0 and the view is null, so the
                // listener has to locate the row through cartGood.
                if (buyTime.endsWith("5:00") || buyTime.endsWith("0:00")) {
                    freshItemListener.freshItem(0, 0, cartGood, null);
                }
                // "00:00".endsWith(buyTime) is true when buyTime is a suffix of "00:00", such as
                // "00:00", "0:00" or "". The model then moves to status 3 with new text, but this
                // bind keeps drawing status 1, so the change shows on the next refresh.
                if ("00:00".endsWith(buyTime)) {
                    bean.setStatus(3);
                    bean.setText("忙碌，过会问");
                }
                // Position 0 is stored only so onClick passes its Integer check; the ll_offer case
                // actually uses the CartGood stored under item_key_status.
                holder.ll_offer.setTag(R.id.item_key_position, 0);
                holder.ll_offer.setTag(R.id.item_key_status, cartGood);
                holder.ll_offer.setOnClickListener(this);
                holder.ll_offer.setVisibility(View.VISIBLE);
                break;
            // Status 2 shows both the regular price and the offer price and strikes one of them
            // through, depending on how the offer count compares with the cart count.
            case 2:

                holder.ll_offer.setTag(R.id.item_key_position, 0);
                holder.ll_offer.setTag(R.id.item_key_status, cartGood);
                holder.ll_offer.setOnClickListener(this);

                holder.tv_offer_time_remind.setVisibility(View.VISIBLE);
                // When the offer count is above the cart count, the offer price is struck through
                // in color 1 and the regular price stays red. Otherwise the regular price is
                // struck through and the offer price turns red.
                if (bean.getCount() > cartGood.getCount()) {
                    holder.tv_offer_price.setTextColor(colors[1]);
                    holder.tv_offer_price.setPaintFlags(holder.tv_offer_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_price.setTextColor(colors[0]);
                    holder.tv_price.setPaintFlags(holder.tv_price_old.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    if(cartGood.isPrePrice()){
                        holder.tv_price.setText("¥" + cartGood.getLastestUnitPrice() + "/" + cartGood.getProductChargeUnit());
                        holder.tvUnit.setVisibility(View.VISIBLE);
                    }else {
                        holder.tv_price.setText("时价");
                        holder.tvUnit.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_price.setTextColor(colors[1]);
                    holder.tv_price.setPaintFlags(holder.tv_offer_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_offer_price.setTextColor(colors[0]);
                    holder.tv_offer_price.setPaintFlags(holder.tv_price_old.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    if(cartGood.isPrePrice()){
                        holder.tv_price.setText("¥" + cartGood.getLastestUnitPrice() + "/" + cartGood.getProductChargeUnit());
                        holder.tvUnit.setVisibility(View.VISIBLE);
                    }else {
                        holder.tv_price.setText("时价");
                        holder.tvUnit.setVisibility(View.GONE);
                    }

                }
                holder.tv_offer_price.setText(bean.getText());
                holder.tv_offer_price.setVisibility(View.VISIBLE);
                String sellTime = bean.getOfferSellRemindTime();
                holder.tv_offer_time_remind.setText(bean.getOfferSellRemindTime());
                // The last-five flag switches to the gif_3 animation and a red reminder; otherwise
                // gif_2 runs with a gray reminder.
                if (bean.isLastBuyFiveFlag()) {
                    holder.gif_3.setVisibility(View.VISIBLE);
                    ((GifDrawable) holder.gif_3.getDrawable()).start();
                    holder.tv_offer_time_remind.setTextColor(colors[0]);
                } else {
                    holder.gif_2.setVisibility(View.VISIBLE);
                    ((GifDrawable) holder.gif_2.getDrawable()).start();
                    holder.tv_offer_time_remind.setTextColor(colors[2]);
                }
                holder.ll_offer.setVisibility(View.VISIBLE);
                // When the sell reminder reaches a suffix of "00:00", the model moves to status 5,
                // which has no case here, so later binds keep the offer strip hidden. This bind
                // hides it at once and restores the normal red price.
                if ("00:00".endsWith(sellTime)) {
                    bean.setStatus(5);
                    holder.ll_offer.setVisibility(View.GONE);
                    holder.tv_price.setTextColor(colors[0]);
                    holder.tv_price.setPaintFlags(holder.tv_price_old.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                }
                break;
            // Status 3 shows the static gif_4 image with the hint text and a fixed "00:00"
            // reminder.
            case 3:
                holder.ll_offer.setTag(R.id.item_key_position, 0);
                holder.ll_offer.setTag(R.id.item_key_status, cartGood);
                holder.ll_offer.setOnClickListener(this);
                holder.ll_offer.setVisibility(View.VISIBLE);
                holder.tv_offer_time_remind.setVisibility(View.VISIBLE);
                holder.gif_4.setVisibility(View.VISIBLE);
                holder.tv_offer_hint.setText(bean.getText());
                holder.tv_offer_hint.setTextColor(colors[2]);
                holder.tv_offer_hint.setVisibility(View.VISIBLE);
                holder.tv_offer_time_remind.setText("00:00");
                break;

        }
    }

    /**
     * Returns the count and total price of one group's selected items for its footer. Edit mode or
     * a disabled group returns (0, 0.0), and a null group does the same. Only items passing
     * isCheckCityId are counted or priced.
     */
    public Pair<Integer, Double> getSelectTotalPrice(CartGoods cartGoods) {
        double price = 0;
        int selectNum = 0;
        if (cartGoods != null) {
            if (isEdit || cartGoods.isDisabled()) {
                return new Pair<>(selectNum, price);
            }
            List<CartGood> results = cartGoods.getResult();
            if (results != null) {
                if (results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        CartGood good = results.get(i);
                        if (good.isSelect()) {
                            if (isEdit) {
                                selectNum++;
                            } else if (good.isCheckCityId()) {
                                selectNum++;
                                double productUnitPrice = good
                                        .getProductUnitPrice();
                                double productCount = good.getProductCount();
                                // Each step goes through BigDecimal and rounds half-up to two
                                // places. Items of 12.5 × 3 and 4 × 2 give 37.5 and then 45.5,
                                // returned as (2, 45.5).
                                price = new BigDecimal(price)
                                        .add(new BigDecimal(
                                                productUnitPrice)
                                                .multiply(new BigDecimal(
                                                        productCount)))
                                        .setScale(2,
                                                BigDecimal.ROUND_HALF_UP).doubleValue();
                            }
                        }
                    }
                }
            }
        }
        return new Pair<>(selectNum, price);
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Implemented by the owner to start checkout for a group; isNotClick is true when the footer
     * showed the button as blocked.
     */
    public interface OnCountListener {
        void onCountListener(CartGoods cartGoods, boolean isNotClick);
    }

    /**
     * The groupPosition this receives from onClick is the encoded group × 1000 + child value set
     * on the message text.
     */
    public interface OnMsgAddListener {
        void onMsgAdd(int groupPosition, CartGood cartGood);
    }

    /**
     * isSelect means the whole cart is now fully selected, not only the item that was tapped.
     */
    public interface OnCheckChangeListener {
        void onCheckChange(boolean isSelect, int groupPosition, int childPosition);
    }

    public interface OnNotifyDataSetChangedListener {
        void OnNotifyDataSetChangedListener(int groupCount);
    }

    /**
     * Declared for the owner's use; this adapter only stores it.
     */
    public interface OnBottomClickListener {
        void onBottomClickListener(int groupPosition, int childPosition);
    }


    /**
     * Shared by the amount-text tap and the plus and minus buttons; the listener receives the
     * CartGood with its count already updated.
     */
    public interface OnTextChangeListener {
        void onTextChange(int groupPosition, int childPosition, double oldCount, CartGood good);
    }

    /**
     * initState calls this with positions 0, 0 and a null view.
     */
    public interface FreshItemListener {
        public void freshItem(int groupPosition, int childPosition, CartGood good, View view);
    }

    /**
     * Holds a child row's views and is stored as that row's tag. The vMore, ivMore and tvMore
     * fields are refilled on every bind rather than only when the holder is built.
     */
    public class ChildViewHolder {
        TextView tv_car_offer_hint;
        ImageView ivChildCheck;
        ImageView ivLogo;
        TextView tvType;
        TextView tvTitle;
        TextView tvStore;
        TextView tvUnit;
        TextView tvOutOfCity;
        TextView tvOutOfDate;
        ImageView ivOutOfCity;
        ImageView ivAdd;
        View vBacker;
        ImageView ivRemove;
        TextView edAmount;
        LinearLayout edAmountUnderlineLayout;
        TextView edAmountUnderlineTv;
        TextView tvDisable;
        ImageView ivCorner;
        TextView tvTotal;
        TextView tvTotalName;
        TextView tvCount;
        View vLine;
        View vCount;
        View vFlag;
        View vArrow;
        View vLine1;
        TextView tvMsg;
        TextView tv_price;
        TagCloudView tag;
        TextView tv_price_;
        TextView tv_price_old;
        TextView tv_activity_promotion;
        TextView tv_activity_second;
        View vMore;
        ImageView ivMore;
        TextView tvMore;
        TextView tvChargeNumber;
        TextView tv_difference;//和起送金额的差额
        TextView tv_starting_account;//起送金额（0时不显示，若有则显示）
        GifImageView gif_1;
        GifImageView gif_2;
        GifImageView gif_3;
        ImageView gif_4;
        TextView tv_offer_price;
        TextView tv_offer_hint;
        TextView tv_offer_time_remind;
        View ll_offer;
    }

    /**
     * Holds a group header's box, name, divider and offer button, stored as the header row's tag.
     */
    public class ViewHolder {
        ImageView iv;
        TextView tv;
        View vLine;
        TextView tvOffer;

    }

    public ExpandableListView.OnChildClickListener getOnChildLongClickListener() {
        return onChildLongClickListener;
    }

    public void setOnChildLongClickListener(ExpandableListView.OnChildClickListener onChildLongClickListener) {
        this.onChildLongClickListener = onChildLongClickListener;
    }

    public ExpandableListView.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public OnMsgAddListener getOnMsgAddListener() {
        return onMsgAddListener;
    }

    public void setOnMsgAddListener(OnMsgAddListener onMsgAddListener) {
        this.onMsgAddListener = onMsgAddListener;
    }

    /**
     * The long-click route reuses the OnChildClickListener type; onLongClickListener calls its
     * onChildClick method.
     */
    ExpandableListView.OnChildClickListener onChildLongClickListener;
    ExpandableListView.OnChildClickListener onChildClickListener;
    OnMsgAddListener onMsgAddListener;

    /**
     * Dispatches all clicks registered with this adapter by view id. Every route first needs an
     * Integer under item_key_position; without one the click is ignored.
     */
    @Override
    public void onClick(View v) {
        int groupPosition = 0;
        Object tag = v.getTag(R.id.item_key_position);
        if (tag == null || !(tag instanceof Integer)) {
            return;
        }
        groupPosition = (int) tag;
        switch (v.getId()) {
            // Toggling a group box sets every item in the group to the same value and refreshes.
            // It then reports the whole-cart state with child position -1.
            case R.id.iv_box: {
                CartGoods cartGoods = groupList.get(groupPosition);
                cartGoods.setSelect(!cartGoods.isSelect());
                checkBoxState(cartGoods.isSelect(), (ImageView) v);
                checkAllChildStatus(cartGoods.getResult(), cartGoods.isSelect());
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChange(checkAllStatus(), groupPosition, -1);
                }
            }
            break;
            // Deselecting an item always clears its group's flag. Selecting one re-derives the
            // group flag through checkParentStatus, which also refreshes the list.
            case R.id.iv_child_box: {
                Object tag2 = v.getTag(R.id.item_key_status);
                if (!(tag2 instanceof Integer)) {
                    return;
                }
                int childPosition = (int) tag2;
                final CartGoods cartGoods = groupList.get(groupPosition);
                List<CartGood> results = cartGoods.getResult();
                CartGood cartGood = results.get(childPosition);
                cartGood.setSelect(!cartGood.isSelect());
                checkBoxState(cartGood.isSelect(), (ImageView) v);
                if (!cartGood.isSelect()) {
                    cartGoods.setSelect(false);
                    notifyDataSetChanged();
                } else {
                    checkParentStatus(cartGoods, results);
                }
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChange(checkAllStatus(), groupPosition, childPosition);
                }
            }
            break;
            // Raises a count below the minimum up to the minimum first, then adds one increment.
            // With minimum 2, increment 1 and count 0 the new count is 3. With count 5 and a
            // maximum of 5, the step gives 6, so the toast "超过库存" is shown and the count goes back
            // to 5. Wholesale type 2 skips the maximum check.
            case R.id.iv_add: {
                Object tag2 = v.getTag(R.id.item_key_status);
                if (!(tag2 instanceof Integer)) {
                    return;
                }
                int childPosition = (int) tag2;
                TextView edAmount = (TextView) v
                        .getTag(R.id.item_key_view);
                List<CartGood> cartGoodList = groupList.get(groupPosition).getResult();
                if (childPosition >= cartGoodList.size()) return;
                CartGood cartGood = cartGoodList.get(childPosition);
                double temp1 = cartGood.getProductCount();
                double oldCount = cartGood.getProductCount();
                double minPlaceOrderValue = cartGood
                        .getMinPlaceOrderValue();
                double incr = cartGood.getIncr();
                if (temp1 < minPlaceOrderValue) {
                    temp1 = minPlaceOrderValue;
                }
                temp1 = FormatUtil.countAdd(temp1, incr);
                if (cartGood.getWholeSalesType() != 2) {
                    if (cartGood.getMaxPlaceOrderValue() < temp1) {
                        T.toast("超过库存");
                        temp1 = FormatUtil.countSubtract(temp1, incr);
                    }
                }
                // The new count is written to the model and straight into the amount view without
                // a full refresh, and onChangeListener still fires even when the count did not
                // change.
                cartGood.setProductCount(temp1);
                edAmount.setText(FormatUtil
                        .subZeroAndDot("" + temp1));
                if (onChangeListener != null) {
                    onChangeListener.onTextChange(groupPosition, childPosition, oldCount, cartGood);
                }
            }
            break;
            // For wholesale type 2 the count drops by one increment and the item is handed to
            // deleteOne once it falls below the minimum. With minimum 2 and increment 1, count 3
            // becomes 2, and count 2 triggers the delete. deleteOne must be set before that case
            // can happen.
            case R.id.iv_remove: {
                Object tag2 = v.getTag(R.id.item_key_status);
                if (!(tag2 instanceof Integer)) {
                    return;
                }
                int childPosition = (int) tag2;
                TextView edAmount = (TextView) v.getTag(R.id.item_key_view);
                CartGood cartGood = groupList.get(groupPosition)
                        .getResult().get(childPosition);
                double temp1 = cartGood.getProductCount();
                double oldCount = cartGood.getProductCount();
                double minPlaceOrderValue = cartGood
                        .getMinPlaceOrderValue();
                double incr = cartGood.getIncr();
                if (temp1 < minPlaceOrderValue) {
                    temp1 = minPlaceOrderValue;
                }
                if (cartGood.getWholeSalesType() == 2) {
                    temp1 = FormatUtil.countSubtract(temp1, incr);
                    if (temp1 < minPlaceOrderValue) {
                        deleteOne.deleteOne(groupPosition, childPosition);
                        return;
                    } else {
                        cartGood.setProductCount(temp1);
                        edAmount.setText(FormatUtil
                                .subZeroAndDot("" + temp1));
                    }
                } else {
                    // For other wholesale types, a count above the minimum drops by one increment
                    // and is clamped back up to the minimum. With minimum 2 and increment 1, count
                    // 2.5 becomes 2. A count already at or below the minimum asks deleteOne to
                    // remove the item instead.
                    if (temp1 > cartGood.getMinPlaceOrderValue()) {
                        temp1 = FormatUtil.countSubtract(temp1, incr);
                        if (temp1 < minPlaceOrderValue) {
                            temp1 = minPlaceOrderValue;
                        }
                        cartGood.setProductCount(temp1);
                        edAmount.setText(FormatUtil
                                .subZeroAndDot("" + temp1));
                    } else {
                        deleteOne.deleteOne(groupPosition, childPosition);
                        return;
                    }
                }
                if (onChangeListener != null) {
                    onChangeListener.onTextChange(groupPosition, childPosition, oldCount, cartGood);
                }
            }
            break;
            // Without an onMsgAddListener the tap does nothing; the item comes from the tag, not
            // from the list, so it needs no child index.
            case R.id.tv_msg: {
                Object tag2 = v.getTag(R.id.item_key_status);
                if (onMsgAddListener == null) {
                    break;
                }
                if (tag2 instanceof CartGood) {
                    onMsgAddListener.onMsgAdd(groupPosition, (CartGood) tag2);
                }
            }
            break;
            // Only forwards the current count; changing the amount is left to the owner's
            // listener.
            case R.id.ed_price: {
                Object tag2 = v.getTag(R.id.item_key_status);
                if (!(tag2 instanceof Integer)) {
                    return;
                }
                int childPosition = (int) tag2;
                TextView edAmount = (TextView) v.getTag(R.id.item_key_view);
                CartGood cartGood = groupList.get(groupPosition)
                        .getResult().get(childPosition);
                if (onTextChangeListener != null) {
                    onTextChangeListener
                            .onTextChange(groupPosition, childPosition, cartGood.getProductCount(), cartGood);
                }
            }
            break;
            // Opens OfferListActivity with the group's wholesale market id under the "marketId"
            // extra, started from the tapped view's context.
            case R.id.tv_offer: {
                CartGoods cartGoods = groupList.get(groupPosition);
                Intent intent = new Intent(v.getContext(), OfferListActivity.class);
                intent.putExtra("marketId", cartGoods.getWholeSaleMarketId());
                v.getContext().startActivity(intent);
            }
            break;
            // Offers in status 1 or 2 show a toast made from "要货" plus the offer count and the
            // charge unit; other statuses do nothing.
            case R.id.ll_offer: {
                CartGood tag2 = (CartGood) v.getTag(R.id.item_key_status);
                if (tag2 != null && tag2.getOfferProductDto() != null && (tag2.getOfferProductDto().getStatus() == 1 || tag2.getOfferProductDto().getStatus() == 2)) {
                    T.toast("要货" + tag2.getOfferProductDto().getCount() + tag2.getProductChargeUnit());
                }
            }
            break;
        }

    }

    /**
     * Calls storedSelect on every item, whose effect is defined in CartGood, then re-derives each
     * group's flag. Null groups or null lists are skipped, and checkParentStatus refreshes the
     * list once per group.
     */
    public void editState() {
        for (int group = 0; group < groupList.size(); group++) {
            CartGoods cartGoods = groupList.get(group);
            if (cartGoods == null) continue;
            List<CartGood> results = cartGoods.getResult();
            if (results == null) continue;
            for (int i = 0; i < results.size(); i++) {
                CartGood good = results.get(i);
                good.storedSelect();
            }
            checkParentStatus(cartGoods, results);
        }

    }

    /**
     * The counterpart of editState: it calls releaseSelect on every item, then re-derives each
     * group's flag with the same null skipping and per-group refresh.
     */
    public void releaseStatus() {
        for (int group = 0; group < groupList.size(); group++) {
            CartGoods cartGoods = groupList.get(group);
            if (cartGoods == null) continue;
            List<CartGood> results = cartGoods.getResult();
            if (results == null) continue;
            for (int i = 0; i < results.size(); i++) {
                CartGood good = results.get(i);
                good.releaseSelect();
            }
            checkParentStatus(cartGoods, results);
        }
    }

    /**
     * Only swaps the image; the select state itself lives on the model objects.
     */
    public void checkBoxState(boolean b, ImageView iv) {
        if (b) {
            iv.setImageResource(R.drawable.select_round);
        } else {
            iv.setImageResource(R.drawable.register_unread);
        }
    }

    /**
     * Sets every item to the group's value and refreshes only when the list is non-empty, so a
     * null or empty group changes nothing.
     */
    public void checkAllChildStatus(List<CartGood> results, boolean b) {
        if (results != null) {
            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    CartGood good = results.get(i);
                    good.setSelect(b);
                }
                notifyDataSetChanged();

            }
        }

    }


    /**
     * A group counts as selected only when each of its items qualifies. In edit mode that means
     * every item is selected; otherwise it means every item passes isCheckCityId and is selected.
     * So three selected in-area items give true, while one out-of-area item gives false even if it
     * is selected. A null or empty list gives false, and every path refreshes the list.
     */
    public void checkParentStatus(CartGoods cartGoods, List<CartGood> results) {
        if (results != null && results.size() > 0) {
            for (int i = 0; i < results.size(); i++) {
                CartGood good = results.get(i);
                if (isEdit) {
                    if (!good.isSelect()) {
                        cartGoods.setSelect(false);
                        notifyDataSetChanged();
                        return;
                    }
                } else if (good.isCheckCityId()) {
                    if (!good.isSelect()) {
                        cartGoods.setSelect(false);
                        notifyDataSetChanged();
                        return;
                    }
                } else if (!good.isCheckCityId()) {
                    cartGoods.setSelect(false);
                    notifyDataSetChanged();
                    return;
                }
            }
            cartGoods.setSelect(true);

        } else {
            cartGoods.setSelect(false);
        }
        notifyDataSetChanged();


    }

    /**
     * 根据子项刷新各分组的选中状态
     */
    public void checkStatus() {
        // Unlike editState, this does not skip null groups; a null entry makes
        // cartGoods.getResult() throw.
        for (int i = 0; i < groupList.size(); i++) {
            CartGoods cartGoods = groupList.get(i);
            List<CartGood> results = cartGoods.getResult();

            checkParentStatus(cartGoods, results);
        }
    }

    /**
     * Select-all or select-none for the whole cart. Outside edit mode, disabled groups are forced
     * unselected and out-of-area items are always cleared, so select-all reaches only enabled,
     * in-area items. It refreshes once at the end.
     */
    public void checkAllStatus(boolean isSelect) {
        for (int group = 0; group < groupList.size(); group++) {
            CartGoods cartGoods = groupList.get(group);

            if (!isEdit && cartGoods.isDisabled()) {
                cartGoods.setSelect(false);
            } else {
                cartGoods.setSelect(isSelect);
                List<CartGood> results = cartGoods.getResult();

                if (results != null) {
                    if (results.size() > 0) {
                        for (int i = 0; i < results.size(); i++) {
                            CartGood good = results.get(i);
                            if (isEdit) {
                                good.setSelect(isSelect);
                            } else if (good.isCheckCityId()) {
                                good.setSelect(isSelect);
                            } else {
                                good.setSelect(false);
                            }

                        }
                    }
                }
            }


        }
        notifyDataSetChanged();
    }

    /**
     * The rule matches checkParentStatus, but across all counted groups: a counted group must be
     * selected and its relevant items selected. Outside edit mode disabled groups are skipped. For
     * example, two enabled groups where the second has one unselected in-area item give false.
     */
    public boolean checkAllStatus() {
        boolean b = true;
        // 没有可参与选择的分组时视为未全选
        boolean hasGroup = false;
        for (int i = 0; i < groupList.size(); i++) {
            CartGoods cartGoods = groupList.get(i);
            if (!isEdit && cartGoods.isDisabled()) continue;
            b = b && cartGoods.isSelect();
            List<CartGood> results = cartGoods.getResult();
            if (!b) {
                return false;
            }
            if (results != null) {
                if (results.size() > 0) {
                    for (int j = 0; j < results.size(); j++) {
                        CartGood good = results.get(j);
                        if (isEdit) {
                            if (!good.isSelect()) {
                                return false;
                            }
                        }
                        if (good.isCheckCityId() && !good.isSelect()) {
                            return false;
                        }

                    }
                }
            }
            hasGroup = true;
        }
        return hasGroup && b;
    }

    /**
     * Cart-wide version of getSelectTotalPrice. It skips disabled groups outside edit mode; in
     * edit mode it counts every selected item but leaves the price at 0.0, since pricing only
     * happens in the in-area branch.
     */
    public Pair<Integer, Double> calAllCheckedStatus() {
        List results;
        double price = 0;
        int selectNum = 0;
        for (int group = 0; group < groupList.size(); group++) {
            CartGoods cartGoods = groupList.get(group);
            if (!isEdit && cartGoods.isDisabled()) continue;
            results = cartGoods.getResult();
            if (results != null) {
                if (results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        CartGood good = (CartGood) results.get(i);
                        if (good.isSelect()) {
                            if (isEdit) {
                                selectNum++;
                            } else if (good.isCheckCityId()) {
                                selectNum++;
                                double productUnitPrice = good
                                        .getProductUnitPrice();
                                double productCount = good.getProductCount();
                                price = new BigDecimal(price)
                                        .add(new BigDecimal(
                                                productUnitPrice)
                                                .multiply(new BigDecimal(
                                                        productCount)))
                                        .setScale(2,
                                                BigDecimal.ROUND_HALF_UP).doubleValue();
                            }
                        }
                    }
                }
            }
        }

        return new Pair<>(selectNum, price);
    }

    /**
     * Collects the ids of selected items as strings, with the same group and item filter as
     * calAllCheckedStatus, in list order.
     */
    public List<String> getAllCheckedStatus() {
        List<String> cartIds = new ArrayList<String>();
        for (int group = 0; group < groupList.size(); group++) {
            CartGoods cartGoods = groupList.get(group);
            if (!isEdit && cartGoods.isDisabled()) continue;
            List<CartGood> results = cartGoods.getResult();
            if (results != null) {
                if (results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        CartGood good = results.get(i);
                        if (good.isSelect()) {
                            if (isEdit) {
                                cartIds.add(good.getId() + "");
                            } else if (good.isCheckCityId()) {
                                cartIds.add(good.getId() + "");
                            }
                        }
                    }
                }
            }
        }
        return cartIds;
    }

    /**
     * Applies the same filter as getAllCheckedStatus, so in normal mode out-of-area items are left
     * out and in edit mode every selected item is included.
     */
    public List<String> getAllDeleteCheckedStatus() {

        List<String> cartIds = new ArrayList<String>();
        for (int group = 0; group < groupList.size(); group++) {
            CartGoods cartGoods = groupList.get(group);
            if (!isEdit && cartGoods.isDisabled()) continue;
            List<CartGood> results = cartGoods.getResult();
            if (results != null) {
                if (results.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        CartGood good = results.get(i);
                        if (good.isSelect()) {
                            if (isEdit) {
                                cartIds.add(good.getId() + "");
                            } else if (good.isCheckCityId()) {
                                cartIds.add(good.getId() + "");
                            }
                        }
                    }
                }
            }
        }
        return cartIds;

    }

    /**
     * Builds one map per item with keys "id" and "isSelected", read from getIsSelected rather than
     * the isSelect flag the rows draw. A group index at or past the end gives an empty list, and a
     * negative index is not handled here.
     */
    public List<Map<String, Object>> getSelectedStatus(int group) {
        List<Map<String, Object>> idAndStatus = new ArrayList<>();
        if (group >= groupList.size()) {
            return idAndStatus;
        }
        List<CartGood> results = groupList.get(group).getResult();
        if (results != null) {
            if (results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    CartGood good = results.get(i);
                    Map<String, Object> stringObjectHashMap = new HashMap<>();
                    stringObjectHashMap.put("id", good.getId());
                    stringObjectHashMap.put("isSelected", good.getIsSelected());
                    idAndStatus.add(stringObjectHashMap);
                }
            }
        }
        return idAndStatus;
    }

    /**
     * Does the same as getSelectedStatus(int) for every group in order, skipping groups whose list
     * is null.
     */
    public List<Map<String, Object>> getAllSelectedStatus() {
        List<Map<String, Object>> idAndStatus = new ArrayList<>();

        for (int i = 0; i < groupList.size(); i++) {
            List<CartGood> results = groupList.get(i).getResult();
            if (results != null) {
                if (results.size() > 0) {
                    for (int j = 0; j < results.size(); j++) {
                        CartGood good = results.get(j);
                        Map<String, Object> stringObjectHashMap = new HashMap<>();
                        stringObjectHashMap.put("id", good.getId());
                        stringObjectHashMap.put("isSelected", good.getIsSelected());
                        idAndStatus.add(stringObjectHashMap);
                    }
                }
            }
        }
        return idAndStatus;
    }

    /**
     * A negative group returns every item. A negative position returns the whole group if it
     * exists, or an empty list. Otherwise it returns the one item, or an empty list when either
     * index is out of range; for example (1, -1) gives all of group 1 and (1, 3) gives only its
     * fourth item.
     */
    public List<Map<String, Object>> getSelectedStatus(int group, int position) {
        List<Map<String, Object>> idAndStatus = new ArrayList<>();
        if (group < 0) {
            return getAllSelectedStatus();
        } else if (position < 0) {
            if (group < groupList.size()) {
                return getSelectedStatus(group);
            }
        } else if (group < groupList.size() && groupList.get(group).getResult() != null && position < groupList.get(group).getResult().size()) {
            List<CartGood> results = groupList.get(group).getResult();
            if (results != null) {
                CartGood good = results.get(position);
                if (good != null) {
                    Map<String, Object> stringObjectHashMap = new HashMap<>();
                    stringObjectHashMap.put("id", good.getId());
                    stringObjectHashMap.put("isSelected", good.getIsSelected());
                    idAndStatus.add(stringObjectHashMap);
                }

            }

        }
        return idAndStatus;
    }

    /**
     * Keeps an item's count in step with typed text. It reads the positions from the EditText's
     * own tags on every change, so those tags must hold Integers before any text changes or the
     * casts fail.
     */
    public class EdUnitWatch implements TextWatcher {
        EditText ed;

        public EdUnitWatch(EditText ed) {
            this.ed = ed;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int groupPosition, childPosition;
            final Object tag2 = ed.getTag(R.id.item_key_position);
            groupPosition = (int) tag2;
            final Object tag3 = ed.getTag(R.id.item_key_status);
            childPosition = (int) tag3;

            if (groupList.size() > groupPosition) {
                List<CartGood> results = groupList.get(groupPosition).getResult();
                if (results != null && results.size() > childPosition) {
                    CartGood good = results.get(childPosition);
                    double v = 0;
                    // Empty text keeps the current count. Otherwise the text is parsed with
                    // Integer.valueOf, which throws NumberFormatException for text such as "1.5".
                    if (s.length() > 0) {
                        int aLong = Integer.valueOf(s.toString());
                        v = aLong;
                    } else {
                        v = good.getProductCount();
                    }
                    // Counts below the item's minimum are raised to it, so typing 1 with a minimum
                    // of 2 stores 2. The model changes but no refresh or listener call follows.
                    v = v < (double) good.getMinPlaceOrderValue() ? (double) good
                            .getMinPlaceOrderValue() : v;
                    good.setProductCount(v);
                }
            }
        }


    }

    /**
     * Public so the owner can read where the last touch on a child row landed; the touch listener
     * set in getChildNormalView writes them before any click or long click on that row fires.
     */
    public float mRawX;
    public float mRawY;

    /**
     * Forwards the footer's group and blocked flag to onCountListener, but only when both tags
     * have the expected types.
     */
    private ImageView.OnClickListener onCountClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag2 = v.getTag(R.id.item_key_status);
            Object tag3 = v.getTag(R.id.item_key_view);
            if (onCountListener != null && tag2 != null && tag3 != null) {
                if (tag2 instanceof Boolean && tag3 instanceof CartGoods) {
                    onCountListener.onCountListener((CartGoods) tag3, (Boolean) tag2);
                }
            }
        }
    };
    /**
     * Flips the group's isExpend flag and refreshes, so getChildrenCount switches between three
     * rows and the full list, and the more text and arrow are redrawn to match.
     */
    private ImageView.OnClickListener onMoreClickListener = new ImageView.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag2 = v.getTag(R.id.item_key_view);
            if (tag2 == null) return;
            if (tag2 instanceof CartGoods) {
                CartGoods cartGoods = (CartGoods) tag2;
                cartGoods.setExpend(!cartGoods.isExpend());
                notifyDataSetChanged();
            }

        }
    };


    /**
     * Casts the row's position tags straight to int, so it relies on getChildNormalView having set
     * both. The group position is passed again as the id argument.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object g = v.getTag(R.id.item_key_position);
            Object c = v.getTag(R.id.item_key_status);
            int gp, cp;
            gp = (int) g;
            cp = (int) c;
            if (onChildClickListener != null) {
                onChildClickListener.onChildClick(lv, v, gp, cp, gp);

            }
        }
    };

    /**
     * Returns true, which consumes the long press, so no ordinary click fires after it.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Object g = v.getTag(R.id.item_key_position);
            Object c = v.getTag(R.id.item_key_status);
            int gp, cp;
            gp = (int) g;
            cp = (int) c;
            if (onChildLongClickListener != null) {
                onChildLongClickListener.onChildClick(lv, v, gp, cp, gp);

            }
            return true;
        }
    };

    /**
     * Expands every group on each refresh; with a null lv this does nothing.
     */
    protected void expendList() {
        if (lv != null) {
            for (int i = 0; i < groupList.size(); i++) {
                lv.expandGroup(i);
            }
        }
    }

    /**
     * Called by the minus button when a step would take the count below the minimum; the adapter
     * itself never removes the item from the list.
     */
    DeleteOne deleteOne;

    public DeleteOne getDeleteOne() {
        return deleteOne;
    }

    public void setDeleteOne(DeleteOne deleteOne) {
        this.deleteOne = deleteOne;
    }

    /**
     * Implemented by the owner to remove the item at the given group and child position.
     */
    public interface DeleteOne {
        public void deleteOne(int groupPosition, int childPosition);
    }

}
