/*
 * Fills a ListView of offer goods, one inflated item_offer_go row per ContentBean, reusing rows
 * through a ViewHolder kept in the row's tag. getView writes the row position into every tappable
 * child under R.id.item_key_position, and onClick turns a tap into an integer action code passed
 * to OnCartAddListener along with the row's bean. Each row also has an editable requirement field:
 * a shared TextWatcher per holder reports its text back through WriteContent, and the nowPosition
 * and firstTouch fields remember which row's field was last touched, so focus follows that row
 * when views are recycled. Two ViewHolder methods choose which cart and promotion controls are
 * visible.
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

public class OfferForThreeAdapter extends BaseAdapter implements View.OnClickListener, View.OnFocusChangeListener {
    public Context context;
    private List<OfferGoodsGo.ContentBean> list;
    OnCartAddListener onCartAddListener;
    /**
     * Uses the same callback type as the cart listener but is called only for collect taps, with
     * code -1.
     */
    OnCartAddListener onCollectListener;
    private AdapterView.OnItemClickListener onAddClickListener;
    boolean isShowMarketName;
    private String acceptTime;
    /**
     * Row position of the requirement field last touched; getView gives focus back to the field
     * bound at this position.
     */
    public int nowPosition;
    /**
     * Set once any requirement field has been touched; until then getView clears focus on every
     * row.
     */
    boolean firstTouch;
    /**
     * When false, showPromotionView(true) hides the message row and its flag; defaults to true
     * unless the three-argument constructor sets it.
     */
    boolean dcFlag=true;
    int selectPosition;

    /**
     * When a requirement field gains focus, puts the cursor after the last character, so typing
     * appends to the bound text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && v instanceof EditText) {
            EditText editText = (EditText) v;
            selectPosition = editText.getText().toString().length();
            editText.setSelection(selectPosition);
        }
    }


    public OfferForThreeAdapter(Context context, List<OfferGoodsGo.ContentBean> list) {
        this.context = context;
        this.list = list;
    }

    public OfferForThreeAdapter(Context context, List<OfferGoodsGo.ContentBean> list, boolean dcFlag) {
        this.context = context;
        this.list = list;
        this.dcFlag = dcFlag;
    }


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

    public boolean isShowMarketName() {
        return isShowMarketName;
    }

    public void setShowMarketName(boolean showMarketName) {
        isShowMarketName = showMarketName;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }

    /**
     * True only for a non-null, non-empty time; getView then shows it above the first row only.
     */
    public boolean isShowTime() {
        return acceptTime != null && !"".equals(acceptTime);
    }

    public AdapterView.OnItemClickListener getOnAddClickListener() {
        return onAddClickListener;
    }

    public void setOnAddClickListener(AdapterView.OnItemClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * The list is read without a null check, so it must be non-null.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position itself as an Integer, not the bean at that position.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offer_go, null, false);
            vh.vLineTop = convertView.findViewById(R.id.v_line_top);
            vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
            vh.tvStore = (TextView) convertView.findViewById(R.id.tv_store);
            vh.tvPreTitle = (TextView) convertView.findViewById(R.id.tv_pre_product_title);
            vh.tvMarketName = (TextView) convertView.findViewById(R.id.tv_market_name);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_accept_time);
            vh.tvUnitPackage = (TextView) convertView.findViewById(R.id.tv_unit_package);
            vh.iv = (ImageView) convertView.findViewById(R.id.iv_product);
            vh.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            vh.tvCountAdd = (TextView) convertView.findViewById(R.id.ed_price);
            vh.countAddUnderlineLayout = (LinearLayout) convertView.findViewById(R.id.item_center_search_underline_layout);
            vh.countAddUnderlineTv = (TextView) convertView.findViewById(R.id.item_center_search_ed_price_underline);
            vh.tvChargeNumber = (TextView) convertView.findViewById(R.id.tv_charge_number);
            vh.ivCountAdd = (ImageView) convertView.findViewById(R.id.iv_add_count);
            vh.ivCountRemove = (ImageView) convertView.findViewById(R.id.iv_remove_count);
            vh.ivCorner = (ImageView) convertView.findViewById(R.id.iv_corner);
            vh.tag = (TagCloudView) convertView.findViewById(R.id.ll_tags);
            vh.vCartBg = convertView.findViewById(R.id.v_cart_bg);
            vh.vContent = convertView.findViewById(R.id.order_ll);
            vh.rlMsg = convertView.findViewById(R.id.rl_msg);
            vh.edRequireContent = (EditText) convertView.findViewById(R.id.ed_require_content);
            vh.vFlag = convertView.findViewById(R.id.iv_msg);
            vh.vArrow = convertView.findViewById(R.id.tv_msg_right);
            vh.ivCollect = (ImageView) convertView.findViewById(R.id.iv_collect);
            vh.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            vh.tv_activity_promotion = (TextView) convertView.findViewById(R.id.tv_activity_promotion);
            vh.tv_activity_second = (TextView) convertView.findViewById(R.id.tv_activity_second);
            vh.tvPromotionStatus = (TextView) convertView.findViewById(R.id.tv_promotion_status);
            // Returns false so the touch still reaches the EditText for focus and cursor handling;
            // the position is read from the plain tag set on every bind below.
            vh.edRequireContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    nowPosition = (int) v.getTag();
                    firstTouch = true;
                    return false;
                }
            });
            // The watcher is created once per holder; its position is updated on each bind by
            // setPosition, so the value given here only holds until then.
            vh.watcher = new EtTextChanged(position);
            vh.edRequireContent.addTextChangedListener(vh.watcher);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.edRequireContent.setTag(position);

        // After recycling, a different row may now hold the focused field, so focus is restored
        // only on the row bound to the last touched position and cleared elsewhere.
        if (nowPosition == position && firstTouch) {
            vh.edRequireContent.requestFocus();
            vh.edRequireContent.setSelection(vh.edRequireContent.getText().length());
        } else {
            vh.edRequireContent.clearFocus();
        }
        // Must run before setText below, since setText fires afterTextChanged and the watcher
        // would otherwise report the text under the row the view was previously bound to.
        vh.watcher.setPosition(position);


        vh.vCartBg.setTag(R.id.item_key_position, position);
        vh.vCartBg.setOnClickListener(this);
        vh.vContent.setTag(R.id.item_key_position, position);
        vh.vContent.setOnClickListener(this);
        vh.tvTitle.setTag(R.id.item_key_position, position);
        vh.tvTitle.setOnClickListener(this);

        OfferGoodsGo.ContentBean item = list.get(position);
        vh.tvStore.setText(item.getStoreName());
        ImageLoader.getInstance().displayImage(item.getThumbnail(), vh.iv);
        // Type "2" shows the pre-title label and renders the title from HTML with a font-wrapped
        // prefix before the title text; any other type shows the plain title.
        if ("2".equals(item.getType())) {
            vh.tvPreTitle.setVisibility(View.VISIBLE);
            String source = "<font color=\"#00ffffff\">a" + "预售" + "】</font>" + item.getTitle();
            vh.tvTitle.setText(Html.fromHtml(source));
        } else {
            vh.tvPreTitle.setVisibility(View.GONE);
            vh.tvTitle.setText(item.getTitle());
        }
        // Only the plus icon's image changes here; a tap on it while the item isn't accepting
        // orders shows a toast instead of calling the listener.
        if (item.isAcceptOrders()) {
            vh.ivCountAdd.setImageResource(R.mipmap.price_add);
        } else {
            vh.ivCountAdd.setImageResource(R.mipmap.price_grey);
        }

        if (position == 0 && isShowTime()) {
            vh.tvTime.setVisibility(View.VISIBLE);
            vh.tvTime.setText(getAcceptTime());
        } else {
            vh.tvTime.setText("");
            vh.tvTime.setVisibility(View.GONE);
        }
        // Triggers the watcher, so WriteContent receives the bound row's own requirement text
        // (trimmed) on every bind.
        vh.edRequireContent.setText(item.getRequire());
        String goodsCount = item.getGoodsCount();
        vh.tv_price.setText(item.getPrice());
        // Only an empty count string hides the counter; for example, a count of "3" shows the plus
        // and minus buttons, the count text and the message row.
        if ("".equals(goodsCount)) {
            vh.showCartAddView(false);
        } else {
            vh.showCartAddView(true);
        }
        // Type "1" shows the promotion badge and "2" the second badge; any other value, including
        // null, hides both.
        String promotionItemType = item.getPromotionItemType();
        if ("1".equals(promotionItemType)) {
            vh.tv_activity_promotion.setVisibility(View.VISIBLE);
            vh.tv_activity_second.setVisibility(View.GONE);
        } else if ("2".equals(promotionItemType)) {
            vh.tv_activity_promotion.setVisibility(View.GONE);
            vh.tv_activity_second.setVisibility(View.VISIBLE);
        } else {
            vh.tv_activity_promotion.setVisibility(View.GONE);
            vh.tv_activity_second.setVisibility(View.GONE);
        }
        vh.edRequireContent.setOnFocusChangeListener(this);
        vh.tvCountAdd.setText(goodsCount);
        vh.countAddUnderlineTv.setText(goodsCount);
        // Joins the label, the count and the charge unit, so count "3" with unit "kg" reads 要货3kg.
        vh.tvChargeNumber.setText("要货"+goodsCount+item.getChargeUnit());
        String pack = item.getPack();
        // INVISIBLE rather than GONE keeps the package label's space in the layout when there is
        // no package text.
        if (pack == null || "".equals(pack)) {
            vh.tvUnitPackage.setVisibility(View.INVISIBLE);
        } else {
            vh.tvUnitPackage.setVisibility(View.VISIBLE);
        }
        vh.tvUnitPackage.setText(pack);
        vh.ivAdd.setTag(R.id.item_key_position, position);
        vh.ivAdd.setOnClickListener(this);
        // The add icon gets a tag and listener but is hidden on every bind, after the cart branch
        // above has already run.
        vh.ivAdd.setVisibility(View.GONE);
        vh.tvCountAdd.setTag(R.id.item_key_position, position);
        vh.ivCountAdd.setTag(R.id.item_key_position, position);
        vh.ivCollect.setTag(R.id.item_key_position, position);
        vh.ivCollect.setOnClickListener(this);
        vh.ivCountRemove.setTag(R.id.item_key_position, position);
        vh.iv.setTag(R.id.item_key_position, position);
        vh.rlMsg.setTag(R.id.item_key_position, position);
        vh.rlMsg.setOnClickListener(this);
        vh.tvCountAdd.setOnClickListener(this);
        vh.ivCountAdd.setOnClickListener(this);
        vh.ivCountRemove.setOnClickListener(this);
        vh.iv.setOnClickListener(this);

        ArrayList<HomeCommTag> tags = item.getTags();
        // setCommTags is still called for an empty or null list, so a recycled row drops the
        // previous item's tags.
        if (tags != null && tags.size() > 0) {
            vh.tag.setVisibility(View.VISIBLE);
        } else {
            vh.tag.setVisibility(View.GONE);
        }
        vh.tag.setCommTags(tags);
        String promotionMarkUrl = item.getPromotionMarkUrl();
        // The corner mark is loaded through ImageViewAware with display options that
        // BaseApplication chooses for this URL.
        ImageLoader.getInstance().displayImage(promotionMarkUrl, new ImageViewAware(vh.ivCorner),
                BaseApplication.getTagOptions(promotionMarkUrl), null, null, null);

        String promotionItemStatus = item.getPromotionItemStatus();
        //3-结束，4-抢光
        if ("3".equals(promotionItemStatus)) {
            vh.tvPromotionStatus.setVisibility(View.VISIBLE);
            vh.tvPromotionStatus.setText("结束了");
            vh.showPromotionView(false);
        } else if ("4".equals(promotionItemStatus)) {
            vh.tvPromotionStatus.setVisibility(View.VISIBLE);
            vh.tvPromotionStatus.setText("抢光了");
            vh.showPromotionView(false);
        } else {
            vh.tvPromotionStatus.setVisibility(View.GONE);
        }

        // The collect icon is hidden on every bind, although it still gets a tag and a click
        // listener.
        vh.ivCollect.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Action codes sent to OnCartAddListener: 1 count text, 2 plus (only while accepting orders),
     * 3 minus, 5 title, image or row body, 10 message row; collect taps go to the collect listener
     * with -1.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.item_key_position);
        if (tag != null && tag instanceof Integer) {
            int position = (int) tag;
            if (v.getId() == R.id.iv_add) {
                if (onAddClickListener != null) {
                    // No AdapterView is passed; the position is given as both position and id.
                    onAddClickListener.onItemClick(null, v, position, position);
                }

            } else if (v.getId() == R.id.ed_price) {
                if (onCartAddListener != null && position < list.size()) {
                    onCartAddListener.onCartAdd(1, position, list.get(position), v);
                }
            } else if (v.getId() == R.id.iv_add_count) {
                if (onCartAddListener != null && position < list.size()) {
                    if (list.get(position).isAcceptOrders()) {
                        onCartAddListener.onCartAdd(2, position, list.get(position), v);
                    } else {
                        Toast.makeText(context, "暂不接单", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (v.getId() == R.id.iv_remove_count) {
                if (onCartAddListener != null && position < list.size()) {
                    onCartAddListener.onCartAdd(3, position, list.get(position), v);
                }
            } else if (v.getId() == R.id.tv_product_title || v.getId() == R.id.iv_product || v.getId() == R.id.order_ll) {
                if (onCartAddListener != null && position < list.size()) {
                    onCartAddListener.onCartAdd(5, position, list.get(position), v);
                }
            } else if (v.getId() == R.id.v_cart_bg) {
                //购物车后面点击不处理
            } else if (v.getId() == R.id.rl_msg) {
                if (onCartAddListener != null) {
                    onCartAddListener.onCartAdd(10, position, list.get(position), v);
                }
            } else if (v.getId() == R.id.iv_collect) {
                if (onCollectListener != null && position < list.size()) {
                    onCollectListener.onCartAdd(-1, position, list.get(position), v);
                }
            }
        }
    }


    /**
     * The first parameter carries the action code listed in onClick rather than a quantity.
     */
    public interface OnCartAddListener {
        void onCartAdd(int count, int position, OfferGoodsGo.ContentBean item, View v);
    }

    /**
     * Not static, so showPromotionView can read the adapter's dcFlag.
     */
    public class ViewHolder {
        View vLineTop;
        TextView tvTitle;
        TextView tvPreTitle;
        TextView tvStore;
        TextView tvMarketName;
        TextView tvTime;
        TextView tvUnitPackage;
        ImageView iv;
        ImageView ivAdd;
        ImageView ivCollect;
        TextView tvCountAdd;
        LinearLayout countAddUnderlineLayout;
        TextView countAddUnderlineTv;
        ImageView ivCountAdd;
        ImageView ivCountRemove;
        ImageView ivCorner;
        TextView tvChargeNumber;
        TagCloudView tag;
        TextView tv_price;
        TextView tv_activity_promotion;
        TextView tv_activity_second;
        View vCartBg;
        View vContent;
        View rlMsg;
        View vFlag;
        View vArrow;
        TextView tvPromotionStatus;
        EtTextChanged watcher;
        EditText edRequireContent;

        /**
         * With a count, shows the counter controls and the message row; without one, hides
         * everything but the plus icon. The add icon stays hidden either way.
         */
        public void showCartAddView(boolean isShow) {
            if (isShow) {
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
         * false hides every cart control, including the plus icon; true also shows the add icon
         * and lets dcFlag decide the message row.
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
     * Receives each requirement field's text with the row position it was bound to.
     */
    public interface WriteContent {
        void write(int position, String content);
    }

    private WriteContent writeContent;

    public WriteContent getWriteContent() {
        return writeContent;
    }

    public void setWriteContent(WriteContent writeContent) {
        this.writeContent = writeContent;
    }

    /**
     * Shared by one holder across recycling; position always names the row the holder is currently
     * bound to.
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // writeContent is called without a null check, so it must be set before any row is
            // bound, because setText in getView fires this; empty input is reported as "" and
            // other text is trimmed.
            if (TextUtils.isEmpty(s)) {
                writeContent.write(position, "");
            } else {
                writeContent.write(position, s.toString().trim());
            }
        }
    }

}
