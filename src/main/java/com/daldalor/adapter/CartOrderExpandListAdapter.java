/*
 * Builds the rows of an order-confirmation ExpandableListView. Each group is one MarketCart (a
 * store or market), and its children are the CartGood lines in that cart. Only the last visible
 * child of a group draws the footer: the delivery-mode buttons, the distribution-centre and time
 * rows, the "more" toggle and the market total. Clicks reach a single onClick, which reads the
 * group and child positions from view tags, updates flags on the MarketCart, and then calls
 * notifyDataSetChanged to redraw everything. The fee and price methods add up groupList with
 * BigDecimal and round to two places; two dialogs write the chosen distribution centre or delivery
 * date back onto the cart.
 */
package com.daldalor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.T;
import com.daldalor.bean.CartGood;
import com.daldalor.bean.Dc;
import com.daldalor.bean.DeliveryDate;
import com.daldalor.bean.DeliveryModes;
import com.daldalor.bean.MarketCart;
import com.daldalor.global.BaseApplication;
import com.daldalor.api.utils.FormatUtil;
import com.daldalor.views.dialog.DeliveryDateDialog;
import com.daldalor.views.dialog.MarketDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * One instance serves as the click listener for every row view, as a radio-group listener, and as
 * the callback for the distribution-centre dialog. For that reason every handler identifies its
 * target through view ids and tags.
 */
public class CartOrderExpandListAdapter extends BaseExpandableListAdapter implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, MarketDialog.OnPositiveClickListener
{

	/**
	 * Starts out true. When false, getChildNormalView disables the three delivery-mode buttons and
	 * gives them a white-on-disabled style. It also shows the delivery row even for a market
	 * marked over scope.
	 */
	public boolean hasAddress = true;

	/**
	 * The caller's list is kept by reference, not copied. Click handlers and dialog callbacks
	 * change its MarketCart items in place, so the caller sees the selection flags and chosen ids.
	 */
	public List<MarketCart> groupList;

	public Context context;

	public interface OnBottomClickListener
	{
		void onBottomClickListener(int groupPosition, int childPosition);
	}

	private OnBottomClickListener onBottomClickListener;

	private AdapterView.OnItemClickListener onItemClickListener;

	private OnNotifyDataSetChangedListener onNotifyDataSetChangedListener;

	/**
	 * Receives the discount row's group position and the discount text that getGroupView stored in
	 * its tags.
	 */
	OnDiscountListener onDiscountListener;

	OnMarketListener onMarketListener;

	/**
	 * Receives the delivery choice as 1 for pick-up or 2 for delivery. onCheckedChanged can also
	 * pass -1 when the checked id matches neither button.
	 */
	OnRadioGroupListener onRadioGroupListener;

	/**
	 * Fed by the inner payment radio listener, with 1 or 2 for the two payment buttons and -1
	 * otherwise.
	 */
	OnRadioGroupListener onPaymentRadioGroupListener;


	/**
	 * Used only by expendList to expand groups. If it is null, the groups are not expanded
	 * programmatically.
	 */
	public ExpandableListView lv;

	public boolean isHasAddress()
	{
		return hasAddress;
	}

	public void setHasAddress(boolean hasAddress)
	{
		this.hasAddress = hasAddress;
	}

	public OnDiscountListener getOnDiscountListener()
	{
		return onDiscountListener;
	}

	public void setOnDiscountListener(OnDiscountListener onDiscountListener)
	{
		this.onDiscountListener = onDiscountListener;
	}

	public OnRadioGroupListener getOnPaymentRadioGroupListener()
	{
		return onPaymentRadioGroupListener;
	}

	public void setOnPaymentRadioGroupListener(OnRadioGroupListener onPaymentRadioGroupListener)
	{
		this.onPaymentRadioGroupListener = onPaymentRadioGroupListener;
	}

	public OnRadioGroupListener getOnRadioGroupListener()
	{
		return onRadioGroupListener;
	}

	public void setOnRadioGroupListener(OnRadioGroupListener onRadioGroupListener)
	{
		this.onRadioGroupListener = onRadioGroupListener;
	}

	public OnMarketListener getOnMarketListener()
	{
		return onMarketListener;
	}

	public void setOnMarketListener(OnMarketListener onMarketListener)
	{
		this.onMarketListener = onMarketListener;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Reports the group count to the listener before the redraw. Then every group is expanded
		// again, so a group that was added or rebuilt still shows its children once super triggers
		// the redraw.
		if (onNotifyDataSetChangedListener != null)
		{
			onNotifyDataSetChangedListener.OnNotifyDataSetChangedListener(groupList.size());
		}
		expendList();
		super.notifyDataSetChanged();
	}

	public OnNotifyDataSetChangedListener getOnNotifyDataSetChangedListener()
	{
		return onNotifyDataSetChangedListener;
	}

	public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener onNotifyDataSetChangedListener)
	{
		this.onNotifyDataSetChangedListener = onNotifyDataSetChangedListener;
	}

	public interface OnNotifyDataSetChangedListener
	{
		void OnNotifyDataSetChangedListener(int groupCount);
	}

	public interface OnDiscountListener
	{
		void onDiscountListener(int groupPosition, String status);
	}

	public OnBottomClickListener getOnBottomClickListener()
	{
		return onBottomClickListener;
	}

	public void setOnBottomClickListener(OnBottomClickListener onivBottomClickListener)
	{
		this.onBottomClickListener = onivBottomClickListener;
	}

	/**
	 * Stores references only; nothing is drawn or expanded until the list asks for views or
	 * notifyDataSetChanged runs.
	 */
	public CartOrderExpandListAdapter(Context context, ExpandableListView lv, List<MarketCart> groupList)
	{
		this.context = context;
		this.groupList = groupList;
		this.lv = lv;
	}

	@Override
	public int getGroupCount()
	{

		return groupList.size();
	}

	/**
	 * A collapsed group shows at most three products and an expanded one shows all of them. For
	 * example, 5 products with isExpend false gives 3, the same group expanded gives 5, and a null
	 * product list gives 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		int childCount = 0;
		MarketCart m = groupList.get(groupPosition);
		List<CartGood> cartGoods = m.getProductList();
		if (cartGoods != null)
		{
			childCount = cartGoods.size();
		}
		if (childCount > 3 && !m.isExpend())
		{
			return 3;
		}
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Assumes the product list is non-null, because the list only asks for positions below
		// getChildrenCount.
		List<CartGood> cartGoodses = groupList.get(groupPosition).getProductList();
		return cartGoodses.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		// Positions double as ids, so a child id is unique only within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	/**
	 * Caches the group row's name label and discount row so recycled views skip findViewById.
	 */
	public class ViewHolder
	{
		TextView tv;

		View rlDiscount;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// The first call for a row inflates and caches its views. Later calls reuse the holder
		// stored as the view's plain tag, leaving the keyed tags free for positions.
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_list_cart_order, null, false);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.rlDiscount = convertView.findViewById(R.id.rl_discount);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The root view's position is stored under a keyed tag, which is separate from the holder
		// tag set above.
		convertView.setTag(R.id.item_key_position, groupPosition);
		//如果这个view要屏蔽子View的事件，setClickable反回true
		convertView.setClickable(true);
		MarketCart m = groupList.get(groupPosition);
		viewHolder.tv.setText(m.getStoreOrMarketName());
		String discount = m.getDiscountStr();
		if (discount != null && !"".equals(discount))
		{
			viewHolder.rlDiscount.setVisibility(View.GONE);
		} else
		{
			viewHolder.rlDiscount.setVisibility(View.GONE);
		}
		// onClick's rl_discount case reads these two tags and passes the group position and
		// discount text to onDiscountListener.
		viewHolder.rlDiscount.setTag(R.id.item_key_position, groupPosition);
		viewHolder.rlDiscount.setTag(R.id.item_key_status, discount);
		viewHolder.rlDiscount.setOnClickListener(this);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Every child is drawn with the single normal layout.
		convertView = getChildNormalView(groupPosition, childPosition, isLastChild, convertView, parent);
		return convertView;
	}

	/**
	 * Holds the product-line views plus the footer sections. Only the last visible child of a
	 * group makes the footer sections visible.
	 */
	public class ChildViewHolder
	{

		ImageView ivLogo;

		TextView tvTitle;

		TextView tvType;

		TextView tvUnit;

		TextView tvTotalPrice;

		View vOther;

		TextView tvTime;

		TextView tvPick;

		TextView tvDelivery;

		TextView tvMerchantDelivery;

		TextView tvDetail;

		TextView tvOnline;

		TextView tvOffline;

		TextView tvTimeTitle;

		TextView tvPayment;

		View vOverArea;

		View vMore;

		TextView tvMore;

		ImageView ivMore;

		TextView tvMarketTotalPrice;

		View vPayment;

		View vTotalPrice;

		View vLine;

		View vDelivery;

		ImageView ivRight;


		View vTime;

		TextView tvDiscount;

		View rlMerMsg;

		View vMerMsgArrow;

		View vMerMsgLine;

		TextView tvMerMsg;

		TextView tvMerMsgTitle;

		TextView tvPromotion;

		ImageView ivCorner;
	}


	@SuppressLint("SetTextI18n")
	public View getChildNormalView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder viewHolder;

		// Layout inflation and the view lookups run only when there is no view to recycle. A
		// recycled view brings back its holder, and the code below resets every part it uses
		// because the view may have shown another product.
		if (convertView == null)
		{
			viewHolder = new ChildViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_list_cart_order, null, false);
			viewHolder.vMore = convertView.findViewById(R.id.rl_more);
			viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
			viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
			viewHolder.vDelivery = convertView.findViewById(R.id.rl_delivery);
			viewHolder.vOther = convertView.findViewById(R.id.rl_market);
			viewHolder.vPayment = convertView.findViewById(R.id.rl_payment);
			viewHolder.vTime = convertView.findViewById(R.id.rl_time);
			viewHolder.vLine = convertView.findViewById(R.id.v_line_2);
			viewHolder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
			viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
			viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit);
			viewHolder.tvTotalPrice = (TextView) convertView.findViewById(R.id.tv_total);
			viewHolder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail_address);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time_detail);
			viewHolder.tvTimeTitle = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvDelivery = (TextView) convertView.findViewById(R.id.tv_2);
			viewHolder.tvPick = (TextView) convertView.findViewById(R.id.tv_1);
			viewHolder.tvMerchantDelivery = (TextView) convertView.findViewById(R.id.tv_3);
			viewHolder.tvOnline = (TextView) convertView.findViewById(R.id.tv_payment_2);
			viewHolder.tvOffline = (TextView) convertView.findViewById(R.id.tv_payment_1);

			viewHolder.tvMarketTotalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);
			viewHolder.vOverArea = convertView.findViewById(R.id.rl_tips);
			viewHolder.vTotalPrice = convertView.findViewById(R.id.rl_total);
			viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_discount);
			viewHolder.rlMerMsg = convertView.findViewById(R.id.rl_mer_msg);
			viewHolder.vMerMsgArrow = convertView.findViewById(R.id.iv_mer_msg_arrow);
			viewHolder.vMerMsgLine = convertView.findViewById(R.id.v_line_mer_msg);
			viewHolder.tvMerMsg = (TextView) convertView.findViewById(R.id.tv_mer_msg);
			viewHolder.tvMerMsgTitle = (TextView) convertView.findViewById(R.id.tv_mer_msg_title);
			viewHolder.tvPromotion = (TextView) convertView.findViewById(R.id.tv_promotion);
			viewHolder.ivCorner = (ImageView) convertView.findViewById(R.id.iv_corner);

			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		MarketCart m = groupList.get(groupPosition);
		List<CartGood> cartGoodses = m.getProductList();
		// The CartGood at this position drives the product line. Its MarketCart m drives the
		// footer.
		final CartGood cartGoods = cartGoodses.get(childPosition);

		String msg = cartGoods.getMerMsg();
		// A non-empty merchant message is shown in grey after a prefix meaning "my message:".
		// Otherwise the row, the text and the arrow are cleared so a recycled view keeps nothing
		// old.
		if (msg != null && !"".equals(msg))
		{
			viewHolder.rlMerMsg.setVisibility(View.VISIBLE);
			String msgA = "<font color=\"#959595\">" + "我的留言：" + "</font>" + msg;
			viewHolder.tvMerMsg.setText(Html.fromHtml(msgA));
			viewHolder.vMerMsgArrow.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.rlMerMsg.setVisibility(View.GONE);
			viewHolder.tvMerMsg.setText("");
			viewHolder.vMerMsgArrow.setVisibility(View.GONE);
		}
		// The title carries both positions so that onClick's tv_mer_msg_title case can hand the
		// CartGood to onMerMsgListener.
		viewHolder.tvMerMsgTitle.setTag(R.id.item_key_position, groupPosition);
		viewHolder.tvMerMsgTitle.setTag(R.id.item_key_status, childPosition);
		viewHolder.tvMerMsgTitle.setOnClickListener(this);
		// A product salesType of "1" labels the time row "required delivery time". Any other value
		// labels it "estimated delivery time".
		if ("1".equals(cartGoods.getSalesType()))
		{
			viewHolder.tvTimeTitle.setText("要求送达时间");
		} else
		{
			viewHolder.tvTimeTitle.setText("预计送达时间");
		}
		
		
		// Repeats the visible-count rule of getChildrenCount to find the last visible row. With 5
		// products collapsed, the last row is position 2; expanded, it is 4. With 2 products it is
		// 1 in either state.
		int childCount = 0;
		MarketCart om = groupList.get(groupPosition);
		List<CartGood> ocartGoods = om.getProductList();
		if (ocartGoods != null)
		{
			childCount = ocartGoods.size();
		}
		boolean last = false;
		if (childCount > 3 && !om.isExpend())
		{
			last = childPosition == (2);
		} else
		{
			if (childCount > 0)
			{
				last = childPosition == (childCount - 1);
			}
		}
		viewHolder.vMerMsgLine.setVisibility(View.GONE);
		// The "more" bar appears only on the last visible row and only when the cart has more than
		// three products. The message divider is shown only when that same row also has a message.
		if (last)
		{
			if (cartGoodses.size() > 3)
			{
				viewHolder.vMore.setVisibility(View.VISIBLE);
				if (msg != null && !"".equals(msg))
				{
					viewHolder.vMerMsgLine.setVisibility(View.VISIBLE);
				}
			} else
			{
				viewHolder.vMore.setVisibility(View.GONE);
			}
		} else
		{
			viewHolder.vMore.setVisibility(View.GONE);
		}
		if (!m.isExpend())
		{
			// The remaining count is the product count minus 3, clamped at 0. For example, 5
			// products gives "view the remaining 2 items" with a down arrow. An expanded cart
			// shows "collapse list" with an up arrow.
			int moreCount = cartGoodses.size() - 3;
			if (moreCount <= 0)
			{
				moreCount = 0;
			}
			viewHolder.tvMore.setText("查看其余" + moreCount + "件商品");
			viewHolder.ivMore.setImageResource(R.mipmap.down_arrow);
		} else
		{
			viewHolder.tvMore.setText("收起列表");
			viewHolder.ivMore.setImageResource(R.mipmap.up_arrow);
		}

		// These tags let onClick's more case flip isExpend for this group, whichever of the label
		// or the arrow is tapped.
		viewHolder.tvMore.setTag(R.id.item_key_position, groupPosition);
		viewHolder.tvMore.setTag(R.id.item_key_status, childPosition);
		viewHolder.tvMore.setOnClickListener(this);

		viewHolder.ivMore.setTag(R.id.item_key_position, groupPosition);
		viewHolder.ivMore.setTag(R.id.item_key_status, childPosition);
		viewHolder.ivMore.setOnClickListener(this);

		if (!last)
		{
			// Rows other than the last hide every footer section, because a recycled view may have
			// been a last row before.
			viewHolder.vDelivery.setVisibility(View.GONE);
			viewHolder.vOther.setVisibility(View.GONE);
			viewHolder.vPayment.setVisibility(View.GONE);
			viewHolder.vTime.setVisibility(View.GONE);
			viewHolder.vLine.setVisibility(View.GONE);
			viewHolder.vTotalPrice.setVisibility(View.GONE);
		} else
		{
			viewHolder.vTotalPrice.setVisibility(View.GONE);
			// The delivery row is shown when the market is within scope or when there is no
			// address. In that branch the delivery list must be non-null and non-empty, because
			// its first mode is read. If the first mode's name means "merchant delivery", the
			// distribution-centre row is hidden.
			if (!m.isDeliveryOverScope() || !hasAddress)
			{
				viewHolder.vDelivery.setVisibility(View.VISIBLE);
				List<DeliveryModes> list = m.getDeliveryList();
				String d = list.get(0).getName();
				if (d.equals("商家配送"))
				{
					viewHolder.vOther.setVisibility(View.GONE);
				} else
				{
					viewHolder.vOther.setVisibility(View.VISIBLE);
				}
				viewHolder.vTime.setVisibility(View.GONE);
				viewHolder.vLine.setVisibility(View.VISIBLE);
			} else
			{
				viewHolder.vDelivery.setVisibility(View.GONE);
				viewHolder.vOther.setVisibility(View.GONE);
				viewHolder.vTime.setVisibility(View.GONE);
				viewHolder.vLine.setVisibility(View.GONE);
			}
			// All three mode buttons start hidden. Each mode code in the list then reveals its own
			// button and stores the code under item_key_view. "selfDelivery" appears only when
			// wholeSalesType is 1, and other codes are ignored.
			viewHolder.tvDelivery.setVisibility(View.GONE);
			viewHolder.tvPick.setVisibility(View.GONE);
			viewHolder.tvMerchantDelivery.setVisibility(View.GONE);
			List<DeliveryModes> list = m.getDeliveryList();
			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					DeliveryModes deliveryModes = list.get(i);
					String code = deliveryModes.getCode();
					String name = deliveryModes.getName();
					if ("gatherDistribution".equals(code))
					{
						viewHolder.tvDelivery.setVisibility(View.VISIBLE);
						viewHolder.tvDelivery.setText(name);
						viewHolder.tvDelivery.setTag(R.id.item_key_view, code);
					} else if ("selfDelivery".equals(code) && m.getWholeSalesType() == 1)
					{
						viewHolder.tvPick.setVisibility(View.VISIBLE);
						viewHolder.tvPick.setText(name);
						viewHolder.tvPick.setTag(R.id.item_key_view, code);
					} else if ("merchantDelivery".equals(code))
					{
						viewHolder.tvMerchantDelivery.setVisibility(View.VISIBLE);
						viewHolder.tvMerchantDelivery.setText(name);
						viewHolder.tvMerchantDelivery.setTag(R.id.item_key_view, code);
					}
				}
			}
			viewHolder.tvOnline.setVisibility(View.GONE);
			viewHolder.tvOffline.setVisibility(View.GONE);
		}
		String productTitle = cartGoods.getProductTitle();
		if (productTitle == null)
		{
			productTitle = "";
		}
		// The unit-price text is the formatted price, a slash, and the charge unit. It is used
		// only for pre-priced goods. Otherwise the count line shows a word meaning "market price"
		// and the line total is hidden.
		String icon = context.getString(R.string.total_price, cartGoods.getProductUnitPrice()) + "/" + cartGoods.getProductChargeUnit();
		if (cartGoods.isPrePrice())
		{
			viewHolder.tvUnit.setText(context.getString(R.string.order_count, icon, FormatUtil.subZeroAndDot(cartGoods.getProductCount() + "")) + cartGoods.getProductChargeUnit());
			viewHolder.tvTotalPrice.setVisibility(View.VISIBLE);
		} else
		{
			viewHolder.tvUnit.setText(context.getString(R.string.order_count, "时价", FormatUtil.subZeroAndDot(cartGoods.getProductCount() + "")) + cartGoods.getProductChargeUnit());
			viewHolder.tvTotalPrice.setVisibility(View.GONE);
		}

		// The line total is computed from the count and unit price even when it is hidden, so the
		// text is always current for recycled views.
		double total = FormatUtil.countMultiply(cartGoods.getProductCount(), cartGoods.getProductUnitPrice());
		viewHolder.tvTotalPrice.setText(context.getString(R.string.total_price, total));
		ImageLoader.getInstance().displayImage(cartGoods.getProductImgUrl(), viewHolder.ivLogo);
		DeliveryDate deliveryDate = m.getDeliveryDateDef();

		if (deliveryDate != null)
		{
			viewHolder.tvTime.setText(deliveryDate.getTitle());
		} else
		{
			viewHolder.tvTime.setText("");
		}
		// The time row's tags route a tap to onClick's rl_time case, which opens the delivery-date
		// dialog.
		viewHolder.vTime.setTag(R.id.item_key_position, groupPosition);
		viewHolder.vTime.setTag(R.id.item_key_status, childPosition);
		viewHolder.vTime.setOnClickListener(this);

		// The distribution-centre row always gets its tags, but it gets a click listener only in
		// the delivery branch below. The pick-up branch clears the listener so that row does
		// nothing when tapped.
		viewHolder.vOther.setTag(R.id.item_key_position, groupPosition);
		viewHolder.vOther.setTag(R.id.item_key_status, childPosition);

		// The selection style is chosen in this order: delivery first, then merchant delivery,
		// then pick-up as the fallback. Each case requires its button to be visible. onClick
		// clears the other flag whenever it sets one, so at most one of the first two normally
		// holds.
		if (m.isDeliverySelect() && viewHolder.tvDelivery.getVisibility() == View.VISIBLE)
		{
			viewHolder.tvDelivery.setBackgroundResource(R.drawable.checked_green_bg);
			viewHolder.tvDelivery.setTextColor(context.getResources().getColor(R.color.green));
			viewHolder.tvPick.setTextColor(Color.parseColor("#313131"));
			viewHolder.tvPick.setBackgroundResource(R.drawable.checked_gray_bg);
			viewHolder.tvMerchantDelivery.setTextColor(Color.parseColor("#313131"));
			viewHolder.tvMerchantDelivery.setBackgroundResource(R.drawable.checked_gray_bg);
			viewHolder.tvDetail.setText(m.getDistributionName());
			viewHolder.vOther.setOnClickListener(this);
			// The arrow appears only for wholesale type 1 carts with more than one distribution
			// centre. That matches onClick's rl_market case, which opens the dialog only when
			// there is more than one centre.
			if (m.getWholeSalesType() == 1 && m.getDistributionList() != null && m.getDistributionList().size() > 1)
			{
				viewHolder.ivRight.setVisibility(View.VISIBLE);
			} else
			{
				viewHolder.ivRight.setVisibility(View.INVISIBLE);
			}
			if (!last)
			{
				viewHolder.vTime.setVisibility(View.GONE);
			} else
			{
				viewHolder.vTime.setVisibility(View.GONE);
			}
		} else if (m.isMerchantDeliverySelect() && viewHolder.tvMerchantDelivery.getVisibility() == View.VISIBLE)
		{
			viewHolder.tvMerchantDelivery.setBackgroundResource(R.drawable.checked_green_bg);
			viewHolder.tvMerchantDelivery.setTextColor(context.getResources().getColor(R.color.green));
			viewHolder.tvPick.setTextColor(Color.parseColor("#313131"));
			viewHolder.tvPick.setBackgroundResource(R.drawable.checked_gray_bg);
			viewHolder.tvDelivery.setTextColor(Color.parseColor("#313131"));
			viewHolder.tvDelivery.setBackgroundResource(R.drawable.checked_gray_bg);

		} else
		{
			viewHolder.tvPick.setTextColor(context.getResources().getColor(R.color.green));
			viewHolder.tvDelivery.setTextColor(Color.parseColor("#313131"));
			viewHolder.tvDelivery.setBackgroundResource(R.drawable.checked_gray_bg);
			viewHolder.tvPick.setBackgroundResource(R.drawable.checked_green_bg);
			viewHolder.tvMerchantDelivery.setTextColor(Color.parseColor("#313131"));
			viewHolder.tvMerchantDelivery.setBackgroundResource(R.drawable.checked_gray_bg);
			// In pick-up mode the detail text shows the wholesale market's full name instead of
			// the distribution centre name.
			viewHolder.tvDetail.setText(m.getWholeSaleMarketFullName());
			viewHolder.vOther.setOnClickListener(null);
			viewHolder.ivRight.setVisibility(View.INVISIBLE);
			viewHolder.vTime.setVisibility(View.GONE);
		}

		// The payment buttons carry both positions and this adapter as their listener. Earlier in
		// this method they were left hidden on the last row.
		viewHolder.tvOnline.setTag(R.id.item_key_position, groupPosition);
		viewHolder.tvOnline.setTag(R.id.item_key_status, childPosition);

		viewHolder.tvOffline.setTag(R.id.item_key_position, groupPosition);
		viewHolder.tvOffline.setTag(R.id.item_key_status, childPosition);

		viewHolder.tvOnline.setOnClickListener(this);
		viewHolder.tvOffline.setOnClickListener(this);

		viewHolder.tvDelivery.setTag(R.id.item_key_position, groupPosition);
		viewHolder.tvDelivery.setTag(R.id.item_key_status, childPosition);

		viewHolder.tvPick.setTag(R.id.item_key_position, groupPosition);
		viewHolder.tvPick.setTag(R.id.item_key_status, childPosition);

		// The merchant-delivery button needs only the group position, because onClick's tv_3 case
		// reads no child position.
		viewHolder.tvMerchantDelivery.setTag(R.id.item_key_position, groupPosition);

		
		viewHolder.tvDelivery.setOnClickListener(this);
		viewHolder.tvPick.setOnClickListener(this);
		viewHolder.tvMerchantDelivery.setOnClickListener(this);

		// When the cart's salesType is "2", the type label is shown and the title is prefixed with
		// a pre-sale marker inside a font tag. Otherwise the plain title is used.
		if("2".equals(m.getSalesType())){
			viewHolder.tvType.setVisibility(View.VISIBLE);
			String content =  "<font color=\"#00f4f5f6\">" + "【预售】" + "a" + "</font>" + productTitle;
			viewHolder.tvTitle.setText(Html.fromHtml(content));
		}else{
			viewHolder.tvType.setVisibility(View.GONE);
			viewHolder.tvTitle.setText(productTitle);
		}

		Double reducePrice = m.getEconomizePrice();
		if (reducePrice != null)
		{
			viewHolder.tvDiscount.setVisibility(View.GONE);
			// The saved amount uses the absolute value, so -3.5 and 3.5 both format as 3.5 through
			// the total_price string.
			String text = "已省" + context.getString(R.string.total_price, Math.abs(reducePrice));
			viewHolder.tvDiscount.setText(text);
		} else
		{
			viewHolder.tvDiscount.setText("");
			viewHolder.tvDiscount.setVisibility(View.GONE);
		}
		// This runs after the selection styling, so without an address the disabled
		// white-on-disabled style replaces the green and grey styles set above.
		if (hasAddress)
		{
			viewHolder.tvDelivery.setEnabled(true);
			viewHolder.tvPick.setEnabled(true);
			viewHolder.tvMerchantDelivery.setEnabled(true);
		} else
		{
			viewHolder.tvDelivery.setEnabled(false);
			viewHolder.tvPick.setEnabled(false);
			viewHolder.tvMerchantDelivery.setEnabled(false);
			viewHolder.tvPick.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.tvDelivery.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.tvMerchantDelivery.setTextColor(Color.parseColor("#ffffff"));
			viewHolder.tvDelivery.setBackgroundResource(R.drawable.enable_tag_bg);
			viewHolder.tvPick.setBackgroundResource(R.drawable.enable_tag_bg);
			viewHolder.tvMerchantDelivery.setBackgroundResource(R.drawable.enable_tag_bg);
		}

		// The market total is goods plus the original express fee, as computed by
		// getMarketTotalGoodsPriceFee.
		viewHolder.tvMarketTotalPrice.setText(context.getString(R.string.total_price, getMarketTotalGoodsPriceFee(m)));

		String promotionType = cartGoods.getPromotionType();
		// Promotion type "1" shows an orange badge with "促" and type "2" a blue one with "秒". Any
		// other value hides the badge.
		if ("1".equals(promotionType))
		{
			viewHolder.tvPromotion.setBackgroundResource(R.drawable.activity_type_bg_orange);
			viewHolder.tvPromotion.setVisibility(View.VISIBLE);
			viewHolder.tvPromotion.setText("促");
			viewHolder.tvPromotion.setTextColor(Color.parseColor("#fa7922"));
		} else if ("2".equals(promotionType))
		{
			viewHolder.tvPromotion.setVisibility(View.VISIBLE);
			viewHolder.tvPromotion.setText("秒");
			viewHolder.tvPromotion.setTextColor(Color.parseColor("#40acea"));
			viewHolder.tvPromotion.setBackgroundResource(R.drawable.activity_type_bg_blue);
		} else
		{
			viewHolder.tvPromotion.setVisibility(View.GONE);
		}

		String cornerUrl = cartGoods.getMarkUrl();
		// The corner-mark image uses display options that BaseApplication derives from the same
		// URL.
		ImageLoader.getInstance().displayImage(cornerUrl, new ImageViewAware(viewHolder.ivCorner), BaseApplication.getTagOptions(cornerUrl), null, null, null);

		return convertView;
	}

	/**
	 * Maps tv_1 to 1 (pick-up, delivery flag cleared) and tv_2 to 2 (delivery flag set). Any other
	 * id leaves the flag as it is but still reports -1. The RadioGroup must carry Integer tags for
	 * both keys; otherwise unboxing the missing tag throws.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int itemId)
	{
		int gp = (int) radioGroup.getTag(R.id.item_key_position);
		int cp = (int) radioGroup.getTag(R.id.item_key_status);
		TextView tv1 = (TextView) radioGroup.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) radioGroup.findViewById(R.id.tv_2);
		int select = -1;
		if (itemId == R.id.tv_1)
		{
			select = 1;
		} else if (itemId == R.id.tv_2)
		{
			select = 2;
		}
		MarketCart m = groupList.get(gp);
		if (select == 1)
		{
			m.setDeliverySelect(false);
		} else if (select == 2)
		{
			m.setDeliverySelect(true);
		}

		notifyDataSetChanged();
		if (onRadioGroupListener != null)
		{
			onRadioGroupListener.onRadioGroup(gp, cp, select);
		}
	}

	/**
	 * Maps the two payment buttons to 1 and 2. It removes itself from the RadioGroup before
	 * redrawing, so that group sends it no further changes unless the listener is set again.
	 */
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int itemId)
		{
			int gp = (int) radioGroup.getTag(R.id.item_key_position);
			int cp = (int) radioGroup.getTag(R.id.item_key_status);
			TextView tv1 = (TextView) radioGroup.findViewById(R.id.tv_payment_1);
			TextView tv2 = (TextView) radioGroup.findViewById(R.id.tv_payment_2);
			int select = -1;
			if (itemId == R.id.tv_payment_1)
			{
				select = 1;
			} else if (itemId == R.id.tv_payment_2)
			{
				select = 2;
			}
			MarketCart m = groupList.get(gp);
			radioGroup.setOnCheckedChangeListener(null);
			notifyDataSetChanged();
			if (onPaymentRadioGroupListener != null)
			{
				onPaymentRadioGroupListener.onRadioGroup(gp, cp, select);
			}
		}
	};

	/**
	 * position is 1 or 2 for the checked button, or -1 when the checked id matches neither.
	 */
	public interface OnRadioGroupListener
	{
		void onRadioGroup(int groupPosition, int childPosition, int position);
	}

	OnMerMsgListener onMerMsgListener;

	public interface OnMerMsgListener
	{
		void onMerMsgListener(int groupPosition, int childPosition, CartGood cartGood);
	}

	public OnMerMsgListener getOnMerMsgListener()
	{
		return onMerMsgListener;
	}

	public void setOnMerMsgListener(OnMerMsgListener onMerMsgListener)
	{
		this.onMerMsgListener = onMerMsgListener;
	}

	@Override
	public void onClick(View v)
	{
		// Views without an Integer position tag are ignored, so every clickable view bound above
		// must carry item_key_position.
		Object o = v.getTag(R.id.item_key_position);
		if (o != null && o instanceof Integer)
		{
			int gp = 0;
			gp = (int) o;
			switch (v.getId())
			{
				case R.id.rl_discount:
					if (onDiscountListener != null)
					{
						String status = null;
						// status stays null unless the tag is a String, such as the discount text
						// set in getGroupView.
						Object ostatus = v.getTag(R.id.item_key_status);
						if (ostatus != null && ostatus instanceof String)
						{
							status = (String) ostatus;
						}
						onDiscountListener.onDiscountListener(gp, status);
					}
					break;
				case R.id.rl_time:
					// With no dates available, a toast meaning "no more times" is shown. Otherwise
					// the dialog opens with the current date's id preselected, or an empty id when
					// no date has been chosen.
					MarketCart m1 = groupList.get(gp);
					DeliveryDate deliveryDate = m1.getDeliveryDateDef();
					List<DeliveryDate> distributions = m1.getDeliveryDateList();

					if (distributions == null || distributions.size() < 1)
					{
						T.toast("没有更多时间");
					} else
					{
						openDeliveryDateDialog(distributions, m1, deliveryDate != null ? deliveryDate.getId() : "");
					}
					break;
				case R.id.rl_market:

					MarketCart m = groupList.get(gp);
					// The dialog opens only for a cart with a wholesale market id and more than
					// one distribution centre. Otherwise a toast meaning "no more distribution
					// centres" is shown.
					if (m.getWholeSaleMarketId() != null && m.getDistributionList() != null && m.getDistributionList().size() > 1)
					{
						openMarketDialog(m.getDistributionList(), m, m.getDistributionId());
					} else
					{
						T.toast("没有更多配送中心");
					}
					break;
				case R.id.tv_1:
					// Pick-up clears both delivery flags. The child position is read only when a
					// listener exists, and the tv_1 button must then carry item_key_status.
					MarketCart picK = groupList.get(gp);
					picK.setDeliverySelect(false);
					picK.setMerchantDeliverySelect(false);
					notifyDataSetChanged();
					if (onRadioGroupListener != null)
					{
						int cp = (int) v.getTag(R.id.item_key_status);
						onRadioGroupListener.onRadioGroup(gp, cp, 1);
					}
					break;
				case R.id.tv_2:
					// Delivery sets its own flag and clears merchant delivery, which keeps the
					// styling order in getChildNormalView unambiguous.
					MarketCart D = groupList.get(gp);
					D.setDeliverySelect(true);
					D.setMerchantDeliverySelect(false);
					notifyDataSetChanged();
					if (onRadioGroupListener != null)
					{
						int cp = (int) v.getTag(R.id.item_key_status);
						onRadioGroupListener.onRadioGroup(gp, cp, 2);
					}
					break;
				case R.id.tv_3:
					// Merchant delivery changes the flags and redraws but does not notify
					// onRadioGroupListener.
					MarketCart merchant = groupList.get(gp);
					merchant.setMerchantDeliverySelect(true);
					merchant.setDeliverySelect(false);
					notifyDataSetChanged();
					break;
				case R.id.tv_mer_msg_title:
					// Both positions are bounds-checked before the lookup, because the tags may be
					// older than the current groupList.
					if (onMerMsgListener != null && gp < groupList.size())
					{
						MarketCart marketCart = groupList.get(gp);
						int cp = (int) v.getTag(R.id.item_key_status);
						List<CartGood> listGood = marketCart.getProductList();
						if (listGood != null && cp < listGood.size())
						{
							onMerMsgListener.onMerMsgListener(gp, cp, listGood.get(cp));
						}
					}
					break;
				case R.id.iv_more:
				case R.id.tv_more:
				case R.id.v_more:
					// Flipping isExpend changes what getChildrenCount returns.
					// notifyDataSetChanged then re-expands the groups and redraws, growing or
					// shrinking the list.
					MarketCart m2 = groupList.get(gp);
					m2.setExpend(!m2.isExpend());
					notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Adds the original express fee of each cart that has delivery selected and is within scope,
	 * then rounds HALF_UP to two places. For example, carts with 6.0 and 4.5 give 10.5. Pick-up
	 * and merchant-delivery carts add nothing.
	 */
	public double getTotalFee()
	{
		BigDecimal fee = new BigDecimal(0.0);
		for (int i = 0; i < groupList.size(); i++)
		{
			MarketCart m = groupList.get(i);
			if (m.isDeliverySelect())
			{
				if (!m.isOverScope())
				{
					fee = fee.add(new BigDecimal(m.getProductExpressFeeOriginal()));
				}
			}
		}
		return fee.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Uses the same cart filter as getTotalFee, but sums getProductExpressFee instead of the
	 * original fee.
	 */
	public double getRealFee()
	{
		BigDecimal fee = new BigDecimal(0.0);
		for (int i = 0; i < groupList.size(); i++)
		{
			MarketCart m = groupList.get(i);
			if (m.isDeliverySelect())
			{
				if (!m.isOverScope())
				{
					fee = fee.add(new BigDecimal(m.getProductExpressFee()));
				}
			}
		}
		return fee.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Same filter again, summing the express-fee reduction and skipping carts where it is null.
	 */
	public double getTotalReduceFee()
	{
		BigDecimal fee = new BigDecimal(0.0);
		for (int i = 0; i < groupList.size(); i++)
		{
			MarketCart m = groupList.get(i);
			if (m.isDeliverySelect())
			{
				if (!m.isOverScope())
				{
					if (m.getProductExpressFeeReduce() != null)
					{

						fee = fee.add(new BigDecimal(m.getProductExpressFeeReduce()));
					}
				}
			}
		}
		return fee.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * True as soon as any cart lacks the delivery flag, which includes merchant-delivery carts
	 * because tv_3 clears that flag. An empty list gives false.
	 */
	public boolean isHasSelf()
	{
		for (int i = 0; i < groupList.size(); i++)
		{
			MarketCart m = groupList.get(i);
			if (!m.isDeliverySelect())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Each unit price and count is rounded to two places before multiplying, and each product is
	 * rounded again. For example, 1.5 × 2 plus 0.25 × 3 gives 3.00 + 0.75 = 3.75. Carts with a
	 * null product list add nothing.
	 */
	public double getTotalGoodsPrice()
	{
		double total = 0.0;
		for (int i = 0; i < groupList.size(); i++)
		{
			MarketCart m = groupList.get(i);
			List<CartGood> products = m.getProductList();
			if (products != null)
			{
				// continues from the running total of the previous markets
				BigDecimal totalPrice = new BigDecimal(total);
				for (CartGood o : products)
				{
					totalPrice = totalPrice.add(new BigDecimal(o.getProductUnitPrice()).setScale(2, RoundingMode.HALF_UP).multiply(new BigDecimal(o.getProductCount()).setScale(2, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP));
				}
				total = totalPrice.setScale(2, RoundingMode.HALF_UP).doubleValue();
			}
		}
		return total;
	}

	/**
	 * Returns the cart's feed value, rounded to two places, only when delivery is selected and the
	 * cart is within scope; otherwise it returns 0.
	 */
	public double getMarketTotalGoodsFee(MarketCart m)
	{
		BigDecimal totalGoodsPrice = new BigDecimal(0.0);
		totalGoodsPrice = totalGoodsPrice.setScale(2, RoundingMode.HALF_UP);
		if (m.isDeliverySelect() && !m.isOverScope())
		{
			totalGoodsPrice = totalGoodsPrice.add(new BigDecimal(m.getFeed()).setScale(2, RoundingMode.HALF_UP));
		}
		return totalGoodsPrice.setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The cart's goods total plus its original express fee, counted only for in-scope delivery.
	 * For example, goods of 20.0 and a fee of 5.0 give 25.0, and in pick-up mode the same cart
	 * gives 20.0.
	 */
	public double getMarketTotalGoodsPriceFee(MarketCart m)
	{
		double deliveryFee = 0.0;
		if (m.isDeliverySelect() && !m.isOverScope())
		{
			deliveryFee = m.getProductExpressFeeOriginal();
		}
		double totalGoodsPrice = getMarketTotalGoodsPrice(m);

		return new BigDecimal(deliveryFee).add(new BigDecimal(totalGoodsPrice)).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Applies the same per-line rounding as getTotalGoodsPrice, but to a single cart, starting
	 * from zero. A null product list gives 0.
	 */
	public double getMarketTotalGoodsPrice(MarketCart m)
	{
		double total = 0.0;
		List<CartGood> products = m.getProductList();
		if (products != null)
		{
			BigDecimal totalPrice = new BigDecimal(0.0);
			for (CartGood o : products)
			{
				BigDecimal price = new BigDecimal(o.getProductUnitPrice()).setScale(2, RoundingMode.HALF_UP);
				BigDecimal count = new BigDecimal(o.getProductCount()).setScale(2, RoundingMode.HALF_UP);
				totalPrice = totalPrice.add(price.multiply(count).setScale(2, RoundingMode.HALF_UP));
				Log.e("total", "total--:" + totalPrice.setScale(2, RoundingMode.HALF_UP).doubleValue());
				Log.e("total", "total--:" + totalPrice);
				Log.e("total", "total--1:" + price);
				Log.e("total", "total--2:" + count);
			}
			total = totalPrice.setScale(2, RoundingMode.HALF_UP).doubleValue();
			Log.e("total", "total:" + total);
		}
		return total;
	}


	public double getTotalPrice()
	{
		// The grand total is the selected delivery fees plus all goods, combined through
		// FormatUtil.countAdd.
		return FormatUtil.countAdd(getTotalFee(), getTotalGoodsPrice());
	}

	public float getTotalOnlinePrice()
	{
		return 0.0f;
	}

	public float calTotalPrice()
	{
		return 0.0f;
	}

	/**
	 * Every group is kept expanded, so expand and collapse depend only on isExpend in
	 * getChildrenCount, not on the list's own group state.
	 */
	protected void expendList()
	{
		if (lv != null)
		{
			for (int i = 0; i < groupList.size(); i++)
			{
				lv.expandGroup(i);
			}
		}
	}

	/**
	 * Created on first use and reused, with this adapter as its positive-click callback.
	 */
	MarketDialog marketDialog;

	/**
	 * onPositiveClickListener casts the object it receives to MarketCart, so o should be the cart
	 * being edited. current is the id to preselect.
	 */
	public void openMarketDialog(List<Dc> distributions, Object o, String current)
	{
		if (marketDialog == null)
		{
			marketDialog = new MarketDialog(context);
			marketDialog.setOnPositiveClickListener(this);
		}
		marketDialog.setO(o);
		marketDialog.setPositiveDismiss(true);
		marketDialog.setCurrent(distributions, current);
		marketDialog.show();
	}

	DeliveryDateDialog deliveryDateDialog;

	/**
	 * Works like openMarketDialog. The dialog and its callback are created once, and each call
	 * only swaps in the target cart, the date list and the current id.
	 */
	public void openDeliveryDateDialog(List<DeliveryDate> distributions, Object o, String current)
	{
		Log.e("adapter", "dialog_________________");
		if (deliveryDateDialog == null)
		{
			deliveryDateDialog = new DeliveryDateDialog(context);
			deliveryDateDialog.setOnPositiveClickListener(new DeliveryDateDialog.OnPositiveClickListener()
			{
				@Override
				public void onPositiveClickListener(Object o, DeliveryDate deliveryDate)
				{
					// A null target is ignored. Otherwise the chosen date becomes the cart's
					// default and the rows are redrawn, so the time row shows the new title.
					if (o != null)
					{
						MarketCart m = (MarketCart) o;
						m.setDeliveryDateDef(deliveryDate);
						notifyDataSetChanged();
					}
				}
			});
		}
		deliveryDateDialog.setO(o);
		deliveryDateDialog.setPositiveDismiss(true);
		deliveryDateDialog.setCurrent(distributions, current);
		deliveryDateDialog.show();
	}

	@Override
	public void onPositiveClickListener(Object o, Dc dc)
	{
		// Stores the chosen centre's id and title on the cart, tells onMarketListener the new id,
		// and then redraws the list so the detail text shows the new title.
		if (o != null)
		{
			MarketCart m = (MarketCart) o;
			m.setDistributionId(dc.getId());
			m.setDistributionName(dc.getTitle());
			if (onMarketListener != null)
			{
				onMarketListener.onMarket(m, dc.getId());
			}
			notifyDataSetChanged();
		}
	}

	public interface OnMarketListener
	{
		void onMarket(MarketCart m, String id);
	}
}
