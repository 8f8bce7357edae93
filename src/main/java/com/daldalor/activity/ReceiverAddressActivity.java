/*
 * Lists the signed-in user's delivery addresses fetched from the server, and lets the user add,
 * edit or delete them or, in result mode, pick one to return as JSON. initView wires the adapter
 * and list clicks, then requestDelivery fetches the addresses, and onRequestAddressListener fills
 * the shared list and switches between the list, the bottom bar and the empty view. Adding and
 * editing go through AddAddressActivity, and a successful return clears the list and refetches it.
 * Deleting asks for confirmation first, then sends the request and removes the row when the server
 * reports success. Back navigation returns either an is_empty flag or the address the adapter
 * currently has selected.
 */
package com.daldalor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.AddressAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.Address;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收货地址
 */
public class ReceiverAddressActivity extends BaseActivity {
	ListView lv;
	/**
	 * Shared with the adapter by reference and only changed in place (clear, addAll, remove), so
	 * notifyDataSetChanged shows every change.
	 */
	List<Address> list = new ArrayList<Address>();
	AddressAdapter adapter;
	/**
	 * Starts as the address_id extra; when that is empty, the first fetched address fills it, and
	 * after a delete the first remaining one does.
	 */
	String addressId;
	/**
	 * When true, the list request adds the current city's id as cityId, and the flag is forwarded
	 * to AddAddressActivity.
	 */
	boolean isLimitArea;//是否区域限制
	/**
	 * When true, tapping a row sends that address back to the caller and closes this screen.
	 */
	boolean isForResult;//是否结果返回的

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receiver_address);
		// Saved flags are written back into the intent so that the getBooleanExtra reads below
		// work the same on a fresh start and after recreation.
		if (savedInstanceState!=null){
			getIntent().putExtra("isLimitArea",savedInstanceState.getBoolean("isLimitArea",false));
			getIntent().putExtra("isForResult",savedInstanceState.getBoolean("isForResult",false));
		}
		toolbarTitle.setText("收货地址");
		ivBack.setVisibility(View.VISIBLE);
		rightbtn.setText("添加");
		rightbtn.setVisibility(View.GONE);
		isLimitArea = getIntent().getBooleanExtra("isLimitArea",false);
		isForResult = getIntent().getBooleanExtra("isForResult",false);
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isLimitArea",isLimitArea);
		outState.putBoolean("isForResult",isForResult);
		super.onSaveInstanceState(outState);
	}

	View ll_bottom;
	View vEmpty;
	View vAddAddress;
	private TextView txt_add_address;//再添加地址

	private void initView() {
		ll_bottom = findViewById(R.id.ll_bottom);
		txt_add_address = (TextView) findViewById(R.id.txt_add_address);
		txt_add_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ReceiverAddressActivity.this.intoAddAddress(null);
			}
		});
		vEmpty = findViewById(R.id.ll_add_address);//无数据状态
		vAddAddress = findViewById(R.id.nodate_start);//新增收获地址
		vAddAddress.setOnClickListener(this);
		vEmpty.setVisibility(View.GONE);
		ll_bottom.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.lv);
		addressId = getIntent().getStringExtra("address_id");
		adapter = new AddressAdapter(ReceiverAddressActivity.this, list);
		adapter.setAddressId(addressId);
		// The adapter reports its own buttons through this listener and uses the id argument as an
		// action code: 1 asks to delete the row, 2 opens it for editing, and any other value is
		// ignored.
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Address address = list.get(position);
				if (address != null) {
					if (l == 1) {
						delete(address, position);
					} else if (l == 2) {
						intoAddAddress(address);
					}
				}
			}
		});
		lv.setAdapter(adapter);
		// Without result mode no row-tap listener is set, so tapping a row only acts through the
		// adapter's own buttons.
		if (isForResult) {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Address address = list.get(i);
					Intent intent = new Intent();
					Gson gson =new Gson();
					intent.putExtra("address",gson.toJson(address));
					ReceiverAddressActivity.this.setResult(RESULT_OK, intent);
					ReceiverAddressActivity.this.finish();
				}
			});
		}
		requestDelivery();
	}

	//跳转添加页面
	public void intoAddAddress(Address address) {
		Intent intent = new Intent(ReceiverAddressActivity.this, AddAddressActivity.class);
		if (address != null) {
			Gson gson = new Gson();
			intent.putExtra("address",gson.toJson(address));
		}
		intent.putExtra("isLimitArea",isLimitArea);
		// The request code 6546 must match the check in onActivityResult, or the list is not
		// refreshed after adding or editing.
		startActivityForResult(intent, 6546);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is cleared and the adapter notified before refetching, so old rows are not
		// shown while the new request runs.
		if (resultCode == RESULT_OK && requestCode == 6546) {
			list.clear();
			adapter.notifyDataSetChanged();
			requestDelivery();
		}
	}

	public void delete(final Address address, final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitleVisible(false).setMessage("确定删除地址吗？").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Calls the delete(String, int) overload, which sends the server request;
						// this method only shows the confirmation dialog.
						delete(address.getId(), position);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onRightClick() {
		intoAddAddress(null);
	}

	@Override
	protected void onToolbarBack() {
		// There are three outcomes: an empty list with no selection returns is_empty=true; a
		// selected index returns that address as JSON; no selection with rows present closes
		// without setting a result.
		int calCurrentIndex=adapter.calCurrentIndex();
		if (calCurrentIndex==-1&&list.size()== 0){
			Intent intent = new Intent();
			intent.putExtra("is_empty",true);
			setResult(RESULT_OK, intent);
			finish();
		}else if (calCurrentIndex>-1){
			Address address = list.get(calCurrentIndex);
			Gson gson = new Gson();
			Intent intent = new Intent();
			intent.putExtra("address",gson.toJson(address));
			setResult(RESULT_OK, intent);
			finish();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Routes hardware back through the same logic, so the caller gets the same result either
		// way.
		onToolbarBack();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.nodate_start://新增收获地址
				onRightClick();
				break;
		}
	}

	//请求收货地址列表
	public void requestDelivery() {
		RequestEntityMap requestEntity = new RequestEntityMap();
		requestEntity.setCmd("wr-account/deliveryAddress/list");
		// The account id always comes from the logged-in user; cityId is added only in
		// area-limited mode, so the server filters by city.
		requestEntity.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
		if (isLimitArea){
			requestEntity.putParameter("cityId", ApplicationHelper.getInstance().getCity().getCityId());
		}
		request(requestEntity, "wr-account/deliveryAddress/list", onRequestAddressListener);
	}

	OnRequestListener<List<Address>> onRequestAddressListener = new OnRequestListener<List<Address>>() {
		@Override
		public List<Address> jsonToObj(String json) {
			Gson gson = new Gson();
			Type type = new TypeToken<List<Address>>() {
			}.getType();
			return gson.fromJson(json, type);
		}

		@Override
		public void onStart(Object action) {
			showProgressView();
		}

		@Override
		public void onResponse(ResponseEntity<List<Address>> responseEntity, Object action) {
			showMainView();
			List<Address> data = responseEntity.getResponseElement();
			// A null payload leaves the list and all views exactly as they were.
			if (data != null) {
				for (Address a : data) {
					// Every address gets the same flag: selection marks are enabled only when the
					// screen was opened with an existing address_id.
					if (getIntent().getStringExtra("address_id") != null) {
						a.setHaveSelect(true);
					} else {
						a.setHaveSelect(false);
					}
				}

				//取默认收货地址
				if (data.size()!= 0&&TextUtils.isEmpty(addressId)) {
					addressId = data.get(0).getId();
					adapter.setAddressId(addressId);
				}
				list.clear();
				list.addAll(data);
				adapter.notifyDataSetChanged();

				if (list.size()== 0) {
					lv.setVisibility(View.GONE);
					vEmpty.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.GONE);
				} else {
					vEmpty.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					lv.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onResponseError(int error, Object result, Object action) {
			// Server errors and network failures both replace the screen with the same exception
			// view, showing the result text.
			showExceptionView(R.mipmap.order_no,result + "",  1);
		}

		/**
		 * 网络异常
		 *
		 * @param error  错误码
		 * @param result 错误描述
		 * @param action 错误事件 可以根据错误事件区分提示框
		 */
		@Override
		public void onFail(int error, Object result, Object action) {
			showExceptionView(R.mipmap.order_no, result + "",  1);
		}
	};

	//删除地址
	public void delete(String id, int position) {
		RequestEntityMap requestEntity = new RequestEntityMap();
		requestEntity.setCmd("wr-account/deliveryAddress/setDeleted");
		requestEntity.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
		requestEntity.putParameter("id", id);
		requestEntity.putParameter("isDeleted", true);
		RequestTag requestTag = new RequestTag();
		requestTag.tag = "wr-account/deliveryAddress/setDeleted";
		// The row position travels in the request tag, so the response can remove the matching
		// entry without tracking state in the activity.
		requestTag.action = position;
		request(requestEntity, requestTag, onRequestDeleteListener);
	}

	OnRequestListener<Map<String, Boolean>> onRequestDeleteListener = new OnRequestListener<Map<String, Boolean>>() {
		@Override
		public Map<String, Boolean> jsonToObj(String json) {
			Gson gson = new Gson();
			Type type = new TypeToken<Map<String, Boolean>>() {
			}.getType();
			return gson.fromJson(json, type);
		}

		@Override
		public void onStart(Object action) {
		}

		@Override
		public void onResponse(ResponseEntity<Map<String, Boolean>> responseEntity, Object action) {

			Map<String, Boolean> map = responseEntity.getResponseElement();
			// A missing or empty response map is treated as no answer and changes nothing.
			if (map == null || map.size() <= 0) {
				return;
			}
			Boolean isSucess = map.get("success");
			if (isSucess != null && isSucess) {
				RequestTag requestTag = (RequestTag) action;
				// The row named by the tag's action is removed, and the selection is then reset to
				// the first remaining address, whichever row was deleted.
				list.remove(requestTag.action);
				if (list.size() == 0) {
					lv.setVisibility(View.GONE);
					vEmpty.setVisibility(View.VISIBLE);
					ll_bottom.setVisibility(View.GONE);
				} else {
					addressId = list.get(0).getId();
					adapter.setAddressId(addressId);
					vEmpty.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					lv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		}

		// A failed delete leaves the list and the views unchanged.
		@Override
		public void onResponseError(int error, Object result, Object action) {
		}

		/**
		 * 网络异常
		 *
		 * @param error  错误码
		 * @param result 错误描述
		 * @param action 错误事件 可以根据错误事件区分提示框
		 */
		@Override
		public void onFail(int error, Object result, Object action) {
		}
	};


}
