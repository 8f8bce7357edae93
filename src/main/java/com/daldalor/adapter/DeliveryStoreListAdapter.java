/*
 * Binds a list of ListGoods into recycled product rows and turns taps on a row's parts into calls
 * on listeners the host sets. getView reuses a ViewHolder kept as the row's tag, then sets every
 * conditional view to visible or gone on each pass, because a recycled row keeps whatever state
 * its previous item left. Each clickable child stores its row position under item_key_position,
 * and the shared onClick reads it back, branches on the view id and passes a mode number, the
 * position and the item to OnCartAddListener or the collect listener. Flags changed through
 * setters are only read in the next getView, so they appear once the list redraws.
 */
package com.daldalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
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

public class DeliveryStoreListAdapter extends BaseAdapter implements OnClickListener {
	public Context context;
	private List<ListGoods> list;
	/**
	 * Both slots use the same interface; the collect slot is called only for the collect icon,
	 * with mode -1, and the other slot for every other mode.
	 */
	OnCartAddListener onCartAddListener,onCollectListener;
	boolean isShowMarketName;
	private String acceptTime;
	/**
	 * Defaults to true with the two-argument constructor; when false, both ViewHolder show methods
	 * keep the message row and its flag hidden.
	 */
	boolean dcFlag = true;
	private OnItemClickListener onAddClickListener;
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

	public void setShowMarketName(boolean isShowMarketName) {
		this.isShowMarketName = isShowMarketName;
	}

	public String getAcceptTime() {
		return acceptTime;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}
    
    /**
     * True only for a non-null, non-empty acceptTime; getView then shows it on the first row
     * alone.
     */
    public boolean isShowTime() {
    	if(acceptTime != null && !"".equals(acceptTime))
    		return true;
		return false;
	}

	public OnItemClickListener getOnAddClickListener() {
		return onAddClickListener;
	}

	public void setOnAddClickListener(OnItemClickListener onAddClickListener) {
		this.onAddClickListener = onAddClickListener;
	}
    
	/**
	 * Stores the caller's list by reference; getCount, getView and onClick all read it live, so
	 * its size at click time can differ from when a row was bound.
	 */
	public DeliveryStoreListAdapter(Context context, List<ListGoods> list) {
		this.context = context;
		this.list = list;
	}
	public DeliveryStoreListAdapter(Context context, List<ListGoods> list,boolean dcFlag) {
		this.context = context;
		this.list = list;
		this.dcFlag=dcFlag;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ListGoods, so callers wanting the item must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Id equals position, which matches the id onClick passes to onAddClickListener.
		return position;
	}

	@SuppressLint("SetTextI18n") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Children are looked up only when a row is first inflated; a recycled row brings its
		// holder back through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null root, so layout params on the XML root are not resolved against
			// the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_center_search, null, false);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_product_title);
			viewHolder.tvPreTitle = (TextView) convertView.findViewById(R.id.tv_pre_product_title);
			viewHolder.tvMarketName = (TextView) convertView.findViewById(R.id.tv_market_name);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_accept_time);
			viewHolder.tvUnitPackage = (TextView) convertView.findViewById(R.id.tv_unit_package);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_product);
			viewHolder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_add);
			viewHolder.tvCountAdd = (TextView) convertView.findViewById(R.id.ed_price);
			viewHolder.countAddUnderlineLayout = (LinearLayout) convertView.findViewById(R.id.item_center_search_underline_layout);
			viewHolder.countAddUnderlineTv = (TextView) convertView.findViewById(R.id.item_center_search_ed_price_underline);
			viewHolder.tvChargeNumber = (TextView) convertView.findViewById(R.id.tv_charge_number);
			viewHolder.ivCountAdd = (ImageView) convertView.findViewById(R.id.iv_add_count);
			viewHolder.ivCountRemove = (ImageView) convertView.findViewById(R.id.iv_remove_count);
			viewHolder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_corner);
			viewHolder.tag = (TagCloudView) convertView.findViewById(R.id.ll_tags);
			viewHolder.vCartBg = convertView.findViewById(R.id.v_cart_bg);
			viewHolder.vContent = convertView.findViewById(R.id.order_ll);
			viewHolder.rlMsg = convertView.findViewById(R.id.rl_msg);
			viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
			viewHolder.vFlag = convertView.findViewById(R.id.iv_msg);
			viewHolder.vArrow = convertView.findViewById(R.id.tv_msg_right);
			viewHolder.ivCollect = (ImageView) convertView.findViewById(R.id.iv_collect);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_price_ = (TextView) convertView.findViewById(R.id.tv_price_);
			viewHolder.tv_price_old = (TextView) convertView.findViewById(R.id.tv_price_old);
			viewHolder.tv_activity_promotion = (TextView) convertView.findViewById(R.id.tv_activity_promotion);
			viewHolder.tv_activity_second = (TextView) convertView.findViewById(R.id.tv_activity_second);
			viewHolder.tvPromotionStatus = (TextView) convertView.findViewById(R.id.tv_promotion_status);
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset first; the cart, promotion-type, price and pre-price steps below each switch it
		// again, and the last one to run wins.
		viewHolder.tv_price_old.setVisibility(View.GONE);
		// Positions are rewritten on every bind, not only at inflation, because a recycled row now
		// stands for a different item.
		viewHolder.vCartBg.setTag(R.id.item_key_position, position);
		viewHolder.vCartBg.setOnClickListener(this);
		viewHolder.vContent.setTag(R.id.item_key_position, position);
		viewHolder.vContent.setOnClickListener(this);
		viewHolder.tvTitle.setTag(R.id.item_key_position, position);
		viewHolder.tvTitle.setOnClickListener(this);
		ListGoods bean = list.get(position);
		
		ImageLoader.getInstance().displayImage(bean.getThumbnail(), viewHolder.iv);
		if ("2".equals(bean.getType())) {
			viewHolder.tvPreTitle.setVisibility(View.VISIBLE);
			// The prefix sits inside a font tag ahead of the title and tvPreTitle is shown for
			// this type; other types show the plain title with tvPreTitle gone.
			String value = "<font color=\"#00ffffff\">" + "a" + "预售】" + "</font>" + bean.getTitle();
			viewHolder.tvTitle.setText(Html.fromHtml(value));
		} else {
			viewHolder.tvPreTitle.setVisibility(View.GONE);
			viewHolder.tvTitle.setText(bean.getTitle());
		}
		if ((bean).isAcceptOrders()) {
			viewHolder.ivCountAdd.setImageResource(R.mipmap.price_add);
		} else {
			viewHolder.ivCountAdd.setImageResource(R.mipmap.price_grey);
		}

		// The time label appears only on row 0, and is cleared and hidden elsewhere so a recycled
		// first row does not carry it down the list.
		if (position == 0 && isShowTime()) {
			viewHolder.tvTime.setVisibility(View.VISIBLE);
			viewHolder.tvTime.setText(getAcceptTime());
		} else {
			viewHolder.tvTime.setText("");
			viewHolder.tvTime.setVisibility(View.GONE);
		}

		if (isShowMarketName) {
			viewHolder.tvMarketName.setVisibility(View.VISIBLE);
			viewHolder.tvMarketName.setText(bean.getMarketStoreName());
		} else {
			viewHolder.tvMarketName.setVisibility(View.GONE);
		}

		
		String goodsCount = bean.getGoodsCount();
		double originalPrice = bean.getOriginalPrice();

		// Only an empty string selects the not-in-cart layout; a null count is not equal to "" and
		// takes the in-cart layout.
		if ("".equals(goodsCount)) {
			viewHolder.showCartAddView(false);
		} else {
			viewHolder.showCartAddView(true);
		}
		String promotionItemType = bean.getPromotionItemType();
		// Type "1" and type "2" both show the old price and each shows one of the two activity
		// labels; any other value hides all three.
		if("1".equals(promotionItemType)) {
			viewHolder.tv_price_old.setVisibility(View.VISIBLE);
			viewHolder.tv_activity_promotion.setVisibility(View.VISIBLE);
			viewHolder.tv_activity_second.setVisibility(View.GONE);
		}else  if("2".equals(promotionItemType)) {
			viewHolder.tv_price_old.setVisibility(View.VISIBLE);
			viewHolder.tv_activity_promotion.setVisibility(View.GONE);
			viewHolder.tv_activity_second.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_price_old.setVisibility(View.GONE);
			viewHolder.tv_activity_promotion.setVisibility(View.GONE);
			viewHolder.tv_activity_second.setVisibility(View.GONE);
		}
		
		// Exact double comparison: with original 12.5 and price 10.0 the old price reads "12.5元/"
		// plus the unit, struck through; setFlags replaces the paint's flags with strike-through
		// and anti-alias only.
		if(originalPrice != bean.getPriceOnly()) {
			viewHolder.tv_price_old.setText(bean.getOriginalPrice()+"元/"+bean.getUnit());
			viewHolder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		} else {
			viewHolder.tv_price_old.setVisibility(View.GONE);
		}
		
		// Without a preset price, the fixed text replaces the number and the unit and old price
		// are hidden, overriding the steps above.
		if(bean.getProductSpecPrice().isPrePrice()) {
			viewHolder.tv_price.setText("" + bean.getPriceOnly());
            viewHolder.tv_price_.setText("元/" + bean.getUnit());
            viewHolder.tv_price_.setVisibility(View.VISIBLE);
        } else {
			viewHolder.tv_price.setText("时价");
            viewHolder.tv_price_.setVisibility(View.GONE);
            viewHolder.tv_price_old.setVisibility(View.GONE);
        }
		// The same count feeds the input, its underlined copy and the selected-amount label, which
		// appends the unit.
		viewHolder.tvCountAdd.setText(goodsCount);
		viewHolder.countAddUnderlineTv.setText(goodsCount);
		viewHolder.tvChargeNumber.setText("已选" + goodsCount + bean.getUnit());
		viewHolder.tvMsg.setText(bean.getMsg());

		
		String pack = bean.getPack();
		// INVISIBLE rather than GONE keeps the label's space in the row when there is no pack.
		if (pack != null && !"".equals(pack)) {
			viewHolder.tvUnitPackage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvUnitPackage.setVisibility(View.INVISIBLE);
		}
		// When a name other than the literal compared here is set, it is combined with the pack:
		// name "box" and pack "10kg" give "box(10kg)"; otherwise the pack is shown alone.
		if(bean.getName() != null && !bean.getName().equals("默认")) {
			viewHolder.tvUnitPackage.setText(bean.getName()+"("+pack + ")" );
		} else {
			viewHolder.tvUnitPackage.setText(pack);
		}
		viewHolder.ivAdd.setTag(R.id.item_key_position, position);
		viewHolder.ivAdd.setOnClickListener(this);
		// Hidden on every bind even though it gets a position and listener.
		viewHolder.ivAdd.setVisibility(View.GONE);
		viewHolder.tvCountAdd.setTag(R.id.item_key_position, position);
		viewHolder.ivCountAdd.setTag(R.id.item_key_position, position);
		viewHolder.ivCollect.setTag(R.id.item_key_position, position);
		viewHolder.ivCollect.setOnClickListener(this);
		viewHolder.ivCountRemove.setTag(R.id.item_key_position, position);
		viewHolder.iv.setTag(R.id.item_key_position, position);
		viewHolder.rlMsg.setTag(R.id.item_key_position, position);
		viewHolder.rlMsg.setOnClickListener(this);
		viewHolder.tvCountAdd.setOnClickListener(this);
		viewHolder.ivCountAdd.setOnClickListener(this);
		viewHolder.ivCountRemove.setOnClickListener(this);
		viewHolder.iv.setOnClickListener(this);
		final ArrayList<HomeCommTag> tags = bean.getTags();
		// Visibility follows whether any tags exist, but setCommTags is still called with null or
		// empty lists.
		if (tags != null && tags.size() > 0) {
			viewHolder.tag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tag.setVisibility(View.GONE);
		}
		viewHolder.tag.setCommTags(tags);
		
		if(bean.getPromotion() != null) {
			viewHolder.ivCorner.setVisibility(View.VISIBLE);
			String url=bean.getPromotion().getTagImageUrl();
			// The corner image goes through ImageViewAware with tag-specific options from
			// BaseApplication, keyed by the same URL.
			ImageLoader.getInstance().displayImage(url,new ImageViewAware(viewHolder.ivCorner) ,BaseApplication.getTagOptions(url),null,null,null);
		} else {
			viewHolder.ivCorner.setVisibility(View.GONE);
		}
		//继续判断当前状态
		String promotionItemStatus = bean.getPromotionItemStatus();
		// Status "3" and "4" each show their own label and hide all cart controls through
		// showPromotionView(false), overriding showCartAddView; other statuses leave the cart
		// layout chosen earlier.
		if("3".equals(promotionItemStatus)){
			viewHolder.tvPromotionStatus.setVisibility(View.VISIBLE);
			viewHolder.tvPromotionStatus.setText("结束了");
			viewHolder.showPromotionView(false);
		}else if("4".equals(promotionItemStatus)){
			viewHolder.tvPromotionStatus.setVisibility(View.VISIBLE);
			viewHolder.tvPromotionStatus.setText("抢光了");
			viewHolder.showPromotionView(false);
		}else {
			viewHolder.tvPromotionStatus.setVisibility(View.GONE);
		}
		// The collect icon ends hidden on every bind, after its tag and listener were set.
		viewHolder.ivCollect.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Views without an Integer position tag are ignored, so the listener must only be attached
		// to views tagged in getView.
		Object position = view.getTag(R.id.item_key_position);
		if (position == null || !(position instanceof Integer)) {
			return;
		}
		int _position = (int)position;
		if (view.getId() == R.id.iv_add) {
			if(onAddClickListener!=null){
				// Passes no AdapterView and uses the position as both position and id, matching
				// getItemId.
				onAddClickListener.onItemClick(null, view, _position, _position);
			}
		} else if(view.getId() == R.id.ed_price){
			// Each dispatch checks the position against the current list size so a row bound
			// before the list shrank does not index past its end.
			if (onCartAddListener != null && _position < list.size()) {
				onCartAddListener.onCartAdd(1, _position, list.get(_position), view);
			}
		} else if (view.getId() == R.id.iv_add_count) {
			if (onCartAddListener != null && _position < list.size()) {
				// Mirrors the grey plus icon set in getView: an item not accepting orders shows a
				// toast instead of calling the listener.
				if((list.get(_position)).isAcceptOrders()){
					onCartAddListener.onCartAdd(2, _position, list.get(_position), view);
				}else{
					Toast.makeText(context, "暂不接单", Toast.LENGTH_SHORT).show();
				}
			}
		} else if(view.getId() == R.id.iv_remove_count) {
			if (onCartAddListener != null && _position < list.size()) {
				onCartAddListener.onCartAdd(3, _position, list.get(_position), view);
			}
		} else if(view.getId() == R.id.tv_product_title || view.getId() == R.id.iv_product || view.getId() == R.id.order_ll) {
			if (onCartAddListener != null && _position < list.size()) {
				onCartAddListener.onCartAdd(5, _position, list.get(_position), view);
			}
		} else if(view.getId() == R.id.v_cart_bg) {
		} else if(view.getId() == R.id.rl_msg) {
			if (onCartAddListener != null && _position < list.size()) {
				onCartAddListener.onCartAdd(10, _position, list.get(_position), view);
			}
		} else if(view.getId() == R.id.iv_collect) {
			if(onCollectListener != null && _position < list.size()) {
				onCollectListener.onCartAdd(-1, _position, list.get(_position), view);
			}
		}
	}

	public class ViewHolder {
		TextView tvPromotionStatus;
		View vFlag,vArrow;
		View rlMsg;
		ImageView ivCollect;
		View vCartBg;
		View vContent;
		ImageView iv;
		ImageView ivAdd;
		LinearLayout countAddUnderlineLayout;
		TextView countAddUnderlineTv;
		TextView tvTitle, tvPreTitle, tvCountAdd;
		TextView tvUnitPackage;
		TextView tvMarketName, tvTime;
		TextView tv_price,tv_price_old,tv_activity_promotion,tv_activity_second,tv_price_;
		TextView tvChargeNumber, tvMsg;
		ImageView ivCountAdd, ivCountRemove;
		ImageView ivCorner;
		TagCloudView tag;
		
		/**
		 * Chooses the row's cart controls by whether the item already has a count; both branches
		 * keep the plus icon visible and ivAdd gone, and the message row depends on dcFlag only
		 * when a count exists.
		 */
		public void showCartAddView(boolean isCartAddView) {
			if (isCartAddView) {
				ivCountAdd.setVisibility(View.VISIBLE);
				ivCountRemove.setVisibility(View.VISIBLE);
				tvCountAdd.setVisibility(View.VISIBLE);
				countAddUnderlineLayout.setVisibility(View.VISIBLE);
				tvChargeNumber.setVisibility(View.VISIBLE);
				tv_price_old.setVisibility(View.GONE);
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
				tv_price_old.setVisibility(View.VISIBLE);
				tvChargeNumber.setVisibility(View.GONE);
				rlMsg.setVisibility(View.GONE);
				vFlag.setVisibility(View.GONE);
				ivAdd.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Used with false to hide every cart control, including the plus icon; with true it would
		 * restore them and show ivAdd, again gating the message row on dcFlag.
		 */
		public void showPromotionView(boolean isShow) {
			if(isShow) {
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
			}else {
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

	public interface OnCartAddListener {
		/**
		 * @param mode
		 *            1点击输入数字 2 点击加号 3点击减号 5点击商品,itemview 10点击消息 -1点击收藏
		 * @param position 列表位置
		 * @param info 对应的商品
		 * @param v 被点击的控件
		 */
		void onCartAdd(int mode, int position, ListGoods info, View v);
	}
}
