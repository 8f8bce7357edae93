/*
 * Adapts a list of market groups (OfferMarkBean), each holding products (ProductListBean), to an
 * ExpandableListView with selection boxes and quantity steppers. getGroupView and
 * getChildNormalView bind rows and store each control's group and child positions as view tags.
 * The shared onClick reads those tags back to toggle selection, change a product's count, or
 * forward edits to caller-supplied listeners. Selection flags and counts live on the beans in the
 * caller's groupList and are changed in place. Group flags are recomputed from their children by
 * checkParentStatus, and every refresh through notifyDataSetChanged also re-expands all groups.
 */
package com.daldalor.adapter;

import android.content.Context;
import android.text.Editable;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.T;
import com.daldalor.bean.CartGood;
import com.daldalor.bean.OfferMarkBean;
import com.daldalor.bean.OfferMarkBean.ProductListBean;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.tag.TagCloudView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问价列表适配器
 */
public class OfferExpandListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Raw screen coordinates of the latest touch on any child row, written by the touch listener
     * set in getChildNormalView; nothing in this class reads them, so callers can use them to
     * place a popup after a click or long click.
     */
    public float mRawY;
    public float mRawX;
    private OnBottomClickListener onBottomClickListener;
    /**
     * Receives the product's current count when its count text (ed_price) is tapped; it is
     * separate from onChangeListener, which fires after the plus or minus buttons change the
     * count.
     */
    private OnTextChangeListener onTextChangeListener;
    private OnCheckChangeListener onCheckChangeListener;
    public Context context;
    DeleteOne deleteOne;
    /**
     * The caller's own list, stored by reference in the constructor; selection flags and counts
     * are written straight into its beans, so the caller sees every change made here.
     */
    public List<OfferMarkBean> groupList;
    /**
     * Used to expand groups and passed as the parent to the child click callbacks; when null,
     * expendList does nothing.
     */
    public ExpandableListView lv;
    /**
     * Fires after iv_add or iv_remove has stored a new count, with the count from before the step
     * as oldNumber.
     */
    private OnTextChangeListener onChangeListener;
    private OnCountListener onCountListener;

    public OnCountListener getOnCountListener() {
        return onCountListener;
    }

    public void setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
    }

    /**
     * Keeps references only; nothing is bound or expanded until the list view asks for views or
     * notifyDataSetChanged runs.
     */
    public OfferExpandListAdapter(Context context, ExpandableListView lv, List<OfferMarkBean> groupList) {
        this.context = context;
        this.groupList = groupList;
        this.lv = lv;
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
     * The order matters: the listener receives the group count first, then every group is
     * expanded, then the base class tells the list view to rebind. Every selection helper below
     * ends here, so each toggle re-expands all groups.
     */
    @Override
    public void notifyDataSetChanged() {

        if (onNotifyDataSetChangedListener != null) {
            onNotifyDataSetChangedListener.OnNotifyDataSetChangedListener(groupList.size());
        }
        this.expendList();

        super.notifyDataSetChanged();
    }

    /**
     * Optional; when set, it is told the group count on each refresh.
     */
    private OnNotifyDataSetChangedListener onNotifyDataSetChangedListener;

    public OnNotifyDataSetChangedListener getOnNotifyDataSetChangedListener() {
        return onNotifyDataSetChangedListener;
    }

    public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener onNotifyDataSetChangedListener) {
        this.onNotifyDataSetChangedListener = onNotifyDataSetChangedListener;
    }

    /**
     * size is groupList.size() at the moment of the refresh, for example 3 when three markets are
     * shown.
     */
    public interface OnNotifyDataSetChangedListener {
        void OnNotifyDataSetChangedListener(int size);
    }

    public OnBottomClickListener getOnBottomClickListener() {
        return onBottomClickListener;
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        this.onBottomClickListener = onBottomClickListener;
    }

    /**
     * Only stored and returned by the accessors here; this class never invokes it.
     */
    public interface OnBottomClickListener {
        void onBottomClickListener(int groupPosition, int childPosition);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * A null product list counts as zero children, so that group shows only its header row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<ProductListBean> list = groupList.get(groupPosition).getProductList();
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * Unlike getChildrenCount, this reads the product list without a null check, so it expects a
     * group with a non-null list and a valid child index.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getProductList().get(childPosition);
    }

    /**
     * The group ID is simply its index in groupList.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Builds or reuses a group header row. The holder is created only for a new view, but the
     * position tags are set on every call because a recycled view may have belonged to another
     * group.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder viewHolder;


        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list_cart, null, false);

            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_box);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.vLine = convertView.findViewById(R.id.v_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stores the position on the row itself, separately from the holder kept in the default
        // tag.
        convertView.setTag(R.id.item_key_position, groupPosition);
        convertView.setClickable(true);
        OfferMarkBean item = groupList.get(groupPosition);
        // The divider under the header is hidden when the group has no products (a null or empty
        // list), so it only appears above child rows.
        if (item.getProductList() == null || item.getProductList().size() == 0) {
            viewHolder.vLine.setVisibility(View.GONE);
        } else {
            viewHolder.vLine.setVisibility(View.VISIBLE);
        }

        checkBoxState(item.isSelect(), viewHolder.iv);
        viewHolder.tv.setText(item.getMarketName());
        // onClick reads this tag in its iv_box case to find which group to toggle.
        viewHolder.iv.setTag(R.id.item_key_position, groupPosition);
        viewHolder.iv.setOnClickListener(this);
        return convertView;
    }

    /**
     * Caches the views of a group row so they are looked up once per inflated view; stored in the
     * row's default tag.
     */
    public class ViewHolder {
        TextView tv;
        ImageView iv;
        View vLine;
    }

    /**
     * Caches the views of a product row. Only some fields are filled in getChildNormalView, and
     * vMore, ivMore and tvMore are looked up again on every bind rather than when the view is
     * inflated.
     */
    public class ChildViewHolder {
        TextView tv_car_offer_hint;
        ImageView ivChildCheck;
        ImageView ivLogo;
        TextView tvType;
        TextView tvTitle;
        TextView tvStore;
        TextView edAmount;
        TextView edAmountUnderlineTv;
        LinearLayout edAmountUnderlineLayout;
        TextView tvUnit;
        ImageView ivAdd;
        ImageView ivRemove;
        TagCloudView tag;
        View vMore;
        ImageView ivMore;
        TextView tvMore;
        TextView tvDisable;
        View vBacker;
        ImageView ivCorner;
        TextView tvTotal, tvTotalName;
        TextView tvCount;
        View vCount;
        TextView tv_price;
        TextView tv_price_;
        TextView tv_price_old;
        TextView tv_activity_promotion;
        TextView tv_activity_second;
        TextView tvChargeNumber;
    }


    /**
     * Every child row uses the single layout built by getChildNormalView.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        return getChildNormalView(groupPosition, childPosition, isLastChild, convertView, parent);

    }

    /**
     * Binds one product row and wires its controls. Each clickable control gets the group position
     * under item_key_position and the child position under item_key_status, and onClick uses these
     * tags to find the bean. Recycled views are rebound in full, so every visibility and text is
     * set on every call.
     */
    public View getChildNormalView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_list_offer, null, false);

            viewHolder.tv_car_offer_hint = (TextView) convertView.findViewById(R.id.tv_car_offer_hint);
            viewHolder.ivChildCheck = (ImageView) convertView.findViewById(R.id.iv_child_box);
            viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);
            viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit_package);
            viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.ivRemove = (ImageView) convertView.findViewById(R.id.iv_remove);
            viewHolder.edAmount = (TextView) convertView.findViewById(R.id.ed_price);
            viewHolder.edAmountUnderlineLayout = (LinearLayout) convertView.findViewById(R.id.item_child_list_ed_price_underline_layout);
            viewHolder.edAmountUnderlineTv = (TextView) convertView.findViewById(R.id.item_child_list_ed_price_underline_tv);
            viewHolder.tvDisable = (TextView) convertView.findViewById(R.id.tv_disable);
            viewHolder.vBacker = convertView.findViewById(R.id.v_backer);
            viewHolder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_corner);
            viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            viewHolder.tvTotalName = (TextView) convertView.findViewById(R.id.tv_total_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_btn);
            viewHolder.vCount = convertView.findViewById(R.id.rl_count);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_price_ = (TextView) convertView.findViewById(R.id.tv_price_);
            viewHolder.tv_price_old = (TextView) convertView.findViewById(R.id.tv_price_old);
            viewHolder.tv_activity_promotion = (TextView) convertView.findViewById(R.id.tv_activity_promotion);
            viewHolder.tv_activity_second = (TextView) convertView.findViewById(R.id.tv_activity_second);
            viewHolder.tvChargeNumber = (TextView) convertView.findViewById(R.id.tv_charge_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Reads the product list without a null check; the list view asks for children only when
        // getChildrenCount is above zero, so a null list never reaches here.
        List<ProductListBean> list = groupList.get(groupPosition).getProductList();
        ProductListBean item = list.get(childPosition);
        checkBoxState(item.isSelect(), viewHolder.ivChildCheck);

        viewHolder.tvTitle.setText(item.getProductTitle());
        viewHolder.tvStore.setText(item.getStoreName());
        // Concatenates price and charge unit, for example price 12.5 and unit "kg" give
        // "¥12.5/kg".
        viewHolder.tv_price.setText("¥" + item.getProductUnitPrice() + "/" + item.getProductChargeUnit());


        // A null or empty package size hides the unit label and clears its text, so a recycled row
        // does not show the previous product's size.
        String size = item.getProductPackageSize();
        if (size == null || "".equals(size)) {
            viewHolder.tvUnit.setText("");
            viewHolder.tvUnit.setVisibility(View.GONE);
        } else {
            viewHolder.tvUnit.setText(size);
            viewHolder.tvUnit.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_price.setVisibility(View.VISIBLE);
        viewHolder.tv_price_.setVisibility(View.VISIBLE);

        viewHolder.tv_price_old.setVisibility(View.VISIBLE);

        int itemSize = list.size();
        // The checkbox carries both positions so the iv_child_box case in onClick can find the
        // bean.
        viewHolder.ivChildCheck.setTag(R.id.item_key_position, groupPosition);
        viewHolder.ivChildCheck.setTag(R.id.item_key_status, childPosition);
        viewHolder.ivChildCheck.setOnClickListener(this);
        viewHolder.ivAdd.setTag(R.id.item_key_position, groupPosition);
        viewHolder.ivAdd.setTag(R.id.item_key_status, childPosition);
        // The plus and minus buttons also carry the count TextView under item_key_view, so onClick
        // can show the new count at once without waiting for a rebind.
        viewHolder.ivAdd.setTag(R.id.item_key_view, viewHolder.edAmount);
        viewHolder.ivAdd.setOnClickListener(this);
        viewHolder.ivRemove.setTag(R.id.item_key_position, groupPosition);
        viewHolder.ivRemove.setTag(R.id.item_key_status, childPosition);
        viewHolder.ivRemove.setTag(R.id.item_key_view, viewHolder.edAmount);
        viewHolder.ivRemove.setOnClickListener(this);
        viewHolder.edAmount.setTag(R.id.item_key_position, groupPosition);
        viewHolder.edAmount.setTag(R.id.item_key_status, childPosition);
        // The count is a double, converted to text and passed through FormatUtil.subZeroAndDot
        // before display; the underlined copy and the "已选" label use the same text.
        viewHolder.edAmount.setText(FormatUtil.subZeroAndDot(item.getProductCount() + ""));
        viewHolder.edAmountUnderlineTv.setText(FormatUtil.subZeroAndDot(item.getProductCount() + ""));

        // Builds the "已选" label from the formatted count followed by the charge unit.
        viewHolder.tvChargeNumber.setText("已选" + FormatUtil.subZeroAndDot(item.getProductCount() + "") + item.getProductChargeUnit());
        viewHolder.edAmount.setOnClickListener(this);
        viewHolder.vMore = convertView.findViewById(R.id.rl_more);
        viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
        viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
        // Universal Image Loader's shared instance loads the image from the URL into the logo
        // view.
        ImageLoader.getInstance().displayImage(item.getProductImgUrl(),
                viewHolder.ivLogo);
        // Row-level tags used by onClickListener and onLongClickListener to report group and child
        // positions.
        convertView.setTag(R.id.item_key_position, groupPosition);
        convertView.setTag(R.id.item_key_status, childPosition);
        convertView.setOnClickListener(onClickListener);
        convertView.setOnLongClickListener(onLongClickListener);
        // A new touch listener replaces the old one on each bind; it only records the coordinates
        // and returns false, so the touch still reaches the click and long-click listeners.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mRawX = event.getRawX();
                mRawY = event.getRawY();
                return false;
            }
        });

        return convertView;
    }


    /**
     * Marks one product as selected (it never deselects), recomputes its group flag, and reports
     * the overall state. The plus and minus buttons call it first, so changing a quantity also
     * selects the product. checkParentStatus already refreshes the list.
     */
    public void check(int groupPosition, int childPosition) {
        OfferMarkBean item = groupList.get(groupPosition);
        List<ProductListBean> list = item.getProductList();
        ProductListBean bean = list.get(childPosition);
        bean.setSelect(true);
        checkParentStatus(item, list);
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChange(
                    checkAllStatus(),
                    groupPosition, childPosition);
        }
    }

    /**
     * (选中商品数, 0)
     */
    public Pair<Integer, Double> getSelectTotalPrice(OfferMarkBean item) {
        // Counts the selected products of one group; a null item or a null or empty list gives (0,
        // 0.0). The second element is 0.0 in every case.
        int quantity = 0;


        if (item != null) {
            List<ProductListBean> list = item.getProductList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).isSelect()) {
                        quantity++;
                    }
                }
            }
        }
        return new Pair<>(quantity, 0d);
    }

    /**
     * isCheckedAll comes from checkAllStatus(); positionC is -1 when a whole group was toggled.
     */
    public interface OnCheckChangeListener {
        void onCheckChange(boolean isCheckedAll, int positionP, int positionC);
    }

    /**
     * oldNumber is the count before the change, so a listener can compare it with
     * productBean.getProductCount().
     */
    public interface OnTextChangeListener {
        void onTextChange(int positionP, int positionC, double oldNumber, ProductListBean productBean);
    }

    /**
     * Takes the group bean and an expand flag; onCountClickListener invokes it from view tags.
     */
    public interface OnCountListener {
        void onCountListener(OfferMarkBean item, boolean isExpand);
    }

    /**
     * Expands every group index; it runs on each notifyDataSetChanged, so groups cannot stay
     * collapsed after any refresh.
     */
    protected void expendList() {
        if (lv != null) {
            for (int i = 0; i < groupList.size(); i++) {
                lv.expandGroup(i);
            }
        }
    }

    /**
     * Returning true lets the list view treat every product row as selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Fired only by the tv_msg case of onClick, with a CartGood taken from the view's
     * item_key_status tag.
     */
    public interface OnMsgAddListener {
        void onMsgAdd(int position, CartGood item);
    }


    /**
     * The long-press callback reuses the OnChildClickListener type; onLongClickListener calls its
     * onChildClick.
     */
    public ExpandableListView.OnChildClickListener getOnChildLongClickListener() {
        return onChildLongClickListener;
    }

    public void setOnChildLongClickListener(ExpandableListView.OnChildClickListener onChildLongClickListener) {
        this.onChildLongClickListener = onChildLongClickListener;
    }


    private AdapterView.OnItemClickListener onItemClickListener;


    public ExpandableListView.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public void setOnChildClickListener(ExpandableListView.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    ExpandableListView.OnChildClickListener onChildClickListener;

    ExpandableListView.OnChildClickListener onChildLongClickListener;

    /**
     * Fires only when the view carries a Boolean expand flag under item_key_status and an
     * OfferMarkBean under item_key_view; otherwise the click is ignored.
     */
    private View.OnClickListener onCountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Object object = v.getTag(R.id.item_key_status);
            Object o2 = v.getTag(R.id.item_key_view);
            if (onCountListener != null && object != null && o2 != null &&
                    object instanceof Boolean && o2 instanceof OfferMarkBean) {
                onCountListener.onCountListener((OfferMarkBean) o2, (Boolean) object);
            }
        }
    };

    /**
     * Row click: unboxes the positions that getChildNormalView stored on the row, then calls
     * onChildClickListener. The last (id) argument receives the group position.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {


            Object o1 = v.getTag(R.id.item_key_position);
            Object o2 = v.getTag(R.id.item_key_status);
            int position = (int) (o1);
            int position2 = (int) (o2);

            if (onChildClickListener != null) {
                onChildClickListener.onChildClick(lv, v, position, position2, position);
            }


        }


    };


    /**
     * Same tag reading as onClickListener; it returns true to consume the long press, so no
     * ordinary click follows it.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {

            Object o1 = v.getTag(R.id.item_key_position);
            Object o2 = v.getTag(R.id.item_key_status);
            int position = (int) (o1);
            int position2 = (int) (o2);
            if (onChildLongClickListener != null) {
                onChildLongClickListener.onChildClick(lv, v, position, position2, position);
            }
            return true;
        }


    };

    /**
     * Shows select_round for a selected item and register_unread otherwise; group and product
     * boxes share this.
     */
    public void checkBoxState(boolean isCheck, ImageView checkIv) {
        if (isCheck) {
            checkIv.setImageResource(R.drawable.select_round);
        } else {
            checkIv.setImageResource(R.drawable.register_unread);
        }
    }

    /**
     * 选择子节点
     */
    public void checkAllChildStatus(List<ProductListBean> list, boolean isSelect) {
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                list.get(i).setSelect(isSelect);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 改变按钮状态
     */
    public void checkParentStatus(OfferMarkBean item, List<ProductListBean> list) {
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).isSelect()) {

                    item.setSelect(false);
                    notifyDataSetChanged();
                    return;
                }
            }
            item.setSelect(true);
        } else {
            item.setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新所有父节点选中状态
     */
    public void checkStatus() {
        for (int i = 0; i < groupList.size(); i++) {
            OfferMarkBean item = groupList.get(i);
            checkParentStatus(item, item.getProductList());
        }
    }

    /**
     * Sets every group and every product to the same flag, then refreshes once at the end.
     */
    public void checkAllStatus(boolean isChecked) {
        for (int i = 0; i < groupList.size(); i++) {
            OfferMarkBean item = groupList.get(i);
            item.setSelect(isChecked);
            List<ProductListBean> list = item.getProductList();
            if (list != null && list.size() > 0) {

                for (int j = 0; j < list.size(); j++) {

                    list.get(j).setSelect(isChecked);
                }
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Returns false as soon as any group flag or any product is unselected, checking the group
     * flag before its products. A group with a null or empty list counts as selected only by its
     * own flag.
     */
    public boolean checkAllStatus() {
        boolean flag = true;
        for (int i = 0; i < groupList.size(); i++) {
            OfferMarkBean item = groupList.get(i);
            if (!item.isSelect()) {
                return false;
            }
            List<ProductListBean> list = item.getProductList();
            if (list != null && list.size() > 0) {

                for (int j = 0; j < list.size(); j++) {
                    if (!list.get(j).isSelect()) {
                        return false;
                    }
                }
            }

        }
        // 空列表不算全选
        return !groupList.isEmpty() && flag;
    }

    /**
     * 全选 数量
     */
    public Pair<Integer, Double> calAllCheckedStatus() {
        int quantity = 0;
        for (int i = 0; i < groupList.size(); i++) {
            List<ProductListBean> list = groupList.get(i).getProductList();
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).isSelect()) {
                        quantity++;
                    }
                }
            }
        }
        return new Pair<>(quantity, 0d);
    }

    /**
     * 获取全选商品ID
     */
    public List<String> getAllCheckedStatus() {
        // Product IDs are turned into strings by concatenation and collected in group order, then
        // product order.
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < groupList.size(); i++) {
            List<ProductListBean> list = groupList.get(i).getProductList();
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    ProductListBean temBean = list.get(j);
                    if (temBean.isSelect()) {
                        result.add("" + temBean.getProductId());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取选中待删除商品ID
     */
    public List<String> getAllDeleteCheckedStatus() {
        // Uses the same selection test as getAllCheckedStatus, so for the same data both return
        // the same list.
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < groupList.size(); i++) {
            List<ProductListBean> list = groupList.get(i).getProductList();
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    ProductListBean temBean = list.get(j);
                    if (temBean.isSelect()) {
                        result.add("" + temBean.getProductId());
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取该组商品选中状态
     */
    public List<Map<String, Object>> getSelectedStatus(int GroupPosition) {
        // One map per product with keys "id" and "isSelected"; the value comes from getIsSelected,
        // not isSelect. An index at or past the group count gives an empty list. Negative indexes
        // are not checked here; the two-argument overload sends them elsewhere before calling
        // this.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        if (GroupPosition < groupList.size()) {
            List<ProductListBean> list = groupList.get(GroupPosition).getProductList();
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    ProductListBean temBean = list.get(j);
                    Map<String, Object> temMap = new HashMap<String, Object>();
                    temMap.put("id", temBean.getProductId());

                    temMap.put("isSelected", temBean.getIsSelected());
                    result.add(temMap);
                }
            }
        }
        return result;
    }

    /**
     * 获取所有商品选中状态
     */
    public List<Map<String, Object>> getAllSelectedStatus() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < groupList.size(); i++) {
            List<ProductListBean> list = groupList.get(i).getProductList();
            if (list != null && list.size() > 0) {
                for (int j = 0; j < list.size(); j++) {
                    ProductListBean temBean = list.get(j);
                    Map<String, Object> temMap = new HashMap<String, Object>();
                    temMap.put("id", temBean.getProductId());
                    temMap.put("isSelected", temBean.getIsSelected());
                    result.add(temMap);
                }
            }
        }
        return result;
    }

    /**
     * @param positionP if negative return the status of all products
     * @param positionC if negative return the status of all products in positionP
     *                  if both non-negative return specific product
     */
    public List<Map<String, Object>> getSelectedStatus(int positionP, int positionC) {

        // With three groups: (-1, 5) returns every product; (2, -1) returns group 2; (1, 0)
        // returns one map for that product; (4, 0) or (1, 99) returns an empty list.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        if (positionP < 0) {
            return getAllSelectedStatus();
        } else if (positionC < 0 && positionP < groupList.size()) {
            return getSelectedStatus(positionP);
        } else if (positionP < groupList.size()
                && groupList.get(positionP).getProductList() != null
                && positionC < groupList.get(positionP).getProductList().size()) {
            List<ProductListBean> list = groupList.get(positionP).getProductList();
            if (list != null) {

                ProductListBean temBean = list.get(positionC);

                if (temBean != null) {
                    Map<String, Object> temMap = new HashMap<String, Object>();
                    temMap.put("id", temBean.getProductId());
                    temMap.put("isSelected", temBean.getIsSelected());
                    result.add(temMap);
                }


            }
        }
        return result;
    }

    /**
     * Only stored and returned by the accessors in this class.
     */
    public interface DeleteOne {
        void deleteOne(int positionP, int positionC);
    }

    public DeleteOne getDeleteOne() {
        return deleteOne;
    }

    public void setDeleteOne(DeleteOne deleteOne) {
        this.deleteOne = deleteOne;
    }

    /**
     * Writes typed text back as the product count, finding the bean through the EditText's
     * position tags. Both tags must be set before text changes, or unboxing fails.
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
            int positionP = (int) ed.getTag(R.id.item_key_position);
            int positionC = (int) ed.getTag(R.id.item_key_status);
            if (groupList.size() > positionP) {

                List<ProductListBean> list = groupList.get(positionP).getProductList();
                if (list != null && list.size() > positionC) {

                    ProductListBean item = list.get(positionC);
                    // Empty text keeps the current count; otherwise the text is parsed with
                    // Integer.valueOf, so "12" becomes 12.0 and text such as "1.5" throws
                    // NumberFormatException.
                    double count = s.length() > 0 ? Integer.valueOf(s.toString()).intValue() : item.getProductCount();

                    item.setProductCount(count);


                }
            }
        }

    }

    /**
     * One listener for every tagged control; it branches on the view ID. Views without an Integer
     * group position tag are ignored.
     */
    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.item_key_position);
        if (object == null || !(object instanceof Integer)) {
            return;
        }
        Object o1 = null;
        int position = (int) object, position2 = 0;
        switch (v.getId()) {
            // Passes the CartGood stored on the view, if any, to onMsgAddListener.
            case R.id.tv_msg:


                o1 = v.getTag(R.id.item_key_status);
                if (onMsgAddListener != null && o1 instanceof CartGood) {
                    onMsgAddListener.onMsgAdd(position, (CartGood) o1);
                }
                break;
            // Toggles one product. Deselecting clears the group flag directly, since one
            // unselected product is enough, and refreshes once. Selecting rescans the group
            // through checkParentStatus. Either way the listener then gets the overall state.
            case R.id.iv_child_box:

                o1 = v.getTag(R.id.item_key_status);
                if (o1 instanceof Integer) {

                    position2 = (int) (o1);
                    OfferMarkBean item = groupList.get(position);
                    List<ProductListBean> list = item.getProductList();
                    ProductListBean bean = list.get(position2);
                    bean.setSelect(!bean.isSelect());
                    checkBoxState(bean.isSelect(), (ImageView) v);
                    if (!bean.isSelect()) {

                        item.setSelect(false);
                        notifyDataSetChanged();
                    } else {
                        checkParentStatus(item, list);
                    }
                    if (onCheckChangeListener != null) {
                        onCheckChangeListener.onCheckChange(
                                checkAllStatus(),
                                position, position2);
                    }
                }


                break;
            // Toggles the whole group, pushes the new flag to each of its products, and reports -1
            // as the child position.
            case R.id.iv_box:


                OfferMarkBean item = groupList.get(position);

                item.setSelect(!item.isSelect());
                checkBoxState(item.isSelect(), (ImageView) v);
                checkAllChildStatus(item.getProductList(), item.isSelect());
                if (onCheckChangeListener != null) {
                    onCheckChangeListener.onCheckChange(checkAllStatus(),
                            position, -1);
                }
                break;
            // Selects the product through check(), then raises its count by one increment. A count
            // below the increment is first raised to the increment: with incr 5 and count 2,
            // oldNumber becomes 5 before it goes to FormatUtil.countAdd with 5. The listener gets
            // the original 2 as oldNumber.
            case R.id.iv_add:

                o1 = v.getTag(R.id.item_key_status);
                if (o1 instanceof Integer) {

                    position2 = (int) (o1);
                    check(position, position2);
                    TextView et = (TextView) v.getTag(R.id.item_key_view);
                    List<ProductListBean> list = groupList.get(position).getProductList();
                    // Returns without changing the count if the child index is past the list end.
                    if (!(position2 < list.size())) {
                        return;
                    }

                    ProductListBean productListBean = list.get(position2);

                    double oldNumber = productListBean.getProductCount();
                    double start = productListBean.getProductCount();
                    // 数量不足一个增量时从增量起加
                    oldNumber = oldNumber < productListBean.getIncr() ? productListBean.getIncr() : oldNumber;
                    double count = FormatUtil.countAdd(oldNumber, productListBean.getIncr());
                    productListBean.setProductCount(count);

                    et.setText(FormatUtil.subZeroAndDot(count + ""));

                    if (onChangeListener != null) {
                        onChangeListener.onTextChange(position, position2, start, productListBean);
                    }

                }
                break;
            // Selects the product, then lowers its count by one increment through
            // FormatUtil.countSubtract. A result below the minimum order quantity shows a toast
            // and is clamped: with moq 10 and a result of 8, the count becomes 10. Clamping also
            // happens when the count was already at moq.
            case R.id.iv_remove:

                o1 = v.getTag(R.id.item_key_status);
                if (o1 instanceof Integer) {

                    position2 = (int) (o1);
                    check(position, position2);
                    TextView et = (TextView) v.getTag(R.id.item_key_view);
                    ProductListBean productListBean = (groupList.get(position).getProductList()).get(position2);
                    double oldNumber = productListBean.getProductCount();
                    double start = productListBean.getProductCount();
                    double count = FormatUtil.countSubtract(oldNumber, productListBean.getIncr());
                    if (count < productListBean.getMoq()) {
                        T.toast("问价数量不能小于起订量" + productListBean.getMoq());

                        count = productListBean.getMoq();
                    }

                    productListBean.setProductCount(count);
                    et.setText(FormatUtil.subZeroAndDot(count + ""));
                    if (onChangeListener != null) {
                        onChangeListener.onTextChange(position, position2, start, productListBean);
                    }
                }
                break;
            // Tapping the count text does not edit it here; the current count is forwarded to
            // onTextChangeListener, which handles the input.
            case R.id.ed_price:

                o1 = v.getTag(R.id.item_key_status);
                if (o1 instanceof Integer) {

                    position2 = (int) (o1);
                    TextView et = (TextView) v.getTag(R.id.item_key_view);
                    ProductListBean productListBean = (groupList.get(position).getProductList()).get(position2);


                    if (onTextChangeListener != null) {
                        onTextChangeListener.onTextChange(position, position2, productListBean.getProductCount(), productListBean);
                    }
                }

                break;
        }
    }

    /**
     * Optional; used only by the tv_msg case of onClick.
     */
    OnMsgAddListener onMsgAddListener;

    public OnMsgAddListener getOnMsgAddListener() {
        return onMsgAddListener;
    }

    public void setOnMsgAddListener(OnMsgAddListener onMsgAddListener) {
        this.onMsgAddListener = onMsgAddListener;
    }
}
