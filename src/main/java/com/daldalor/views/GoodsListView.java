/*
 * Shows a goods list with pull-to-refresh and load-more, inside a multi-state view that switches
 * between loading, empty, error and content. refresh sets page 0 with page size 10, derives the
 * type from the filter code, and sends the product list request through the host activity.
 * loadMore asks for the page after the one last received. A single request listener parses the
 * JSON with Gson and either replaces the list (when the request's page number is 0) or appends to
 * it. It then stores the paging info in tagPager, picks the state view and passes ads to
 * onAdListener. setBaseActivity and setParameters must be called before any refresh or load-more,
 * because request dereferences both.
 */
package com.daldalor.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.TagPager;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.list.LoadMoreListView;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.api.widget.ptr.PtrMdFrameLayout;
import com.daldalor.bean.Ad;
import com.daldalor.bean.ContentEntity;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.HomeCommTag;
import com.daldalor.bean.ListGoods;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.tag.TagCloudView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新，加载更多，Goods列表
 */
public class GoodsListView extends PtrMdFrameLayout{
	/**
	 * Backing list shared with the adapter built in init. It is cleared and appended in place,
	 * never reassigned, so the adapter keeps seeing the same instance.
	 */
	List<ListGoods> list = new ArrayList<>();
	
	/**
	 * Refilled from response tags only when the parameters carry no type. setTagList swaps the
	 * reference instead of copying.
	 */
	List<HomeCommTag> tagList = new ArrayList<>();
	GoodsParameters parameters;
	GoodsAdapter adapter;
	LoadMoreListView lv;
	MultiStateView multiStateView;
	BaseActivity baseActivity;
	/**
	 * Paging state from the last successful response. loadMore reads its page number and
	 * updateViewStatus reads its last-page flag.
	 */
	TagPager tagPager = new TagPager();
	/**
	 * Written into the parameters on every refresh and load-more.
	 */
	int PAGE_SIZE = 10;
	
	OnAdListener onAdListener;
 
	
	public interface OnAdListener{
		public  void onAd(List<Ad> ads);
	}



	AdapterView.OnItemClickListener onItemClickListener;

	public OnAdListener getOnAdListener() {
		return onAdListener;
	}

	public void setOnAdListener(OnAdListener onAdListener) {
		this.onAdListener = onAdListener;
	}

	
	/**初始化*/
	public GoodsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**初始化*/
	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**初始化*/
	public GoodsListView(Context context) {
		super(context);
		init();
	}
 
	 
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		lv.setOnItemClickListener(onItemClickListener);
		
	} 
	public GoodsParameters getParameters() {
		return parameters;
	}

	public void setParameters(GoodsParameters parameters) {
		this.parameters = parameters;
	}
	
	public GoodsAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Later pages are still added to this view's own list field, but the change notification goes
	 * to the adapter set here.
	 */
	public void setAdapter(GoodsAdapter adapter) {
		this.adapter = adapter;
		lv.setAdapter(adapter);
	}
	
	public List<HomeCommTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<HomeCommTag> tagList) {
		this.tagList = tagList;
	}
	
	public void setHeadView(View view){
		lv.addHeaderView(view);
	}
	
	@Override
	protected void initBefore(){
		// Both paddings are 15 dp, converted to pixels by LocalDisplay, and stored in inherited
		// fields.
		paddingTop = LocalDisplay.dp2px(15);
		paddingBottom = LocalDisplay.dp2px(15);
	};

	
	
	/**
	 * 功能:初始化加载更多
	 */
	public void init() {
		 // Runs from every constructor, so lv and the adapter exist once construction finishes.
		 lv = new LoadMoreListView(getContext());
		 lv.setDivider(null);

		lv.setSelector(android.R.color.transparent);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lv.setLayoutParams(lp);
 
		multiStateView = new MultiStateView(getContext());
		multiStateView.addView(lv);
		// 状态: 3 加载中, 2 空, 1 错误, 0 内容
		multiStateView.setViewForState(R.layout.loading_view, 3);
		multiStateView.setViewForState(R.layout.empty_goods, 2);
		multiStateView.setViewForState(R.layout.error_view, 1);
		
		// Tapping the error view repeats the first-page request.
		multiStateView.setOnErrorClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		
		ViewGroup.LayoutParams mlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		multiStateView.setLayoutParams(mlp);
		
		this.addView(multiStateView);

		// Bound to the list field, so responses that mutate list only need notifyDataSetChanged.
		adapter = new GoodsAdapter(getContext(), list, R.layout.item_goods_list);
		lv.setAdapter(adapter);

		// Scrolling to the end calls loadMore through this listener; a pull-down calls refresh
		// through the PtrHandler.
		lv.setXListViewListener(loadMoreListener);
		
		setPtrHandler(ptrHandler); 
	 
 
	}
	
	
	public BaseActivity getBaseActivity() {
		return baseActivity;
	}

	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	
	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// The pull check uses the inner list view rather than the content argument, so a pull
			// only refreshes when that list is at its top.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv,
					header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			refresh();
		}
		
	};
	


	private LoadMoreListView.IXListViewListener loadMoreListener = new LoadMoreListView.IXListViewListener() {
	
		@Override
		public void onLoadMore() {
			loadMore();
		}
	};

	/**
	 *检测是否可下拉刷新
	 */
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
			View header) {
		// Same check as the handler's, but with this view as the frame.
		return PtrDefaultHandler.checkContentCanBePulledDown(this, lv,
				header);
	}
	
	public void notifyDataSetChanged(){
		this.adapter.notifyDataSetChanged();
	}
	
	public void notifyDataSetInvalidated(){
		this.adapter.notifyDataSetInvalidated();
	}
	
	

	public List<ListGoods> getList() {
		return list;
	}

	public void setList(List<ListGoods> list) {
		// Replaces the contents with a copy; null leaves the list empty. It does not notify the
		// adapter, so the caller must call notifyDataSetChanged.
		this.list.clear();
		if( list!= null)
		 this.list.addAll(list);
	}

	public void clear(){
		list.clear();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 功能：响应列表的adapter
	 */
	class GoodsAdapter extends CommonAdapter<ListGoods> {

		 
		public GoodsAdapter(Context context, List<ListGoods> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		/**
		 * 功能：自定义数据连接
		 */
		@Override
		public void convert(ViewHolder helper, final ListGoods item) {
			
			// Rows are recycled, so these labels are hidden first and each branch below re-shows
			// only what applies.
			helper.getView(R.id.tv_now_time).setVisibility(View.GONE);
			helper.getView(R.id.tv_pre_time).setVisibility(View.GONE);
			helper.getView(R.id.tv_open_tag).setVisibility(View.GONE);
			
			

			
			if("1".equals(item.getProductParseDto().getType()))
			{
			}
			// Type "2" shows the delivery estimate, the type badge and a font-tagged prefix on the
			// title, which Html.fromHtml renders.
			if ("2".equals(item.getProductParseDto().getType())) {
				
				((TextView)helper.getView(R.id.tv_pre_time)).setText("预计"+  item.getDeliveryTime() + "送达");
				helper.getView(R.id.tv_pre_time).setVisibility(View.VISIBLE);
				helper.getView(R.id.tv_type).setVisibility(View.VISIBLE);
				
				String title = "<font color=\"#00ffffff\">【预售】</font>" + item.getTitle();
				((TextView)helper.getView(R.id.tv_title)).setText(Html.fromHtml(title));
				 
				
			} else {
				helper.getView(R.id.tv_type).setVisibility(View.GONE);
				((TextView)helper.getView(R.id.tv_title)).setText(item.getTitle());
 			}
			
			
			//初始化
			helper.getView(R.id.tv_open_tag).setVisibility(View.GONE);
			
			// Status "1", "3" and "4" each set their own label text; any other value, or null,
			// leaves the label hidden.
			String status = item.getPromotionItemStatus();
			
			
			
			if(status != null && "1".equals(status))
			{
				helper.setText(R.id.tv_open_tag,"即将开始");
				helper.getView(R.id.tv_open_tag).setVisibility(View.VISIBLE);
			}
			else if(status != null && "3".equals(status))
			{
				helper.setText(R.id.tv_open_tag,"结束了");
				helper.getView(R.id.tv_open_tag).setVisibility(View.VISIBLE);
			}
			else   if(status != null && "4".equals(status))
			{
				helper.setText(R.id.tv_open_tag,"抢光了");
				helper.getView(R.id.tv_open_tag).setVisibility(View.VISIBLE);
			}
			
			//暂不接单
			if(item.getIsAcceptOrders() != 1 )
			{
				// This runs after the status check, so it overwrites any status label. For
				// example, status "1" with isAcceptOrders 0 shows "暂不接单".
				helper.setText(R.id.tv_open_tag,"暂不接单");
				helper.getView(R.id.tv_open_tag).setVisibility(View.VISIBLE);
				helper.getView(R.id.tv_now_time).setVisibility(View.GONE);
				helper.getView(R.id.tv_pre_time).setVisibility(View.GONE);
			}
			
			
			helper.setText(R.id.tv_price, "" + item.getPriceOnly());
			helper.setText(R.id.tv_price_, "元/" + item.getUnit());

			// The struck-through old price appears only when the original price differs exactly
			// from the current one. For example, 12.5 against 9.9 with unit kg shows "12.5元/kg".
			// setFlags replaces all paint flags with these two.
			double goldPriceD = item.getOriginalPrice();
			helper.getView(R.id.tv_price_old).setVisibility(View.GONE);
			if (goldPriceD != item.getPriceOnly()) {
				helper.setText(R.id.tv_price_old, item.getOriginalPrice() + "元/"
						+ item.getUnit());
				helper.getView(R.id.tv_price_old).setVisibility(View.VISIBLE);

				((TextView) helper.getView(R.id.tv_price_old))
						.getPaint()
						.setFlags(Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
			} else {
				helper.getView(R.id.tv_price_old).setVisibility(View.GONE);
			}

			/*
			 * 计量单位
			 */
			if (!TextUtils.isEmpty(item.getPack())) {
				
				// A null name or "默认" shows only the pack. Otherwise the text is "name(pack)",
				// e.g. name A and pack 500g give "A(500g)".
				if(item.getName() == null ||  item.getName().equals("默认"))
				{
				
				 helper.setText(R.id.tv_unit_package, "" + item.getPack());
				}
				else
				{
					helper.setText(R.id.tv_unit_package, "" + item.getName()+"("+item.getPack()+")");
				}
				
				helper.getView(R.id.tv_unit_package).setVisibility(View.VISIBLE);
			}
			else{
				
				 // The text is cleared as well as hidden so a recycled row cannot keep an old pack
				 // value.
				 helper.setText(R.id.tv_unit_package, "");
				 helper.getView(R.id.tv_unit_package).setVisibility(View.GONE);
			}

			// 缩列图
			ImageLoader.getInstance().displayImage(
					item.getThumbnail(),
					(ImageView) helper.getView(R.id.iv_pic));
			
			if(item.getPromotion() != null)
			{	
				 
				// Only promotion types "1" and "2" show the tag image. The URL must be non-null,
				// non-empty and not the literal text "null"; otherwise INVISIBLE keeps the image's
				// space in the layout.
				String type = item.getPromotion().getType();
				
				if("1".equals(type) || "2".equals(type))
				{
					//显示标签
					if(item.getPromotion().getTagImageUrl() != null && !item.getPromotion().getTagImageUrl().equals("") && !item.getPromotion().getTagImageUrl().equals("null"))
					{	
					
						 helper.getView(R.id.iv_tag).setVisibility(View.VISIBLE);
						
						ImageLoader.getInstance().displayImage(
								item.getPromotion().getTagImageUrl(),
								(ImageView) helper.getView(R.id.iv_tag));
					}
					else
					{
						//隐藏显示标签，避免列表选择出错
						 helper.getView(R.id.iv_tag).setVisibility(View.INVISIBLE);
					}

					//显示文本标签
					if("1".equals(type) )
					{
						helper.getView(R.id.tv_activity_promotion).setVisibility(View.VISIBLE);
						helper.getView(R.id.tv_activity_second).setVisibility(View.GONE);
					}
					else if("2".equals(type) )
					{
						helper.getView(R.id.tv_activity_promotion).setVisibility(View.GONE);
						helper.getView(R.id.tv_activity_second).setVisibility(View.VISIBLE);
					}
					else
					{
						helper.getView(R.id.tv_activity_promotion).setVisibility(View.GONE);
						helper.getView(R.id.tv_activity_second).setVisibility(View.GONE);
					}

				}
				else
				{
					//没有活动促销
					helper.getView(R.id.iv_tag).setVisibility(View.INVISIBLE);
					
					helper.getView(R.id.tv_activity_promotion).setVisibility(View.GONE);
					helper.getView(R.id.tv_activity_second).setVisibility(View.GONE);
					 
					
				}
			}
			else
			{
				//没有活动促销
				
				helper.getView(R.id.iv_tag).setVisibility(View.INVISIBLE);
				helper.getView(R.id.tv_activity_promotion).setVisibility(View.GONE);
				helper.getView(R.id.tv_activity_second).setVisibility(View.GONE);
				 
				
			}
			
			// A non-empty tag list fills the TagCloudView; null or empty hides it.
			ArrayList<HomeCommTag>  tags =  item.getTags();
			
			if(tags != null && tags.size() >0 )
			{	 
				TagCloudView tagCloudView = (TagCloudView)helper.getView(R.id.ll_tags);
				
				tagCloudView.setVisibility(View.VISIBLE);
				tagCloudView.setCommTags(tags);
				 
			 
			}
			else
			{
				helper.getView(R.id.ll_tags).setVisibility(View.GONE);
				 
			}
 
		}

	}

	/**
	 * One listener serves every request from this view. Each request's RequestTag carries its page
	 * number in action, which decides between replace and append.
	 */
	private OnRequestListener<ContentEntity<ListGoods>> onRequestListener = new OnRequestListener<ContentEntity<ListGoods>>() {

		@Override
		public ContentEntity<ListGoods> jsonToObj(String s) {
			Log.e("ESD","条件搜索获取的搜索结果:s="+s);
			// The TypeToken keeps the generic ContentEntity<ListGoods> type, so Gson builds
			// ListGoods elements.
			return (ContentEntity<ListGoods>) new Gson().fromJson(s,
					new TypeToken<ContentEntity<ListGoods>>() {
					}.getType());
		}

		@Override
		public void onStart(Object tagObject) {
			// The loading view appears only when no rows exist, so rows already shown stay visible
			// during a refresh or a load-more.
			if( list == null || list.size() == 0)
				multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
			
		}

		@Override
		public void onResponse(
				ResponseEntity<ContentEntity<ListGoods>> responseEntity,final  Object tagObject) {
			
			ContentEntity<ListGoods> content = responseEntity.getResponseElement();
			final RequestTag tag = (RequestTag) tagObject;
			
			if (content != null) {
				
				List<ListGoods> products = content.getContent();
				List<HomeCommTag> tags = content.getTags();
				
				// Tags are taken only for untyped queries; refresh clears the type unless the
				// filter code is "1" or "2".
				if (!parameters.hasType() && tags != null) {
					tagList.clear();
					tagList.addAll(tags);
				}
 
				// 第一页时替换原有数据
				if (tag.action == 0) {
					list.clear();
				}

				// Page 0 arrives into an empty list; later pages are appended after the existing
				// rows.
				list.addAll(products);
				adapter.notifyDataSetChanged();

				// Stored for the next loadMore. For example, number 2 makes the next load-more
				// request page 3.
				tagPager.setLast(content.getLast());
				Log.d("tagPager", "tagPager:" + tagPager);
				tagPager.setNumber(content.getNumber());
				tagPager.setSize(content.getSize());
				tagPager.setTotalElements(content.getTotalElements());
				
				
				// The empty view appears when the list has no rows after this response is merged,
				// e.g. page 0 returning no products.
				if( list.size() == 0 )
				{
					multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
				}
				else
				{	 
					multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
				}
				
				// Ads are forwarded on success; every failure path below passes null instead.
				if( onAdListener != null )
				{
					List<Ad> ads = content.getAds();
					onAdListener.onAd(ads);
				}
			}else{
			
				// The error view appears only when no rows are shown, but the toast appears in
				// every case.
				if( list == null || list.size() == 0)
					multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
				T.toast("返回数据错误");
				
				if( onAdListener != null )
				{
					onAdListener.onAd(null);
				}
			}
			
			// Every outcome ends in updateViewStatus, which releases the refresh header and the
			// load-more footer. On failure, tagPager keeps its previous values.
			updateViewStatus(tag);
		}
 
		@Override
		public void onFail(int tag, Object s, Object tagObject) {
			// The handling matches onResponseError: the error state appears only for an empty
			// list, then the views are released and ads are cleared.
			if( list == null || list.size() == 0)
				multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
			
			final RequestTag requestTag =(RequestTag) tagObject;
			updateViewStatus(requestTag);
			
			if( onAdListener != null )
			{
				onAdListener.onAd(null);
			}
			
		}

		@Override
		public void onResponseError(int arg0, Object arg1, Object tagObject) {
			
 			if( list == null || list.size() == 0)
				multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
			
 
			final RequestTag requestTag = (RequestTag) tagObject;
			updateViewStatus(requestTag);
			
			if( onAdListener != null )
			{
				onAdListener.onAd(null);
			}
			
		}

	};
	
 
 
			
	
	
	//请求数据
	public void request(GoodsParameters parameters) {

		RequestEntityPurchase<GoodsParameters> requestEntityPurchase = new RequestEntityPurchase<GoodsParameters>();
		requestEntityPurchase.setCmd("wr-store/product/list");
		requestEntityPurchase.setParameters(parameters);

		RequestTag requestTag = new RequestTag();
		requestTag.tag = "wr-store/product/list";
		// The page number becomes the tag's action; 0 makes the response replace the list.
		requestTag.action = parameters.getPageNumber();
		// Runs through the host activity, which must already be set; the result comes back to
		// onRequestListener.
		baseActivity.request(requestEntityPurchase, requestTag,
				onRequestListener);
	}
	
	//重新加载
	public void reload() {
		// Emptying the list first lets onStart show the loading view.
		list.clear();
		adapter.notifyDataSetChanged();
		refresh();
	}

	//刷新
	public void refresh() {
		// Clears the no-more flag that an earlier last page set, so load-more works again.
		lv.resetNoMore();
		parameters.setPageSize(PAGE_SIZE);
		parameters.setPageNumber(0);
		

		//根据不同的筛选条件，不同的类型传递不同的参数
		if (TextUtils.equals("1", parameters.getFilterCode())) {
			parameters.setType("1");
		} else if (TextUtils.equals("2", parameters.getFilterCode())) {
			parameters.setType("2");	
		} else {
			parameters.setType(null);
		}

		this.request(parameters);
	}
	
	//加载数据
	private void loadMore() {
		// Based on the last response's page number, e.g. 0 gives page 1. Before any response,
		// tagPager holds whatever a new TagPager starts with.
		int directPage = tagPager.getNumber();
		parameters.setPageSize(PAGE_SIZE);
		parameters.setPageNumber(directPage + 1);
		request(parameters);
	} 

	
	public void updateViewStatus(RequestTag requestTag){
		
		refreshComplete();
		// If the most recent successful page was the last one, the list stops offering load-more;
		// otherwise only the footer's loading state ends.
		if(  tagPager.isLast()  ){
			lv.noMore();
		}else{
			lv.stopLoadMore();
		}
	}

}
