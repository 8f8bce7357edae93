/*
 * Lets the user add or edit a delivery address. It fills the form from a JSON address passed in
 * the intent and takes the region from either a bottom popup or a map screen. The popup walks
 * province, city, district and street tabs, and the map screen is opened through intoPoiAddress.
 * The form fields are posted to the addressSave command, and the saved address goes back to the
 * caller as JSON. The popup's picks live in the select* fields and four per-level lists, and
 * requestSave reads the region ids from those fields, not from the Address object. Deleting an
 * edited address needs a confirm dialog and returns an isDelete result.
 */
package com.daldalor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.PopupAddressAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.Address;
import com.daldalor.bean.City;
import com.daldalor.bean.CityAddressList;
import com.daldalor.bean.EditAddressEntity;
import com.daldalor.bean.PopupAddressEntity;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.location.PoiAddressActivity;
import com.daldalor.views.CommonInputItem;
import com.daldalor.views.dialog.AreaDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity {

    CommonInputItem ciName;
    CommonInputItem ciPhone;
    CommonInputItem ciArea;
    CommonInputItem ciDetailAddress;
    CommonInputItem ciCode;
    CommonInputItem ciNickName;
    private TextView txt_save;
    /**
     * Working copy of the address. In edit mode it is parsed from the intent extra, otherwise it
     * is a fresh Address. It is non-null after init, and it is the object serialised back to the
     * caller on a successful save.
     */
    Address address;
    /**
     * Region tree handed to the map screen as JSON. It is filled by requestArea's reply, by
     * requestLocalCity, or by the AreaDialog in openArea when still null.
     */
    City cityData;
    /**
     * Raw JSON of the incoming address, kept so onSaveInstanceState can hand it to a recreated
     * activity for re-parsing.
     */
    private String addressStr;
    /**
     * True only when the intent carried an address that parsed to non-null. It adds the id to the
     * save request and makes initPopup load all four levels at once.
     */
    private boolean isEditAddress = false;
    /**
     * Passed on to the map screen as the isLimit extra; restored from the saved state on
     * recreation.
     */
    private boolean isLimitArea;
    /**
     * Set while requestArea's request is in flight; requestSave returns at once while it is true.
     */
    private boolean isSavingAddress;

    private TabLayout tab_layout;
    private PopupWindow popupAddress;
    private ListView lv_address;
    private ImageView img_close;
    private PopupAddressAdapter addressAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // On recreation the saved values are written back into the intent, so the reads below and
        // in init work the same way as on a first launch.
        if (savedInstanceState != null) {
            getIntent().putExtra("address", savedInstanceState.getString("address"));
            getIntent().putExtra("isLimitArea", savedInstanceState.getBoolean("isLimitArea", false));
        }
        isLimitArea = getIntent().getBooleanExtra("isLimitArea", false);
        // The screen starts in add-mode state with the right button hidden; init switches the
        // title and shows the delete button when an address was passed.
        toolbarTitle.setText("添加地址");
        ivBack.setVisibility(View.VISIBLE);
        rightbtn.setVisibility(View.GONE);
        ciName = (CommonInputItem) findViewById(R.id.ci_name);
        ciPhone = (CommonInputItem) findViewById(R.id.ci_phone);
        ciArea = (CommonInputItem) findViewById(R.id.ci_area);
        ciDetailAddress = (CommonInputItem) findViewById(R.id.ci_detail_address);
        ciCode = (CommonInputItem) findViewById(R.id.ci_code);
        ciNickName = (CommonInputItem) findViewById(R.id.ci_nick_name);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        // Taps on the area row reach onClick below, which opens the region popup.
        ciArea.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        // init must run before initPopup, because it sets isEditAddress and address, which
        // initPopup and reqEditAddressData read.
        init();
        initPopup();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("address", addressStr);
        savedInstanceState.putBoolean("isLimitArea", isLimitArea);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void init() {
        // A missing or empty extra means add mode, and the blank Address created below is used
        // instead.
        addressStr = getIntent().getStringExtra("address");
        if (addressStr != null && !"".equals(addressStr)) {
            address = new Gson().fromJson(addressStr, Address.class);
            if (address != null) {
                toolbarTitle.setText("编辑地址");
                rightbtn.setText("删除");
                rightbtn.setVisibility(View.VISIBLE);
                isEditAddress = true;
                ciName.setContentText(address.getName());
                ((EditText) ciName.getContent()).setSelection(ciName.getContentText().length());
                ciPhone.setContentText(address.getPhone());
                ciDetailAddress.setContentText(address.getAddress());
                // The area row shows the four region names joined by single spaces, so province A,
                // city B, district C and street D read "A B C D", the same format a street pick in
                // the popup produces.
                ciArea.setContentText(address.getProvinceName() + " " + address.getCityName() + " " + address.getDistrictName() + " " + address.getStreet());
                ciCode.setContentText(address.getPostcode());
            }
        }
        // Makes address non-null for every later method, including when the extra is absent or the
        // JSON parsed to null.
        if (address == null) {
            address = new Address();
        }
    }

    /**
     * Loads the region tree from DataManager on a background thread. onPostExecute then opens the
     * map screen on the main thread once cityData is set.
     */
    public void requestLocalCity() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                cityData = DataManager.getInstance().getCityData(AddAddressActivity.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                intoPoiAddress();
            }
        }.execute();
    }

    /**
     * Opens an AreaDialog preselected at the address's current province, city and district ids,
     * reusing the dialog's own tree when none is loaded yet. A confirm only applies when all three
     * levels are non-null. It then sets their ids and names and rewrites the area row, leaving the
     * street fields unchanged.
     */
    public void openArea() {
        AreaDialog areaDialog = new AreaDialog(this);
        if (cityData == null) {
            cityData = areaDialog.getCityData();
        }
        areaDialog.setPositiveDismiss(true);
        areaDialog.setCurrentIndex(cityData, address.getProvinceId(), address.getCityId(), address.getDistrictId());
        areaDialog.setOnPositiveClickListener(new AreaDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveClickListener(int proPos, CityAddressList province, int cityPos, CityAddressList city, int areaPos, CityAddressList area) {
                if (province != null && city != null && area != null) {
                    address.setProvinceId(province.getCode());
                    address.setCityId(city.getCode());
                    address.setDistrictId(area.getCode());
                    address.setProvinceName(province.getName());
                    address.setCityName(city.getName());
                    address.setDistrictName(area.getName());
                    ciArea.setContentText(address.getAddressStr());
                }
            }
        });
        areaDialog.show();
    }

    @Override
    public void onRightClick() {
        if (address != null) {
            delete(address);
        }
    }

    /**
     * Builds the confirm dialog. Only the positive button sends the delete request, using this
     * parameter's id, and both buttons dismiss the dialog.
     */
    public void delete(final Address address) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitleVisible(false).setMessage("确定删除地址吗？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(address.getId());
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

    /**
     * Sends the address id with isDeleted set to true and the current user's account id; the reply
     * is handled by onRequestDeleteListener.
     */
    public void delete(String id) {
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-account/deliveryAddress/setDeleted");
        entityMap.putParameter("accountId", ApplicationHelper.getInstance().getUser().getAccountId());
        entityMap.putParameter("id", id);
        entityMap.putParameter("isDeleted", true);
        request(entityMap, "wr-account/deliveryAddress/setDeleted", onRequestDeleteListener);
    }

    /**
     * Closes the screen with RESULT_OK and an isDelete extra only when the reply map's success
     * entry is true. A missing key, false, an empty map, a failure or an error leave the screen
     * open and show nothing.
     */
    OnRequestListener<Map<String, Boolean>> onRequestDeleteListener = new OnRequestListener<Map<String, Boolean>>() {
        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<Map<String, Boolean>> response, Object tag) {
            Map<String, Boolean> responseElement = response.getResponseElement();
            if (responseElement != null && responseElement.size() > 0) {
                Boolean result = responseElement.get("success");
                if (result != null && result) {
                    Intent data = new Intent();
                    data.putExtra("isDelete", "isDelete");
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }

        @Override
        public Map<String, Boolean> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }

        @Override
        public void onFail(int code, Object errorInfo, Object tag) {

        }

        @Override
        public void onResponseError(int code, Object msg, Object tag) {

        }
    };

    /**
     * Checks the form in order and stops at the first problem with a toast. The name must be
     * present and accepted by VerificationUtils, and the phone must be exactly 11 characters; only
     * the length is checked, so a 10-digit number fails. The area row must be non-empty, and the
     * detail must be present and accepted. The postcode is optional and copied as is.
     */
    private void saveAddress() {
        if (isWindowLocked()) return;
        String name = ciName.getContentText();
        if (name == null || "".equals(name)) {
            toast("请输入收货人姓名");
            return;
        }
        if (!VerificationUtils.isValid(name)) {
            toast(getString(R.string.illegal_input, "收货人"));
            return;
        }
        String phone = ciPhone.getContentText();
        if (phone == null || phone.length() != 11) {
            toast("请输入合法的手机号");
            return;
        }
        String area = ciArea.getContentText();
        if (area == null || area.length() < 1) {
            toast("请选择收货地址");
            return;
        }
        String detail = ciDetailAddress.getContentText();
        if (detail == null || "".equals(detail)) {
            toast("请输入详细地址");
            return;
        }
        if (!VerificationUtils.isValid(detail)) {
            toast(getString(R.string.illegal_input, "详细地址"));
            return;
        }
        // Copies the form into address before the request, so the object returned on success
        // carries these values. The request itself uses the name, phone and detail passed as
        // arguments.
        address.setName(name);
        address.setPhone(phone);
        address.setAddress(detail);
        address.setPostcode(ciCode.getContentText());
        requestSave(name, phone, detail);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch only handles the area row and ignores
        // other ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ci_area:
                showPopup();
                break;
        }
    }

    /**
     * Opens the map picker. The previous city, lat and lng are passed only when the address
     * already has a non-empty latitude, so a new address starts without a preset point. The region
     * tree is sent as JSON only when it has been loaded.
     */
    private void intoPoiAddress() {
        Intent intent = new Intent(this, PoiAddressActivity.class);
        if (address != null && address.getLat() != null && !"".equals(address.getLat())) {
            intent.putExtra("cityName", address.getCityName());
            intent.putExtra("lat", address.getLat());
            intent.putExtra("lng", address.getLng());
        }
        if (isLimitArea) {
            intent.putExtra("isLimit", true);
        }
        if (cityData != null) {
            intent.putExtra("cityData", new Gson().toJson(cityData));
        }
        // The same request code is matched in onActivityResult to recognise this result.
        startActivityForResult(intent, 6546);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels, results from other requests and a missing data intent are all ignored.
        if (resultCode == RESULT_OK && requestCode == 6546 && data != null) {
            String address_four = data.getStringExtra("address_four");
            String detail_address = data.getStringExtra("detail_address");
            // This local holds the detail line for the form and shadows the field, which is why
            // the field is reached through this.address below.
            String address = data.getStringExtra("address");
            String poi_address = data.getStringExtra("poi_address");
            String latitude = data.getStringExtra("latitude");
            String longitude = data.getStringExtra("longitude");
            String provinceName = data.getStringExtra("provinceName");
            String cityName = data.getStringExtra("cityName");
            // The district extras use the capitalised keys DistrictName and DistrictId, unlike the
            // other keys. The map screen must send them under exactly these names, or they arrive
            // as null.
            String districtName = data.getStringExtra("DistrictName");
            String provinceId = data.getStringExtra("provinceId");
            String cityId = data.getStringExtra("cityId");
            String districtId = data.getStringExtra("DistrictId");
            String streetId = data.getStringExtra("streetId");
            this.address.setAddressFour(address_four);
            this.address.setProvinceName(provinceName);
            this.address.setCityName(cityName);
            this.address.setDistrictName(districtName);
            this.address.setProvinceId(provinceId);
            this.address.setCityId(cityId);
            this.address.setDistrictId(districtId);
            this.address.setStreetId(streetId);
            this.address.setLat(latitude);
            this.address.setLng(longitude);
            this.address.setAddressOnMap(detail_address);
            // The map result is also copied into the popup's select* fields, because requestSave
            // reads region ids from those and not from this.address. The map's fourth-level name
            // becomes the street.
            selectProvince = provinceName;
            selectCity = cityName;
            selectArea = districtName;
            selectProvinceCode = provinceId;
            selectCityCode = cityId;
            selectAreaCode = districtId;
            selectStreetCode = streetId;
            selectStreet = address_four;
            selectStreetLng = longitude;
            selectStreetLat = latitude;
            // The area row shows the map's detail_address text rather than the space-joined names
            // used by the popup.
            ciArea.setContentText(detail_address);
            ciDetailAddress.setContentText(address);

        }
    }

    /**
     * Builds the save request. The id is added only in edit mode, and the address parameter here
     * is the detail line, not the Address object.
     */
    public void requestSave(String name, String phone, String address) {
        if (isSavingAddress) return;
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-account/deliveryAddress/addressSave");
        if (isEditAddress) {
            entityMap.putParameter("id", this.address.getId());
        }
        entityMap.putParameter("name", name);
        entityMap.putParameter("phone", phone);
        // Region ids come from the popup's select* fields, not from this.address. They stay empty
        // strings until a level or a map point is picked; in edit mode initEditAddress fills the
        // names but not the codes.
        entityMap.putParameter("provinceId", this.selectProvinceCode);
        entityMap.putParameter("cityId", this.selectCityCode);
        entityMap.putParameter("districtId", this.selectAreaCode);
        entityMap.putParameter("addressFourId", this.selectStreetCode);
        entityMap.putParameter("addressFour", this.selectStreet);
        // Lng and lat stay null until a street is picked in the popup or a point on the map.
        entityMap.putParameter("lng", this.selectStreetLng);
        entityMap.putParameter("lat", this.selectStreetLat);
        entityMap.putParameter("address", address);
        request(entityMap, "wr-account/deliveryAddress/addressSave", onRequestAddressListener);
    }

    /**
     * Success is a non-empty result string in the reply, taken as the saved address id. The
     * popup's selections are copied onto address so the JSON returned to the caller matches what
     * was sent, and then the screen finishes with RESULT_OK. Any other reply, failure or error
     * leaves the screen open.
     */
    OnRequestListener<Map<String, String>> onRequestAddressListener = new OnRequestListener<Map<String, String>>() {
        @Override
        public void onStart(Object tag) {
        }

        @Override
        public void onResponse(ResponseEntity<Map<String, String>> response, Object tag) {
            Map<String, String> map = response.getResponseElement();
            if (map != null && map.size() > 0) {
                String id = map.get("result");
                String streetId = map.get("streetId");
                if (id != null && !"".equals(id)) {
                    Intent data = new Intent();
                    if(address!=null){
                        address.setId(id);
                        address.setStreetId(streetId);
                        address.setProvinceId(selectProvinceCode);
                        address.setProvinceName(selectProvince);
                        address.setCityId(selectCityCode);
                        address.setCityName(selectCity);
                        address.setDistrictId(selectAreaCode);
                        address.setDistrictName(selectArea);
                        address.setStreetId(selectStreetCode);
                        address.setStreet(selectStreet);
                    }
                    data.putExtra("address", new Gson().toJson(address));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }

        @Override
        public Map<String, String> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }

        @Override
        public void onFail(int code, Object errorInfo, Object tag) {
        }

        @Override
        public void onResponseError(int code, Object msg, Object tag) {
        }
    };

    /**
     * Fetches the open-city region tree. A non-empty reply stores it in cityData and opens the map
     * screen.
     */
    public void requestArea() {
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-account/app/openCity/deliveryAddress");
        request(entityMap, "wr-account/app/openCity/deliveryAddress", onRequestAreaListener);
    }

    /**
     * While this request runs, isSavingAddress is true and a progress dialog is shown, and every
     * outcome clears both. A null or empty address list in the reply leaves the screen as it was.
     */
    private OnRequestListener<City> onRequestAreaListener = new OnRequestListener<City>() {
        @Override
        public void onStart(Object tag) {
            isSavingAddress = true;
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<City> response, Object tag) {
            isSavingAddress = false;
            hideProgressDialog();
            City city = response.getResponseElement();
            if (city != null && city.getAddressList() != null && city.getAddressList().size()>0) {
                cityData = city;
                intoPoiAddress();
            }
        }

        @Override
        public City jsonToObj(String json) {
            return new Gson().fromJson(json, City.class);
        }

        @Override
        public void onFail(int code, Object errorInfo, Object tag) {
            isSavingAddress = false;
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int code, Object msg, Object tag) {
            isSavingAddress = false;
            hideProgressDialog();
        }
    };

    //选择地址popup
    private String selectProvince = "";
    /**
     * Together with selectProvince, these hold the popup's current pick per level. Names and codes
     * start as empty strings, and lng and lat start as null. A province pick resets all lower
     * levels, and requestSave sends the codes.
     */
    private String selectCity = "";
    private String selectArea = "";
    private String selectStreet = "";
    private String selectProvinceCode = "";
    private String selectCityCode = "";
    private String selectAreaCode = "";
    private String selectStreetCode = "";
    private String selectStreetLng;
    private String selectStreetLat;
    /**
     * Sent as the level parameter of getChildrenCity. provinceLevel goes with an empty code for
     * the first list, cityLevel with the chosen province code, areaLevel with the city code and
     * streetLevel with the district code.
     */
    private String provinceLevel = "";
    private String cityLevel = "1";
    private String areaLevel = "2";
    private String streetLevel = "3";

    /**
     * Selected row per level within its list, or -1 when none. They restore the highlight and
     * scroll position when switching tabs.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int areaIndex = -1;
    private int streetIndex = -1;
    /**
     * Which level the list currently shows, 0 for province up to 3 for street; updateItemClick
     * uses it to know which list a tapped position indexes.
     */
    private int tabIndex;

    /**
     * Rows for each level. provinces is only ever appended to, while the lower lists are cleared
     * before each refill in updateAddressList.
     */
    private List<PopupAddressEntity> provinces = new ArrayList<>();
    private List<PopupAddressEntity> cities = new ArrayList<>();
    private List<PopupAddressEntity> areas = new ArrayList<>();
    private List<PopupAddressEntity> streets = new ArrayList<>();

    /**
     * Builds the region popup once, with its tab strip and list, and starts loading its first
     * data. The popup is focusable and dismissed by outside touches; the ColorDrawable background
     * is needed for those outside touches to dismiss it on older platform versions.
     */
    private void initPopup() {
        View popView = View.inflate(this, R.layout.layout_address_choose, null);
        img_close = (ImageView) popView.findViewById(R.id.img_close);
        tab_layout = (TabLayout) popView.findViewById(R.id.tab_layout);
        lv_address = (ListView) popView.findViewById(R.id.lv_address);
        popupAddress = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupAddress.setBackgroundDrawable(new ColorDrawable());
        popupAddress.setOutsideTouchable(true);
        popupAddress.setAnimationStyle(R.style.ActionPopupAnimation);
        // Any kind of dismissal restores full window alpha, undoing the dimming applied in
        // showPopup.
        popupAddress.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAddress.dismiss();
            }
        });
        //设置tabLayout上tab的监听
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Fires for taps and for tab.select() calls in code alike, and swaps the list to
                // the already loaded rows of that level.
                int position = tab.getPosition();
                updateAddressLocalList(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //相应popup的item的监听
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateItemClick(position);
            }
        });

        addressAdapter = new PopupAddressAdapter();
        lv_address.setAdapter(addressAdapter);

        // Edit mode loads all four levels in one request. Add mode loads only the provinces and
        // waits for picks.
        if (isEditAddress) {
            reqEditAddressData();
        } else {
            //请求地址信息
            reqAddressData("", 1, provinceLevel);
        }
    }

    /**
     * Anchors the popup at the bottom through a freshly inflated copy of the layout, then dims the
     * activity window to 0.4 alpha until the popup is dismissed.
     */
    private void showPopup() {
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_add_address, null);
        popupAddress.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.4f;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Handles a tap in the list shown for tabIndex. A province pick resets every lower selection
     * and clears the area row, then loads that province's cities. City and district picks record
     * the choice and load the next level. A street pick completes the address and closes the
     * popup. Each load's reply rebuilds the tabs in updateAddressList.
     */
    private void updateItemClick(int position) {
        switch (tabIndex) {
            case 0:
                selectProvince = provinces.get(position).getName();
                selectProvinceCode = provinces.get(position).getCode();
                selectCity = "";
                selectCityCode = "";
                selectArea = "";
                selectAreaCode = "";
                selectStreet = "";
                selectStreetCode = "";
                selectStreetLng = null;
                selectStreetLat = null;
                ciArea.setContentText("");
                provinceIndex = position;
                addressAdapter.setSelectedPos(provinceIndex);
                reqAddressData(selectProvinceCode, 2, cityLevel);
                break;
            case 1:
                selectCity = cities.get(position).getName();
                selectCityCode = cities.get(position).getCode();
                cityIndex = position;
                addressAdapter.setSelectedPos(cityIndex);
                reqAddressData(selectCityCode, 3, areaLevel);
                break;
            case 2:
                selectArea = areas.get(position).getName();
                selectAreaCode = areas.get(position).getCode();
                areaIndex = position;
                addressAdapter.setSelectedPos(areaIndex);
                reqAddressData(selectAreaCode, 4, streetLevel);
                break;
            case 3:
                selectStreet = streets.get(position).getName();
                selectStreetCode = streets.get(position).getCode();
                selectStreetLng = streets.get(position).getLng();
                selectStreetLat = streets.get(position).getLat();
                streetIndex = position;
                addressAdapter.setSelectedPos(streetIndex);
                // The street list only appears once four tabs exist, so index 3 is the placeholder
                // tab. It is replaced by one labelled with the street name and selected.
                tab_layout.removeTabAt(3);
                TabLayout.Tab tab = tab_layout.newTab().setText(selectStreet);
                tab_layout.addTab(tab);
                tab.select();
                setTabTextSingle(tab_layout);
                // Picks A, B, C and D put "A B C D" in the area row, the same format init uses for
                // an edited address.
                ciArea.setContentText(selectProvince + " " + selectCity + " " + selectArea + " " + selectStreet);
                popupAddress.dismiss();
                break;

        }
    }

    /**
     * Switches the list to an already loaded level without a request. It restores that level's
     * highlight and scrolls to the chosen row, or to the top when the index is -1.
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
     * Applies a freshly loaded child list. position is the level number 1 to 4 passed to
     * reqAddressData, one above the resulting tabIndex. For position n it builds n tabs: the first
     * n-1 carry the chosen names and the last is a placeholder, which gets selected. It also
     * resets that level's index to -1 and replaces its rows. A district pick, for example, loads
     * with position 4 and ends with four tabs and tabIndex 3.
     */
    private void updateAddressList(int position, List<PopupAddressEntity> addresses) {
        // Position 1 is requested only from initPopup in add mode, so it just adds the first tab
        // and appends to the still empty province list.
        if (position == 1) {
            TabLayout.Tab tab = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(tab);
            tab.select();
            tabIndex = 0;
            provinces.addAll(addresses);
            addressAdapter.setData(provinces);
        } else if (position == 2) {
            // Removing all tabs first drops deeper tabs from an earlier path. Going back to pick
            // another province after reaching the street level leaves just two tabs.
            tab_layout.removeAllTabs();
            TabLayout.Tab tab1 = tab_layout.newTab().setText(selectProvince);
            tab_layout.addTab(tab1);
            TabLayout.Tab tab2 = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(tab2);
            tab2.select();
            tabIndex = 1;
            cityIndex = -1;
            addressAdapter.setSelectedPos(cityIndex);
            cities.clear();
            cities.addAll(addresses);
            addressAdapter.setData(cities);

            lv_address.setSelection(0);
        } else if (position == 3) {
            tab_layout.removeAllTabs();
            TabLayout.Tab tab1 = tab_layout.newTab().setText(selectProvince);
            tab_layout.addTab(tab1);
            TabLayout.Tab tab2 = tab_layout.newTab().setText(selectCity);
            tab_layout.addTab(tab2);
            TabLayout.Tab tab3 = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(tab3);
            tab3.select();
            tabIndex = 2;
            areaIndex = -1;
            addressAdapter.setSelectedPos(areaIndex);
            areas.clear();
            areas.addAll(addresses);
            addressAdapter.setData(areas);

            lv_address.setSelection(0);
        } else if (position == 4) {
            tab_layout.removeAllTabs();
            TabLayout.Tab tab1 = tab_layout.newTab().setText(selectProvince);
            tab_layout.addTab(tab1);
            TabLayout.Tab tab2 = tab_layout.newTab().setText(selectCity);
            tab_layout.addTab(tab2);
            TabLayout.Tab tab3 = tab_layout.newTab().setText(selectArea);
            tab_layout.addTab(tab3);
            TabLayout.Tab tab4 = tab_layout.newTab().setText("请选择");
            tab_layout.addTab(tab4);
            tab4.select();
            tabIndex = 3;
            streetIndex = -1;
            addressAdapter.setSelectedPos(streetIndex);
            streets.clear();
            streets.addAll(addresses);
            addressAdapter.setData(streets);

            lv_address.setSelection(0);
        }
        setTabTextSingle(tab_layout);
    }

    /**
     * Requests the children of code at the given level. On a non-null reply, updateAddressList
     * uses position to decide which tabs and list to fill. Failures only toast the numeric code
     * and leave the popup on its current level.
     */
    private void reqAddressData(String code, final int position, String level) {
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-account/deliveryAddress/getChildrenCity");
        entityMap.putParameter("code", code);
        entityMap.putParameter("level", level);
        request(entityMap, "wr-account/deliveryAddress/getChildrenCity", new OnRequestListener<List<PopupAddressEntity>>() {
            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onResponse(ResponseEntity<List<PopupAddressEntity>> response, Object tag) {
                if (response.getResponseElement() != null) {
                    updateAddressList(position, response.getResponseElement());
                }
            }

            @Override
            public List<PopupAddressEntity> jsonToObj(String json) {
                return new Gson().fromJson(json, new TypeToken<List<PopupAddressEntity>>() {
                }.getType());
            }

            @Override
            public void onFail(int code, Object errorInfo, Object tag) {
                T.toast("" + code);
            }

            @Override
            public void onResponseError(int code, Object msg, Object tag) {
                T.toast("" + code);
            }
        });
    }

    /**
     * In edit mode, fetches the province, city, district and street lists for the saved address in
     * one call keyed by its id. initEditAddress then marks the saved path in them.
     */
    private void reqEditAddressData() {
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-account/deliveryAddress/getFourthAdress");
        entityMap.putParameter("id", address.getId());
        request(entityMap, "wr-account/deliveryAddress/getFourthAdress", new OnRequestListener<EditAddressEntity>() {

            @Override
            public void onStart(Object tag) {

            }

            @Override
            public void onResponse(ResponseEntity<EditAddressEntity> response, Object tag) {
                if (response.getResponseElement() != null) {
                    EditAddressEntity editAddressData = response.getResponseElement();

                    // The four lists are still empty at this point, so addAll fills them. Each
                    // list in the reply must be non-null, since addAll rejects null.
                    provinces.addAll(editAddressData.getProvince());
                    cities.addAll(editAddressData.getCity());
                    areas.addAll(editAddressData.getDistrict());
                    streets.addAll(editAddressData.getStreet());
                    initEditAddress();
                }
            }

            @Override
            public EditAddressEntity jsonToObj(String json) {
                return new Gson().fromJson(json, EditAddressEntity.class);
            }

            @Override
            public void onFail(int code, Object errorInfo, Object tag) {
                T.toast("" + code);
            }

            @Override
            public void onResponseError(int code, Object msg, Object tag) {
                T.toast("" + code);
            }
        });
    }

    /**
     * Rebuilds the popup state from the saved address. It copies the names and ids into the
     * select* fields, finds each name's row by exact text match, and shows four tabs with the
     * street tab and list active.
     */
    private void initEditAddress() {
        selectProvince = address.getProvinceName();
        selectCity = address.getCityName();
        selectArea = address.getDistrictName();
        selectStreet = address.getStreet();
        // The codes go with the names, so a save without a new pick keeps the address's region.
        selectProvinceCode = address.getProvinceId();
        selectCityCode = address.getCityId();
        selectAreaCode = address.getDistrictId();
        selectStreetCode = address.getStreetId();

        //根据地址数据的地址信息递选出相应的选中项 与 正确的选中状态
        for (int i = 0; i < provinces.size(); i++) {
            // Stops at the first province whose name matches; without a match provinceIndex stays
            // -1 and nothing is highlighted on that tab.
            if (TextUtils.equals(selectProvince, provinces.get(i).getName())) {
                provinceIndex = i;
                break;
            }
        }
        for (int i = 0; i < cities.size(); i++) {
            if (TextUtils.equals(selectCity, cities.get(i).getName())) {
                cityIndex = i;
                break;
            }
        }
        for (int i = 0; i < areas.size(); i++) {
            if (TextUtils.equals(selectArea, areas.get(i).getName())) {
                areaIndex = i;
                break;
            }
        }
        // Unlike the loops above, this one has no break, so among duplicate street names the last
        // match wins. With no match, streetIndex stays -1.
        for (int i = 0; i < streets.size(); i++) {
            if (TextUtils.equals(selectStreet, streets.get(i).getName())) {
                streetIndex = i;
            }
        }
        // Tabs are added only here in edit mode; initPopup adds none in that case, so the strip
        // ends up with exactly these four.
        TabLayout.Tab tab1 = tab_layout.newTab().setText(selectProvince);
        TabLayout.Tab tab2 = tab_layout.newTab().setText(selectCity);
        TabLayout.Tab tab3 = tab_layout.newTab().setText(selectArea);
        TabLayout.Tab tab4 = tab_layout.newTab().setText(selectStreet);
        tab_layout.addTab(tab1);
        tab_layout.addTab(tab2);
        tab_layout.addTab(tab3);
        tab_layout.addTab(tab4);
        // Selecting tab4 fires the tab listener, which sets tabIndex to 3 and shows the street
        // rows. The lines below then set the same list and highlight directly.
        tab4.select();
        setTabTextSingle(tab_layout);
        addressAdapter.setSelectedPos(streetIndex);
        addressAdapter.setData(streets);

        lv_address.setSelection(streetIndex);
    }

    /**
     * Posted so it runs after the tabs are laid out. It treats the TabLayout's first child as the
     * tab strip and reads each tab view's private mTextView field by reflection to force 14sp
     * single-line text. Any exception, such as the field not existing, is only printed and leaves
     * the default styling.
     */
    private void setTabTextSingle(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try { //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                        View tabView = mTabStrip.getChildAt(j);
                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mTextView.setSingleLine();
                        tabView.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
