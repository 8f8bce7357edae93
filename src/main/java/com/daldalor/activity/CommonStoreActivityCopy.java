/*
 * Shows one store: a header with logo, background image, name, market name, follow count and
 * follow state, above two swipeable tabs for the store's goods and its details. onCreate reads the
 * store id and initView binds the views, then fires a store/load request. Its listener keeps the
 * returned StoreDetail, fills the header, attaches the pager adapter and pushes data into both
 * fragments. Tapping follow sends a favorite save or cancel request, and on success flips the
 * local follow flag and count and refreshes the header and fragments. storeDetail and the two
 * fragment fields are shared by the adapter and both request listeners.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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
import com.daldalor.bean.ListGoods;
import com.daldalor.bean.StoreDetail;
import com.daldalor.fragment.CommonStoreGoodsFragment;
import com.daldalor.fragment.CommonStoreInfoFragment;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseFragment;
import com.google.gson.Gson;

import java.util.ArrayList;

public class CommonStoreActivityCopy extends BaseActivity {
  private ViewGroup vHeader;
  private ImageView ivLogo;
  private TextView tvStoreName;
  private TextView tvMarketName;
  private TextView tvLike;
  private View vLike;
  private ImageView ivLike;
  private TextView tvLikeCount;
  private ImageView ivPhone;
  private ImageView ivBg;
  private CommonTabLayout mTabLayout;
  private ViewPager mViewPager;
  static ArrayList<ListGoods> goodList;

  private CommonStoreInfoFragment storeInfoFragment;
  private CommonStoreGoodsFragment commonStoreGoodsFragment;

  /**
   * Key for the store/load request and the targetId of follow requests; kept across recreation
   * through the saved instance state.
   */
  private String storeId;
  /**
   * Null until the first successful store/load response; every click branch and update method
   * checks it, so taps before loading finish do nothing.
   */
  private StoreDetail storeDetail;

  @Override
  protected View getToolBar() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_store_bak);

    // Copies the saved id back into the intent so the next line reads the id the same way for a
    // fresh start and for a recreated activity.
    if (savedInstanceState != null) { // “内存重启”时调用
      getIntent().putExtra("storeId", savedInstanceState.getString("storeId"));
    }
    storeId = getIntent().getStringExtra("storeId");

    initView();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Written here so that onCreate can read it back after the process is recreated.
    outState.putString("storeId", storeId);
  }

  @Override
  protected void onRestoreInstanceState(Bundle outState) {
    super.onRestoreInstanceState(outState);
    // Runs after onCreate, so it only re-sets the value already read from the intent there.
    storeId = outState.getString("storeId");
  }

  /**
   * 初始化控件
   */
  private void initView() {
    initToolbar();
    initStoreHeaderView();
    mTabLayout = findViewById(R.id.id_tablayout);
    mViewPager = findViewById(R.id.id_viewpager);

    vHeader = findViewById(R.id.v_head);
    // Comes last because the response handler writes into the header views and uses mTabLayout and
    // mViewPager in setAdapter, so these must be bound first.
    requestStoreInfo();
  }

  /**
   * 初始化标题栏
   */
  protected void initToolbar() {
    ivBack = findViewById(R.id.iv_back);
    // ivBack is inherited; the click is routed to onClick, whose iv_back branch finishes the
    // activity.
    ivBack.setOnClickListener(this);
  }

  private void initStoreHeaderView() {
    // head 部分
    ivLogo = findViewById(R.id.iv_logo);
    tvStoreName = findViewById(R.id.tv_store_name);
    tvMarketName = findViewById(R.id.tv_market_name);
    tvLikeCount = findViewById(R.id.tv_like_count);
    tvLike = findViewById(R.id.tv_like);
    vLike = findViewById(R.id.ll_like);
    ivLike = findViewById(R.id.iv_like);
    ivPhone = findViewById(R.id.iv_phone);
    ivBg = findViewById(R.id.iv_bg);
    vLike.setOnClickListener(this);
    ivPhone.setOnClickListener(this);
    // Blanked until store data arrives in updateStoreInfo.
    tvStoreName.setText("");
    tvMarketName.setText("");
  }

  /**
   * Background image options: background_store is shown while loading, for an empty URL and on
   * failure. Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
   * per pixel instead of 4 for ARGB_8888.
   */
  DisplayImageOptions options = new DisplayImageOptions.Builder()
      .showImageOnLoading(R.mipmap.background_store)
      .showImageForEmptyUri(R.mipmap.background_store)
      .showImageOnFail(R.mipmap.background_store)
      .cacheInMemory(true)
      .cacheOnDisk(true)
      .considerExifParams(true)
      .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .build();

  /**
   * Builds new logo options on each call with store_logo as the placeholder. The view is reset
   * before loading, and the fade-in of 300 ms runs only for images fetched from the network, not
   * from the disk or memory cache. expectTag is handed to the downloader as its extra; updateImage
   * passes the logo URL itself.
   */
  public static DisplayImageOptions getAvatarOptions(String expectTag) {
    return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.store_logo)
        .showImageForEmptyUri(R.mipmap.store_logo)
        .showImageOnFail(R.mipmap.store_logo)
        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
        .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
        .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
        .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
        .displayer(new FadeInBitmapDisplayer(300, true, false, false)) // 是否图片加载好后渐入的动画时间
        .extraForDownloader(expectTag)
        .build(); // 构建完成
  }

  @Override
  public void onClick(View view) {
    // The base class sees every click first; ids not listed in the switch are left to it.
    super.onClick(view);
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_phone:
        // Dials only once the store is loaded and has a manager phone.
        if (storeDetail != null && storeDetail.getManagerPhone() != null) {
          openPhone(storeDetail.getManagerPhone()); // 拨打电话
        }
        break;
      case R.id.ll_like:
        // Ignored before loading, because requestLike needs the current follow state to pick
        // between save and cancel.
        if (storeDetail != null) {
          requestLike();
        }
        break;
    }
  }

  public void openPhone(String phone) {
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
    // call permission is needed.
    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    startActivity(call);
  }

  /**
   * 更新门店信息
   */
  public void updateStoreInfo() {
    if (storeDetail != null) {
      tvMarketName.setText(storeDetail.getMarketShortName());
      tvStoreName.setText(storeDetail.getName());
      // Concatenating with an empty string turns the int count into text; passing the int to
      // setText directly would be taken as a string resource id.
      tvLikeCount.setText("" + storeDetail.getFavoriteCount());
      updateLikeStatus();
      updateImage();
    }
  }

  /**
   * 更新门店图片
   */
  public void updateImage() {
    if (storeDetail != null) {
      ImageLoader.getInstance().displayImage(storeDetail.getLogoUrl(), ivLogo, getAvatarOptions(storeDetail.getLogoUrl()));
      ImageLoader.getInstance().displayImage(storeDetail.getBackgroundImgUrl(), ivBg, options);
    }
  }

  public void updateLikeStatus() {
    if (storeDetail != null) {
      // Not followed: store_attention_ icon and the follow label. Followed: store_attention icon
      // and the followed label.
      if (!storeDetail.isFavorite()) {
        Drawable topDrawable = getResources().getDrawable(R.mipmap.store_attention_);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        ivLike.setImageDrawable(topDrawable);
        tvLike.setText("关注");
      } else {
        Drawable topDrawable = getResources().getDrawable(R.mipmap.store_attention);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        ivLike.setImageDrawable(topDrawable);
        tvLike.setText("已关注");
      }
    }
  }

  /**
   * 设置Adapter
   */
  public void setAdapter() {
    // Runs after each successful store/load response, once storeDetail is set, so getItem can seed
    // new fragments with data.
    mViewPager.setAdapter(adapter);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageSelected(int postion) {
        // Swiping a page highlights the matching tab; onTabSelect below does the reverse, keeping
        // the two in step.
        mTabLayout.setCurrentTab(postion);
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });

    // Title order must match the adapter positions: 0 is the goods fragment, 1 the store info
    // fragment.
    String[] mTitles = {"商品", "店铺"};
    ArrayList<TabEntity> mTabEntities = new ArrayList<TabEntity>();
    for (int i = 0; i < mTitles.length; i++) {
      mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
    }
    mTabLayout.setTabData(mTabEntities);
    mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
      }

      @Override
      public void onTabReselect(int position) {
      }
    });
  }

  public void requestStoreInfo() {
    RequestEntityMap rm = new RequestEntityMap();
    rm.setCmd("store/load");
    rm.putParameter("storeId", storeId);
    request(rm, "store/load", onStoreRequestListener);
  }

  public void requestLike() {
    RequestEntityMap rm = new RequestEntityMap();
    String cmd = "account/favorite/save";
    // Picks the request from the current state. Example: isFavorite true sends
    // account/favorite/cancel; false, or no detail yet, sends account/favorite/save.
    if (storeDetail != null && storeDetail.isFavorite()) {
      cmd = "account/favorite/cancel";
    }
    rm.setCmd(cmd);
    if (storeDetail != null) {
      rm.putParameter("name", storeDetail.getName());
    }
    rm.putParameter("type", 1); // 1.商家
    // The target is the activity's storeId rather than an id taken from storeDetail.
    rm.putParameter("targetId", storeId);
    request(rm, cmd, onLikeRequestListener);
  }

  OnRequestListener<StoreDetail> onStoreRequestListener = new OnRequestListener<StoreDetail>() {
    @Override
    public StoreDetail jsonToObj(String json) {
      // Gson maps the raw JSON onto StoreDetail by field name.
      return new Gson().fromJson(json, StoreDetail.class);
    }

    @Override
    public void onFail(int requestCode, Object object, Object o) {
      // The dialog shown in onStart is hidden on each ending path: fail, response error and
      // response.
      hideProgressDialog();
    }

    @Override
    public void onResponseError(int requestCode, Object object, Object o) {
      hideProgressDialog();
    }

    @Override
    public void onStart(Object object) {
      showProgressDialog();
    }

    @Override
    public void onResponse(ResponseEntity<StoreDetail> responseEntity, Object returnObj) {
      hideProgressDialog();
      StoreDetail respDetail = responseEntity.getResponseElement();
      // A null element leaves the earlier detail and views as they were.
      if (respDetail != null) {
        storeDetail = respDetail;
        updateStoreInfo();
        // The adapter's getItem only runs for fragments it creates, so fragments that already
        // exist from a restore or an earlier load get the new data explicitly below.
        setAdapter(); // 设置fragment
        if (storeInfoFragment != null) {
          storeInfoFragment.updateData(storeDetail);
        }
        if (commonStoreGoodsFragment != null) {
          commonStoreGoodsFragment.updateData(storeDetail.getMergeGoods());
        }
      }
    }
  };

  OnRequestListener onLikeRequestListener = new OnRequestListener<StatusEntity>() {
    @Override
    public StatusEntity jsonToObj(String json) {
      return new Gson().fromJson(json, StatusEntity.class);
    }

    @Override
    public void onFail(int requestCode, Object object, Object returnObj) {
      hideProgressDialog();
    }

    @Override
    public void onResponseError(int requestCode, Object object, Object returnObj) {
      hideProgressDialog();
    }

    @Override
    public void onStart(Object object) {
      showProgressDialog();
    }

    @Override
    public void onResponse(ResponseEntity<StatusEntity> responseEntity, Object returnObj) {
      hideProgressDialog();
      StatusEntity statusEntity = responseEntity.getResponseElement();
      // On success the local state is flipped instead of reloading the store. Example: not
      // followed with count 5 becomes followed with count 6 and the focused toast; followed with
      // count 5 becomes 4 with the canceled toast.
      if (statusEntity.isSuccess()) {
        if (storeDetail != null) {
          boolean orginLike = storeDetail.isFavorite();
          boolean newLike = !orginLike;
          int likeCount = storeDetail.getFavoriteCount();
          storeDetail.setFavorite(newLike);
          if (newLike) {
            likeCount++;
            T.toast(ApplicationHelper.getInstance().getDoc().getFocused());
          } else {
            likeCount--;
            T.toast(ApplicationHelper.getInstance().getDoc().getCanceled());
          }
          storeDetail.setFavoriteCount(likeCount);
        }
        // Called even if storeDetail is null; updateStoreInfo checks for that itself.
        updateStoreInfo();
        if (commonStoreGoodsFragment != null) {
          commonStoreGoodsFragment.updateData(storeDetail.getMergeGoods());
        }
        if (storeInfoFragment != null) {
          storeInfoFragment.updateData(storeDetail);
        }
      } else {
        // A non-success status shows the weak-network text and leaves the follow state unchanged.
        T.toast(ApplicationHelper.getInstance().getDoc().getNetWeak());
      }
    }
  };

  /**
   * Created with the field initializers, before onCreate, and attached to the pager only in
   * setAdapter.
   */
  private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
    @Override
    public int getCount() {
      // Fixed at two pages, matching the two tab titles.
      return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Fragments restored by the fragment manager skip getItem, so the fields are taken from here.
      Object item = super.instantiateItem(container, position);
      // The casts rely on position 0 always holding the goods fragment and position 1 the store
      // info fragment, as getItem creates them.
      if (position == 0) {
        commonStoreGoodsFragment = (CommonStoreGoodsFragment) item;
      } else if (position == 1) {
        storeInfoFragment = (CommonStoreInfoFragment) item;
      }
      return item;
    }

    @Override
    public Fragment getItem(int position) {
      BaseFragment mFragment;
      if (position == 0) {
        if (commonStoreGoodsFragment == null) {
          commonStoreGoodsFragment = new CommonStoreGoodsFragment();
          if (storeDetail != null) {
            // Any other value leaves isAcceptOrders at the fragment's own default.
            if (storeDetail.getIsAcceptOrders() == 0) {
              // 未营业
              commonStoreGoodsFragment.isAcceptOrders = false;
            }
            // Seeds the new goods fragment with the merged goods list from the loaded store.
            commonStoreGoodsFragment.updateData(storeDetail.getMergeGoods());
          }
        }
        mFragment = commonStoreGoodsFragment;
      } else if (position == 1) {
        if (storeInfoFragment == null) {
          storeInfoFragment = new CommonStoreInfoFragment();
          // Receives the current detail, which setAdapter's timing makes non-null in the shown
          // flow.
          storeInfoFragment.updateData(storeDetail);
        }
        mFragment = storeInfoFragment;
      } else {
        // Fallback for positions above 1, which getCount never produces.
        mFragment = new CommonStoreGoodsFragment();
      }
      return mFragment;
    }
  };

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

}
