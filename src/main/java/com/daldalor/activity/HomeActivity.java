/*
 * Hosts the app's three main pages (home, cart and mine) as fragments inside one content
 * container, switched by a bottom tab bar through onTabSelect and updatePageStatus. On creation it
 * requests the signed-in account profile, restores fragments after recreation, starts location and
 * builds the tabs. Intents delivered to the running activity through onNewIntent can pick a tab,
 * refresh a page, clear the cart after logout or load the home page for another city. The activity
 * registers with DataManager to badge the cart tab with the item count. A location listener,
 * registered in onStart and removed in onStop, offers a one-time dialog to switch to the located
 * city when it is an open city other than the current one.
 */
package com.daldalor.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.daldalor.R;
import com.daldalor.api.entity.City;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.User;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.NetworkUtil;
import com.daldalor.api.widget.tablayout.CommonTabLayout;
import com.daldalor.api.widget.tablayout.TabEntity;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.CityAddress;
import com.daldalor.bean.CityAddressBox;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.fragment.CartFragment;
import com.daldalor.fragment.HomeFragmentNew;
import com.daldalor.fragment.MineFragment;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.location.LocationService;
import com.daldalor.utils.FileCache;
import com.daldalor.views.dialog.OnFilterClickListener;
import com.daldalor.views.dialog.ProductCategoryDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HomeActivity extends BaseActivity implements OnTabSelectListener, DataManager.OnCartCountChangeListener {

    /**
     * Permission request codes. onRequestPermissionsResult treats both the same way.
     */
    private static final int REQUEST_LOCATION = 6545;
    private static final int REQUEST_LOCATION_USER = 6547;
    /**
     * Only a RESULT_OK result with this request code reaches freshAllGoods in onActivityResult.
     */
    private static final int REQUEST_MINE_RESULT = 771;

    /**
     * Static, so it is shared by every instance. onNewIntent sets it from the "isLogin" extra.
     * onTabSelect(0) consumes it once: it reloads home data for the current city and resets it to
     * false.
     */
    public static boolean isLogin = false;
    /**
     * Created on the first showSwitch call and never cleared afterwards. Because the location
     * listener returns early while it is non-null, the switch prompt appears at most once per
     * activity instance.
     */
    CustomDialog.Builder builder;

    /**
     * 0:HOME,1:CART,2:MINE
     */
    public int currentIndex = 0;

    /**
     * Tab bar with positions 0 home, 1 cart and 2 mine. The icon of tab 1 also carries the cart
     * badge and is exposed through getCartView.
     */
    private CommonTabLayout lyTab;

    /**
     * Each page fragment stays null until updatePageStatus first shows it, or until onCreate finds
     * it by tag after recreation. Logout handling in onNewIntent sets the cart and mine references
     * back to null.
     */
    public HomeFragmentNew homeFragment;
    private CartFragment cartFragment;
    private MineFragment mineFragment;
    ProductCategoryDialog productCategoryDialog;

    /**
     * These tags are used both when adding fragments and when looking them up after recreation, so
     * the add and find calls must use the same strings.
     */
    private String TAG_HOME_FRAGMENT = "homeFragment";
    private String TAG_CATEGORY_FRAGMENT = "goodsFragment";
    private String TAG_CART_FRAGMENT = "cartFragment";
    private String TAG_MINE_FRAGMENT = "mineFragment";
    /**
     * Last count passed to onCartCountChange. onTabSelect logs whether it is positive when the
     * home tab is chosen.
     */
    public int cartCount; // 购物车商品数量
    /**
     * Loads the account profile. The stored token and account id, and the password kept in memory,
     * are copied onto the response before saving, so the session survives the update. A null element or a failure
     * changes nothing.
     */
    OnRequestListener<User> onRequestListener = new OnRequestListener<User>() {

        @Override
        public User jsonToObj(String data) {
            // The raw response body is parsed straight into a User with Gson, and onResponse then
            // reads it through getResponseElement.
            User t = new Gson().fromJson(data, User.class);
            return t;
        }

        @Override
        public void onResponse(ResponseEntity<User> en, Object object) {
            User user = en.getResponseElement();
            if (user == null) {
                return;
            }
            user.setAccess_token(getUser_2().getAccess_token());
            user.setAccountId(getUser_2().getAccountId());
            user.setPassword(getUser_2().getPassword());
            // Each saved profile gets a new random UUID string as its tag, so consecutive updates
            // never carry the same tag.
            user.setTag(UUID.randomUUID().toString());
            updateUser(user);
        }

        @Override
        public void onFail(int status, Object object, Object tag) {

        }

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponseError(int type, Object object, Object tag) {

        }
    };
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
     * the first press on the home tab always shows the hint, because the current time minus 0 is
     * far above 2000.
     */
    private long exitTime = 0;

    /**
     * Created in initLocation during onCreate. onStart and onStop dereference it, so that call
     * must run before them.
     */
    public LocationService locationService;

    /**
     * Holds the located open city between the listener, which fills it, and showSwitch, which
     * reads it for the dialog text and the switch action.
     */
    private CityAddressBox locationBox = new CityAddressBox();
    /**
     * Set by onStop so that the next onStart restarts the service. That restart happens only if
     * both location permissions are granted. The first onStart after onCreate leaves starting to
     * initLocation.
     */
    private boolean locationStopped = false;
    /**
     * Open-city list parsed lazily by getLocationCityId from the cache file and reused on later
     * fixes.
     */
    CityAddress cityOpenList;

    /**
     * Handles each location fix: it ignores null fixes and fixes with type code 167, then runs a
     * chain of early returns before prompting. The chain stops on an existing dialog builder, on a
     * city or province equal to the current city name, and on a location that is not an open city.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("city", "onReceive");
            if (location != null && location.getLocType() != 167) {
                String city = location.getCity();
                String province = location.getProvince();
                String citycode = location.getCityCode();
                Log.e("city", "province:" + province);
                Log.e("city", "city:" + city);
                Log.e("city", "citycode:" + citycode);

                if (builder != null) {
                    return;
                }

                //与当前城市相同 直接返回
                if (city != null && city.equals(ApplicationHelper.getInstance().getCity().getCityName())) {
                    return;
                }
                //与当前城市相同 直接返回
                if (province != null && province.equals(ApplicationHelper.getInstance().getCity().getCityName())) {
                    return;
                }

                //从文件中查找和定位相同的地址
                String cityId = getLocationCityId(city, province);
                //如果cityId为空,为失败的定位地址，直接返回
                if (cityId == null) {
                    return;
                }

                //设置locationBox属性值
                locationBox.setCityName(city);
                locationBox.setCityId(cityId);
                locationBox.setLocation(city);

                //显示切换城市菜单
                showSwitch();
            }
        }
    };

    /**
     * Called when the activity is about to start interacting with the user.
     */
    @Override
    protected void onResume() {
        // The flag is set again here because onDestroy clears it. At most one refresh flag is
        // cleared per resume: bindStoreReFresh takes precedence, and oftenListReFresh is cleared
        // only when bindStoreReFresh is false. Both need homeFragment to exist.
        super.onResume();
        Log.e("refresh", "fresh often");
        ApplicationHelper.getInstance().isHomeActivityAlive = true;

        if (homeFragment != null && DataManager.getInstance().bindStoreReFresh) {
            DataManager.getInstance().bindStoreReFresh = false;
        } else {
            if (homeFragment != null && DataManager.getInstance().oftenListReFresh) {
                DataManager.getInstance().oftenListReFresh = false;
            }
        }

        if (mineFragment != null) {
            // Each resume re-requests the order hint on the mine page if that page has been
            // created.
            mineFragment.mHttpOrderHint();
        }
    }

    public void reFreshStore() {
        // Clears the store refresh flag, but only once the home fragment exists.
        if (homeFragment != null && DataManager.getInstance().bindStoreReFresh) {
            DataManager.getInstance().bindStoreReFresh = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Sends a single analytics event naming the network type: Wi-Fi is checked first, then
        // mobile data. Neither event is sent when there is no connection.
        if (NetworkUtil.isWifi(this)) {
            MobclickAgent.onEvent(this, "Check_Network_WIFI");
        } else if (NetworkUtil.isMobile(this)) {
            MobclickAgent.onEvent(this, "Check_Network_WWAN");
        }

        updateUserProfile();

        Fragment fragment;
        String tag;
        // After recreation, the saved tab index is written back into the launch intent as
        // "home_tab_index", which initView reads. Existing fragments are found by tag so that
        // updatePageStatus reuses them instead of adding duplicates into the container.
        if (null != savedInstanceState) {
            tag = "currentIndex";
            int index = savedInstanceState.getInt(tag);
            tag = "home_tab_index";
            getIntent().putExtra(tag, index);

            fragment = getSupportFragmentManager().findFragmentByTag(TAG_HOME_FRAGMENT);
            if (fragment != null) {
                homeFragment = (HomeFragmentNew) fragment;
            }
            fragment = getSupportFragmentManager().findFragmentByTag(TAG_CART_FRAGMENT);
            if (fragment != null) {
                cartFragment = (CartFragment) fragment;
            }
            fragment = getSupportFragmentManager().findFragmentByTag(TAG_MINE_FRAGMENT);
            if (fragment != null) {
                mineFragment = (MineFragment) fragment;
            }
        }

        //sdk定位

        initLocation();

        ApplicationHelper.getInstance().isHomeActivityAlive = true;
        ApplicationHelper.getInstance().updateVersion(false, null);
        ApplicationHelper.getInstance().expiredTime();
        // Runs last because it reads the "home_tab_index" extra that the restore branch above may
        // have rewritten.
        initView();
    }

    /**
     * Skips the request when the stored token is null or empty. Otherwise it asks for the profile
     * of the stored account id, and onRequestListener merges the session fields into the reply and
     * saves it.
     */
    public void updateUserProfile() {
        String token = getUser_2().getAccess_token();
        if (token == null || "".equals(token)) {
            return;
        }
        RequestEntityPurchase req = new RequestEntityPurchase<>();
        req.setCmd("wr-account/account/profile");

        Map<String, String> map = new HashMap<String, String>();
        map.put("accountId", getUser_2().getAccountId());

        req.setParameters(map);

        request(req, "wr-account/account/profile", onRequestListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles intents sent to this already running activity. The order matters: tab routing,
        // page refresh, ensuring the home fragment exists, tab index handling with logout cleanup,
        // then the city reload.
        super.onNewIntent(intent);
//        判断是否由商品列表页进入
        String tag = "from";
        String from = intent.getStringExtra(tag);
        if (from != null) {
            // Arriving from the market goods list or search switches to the cart tab. This goes
            // through onTabSelect, so a user without a token is sent to login instead.
            if (from.equals("marketGoodsFragment") || from.equals("searchGoodsActivity")) {
                onTabSelect(1);
            }
        }

//        判断是否由各个页面返回刷新
        tag = "refreshFlag";
        String refreshFlag = intent.getStringExtra(tag);
        if (refreshFlag != null) {
            if (refreshFlag.equals("refreshHomeFrag")) {
                if (homeFragment != null) {
                    homeFragment.refresh();
                }
            }
            if (refreshFlag.equals("refreshHomeCart")) {
                if (cartFragment != null) {
                    cartFragment.refresh();
                }
            }

        }

        // Guarantees a home fragment before the city handling below calls reqHome on it.
        if (homeFragment == null) {
            homeFragment = new HomeFragmentNew();
            getSupportFragmentManager().beginTransaction().add(R.id.content, homeFragment, TAG_HOME_FRAGMENT).commit();
        }
        tag = "home_tab_index";
        int tabIndex = intent.getIntExtra(tag, -1);
        // Only indices 0 to 2 are handled. A missing extra yields -1 and skips this block, for
        // example when only a refresh flag was sent.
        if (tabIndex > -1 && tabIndex < 3) {
            onTabSelect(tabIndex);
            updatePageStatus(tabIndex);
            currentIndex = tabIndex;
            if (cartFragment != null) {
                cartFragment.updateBtnStatus();
            }
            if (tabIndex == 2) {
                if (mineFragment != null) {
                    mineFragment.updateUserProfile();
                }
            }
            tag = "type";
            int isOrder = intent.getIntExtra(tag, -1);
            // A "type" extra of 1 returns here and skips the logout cleanup and the city reload
            // below.
            if (isOrder == 1) {
                return;
            }
            tag = "re_type";
            int cartflag = intent.getIntExtra(tag, -1);//退出登录清除购物车
            tag = "isLogin";
            isLogin = intent.getBooleanExtra(tag, false);
            // A "re_type" of 1 removes the cart and mine fragments and sets their references to
            // null, so they are rebuilt fresh on their next show. It then resets the cart data in
            // DataManager and hides the badge through onCartCountChange(0).
            if (cartflag == 1) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (cartFragment != null) {
                    transaction.remove(cartFragment);
                    cartFragment = null;
                }
                if (mineFragment != null) {
                    transaction.remove(mineFragment);
                    mineFragment = null;
                }
                transaction.commit();
                DataManager.getInstance().isNeedRefreshCart = true;
                DataManager.getInstance().setCartCnt(0);
                DataManager.getInstance().clearCart();
                onCartCountChange(0);
            }
        }
//切换城市处理
        tag = "cityId";
        String cityId = intent.getStringExtra(tag);
        tag = "cityName";
        String cityName = intent.getStringExtra(tag);
        tag = "lng";
        String lng = intent.getStringExtra(tag);
        tag = "lat";
        String lat = intent.getStringExtra(tag);
        // The city reload runs only for tab 0. An explicit cityId extra wins. Otherwise the app's
        // current city is used, and nothing loads if that id is also empty. lng and lat are passed
        // as received; showSwitch sends neither, so reqHome gets null for both.
        if (tabIndex == 0)//首页
        {
            if (cityId == null || "".equals(cityId)) {
                City city = ApplicationHelper.getInstance().getCity();
                if (city != null) {
                    cityId = city.getCityId();
                    cityName = city.getCityName();
                }
                if (cityId != null && !"".equals(cityId)) {
                    this.homeFragment.reqHome(cityId, lng, lat);
                }
            } else {
                this.homeFragment.reqHome(cityId, lng, lat);
            }
        }
    }

    public void updateCategory() {
        // Forwards a cart refresh only if the cart page has been created.
        if (cartFragment != null) {
            cartFragment.onRefreshCart();
        }
    }

    public void freshAllGoods() {
    }

    @Override
    protected View getToolBar() {
        return null;
    }
    public void toolbarStyle(boolean isHomePage) {
        if (isHomePage) {
            actionbar.setBackgroundResource(R.color.colorPrimary);
        } else {
            actionbar.setBackgroundResource(R.color.colorPrimary);
        }
    }
    private void initView() {
        // The three parallel arrays must stay in the same order, because position 0 home, 1 cart
        // and 2 mine is assumed throughout the activity.
        String[] mTitles = {getString(R.string.home_page), getString(R.string.cart_page), getString(R.string.mine_page)};
        int[] mIconUnselectIds = {R.mipmap.tab_home_unselect, R.mipmap.tab_cart_unselect, R.mipmap.tab_mine_unselect};
        int[] mIconSelectIds = {R.mipmap.tab_home_select, R.mipmap.tab_cart_select, R.mipmap.tab_mine_select};
        ArrayList<TabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        lyTab = (CommonTabLayout) findViewById(R.id.ly_navigation);
        lyTab.setTabItemRes(R.layout.layout_tab_top);
        lyTab.setTabData(tabEntities);
        // Adjusts where the badge sits on tab 1, the tab onCartCountChange writes the count to.
        lyTab.setMsgMargin(1, LocalDisplay.dp2px(-10.0F), 0.0F);
        lyTab.setOnTabSelectListener(this);

        // Defaults to the home tab when the extra is absent. Values outside 0 to 2 leave the tab
        // bar and pages untouched.
        int tabIndex = getIntent().getIntExtra("home_tab_index", 0);
        if (tabIndex > -1 && tabIndex < 3) {
            lyTab.setCurrentTab(tabIndex);
            updatePageStatus(tabIndex);
            currentIndex = tabIndex;
        }

        // Registers for cart count callbacks under the key "home_activity". onDestroy removes the
        // same key, so the two strings must match.
        DataManager.getInstance().registerMsgView("home_activity", this);
        DataManager.getInstance().updateCartCnt();
    }

    public View getCartView() {
        // lyTab is assigned in initView, so this works only after onCreate has run.
        return lyTab.getIconView(1);
    }

    public ViewGroup getMainView() {
        return (ViewGroup) findViewById(R.id.rl_main_layout);
    }

    @Override
    public void onCartCountChange(int value) {
        cartCount = value;
        // A positive count shows the number on tab 1 and a red tip on the home page. Zero or a
        // negative value hides both.
        if (value > 0) //购物车有商品
        {
            lyTab.showMsg(1, value);
            if (homeFragment != null) {
                homeFragment.setOftenTitleHasRedTip(true);
            }
        } else {
            if (homeFragment != null) {
                homeFragment.setOftenTitleHasRedTip(false);
            }
            lyTab.hideMsg(1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate and turned into the "home_tab_index" extra that initView uses.
        outState.putInt("currentIndex", currentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTabSelect(int position) {
        // The tab is highlighted first. If it is cart or mine and the user has no token, the
        // highlight goes back to currentIndex and LoginActivity opens with the requested index;
        // the shown page and currentIndex do not change. Otherwise the page is switched and
        // currentIndex is updated.
        lyTab.setCurrentTab(position);

        // 未登录时进入购物车和我的需先登录
        if (position > 0 && (ApplicationHelper.getInstance().getUser().getAccess_token() == null || "".equals(ApplicationHelper.getInstance().getUser().getAccess_token()))) {
            lyTab.setCurrentTab(currentIndex);

            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("home_tab_index", position);
            startActivity(intent);
        } else {
            if (position == 0) {
                Log.e("redandnumber", "" + (cartCount > 0));
                if (homeFragment != null) {
                    // Consumes the static login flag so that the home data reloads only once after
                    // a login, and only when the current city has a non-empty id.
                    if (isLogin) {
                        City city = ApplicationHelper.getInstance().getCity();
                        if (city != null) {
                            String cityId = city.getCityId();
                            if (!TextUtils.isEmpty(cityId)) {
                                this.homeFragment.reqHome(cityId, null, null);
                            }
                        }
                        isLogin = false;
                    }
                    if (DataManager.getInstance().oftenListReFresh) {
                        DataManager.getInstance().oftenListReFresh = false;
                    }
                }
            }
            currentIndex = position;
            updatePageStatus(position);
            // The cart reloads every time its tab is selected, not only the first time.
            if (position == 1) {
                if (cartFragment != null) {
                    Log.e("onStart", "car onRefreshCart");
                    cartFragment.onRefreshCart();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_MINE_RESULT) {
            freshAllGoods();
        }
    }

    @Override
    public void onTabReselect(int position) {
        // Reselecting the mine tab refreshes the profile, but only when the page exists and a
        // token is present.
        if (position == 2) {
            if (mineFragment != null) {
                if (ApplicationHelper.getInstance().getUser().getAccess_token() != null && !"".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
                    mineFragment.updateUserProfile();
                }
            }
        }
    }

    /**
     * Hides every fragment that exists, lazily adds the requested one under its tag, then shows
     * it, all in one commit. Positions outside 0 to 2 leave every page hidden.
     */
    private void updatePageStatus(int position) {
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        if (homeFragment != null) {
            mTransaction.hide(homeFragment);
        }
        if (cartFragment != null) {
            mTransaction.hide(cartFragment);
        }
        if (mineFragment != null) {
            mTransaction.hide(mineFragment);
        }
        if (position == 0) {
            if (homeFragment == null) {
                homeFragment = new HomeFragmentNew();
                mTransaction.add(R.id.content, homeFragment, TAG_HOME_FRAGMENT);
            }
            mTransaction.show(homeFragment);
        } else if (position == 1) {
            if (cartFragment == null) {
                cartFragment = new CartFragment();
                mTransaction.add(R.id.content, cartFragment, TAG_CART_FRAGMENT);
            }
            mTransaction.show(cartFragment);
        } else if (position == 2) {
            if (mineFragment == null) {
                mineFragment = new MineFragment();
                mTransaction.add(R.id.content, mineFragment, TAG_MINE_FRAGMENT);
            }
            mTransaction.show(mineFragment);
        }
        mTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The keyboard views are hidden on every back press. An open category dialog consumes the
        // press by being dismissed.
        findViewById(R.id.ll_keyboard).setVisibility(View.GONE);
        findViewById(R.id.v_keyboard_bg).setVisibility(View.GONE);
        boolean callSuper = false;
        if (productCategoryDialog != null && productCategoryDialog.isShowing()) {
            productCategoryDialog.dismiss();
            callSuper = true;
        }
        if (callSuper) {
            return;
        }
        // From any other tab, back returns to home. On home, a second press within 2000 ms exits.
        // For example, a press at 10000 shows the hint; a press at 11500 (1500 later) exits; a
        // press at 12500 would instead show the hint again.
        if (lyTab.getCurrentTab() != 0) {
            updatePageStatus(0);
            lyTab.setCurrentTab(0);
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast("再按一次返回键，退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * One dialog is created and reused. The market id, parameters and listener are replaced on
     * every call before it is shown, and updateCategory runs after show.
     */
    public void openProductCategory(String marketId, GoodsParameters goodsParameters, OnFilterClickListener onFilterClickListener) {
        if (productCategoryDialog == null) {
            productCategoryDialog = new ProductCategoryDialog(this);
        }
        productCategoryDialog.setMarketId(marketId);
        productCategoryDialog.setParameters(goodsParameters);
        productCategoryDialog.setOnFilterClickListener(onFilterClickListener);
        productCategoryDialog.show();
        productCategoryDialog.updateCategory();
    }

    public void updateCategoryStatus(String marketId, String productCat1Id, String productCat2Id, String referGoodsId) {
    }
    public boolean isTopFragmentVisible() {
        return false;
    }
    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart, so the listener is attached
        // only while the activity is visible.
        locationService.unregisterListener(mListener);
        locationService.stop();
        locationStopped = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册监听
        locationService.registerListener(mListener);
        // The int "from" extra picks the location option: 0, also used when the extra is absent,
        // selects the default option and 1 selects getOption. Any other value keeps the previous
        // option.
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        if (locationStopped) {
            locationStopped = false;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationService.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the alive flag set in onCreate and onResume, and drops the cart count
        // registration.
        ApplicationHelper.getInstance().isHomeActivityAlive = false;
        DataManager.getInstance().removeMsgView("home_activity");
        super.onDestroy();
    }

    /**
     * Returns null when the cache file cannot be read, when parsing yields no list, or when both
     * the city and the province are null or empty. Otherwise the lookup in the open-city list
     * decides, matching on either name.
     */
    private String getLocationCityId(String city, String province) {
        String cityId = null;

        FileCache fileCache = new FileCache(mContext);
        String apiJSons;
        //开通城市列表为空时从缓存文件中读取
        if (cityOpenList == null) {
            apiJSons = fileCache.readFile(fileCache.getCachePath() + "daldalor_open_area_data.txt");
            //如果缓存数据为null，查询失败
            if ((fileCache.readFile(fileCache.getCachePath() + "daldalor_open_area_data.txt")) == null) {
                return null;
            }
            cityOpenList = new Gson().fromJson(apiJSons, CityAddress.class);
        }
        if (locationBox == null || cityOpenList == null || ((city == null || "".equals(city)) && (province == null || "".equals(province)))) {
            return null;
        }
        cityId = cityOpenList.getCityId(city, province);
        return cityId;
    }

    void showSwitch() {
        // The builder is reused, but its existence also blocks further prompts in the location
        // listener.
        if (builder == null) {
            builder = new CustomDialog.Builder(mContext);
        }
        builder.setMessage("您目前所在的城市为" + locationBox.getCityName());
        builder.setTitle("自动定位");
        builder.setPositiveButton("切换", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirming updates the app's current city in place, then starts HomeActivity
                // with the new city id and name and tab 0. It also resets the cart count, clears
                // the cart and hides the badge.
                City city = ApplicationHelper.getInstance().getCity();
                city.setCityId(locationBox.getCityId());
                city.setCityName(locationBox.getCityName());
                ApplicationHelper.getInstance().updateCity(city);
                Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                intent.putExtra("cityId", locationBox.getCityId());
                intent.putExtra("cityName", locationBox.getCityName());
                intent.putExtra("home_tab_index", 0);
                startActivity(intent);
                DataManager.getInstance().isNeedRefreshCart = true;
                DataManager.getInstance().setCartCnt(0);
                DataManager.getInstance().clearCart();
                onCartCountChange(0);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }

    private void initLocation() {
        // Only one permission is requested per call: coarse first, and fine only when coarse is
        // already granted. The service starts here only when both are granted, and otherwise after
        // a grant in onRequestPermissionsResult.
        locationService = new LocationService(getApplicationContext());
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_USER);
        } else {
            locationService.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION:
            case REQUEST_LOCATION_USER: {
                // Only the first entry of the result is checked. Since each request asks for a
                // single permission, a grant of either one starts the service.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationService.start();
                }
            }
        }

    }
}
