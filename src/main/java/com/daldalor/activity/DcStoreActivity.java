/*
 * Shows one store's page: a header with the store name, background image, membership status and a
 * cart badge, above a tab bar whose tabs switch fragments in one container. The store detail
 * either arrives as JSON in the "data" extra or is fetched by id through requestSingleDc, and only
 * once it exists does loadData build the tabs and show the first one. loadData stores a layout
 * code in typeNav, which updatePageStatus later reads to map a tab position to a fragment. The
 * activity registers with DataManager for cart count changes in onCreate and unregisters with the
 * same key in onDestroy. Applying for membership goes dialog, bind request, then a refetch that
 * redraws the header.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.tablayout.CommonTabLayout;
import com.daldalor.api.widget.tablayout.TabEntity;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.bean.StoreDetail;
import com.daldalor.fragment.DcGoodsFragment;
import com.daldalor.fragment.DcStoreInfoFragment;
import com.daldalor.fragment.SecondKillFragment;
import com.daldalor.fragment.WebFragment;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;
import com.daldalor.utils.CommonUtils;
import com.daldalor.views.CustomAlertDialog;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as DataManager's cart count listener and as the tab layout's selection listener, so both
 * badge updates and tab switches land here.
 */
public class DcStoreActivity extends BaseActivity implements DataManager.OnCartCountChangeListener, OnTabSelectListener {

    /**
     * Starts as the intent's id, is replaced by storeDetail.getId() whenever a detail is loaded,
     * and is saved across recreation.
     */
    private String storeId;

    private ImageView ivBg;
    private TextView tvContact;
    private TextView tvToolTitleTips;
    private ImageView img_status_vip;
    private TextView txt_status,txt_contact;
    private ImageView ivSearch;
    private TextView tvDc;
    private CommonTabLayout lyTab;
    /**
     * Switches to its loading state only on the first detail request and back to content when that
     * request ends in any way.
     */
    private MultiStateView multi_state;
    private View vSetting;
    private View vCart;
    private MsgView msgView;
    private View line_gray;
    /**
     * Cleared by the first onStart of onDetailRequestListener2, so later refetches such as refresh
     * do not cover the page with the loading view again.
     */
    private boolean isInit=true;


    /**
     * Layout code set by loadData from the two store flags: 0 gives home, seckill, goods, info; 1
     * drops seckill; 2 drops home; 3 leaves goods and info. updatePageStatus relies on the same
     * order.
     */
    int typeNav=0;

    /**
     * Used both when fragments are added and when onCreate looks up restored fragments to remove
     * them, so these strings must not change between the two.
     */
    String TAG_DC_GOODS_FRAGMENT = "TAG_DC_GOODS_FRAGMENT" ;
    String TAG_DC_INFO_FRAGMENT = "TAG_DC_INFO_FRAGMENT" ;
    String TAG_DC_HOME_FRAGMENT = "TAG_DC_HOME_FRAGMENT" ;
    String TAG_DC_SECKILL_FRAGMENT = "TAG_DC_SECKILL_FRAGMENT" ;

    /**
     * Each fragment is created on its first show, then stays added and is only hidden or shown on
     * later tab switches.
     */
    private DcGoodsFragment dcGoodsFragment;
    private DcStoreInfoFragment dcStoreInfoFragment ;
    private WebFragment storeHomeWebFragment ;
    private SecondKillFragment secondKillFragment ;



    /**
     * Null until parsed or fetched. loadData and the home and seckill builders read it without a
     * check, so they are reached only after it is set.
     */
    private StoreDetail storeDetail;
    /**
     * Holds the raw JSON from the intent so it can be saved; it stays null when the detail came
     * from the server, so a recreated activity fetches again.
     */
    private String data;


    /**
     * Exposes the cart icon view; setvCart replaces only this field, not the view in the layout.
     */
    public View getvCart() {
        return vCart;
    }

    public void setvCart(View vCart) {
        this.vCart = vCart;
    }

    /**
     * Looks the root layout up on every call instead of caching it.
     */
    public ViewGroup getMainView() {
        return (ViewGroup) findViewById(R.id.rl_main_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dc_store);
        initView();
        // Copies the saved values back into the intent so the normal intent-reading path below
        // handles both first start and recreation.
        if (savedInstanceState != null) {
            getIntent().putExtra("storeId", savedInstanceState.getString("storeId"));
            getIntent().putExtra("data", savedInstanceState.getString("data"));
            // The restored fragments got no store data, so they are removed and loadData adds
            // new ones under the same tags instead of over them.
            FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
            for (String restoredTag : new String[]{TAG_DC_GOODS_FRAGMENT, TAG_DC_INFO_FRAGMENT, TAG_DC_HOME_FRAGMENT, TAG_DC_SECKILL_FRAGMENT}) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(restoredTag);
                if (fragment != null) {
                    restored.remove(fragment);
                }
            }
            // This removal is committed before loadData commits its own transaction, and
            // transactions run in commit order, so old fragments are gone before the new ones are
            // added.
            restored.commit();
        }
        storeId = getIntent().getStringExtra("storeId");
        DataManager.getInstance().registerMsgView("DcStoreActivity", this);
        data = getIntent().getStringExtra("data");
        // With JSON at hand the detail is parsed at once; otherwise a non-silent fetch starts and
        // loadData runs later from onDetailRequestListener2.onResponse.
        if (data != null) {
            storeDetail = new Gson().fromJson(data, StoreDetail.class);
        } else {
            requestSingleDc(false, storeId);
        }
        // The detail's own id wins over the intent's id from here on.
        if (storeDetail != null) {
            storeId = storeDetail.getId();
            loadData();
        }
        // Shows the current count right away, since onCartCountChange only fires on later changes.
        updateCount(DataManager.getInstance().getCartCnt());

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity refreshes the goods tab's count and collect state, but only if
        // that tab was ever opened.
        if(dcGoodsFragment !=null){
            dcGoodsFragment.requestCount();
            dcGoodsFragment.updateGoodsCollect();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // data may be null here, which later makes onCreate fetch the detail instead of parsing
        // it.
        outState.putString("storeId", storeId);
        outState.putString("data", data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and sets storeId again from the same saved value.
        storeId = savedInstanceState.getString("storeId");
    }


    /**
     * Binds the header views and their clicks; ivBack and toolbarTitle are inherited fields. The
     * change-store item, contact item and divider start hidden and are toggled together by
     * openMore.
     */
    protected void initToolbar() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setOnClickListener(null);
        tvToolTitleTips = (TextView) findViewById(R.id.tv_title_tips);
        txt_status = (TextView) findViewById(R.id.txt_status);
        txt_status.setOnClickListener(this);
        img_status_vip = (ImageView) findViewById(R.id.img_status_vip);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        vSetting = findViewById(R.id.iv_more);
        vCart = findViewById(R.id.iv_cart);
        msgView = (MsgView) findViewById(R.id.msg);
        vSetting.setOnClickListener(this);
        vCart.setOnClickListener(this);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivBg = (ImageView) findViewById(R.id.iv_bg);

        ivSearch.setOnClickListener(this);
        findViewById(R.id.iv_logo).setOnClickListener(this);
        findViewById(R.id.rl_tilte).setOnClickListener(this);
        tvDc = (TextView) findViewById(R.id.tv_change_store);
        tvDc.setOnClickListener(this);
        tvDc.setVisibility(View.GONE);
        txt_contact= (TextView) findViewById(R.id.txt_contact);
        txt_contact.setOnClickListener(this);
        txt_contact.setVisibility(View.GONE);
        line_gray= findViewById(R.id.line_gray);
        line_gray.setVisibility(View.GONE);

        tvContact.setOnClickListener(this);
        // Title and tips stay blank until updateStoreInfo has a detail to show.
        toolbarTitle.setText("");
        tvToolTitleTips.setText("");

    }

    @Override
    protected View getToolBar() {
        return null;
    }

    private void initView() {
        initToolbar();

        lyTab = (CommonTabLayout) findViewById(R.id.ly_navigation);
        // The tab item layout is set here, before any tab data exists; loadData supplies the tabs
        // later.
        lyTab.setTabItemRes(R.layout.layout_tab_dc);
        lyTab.setOnTabSelectListener(this);
        multi_state = (MultiStateView) findViewById(R.id.multi_state);
        multi_state.setViewForState(R.layout.loading_view, 3);

    }

    /**
     * Hides every fragment created so far, then shows the one that position index means under the
     * current typeNav. Example: typeNav 2 has tabs seckill, goods, info, so index 1 shows goods.
     * An index with no match leaves all fragments hidden.
     */
    private void updatePageStatus(int index) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (storeHomeWebFragment != null) {
            ft.hide(storeHomeWebFragment);
        }
        if (secondKillFragment != null) {
            ft.hide(secondKillFragment);
        }
        if (dcGoodsFragment != null) {
            ft.hide(dcGoodsFragment);
        }
        if (dcStoreInfoFragment != null) {
            ft.hide(dcStoreInfoFragment);
        }


        if (typeNav == 0) {
            if (index == 2) {
                showDcGoodsFragment(ft);
            } else if (index == 3) {
                showDcInfoFragment(ft);
            } else if (index == 0) {
                showDcHomeFragment(ft);
            } else if (index == 1) {
                showDcSecKillFragment(ft);
            }
        } else if (typeNav == 1) {
            if (index == 1) {
                showDcGoodsFragment(ft);
            } else if (index == 2) {
                showDcInfoFragment(ft);
            } else if (index == 0) {
                showDcHomeFragment(ft);
            }

        } else if (typeNav == 2) {
            if (index == 1) {
                showDcGoodsFragment(ft);
            } else if (index == 2) {
                showDcInfoFragment(ft);
            } else if (index == 0) {
                showDcSecKillFragment(ft);
            }
        } else if (typeNav == 3) {
            if (index == 0) {
                showDcGoodsFragment(ft);
            } else if (index == 1) {
                showDcInfoFragment(ft);
            }
        }

        // Allows committing after state was saved, so a late network response does not throw,
        // though that switch may be lost on recreation.
        ft.commitAllowingStateLoss();

    }

    /**
     * First call creates the web fragment from the store homepage and id and adds it under its
     * tag; later calls only show it.
     */
    private void showDcHomeFragment(FragmentTransaction ft) {
        if (storeHomeWebFragment == null) {
            Bundle bundle = new Bundle();
            storeHomeWebFragment = new WebFragment(storeDetail.getHomepage(),storeId);
            bundle.putString("url_key",storeDetail.getHomepage());
            ft.add(R.id.content, storeHomeWebFragment, TAG_DC_HOME_FRAGMENT);
        }
        ft.show(storeHomeWebFragment);
    }

    private void showDcSecKillFragment(FragmentTransaction ft) {
        if (secondKillFragment == null) {

            // Created once with the store id, so a later detail for another store does not rebuild
            // it.
            secondKillFragment = new SecondKillFragment(storeDetail.getId(),null,0);

            ft.add(R.id.content, secondKillFragment, TAG_DC_SECKILL_FRAGMENT);
        }
        ft.show(secondKillFragment);
    }

    /**
     * The goods fragment gets the top categories and the detail before it is added; if no detail
     * exists it is added empty and never filled here.
     */
    private void showDcGoodsFragment(FragmentTransaction ft) {
        if (dcGoodsFragment == null) {
            dcGoodsFragment = new DcGoodsFragment();
            if(storeDetail !=null){
                Log.e("list","list:"+storeDetail.getTopCategories());
                dcGoodsFragment.updateList(storeDetail.getTopCategories());
                dcGoodsFragment.setStoreDetail(storeDetail);
            }


            ft.add(R.id.content, dcGoodsFragment, TAG_DC_GOODS_FRAGMENT);
        }
        ft.show(dcGoodsFragment);
    }

    /**
     * Same lazy pattern as the goods tab: the detail is handed over only at creation time.
     */
    private void showDcInfoFragment(FragmentTransaction ft) {
        if (dcStoreInfoFragment == null) {
            dcStoreInfoFragment = new DcStoreInfoFragment();
            if(storeDetail !=null){
                Log.e("list","list:"+storeDetail.getTopCategories());

                dcStoreInfoFragment.updateData(storeDetail);
            }
            ft.add(R.id.content, dcStoreInfoFragment, TAG_DC_INFO_FRAGMENT);
        }
        ft.show(dcStoreInfoFragment);
    }


    /**
     * Derives typeNav from the homepage and seckill flags, builds tabs in the order
     * updatePageStatus expects, asks DataManager to update the cart count, shows position 0 and
     * fills the header. Example: homepage true, seckill false gives typeNav 1, tabs home, goods,
     * info, and position 0 shows home.
     */
    private void loadData() {
         boolean hasSeckill = storeDetail.isHasSeckill();
         boolean homepage = storeDetail.isHomepage();

        // The four branches cover every combination of the two flags, so typeNav is always set.
        if(!homepage&&!hasSeckill) {//isSeckill ,isHomePage
            typeNav=3;
        }
        else if(homepage&&hasSeckill){
            typeNav=0;
        }
        else if(!homepage&&hasSeckill){
            typeNav=2;
        }
        else if(homepage&&!hasSeckill){
            typeNav=1;
    }

        // Home and seckill tabs, when present, come first; goods and info are appended in every
        // layout, so they are always the last two positions.
        ArrayList<TabEntity> tabEntities = new ArrayList<TabEntity>();
        if(typeNav==0){
            tabEntities.add(new TabEntity("店铺首页", R.mipmap.iv_store_home_select, R.mipmap.iv_store_home_unselect));
            tabEntities.add(new TabEntity("秒杀", R.mipmap.iv_store_seckill_select, R.mipmap.iv_store_seckill_unselect));
        }
        else if(typeNav==1){
            tabEntities.add(new TabEntity("店铺首页", R.mipmap.iv_store_home_select, R.mipmap.iv_store_home_unselect));
        }
        else if(typeNav==2){
            tabEntities.add(new TabEntity("秒杀", R.mipmap.iv_store_seckill_select, R.mipmap.iv_store_seckill_unselect));
        }
        else if(typeNav==3){

        }
            tabEntities.add(new TabEntity("商品", R.mipmap.iv_store_goods_select, R.mipmap.iv_store_goods_unselect));
            tabEntities.add(new TabEntity("店铺信息", R.mipmap.iv_store_info_select, R.mipmap.iv_store_info_unselect));

        lyTab.setTabData(tabEntities);

        DataManager.getInstance().updateCartCnt();
        // Position 0 is a valid tab in every layout, at least goods when typeNav is 3.
        updatePageStatus(0);
        updateStoreInfo();

    }


    @Override
    public void onTabSelect(int position) {
        updatePageStatus(position);
    }

    /**
     * Tapping the current tab again does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Same badge update as onCartCountChange; the false flag is passed through unchanged.
     */
    private void updateCount(int count) {
        UnreadMsgUtils.showLitter(msgView, count, false);

    }

    /**
     * Builds image options that show the store logo while loading, for an empty URI and on
     * failure, cache in memory and on disk, and fade in over 300 ms only for images coming from
     * the network. RGB_565 drops alpha to halve bitmap memory, and tag is passed on to the
     * downloader.
     */
    public static DisplayImageOptions getAvatarOptions(String tag) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.store_logo)
                .showImageForEmptyUri(R.mipmap.store_logo)
                .showImageOnFail(R.mipmap.store_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .extraForDownloader(tag)
                .build();
        return options;
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; this switch then handles the ids wired up in
        // initToolbar.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cart:
                intoCart();
                break;
            case R.id.iv_more:
                openMore();
                break;
            case R.id.iv_logo:
            case R.id.rl_tilte:
                openInfoDialog();
                break;
            case R.id.iv_search:
                MobclickAgent.onEvent(this,"Click_Search_BulkStore");
                if (storeDetail != null && storeDetail.getId() != null) {
                    // openPhone opens the store search screen, not a dialer.
                    openPhone(storeDetail.getId());
                }
                break;
            case R.id.tv_change_store:
                // The menu is open when this item is tapped, so openMore closes it before the
                // center list opens.
                openMore();
                intoDc();
                break;
            case R.id.txt_contact:
                openMore();
                // Closes the menu, then dials only when the detail has a non-empty manager phone.
                String managerPhone=storeDetail != null ? storeDetail.getManagerPhone() : null;
                if (managerPhone != null && !"".equals(managerPhone)) {
                    CommonUtils.intoPhone(this,managerPhone);
                }
                break;
            case R.id.txt_status:
                // Reads storeDetail without a check, so this relies on the status label being
                // tappable only after a detail has been loaded.
                showAlertDialog(storeDetail.getName(),storeId);
                break;
        }
    }

    private void intoDc() {
        Intent intent = new Intent(this,MoreDeliveryCenterActivity.class);
        startActivity(intent);
    }

    /**
     * Toggles the three menu views as a group: they are hidden only if all three are visible,
     * otherwise all three are shown.
     */
    private void openMore() {
        if(tvDc.getVisibility()==View.VISIBLE&&txt_contact.getVisibility()==View.VISIBLE&&line_gray.getVisibility()==View.VISIBLE){
            txt_contact.setVisibility(View.GONE);
            line_gray.setVisibility(View.GONE);
            tvDc.setVisibility(View.GONE);
        }
        else{
            txt_contact.setVisibility(View.VISIBLE);
            line_gray.setVisibility(View.VISIBLE);
            tvDc.setVisibility(View.VISIBLE);

        }

    }

    private void intoCart() {
        // A non-empty access token means a signed-in user and opens the cart with home_tab_index
        // 2; otherwise the login screen opens with relogin set.
        if (ApplicationHelper.getInstance().getUser().getAccess_token() != null && !"".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(this, CartActivity.class);
            intent.putExtra("home_tab_index", 2);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
        }
    }

    /**
     * Opens StoreDetailActivity with the whole detail serialized as JSON; does nothing until a
     * detail exists.
     */
    private void openInfoDialog() { //跳续到店铺详细信息啊
    if (storeDetail != null) {
            Intent intent = new Intent(this, StoreDetailActivity.class);
            intent.putExtra("store_detail", new Gson().toJson(storeDetail));
            startActivity(intent);
        }

    }
    /**
     * Starts the search screen scoped to the given store id.
     */
    public void openPhone(String storeId) {
        Intent intent = new Intent(this, CenterSearchActivity.class);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }



    /**
     * Redraws the header from storeDetail. The discount label is only ever made visible here,
     * never hidden, and the tips text is only cleared when the business time is empty.
     */
    public void updateStoreInfo() {
        if (storeDetail != null) {
            if (storeDetail.getDiscountInfo() != null && !"".equals(storeDetail.getDiscountInfo())) {
                findViewById(R.id.tv_discount).setVisibility(View.VISIBLE);

            }
            toolbarTitle.setText(storeDetail.getName());
            if ("".equals(storeDetail.getBusinessTime())) {
                tvToolTitleTips.setText("");
            }
            // Member status 1 shows the VIP icon; 2 shows "applying" and cannot be tapped; 3 hides
            // both; 4 offers "apply again"; 5 offers "apply for membership". Any other value
            // leaves both views as they were.
            if (storeDetail.getMemberStatus() == 1) {
                img_status_vip.setVisibility(View.VISIBLE);
                txt_status.setVisibility(View.GONE);
            } else if (storeDetail.getMemberStatus() == 2) {//申请中
                txt_status.setVisibility(View.VISIBLE);
                txt_status.setText("申请中");
                txt_status.setTextColor(Color.parseColor("#ffffff"));
                txt_status.setClickable(false);
                img_status_vip.setVisibility(View.GONE);
            } else if (storeDetail.getMemberStatus() == 3) {
                txt_status.setVisibility(View.GONE);
                img_status_vip.setVisibility(View.GONE);
            } else if (storeDetail.getMemberStatus() == 4) {//申请失败
                txt_status.setVisibility(View.VISIBLE);
                txt_status.setText("重新申请");
                txt_status.setTextColor(Color.parseColor("#ffffff"));
                txt_status.setClickable(true);
                img_status_vip.setVisibility(View.GONE);
            } else if (storeDetail.getMemberStatus() == 5) {
                txt_status.setVisibility(View.VISIBLE);
                txt_status.setText("申请会员");
                txt_status.setTextColor(Color.parseColor("#ffffff"));
                txt_status.setClickable(true);
                img_status_vip.setVisibility(View.GONE);
            }
            // The background image is loaded only when a detail exists.
            updateImage();
        } else {
            toolbarTitle.setText("");
            tvToolTitleTips.setText("");
        }
    }

    public void updateImage() {
        if (storeDetail != null) {
            // Uses the options field, so an empty or failed URL falls back to the toolbar
            // background image.
            ImageLoader.getInstance().displayImage(storeDetail.getBackgroundImgUrl(), ivBg, options);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same key that onCreate registered with.
        DataManager.getInstance().removeMsgView("DcStoreActivity");
    }

    /**
     * Built when the activity is constructed, before onCreate; unlike getAvatarOptions it uses
     * background placeholders and no fade.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.background_store)
            .showImageForEmptyUri(R.mipmap.bg_toolbar_main)
            .showImageOnFail(R.mipmap.bg_toolbar_main)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Listener for requestDc: on success it swaps in the detail and redraws only the header,
     * without rebuilding tabs or fragments. Failures leave the screen unchanged.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener = new OnRequestListener<StoreDetail>() {
        @Override
        public StoreDetail jsonToObj(String json) {
            return new Gson().fromJson(json, StoreDetail.class);
        }

        @Override
        public void onStart(Object o) {
            // A tag whose arg1 is "silent" skips the progress dialog; any other tag, or none,
            // shows it.
            if (o != null && o instanceof RequestTag) {
                String arg = ((RequestTag) o).arg1;
                if (!"silent".equals(arg)) {
                    showProgressDialog();
                }
            } else {
                showProgressDialog();
            }
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> entity, Object o) {
            StoreDetail t = entity.getResponseElement();
            if (t != null) {
                storeDetail = t;
                updateStoreInfo();
            }
        }

        @Override
        public void onFail(int status, Object o, Object o2) {

        }

        @Override
        public void onResponseError(int errorCode, Object o, Object o2) {

        }
    };

    /**
     * Listener for requestSingleDc: on any outcome it leaves the loading view, and on success it
     * rebuilds tabs via loadData. Fragments already created keep the data they were built with;
     * only the tabs, header and selection are redone.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener2 = new OnRequestListener<StoreDetail>() {
        @Override
        public StoreDetail jsonToObj(String json) {
            return new Gson().fromJson(json, StoreDetail.class);
        }

        @Override
        public void onFail(int status, Object tag, Object extra) {

            multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }

        @Override
        public void onResponseError(int errorCode, Object tag, Object extra) {

            multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);

        }

        @Override
        public void onStart(Object tag) {

            if (isInit) {
                multi_state.setViewState(MultiStateView.VIEW_STATE_LOADING);
                isInit = false;
            }


        }


        @Override
        public void onResponse(ResponseEntity<StoreDetail> entity, Object tag) {

            multi_state.setViewState(MultiStateView.VIEW_STATE_CONTENT);

            StoreDetail t = entity.getResponseElement();
            if (t != null) {
                storeDetail = t;
            }
            // Even when the response has no element, an earlier detail still gets its tabs
            // rebuilt.
            if (storeDetail != null) {
                storeId = storeDetail.getId();
                loadData();
            }


        }

    };

    /**
     * Requests by city id only, with no store id, silently; the result goes to
     * onDetailRequestListener.
     */
    public void requestDc() {
        RequestEntityMap request = new RequestEntityMap();
        request.setCmd("wr-store/store/dcStore");
        RequestTag tag = new RequestTag();
        tag.tag = "wr-store/store/dcStore";
        tag.type = RequestTag.TYPE_CURRENT;
        tag.arg1 = "silent";
        request.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
        ApplicationHelper.getInstance().requestSilent(request, tag, onDetailRequestListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCartCountChange(int count) {
        // DataManager calls this on cart changes while the activity is registered.
        UnreadMsgUtils.showLitter(msgView, count, false);

    }

    /**
     * The silent path adds the city id and uses requestSilent; the other path goes through the
     * base request with arg1 "1" and no city id. Both report to onDetailRequestListener2.
     */
    public void requestSingleDc(boolean isSilent, String dcId) {
        RequestEntityMap request = new RequestEntityMap();
        request.putParameter("storeId", dcId);
        request.setCmd("wr-store/store/dcStore");
        RequestTag tag = new RequestTag();
        tag.tag = "wr-store/store/dcStore";
        if (isSilent) {
            tag.type = RequestTag.TYPE_CURRENT;
            tag.arg1 = "silent";
            request.setCityId(ApplicationHelper.getInstance().getCity().getCityId());
            ApplicationHelper.getInstance().requestSilent(request, tag, onDetailRequestListener2);
        } else {
            tag.arg1 = "1";
            request(request, tag, onDetailRequestListener2);
        }
    }


    /**
     * 会员申请
     */

    private void showAlertDialog(String name, final String storeId) {
        // The store name is inserted into an HTML string so Html.fromHtml can color it in the
        // title; confirming starts the bind request and closes the dialog.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        String text = "您正在向<font color=\"#24AF75\">" + "“" + name + "”</font>申请会员";
        alertDialog.setTitles(Html.fromHtml(text)).setTitleColor("#313131")  // 设置标题
                .setMessage("申请通过后可享受商户服务")  // 设置提示信息
                .setMessageColor("#666666")  // 设置提示信息 color
                .setNoVis(true)   // 是否有取消按钮
                .setCancelOnTouchOutside(true)  // 可按外部消失
                .setYesOnClickListener("确认", new CustomAlertDialog.YesOnClickListener() { // 设置确定按钮
                    @Override
                    public void yesClick() {

                        applyVIP(storeId);
                        alertDialog.dismiss();
                    }
                }).setNoOnClickListener("取消", new CustomAlertDialog.NoOnClickListener() { // 设置取消按钮 和点击事件
            @Override
            public void noClick() {
                alertDialog.dismiss();
            }
        }).show();
    }

    /**
     * Sends a bind request for storeId; the progress dialog is shown on start and hidden on every
     * outcome. Failures toast the numeric status or error code.
     */
    private void applyVIP(String storeId) {
        RequestEntityPurchase<Map> requestEntityPurchase = new RequestEntityPurchase<Map>();
        requestEntityPurchase.setCmd("wr-store/store/bind");
        Map map = new HashMap();
        map.put("storeId", storeId);
        requestEntityPurchase.setParameters(map);
        request(requestEntityPurchase, "wr-store/store/bind", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String json) {
                return new Gson().fromJson(json, StatusEntity.class);
            }

            @Override
            public void onFail(int status, Object tag, Object extra) {
                hideProgressDialog();
                T.toast("" + status);
            }

            @Override
            public void onResponseError(int errorCode, Object tag, Object extra) {
                hideProgressDialog();
                T.toast("" + errorCode);
            }

            @Override
            public void onStart(Object tag) {
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> entity, Object tag) {
                hideProgressDialog();
                // On success the detail is fetched again so memberStatus, and with it the status
                // label, reflects the new application.
                if (entity.getResponseElement().isSuccess()) {
                    refresh();
                } else {
                    T.toast("申请失败");
                }
            }

        });
    }

    /**
     * Refetches with the progress dialog, through onDetailRequestListener2, so tabs and header are
     * rebuilt from the new detail.
     */
    private void refresh() {
        requestSingleDc(false, storeId);
    }
}
