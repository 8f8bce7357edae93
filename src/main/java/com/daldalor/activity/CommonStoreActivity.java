/*
 * Shows one store's page. On creation it reads a store id and an origin tag from the intent, or
 * from the saved state after recreation, sets up the header and toolbar, and requests the store's
 * details with the "wr-store/store/load" command. When the response arrives it fills the header
 * and builds a tab bar of three or four tabs, depending on whether the store has a homepage URL.
 * Each tab tap runs updatePageStatus, which hides every known fragment in one transaction and then
 * shows, or lazily adds, the chosen one under tag "0", "1" or "2"; the supplier tab instead opens
 * the dialer with the manager's phone. The follow button sends a save or cancel favorite request
 * and, on success, flips the cached StoreDetail and refreshes the header and fragments from it.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.daldalor.api.utils.T;
import com.daldalor.api.widget.tablayout.CommonTabLayout;
import com.daldalor.api.widget.tablayout.TabEntity;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.bean.StoreDetail;
import com.daldalor.fragment.CommonStoreGoodsFragment;
import com.daldalor.fragment.CommonStoreInfoFragment;
import com.daldalor.fragment.WebFragment;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Registers itself as the tab bar's listener; onTabSelect and onTabReselect both route to
 * updatePageStatus, so tapping the current tab again re-runs the show logic and, on the supplier
 * tab, opens the dialer again.
 */
public class CommonStoreActivity extends BaseActivity implements OnTabSelectListener {

    /**
     * Store id from the intent extra "storeId"; it is sent with the load request, sent as targetId
     * in the favorite request, and passed to the search screen and the home web fragment.
     */
    private String storeId;
    /**
     * Origin tag; when it equals "MarketMerchantFragment", the back button starts
     * GoodsAndMerchantActivity with a refresh flag before finishing.
     */
    private String from;
    private TextView tvStoreName;
    private TextView tvMarketName;
    private TextView tvLikeCount, tvLike;
    private ImageView ivBg;
    /**
     * Store details from the last successful load response; null until then, so the methods that
     * read it check it first, and the favorite handler changes it in place.
     */
    private StoreDetail storeDetail;
    private CommonTabLayout lyTab;
    private CommonStoreGoodsFragment commonStoreGoodsFragment;
    private CommonStoreInfoFragment storeInfoFragment;
    private WebFragment storeHomeWebFragment;
    /**
     * Tab titles and icon ids filled by initFragmentView; the three arrays share index order, and
     * the length of mTitles (3 or 4) decides how updatePageStatus maps positions to pages.
     */
    String[] mTitles;
    int[] mIconSelectIds;
    int[] mIconUnSelectIds;

    /**
     * Options for the header background: the same background_store image is shown while loading,
     * for an empty URL and on failure, and images are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.background_store)
            .showImageForEmptyUri(R.mipmap.background_store)
            .showImageOnFail(R.mipmap.background_store).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    protected View getToolBar() {
        // Returns null; the back and search icons are looked up from this activity's own layout in
        // initToolbar.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_store_new);
        // After recreation the saved values are written back into the intent, so the reads below
        // work the same for a fresh start and a restore.
        if (savedInstanceState != null) {
            getIntent().putExtra("storeId", savedInstanceState.getString("storeId"));
            getIntent().putExtra("from", savedInstanceState.getString("from"));
        }
        storeId = getIntent().getStringExtra("storeId");
        from = getIntent().getStringExtra("from");
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("storeId", storeId);
        outState.putString("from", from);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so it sets storeId to the same saved value that onCreate already
        // read through the intent.
        storeId = savedInstanceState.getString("storeId");
    }

    private void initView() {
        initToolbar();
        initStoreHeaderView();
        // The request runs last so the header views exist before its response handler writes into
        // them.
        requestStoreInfo();
    }

    protected void initToolbar() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Clicks on both icons go to this activity's onClick, which dispatches by view id.
        ivBack.setOnClickListener(this);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
    }

    private void initStoreHeaderView() {
        tvStoreName = (TextView) findViewById(R.id.tv_store_name);
        tvMarketName = (TextView) findViewById(R.id.tv_market_name);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        tvLike = (TextView) findViewById(R.id.tv_like);
        tvLike.setOnClickListener(this);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        // Header texts start empty and are filled by updateStoreInfo once the store has loaded.
        tvStoreName.setText("");
        tvMarketName.setText("");
    }

    /**
     * length is 4 when the store has a non-empty homepage, which adds the home tab at position 0;
     * any other value yields the three-tab layout.
     */
    private void initFragmentView(int length) {
        if (length == 4) {
            //1、设置导航条
            mTitles = new String[]{"店铺首页", "商品", "供货商", "店铺信息"};
            //定义未被选中时图片
            mIconUnSelectIds = new int[]{R.mipmap.tab_store_home_unselect,
                    R.mipmap.tab_store_goods_unselect,
                    R.mipmap.tab_store_phone_unselect,
                    R.mipmap.tab_store_unselect};
            //定义被选中时图片
            mIconSelectIds = new int[]{R.mipmap.tab_store_home_select,
                    R.mipmap.tab_store_goods_select,
                    R.mipmap.tab_store_phone_select,
                    R.mipmap.tab_store_select};
        } else {
            mTitles = new String[]{"商品", "供货商", "店铺信息"};
            //定义未被选中时图片
            mIconUnSelectIds = new int[]{
                    R.mipmap.tab_store_goods_unselect,
                    R.mipmap.tab_store_phone_unselect,
                    R.mipmap.tab_store_unselect};
            //定义被选中时图片
            mIconSelectIds = new int[]{
                    R.mipmap.tab_store_goods_select,
                    R.mipmap.tab_store_phone_select,
                    R.mipmap.tab_store_select};
        }
        //初始化导航数据
        ArrayList<TabEntity> tabEntities = new ArrayList<>();
        // Index i is read from all three arrays, so they must have the same length.
        for (int i = 0; i < mTitles.length; i++) {
            tabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnSelectIds[i]));
        }
        //设置导航条监听
        lyTab = (CommonTabLayout) findViewById(R.id.ly_navigation);
        //更改样式
        lyTab.setTabItemRes(R.layout.layout_tab_top);
        lyTab.setTabData(tabEntities);
        lyTab.setOnTabSelectListener(this);
        // The direct call shows the first page: the web home page with four tabs, the goods page
        // with three.
        lyTab.setCurrentTab(0);
        updatePageStatus(0);
    }

    //TabLayout触发的方法
    @Override
    public void onTabSelect(int position) {
        updatePageStatus(position);
    }


    /**
     * 更新界面数据
     */
    private void updatePageStatus(int position) {
        // One transaction hides all known fragments and shows the chosen one, so only one page is
        // visible after commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (storeHomeWebFragment == null && getSupportFragmentManager().findFragmentByTag("0") != null) {
            // A restored home page has lost its url, so it is removed and showHomeFragment adds a new one.
            ft.remove(getSupportFragmentManager().findFragmentByTag("0"));
        }
        // After recreation these fields are null while the fragment manager may still hold the
        // fragments under their tags, so they are looked up to avoid adding a second copy.
        if (commonStoreGoodsFragment == null) {
            commonStoreGoodsFragment = (CommonStoreGoodsFragment) getSupportFragmentManager().findFragmentByTag("1");
        }
        if (storeInfoFragment == null) {
            storeInfoFragment = (CommonStoreInfoFragment) getSupportFragmentManager().findFragmentByTag("2");
        }
        if (commonStoreGoodsFragment != null) {
            ft.hide(commonStoreGoodsFragment);
        }
        if (storeInfoFragment != null) {
            ft.hide(storeInfoFragment);
        }
        if (storeHomeWebFragment != null) {
            ft.hide(storeHomeWebFragment);
        }

        // Position mapping: with three tabs 0 is goods, 1 supplier and 2 info; with four tabs 0 is
        // home, 1 goods, 2 supplier and 3 info. The supplier branch returns before commit, so the
        // hides above are dropped and the current page stays visible.
        if (mTitles != null && mTitles.length == 3) {
            if (position == 1) {
                if (storeDetail != null) {
                    // Without a loaded store or a manager phone the tap does nothing.
                    if (storeDetail.getManagerPhone() != null) {
                        openPhone(storeDetail.getManagerPhone());
                    }
                }
                return;
            } else if (position == 0) {
                showGoodsFragment(ft);
            } else if (position == 2) {
                showInfoFragment(ft);
            }
            ft.commit();
        } else if (mTitles != null && mTitles.length == 4) {
            if (position == 2) {
                if (storeDetail != null) {
                    if (storeDetail.getManagerPhone() != null) {
                        openPhone(storeDetail.getManagerPhone());
                    }
                }
                return;
            } else if (position == 0) {
                showHomeFragment(ft);
            } else if (position == 1) {
                showGoodsFragment(ft);
            } else if (position == 3) {
                showInfoFragment(ft);
            }
            ft.commit();
        }
    }

    private void showHomeFragment(FragmentTransaction ft) {
        if (storeHomeWebFragment == null) {
            Bundle bundle = new Bundle();
            // Reached only on the four-tab path, which is built only after a load with a non-empty
            // homepage, so storeDetail is set here.
            storeHomeWebFragment = new WebFragment(storeDetail.getHomepage(), storeId);
            bundle.putString("url_key", storeDetail.getHomepage());
            // Tag "0" lets updatePageStatus find and remove a restored copy of this page.
            ft.add(R.id.content, storeHomeWebFragment, "0");
        }
        ft.show(storeHomeWebFragment);
    }

    private void showGoodsFragment(FragmentTransaction ft) {
        if (commonStoreGoodsFragment == null) {
            commonStoreGoodsFragment = new CommonStoreGoodsFragment();
            if (storeDetail != null) {
                // Order-taking is switched off only when the flag is exactly 0; any other value
                // leaves the fragment's own default.
                if (storeDetail.getIsAcceptOrders() == 0) {
                    commonStoreGoodsFragment.isAcceptOrders = false;
                }
                commonStoreGoodsFragment.updateData(storeDetail.getMergeGoods());
            }
            ft.add(R.id.content, commonStoreGoodsFragment, "1");
        }
        ft.show(commonStoreGoodsFragment);
    }

    private void showInfoFragment(FragmentTransaction ft) {
        if (storeInfoFragment == null) {
            storeInfoFragment = new CommonStoreInfoFragment();
            // Tabs exist only after a successful load, so storeDetail is non-null when this runs.
            storeInfoFragment.updateData(storeDetail);
            ft.add(R.id.content, storeInfoFragment, "2");
        }
        ft.show(storeInfoFragment);
    }

    @Override
    public void onTabReselect(int position) {
        updatePageStatus(position);
    }

    public void openSearch(String storeId) {
        Intent intent = new Intent(this, SearchByStoreActivity.class);
        intent.putExtra("storeId", storeId);
        startActivity(intent);
    }

    /**
     * Builds options for store logos: the logo placeholder covers loading, empty URL and failure,
     * the view is cleared before loading, the image fades in over 300 ms, and tag is handed to the
     * downloader as extra data. Being static, it needs no instance of this activity.
     */
    public static DisplayImageOptions getAvatarOptions(String tag) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.store_logo)
                .showImageForEmptyUri(R.mipmap.store_logo)
                .showImageOnFail(R.mipmap.store_logo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(300, true, false, false))
                .extraForDownloader(tag)
                .build();
        return options;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first; the cases below handle this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                if (from != null && from.equals("MarketMerchantFragment")) {
                    Intent intent = new Intent(CommonStoreActivity.this, GoodsAndMerchantActivity.class);// 将商品和商家页
                    intent.putExtra("refresh", true);
                    startActivity(intent);
                }
                finish();
                break;

            case R.id.iv_search:
                openSearch(storeId);
                break;

            case R.id.tv_like:
                // Ignored until the store has loaded, because the request depends on the current
                // favorite state.
                if (storeDetail != null) {
                    requestLike();
                }
                break;
            default:
                break;
        }
    }

    public void openPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    public void updateStoreInfo() {
        if (storeDetail != null) {
            tvMarketName.setText(storeDetail.getMarketShortName());
            tvStoreName.setText(storeDetail.getName());
            // Appending an empty string turns the int count into text; passing the int alone would
            // be read as a string resource id.
            tvLikeCount.setText(storeDetail.getFavoriteCount() + "");
            updateLikeStatus();
            updateImage();
        }
    }

    public void updateImage() {
        if (storeDetail != null) {
            ImageLoader.getInstance().displayImage(storeDetail.getBackgroundImgUrl(), ivBg, options);
        }
    }

    public void updateLikeStatus() {
        if (storeDetail != null) {
            if (!storeDetail.isFavorite()) {
                tvLike.setText("关注");
                tvLike.setTextColor(Color.parseColor("#f39700"));
                Drawable drawable = getResources().getDrawable(R.mipmap.new_star);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLike.setCompoundDrawables(drawable, null, null, null);
            } else {
                tvLike.setCompoundDrawables(null, null, null, null);
                tvLike.setTextColor(Color.parseColor("#434343"));
                tvLike.setText("已关注");
            }
        }
    }


    public void requestStoreInfo() {
        RequestEntityMap entityMap = new RequestEntityMap();
        entityMap.setCmd("wr-store/store/load");
        entityMap.putParameter("storeId", storeId);
        request(entityMap, "wr-store/store/load", onStoreRequestListener);
    }

    OnRequestListener<StoreDetail> onStoreRequestListener = new OnRequestListener<StoreDetail>() {

        @Override
        public StoreDetail jsonToObj(String paramString) {
            // Parses the response body with Gson into a StoreDetail.
            return new Gson().fromJson(paramString, StoreDetail.class);
        }

        @Override
        public void onStart(Object extra) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> responseEntity, Object extra) {
            hideProgressDialog();
            StoreDetail responseElement = responseEntity.getResponseElement();
            // A null element leaves the header empty and builds no tabs.
            if (responseElement != null) {
                storeDetail = responseElement;
                updateStoreInfo();

                // A null or empty homepage gives three tabs; any other value adds the home tab.
                if (storeDetail.getHomepage() != null && !"".equals(storeDetail.getHomepage())) {
                    initFragmentView(4);
                } else {
                    initFragmentView(3);
                }

                // Runs after initFragmentView, so fragments found or created during its first
                // updatePageStatus call also receive the fresh details.
                if (storeInfoFragment != null) {
                    storeInfoFragment.updateData(storeDetail);
                }
                if (commonStoreGoodsFragment != null) {
                    commonStoreGoodsFragment.updateData(storeDetail.getMergeGoods());
                }
            }
        }

        @Override
        public void onFail(int statusCode, Object data, Object extra) {
            // Only the progress dialog is dismissed; the page keeps whatever it showed before.
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int statusCode, Object data, Object extra) {
            hideProgressDialog();
        }

    };


    /**
     * 店铺关注、取消关注
     */
    public void requestLike() {
        RequestEntityMap entityMap = new RequestEntityMap();
        // Starts as the save command and switches to cancel when the store is already a favorite;
        // for example, isFavorite true sends "wr-coupon/favorite/cancel".
        String url = "wr-coupon/favorite/save";
        if (storeDetail != null) {
            if (storeDetail.isFavorite()) {
                url = "wr-coupon/favorite/cancel";
            }
        }
        if (storeDetail != null) {
            entityMap.putParameter("name", storeDetail.getName());
        }
        entityMap.setCmd(url);
        entityMap.putParameter("type", 1);
        // The store id goes in as targetId, alongside the type value 1 set above.
        entityMap.putParameter("targetId", storeId);
        request(entityMap, url, onLikeRequestListener);
    }

    OnRequestListener onLikeRequestListener = new OnRequestListener<StatusEntity>() {

        @Override
        public StatusEntity jsonToObj(String paramString) {
            return new Gson().fromJson(paramString, StatusEntity.class);
        }

        @Override
        public void onStart(Object extra) {
            showProgressDialog();
        }

        @Override
        public void onResponse(
                ResponseEntity<StatusEntity> responseEntity, Object extra) {
            hideProgressDialog();
            StatusEntity statusEntity = responseEntity.getResponseElement();
            // Local state changes only when the server reports success; otherwise the button keeps
            // its old state.
            if (statusEntity.isSuccess()) {
                if (storeDetail != null) {
                    // Flips the cached flag and adjusts the count by one; for example, a store
                    // that is not a favorite with count 12 becomes a favorite with count 13, and
                    // the reverse case decrements.
                    boolean favoriteStatus = storeDetail.isFavorite();
                    int favoriteCount = storeDetail.getFavoriteCount();
                    storeDetail.setFavorite(!favoriteStatus);
                    if (!favoriteStatus) {
                        favoriteCount++;
                        T.toast("已关注");
                    } else {
                        favoriteCount--;
                        T.toast("已取消");
                    }
                    storeDetail.setFavoriteCount(favoriteCount);
                }
                // Redraws the header from the changed StoreDetail, which also switches the button
                // text, color and star icon.
                updateStoreInfo();
                // Existing fragments receive the updated details as well, so they reflect the new
                // favorite state.
                if (commonStoreGoodsFragment != null) {
                    commonStoreGoodsFragment.updateData(storeDetail.getMergeGoods());
                }
                if (storeInfoFragment != null) {
                    storeInfoFragment.updateData(storeDetail);
                }
            } else {
                // A response that is not a success shows the app's network-weak message.
                T.toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
            }
        }

        @Override
        public void onFail(int statusCode, Object data, Object extra) {
            // Only the progress dialog is dismissed; the favorite state is left unchanged.
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int statusCode, Object data, Object extra) {
            hideProgressDialog();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
