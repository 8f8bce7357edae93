/*
 * Lets the user pick a delivery address on a Baidu map and returns it to the caller as result
 * extras. The device is located once to centre the map and fill a nearby list by reverse
 * geocoding, or a latitude/longitude passed in is used instead. Each finished map pan
 * reverse-geocodes the new centre and refreshes that list, and typing runs a keyword search in the
 * chosen city. A tapped place is reverse-geocoded again by a separate coder. Its province, city
 * and district are then checked against the region tree passed in as JSON, and their codes go into
 * `address` before the activity finishes with RESULT_OK.
 */
package com.daldalor.location;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.Address;
import com.daldalor.bean.City;
import com.daldalor.bean.CityAddressList;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.dialog.AreaDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own location listener, shared reverse-geocode listener, map-pan listener and
 * search-box watcher, so all of these callbacks write into the same fields.
 */
public class PoiAddressActivity extends BaseActivity implements BDLocationListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener,TextWatcher {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private DistrictSearch districtSearch;

    private ListView lv;
    private RelativeLayout rlMap;
    ImageView ivLocation;
    EditText etContent;
    TextView tvSearch,tvCity;
    private ListView lvSearch;
    /**
     * Region tree parsed from cityDataStr, or taken from the area dialog or the network when
     * absent; the codes for province, city and district are looked up in it.
     */
    City cityData;
    /**
     * When true, tapping the city label first makes sure a non-empty region tree is loaded,
     * fetching one if needed.
     */
    private boolean isLimit;
    /**
     * Raw JSON of the region tree as received in the intent; loadDetailAddress uses plain
     * substring checks on it, and picks are refused while it is null.
     */
    private String cityDataStr;
    /**
     * Caller-supplied city and coordinates as strings; a lat/lng pair means an existing address is
     * being edited.
     */
    String cityName,lat,lng;
    List<PoiInfo> poiInfo = new ArrayList<>();//附近显示
    List<PoiInfo> poiInfos = new ArrayList<>();//搜索显示
    PoiAdapter poiAdapter;
    PoiSearchAdapter poiSearchAdapter;
    /**
     * Set from the first location fix, and handed to the search adapter each time search results
     * arrive.
     */
    private LatLng locationLatLng;//lat lng
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * True only when no address was passed in, so the city-centre fallback runs at most once when
     * a fix comes back without an address.
     */
    private boolean isFirstCity;
    /**
     * True while a passed-in coordinate should win over the device fix; onReceiveLocation clears
     * it after the first fix so later re-centring uses the device.
     */
    boolean isAddress=true;
    /**
     * Province, city and district names and codes built up by the area dialog or by
     * loadDetailAddress, then copied into the result intent.
     */
    Address address = new Address();
    /**
     * Business circle and street of the last verified place, sent back as address_four.
     */
    String detailDDD;
    /**
     * City name used for the city district search in locationFail; initView sets it from the app's
     * current city or the passed-in cityName, and the first location fix or an area-dialog pick
     * can replace it.
     */
    private String city;
    /**
     * Custom search toolbar, sized to the action bar height dimension.
     */
    @Override
    protected View getToolBar() {
        View view = inflaterView(R.layout.toolbar_map_search,null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.action_bar_height));
        view.setLayoutParams(lp);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before setContentView, because the layout contains the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_poi_address);

        // Puts saved values back into the intent so the reads below behave the same after a
        // recreate as on first launch.
        if(savedInstanceState!=null){
            getIntent().putExtra("isLimit",savedInstanceState.getBoolean("isLimit",false));
            getIntent().putExtra("cityData",savedInstanceState.getString("cityData"));
            getIntent().putExtra("cityName",savedInstanceState.getString("cityName"));
            getIntent().putExtra("lat",savedInstanceState.getString("lat"));
            getIntent().putExtra("lng",savedInstanceState.getString("lng"));
        }

        cityName = getIntent().getStringExtra("cityName");
        Log.e("cityName","cityName:"+cityName);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        if(getAddressLatLng()!=null){
            isAddress = true;
        }

        isLimit=getIntent().getBooleanExtra("isLimit",false);
        cityDataStr = getIntent().getStringExtra("cityData");
        // Parsed only when present; without it cityData stays null until the area dialog or
        // requestArea supplies one.
        if(cityDataStr!=null){
            cityData = new Gson().fromJson(cityDataStr,City.class);
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isLimit",isLimit);
        outState.putString("cityData",cityDataStr);
        outState.putString("cityName",cityName);
        outState.putString("lat",lat);
        outState.putString("lng",lng);
        super.onSaveInstanceState(outState);
    }

    /**
     * Wires views and listeners, then centres the map on the passed-in address when there is one,
     * otherwise waits for the first fix.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        etContent = (EditText)findViewById(R.id.et_content);
        tvSearch = (TextView)findViewById(R.id.tv_search);
        tvCity = (TextView)findViewById(R.id.tv_city);
        ivLocation = (ImageView)findViewById(R.id.iv_location);

        etContent.addTextChangedListener(this);
        tvCity.setOnClickListener(this);
        etContent.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.b_map);
        mBaiduMap = mMapView.getMap();


        lv = (ListView) findViewById(R.id.lv);
        rlMap = (RelativeLayout) findViewById(R.id.rl_map);
        lvSearch = (ListView)findViewById(R.id.lv_search);
        poiAdapter = new PoiAdapter(this, poiInfo);
        lv.setAdapter(poiAdapter);
        // locationLatLng is still null here; the search callback updates the adapter with it
        // later.
        poiSearchAdapter = new PoiSearchAdapter(this,poiInfos, locationLatLng);
        lvSearch.setAdapter(poiSearchAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards against taps on rows past the data, such as footers.
                    if(position<poiInfo.size()){
                        showProgressDialog();
                        verifyAddress(poiInfo.get(position));
                    }
            }
        });
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position<poiInfos.size()){
                    showProgressDialog();
                    verifyAddress(poiInfos.get(position));
                }
            }
        });

        // Defaults the search city to the app-wide current city until an address, a fix or the
        // area dialog replaces it.
        city= ApplicationHelper.getInstance().getCity().getCityName();
        tvCity.setText(ApplicationHelper.getInstance().getCity().getCityName());
        // Zoom 18 is also the level used by every later re-centre in this activity.
        MapStatusUpdate u1 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(18).build());
        mBaiduMap.setMapStatus(u1);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        //定位
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Either request code leads to onRequestPermissionsResult, which starts location on
            // grant; when both permissions are held, location starts at once.
            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    6545);

        } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    6547);

        } else {
            initLocation();
        }

        // A passed-in address takes priority: the map jumps there and its surroundings are
        // reverse-geocoded straight away, and isFirstCity is cleared so the city-centre fallback
        // is skipped.
        LatLng addressLatLng = getAddressLatLng();
        if(addressLatLng!=null){
            isFirstCity=false;
            MapStatusUpdate msu1= MapStatusUpdateFactory.newLatLngZoom(addressLatLng,18.0f);
            mBaiduMap.animateMapStatus(msu1);
            if (geoCoder != null) {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(addressLatLng));
            }
            city = cityName;
            tvCity.setText(cityName);
        }else{
            // No usable address: later fixes centre the map on the device, and a fix without an
            // address triggers the city-centre fallback.
            isAddress = false;
            isFirstCity=true;
        }
    }



    /**
     * Requests high-accuracy fixes in bd09ll coordinates with address and nearby-place data every
     * 1000 ms; onReceiveLocation acts fully only on the first fix after isFirstLoc is set.
     */
    private void initLocation() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes belong to someone else and are ignored.
        if(requestCode!=6545&&(requestCode!=6547)){
            return;
        }
        if(grantResults.length>0&& PackageManager.PERMISSION_GRANTED == grantResults[0]){
            initLocation();
        }else{
            // On denial with no passed-in address, the map falls back to the centre of the current
            // city; with an address the map is already positioned.
            if(!isAddress){
                toast("定位失败，请手动输入地址");
                isFirstCity=false;
                locationFail();
            }

        }
    }

    /**
     * Builds the result intent from the picked place plus the fields filled by loadDetailAddress
     * and finishes. For name "A", address "B", latitude 30.1 and longitude 120.2, poi_address
     * becomes "AB|30.1,120.2".
     */
    public void loadAddress(PoiInfo poi){
        LatLng location = poi.location;
        String city = poi.city;
        String address = poi.address;
        poi.describeContents();
        String name = poi.name;
        String postCode = poi.postCode;
        // A missing address is sent as an empty string, so poi_address never contains "null" for
        // it.
        if(address==null){
            address="";
        }
        Log.v("location","location:"+location.latitude+"--"+location.longitude);
        Log.v("location","name:"+name);
        Log.v("location","city:"+city);
        Log.v("location","address:"+address);
        Log.v("location","postCode:"+postCode);


        Log.v("location","getProvinceName:"+this.address.getProvinceName());
        Log.v("location","getCityName:"+this.address.getCityName());
        Log.v("location","getDistrictName:"+this.address.getDistrictName());
        Log.v("location","getProvinceId:"+this.address.getProvinceId());
        Log.v("location","getCityId:"+this.address.getProvinceId());
        Log.v("location","getDistrictId:"+this.address.getProvinceId());

        Intent intent = new Intent();
        intent.putExtra("address_four",detailDDD);
        intent.putExtra("detail_address",name);//详细地址
        intent.putExtra("address",address);//地址
        intent.putExtra("latitude",""+location.latitude);
        intent.putExtra("longitude",""+location.longitude);
        intent.putExtra("provinceName",this.address.getProvinceName());
        intent.putExtra("cityName",this.address.getCityName());
        intent.putExtra("DistrictName",this.address.getDistrictName());
        intent.putExtra("provinceId",this.address.getProvinceId());
        intent.putExtra("cityId",this.address.getCityId());
        intent.putExtra("DistrictId",this.address.getDistrictId());
        intent.putExtra("streetId",this.address.getStreetId());
        intent.putExtra("poi_address",name+address+"|"+location.latitude+","+location.longitude);
        setResult(RESULT_OK,intent);
        finish();
    }


    /**
     * Replaces any earlier district search and centres the map on the centre point returned for
     * the current city name.
     */
    public void locationFail(){
        if(districtSearch!=null){
            districtSearch.destroy();
        }
        districtSearch = DistrictSearch.newInstance();
        DistrictSearchOption districtSearchOption = new DistrictSearchOption();
        districtSearchOption.cityName(city);
        districtSearch.searchDistrict(districtSearchOption);
        districtSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
            @Override
            public void onGetDistrictResult(DistrictResult districtResult) {
                // No centre point means the map is left where it is.
                LatLng index = districtResult.getCenterPt();
                MapStatusUpdate msu1 = null;
                if (index != null) {
                    try {
                        msu1 = MapStatusUpdateFactory.newLatLngZoom(index, 18.0f);
                        mBaiduMap.animateMapStatus(msu1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Returns null when not in address mode, when either string is missing, or when one is not a
     * number; Double.valueOf then throws and the exception is caught here.
     */
    private LatLng getAddressLatLng(){
        LatLng latLng=null;
        try{
            //编辑位置传入的经纬度 未定位
            if(isAddress&&lat!=null&&lng!=null){
                latLng = new LatLng(Double.valueOf(lat),Double.valueOf(lng));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return latLng;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // map view 销毁后不在处理新接收的位置
        if (location == null || mBaiduMap == null)
            return;

        // Fixes without an address are dropped. Only the first of them, and only when no address
        // was passed in, moves the map to the city centre.
        if(!location.hasAddr()){
            Log.d("sadfsaf","asfsdfsadfasf");
            if(isFirstCity){
                locationFail();
                isFirstCity=false;
            }
            return;
        }

        // Every fix with an address updates the location marker, even when the map is not moved.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        // The one-time work for a fix: centre on the device unless editing an address, remember
        // the device position, and fill the nearby list around the address or the device.
        if (isFirstLoc) {
            isFirstLoc = false;
            Log.e("isAddress","isAddress:"+isAddress);
            if(!isAddress){
                MapStatusUpdate msu1= MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location
                        .getLongitude()),18.0f);
                mBaiduMap.animateMapStatus(msu1);
            }
            locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            // In address mode the nearby list is built around the passed-in point, and the label
            // keeps the passed-in city.
            if(isAddress){
                LatLng addressLatLng = getAddressLatLng();
                if(addressLatLng!=null){
                    reverseGeoCodeOption.location(addressLatLng);
                }
            }else{
                reverseGeoCodeOption.location(new LatLng(location.getLatitude(), location.getLongitude()));
            }
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
            // The device's city is taken only when the device position is used; otherwise address
            // mode ends, so the locate button later re-centres on the device.
            if(!isAddress){
                city = location.getCity();
            }else{
                isAddress = false;
            }
            if(city!=null){
                tvCity.setText(city);
            }
        }
    }


    /**
     * Reverse-geocodes the tapped place with its own coder so the nearby-list listener is not
     * triggered; any earlier verification coder is destroyed first.
     */
    public void verifyAddress(final PoiInfo poi){
        if(geoCoderVerify!=null){
            geoCoderVerify.destroy();
        }
        geoCoderVerify = GeoCoder.newInstance();
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(poi.location);
        geoCoderVerify.reverseGeoCode(reverseGeoCodeOption);

        geoCoderVerify.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                hideProgressDialog();
                // Each failure path hides the progress dialog shown by the tap and leaves the
                // activity open.
                if(result == null){
                    toast("无法验证址,请稍后再试");
                    return;
                }
                if(result.getAddressDetail()==null){
                    toast("无法验证址,请稍后再试");
                    return;
                }
                // With business circle "X" and street "Y" the stored value is "X,Y"; without a
                // circle it is just "Y".
                if(result.getBusinessCircle()!=null){
                    detailDDD = result.getBusinessCircle()+","+result.getAddressDetail().street;
                } else{
                    detailDDD = result.getAddressDetail().street;
                }
                result.getPoiList();
                ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
                if(addressComponent!=null){
                    Log.d("city","location:"+poi.location);
                    Log.d("city","province1:"+addressComponent.province);
                    Log.d("city","city1:"+addressComponent.city);
                    Log.d("city","district1:"+addressComponent.district);
                    String province = addressComponent.province;
                    String city = addressComponent.city;
                    String district = addressComponent.district;
                    loadDetailAddress(province,city,district,poi);
                }else{
                    toast("无法验证址,请稍后再试");
                }
            }
        });
    }

    /**
     * Accepts a place only if its district and city names occur in the region JSON. It then walks
     * province, city and district down the region tree, storing each name and code. Any lookup
     * that fails shows an error and stops, so loadAddress runs only after all three levels
     * resolve.
     */
    private void loadDetailAddress(String province,String city,String district,PoiInfo poiInfo){
        // A null district or no region JSON returns without any message.
        if(district==null||cityDataStr==null){
            return;
        }
        //过滤不是限制城市不是当前城市
        if(!(cityDataStr.contains(district)&&(cityDataStr.contains(city)))||cityData==null){
            toast("请选择配送范围内地址");
            return;
        }
        // The picked place's city is replaced by the verified city name.
        poiInfo.city = city;

        ArrayList<CityAddressList> provinceList = cityData.getAddressList();
        if(provinceList==null||provinceList.size()<=0){
            toast("数据错误");
            return;
        }
        // A negative index from City.getIndex is treated as not found.
        int pIndex = City.getIndex(provinceList,province);
        if(pIndex<=-1){
            toast("数据错误");
            return;
        }
        CityAddressList provinceItem = provinceList.get(pIndex);
        if(provinceItem==null){
            toast("数据错误");
            return;
        }
        address.setProvinceName(province);
        address.setProvinceId(provinceItem.getCode());
        ArrayList<CityAddressList> cityList = provinceItem.getChildren();
        if(cityList==null||cityList.size()<=0){
            toast("数据错误");
            return;
        }
        int cIndex = City.getIndex(cityList,city);
        if(cIndex<=-1){
            toast("数据错误");
            return;
        }
        CityAddressList cityItem = cityList.get(cIndex);
        if(cityItem==null){
            toast("数据错误");
            return;
        }

        address.setCityName(city);
        address.setCityId(cityItem.getCode());
        ArrayList<CityAddressList> districtList = cityItem.getChildren();
        if(districtList==null||districtList.size()<=0){
            toast("数据错误");
            return;
        }
        int dIndex= City.getIndex(districtList,district);
        if(dIndex<=-1){
            toast("数据错误");
            return;
        }
        CityAddressList districtItem = districtList.get(dIndex);
        if(districtItem==null){
            toast("数据错误");
            return;
        }
        address.setDistrictName(district);
        address.setDistrictId(districtItem.getCode());

        // Reached only when all three levels matched, so every id put into the result comes from
        // this lookup.
        loadAddress(poiInfo);
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * Shared reverse-geocode callback for the initial address, the first fix and every finished
     * map pan; it replaces the nearby list with the result's places.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        final List<PoiInfo> list = result.getPoiList();
        ReverseGeoCodeResult.AddressComponent addressComponent = result.getAddressDetail();
        if(addressComponent!=null){
            Log.d("city","province:"+addressComponent.province);
            Log.d("city","city:"+addressComponent.city);
            Log.d("city","district:"+addressComponent.district);
        }

        // Cleared before the refill, so a result without places empties the list.
        poiInfo.clear();
        if(list!=null){
            poiInfo.addAll(list);
        }
        poiAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * Each time the map stops moving, the nearby list is refreshed around the new centre.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng target = mapStatus.target;
        if (geoCoder != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
        }

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Starts a fresh city search for each edit, destroying the previous searcher, and empties the
     * results when the box is cleared.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(s.length()==0||"".equals(s.toString())){
            poiInfos.clear();
            poiSearchAdapter.notifyDataSetInvalidated();
            return;
        }
        if(poiSearch!=null){
            poiSearch.destroy();
        }
        poiSearch = PoiSearch.newInstance();
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword(s.toString());
        option.city(tvCity.getText().toString());
        // At most 10 places per request, searched in the city currently shown on the label.
        option.pageCapacity(10);
        poiSearch.searchInCity(option);
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // The box may have been cleared, or left holding only spaces, by the time results
                // arrive. Those results are dropped, so "  " starts a search but shows nothing.
                if(etContent.length()==0||"".equals(etContent.getText().toString().trim())){
                    poiInfos.clear();
                    poiSearchAdapter.notifyDataSetInvalidated();
                    return;
                }
                List<PoiInfo> allResult = poiResult.getAllPoi();
                poiInfos.clear();
                if(allResult!=null){
                    poiInfos.addAll(allResult);
                }
                // Results also reopen the search list if back had hidden it.
                poiSearchAdapter.setLocationLatLng(locationLatLng);
                lvSearch.setVisibility(View.VISIBLE);
                poiSearchAdapter.notifyDataSetInvalidated();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });





    }

    /**
     * Back first closes the search list; only a second press leaves.
     */
    @Override
    public void onBackPressed() {
        if(lvSearch.getVisibility()==View.VISIBLE){
            lvSearch.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // activity 暂停
        mMapView.onPause();
    }

     /**
      * Coder used only for verifying a tapped place; kept so it can be replaced and destroyed.
      */
     GeoCoder geoCoderVerify;
    /**
     * Stops location updates and releases the map and every search object this activity created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null){
            mLocClient.stop();
        }
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if(geoCoderVerify!=null){
            geoCoderVerify.destroy();
        }
        if(poiSearch!=null){
            poiSearch.destroy();
        }
        if(districtSearch!=null){
            districtSearch.destroy();
        }
        mMapView = null;
    }

    /**
     * The search box reopens its result list, the locate button re-runs first-fix handling, and
     * the city label opens region selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_content:
                lvSearch.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_location:
                // Resetting isFirstLoc makes the next fix re-centre the map and refresh the nearby
                // list.
                isFirstLoc = true;
                if (mLocClient != null)
                    mLocClient.requestLocation();
                break;
            case R.id.tv_city:
                // In limited mode an empty or missing region tree is fetched first; requestArea
                // opens the dialog once data arrives.
                if(isLimit){
                    if(cityData==null||cityData.getAddressList()==null||cityData.getAddressList().size()==0){
                        requestArea();
                    }else if(cityData!=null){
                        openArea();
                    }
                }else{
                    openArea();
                }
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Shows the region picker. A confirmed province, city and district replace the stored address
     * codes and the search city, and the map moves to that district's centre.
     */
    public void openArea(){
        final AreaDialog couponDialog = new AreaDialog(this);
        // Without region data the dialog's own tree is adopted, so later lookups use the same data
        // as the picker.
        if(cityData==null){
            cityData = couponDialog.getCityData();
        }
        couponDialog.setPositiveDismiss(true);
        // Preselects the dialog on the codes already held in address.
        couponDialog.setCurrentIndex(cityData,address.getProvinceId(),address.getCityId(),address.getDistrictId());
        couponDialog.setOnPositiveClickListener(new AreaDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClickListener(int pIndex, CityAddressList pItem, int cIndex, CityAddressList cItem, int dIndex, CityAddressList dItem) {
                if(pItem==null||cItem==null||dItem==null){
                    return;
                }
                address.setProvinceId(pItem.getCode());
                address.setCityId(cItem.getCode());
                address.setDistrictId(dItem.getCode());
                address.setProvinceName(pItem.getName());
                address.setCityName(cItem.getName());
                address.setDistrictName(dItem.getName());
                tvCity.setText(cItem.getName());
                city = cItem.getName();
                Log.d("city","city1:"+city);
                Log.d("city","city2:"+dItem.getName());
                if(districtSearch!=null){
                    districtSearch.destroy();
                }
                districtSearch = DistrictSearch.newInstance();
                DistrictSearchOption districtSearchOption = new DistrictSearchOption();
                districtSearchOption.cityName(city);
                // A district named 市辖区 is not sent, so the search covers the whole city.
                if(!"市辖区".equals(dItem.getName())){
                    districtSearchOption.districtName(dItem.getName());
                }
                districtSearch.searchDistrict(districtSearchOption);
                districtSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
                    @Override
                    public void onGetDistrictResult(DistrictResult districtResult) {
                        LatLng index = districtResult.getCenterPt();
                        if(index!=null){
                            MapStatusUpdate msu1= MapStatusUpdateFactory.newLatLngZoom(index,18.0f);
                            mBaiduMap.animateMapStatus(msu1);
                        }
                    }
                });
            }
        });
        couponDialog.show();
    }

    /**
     * Fetches the region tree for the region picker; the reply is handled by
     * onRequestAreaListener.
     */
    public void requestArea(){
        RequestEntityMap entity = new RequestEntityMap();
        entity.setCmd("wr-account/app/openCity/deliveryAddress");
        request(entity,"wr-account/app/openCity/deliveryAddress",onRequestAreaListener);
    }

    /**
     * Only a reply with a non-empty region list is used, by storing it and opening the picker. The
     * start, fail and error callbacks do nothing, so the picker simply does not open.
     */
    private OnRequestListener<City> onRequestAreaListener = new OnRequestListener<City>() {
        @Override
        public City jsonToObj(String json) {
            return new Gson().fromJson(json,City.class);
        }

        @Override
        public void onStart(Object requestID) {

        }

        @Override
        public void onFail(int requestID, Object entity, Object throwable) {

        }

        @Override
        public void onResponseError(int requestID, Object entity, Object error) {

        }

        @Override
        public void onResponse(ResponseEntity<City> entity, Object tag) {
            City city = entity.getResponseElement();
            if(city!=null&&city.getAddressList()!=null&&city.getAddressList().size()>0){
                cityData = city;
                openArea();
            }
        }
    };
}
