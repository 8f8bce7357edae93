/*
 * Collects an order review made of a score for each product, logistics and service ratings, and a
 * text comment, then posts it to appOrder/createComment. The products come from a serialized
 * goodsList extra or, when that extra is absent, from an appOrder/orderDetails request keyed by
 * the orderId extra. When the list is non-empty, either path appends to the shared goodsList,
 * refreshes the adapter and stretches the ListView so every row shows. Rating changes write into
 * the score fields and into each product bean's productScore, and mHttpSuit reads both when it
 * builds the request.
 */
package com.daldalor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.InputControl;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.bean.OrderListBean;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	static final String TAG = "EvaluateActivity";
	private RatingBar speed, service;
	private TextView content;
	/**
	 * Each score starts at 4 and is replaced by the truncated rating when its bar changes, so a
	 * bar the user never touches sends 4.
	 */
	int logisticsScore = 4;
	int productScore = 4;
	int serviceScore = 4;
	String id;
	ListView listView;

	/**
	 * Shared by the adapter, the height measurement and the submit step; it is only appended to
	 * and never cleared.
	 */
	List<OrderListBean.ResultBean> goodsList = new ArrayList<>();
	EvaluateAdapter adapter;
	Button suit;
	private LinearLayout hint;
	String productId;

	/**
	 * initView must run first because both loading paths below use the adapter and ListView it
	 * creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		if (this.getIntent().getStringExtra("orderId") != null) {
			id = this.getIntent().getStringExtra("orderId");

		} else {
			T.toast("没收到id");
			finish();
		}
		// A serialized list takes precedence and the network request runs only when that extra is
		// absent; an empty serialized list closes the screen.
		if (this.getIntent().getSerializableExtra("goodsList") != null) {
			goodsList.addAll((List<OrderListBean.ResultBean>) this.getIntent().getSerializableExtra("goodsList"));
			if (goodsList != null && goodsList.size() > 0) {
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(listView);
			} else {
				T.toast("没收到id");
				finish();
			}

		} else {
			requestOrderInfo();
		}

		initData();
	}

	/**
	 * The title-bar save button and the suit button are both routed to onClick, which treats them
	 * as the same submit action.
	 */
	private void initView() {
		setContentView(R.layout.activity_evaluate);
		rightbtn.setText("保存");
		rightbtn.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new EvaluateAdapter(EvaluateActivity.this, goodsList, R.layout.item_put_evaluate);
		listView.setAdapter(adapter);

		speed = (RatingBar) findViewById(R.id.speed);
		service = (RatingBar) findViewById(R.id.service);
		content = (TextView) findViewById(R.id.content);
		hint = (LinearLayout) findViewById(R.id.hint);
		baseback.setVisibility(View.VISIBLE);
		basetitle.setText("填写评价");
		hint.setOnClickListener(this);
		suit = (Button) findViewById(R.id.suit);
		suit.setOnClickListener(this);
	}

	private void initData() {
		speed.setOnRatingBarChangeListener(this);
		service.setOnRatingBarChangeListener(this);
	}

	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1: three rows of 120 px with a 2 px
		// divider give 360 + 2 * 2 = 364.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}


	/**
	 * Picks the score to update by the bar's view id; the float rating is truncated, so 3.5 is
	 * stored as 3, and a bar with any other id is ignored.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		switch (ratingBar.getId()) {
			case R.id.goods:
				productScore = (int) rating;
				break;
			case R.id.speed:
				logisticsScore = (int) rating;
				break;
			case R.id.service:
				serviceScore = (int) rating;
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.baseback:
				finish();
				break;
			case R.id.hint:
				hint.setVisibility(View.INVISIBLE);
				content.requestFocus();
				break;

			case R.id.rightbtn:
			// Submitting runs only while isWindowLocked() returns false.
			case R.id.suit:
				if (!isWindowLocked()) {
					mHttpSuit();
				}
				break;

		}
	}

	/**
	 * Rejects an empty comment or one over 100 Java chars with a toast, and otherwise sends the
	 * order-level fields together with one Star per product.
	 */
	private void mHttpSuit() {
		if (InputControl.isEmpty(content)) {
			ToastUtils.TextToast(this, "评价内容不可为空!");
		} else if (content.getText().toString().length() > 100) {
			ToastUtils.TextToast(this, "请输入100字以内!");
		} else {
			// Each Star copies the product id and the score currently held on its bean, so
			// per-product ratings reach the request only through the adapter's listener writing
			// into goodsList.
			ArrayList<Star> list = new ArrayList<>();
			for (int i = 0; i < goodsList.size(); i++) {
				Star star = new Star();
				star.productId = goodsList.get(i).getProductId();
				star.productScore = goodsList.get(i).getProductScore();
				list.add(star);
			}

			// key and value are paired by index, so both arrays must keep the same length and
			// order; productId here is the activity field, not an id taken from the list.
			String key[] = {"orderId", "accountId", "productId", "serviceScore", "logisticsScore", "content"};
			String value[] = {id, getUser_2().getAccountId(), productId,
					serviceScore + "", logisticsScore + "", content.getText().toString()};
			RequestEntityMap requestEntity = new RequestEntityMap();
			requestEntity.setCmd("appOrder/createComment");
			//添加参数
			for (int i = 0; i < key.length; i++) {
				requestEntity.putParameter(key[i], value[i]);
			}
			// The Star list is added as one parameter under "list", next to the string fields.
			requestEntity.putParameter("list", list);

			request(requestEntity, "appOrder/createComment", new OnRequestListener<StatusEntity>() {
				@Override
				public StatusEntity jsonToObj(String responseStr) {
					return new Gson().fromJson(responseStr, StatusEntity.class);
				}

				@Override
				public void onFail(int failCode, Object arg, Object tag) {
					hideProgressDialog();
				}

				@Override
				public void onResponseError(int failCode, Object arg, Object tag) {
					hideProgressDialog();
				}

				@Override
				public void onStart(Object tag) {
					showProgressDialog();
				}

				@Override
				public void onResponse(ResponseEntity<StatusEntity> responseEntity, Object tag) {
					hideProgressDialog();
					StatusEntity entity = responseEntity.getResponseElement();
					if (entity.isSuccess()) {
						toast("您的操作已成功");
						setResult(-1);
						finish();
					} else {
						toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
					}
				}
			});
		}
	}

	/**
	 * Used both as the command and as the request tag for the order-details lookup.
	 */
	String cmdOrderDetails = "appOrder/orderDetails";

	/**
	 * Requests the order's products by orderId and the current accountId; onRequestListener
	 * handles the reply.
	 */
	public void requestOrderInfo() {
		RequestEntity<Map<String, String>> entity = new RequestEntity<>();
		entity.setCmd(cmdOrderDetails);
		Map<String, String> map = new HashMap<>();
		map.put("orderId", id);
		map.put("accountId", getUser_2().getAccountId());
		entity.setParameters(map);
		request(entity, cmdOrderDetails, onRequestListener);
	}

	/**
	 * Both failure callbacks replace the list with an exception view: a fixed network message for
	 * onFail, the error argument for onResponseError.
	 */
	OnRequestListener<OrderListBean> onRequestListener = new OnRequestListener<OrderListBean>() {

		@Override
		public OrderListBean jsonToObj(String responseStr) {
			return new Gson().fromJson(responseStr, OrderListBean.class);
		}

		@Override
		public void onFail(int failCode, Object arg, Object tag) {
			hideProgressDialog();
			showExceptionView(R.mipmap.order_no, "网络错误", 1112);
		}

		@Override
		public void onResponseError(int failCode, Object arg, Object tag) {
			hideProgressDialog();
			showExceptionView(R.mipmap.order_no, arg + "", 1112);
		}

		@Override
		public void onStart(Object tag) {
			showProgressDialog();
		}


		@Override
		public void onResponse(ResponseEntity<OrderListBean> response, Object tag) {
			hideProgressDialog();
			OrderListBean responseElement = response.getResponseElement();

			// The reply's result list is appended to the same goodsList the adapter reads; an
			// empty list closes the screen.
			goodsList.addAll(responseElement.getResult());

			if (goodsList != null && goodsList.size() > 0) {
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(listView);
			} else {

				T.toast("没收到id");
				finish();
			}
		}
	};

	/**
	 * Binds each product row: the title, a type label shown only when salesType is 2, and a
	 * product RatingBar whose changes this adapter receives.
	 */
	class EvaluateAdapter extends CommonAdapter<OrderListBean.ResultBean> implements RatingBar.OnRatingBarChangeListener {
		public EvaluateAdapter(Context context, List<OrderListBean.ResultBean> runPacks, int layoutId) {
			super(context, runPacks, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, OrderListBean.ResultBean bean) {
			holder.setText(R.id.tv_product_title, bean.getProductTitle());
			if (2 == bean.getSalesType()) {
				holder.getView(R.id.tv_type).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.tv_type).setVisibility(View.GONE);
			}
			holder.setText(R.id.tv_product_title, bean.getProductTitle());
			RatingBar rb_goods = (RatingBar) holder.getView(R.id.rb_goods);
			rb_goods.setOnRatingBarChangeListener(this);

		}

		/**
		 * Finds the row from the bar's tag stored under item_key_position and drops the change
		 * when that tag is not an Integer; the truncated rating goes onto that bean, and mHttpSuit
		 * later copies it into a Star.
		 */
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			Object tag = ratingBar.getTag(R.id.item_key_position);
			if (tag != null && tag instanceof Integer) {
				int position = (Integer) tag;
				goodsList.get(position).setProductScore((int) rating);
			}

		}
	}

	/**
	 * One entry of the "list" parameter, one per product.
	 */
	class Star {
		String productId;
		int productScore;

	}

}
