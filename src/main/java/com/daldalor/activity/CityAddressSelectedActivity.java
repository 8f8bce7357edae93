/*
 * Lets the user choose a delivery area from the server's open-city list, where one row shows the
 * device's current location. onCreate reads isFirst, builds the list, starts location after the
 * runtime permission checks, and requests the city data. The city response fills list and
 * locationBox through CityAddress.getCityBoxMaker. Location callbacks update locationBox and
 * resolve its cityId against the loaded cityAddress. Picking a row either updates the stored city
 * (first run) or puts the choice into a HomeActivity intent. If the row has a cellId, a
 * set-default-address request runs first and the intent travels in its RequestTag until the
 * response arrives. The location listener is registered in onStart and removed in onStop.
 */
package com.daldalor.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.daldalor.R;
import com.daldalor.adapter.CityAddressSelectedAdapter;
import com.daldalor.api.entity.City;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.CityAddress;
import com.daldalor.bean.CityAddressBox;
import com.daldalor.global.BaseActivity;
import com.daldalor.location.LocationService;
import com.daldalor.utils.FileCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAddressSelectedActivity extends BaseActivity {

    private ListView lv;

    /**
     * The row for the device location. Location and permission callbacks fill it, and it is passed
     * into getCityBoxMaker with the city data.
     */
    private CityAddressBox locationBox = new CityAddressBox();

    /**
     * Shared with the adapter and filled in place by getCityBoxMaker.
     */
    private List<CityAddressBox> list = new ArrayList<>();

    private CityAddressSelectedAdapter adapter;

    private LocationService locationService;

    /**
     * Set only by the city response. Until then getLocationCityId returns null.
     */
    private CityAddress cityAddress;

    /**
     * Read from the "isFirst" extra. It decides whether a pick writes the stored city directly or
     * is passed to HomeActivity, and whether the current address is preselected.
     */
    private boolean isFirst;

    /**
     * Set in onStop so that onStart restarts location only after a stop. On the first start,
     * initLocation has already started it.
     */
    private boolean locationStopped;

    /*************************************生命周期函数*********************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_address_selected);
        if (savedInstanceState != null) {
            //解决上一页面被回收时再次初始化的问题
            Intent intent = getIntent();
            // The saved flag is copied back into the intent so that the getIntent read just below
            // sees it after the activity is recreated.
            intent.putExtra("isFirst", savedInstanceState.getBoolean("isFirst"));
        }
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        // initView has to run before the location and city callbacks, because both call
        // adapter.notifyDataSetChanged().
        initView();
        initLocation();
        requestCity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isFirst", isFirst);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        baseback.setVisibility(View.VISIBLE);
        if (isFirst) {
            toolbarTitle.setText("选择区域");
        } else {
            // When not first, the title gets the stored city name appended, but only when that
            // name is non-empty.
            String cityName = ApplicationHelper.getInstance().getCity().getCityName();
            if (cityName != null && !"".equals(cityName)) {
                toolbarTitle.setText("选择区域-" + cityName);
            }
        }
        toolbarTitle.setVisibility(View.VISIBLE);

        lv = (ListView) findViewById(R.id.lv);
        adapter = new CityAddressSelectedAdapter(this, list);
        adapter.setOnCitySelectListener(new CityAddressSelectedAdapter.OnCitySelectListener() {
            @Override
            public void onCitySelect(int position, int level, String cityName, String cityId, String lng, String lat, String cellId, boolean hasAddress) {
                Intent intent = new Intent(CityAddressSelectedActivity.this, HomeActivity.class);

                // First run: the chosen city is written into the stored City only when cityId is
                // non-empty, and the intent carries no extras.
                if (isFirst) {
                    City ci = ApplicationHelper.getInstance().getCity();
                    if (cityId != null && !"".equals(cityId)) {
                        ci.setCityId(cityId);
                        ci.setCityName(cityName);
                        ApplicationHelper.getInstance().updateCity(ci);
                    }
                } else {
                    //cache表示区域选择切换的临时记录，切换成功才刷新。
                    ApplicationHelper.getInstance().getCity().setAddressIdCache(cellId);
                    // Not first: the choice travels to HomeActivity as extras, with tab index 0,
                    // and the address id is kept only in the cache field.
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("lng", lng);
                    intent.putExtra("lat", lat);
                    intent.putExtra("home_tab_index", 0);
                }
                // A non-empty cellId means a concrete address. It is made the default on the
                // server, and navigation waits for that response in onAddressRequestListener.
                // Without a cellId the activity navigates at once.
                if (cellId != null && !"".equals(cellId)) {
                    requestDefAddress(cellId, intent);
                    MobclickAgent.onEvent(CityAddressSelectedActivity.this, "Click_Locate_CellAddress");
                } else {
                    startActivity(intent);
                    finish();
                }
            }

        });
        lv.setAdapter(adapter);
    }

/*************************************定位相关*********************************************/

    /**
     * android 6.0以上需要动态申请定位权限
     */
    private void initLocation() {
        locationService = new LocationService(getApplicationContext());

        // Coarse permission is checked first, and fine permission only once coarse is granted, so
        // each call requests at most one permission. start() runs here only when both are already
        // granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_COARSE_LOCATION}, 6545);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION}, 6547);
        } else {
            locationService.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6545:
            case 6547:
                // Both request codes are handled alike. A denied or empty result marks the
                // location row as failed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //申请成功后处理
                    locationService.start();
                } else {
                    locationBox.setLocation("定位失败");
                    // The city fields are cleared so the failed location row carries no city to
                    // select.
                    locationBox.setCityName(null);
                    locationBox.setCityId(null);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("city", "onReceive");
            // A null location, or loc type 167, goes to the failure branch below.
            if (location != null && location.getLocType() != 167) {
                String cityName = location.getCity();
                String provinceName = location.getProvince();
                String cityCode = location.getCityCode();
                Log.e("city", "province:" + provinceName);
                Log.e("city", "city:" + cityName);
                Log.e("city", "citycode:" + cityCode);

                //区域信息不变时不重复更新
                if (locationBox.getCityName() != null && locationBox.getCityName().equals(cityName) &&
                        locationBox.getCityId() != null && !"".equals(locationBox.getCityId())) {
                    return;
                }
                locationBox.setCityName(cityName);
                // Resolves to null until cityAddress is loaded. The city response handler then
                // computes it again.
                locationBox.setCityId(getLocationCityId(cityName, provinceName));
                locationBox.setLocation(cityName);
                //更新界面
                adapter.notifyDataSetChanged();
            } else {
                locationBox.setLocation("定位失败");
                locationBox.setCityName(null);
                locationBox.setCityId(null);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onStop() {
        // 退出时销毁定位
        locationService.unregisterListener(mListener);
        locationService.stop();
        // The listener is removed and the service stopped before the flag is set, so onStart knows
        // it must restart.
        locationStopped = true;
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // -----------location config ------------
        locationService.registerListener(mListener);
        // 按来源设置定位参数
        int type = getIntent().getIntExtra("from", 0);
        // Extra "from" 0 selects the default client option and 1 selects getOption(). Any other
        // value leaves the service's option as it was.
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        if (locationStopped) {
            locationStopped = false;
            // Only coarse permission is checked before the restart.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                locationService.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseback:
                // Back always opens HomeActivity and then finishes, rather than just finishing.
                Intent intent = new Intent(CityAddressSelectedActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    private String getLocationCityId(String cityName, String proviceName) {
        // Returns null while the city data is not loaded, or when both the city and province names
        // are null or empty. Otherwise the lookup is delegated to cityAddress.
        if (locationBox == null || cityAddress == null) {
            return null;
        }
        if ((cityName == null || "".equals(cityName)) && (proviceName == null || "".equals(proviceName))) {
            return null;
        }
        return cityAddress.getCityId(cityName, proviceName);
    }

    @Override
    public void onException(int tag) {
        // Any exception tag reloads the city list. The error views in this activity all use tag 1.
        requestCity();
    }

    /*************************************网络请求*********************************************/

    public void requestCity() {
        RequestEntityPurchase request = new RequestEntityPurchase();
        request.setCmd("wr-account/app/openCity/deliveryAddress");
        HashMap<String, String> params = new HashMap();
        // Always sends version "0", so the full open-city list is requested each time.
        params.put("version", "0");
        request.setParameters(params);
        request(request, "wr-account/app/openCity/deliveryAddress", onRequestCityListener);
    }

    public void requestDefAddress(String addressId, Intent intent) {
        RequestEntityMap request = new RequestEntityMap();
        request.setCmd("wr-account/deliveryAddress/setDefault");
        request.putParameter("id", addressId);
        request.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        request.putParameter("isDefault", true);
        RequestTag requestTag = new RequestTag();
        // The pending navigation intent rides in the tag and comes back as the data argument of
        // onResponse.
        requestTag.tag = intent; // 传递一个跳转的intent
        request(request, requestTag, onAddressRequestListener);
    }

    OnRequestListener<CityAddress> onRequestCityListener = new OnRequestListener<CityAddress>() {

        @Override
        public CityAddress jsonToObj(String json) {
            // The raw response JSON is written to the cache file before Gson parses it.
            saveOpenAddress(json);
            return new Gson().fromJson(json, CityAddress.class);
        }

        @Override
        public void onFail(int what, Object error, Object data) {
            showExceptionView(R.mipmap.icon_error, "网络请求失败", 1);
        }

        @Override
        public void onResponseError(int what, Object object, Object data) {
            showExceptionView(R.mipmap.icon_error, "" + object, 1);
        }

        @Override
        public void onStart(Object data) {
            showProgressView();
        }

        @Override
        public void onResponse(ResponseEntity<CityAddress> response, Object data) {
            CityAddress cityAddress = response.getResponseElement();
            showMainView();
            // Stored in the field so later location fixes can resolve their cityId.
            CityAddressSelectedActivity.this.cityAddress = cityAddress;
            if (cityAddress != null) {

                City city = ApplicationHelper.getInstance().getCity();
                String addressId = city.getAddressId();
                String cityId = city.getCityId();

                // The user counts as logged out when getUser_2() is null or its access token is
                // null or empty. That choice is passed as the third argument.
                if (getUser_2() == null || getUser_2().getAccess_token() == null || "".equals(getUser_2().getAccess_token())) {
                    //未登录；首次进入时不回选
                    if (isFirst) {
                        // On first entry, null address and city ids are passed so nothing is
                        // preselected.
                        cityAddress.getCityBoxMaker(list, locationBox, false, null, null);
                    } else {
                        cityAddress.getCityBoxMaker(list, locationBox, false, addressId, cityId);
                    }
                } else {
                    if (isFirst) {
                        cityAddress.getCityBoxMaker(list, locationBox, true, null, null);
                    } else {
                        cityAddress.getCityBoxMaker(list, locationBox, true, addressId, cityId);
                    }
                }
                //计算地址定位对应的cityId
                locationBox.setCityId(getLocationCityId(locationBox.getCityName(), locationBox.getProvince()));
                //更新界面
                adapter.notifyDataSetChanged();
            }
        }
    };

    OnRequestListener<Map<String, String>> onAddressRequestListener = new OnRequestListener<Map<String, String>>() {

        @Override
        public Map<String, String> jsonToObj(String json) {
            Map<String, String> map = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
            return map;
        }

        @Override
        public void onFail(int what, Object error, Object data) {
            // On failure or a response error the dialog is hidden and the user stays on this
            // screen with no navigation.
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int what, Object object, Object data) {
            hideProgressDialog();
        }

        @Override
        public void onStart(Object data) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, String>> response, Object data) {
            hideProgressDialog();
            // instanceof already excludes null, and only a RequestTag can carry the intent.
            if (data != null && data instanceof RequestTag) { //页面跳转
                Object object = ((RequestTag) data).tag;
                if (object != null) {
                    // The cast relies on requestDefAddress always putting an Intent in the tag.
                    Intent intent = (Intent) object;
                    startActivity(intent);
                    finish();
                }
            }
        }
    };

    /**
     * The parameter receives the whole city-list JSON from jsonToObj, not a single id.
     */
    public void saveOpenAddress(String cityId) {

        FileCache cache = new FileCache(mContext);
        //写
        cache.saveFile(cache.getCachePath() + "daldalor_open_area_data.txt", cityId.toString());
        Log.i("file", cache.getCachePath() + "daldalor_open_area_data.txt");
    }

}
