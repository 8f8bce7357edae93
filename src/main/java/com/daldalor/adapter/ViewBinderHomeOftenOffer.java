/*
 * Shows each often-bought goods entry (HomeGoodsOften.ContentBean) as a list row and sends every
 * tap on that row to one listener. onCreateViewHolder inflates the row, and onBindViewHolder goes
 * through initView into initOftenView. That method fills in the text, image, tags and colors, puts
 * two tags on each clickable view (the adapter position and the bean), and makes this binder their
 * click handler. onClick reads those tags back and turns the tapped view's id into an integer
 * action code. It passes that code, with the position, bean and view, to OnCartAddListener. The
 * listener and the context fragment must be set before any row is tapped, because onClick calls
 * them directly.
 */
package com.daldalor.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.T;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.HomeGoodsOften;
import com.daldalor.global.BaseFragment;
import com.daldalor.views.tag.TagCloudView;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One binder instance is the click listener for every row, so each view's row data travels in its
 * view tags rather than in fields.
 */
public class ViewBinderHomeOftenOffer extends ItemViewBinder<HomeGoodsOften.ContentBean, ViewBinderHomeOftenOffer.ViewHolder> implements View.OnClickListener {

    int[] colors = {0xffff0000, Color.parseColor("#434343"), Color.parseColor("#999999"), Color.parseColor("#24af75")};
    Drawable drawableSelect;
    Drawable drawableUnSelect;
    /**
     * Host fragment, used only in onClick to check the login token and to start the login screen
     * so its result comes back to this fragment.
     */
    public BaseFragment context;

    /**
     * Set on every click from the tapped view's tag, so it holds the bean of the row tapped last,
     * not of any row being bound.
     */
    HomeGoodsOften.ContentBean bean;

    public OnCartAddListener getOnCartAddListener() {
        return onCartAddListener;
    }

    public void setOnCartAddListener(OnCartAddListener onCartAddListener) {
        this.onCartAddListener = onCartAddListener;
    }

    /**
     * Exposed through isDcFlag and setDcFlag; no other code in this class reads it.
     */
    boolean dcFlag = true;

    public boolean isDcFlag() {
        return dcFlag;
    }

    public void setDcFlag(boolean dcFlag) {
        this.dcFlag = dcFlag;
    }

    /**
     * Receives the action codes chosen in onClick: 0 delete, 1 count text, 2 add, 3 remove, 5 open
     * product, 7 compare, 10 message row, 20 offer.
     */
    OnCartAddListener onCartAddListener;

    /**
     * type is the action code, position is the adapter position stored when the row was bound, and
     * view is the view that was tapped.
     */
    public interface OnCartAddListener {
        void onCartAdd(int type, int position, HomeGoodsOften.ContentBean bean, View view);
    }

    /**
     * Taken from the most recently inflated row, and replaced each time a holder is created.
     */
    Resources resources;

    @Override
    public void onClick(View v) {
        Object t;
        // A view with no position tag, or one that is not an Integer, is ignored entirely.
        t = v.getTag(R.id.item_key_position);
        if (t != null && t instanceof Integer) {
            int position = (int) t;
            // Radio-style choice: every entry in the list is cleared before one is set, so at most
            // one is selected. rb_1 selects index 0, rb_2 index 1 and rb_3 index 2, so the list
            // needs at least that many entries.
            if (v.getTag(R.id.item_key_status) instanceof ArrayList) {
                ArrayList<HomeGoodsOften.ContentBean> tags = (ArrayList<HomeGoodsOften.ContentBean>) v.getTag(R.id.item_key_status);
                for (int i = 0; i < tags.size(); i++) {
                    tags.get(i).setSelect(false);
                }
                if (v.getId() == R.id.rb_1) {
                    tags.get(0).setSelect(true);
                } else if (v.getId() == R.id.rb_2) {
                    tags.get(1).setSelect(true);
                } else if (v.getId() == R.id.rb_3) {
                    tags.get(2).setSelect(true);
                }
                // Rebinds just this row so the new selection is drawn.
                getAdapter().notifyItemChanged(position);

            }
            Log.e("adapter", v.getTag(R.id.item_key_status).toString());
            // Only views tagged with a single bean go on to the action dispatch below; list-tagged
            // views stop here.
            if (!(v.getTag(R.id.item_key_status) instanceof HomeGoodsOften.ContentBean)) {
                return;
            }
            bean = (HomeGoodsOften.ContentBean) v.getTag(R.id.item_key_status);
            if (v.getId() == R.id.ed_price) {
                onCartAddListener.onCartAdd(1, position, bean, v);
            } else if (v.getId() == R.id.iv_add_count) {
                // The add action reaches the listener only while the store accepts orders;
                // otherwise a toast is shown instead.
                if (bean.isAcceptOrders()) {
                    onCartAddListener.onCartAdd(2, position, bean, v);
                } else {
                    T.toast("暂不接单");
                }
            } else if (v.getId() == R.id.iv_remove_count) {
                onCartAddListener.onCartAdd(3, position, bean, v);
            } else if (v.getId() == R.id.tv_product_title ||
                    v.getId() == R.id.iv_product ||
                    v.getId() == R.id.order_ll) {
                // Taps on the title, the image or the row body all map to the same open-product
                // code 5.
                onCartAddListener.onCartAdd(5, position, bean, v);
            } else if (v.getId() == R.id.v_cart_bg) {
                // clicks on the cart background are consumed without action
            } else if (v.getId() == R.id.iv_often_delete) {
                onCartAddListener.onCartAdd(0, position, bean, v);
            } else if (v.getId() == R.id.tv_home_often_compare) {
                onCartAddListener.onCartAdd(7, position, bean, v);
            } else if (v.getId() == R.id.rl_msg) {
                onCartAddListener.onCartAdd(10, position, bean, v);
            } else if (v.getId() == R.id.ll_offer) {
                // A null access token means no user is logged in. The login screen opens with the
                // relogin extra and request code 9999, started through the fragment so the result
                // comes back there. The return skips the offer logic.
                if (context.getUser().getAccess_token() == null) {
                    Intent intent = new Intent(context.getAppActivity(), LoginActivity.class);
                    intent.putExtra("relogin", true);
                    context.startActivityForResult(intent, 9999);
                    return;
                }
                if (bean.isAcceptOrders()) {
                    // Only offer statuses 3, 4 and 5 send code 20. Any other status shows a toast
                    // made of a fixed prefix, the quantity and the charge unit; for example,
                    // quantity 5 and unit kg give the prefix followed by 5kg.
                    if (bean.getOfferProductDto().getStatus() == 3 || bean.getOfferProductDto().getStatus() == 4 || bean.getOfferProductDto().getStatus() == 5) {
                        onCartAddListener.onCartAdd(20, position, bean, v);
                    } else {
                        T.toast("要货" + bean.getOfferProductDto().getQuantity() + bean.getChargeUnit());
                    }
                } else {
                    T.toast("暂不接单");
                }
            }
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.include_home_often_offer, parent, false);
        resources = view.getResources();
        // Both top-button drawables are loaded again each time a holder is created, overwriting
        // the shared fields.
        drawableSelect = resources.getDrawable(R.drawable.btn_home_offer_top_select);
        drawableUnSelect = resources.getDrawable(R.drawable.btn_home_offer_top_unselect);
        return new ViewHolder(view);
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGoodsOften.ContentBean goods) {
        // All binding work goes through initView so the row layout is set up in one place.
        initView(holder, goods);
    }

    /**
     * Hides the top header block, and shows the top divider only for the entry flagged as first.
     * It then fills the often-bought section and makes it visible.
     */
    void initView(@NonNull ViewHolder holder, @NonNull HomeGoodsOften.ContentBean bean) {
        holder.ll_top.setVisibility(View.GONE);
        if (bean.isNumOne()) {
            holder.v_line_top.setVisibility(View.VISIBLE);
        } else {
            holder.v_line_top.setVisibility(View.GONE);
        }
        boolean isLast = bean.isNumLast();
        initOftenView(holder, bean);
        holder.ll_often.setVisibility(View.VISIBLE);

    }

    /**
     * The full counter (remove button, count, underline, chosen-amount text) shows only when the
     * goods count is not empty and the store accepts orders. In that state, the message row and
     * its flag also need isStoreNeedBind. In every other case only the add button stays visible;
     * for example, an accepting store with an empty count still shows the collapsed state.
     */
    public void showCartAddView(ViewHolder holder, HomeGoodsOften.ContentBean bean) {
        boolean isEmptyGoodsCount = "".equals(bean.getGoodsCount());
        boolean showEdLayout = !isEmptyGoodsCount && bean.isAcceptOrders();
        if (showEdLayout ) {
            holder.ivCountAdd.setVisibility(View.VISIBLE);
            holder.ivCountRemove.setVisibility(View.VISIBLE);
            holder.tvCountAdd.setVisibility(View.VISIBLE);
            holder.countAddUnderlineLayout.setVisibility(View.VISIBLE);
            holder.tvChargeNumber.setVisibility(View.VISIBLE);
            holder.ivAdd.setVisibility(View.GONE);
            if (bean.isStoreNeedBind()) {
                holder.rlMsg.setVisibility(View.VISIBLE);
                holder.vFlag.setVisibility(View.VISIBLE);
            } else {
                holder.rlMsg.setVisibility(View.GONE);
                holder.vFlag.setVisibility(View.GONE);
            }
        } else {
            holder.ivCountAdd.setVisibility(View.VISIBLE);
            holder.ivCountRemove.setVisibility(View.GONE);
            holder.tvCountAdd.setVisibility(View.GONE);
            holder.countAddUnderlineLayout.setVisibility(View.GONE);
            holder.tvChargeNumber.setVisibility(View.GONE);
            holder.vFlag.setVisibility(View.GONE);
            holder.ivAdd.setVisibility(View.GONE);
            holder.rlMsg.setVisibility(View.GONE);
            holder.vFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one row from the bean and prepares it for the shared onClick. Each clickable view gets
     * the position captured at bind time and the bean itself, so a later tap can be turned back
     * into a listener call.
     */
    @SuppressLint("SetTextI18n")
    void initOftenView(@NonNull final ViewHolder holder, @NonNull final HomeGoodsOften.ContentBean bean) {
        holder.iv_often_delete.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.iv_often_delete.setTag(R.id.item_key_status, bean);
        holder.iv_often_delete.setOnClickListener(this);
        holder.iv_often_delete.setVisibility(View.VISIBLE);

        holder.vCartBg.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.vCartBg.setTag(R.id.item_key_status, bean);
        holder.vCartBg.setOnClickListener(this);
        holder.vContent.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.vContent.setTag(R.id.item_key_status, bean);
        holder.vContent.setOnClickListener(this);
        holder.tvTitle.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tvTitle.setTag(R.id.item_key_status, bean);
        holder.tvTitle.setOnClickListener(this);

        holder.rlMsg.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.rlMsg.setTag(R.id.item_key_status, bean);
        holder.rlMsg.setOnClickListener(this);

        //是否展示3个报价
        if (bean.isShowOfferThree()) {
            holder.tv_home_often_compare.setVisibility(View.GONE);
        } else {
            holder.tv_home_often_compare.setVisibility(View.GONE);
        }
        // The compare view is tagged and wired on every bind, whatever its visibility.
        holder.tv_home_often_compare.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tv_home_often_compare.setTag(R.id.item_key_status, bean);
        holder.tv_home_often_compare.setOnClickListener(this);

        // The thumbnail is loaded asynchronously by the image loader into the recycled ImageView.
        ImageLoader.getInstance().displayImage(bean.getThumbnail(), holder.iv);
        // A numeric price is shown only when isPrePrice is true; otherwise a fixed market-price
        // label replaces it.
        if (bean.isPrePrice())
            holder.tv_price_old.setText(bean.getPrice() + "");
        else
            holder.tv_price_old.setText("时价");

        String pack = bean.getPack();
        // INVISIBLE rather than GONE keeps the package label's space, so the row layout does not
        // shift when there is no package.
        if (pack != null && !"".equals(pack)) {
            holder.tvUnitPackage.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnitPackage.setVisibility(View.INVISIBLE);
        }
        // A spec name other than the default label is put in front of the package. For example,
        // spec 500g with package box gives "500g(box)"; otherwise only the package text is shown.
        if (bean.getSpecName() != null && !bean.getSpecName().equals("默认")) {
            holder.tvUnitPackage.setText(bean.getSpecName() + "(" + pack + ")");
        } else {
            holder.tvUnitPackage.setText(pack);
        }

        // Count views get the same position and bean tags so add, remove and count taps can be
        // dispatched as codes 2, 3 and 1.
        holder.tvCountAdd.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tvCountAdd.setTag(R.id.item_key_status, bean);
        holder.ivCountAdd.setTag(R.id.item_key_status, bean);
        holder.ivCountAdd.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.ivCountRemove.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.ivCountRemove.setTag(R.id.item_key_status, bean);
        holder.ivCountRemove.setTag(R.id.item_key_position, holder.getAdapterPosition());
        holder.tvCountAdd.setOnClickListener(this);
        holder.ivCountAdd.setOnClickListener(this);
        holder.ivCountRemove.setOnClickListener(this);
        holder.tvTitle.setText(bean.getTitle());
        holder.tv_home_often_store.setText(bean.getStoreName());


        // One count string feeds three views. The chosen-amount text joins a fixed prefix, the
        // count and the charge unit; for example, count 3 with unit kg gives the prefix followed
        // by 3kg.
        String value = bean.getGoodsCount();
        holder.tvCountAdd.setText(value);
        holder.countAddUnderlineTv.setText(value);
        holder.tvChargeNumber.setText("已选" + (value) + bean.getChargeUnit());

        holder.tvMsg.setText(bean.getMsg());

        ArrayList<HomeCommTag> tags = bean.getTags();
        // The tag cloud is hidden when the tag list is null or empty.
        if (tags != null && tags.size() > 0) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setCommTags(tags);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        // The add icon turns grey when the store is not accepting orders or the item is disabled;
        // onClick applies its own acceptance check separately.
        if (bean.isAcceptOrders() && !bean.isDisabled()) {
            holder.ivCountAdd.setImageResource(R.mipmap.price_add);
        } else {
            holder.ivCountAdd.setImageResource(R.mipmap.price_grey);
        }
        // Runs after the icon is chosen and decides which counter controls are visible.
        showCartAddView(holder, bean);

        // Disabled items get grey text, show the unavailable block and hide the package block;
        // enabled items reverse all four settings.
        if (bean.isDisabled()) {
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
     * Looks up every child view once per inflated row. Each cast assumes the layout uses the
     * matching widget type for that id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMarketName;
        View ll_top;
        View v_line_top;
        View tv_home_often_compare;
        TextView rb_1, rb_2, rb_3;
        View ll_often;
        ImageView iv;
        TextView tvTitle;
        TextView tvUnitPackage;
        TextView tvChargeNumber;
        TextView tv_price_old;
        TextView tv_offer_price;
        View iv_often_delete;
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
        TextView tvPromotionStatus, tv_activity_promotion, tv_activity_second;
        View rlMsg;
        TextView tvMsg;
        View vFlag;
        View vArrow;
        ImageView ivCollect;
        View ll_home_often_no;
        View ll_package;
        View rl_detail;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_top = itemView.findViewById(R.id.ll_top);
            v_line_top = itemView.findViewById(R.id.v_line_top);
            tv_home_often_compare = itemView.findViewById(R.id.tv_home_often_compare);

            rb_1 = (TextView) itemView.findViewById(R.id.rb_1);
            rb_2 = (TextView) itemView.findViewById(R.id.rb_2);
            rb_3 = (TextView) itemView.findViewById(R.id.rb_3);
            ll_often = itemView.findViewById(R.id.ll_often);
            iv = (ImageView) itemView.findViewById(R.id.iv_product);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_product_title);
            tvUnitPackage = (TextView) itemView.findViewById(R.id.tv_unit_package);
            tvChargeNumber = (TextView) itemView.findViewById(R.id.tv_charge_number);
            tv_price_old = (TextView) itemView.findViewById(R.id.tv_price_old);
            tv_offer_price = (TextView) itemView.findViewById(R.id.tv_offer_price);
            iv_often_delete = itemView.findViewById(R.id.iv_often_delete);
            tv_home_often_store = (TextView) itemView.findViewById(R.id.tv_home_often_store);
            ivCountAdd = (ImageView) itemView.findViewById(R.id.iv_add_count);
            ivCountRemove = (ImageView) itemView.findViewById(R.id.iv_remove_count);
            vCartBg = itemView.findViewById(R.id.v_cart_bg);
            vContent = itemView.findViewById(R.id.order_ll);
            ivAdd = (ImageView) itemView.findViewById(R.id.iv_add);
            tvCountAdd = (TextView) itemView.findViewById(R.id.ed_price);
            countAddUnderlineLayout = (LinearLayout) itemView.findViewById(R.id.item_center_search_underline_layout);
            countAddUnderlineTv = (TextView) itemView.findViewById(R.id.item_center_search_ed_price_underline);
            ivCorner = (ImageView) itemView.findViewById(R.id.iv_corner);
            tag = (TagCloudView) itemView.findViewById(R.id.ll_tags);
            rlMsg = itemView.findViewById(R.id.rl_msg);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            vFlag = itemView.findViewById(R.id.iv_msg);
            vArrow = itemView.findViewById(R.id.tv_msg_right);
            ivCollect = (ImageView) itemView.findViewById(R.id.iv_collect);
            vCartBg = itemView.findViewById(R.id.v_cart_bg);
            tv_activity_promotion = (TextView) itemView.findViewById(R.id.tv_activity_promotion);
            tv_activity_second = (TextView) itemView.findViewById(R.id.tv_activity_second);
            tvPromotionStatus = (TextView) itemView.findViewById(R.id.tv_promotion_status);
            ll_home_often_no = itemView.findViewById(R.id.ll_home_often_no);
            ll_package = itemView.findViewById(R.id.ll_package);
            rl_detail = itemView.findViewById(R.id.rl_detail);
        }
    }
}
