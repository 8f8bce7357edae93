/*
 * Builds the home screen as a pull-to-refresh RecyclerView whose rows come from one shared list of
 * mixed beans, drawn by a MultiTypeAdapter that maps each bean class to a view binder whose click
 * callbacks open other activities. reqHome fetches the homepage for a city, rewrites the stored
 * city from the reply, then clears and refills the list in a fixed section order before notifying
 * the adapter. Each reqHome also calls the bigWheel menu endpoint, whose reply shows or hides a
 * floating button and may open a full-screen dialog hosting a WebView that calls back through
 * JsBridge. A scroll listener and a Timer slide that button half off screen while the list moves
 * and bring it back about a second after scrolling stops.
 */
package com.daldalor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.BookActivity;
import com.daldalor.activity.CityAddressSelectedActivity;
import com.daldalor.activity.ColumnDetailActivity;
import com.daldalor.activity.CommonStoreActivity;
import com.daldalor.activity.DcStoreActivity;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.GoodsAndMerchantActivity;
import com.daldalor.activity.HomeSecondAreaActivity;
import com.daldalor.activity.LoginActivity;
import com.daldalor.activity.MineAttentionActivity;
import com.daldalor.activity.MoreDeliveryCenterActivity;
import com.daldalor.activity.MyOrderActivity;
import com.daldalor.activity.OftenListActivity;
import com.daldalor.activity.PerfectInfoActivity;
import com.daldalor.activity.SearchActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.adapter.BannerViewBinderNew;
import com.daldalor.adapter.BaseSpellGoodsViewBinder;
import com.daldalor.adapter.DeliveryCenterViewBinderNew;
import com.daldalor.adapter.HomeColumnViewBinder;
import com.daldalor.adapter.HomeFootViewBinder;
import com.daldalor.adapter.LimitedTimeSpecialViewBinder;
import com.daldalor.adapter.MarketViewBinderNew;
import com.daldalor.adapter.OftenAreaViewBinderNew;
import com.daldalor.adapter.ViewBinderAd;
import com.daldalor.adapter.ViewBinderHomeOftenTitle;
import com.daldalor.api.entity.City;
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
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.ToastUtils;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.daldalor.bean.BaseSpellGoodsBean;
import com.daldalor.bean.DistributionCenterEntity;
import com.daldalor.bean.HomeColumnBean;
import com.daldalor.bean.HomeTopEntityNew;
import com.daldalor.bean.LimitedTimeSpecialBean;
import com.daldalor.bean.NewHomeBean;
import com.daldalor.bean.OftenAreaBean;
import com.daldalor.bean.OftenListCategoryBean;
import com.daldalor.bean.ResultBean;
import com.daldalor.bean.TopBannerEntity;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.jsbridge.JsBridge;
import com.daldalor.utils.NetworkUtils;
import com.daldalor.views.CustomAlertDialog;
import com.daldalor.views.HomeCountDownView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Acts as the countdown listener for the limited-time binder and as the JsBridge callback that
 * closes the activity dialog; view clicks arrive through the onClick override inherited from
 * BaseFragment.
 */
public class HomeFragmentNew extends BaseFragment implements HomeCountDownView.OnCountDownListener,
        JsBridge.homeActJsCallback {
    private ImageView bg_toolbar;
    private TextView tv_city;
    private RecyclerView rv_home_frag;
    private PtrFrameLayout ptrFrameLayout;

    /**
     * Row model for the adapter. Every response clears and refills this same list and then calls
     * notifyDataSetChanged, instead of handing a new list to the adapter.
     */
    private List<Object> items = new ArrayList<>();
    private MultiTypeAdapter multiAdapter;
    /**
     * True until a request's onStart has shown the progress dialog once; reqHome sets it back to
     * true only when the city id changes, so a pull-to-refresh on the same city shows only the
     * pull header.
     */
    private boolean isInit = true;
    /**
     * The three binders below are kept as fields because reqHome's response calls setInit(true) on
     * two of them before each rebuild.
     */
    private LimitedTimeSpecialViewBinder limitedTimeSpecialViewBinder;
    private BaseSpellGoodsViewBinder baseSpellGoodsViewBinder;
    private HomeColumnViewBinder homeColumnViewBinder;

    /**
     * checkCanDoRefresh tests rv_home_frag itself rather than the content view passed in, so a
     * pull starts only when the list is scrolled to its top; the header is closed again by
     * refreshComplete in reqHome's callbacks.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_home_frag, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refresh();
        }
    };
    /**
     * One set of options for the toolbar background: loading, empty URI and failure all fall back
     * to the same bundled image, which is what an empty URL in reqHome relies on.
     */
    private DisplayImageOptions options;
    /**
     * City id of the latest reqHome call; checkHaveActivity and the activity page URL read it, so
     * it must be set before they run.
     */
    private String curCityId;
    private ImageView iv_act_home;
    private Dialog dialogAct;
    private WebView webAct;
    private JsBridge jsBridge;
    /**
     * Horizontal offset in pixels that slides the floating button until its centre sits on the
     * screen's right edge; measured once after the first layout.
     */
    private int moveDistance;
    /**
     * Holds at most one pending FloatTask; a new idle state cancels the old Timer and creates a
     * new one.
     */
    private Timer timer;
    /**
     * Time in milliseconds of the last SCROLL_STATE_IDLE, used to tell a quick re-scroll from a
     * fresh one.
     */
    private long upTime;
    /**
     * Set when a new scroll starts within 1500 ms of the last stop; FloatTask reads it on the UI
     * thread and then skips showing the button.
     */
    private boolean isFreOperation;
    /**
     * Logical position of the floating button, flipped at the start of each slide animation rather
     * than at its end.
     */
    private boolean isShowFloatImage = true;

    /**
     * RGB_565 keeps two bytes per pixel instead of four, which suits an opaque background;
     * EXACTLY_STRETCHED scales the bitmap to the target view's size.
     */
    public HomeFragmentNew() {
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_toolbar_main)
                .showImageForEmptyUri(R.mipmap.bg_toolbar_main)
                .showImageOnFail(R.mipmap.bg_toolbar_main)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        refresh();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        // The bridge exists before any WebView; showCustomAct exposes it to page scripts under the
        // name JsBridge, and it calls closeHomeDialogAct on this fragment.
        jsBridge = new JsBridge();
        jsBridge.setHomeActJsCallback(this);
        bg_toolbar = (ImageView) view.findViewById(R.id.bg_toolbar);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        view.findViewById(R.id.iv_city).setOnClickListener(this);
        view.findViewById(R.id.img_locate).setOnClickListener(this);
        iv_act_home = (ImageView) view.findViewById(R.id.iv_act_home);
        iv_act_home.setOnClickListener(this);
        // getRight and getWidth are zero until the first layout pass, so the offset is computed in
        // a layout listener instead of here.
        iv_act_home.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The formula is screenWidth minus the button's centre x. Example: screen 1080,
                // right edge 1040, width 120 gives 1080 - 1040 + 60 = 100, and moving the centre
                // from 980 by 100 puts it at 1080, hiding half the button.
                moveDistance = LocalDisplay.getScreenWidth(getAppActivity()) - iv_act_home.getRight() + iv_act_home.getWidth()/2;
                Log.e("moveDistance:",(LocalDisplay.getScreenWidth(getAppActivity()) - iv_act_home.getRight() )+"+++++"+ iv_act_home.getWidth()/2);
                // Removing the listener keeps the first measurement; later layout passes do not
                // recompute moveDistance.
                iv_act_home.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        rv_home_frag = (RecyclerView) view.findViewById(R.id.rv_home_frag);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_fragment_home);
        ptrFrameLayout.setPtrHandler(ptrHandler);
        multiAdapter = new MultiTypeAdapter();

        BannerViewBinderNew bvbn = new BannerViewBinderNew(getAppActivity());
        // Banner type 1 opens the link in WebActivity with its title, 2 opens the store page, 3
        // opens product detail with ids as strings; any other type does nothing.
        bvbn.setOnBannerClickListener(new BannerViewBinderNew.OnBannerClickListener() {
            @Override
            public void onBannerClick(NewHomeBean.BannersBean bean) {
                switch (bean.getType()) {
                    case 1:
                        Intent intent = new Intent(getAppActivity(), WebActivity.class);
                        intent.putExtra(Constant.KEY_WEB_URL, bean.getLink());
                        intent.putExtra(Constant.KEY_WEB_TITLE, bean.getTitle());
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getAppActivity(), CommonStoreActivity.class);
                        intent1.putExtra("storeId", bean.getStoreId());
                        startActivity(intent1);
                        break;
                    case 3:
                        Intent intent2 = new Intent(getAppActivity(), DetailGoodsActivity.class);
                        intent2.putExtra("id", String.valueOf(bean.getProductId()));
                        intent2.putExtra("storeId", String.valueOf(bean.getStoreId()));
                        startActivity(intent2);
                        break;
                }
            }
        });

        OftenAreaViewBinderNew oavbn = new OftenAreaViewBinderNew();
        // All four icons need a login: without a token the user is sent to LoginActivity and the
        // position is ignored. Positions 0 to 3 open the often list, orders, followed items and
        // BookActivity; other positions do nothing.
        oavbn.setOnIconClickListener(new OftenAreaViewBinderNew.OnIconClickListener() {
            @Override
            public void onIconClick(int position) {
                if (!DataManager.getInstance().haveToken()) {
                    startActivity(new Intent(getAppActivity(), LoginActivity.class));
                    return;
                }
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), OftenListActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), MineAttentionActivity.class);
                        intent2.putExtra("name", "我的关注");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), BookActivity.class);
                        startActivity(intent3);
                        break;
                }
            }
        });

        MarketViewBinderNew mvbn = new MarketViewBinderNew(getAppActivity());
        // toMarket opens the market's goods and merchants by id; onAdClick routes the market's
        // marketing entry by the same type codes as banners.
        mvbn.setOnMarketClickListener(new MarketViewBinderNew.OnMarketClickListener() {
            @Override
            public void toMarket(NewHomeBean.MarketsBean bean) {
                Intent intent2 = new Intent(getAppActivity(), GoodsAndMerchantActivity.class);
                intent2.putExtra("marketId", String.valueOf(bean.getId()));
                startActivity(intent2);
            }

            @Override
            public void onAdClick(NewHomeBean.MarketsBean bean) {
                switch (bean.getMarketing().getType()) {
                    case 1:
                        Intent intent = new Intent(getAppActivity(), WebActivity.class);
                        // The access token is appended only for a link on the activity page host
                        // that contains active.html while the user has a non-empty token; it is
                        // joined with an ampersand, so such a link is expected to carry a query
                        // string already.
                        if (isActivityPageUrl(bean.getMarketing().getLink()) && bean.getMarketing().getLink().contains("active.html") && !TextUtils.isEmpty(getUser().getAccess_token())) {
                            intent.putExtra(Constant.KEY_WEB_URL, bean.getMarketing().getLink()+"&access_token="+getUser().getAccess_token());
                        }else{
                            intent.putExtra(Constant.KEY_WEB_URL, bean.getMarketing().getLink());
                        }
                        intent.putExtra(Constant.KEY_WEB_TITLE, bean.getMarketing().getTitle());
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getAppActivity(), CommonStoreActivity.class);
                        intent1.putExtra("storeId", bean.getMarketing().getStoreId());
                        startActivity(intent1);
                        break;
                    case 3:
                        Intent intent2 = new Intent(getAppActivity(), DetailGoodsActivity.class);
                        intent2.putExtra("id",String.valueOf(bean.getMarketing().getProductId()));
                        intent2.putExtra("storeId", String.valueOf(bean.getMarketing().getStoreId()));
                        startActivity(intent2);
                        break;
                }
            }
        });

        DeliveryCenterViewBinderNew dcvbn = new DeliveryCenterViewBinderNew();
        // The more button logs an analytics event before opening the full delivery center list.
        dcvbn.setOnDeliveryCenterClickListener(new DeliveryCenterViewBinderNew.OnDeliveryCenterClickListener() {
            @Override
            public void OnMoreCenterClick() {
                MobclickAgent.onEvent(getAppActivity(), "Click_Home_SendCenterMore");
                Intent intent = new Intent(getAppActivity(), MoreDeliveryCenterActivity.class);
                startActivity(intent);
            }

            @Override
            public void OnCenterClick(DistributionCenterEntity entity, int index, int type) {

                if (type == 0) {
                    Intent intent = new Intent(getActivity(), DcStoreActivity.class);
                    intent.putExtra("storeId", "" + entity.getDistributionBeanList().get(index).getId());
                    startActivity(intent);
                }
                if (type == 1) {
                    T.toast("会员申请中，请等待");
                }
                if (type == 2) {
                    showAlertDialog(entity.getDistributionBeanList().get(index).getName(), "" + entity.getDistributionBeanList().get(index).getId());

                }
            }
        });

        ViewBinderHomeOftenTitle ovbt = new ViewBinderHomeOftenTitle();

        // The countdown listener is this fragment; the more click passes seckillStoreId, and a
        // product click passes the product's store id, product id and promotion item id.
        limitedTimeSpecialViewBinder = new LimitedTimeSpecialViewBinder();
        limitedTimeSpecialViewBinder.setCountDownListener(this);
        limitedTimeSpecialViewBinder.setOnItemClickListener(new LimitedTimeSpecialViewBinder.OnItemClickListener() {
            @Override
            public void onMoreClick(LimitedTimeSpecialBean bean) {
                Intent intent = new Intent(getActivity(), HomeSecondAreaActivity.class);
                intent.putExtra("seckillStoreId", bean.getSeckillStoreId());
                startActivity(intent);
            }

            @Override
            public void onLimitedTimeGoodClick(NewHomeBean.SpikeBean bean) {
                Intent intent = new Intent(getActivity(), DetailGoodsActivity.class);
                intent.putExtra("storeId", bean.getProduct().getStoreId());
                intent.putExtra("id", bean.getProduct().getId());
                intent.putExtra("promotionItemId", bean.getPromotionItemId());
                startActivity(intent);
            }
        });

        // storeId on BaseSpellGoodsBean is taken from the first spell item when reqHome builds it.
        baseSpellGoodsViewBinder = new BaseSpellGoodsViewBinder();
        baseSpellGoodsViewBinder.setOnItemClickListener(new BaseSpellGoodsViewBinder.OnItemClickListener() {
            @Override
            public void onMoreClick(BaseSpellGoodsBean bean) {
                Intent intent = new Intent(getAppActivity(), WebActivity.class);
                // The URL is the base constant followed directly by query parameters, so the
                // constant must end where parameters may begin; the city id is read at click time
                // from ApplicationHelper, which reqHome's response keeps current.
                intent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_BASE_SPELL_LIST + "storeId=" + bean.getStoreId() + "&cityId=" + ApplicationHelper.getInstance().getCity().getCityId() + "&isShare=false");
                intent.putExtra(Constant.KEY_WEB_TITLE, "产地拼货");
                intent.putExtra("storeId", "" + bean.getStoreId());
                intent.putExtra("cityId", ApplicationHelper.getInstance().getCity().getCityId());
                startActivity(intent);
            }

            @Override
            public void onGoodClick(NewHomeBean.SpellsBean bean) {
                Intent intent = new Intent(getAppActivity(), DetailGoodsActivity.class);
                intent.putExtra("id", String.valueOf(bean.getId()));
                intent.putExtra("storeId", String.valueOf(bean.getStoreId()));
                startActivity(intent);
            }
        });

        // A product click passes the spec id from productSpecPrice as the product id expected by
        // DetailGoodsActivity, not the product's own id.
        homeColumnViewBinder = new HomeColumnViewBinder();
        homeColumnViewBinder.setOnItemClickListener(new HomeColumnViewBinder.OnItemClickListener() {
            @Override
            public void onMoreClick(HomeColumnBean bean) {
                Intent intent = new Intent(getAppActivity(), ColumnDetailActivity.class);
                intent.putExtra("title", bean.getName());
                intent.putExtra("columnId", String.valueOf(bean.getColumnId()));
                startActivity(intent);
            }

            @Override
            public void onColumnProductClick(HomeColumnBean.ProductsBean bean) {
                Intent intent = new Intent(getActivity(), DetailGoodsActivity.class);
                intent.putExtra("storeId", String.valueOf(bean.getStoreId()));
                intent.putExtra("id", String.valueOf(bean.getProductSpecPrice().getProductSpecId()));
                startActivity(intent);
            }
        });


        ViewBinderAd ad = new ViewBinderAd(getAppActivity());
        // Ad clicks use the same type codes as banners: 1 web page, 2 store, 3 product detail,
        // anything else ignored.
        ad.setOnAdClickListener(new ViewBinderAd.OnAdClickListener() {
            @Override
            public void onAdClick(NewHomeBean.HomeAdBean bean) {
                switch (bean.getType()) {
                    case 1:
                        Intent intent = new Intent(getAppActivity(), WebActivity.class);
                        intent.putExtra(Constant.KEY_WEB_URL, bean.getLink());
                        intent.putExtra(Constant.KEY_WEB_TITLE, bean.getTitle());
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getAppActivity(), CommonStoreActivity.class);
                        intent1.putExtra("storeId", bean.getStoreId());
                        startActivity(intent1);
                        break;
                    case 3:
                        Intent intent2 = new Intent(getAppActivity(), DetailGoodsActivity.class);
                        intent2.putExtra("id", String.valueOf(bean.getProductId()));
                        intent2.putExtra("storeId", String.valueOf(bean.getStoreId()));
                        startActivity(intent2);
                        break;
                }
            }
        });


        // Footer row, matched by the empty String that reqHome appends after all sections.
        HomeFootViewBinder binder = new HomeFootViewBinder();

        // The adapter picks a binder by the runtime class of each item, so every object reqHome
        // puts into items must be of one of the classes registered here.
        multiAdapter.register(TopBannerEntity.class, bvbn);
        multiAdapter.register(OftenAreaBean.class, oavbn);
        multiAdapter.register(NewHomeBean.MarketsBean.class, mvbn);
        multiAdapter.register(DistributionCenterEntity.class, dcvbn);
        multiAdapter.register(LimitedTimeSpecialBean.class, limitedTimeSpecialViewBinder);
        multiAdapter.register(BaseSpellGoodsBean.class, baseSpellGoodsViewBinder);
        multiAdapter.register(NewHomeBean.HomeAdBean.class, ad);
        multiAdapter.register(HomeColumnBean.class, homeColumnViewBinder);
        multiAdapter.register(String.class, binder);
        multiAdapter.setItems(items);
        // The listener reacts only while the floating button is visible. Example: scrolling stops
        // at t=0, scheduling a show at t=1000; a drag at t=600 is within 1500 ms, so the timer is
        // cancelled and the button stays hidden; stopping at t=2000 schedules a show at t=3000.
        rv_home_frag.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("newState:",newState+"");
                if (iv_act_home.getVisibility() == View.VISIBLE) {
                    // On each stop the frequent-operation flag is cleared and, if the button is
                    // hidden, a fresh one-shot task is scheduled one second out, replacing any
                    // earlier one.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        upTime = System.currentTimeMillis();
                        isFreOperation = false;
                        if(!isShowFloatImage){
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.schedule(new FloatTask(), 1000);
                        }
                    } else {
                        // a new scroll shortly after the last one stops the pending re-show
                        if (System.currentTimeMillis() - upTime < 1500) {
                            isFreOperation = true;
                            timer.cancel();
                        }

                        // A drag that begins between 1000 and 1500 ms after a stop finds the
                        // button already shown, so it is hidden again here while the cancel above
                        // has nothing left to stop.
                        if (isShowFloatImage) {
                            hideFloatImage(moveDistance);
                        }
                    }
                }
            }
        });
        rv_home_frag.setLayoutManager(new LinearLayoutManager(getAppActivity()));
        rv_home_frag.setAdapter(multiAdapter);
        // Shows the stored city name at once, before any response can replace it.
        tv_city.setText(ApplicationHelper.getInstance().getCity().getCityName());
    }

    /**
     * Always reloads for the stored city id with no coordinates; used by pull-to-refresh, the
     * first view creation and a successful membership request.
     */
    public void refresh() {
        reqHome(ApplicationHelper.getInstance().getCity().getCityId(), null, null);
    }

    /**
     * Requests the newDisPages variant with the city id and optional coordinates; its response
     * updates the stored city and the city label the same way reqHome does, and both failure paths
     * end the progress dialog and the pull header.
     */
    public void reqHomeTop(String cityId, String lng, String lat) {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/homepage/newDisPages");
        map.setCityId(cityId);
        map.putParameter("cityId", cityId);
        map.putParameter("lng", lng);
        map.putParameter("lat", lat);
        request(map, "wr-store/store/homepage/newDisPages", new OnRequestListener<HomeTopEntityNew>() {
            @Override
            public HomeTopEntityNew jsonToObj(String json) {
                return new Gson().fromJson(json, HomeTopEntityNew.class);
            }

            @Override
            public void onStart(Object o) {
                if (isInit) {
                    showProgressDialog();
                    isInit = false;
                }
            }

            @Override
            public void onResponse(ResponseEntity<HomeTopEntityNew> result, Object o) {
                items.clear();
                City city = ApplicationHelper.getInstance().getCity();
                String cityName = result.getResponseElement().getCityName();
                String cityCode = String.valueOf(result.getResponseElement().getCityCode());
                // An empty name in the reply keeps the stored city name; an empty code string
                // keeps the city id that was requested.
                if (TextUtils.isEmpty(cityName))
                    cityName = ApplicationHelper.getInstance().getCity().getCityName();
                String newCityId = TextUtils.isEmpty(cityCode) ? cityId : cityCode;
                city.setCityName(cityName);
                city.setCityId(newCityId);
                city.syncAddressId();
                ApplicationHelper.getInstance().updateCity(city);
                tv_city.setText(cityName);
            }

            @Override
            public void onFail(int i, Object o, Object o1) {
                T.toast("" + i);
                hideProgressDialog();
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onResponseError(int i, Object o, Object o1) {
                T.toast("" + i);
                hideProgressDialog();
                ptrFrameLayout.refreshComplete();
            }
        });
    }

    public void adjustPass(boolean b) {
    }


    /**
     * Wraps the banner list; the background image is set only when the reply has at least one
     * background, and then only the first one's img is used.
     */
    private TopBannerEntity generateTopBannerEntity(NewHomeBean home) {
        TopBannerEntity entity = new TopBannerEntity();
        entity.setImgBanners(home.getBanners());
        if (home.getBackgrounds() == null || home.getBackgrounds().size() == 0) {

        } else {
            entity.setBgBanner(home.getBackgrounds().get(0).getImg());
        }
        return entity;
    }

    /**
     * OnCenterClick later indexes into the distribution list stored here.
     */
    private DistributionCenterEntity generateDistributionCenterEntity(NewHomeBean home) {
        DistributionCenterEntity entity = new DistributionCenterEntity();
        entity.setDisMore(home.getDisMore());
        entity.setDistributionBeanList(home.getDistribution());
        return entity;
    }

    public void removeOftenTab(int pos) {
    }

    public void setOftenTitleHasRedTip(boolean flag) {
    }

    @Override
    public void onCountDownListener(boolean status) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_city:
            case R.id.iv_city:
            case R.id.img_locate:
                Intent intent = new Intent(getActivity(), CityAddressSelectedActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_search:
                Intent i = new Intent(getActivity(), SearchActivity.class);
                startActivity(i);
                break;
            case R.id.iv_act_home:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    showCustomAct();
                }else{
                    ToastUtils.TextToast(getContext(),"当前未连接网络");
                }
                pressAnim();
                break;
        }

    }


    /**
     * One title per top category, in the server's order, so title i matches fragment i from
     * getFragmentList.
     */
    private List<String> getTabTitles(OftenListCategoryBean oftenListCategoryBean) {

        List<String> tabTitles = new ArrayList<>();
        for (OftenListCategoryBean.TopCategoryBean bean : oftenListCategoryBean.getTopCategory()) {
            tabTitles.add(bean.getName());
        }
        return tabTitles;
    }

    /**
     * Creates one goods fragment per top category with its categoryId and a zero-based tabPos; for
     * categories A, B, C the positions are 0, 1, 2 and only the fragment for A gets
     * setFirstInit(true).
     */
    private List<BaseFragment> getFragmentList(OftenListCategoryBean oftenListCategoryBean) {

        List<BaseFragment> fragmentList = new ArrayList<>();
        int index = -1;
        for (OftenListCategoryBean.TopCategoryBean bean : oftenListCategoryBean.getTopCategory()) {
            index++;
            OftenListGoodsFrag oftenListGoodsFrag = new OftenListGoodsFrag();

            Bundle bundle = new Bundle();
            bundle.putString("categoryId", bean.getId());
            bundle.putInt("tabPos", index);

            oftenListGoodsFrag.setArguments(bundle);

            fragmentList.add(oftenListGoodsFrag);
        }
        if (fragmentList.get(0) != null) {
            OftenListGoodsFrag oftenListGoodsFragFirst = (OftenListGoodsFrag) fragmentList.get(0);
            oftenListGoodsFragFirst.setFirstInit(true);
        }
        return fragmentList;
    }


    /**
     * Html.fromHtml colours the store name inside the title; the confirm button starts the
     * membership request and closes the dialog, cancel or a tap outside only closes it. storeId is
     * captured by the listener, so it has to stay effectively final.
     */
    private void showAlertDialog(String name, String storeId) {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(getAppActivity());
        alertDialog.setTitles(Html.fromHtml("您正在向<font color=\"#24AF75\">" +
                "“" + name + "”" + "</font>申请会员"))
                .setTitleColor("#313131")
                .setMessage("申请通过后可享受商户服务")
                .setMessageColor("#666666")
                .setNoVis(true)
                .setCancelOnTouchOutside(true)
                .setYesOnClickListener("确认", new CustomAlertDialog.YesOnClickListener() {
                    @Override
                    public void yesClick() {
                        applyVIP(storeId);
                        alertDialog.dismiss();
                    }
                })
                .setNoOnClickListener("取消", new CustomAlertDialog.NoOnClickListener() {
                    @Override
                    public void noClick() {
                        alertDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the bind command for one store; the progress dialog opens in onStart and closes on
     * every outcome. On success refresh reloads the whole home list so the delivery center rows
     * show the new state.
     */
    private void applyVIP(String storeId) {
        RequestEntityPurchase request = new RequestEntityPurchase<>();
        request.setCmd("wr-store/store/bind");
        Map map = new HashMap();
        map.put("storeId", storeId);
        request.setParameters(map);
        request(request, "wr-store/store/bind", new OnRequestListener<StatusEntity>() {
            @Override
            public StatusEntity jsonToObj(String s) {
                return new Gson().fromJson(s, StatusEntity.class);
            }

            @Override
            public void onStart(Object o) {
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<StatusEntity> result, Object o) {
                hideProgressDialog();
                if (result.getResponseElement().isSuccess()) {
                    refresh();
                } else {
                    T.toast("申请失败");
                }
            }

            @Override
            public void onFail(int i, Object o, Object o1) {
                hideProgressDialog();
                T.toast("" + i);
            }

            @Override
            public void onResponseError(int i, Object o, Object o1) {
                hideProgressDialog();
                T.toast("" + i);
            }
        });
    }


    /**
     * Order matters: curCityId is compared and then replaced before checkHaveActivity, which reads
     * it. Example: stored id 1, call with 2 sets isInit so the dialog shows; the first call finds
     * curCityId null and keeps isInit's initial true.
     */
    public void reqHome(String cityId, String lng, String lat) {
        if (curCityId != null && !curCityId.equals(cityId))
            isInit = true;
        curCityId = cityId;
        checkHaveActivity();
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/homepage/pages");
        map.setCityId(cityId);
        map.putParameter("cityId", cityId);
        map.putParameter("lng", lng);
        map.putParameter("lat", lat);
        request(map, "wr-store/store/homepage/pages", new OnRequestListener<NewHomeBean>() {
            @Override
            public NewHomeBean jsonToObj(String json) {
                return new Gson().fromJson(json, NewHomeBean.class);
            }

            @Override
            public void onStart(Object o) {
                if (isInit) {
                    showProgressDialog();
                    isInit = false;
                }
            }

            @Override
            public void onResponse(ResponseEntity<NewHomeBean> result, Object o) {
                // The dialog and pull header are ended before the rebuild so they close however
                // the rest of the method goes.
                hideProgressDialog();
                ptrFrameLayout.refreshComplete();
                items.clear();
                City city = ApplicationHelper.getInstance().getCity();
                String cityName = result.getResponseElement().getCityName();
                String cityCode = String.valueOf(result.getResponseElement().getCityCode());
                if (TextUtils.isEmpty(cityName))
                    cityName = ApplicationHelper.getInstance().getCity().getCityName();
                String newCityId = TextUtils.isEmpty(cityCode) ? cityId : cityCode;
                city.setCityName(cityName);
                city.setCityId(newCityId);
                city.syncAddressId();
                ApplicationHelper.getInstance().updateCity(city);
                tv_city.setText(cityName);
                // With no background the empty URL makes the image loader show the placeholder
                // from options instead of keeping the last city's image.
                if (result.getResponseElement().getBackgrounds() != null && result.getResponseElement().getBackgrounds().size() != 0) {
                    ImageLoader.getInstance().displayImage(result.getResponseElement().getBackgrounds().get(0).getImgExtendPath(), bg_toolbar, options);
                } else {
                    ImageLoader.getInstance().displayImage("", bg_toolbar, options);
                }

                // The banner row, when present, is always the first item, because items was just
                // cleared.
                if (result.getResponseElement().getBanners() != null && result.getResponseElement().getBanners().size() != 0) {
                    TopBannerEntity topBannerEntity = generateTopBannerEntity(result.getResponseElement());
                    items.add(topBannerEntity);
                }
                OftenAreaBean oftenArea = new OftenAreaBean();
                // An empty list at this point means no banner row was added; the often area then
                // takes over the first background image and is marked to change its background,
                // otherwise it leaves the background to the banner.
                if (items.size() == 0) {
                    if (result.getResponseElement().getBackgrounds() != null && result.getResponseElement().getBackgrounds().size() != 0) {
                        oftenArea.setBgUrl(result.getResponseElement().getBackgrounds().get(0).getImg());
                    }
                    oftenArea.setChangBg(true);
                } else {
                    oftenArea.setChangBg(false);
                }
                // The often area row is added on every successful response, even when every other
                // section is empty.
                items.add(oftenArea);

                if (result.getResponseElement().getMarkets() != null && result.getResponseElement().getMarkets().size() != 0) {
                    items.addAll(result.getResponseElement().getMarkets());
                }

                // The three activity images (distribution, special, base) are added only when
                // their object and its img are both non-null, each at its fixed place between
                // sections.
                if (result.getResponseElement().getActDistribution() != null && result.getResponseElement().getActDistribution().getImg() != null) {
                    items.add(result.getResponseElement().getActDistribution());
                }

                if (result.getResponseElement().getDistribution() != null &&
                        result.getResponseElement().getDistribution().size() != 0) {

                    DistributionCenterEntity distributionCenterEntity = generateDistributionCenterEntity(result.getResponseElement());
                    items.add(distributionCenterEntity);

                }

                if (result.getResponseElement().getActSpecial() != null && result.getResponseElement().getActSpecial().getImg() != null) {
                    items.add(result.getResponseElement().getActSpecial());
                }

                // The binder is told to initialise again before its bean is rebuilt from the
                // seckill list and the begin, end, server time, store and total fields of the
                // reply.
                if (result.getResponseElement().getSeckills() != null && result.getResponseElement().getSeckills().size() != 0) {
                    limitedTimeSpecialViewBinder.setInit(true);
                    LimitedTimeSpecialBean limitedTimeSpecialBean = new LimitedTimeSpecialBean();
                    limitedTimeSpecialBean.setSpikeBeanList(result.getResponseElement().getSeckills());
                    limitedTimeSpecialBean.setSeckillBeginTime(result.getResponseElement().getSeckillBeginTime());
                    limitedTimeSpecialBean.setSeckillEndTime(result.getResponseElement().getSeckillEndTime());
                    limitedTimeSpecialBean.setSysDate(result.getResponseElement().getSysDate());
                    limitedTimeSpecialBean.setSeckillStoreId(result.getResponseElement().getSeckillStoreId());
                    limitedTimeSpecialBean.setSeckillTotal(result.getResponseElement().getSeckillTotal());
                    items.add(limitedTimeSpecialBean);
                }

                if (result.getResponseElement().getActBase() != null && result.getResponseElement().getActBase().getImg() != null) {
                    items.add(result.getResponseElement().getActBase());
                }

                // Spell goods need a non-empty list and a non-null total; the store id for the
                // more link comes from the first spell item.
                if (result.getResponseElement().getSpells() != null &&
                        result.getResponseElement().getSpells().size() != 0 && result.getResponseElement().getSpellTotal() != null) {
                    baseSpellGoodsViewBinder.setInit(true);
                    BaseSpellGoodsBean baseSpellGoodsBean = new BaseSpellGoodsBean();
                    baseSpellGoodsBean.setStoreId(result.getResponseElement().getSpells().get(0).getStoreId());
                    baseSpellGoodsBean.setSpellsBeanList(result.getResponseElement().getSpells());
                    baseSpellGoodsBean.setSpellTotal(result.getResponseElement().getSpellTotal());
                    items.add(baseSpellGoodsBean);
                }

                // Each column bean becomes its own row, bound by the column binder.
                if (result.getResponseElement().getColumn() != null &&
                        result.getResponseElement().getColumn().size() != 0) {
                    items.addAll(result.getResponseElement().getColumn());
                }
                // Always true here because the often area row was added above, so the footer row
                // ends every rebuilt list.
                if (items.size() > 0) {
                    items.add("");
                }
                multiAdapter.notifyDataSetChanged();
                DataManager.getInstance().updateCartCnt();
            }

            @Override
            public void onFail(int i, Object o, Object o1) {
                hideProgressDialog();
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onResponseError(int i, Object o, Object o1) {
                hideProgressDialog();
                ptrFrameLayout.refreshComplete();
            }
        });

    }

    /**
     * Without an access token the floating button is hidden and no request is made. Otherwise an
     * account whose profile is not complete is sent to PerfectInfoActivity with NEW_TASK and
     * CLEAR_TASK, which clears the current task; a complete one rechecks the activity.
     */
    public void isCompleted() {
        if (ApplicationHelper.getInstance().getUser().getAccess_token() == null) {
            updateActButtonStatus(false);
            return;
        }
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-account/account/isCompleted");
        request(map, new RequestTag(), new OnRequestListener<ResultBean>() {
            @Override
            public ResultBean jsonToObj(String s) {
                return new Gson().fromJson(s, ResultBean.class);
            }

            @Override
            public void onStart(Object o) {

            }

            @Override
            public void onResponse(ResponseEntity<ResultBean> result, Object o) {
                if (!result.getResponseElement().isResult()) {
                    Intent intent = new Intent(getContext(), PerfectInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    checkHaveActivity();
                }
            }

            @Override
            public void onFail(int i, Object o, Object o1) {
                T.toast("" + i);
            }

            @Override
            public void onResponseError(int i, Object o, Object o1) {
                T.toast("" + i);
            }

        });
    }


    /**
     * Asks the bigWheel menu endpoint for the current city and reads the reply as a plain map. The
     * button key sets the floating button's visibility, and the dialog opens by itself only when
     * isLucky and isOpen are both true; failures leave the button as it was.
     */
    private void checkHaveActivity() {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/store/bigWheel/luck/menu");
        map.setCityId(curCityId);
        request(map, "wr-store/store/bigWheel/luck/menu", new OnRequestListener<Map<String, Object>>() {
            @Override
            public Map<String, Object> jsonToObj(String s) {
                return new Gson().fromJson(s, new TypeToken<Map<String, Object>>() {
                }.getType());
            }

            @Override
            public void onStart(Object o) {

            }

            @Override
            public void onResponse(ResponseEntity<Map<String, Object>> result, Object o) {
                Map<String, Object> map = result.getResponseElement();
                boolean isLuck = (Boolean) map.get("isLucky");
                boolean isOpen = (Boolean) map.get("isOpen");
                boolean isButton = (Boolean) map.get("button");
                updateActButtonStatus(isButton);
                if (isLuck && isOpen) {
                    showCustomAct();
                }
            }

            @Override
            public void onFail(int i, Object o, Object o1) {

            }

            @Override
            public void onResponseError(int i, Object o, Object o1) {

            }
        });
    }

    /**
     * The dialog and its WebView are built on the first call and reused until onDestroyView clears
     * them; each call shows the dialog if needed and reloads the page with the token, account id
     * and current city id.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void showCustomAct() {
        if (dialogAct == null) {
            dialogAct = new Dialog(getAppActivity(), R.style.no_title_dialog);
            View view = getLayoutInflater().inflate(R.layout.custom_act, null);
            webAct = (WebView) view.findViewById(R.id.wv_act);
            WebSettings settings = webAct.getSettings();
            // Script is on so the page can use the bridge added below; caching is off so each load
            // fetches the page again.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setAllowFileAccess(false);
            settings.setAppCacheEnabled(false);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
            webAct.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            webAct.addJavascriptInterface(jsBridge, "JsBridge");

            webAct.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isActivityPageUrl(url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    if (url != null) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Log.e("webview", "no handler for " + url);
                        }
                    }
                    return true;
                }
            });

            webAct.setWebChromeClient(new WebChromeClient());

            // A transparent WebView background lets the page's own layout show over the screen
            // behind the dialog.
            webAct.setBackgroundColor(Color.TRANSPARENT);
            webAct.getBackground().setAlpha(0);

            dialogAct.setCanceledOnTouchOutside(true);
            dialogAct.setContentView(view);

            // The window is sized to the display's full pixel width and height and centred, so the
            // page covers the whole screen.
            Window window = dialogAct.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getResources().getDisplayMetrics().widthPixels;
            lp.height = getResources().getDisplayMetrics().heightPixels;
            window.setAttributes(lp);
        }
        if (!dialogAct.isShowing())
            dialogAct.show();
        Log.e("webview", com.daldalor.api.constant.Constant.URL_ACTIVITY_TURNTABLE + "?accountId=" + getUser().getAccountId() + "&cityId=" + curCityId);
        webAct.loadUrl(com.daldalor.api.constant.Constant.URL_ACTIVITY_TURNTABLE + "?access_token=" + getUser().getAccess_token() + "&accountId=" + getUser().getAccountId() + "&cityId=" + curCityId);
    }


    /**
     * Null gives false. Otherwise the scheme must be http or https and the host must equal the
     * turntable URL's host, both compared without case; path, port and query are not checked, so a
     * tel: link or a custom scheme fails on the scheme alone.
     */
    private boolean isActivityPageUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(com.daldalor.api.constant.Constant.URL_ACTIVITY_TURNTABLE);
        String scheme = target.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * Forwards the fragment's lifecycle to the dialog's WebView; pauseTimers and resumeTimers act
     * on every WebView in the process, not only this one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webAct != null) {
            webAct.onResume();
            webAct.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webAct != null) {
            webAct.onPause();
            webAct.pauseTimers();
        }
    }

    @Override
    public String getBaseTag() {
        return "homeFragmentNew";
    }

    /**
     * The timer is cancelled first so a pending FloatTask cannot animate a released view; the
     * dialog is dismissed before its WebView is destroyed, and both fields are nulled so
     * showCustomAct rebuilds them for a new view.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        if (dialogAct != null) {
            dialogAct.dismiss();
        }
        if (webAct != null) {
            webAct.destroy();
        }
        dialogAct = null;
        webAct = null;
        super.onDestroyView();
    }

    /**
     * Slides the button from offSet back to its laid-out place while fading from half to full
     * opacity over 300 ms; fillAfter keeps the end state.
     */
    private void showFloatImage(int offSet) {
        isShowFloatImage = true;
        TranslateAnimation transAnim = new TranslateAnimation(offSet, 0, 0, 0);
        transAnim.setDuration(300);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1f);
        alphaAnim.setDuration(300);
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
        animSet.addAnimation(transAnim);
        animSet.addAnimation(alphaAnim);
        iv_act_home.startAnimation(animSet);
    }

    /**
     * Reverse of showFloatImage. fillAfter keeps the button drawn shifted and half transparent,
     * but a view animation does not move the view's bounds, so its touch area stays at the
     * laid-out position.
     */
    private void hideFloatImage(int offSet) {
        isShowFloatImage = false;
        TranslateAnimation transAnim = new TranslateAnimation(0, offSet, 0, 0);
        transAnim.setDuration(300);
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.5f);
        alphaAnim.setDuration(300);
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
        animSet.addAnimation(transAnim);
        animSet.addAnimation(alphaAnim);
        iv_act_home.startAnimation(animSet);
    }

    /**
     * Grows the button to 1.2 times around its own centre over 300 ms without fillAfter; starting
     * it replaces whatever animation the button held, including a filled hide slide.
     */
    private void pressAnim() {
        ScaleAnimation scaleAnim = new ScaleAnimation(1f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(300);
        iv_act_home.startAnimation(scaleAnim);
    }

    /**
     * clearAnimation drops any filled slide so the button is drawn at its laid-out place;
     * INVISIBLE rather than GONE keeps its layout space, so moveDistance stays valid, and the
     * scroll listener ignores the button while it is invisible.
     */
    private void updateActButtonStatus(boolean isShow) {
        iv_act_home.clearAnimation();
        iv_act_home.invalidate();
        if (isShow) {
            iv_act_home.setVisibility(View.VISIBLE);
        } else {
            iv_act_home.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called through JsBridge from the activity page; the dialog is only dismissed, so the same
     * dialog and WebView are reused on the next showCustomAct.
     */
    @Override
    public void closeHomeDialogAct() {
        if (dialogAct != null) {
            dialogAct.dismiss();
        }
    }

    // shows the floating activity button again once scrolling has settled
    class FloatTask extends TimerTask {

        /**
         * Runs on the Timer's thread, so the animation is posted to the UI thread; it returns
         * early when the fragment has no activity, and isFreOperation is read only on the UI
         * thread, after any scroll that arrived in between.
         */
        @Override
        public void run() {
            if (getAppActivity() == null) {
                return;
            }
            getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFreOperation) {
                        showFloatImage(moveDistance);
                    }
                }
            });
        }
    }
}
