/*
 * Collects a delivery profile (subject type, name, receiver, preference, address) and sends it to
 * the account service, then opens HomeActivity on success. Grid cells, the two preference labels
 * and the save button all route through the shared onClick. The address can come from a bottom
 * popup that walks province, city, district and street through four server requests, each
 * refilling one list and rebuilding the tabs. It can also come from a map screen started for a
 * result. Both paths write the same select* fields, and setAddressData copies those fields onto
 * the address just before submit sends it.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.GridBodyAdapter;
import com.daldalor.adapter.PopupAddressAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.bean.Address;
import com.daldalor.bean.City;
import com.daldalor.bean.InitInfoBean;
import com.daldalor.bean.PopupAddressEntity;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseApplication;
import com.daldalor.global.DataManager;
import com.daldalor.location.PoiAddressActivity;
import com.daldalor.views.CommonInputItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerfectInfoActivity extends BaseActivity {

    GridBodyAdapter adapter;
    CommonInputItem ciName;
    CommonInputItem ciPhone;
    CommonInputItem ciArea;
    CommonInputItem ciDetailAddress;
    CommonInputItem ciCode;

    TextView tv_1;
    TextView tv_2;
    GradientDrawable tv_1Background;
    GradientDrawable tv_2Background;
    /**
     * Indexed by adapter.flagPosition to show the name hint and the missing-name toast, so every
     * subject type position used must be below hints.length.
     */
    String[] hints = {"店招名称", "单位名称及灶", "市场名称+铺位号", "店招名称", "店招名称及分店名", "企业/公司名称或个人姓名"};
    /**
     * 3 means no preference picked yet and makes submit refuse; tv_1 sets 1 and tv_2 sets 0
     * through initPreference.
     */
    int preferenceFlag = 3;

    static final String TAG = "PerfectInfoActivity";

    Address address;
    /**
     * Raised in onStart of the area request and lowered on every outcome, so it is true only while
     * that request is in flight.
     */
    private boolean isSavingAddress ;
    /**
     * Handles the open-city request made by requestArea: it always clears the busy flag and
     * dialog, and opens the map screen only when the City has a non-empty address list.
     */
    private OnRequestListener<City> onRequestAreaListener = new OnRequestListener<City>() {
        @Override
        public City jsonToObj(String value) {
            return new Gson().fromJson(value, City.class);
        }

        @Override
        public void onResponseError(int code, Object object, Object otherObject) {
            isSavingAddress = false;
            hideProgressDialog();
        }

        @Override
        public void onFail(int code, Object object, Object otherObject) {
            isSavingAddress = false;
            hideProgressDialog();
        }

        @Override
        public void onStart(Object otherObject) {
            isSavingAddress = true;
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<City> entity, Object otherObject) {
            isSavingAddress = false;
            hideProgressDialog();
            City city = entity.getResponseElement();
            // An empty or missing list leaves cityData unchanged and the map screen unopened.
            if (city != null && city.getAddressList() != null && city.getAddressList().size() > 0) {
                cityData = city;
                intoPoiAddress();
            }
        }
    };
    private boolean isLimitArea;
    private ListView lv_address;
    private ImageView img_close;
    private TabLayout tab_layout;
    private PopupAddressAdapter addressAdapter;
    /**
     * Which popup tab (0 province, 1 city, 2 district, 3 street) the list currently shows;
     * updateItemClick uses it to decide which list a tapped row belongs to.
     */
    private int tabIndex;
    private String selectProvince= "";
    private String selectCity= "";
    private String selectArea= "";
    private String selectStreet = "";

    private String selectProvinceCode= "";
    private String selectCityCode= "";
    private String selectAreaCode= "";
    private String selectStreetCode="";
    private String selectStreetLng;
    private String selectStreetLat;

    /**
     * Level codes sent as the "level" parameter of getChildrenCity; provinces use an empty code
     * and empty level, and each deeper level passes the parent's code.
     */
    private String provinceLevel = "";
    private String cityLevel = "1";
    private String areaLevel = "2";
    private String streetLevel = "3";

    /**
     * Selected row per level, -1 meaning none; a new parent pick resets the child index to -1 in
     * updateAddressList.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int areaIndex = -1;
    private int streetIndex = -1;
    /**
     * Backing data for the popup list; the adapter is switched between these four lists instead of
     * copying them.
     */
    private List<PopupAddressEntity> provinces = new ArrayList<>();
    private List<PopupAddressEntity> cities = new ArrayList<>();
    private List<PopupAddressEntity> areas = new ArrayList<>();
    private List<PopupAddressEntity> streets = new ArrayList<>();
    private PopupWindow popupAddress;
    private ImageView apk_code;
    private String addressStr;
    private TextView now_version;
    /**
     * Set by either the open-city response or DataManager, and sent to the map screen as JSON.
     */
    City cityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_info);
        initView();
        // initPopup also fires the province request, so the popup list is filling before the user
        // first taps the area field.
        initPopup();
    }

    private void initView() {
        ivBack.setVisibility(View.VISIBLE);
        toolbarTitle.setText("完善信息");
        rightbtn.setText("保存");
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setOnClickListener(this);
        baseback.setVisibility(View.GONE);
        ciName = (CommonInputItem) findViewById(R.id.ci_name);
        ciPhone = (CommonInputItem) findViewById(R.id.ci_phone);
        ciArea = (CommonInputItem) findViewById(R.id.ci_area);
        ciDetailAddress = (CommonInputItem) findViewById(R.id.ci_detail_address);
        ciCode = (CommonInputItem) findViewById(R.id.ci_code);
        ciArea.setOnClickListener(this);



        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        // The casts require both label backgrounds to be GradientDrawable shapes, or a
        // ClassCastException follows; they are kept so initPreference can recolor the strokes.
        tv_1Background = (GradientDrawable) tv_1.getBackground();
        tv_2Background = (GradientDrawable) tv_2.getBackground();
        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        // The adapter reports grid taps back to this activity's onClick, which tells them apart
        // from other views by their tag.
        adapter = new GridBodyAdapter(this, 10);
        adapter.setOnItemClickListener(this);

        GridView gv_body = (GridView) findViewById(R.id.gv_body);
        gv_body.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        // Only grid cells carry an Integer under item_key_status; its value becomes the selected
        // subject type and picks the hint, for example tag 2 shows hints[2].
        if (view.getTag(R.id.item_key_status) instanceof Integer) {
            int position = (int) view.getTag(R.id.item_key_status);
            adapter.flagPosition = position;
            adapter.notifyDataSetChanged();
            ciName.setContentHintText(hints[position]);
        } else {
            switch (view.getId()) {
                case R.id.find_new:// 查看新版本
                    ToastUtils.TextToast(mContext, BaseApplication.getDoc()
                            .getLatestVersion());
                    break;
                case R.id.baseback:
                    finish();
                    break;
                case R.id.rightbtn:
                    if (adapter.flagPosition > 6) {
                        toast("请选择主体类型");
                        return;
                    }
                    submit();
                    break;
                case R.id.ci_area:
                    showPopup();
                    break;
                case R.id.tv_1:
                    initPreference(1);
                    break;
                case R.id.tv_2:
                    initPreference(0);
                    break;
            }
        }

    }

    /**
     * Resets both labels to grey strokes and text, then colors only the chosen one, so exactly one
     * label looks selected after each call.
     */
    void initPreference(int position) {
        preferenceFlag = position;
        int grey_color = Color.parseColor("#999999");
        int blue_color = Color.parseColor("#3eb049");

        tv_1.setTextColor(grey_color);
        tv_1Background.setStroke(1, grey_color);
        tv_2.setTextColor(grey_color);

        tv_2Background.setStroke(1, grey_color);
        // 0 highlights tv_2; any other value, including 1 from tv_1 or a server value, highlights
        // tv_1.
        if (position == 0) {
            tv_2.setTextColor(blue_color);
            tv_2Background.setStroke(1, blue_color);
        } else {

            tv_1.setTextColor(blue_color);
            tv_1Background.setStroke(1, blue_color);
        }
    }

    /**
     * Asks the server for the cities open for delivery; the result arrives in
     * onRequestAreaListener, which then opens the map screen.
     */
    public void requestArea() {

        RequestEntityMap openCity = new RequestEntityMap();
        String aly = "wr-account/app/openCity/deliveryAddress";
        openCity.setCmd(aly);
        request(openCity, aly, onRequestAreaListener);
    }

    /**
     * Loads city data on a background thread, then opens the map screen from onPostExecute on the
     * main thread, even when cityData came back null.
     */
    public void requestLocalCity() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Void doInBackground(Void... params) {
                cityData = DataManager.getInstance().getCityData(PerfectInfoActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                intoPoiAddress();
            }
        }.execute();


    }

    private void intoPoiAddress() {
        Intent intent = new Intent(PerfectInfoActivity.this, PoiAddressActivity.class);
        // Earlier coordinates are passed only when a non-empty latitude exists, so the map can
        // open at the saved spot instead of the default.
        if (address != null && address.getLat() != null && !"".equals(address.getLat())) {
            intent.putExtra("cityName",address.getCityName());
            intent.putExtra("lat", address.getLat());
            intent.putExtra("lng", address.getLng());
        }
        if (isLimitArea) {
            intent.putExtra("isLimit", true);
        }
        if (cityData!=null){
            // The City object is serialized to a JSON string because it goes through Intent
            // extras.
            intent.putExtra("cityData",new Gson().toJson(cityData));
        }
        // The same request code is matched in onActivityResult to accept the map result.
        startActivityForResult(intent, 6546);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results or other request codes leave the form and address unchanged.
        if (resultCode == RESULT_OK && requestCode == 6546) {
            if (intent != null) {
                String mAdrressOnMapText = intent.getStringExtra("detail_address");
                String mAdrressDetailText = intent.getStringExtra("address");
                String mAdrressOnMapHint = intent.getStringExtra("poi_address");
                String latitude = intent.getStringExtra("latitude");
                String longitude = intent.getStringExtra("longitude");
                String provinceName = intent.getStringExtra("provinceName");
                String cityName = intent.getStringExtra("cityName");
                String districtName = intent.getStringExtra("DistrictName");
                String provinceId = intent.getStringExtra("provinceId");
                String cityId = intent.getStringExtra("cityId");
                String districtId = intent.getStringExtra("DistrictId");
                if (address == null) {
                    address = new Address();
                }
                address.setProvinceName(provinceName);
                address.setCityName(cityName);
                address.setDistrictName(districtName);
                address.setProvinceId(provinceId);
                address.setCityId(cityId);
                address.setDistrictId(districtId);

                address.setLat(latitude);
                address.setLng(longitude);
                address.setAddressOnMap(mAdrressOnMapText);
                // Mirrors the map result into the select* fields because setAddressData, run
                // during submit, overwrites the address ids and coordinates from these fields.
                selectProvinceCode = provinceId;
                selectCityCode = cityId;
                selectAreaCode = districtId;
                selectStreetCode = intent.getStringExtra("streetId");
                selectStreet = intent.getStringExtra("address_four");
                selectStreetLng = longitude;
                selectStreetLat = latitude;
                address.setAddress(mAdrressDetailText);
                ciArea.setContentText(mAdrressOnMapText);
                ciDetailAddress.setContentText(mAdrressDetailText);
            }
        }
    }

    /**
     * Validates in order name, receiver, both address fields, then preference, stopping at the
     * first empty one with its own toast; only then builds and sends the completeInformation
     * request.
     */
    private void submit() {
        String name = ciName.getContentText();
        if (name == null || "".equals(name)) {
            toast("请输入" + hints[adapter.flagPosition]);
            return;
        }
        String phone = ciPhone.getContentText();
        if (phone == null || "".equals(phone)) {
            toast("请输入收货人");
            return;
        }
        if (ciArea.getContentText() == null || ciDetailAddress.getContentText() == null ||
                "".equals(ciArea.getContentText()) || "".equals(ciDetailAddress.getContentText())) {
            toast("请输入地址");
            return;
        }
        // Still 3 means neither preference label was tapped and no server value was applied.
        if (preferenceFlag == 3) {
            toast("请选择偏好设置");
            return;
        }

        RequestEntityMap requestEntityMap = new RequestEntityMap();
        String api = "wr-account/account/completeInformation";
        requestEntityMap.setCmd(api);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("subjectType", adapter.flagPosition + "");
        parameters.put("nickname", ciName.getContentText());
        parameters.put("preference", "" + preferenceFlag);//偏好设置
        // Requires a logged-in user from getUser_2, since its account id is read without a null
        // check.
        parameters.put("id", getUser_2().getAccountId());
        if (address == null) {
            address = new Address();
        }
        address.setAddress(ciDetailAddress.getContentText());
        address.setName(ciPhone.getContentText());

        // Must run after the detail and name setters above and before the address goes into the
        // parameters, so the ids and coordinates sent are the latest popup or map picks.
        setAddressData();
        parameters.put("deliveryAddressModel", address);
        requestEntityMap.setParameters(parameters);
        request(requestEntityMap, api, new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String value) {
                return new Gson().fromJson(value, StatusEntity.class);
            }

            @Override
            public void onResponseError(int code, Object invokeObject, Object otherObject) {
               hideProgressDialog();
                toast("服务器出现小故障，请稍后重试");
            }

            @Override
            public void onFail(int code, Object invokeObject, Object otherObject) {
                hideProgressDialog();
                toast("服务器出现小故障，请稍后重试");
            }

            @Override
            public void onStart(Object otherObject) {
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> entity, Object otherObject) {
                hideProgressDialog();
               // Only a StatusEntity reporting success leaves this screen; HomeActivity gets a
               // refresh flag and this activity finishes so back does not return to the form.
               if ( entity.getResponseElement().isSuccess()){
                   Intent intent=new 	Intent(getApplicationContext(),HomeActivity.class);
                   intent.putExtra("refreshFlag", "refreshHomeFrag");
                   startActivity(intent);
                   finish();
                   return;
               }
                toast("服务器出现小故障，请稍后重试");
            }
        });
    }

    /**
     * Fetches the stored account info and prefills the form; fields absent in the response keep
     * their current values.
     */
    private void httpLoad() {
        RequestEntityMap requestEntityMap = new RequestEntityMap();
        String api = "wr-account/account/allInformation";
        requestEntityMap.setCmd(api);
        request(requestEntityMap, api, new OnRequestListener<InitInfoBean>() {
            @Override
            public InitInfoBean jsonToObj(String value) {
                return new Gson().fromJson(value, InitInfoBean.class);
            }

            @Override
            public void onResponseError(int code, Object invokeObject, Object otherObject) {
                toast("服务器出现小故障，请稍后重试");
            }

            @Override
            public void onFail(int code, Object invokeObject, Object otherObject) {
                toast("服务器出现小故障，请稍后重试");
            }

            @Override
            public void onStart(Object otherObject) {

            }

            @Override
            public void onResponse(ResponseEntity<InitInfoBean> entity, Object otherObject) {

                InitInfoBean initInfoBean = entity.getResponseElement();
                if (initInfoBean == null || initInfoBean.getResult() == null) {
                    return;
                }
                InitInfoBean.ResultBean resultBean = initInfoBean.getResult();
                if (resultBean.getSubjectType() != null) {
                    // The server value indexes hints directly, so it must be within hints.length.
                    adapter.flagPosition = resultBean.getSubjectType();
                    ciName.setContentHintText(hints[adapter.flagPosition]);
                    adapter.notifyDataSetChanged();
                }
                if (resultBean.getPreference() != null) {
                    initPreference(resultBean.getPreference());
                }
                if (resultBean.getNickname() != null) {
                    ciName.setContentText(resultBean.getNickname());
                }
                if (resultBean.getDeliveryAddress() != null && resultBean.getDeliveryAddress().size() > 0) {
                    // Only the first delivery address is used, and it becomes the address object
                    // that submit later updates and sends.
                    address = (Address) resultBean.getDeliveryAddress().get(0);
                    ciPhone.setContentText(address.getName());
                    ciArea.setContentText(address.getAddressOnMap());
                    ciDetailAddress.setContentText(address.getAddress());

                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击手机上的返回键
            Log.e("just", "try back");
            finish();
        }
        return false;
    }

    private void initPopup() {
        View popupView = View.inflate(this, R.layout.layout_address_choose, null);
        img_close = (ImageView) popupView.findViewById(R.id.img_close);
        tab_layout = (TabLayout) popupView.findViewById(R.id.tab_layout);
        lv_address = (ListView) popupView.findViewById(R.id.lv_address);
        // Focusable (last argument true) so the popup takes input and can be dismissed by outside
        // touches.
        popupAddress = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so outside touches reach the popup and dismiss it.
        popupAddress.setBackgroundDrawable(new ColorDrawable());
        popupAddress.setOutsideTouchable(true);
        popupAddress.setAnimationStyle(R.style.ActionPopupAnimation);// 添加弹出、弹入的动画
        // Restores full window opacity, undoing the dimming done in showPopup, whichever way the
        // popup closes.
        popupAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAddress.dismiss();
            }
        });
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateAddressLocalList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateItemClick(position);
            }
        });
        addressAdapter = new PopupAddressAdapter();
        lv_address.setAdapter(addressAdapter);

        // Empty code with the province level asks for the top level; the response comes back as
        // level 1 and creates the first tab.
        reqAddressData("", 1, provinceLevel);
    }

    /**
     * Dims the activity window to 0.4 alpha while the popup shows at the bottom; the dismiss
     * listener sets it back to 1.0.
     */
    private void showPopup() {
        View inflate = View.inflate(this, R.layout.activity_add_address, null);
        popupAddress.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);
    }

    /**
     * A pick at levels 0 to 2 stores the name, code and index, then requests the children with the
     * next level number, for example a province at row 4 calls reqAddressData(its code, 2, "1").
     */
    private void updateItemClick(int position) {
        switch (tabIndex) {
            case 0:
                selectProvince = provinces.get(position).getName();
                selectProvinceCode = provinces.get(position).getCode();
                provinceIndex = position;
                addressAdapter.setSelectedPos(provinceIndex);
                reqAddressData(selectProvinceCode,2, cityLevel);
                break;
            case 1:
                selectCity = cities.get(position).getName();
                selectCityCode = cities.get(position).getCode();
                cityIndex = position;
                addressAdapter.setSelectedPos(cityIndex);
                reqAddressData(selectCityCode,3, areaLevel);
                break;
            case 2:
                selectArea = areas.get(position).getName();
                selectAreaCode = areas.get(position).getCode();
                areaIndex = position;
                addressAdapter.setSelectedPos(areaIndex);
                reqAddressData(selectAreaCode,4, streetLevel);
                break;
            case 3:
                selectStreet = streets.get(position).getName();
                selectStreetCode = streets.get(position).getCode();
                selectStreetLng = streets.get(position).getLng();
                selectStreetLat = streets.get(position).getLat();
                streetIndex = position;
                addressAdapter.setSelectedPos(streetIndex);
                // Replaces the placeholder fourth tab with one titled by the chosen street;
                // selecting it fires onTabSelected, which shows the street list again with the
                // pick highlighted.
                tab_layout.removeTabAt(3);
                TabLayout.Tab streetTab = tab_layout.newTab().setText(selectStreet);
                tab_layout.addTab(streetTab);
                streetTab.select();
                setTabTextSingle(tab_layout);
                // The area field shows the four names joined by spaces, such as province, city,
                // district and street separated by single blanks, and then the popup closes.
                ciArea.setContentText(selectProvince + " " + selectCity + " " + selectArea + " " + selectStreet);
                popupAddress.dismiss();
                break;
        }
    }

    /**
     * Runs last in submit, so the popup or map picks overwrite the province, city and district ids
     * and the coordinates that httpLoad put on the address. If neither the popup nor the map was
     * used, the ids become empty strings and the coordinates become null.
     */
    private void setAddressData() {
        if (address!=null){
            address.setProvinceId(selectProvinceCode);
            address.setCityId(selectCityCode);
            address.setDistrictId(selectAreaCode);
            address.setAddressFourId(selectStreetCode);
            address.setAddressFour(selectStreet);
            address.setLng(selectStreetLng);
            address.setLat(selectStreetLat);
        }
    }

    /**
     * Tab switches only swap which cached list and selected row are shown; no request is made, so
     * earlier levels keep their data.
     */
    private void updateAddressLocalList(int position) {
        switch (position) {
            case 0:
                tabIndex = 0;
                addressAdapter.setData(provinces);
                addressAdapter.setSelectedPos(provinceIndex);
                lv_address.setSelection(provinceIndex != -1 ? provinceIndex : 0);
                break;
            case 1:
                tabIndex = 1;
                addressAdapter.setData(cities);
                addressAdapter.setSelectedPos(cityIndex);
                lv_address.setSelection(cityIndex != -1 ? cityIndex : 0);
                break;
            case 2:
                tabIndex = 2;
                addressAdapter.setData(areas);
                addressAdapter.setSelectedPos(areaIndex);
                lv_address.setSelection(areaIndex != -1 ? areaIndex : 0);
                break;
            case 3:
                tabIndex = 3;
                addressAdapter.setData(streets);
                addressAdapter.setSelectedPos(streetIndex);
                lv_address.setSelection(streetIndex != -1 ? streetIndex : 0);
                break;
        }
    }

    /**
     * Rebuilds the tabs from the current picks, ending with a selected placeholder tab for the new
     * level, and loads the list; level 4 gives four tabs with the first three titled province,
     * city and district.
     */
    private void updateAddressList(int level, List<PopupAddressEntity> list) {
        if (level == 1) {
            TabLayout.Tab provinceTab = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(provinceTab);
            provinceTab.select();
            tabIndex = 0;
            provinces.addAll(list);
            addressAdapter.setData(provinces);
        } else if (level == 2) {
            // Removing all tabs first avoids stacking duplicates when a parent level is picked
            // again.
            tab_layout.removeAllTabs();
            TabLayout.Tab pTab = tab_layout.newTab().setText(selectProvince);
            tab_layout.addTab(pTab);
            TabLayout.Tab cityTab = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(cityTab);
            cityTab.select();
            tabIndex = 1;
            cityIndex = -1;
            addressAdapter.setSelectedPos(cityIndex);
            cities.clear();
            cities.addAll(list);
            addressAdapter.setData(cities);
            lv_address.setSelection(0);
        } else if (level == 3) {
            tab_layout.removeAllTabs();
            TabLayout.Tab pTab = tab_layout.newTab().setText(selectProvince);
            tab_layout.addTab(pTab);
            TabLayout.Tab cTab = tab_layout.newTab().setText(selectCity);
            tab_layout.addTab(cTab);
            TabLayout.Tab aTab = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(aTab);
            aTab.select();
            tabIndex = 2;
            areaIndex = -1;
            addressAdapter.setSelectedPos(areaIndex);
            areas.clear();
            areas.addAll(list);
            addressAdapter.setData(areas);
            lv_address.setSelection(0);
        } else if (level == 4) {
            tab_layout.removeAllTabs();
            TabLayout.Tab pTab = tab_layout.newTab().setText(selectProvince);
            tab_layout.addTab(pTab);
            TabLayout.Tab cTab = tab_layout.newTab().setText(selectCity);
            tab_layout.addTab(cTab);
            TabLayout.Tab aTab = tab_layout.newTab().setText(selectArea);
            tab_layout.addTab(aTab);
            TabLayout.Tab sTab = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(sTab);
            sTab.select();
            tabIndex = 3;
            streetIndex = -1;
            addressAdapter.setSelectedPos(streetIndex);
            streets.clear();
            streets.addAll(list);
            addressAdapter.setData(streets);
            lv_address.setSelection(0);
        }
        // Tab titles change on every update, so the single-line styling is reapplied each time.
        setTabTextSingle(tab_layout);
    }

    /**
     * level is final so the callback can tell updateAddressList which tab set to build; levelCode
     * is what the server receives.
     */
    private void reqAddressData(String code, final int level, String levelCode) {
        RequestEntityMap openCity = new RequestEntityMap();
        String aly = "wr-account/deliveryAddress/getChildrenCity";
        openCity.setCmd(aly);
        openCity.putParameter("code", code);
        openCity.putParameter("level", levelCode);
        request(openCity, aly, new OnRequestListener<List<PopupAddressEntity>>() {
            @Override
            public List<PopupAddressEntity> jsonToObj(String value) {
                return new Gson().fromJson(value, new TypeToken<List<PopupAddressEntity>>() {
                }.getType());
            }

            @Override
            public void onResponseError(int code, Object invokeObject, Object otherObject) {
                T.toast(code + "");
            }

            @Override
            public void onStart(Object otherObject) {
            }

            @Override
            public void onFail(int code, Object invokeObject, Object otherObject) {
                T.toast(code + "");
            }

            @Override
            public void onResponse(ResponseEntity<List<PopupAddressEntity>> entity, Object otherObject) {
                // A null body is ignored, leaving the tabs and list as they were.
                if (entity.getResponseElement() != null) {
                    updateAddressList(level, entity.getResponseElement());
                }
            }
        });
    }

    //这个方法是为了防止tab_layout底层是linearLayout，当某个tab展示的textView内容过多时，

    //tab的宽度会被拉长，这里进行单行缩略显示.
    private void setTabTextSingle(final TabLayout tabLayout) {
        // Posted so it runs after the tab views are laid out and exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        // Reads the private mTextView field of each tab view by reflection and
                        // sets it to 14sp on one line.
                        Field field = tabView.getClass().getDeclaredField("mTextView");
                        field.setAccessible(true);
                        TextView mTextView = (TextView) field.get(tabView);
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mTextView.setSingleLine();
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    // Any reflection failure is only logged, leaving the tabs with their default
                    // text styling.
                    e.printStackTrace();
                }
            }
        });
    }
}
