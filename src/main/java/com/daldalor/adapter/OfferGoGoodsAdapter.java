/*
 * Binds each OfferGoodsGo.ContentBean in a caller-owned list to an item_offer_go row, showing its
 * title, store, price, count, package, tags and promotion state, and showing or hiding the cart
 * controls and the message row. The adapter is itself the click listener for every tappable child
 * view. onClick reads the row index from the R.id.item_key_position tag and passes an operation
 * code to OnCartAddListener, or -1 to the collect listener. Each row's message EditText has an
 * EtTextChanged watcher whose position is updated on every bind, so its text reaches WriteContent
 * under the row it currently shows. nowPosition and firstTouch are set by a touch on that EditText
 * and decide which recycled row gets focus back when it is bound again.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.OfferGoodsGo;
import com.daldalor.global.BaseApplication;
import com.daldalor.views.tag.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class OfferGoGoodsAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    public Context context;
    private List<OfferGoodsGo.ContentBean> list;
    /**
     * Text length last used as the cursor index in onFocusChange; it is written only there.
     */
    int selectPosition;
    /**
     * Position of the row whose message EditText was last touched; getView compares it with each
     * bound position to restore focus after views are recycled.
     */
    public int nowPosition;
    /**
     * Becomes true on the first touch of any message EditText; until then getView clears focus on
     * every row.
     */
    boolean firstTouch;


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v instanceof EditText) {

                // Puts the cursor after the existing text when the field gains focus; text "abc"
                // gives selection 3.
                selectPosition = ((EditText) v).getText().toString().length();
                ((EditText) v).setSelection(selectPosition);

            }
        }

    }


    /**
     * operate is chosen in onClick: 1 for the count text, 2 for plus, 3 for minus, 5 for the
     * title, image or content area, and 10 for the message row; the collect listener gets -1.
     * index is the list position and product is the bean at it.
     */
    public interface OnCartAddListener {
        void onCartAdd(int operate, int index, OfferGoodsGo.ContentBean product, View v);
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show up on the next getView
     * or getCount; dcFlag keeps its default of true.
     */
    public OfferGoGoodsAdapter(Context context, List<OfferGoodsGo.ContentBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * dcFlag decides whether showPromotionView(true) also shows the message row and its flag.
     */
    public OfferGoGoodsAdapter(Context context, List<OfferGoodsGo.ContentBean> list, boolean dcFlag) {
        this.context = context;
        this.list = list;
        this.dcFlag = dcFlag;
    }

    OnCartAddListener onCartAddListener;
    OnCartAddListener onCollectListener;

    public OnCartAddListener getOnCartAddListener() {
        return onCartAddListener;
    }

    public void setOnCartAddListener(OnCartAddListener onCartAddListener) {
        this.onCartAddListener = onCartAddListener;
    }

    public OnCartAddListener getOnCollectListener() {
        return onCollectListener;
    }

    public void setOnCollectListener(OnCartAddListener onCollectListener) {
        this.onCollectListener = onCollectListener;
    }

    boolean isShowMarketName;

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
     * True only for a non-null, non-empty acceptTime; getView then shows it on the row at position
     * 0 and nowhere else.
     */
    public boolean isShowTime() {
        return acceptTime != null && !"".equals(acceptTime);
    }

    /**
     * Receives taps on iv_add with a null parent view and the row position passed as both position
     * and id.
     */
    private AdapterView.OnItemClickListener onAddClickListener;

    public AdapterView.OnItemClickListener getOnAddClickListener() {
        return onAddClickListener;
    }

    public void setOnAddClickListener(AdapterView.OnItemClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    boolean dcFlag = true;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the ContentBean at that position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root view's layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offer_go, null, false);
            holder.vLineTop = convertView.findViewById(R.id.v_line_top);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
            holder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);

            holder.tvPreTitle = (TextView) convertView.findViewById(R.id.tv_pre_product_title);
            holder.tvMarketName = (TextView) convertView.findViewById(R.id.tv_market_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_accept_time);
            holder.tvUnitPackage = (TextView) convertView.findViewById(R.id.tv_unit_package);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);


            holder.tvCountAdd = (TextView) convertView.findViewById(R.id.ed_price);
            holder.countAddUnderlineLayout = (LinearLayout) convertView.findViewById(R.id.item_center_search_underline_layout);
            holder.countAddUnderlineTv = (TextView) convertView.findViewById(R.id.item_center_search_ed_price_underline);
            holder.tvChargeNumber = (TextView) convertView.findViewById(R.id.tv_charge_number);
            holder.ivCountAdd = (ImageView) convertView.findViewById(R.id.iv_add_count);
            holder.ivCountRemove = (ImageView) convertView.findViewById(R.id.iv_remove_count);
            holder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_corner);
            holder.tag = (TagCloudView) convertView.findViewById(R.id.ll_tags);
            holder.vCartBg = convertView.findViewById(R.id.v_cart_bg);
            holder.vContent = convertView.findViewById(R.id.order_ll);
            holder.rlMsg = convertView.findViewById(R.id.rl_msg);
            holder.edRequireContent = (EditText) convertView.findViewById(R.id.ed_require_content);
            holder.vFlag = convertView.findViewById(R.id.iv_msg);
            holder.vArrow = convertView.findViewById(R.id.tv_msg_right);
            holder.ivCollect = (ImageView) convertView.findViewById(R.id.iv_collect);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_activity_promotion = (TextView) convertView.findViewById(R.id.tv_activity_promotion);
            holder.tv_activity_second = (TextView) convertView.findViewById(R.id.tv_activity_second);
            holder.tvPromotionStatus = (TextView) convertView.findViewById(R.id.tv_promotion_status);
            // Records which row's EditText was touched, using the Integer tag set on every bind.
            // It returns false so the EditText still handles the touch and takes focus.
            holder.edRequireContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    nowPosition = (Integer) v.getTag();
                    firstTouch = true;
                    return false;
                }
            });

            // Created once per inflated view; the position passed here is replaced by setPosition
            // on every later bind.
            holder.watcher = new EtTextChanged(position);

            holder.edRequireContent.addTextChangedListener(holder.watcher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag is refreshed on every bind, so the touch listener always reads the row this
        // recycled view now shows.
        holder.edRequireContent.setTag(position);
        // After recycling, only the last touched row asks for focus, with the cursor at the end of
        // its text. The other rows clear focus so a reused EditText does not keep focus that
        // belonged to another item.
        if (nowPosition == position && firstTouch) {
            holder.edRequireContent.requestFocus();
            holder.edRequireContent.setSelection(holder.edRequireContent.getText().length());
        } else {
            holder.edRequireContent.clearFocus();
        }

        // This must come before setText below. setText fires afterTextChanged, which sends this
        // row's require text to WriteContent on every bind, so setWriteContent has to be called
        // before any row is bound.
        holder.watcher.setPosition(position);
        holder.vCartBg.setTag(R.id.item_key_position, position);
        holder.vCartBg.setOnClickListener(this);
        holder.vContent.setTag(R.id.item_key_position, position);
        holder.vContent.setOnClickListener(this);
        holder.tvTitle.setTag(R.id.item_key_position, position);
        holder.tvTitle.setOnClickListener(this);

        OfferGoodsGo.ContentBean contentBean = list.get(position);

        holder.tvStore.setText(contentBean.getStoreName());


        ImageLoader.getInstance().displayImage(contentBean.getThumbnail(), holder.iv);
        // Type "2" shows the presale label. The title is then prefixed with a span in colour
        // #00ffffff, which has zero alpha, so the prefix takes up width but cannot be seen.
        if ("2".equals(contentBean.getType())) {//预售
            holder.tvPreTitle.setVisibility(View.VISIBLE);
            String preTitle = "<font color=\"#00ffffff\">a预售】</font>" + contentBean.getTitle();
            holder.tvTitle.setText(Html.fromHtml(preTitle));
        } else {
            holder.tvPreTitle.setVisibility(View.GONE);
            holder.tvTitle.setText(contentBean.getTitle());

        }
        //暂不接单
        if (contentBean.isAcceptOrders()) {
            holder.ivCountAdd.setImageResource(R.mipmap.price_add);

        } else {

            holder.ivCountAdd.setImageResource(R.mipmap.price_grey);
        }
        if (position == 0 && isShowTime()) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(getAcceptTime());
        } else {
            holder.tvTime.setText("");
            holder.tvTime.setVisibility(View.GONE);

        }
        holder.edRequireContent.setText(contentBean.getRequire());
        String tvCount = contentBean.getGoodsCount();
        holder.tv_price.setText(contentBean.getPrice());
        // An empty count collapses the cart controls so that only the plus icon stays visible. Any
        // other value shows them, including null, because "".equals(null) is false.
        if ("".equals(tvCount)) {
            holder.showCartAddView(false);
        } else {
            holder.showCartAddView(true);
        }

        String promotionItemType = contentBean.getPromotionItemType();
        // Promotion type "1" shows the promotion label and "2" shows the second label; any other
        // value hides both.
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

        holder.edRequireContent.setOnFocusChangeListener(this);
        holder.tvCountAdd.setText(tvCount);
        holder.countAddUnderlineTv.setText(tvCount);
        // A count of "3" and a unit of "box" give "要货3box".
        holder.tvChargeNumber.setText("要货" + tvCount + contentBean.getChargeUnit());
        String unit_package = contentBean.getPack();
        // INVISIBLE rather than GONE keeps the view's space, so the row layout does not shift when
        // there is no package text.
        if (unit_package != null && !"".equals(unit_package)) {
            holder.tvUnitPackage.setVisibility(View.VISIBLE);


        } else {
            holder.tvUnitPackage.setVisibility(View.INVISIBLE);


        }
        holder.tvUnitPackage.setText(unit_package);
        holder.ivAdd.setTag(R.id.item_key_position, position);
        holder.ivAdd.setOnClickListener(this);
        // ivAdd is hidden on every bind, after showCartAddView has already hidden it in both of
        // its branches.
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
        ArrayList<HomeCommTag> list = contentBean.getTags();
        // The tag cloud is visible only for a non-empty list, but setCommTags is still called with
        // a null or empty list.
        if (list != null && list.size() > 0) {
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        holder.tag.setCommTags(list);

        String picUrl = contentBean.getPromotionMarkUrl();
        // The corner image is loaded with display options that BaseApplication picks for this URL.
        ImageLoader.getInstance().displayImage(picUrl, new ImageViewAware(holder.ivCorner), BaseApplication.getTagOptions(picUrl)
                , null, null, null);


        // Status "3" (ended) and "4" (sold out) show a status label and call
        // showPromotionView(false). That hides the count controls and the message row that
        // showCartAddView may have shown. Other statuses leave the result of showCartAddView as it
        // is.
        String promotionItemStatus = contentBean.getPromotionItemStatus();
        if ("3".equals(promotionItemStatus)) {//结束了
            holder.tvPromotionStatus.setVisibility(View.VISIBLE);
            holder.tvPromotionStatus.setText("结束了");
            holder.showPromotionView(false);
        } else if ("4".equals(promotionItemStatus)) {//抢光了
            holder.tvPromotionStatus.setText("抢光了");
            holder.tvPromotionStatus.setVisibility(View.VISIBLE);
            holder.showPromotionView(false);

        } else {
            holder.tvPromotionStatus.setVisibility(View.GONE);
        }
        // The collect icon is hidden at the end of every bind, so its click branch is reached only
        // if another caller makes it visible.
        holder.ivCollect.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object position = v.getTag(R.id.item_key_position);
        // Views without an Integer position tag are ignored; the instanceof check also rejects
        // null.
        if (position == null || !(position instanceof Integer)) {
            return;
        }
        int positionInt = (int) position;
        // Unlike the other branches, this one passes the position without checking it against the
        // list size.
        if (v.getId() == R.id.iv_add && onAddClickListener != null) {//+号
            onAddClickListener.onItemClick(null, v, positionInt, positionInt);

        } else if (v.getId() == R.id.ed_price && onCartAddListener != null && positionInt < list.size()) {//+数量
            onCartAddListener.onCartAdd(1, positionInt, list.get(positionInt), v);

        } else if (v.getId() == R.id.iv_add_count && onCartAddListener != null
                && positionInt < list.size()) { //+号

            OfferGoodsGo.ContentBean contentBean = list.get(positionInt);
            // When orders are not accepted, the plus tap only shows a toast and does not call the
            // listener.
            if (contentBean.isAcceptOrders()) {
                onCartAddListener.onCartAdd(2, positionInt, list.get(positionInt), v);
            } else {
                Toast.makeText(context, "暂不接单", Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == R.id.iv_remove_count && onCartAddListener != null && positionInt < list.size()) {//-号
            onCartAddListener.onCartAdd(3, positionInt, list.get(positionInt), v);

        } else if (v.getId() == R.id.tv_product_title || v.getId() == R.id.iv_product || v.getId() == R.id.order_ll) {
            if (onCartAddListener != null && positionInt < list.size()) {
                onCartAddListener.onCartAdd(5, positionInt, list.get(positionInt), v);
            }
        } else if (v.getId() == R.id.v_cart_bg) {//购物车外布局

        } else if (v.getId() == R.id.rl_msg) {//留言
            if (onCartAddListener != null && positionInt < list.size()) {
                onCartAddListener.onCartAdd(10, positionInt, list.get(positionInt), v);
            }

        } else if (v.getId() == R.id.iv_collect) {//收藏
            if (onCollectListener != null && positionInt < list.size()) {
                onCollectListener.onCartAdd(-1, positionInt, list.get(positionInt), v);
            }

        }
    }

    /**
     * Receives the row position and the trimmed message text, or "" when the field is empty.
     */
    public interface WriteContent {
        void write(int pre, String content);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Stored as the row view's tag. Because it is an inner class, showPromotionView can read the
     * adapter's dcFlag.
     */
    public class ViewHolder {
        View vLineTop;
        TextView tvStore;
        TextView tvTitle;
        TextView tvPromotionStatus;
        TextView tv_activity_second;
        TextView tv_activity_promotion;
        TextView tvPreTitle;
        TextView tvMarketName;
        TextView tvTime;
        TextView tvUnitPackage;
        ImageView iv;

        ImageView ivAdd;

        LinearLayout countAddUnderlineLayout;//购物车+数量下划线


        TextView tvCountAdd;//多少数量

        TextView countAddUnderlineTv;//购物车+数量下划线

        TextView tvChargeNumber;//要货

        ImageView ivCountAdd;//加减

        ImageView ivCountRemove;

        ImageView ivCorner; //角标

        View vCartBg;//购物车背景

        EditText edRequireContent;

        EtTextChanged watcher;


        View vContent;
        View vFlag;
        View vArrow;

        View rlMsg;
        TagCloudView tag;
        ImageView ivCollect;
        TextView tv_price;

        /**
         * With true, the count controls, underline, charge text, top line and message row are
         * shown. With false, only the plus icon stays visible. ivAdd is hidden in both cases.
         */
        public void showCartAddView(boolean show) {
            if (show) {//购物车显示加减
                ivCountAdd.setVisibility(View.VISIBLE);
                ivCountRemove.setVisibility(View.VISIBLE);
                tvCountAdd.setVisibility(View.VISIBLE);
                countAddUnderlineLayout.setVisibility(View.VISIBLE);
                tvChargeNumber.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);
                vLineTop.setVisibility(View.VISIBLE);
                rlMsg.setVisibility(View.VISIBLE);
                vFlag.setVisibility(View.VISIBLE);
            } else {
                vLineTop.setVisibility(View.GONE);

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
         * With false, every cart control is hidden, including the plus icon. With true, ivAdd is
         * shown and dcFlag decides whether the message row is shown.
         */
        public void showPromotionView(boolean show) {
            if (show) {
                ivCountAdd.setVisibility(View.VISIBLE);
                ivCountRemove.setVisibility(View.VISIBLE);
                tvCountAdd.setVisibility(View.VISIBLE);
                countAddUnderlineLayout.setVisibility(View.VISIBLE);
                tvChargeNumber.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.VISIBLE);
                if (dcFlag) {
                    rlMsg.setVisibility(View.VISIBLE);
                    vFlag.setVisibility(View.VISIBLE);
                } else {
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

    private WriteContent writeContent;

    public WriteContent getWriteContent() {
        return writeContent;
    }

    public void setWriteContent(WriteContent writeContent) {
        this.writeContent = writeContent;
    }

    /**
     * One watcher per inflated row; its position is changed as the view is recycled.
     */
    class EtTextChanged implements TextWatcher {
        private int position;

        public EtTextChanged(int position) {
            this.position = position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text is reported as "", anything else is trimmed; "  cut in half " becomes
            // "cut in half".
            if (TextUtils.isEmpty(s)) {
                writeContent.write(position, "");
            } else {
                writeContent.write(position, s.toString().trim());
            }
        }
    }
}
