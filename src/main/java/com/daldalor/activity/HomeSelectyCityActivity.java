/*
 * Lets the user pick a service area. It loads the open areas from address/allCity into a grid and,
 * at the same time, locates the device to offer the current city as a shortcut. Choosing an area,
 * from the grid or from the located city, stores its code and name through
 * ApplicationHelper.updateCity and opens HomeActivity; with the isFirst extra, the back button
 * also commits an area. The location callback matches the located city, then the province, against
 * mList and records the result in nowCityId and nowCityIsAble. Matching happens only inside that
 * callback, so it needs mList loaded before a location arrives.
 */
package com.daldalor.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.daldalor.R;
import com.daldalor.api.adapter.CommonAdapter;
import com.daldalor.api.adapter.ViewHolder;
import com.daldalor.api.entity.City;
import com.daldalor.api.entity.RequestEntity;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.HomeCity;
import com.daldalor.global.BaseActivity;
import com.daldalor.location.LocationService;
import com.daldalor.utils.FileCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSelectyCityActivity extends BaseActivity {
	static final String TAG = "QuestionActivity";
	private GridView home_city_grid;
	private TextView now_city;
	private TextView no_hint;

	/**
	 * Read from the isFirst extra; when true, leaving by back or by the located city also commits
	 * an area through ApplicationHelper.
	 */
	private boolean isFirst;

	/**
	 * Location starts here only when both coarse and fine permissions are already granted;
	 * otherwise the missing one is requested, coarse first, and onRequestPermissionsResult starts
	 * location.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_selectcity);
		isFirst = getIntent().getBooleanExtra("isFirst", false);
		toolbarTitle.setText("选择区域");
		toolbarTitle.setVisibility(View.VISIBLE);

		home_city_grid = (GridView) findViewById(R.id.home_city_grid);
		now_city = (TextView) findViewById(R.id.now_city);
		now_city.setOnClickListener(this);
		no_hint = (TextView) findViewById(R.id.no_hint);
		initData();
		initView();
		mHttpLoad();
		locationService = new LocationService(getApplicationContext());

		// Each of the two request codes asks for a single permission, and both codes are matched
		// in onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
					6545);

		} else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					6547);

		} else {
			initLocation();
		}

	}

	private void initLocation() {
		locationService.start();
	}

	/**
	 * A grant for either request code starts location without checking the other permission; a
	 * denial only shows a toast and leaves now_city without a location.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 6545:
			case 6547:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initLocation();

				} else {
					toast("位置权限获取失败");
				}

				break;
		}
	}

	/**
	 * Created in onCreate; onStart registers mListener and sets the options, and onStop
	 * unregisters it and stops the service, so the listener is attached only between those two
	 * calls.
	 */
	public LocationService locationService;

	/**
	 * Logs POI names and a status text, treats only GPS and network results as a fix, and on a fix
	 * shows the city and saves it as location_city in the userinfo preferences before looking for
	 * a matching open area.
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

			//Receive Location
			if (location != null && location.getLocType() != 167) {
				StringBuffer sb = new StringBuffer(256);
				if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
					for (int i = 0; i < location.getPoiList().size(); i++) {
						Poi poi = (Poi) location.getPoiList().get(i);
						sb.append(poi.getName() + ";");
					}
				}
				// Offline results and every error type leave the flag false, so the method returns
				// with now_city unclickable and skips the matching.
				boolean locationSuccessFlag = false;
				if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
					locationSuccessFlag = true;
					sb.append("gps定位成功");

				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
					locationSuccessFlag = true;
					sb.append("网络定位成功");

				} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
					sb.append("离线定位成功，离线定位结果也是有效的");

				} else if (location.getLocType() == BDLocation.TypeServerError) {
					sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");

				} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
					sb.append("网络不同导致定位失败，请检查网络是否通畅");

				} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
					sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
				}
				Log.i("weizhi:", sb.toString());

				if (!locationSuccessFlag) {
					now_city.setClickable(false);
					return;
				} else {
					now_city.setText(location.getCity());
					SharedPreferences user = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = user.edit();
					editor.putString("location_city", location.getCity());
					editor.commit();

					now_city.setClickable(true);
				}
			}
			// Entries are checked in order, first by city and then by province, so an earlier
			// province match wins: with names [P, C], city C and province P, index 0 is stored.
			if (mList != null) {
				for (int i = 0; i < mList.size(); i++) {
					String locationCity = null;
					if (location != null) {
						locationCity = location.getCity();
					}
					if (mList.get(i).getName().equals(locationCity)) {
						nowCityIsAble = true;
						nowCityId = i;
						now_city.setClickable(true);
						return;
					} else if (location != null && mList.get(i).getName().equals(location.getProvince())) {
						nowCityIsAble = true;
						nowCityId = i;
						now_city.setClickable(true);
						return;
					}
				}
				// no opened area matches the located city or province
				no_hint.setVisibility(View.VISIBLE);
				now_city.setClickable(false);
				String nowCity = null;
				if (location != null) {
					nowCity = location.getCity();
				}
				now_city.setText(nowCity);
			}
		}

	};
	/**
	 * Set only by a match in mListener; nowCityId stays 0 until then.
	 */
	boolean nowCityIsAble = false;
	int nowCityId;

	@Override
	public void onStop() {
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
		super.onStop();
	}

	/**
	 * The "from" extra picks the location options: 0 or missing uses the default client option, 1
	 * uses getOption(), and any other value leaves them unchanged.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// -----------location config ------------
		locationService.registerListener(mListener);
		//注册监听
		int type = getIntent().getIntExtra("from", 0);
		if (type == 0) {
			locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
	}

	private void initView() {
		baseback.setVisibility(View.VISIBLE);
		basetitle.setText("选择区域");
	}

	private void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.baseback:
				// With isFirst, leaving still commits the area at nowCityId (0 unless a location
				// matched) when the list holds it, and opens HomeActivity.
				if (isFirst) {
					if (mList != null && mList.size() > nowCityId) {
						City city = ApplicationHelper.getInstance().getCity();
						city.setCityId(mList.get(nowCityId).getCode());
						city.setCityName(mList.get(nowCityId).getName());
						ApplicationHelper.getInstance().updateCity(city);
					}
					Intent main = new Intent(this, HomeActivity.class);
					startActivity(main);
				}
				finish();
				break;
			case R.id.now_city:
				// When the label already equals the stored city name, the screen just closes; with
				// isFirst it first commits the area at nowCityId, or stays open if mList lacks
				// that index.
				if (now_city.getText().toString().equals(ApplicationHelper.getInstance().getCity().getCityName())) {
					if (isFirst) {
						City city = ApplicationHelper.getInstance().getCity();
						if (mList != null && mList.size() > nowCityId) {
							city.setCityId(mList.get(nowCityId).getCode());
							city.setCityName(mList.get(nowCityId).getName());
							ApplicationHelper.getInstance().updateCity(city);
						} else {
							break;
						}
						Intent main = new Intent(this, HomeActivity.class);
						startActivity(main);
					}
					finish();
					break;

				}

				// nowCityIsAble is set only after a match against a loaded mList, which lets this
				// branch index it without a null check; with isFirst the same area is written
				// twice.
				if (nowCityIsAble) {
					if (isFirst) {
						City city = ApplicationHelper.getInstance().getCity();
						city.setCityId(mList.get(nowCityId).getCode());
						city.setCityName(mList.get(nowCityId).getName());
						ApplicationHelper.getInstance().updateCity(city);
					}
					Intent main = new Intent(HomeSelectyCityActivity.this, HomeActivity.class);
					main.putExtra("cityId", mList.get(nowCityId).getCode());
					main.putExtra("cityName", mList.get(nowCityId).getName());
					City city = ApplicationHelper.getInstance().getCity();
					city.setCityId(mList.get(nowCityId).getCode());
					city.setCityName(mList.get(nowCityId).getName());
					ApplicationHelper.getInstance().updateCity(city);
					startActivity(main);
					finish();

				} else {
					toast("请选择已开通区域");
				}
				break;
		}
	}

	/**
	 * Sends version 0; the reply's newVersion is stored afterwards as openaddressFlag.
	 */
	private void mHttpLoad() {
		RequestEntity<Map<String, String>> data = new RequestEntity<>();
		data.setCmd("address/allCity");
		Map<String, String> map = new HashMap<>();
		map.put("version", "0");
		data.setParameters(map);
		request(data, "address/allCity", onRequestListener);
	}

	/**
	 * Returns the raw body so onResponse can parse it with org.json; the start and failure
	 * callbacks do nothing, so the grid stays empty after a failed request.
	 */
	OnRequestListener<String> onRequestListener = new OnRequestListener<String>() {

		@Override
		public String jsonToObj(String responseStr) {
			return responseStr;
		}

		@Override
		public void onFail(int failCode, Object arg, Object tag) {

		}

		@Override
		public void onResponseError(int failCode, Object arg, Object tag) {
		}

		@Override
		public void onStart(Object tag) {

		}

		@Override
		public void onResponse(ResponseEntity<String> response, Object tag) {
			try {
				String json = response.getResponseStr();
				// An empty body or one starting with "0" is ignored, and a result of 0 is ignored
				// too; any other result saves the version, caches the whole response and builds
				// the grid, while JSON errors are only printed.
				if (json.equals("") || json.startsWith("0")) {

				} else {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("response");
					int result = data.getInt("result");
					if (result != 0) {
						int newVersion = data.getInt("newVersion");
						SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("openaddressFlag", "" + newVersion);
						editor.commit();
						saveOpenAddress(jsonObject);
						initModels(data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Null until initModels parses cityList; the location callback checks it before matching.
	 */
	ArrayList<HomeCity> mList;

	public void saveOpenAddress(JSONObject jsonObject) {
		FileCache fileCache = new FileCache(mContext);
		// The full response object is cached under the cache path as daldalor_open_area_data.txt.
		fileCache.saveFile(fileCache.getCachePath() + "daldalor_open_area_data.txt",
				jsonObject.toString());
		Log.i("file", fileCache.getCachePath() + "daldalor_open_area_data.txt");
	}

	/**
	 * Parses cityList into HomeCity objects with Gson and binds them to the grid; a click on a
	 * cell stores that area, opens HomeActivity with cityId and cityName and closes this screen.
	 */
	public void initModels(JSONObject response) {
		try {
			JSONArray modelsJson = response.getJSONArray("cityList");
			Gson gson = new Gson();
			mList = gson.fromJson(modelsJson.toString(), new TypeToken<ArrayList<HomeCity>>() {
			}.getType());
			home_city_grid.setAdapter(new CommonAdapter<HomeCity>(HomeSelectyCityActivity.this, mList, R.layout.item_home_city) {
				@Override
				public void convert(ViewHolder holder, final HomeCity bean) {
					holder.setText(R.id.city, bean.getName());
					holder.setOnClickListener(R.id.city, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With isFirst the area is written here and again just below with the
							// same values.
							if (isFirst) {
								City city = ApplicationHelper.getInstance().getCity();
								city.setCityId(bean.getCode());
								city.setCityName(bean.getName());
								ApplicationHelper.getInstance().updateCity(city);
							}
							Intent main = new Intent(HomeSelectyCityActivity.this, HomeActivity.class);
							main.putExtra("cityId", bean.getCode());
							main.putExtra("cityName", bean.getName());
							City city = ApplicationHelper.getInstance().getCity();
							city.setCityId(bean.getCode());
							city.setCityName(bean.getName());
							ApplicationHelper.getInstance().updateCity(city);


							startActivity(main);
							finish();
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
