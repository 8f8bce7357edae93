/*
 * Shows one product's detail screen. requestDetail fetches the product by spec id and store, and
 * its response fans out to initModels, initActivity, initPics and initEvaluates, which fill the
 * price, promotion, banner, purchase-origin and review sections of the layout bound in initViews.
 * A second page behind a slide gesture renders the product's image list as HTML in a WebView
 * whenever it is opened. The fetched GoodsDetail is kept in a field that the cart, share, store
 * and review actions read later; addCart returns early while it is still null. A Handler pages the
 * banner carousel every five seconds, and a countdown view reloads the detail when a promotion
 * timer finishes. onDestroy stops both, destroys the WebView and unregisters from DataManager's
 * cart-count updates.
 */
package com.daldalor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.basedialog.ShareDialog;
import com.daldalor.bean.AddCarResponse;
import com.daldalor.bean.CountDownTime;
import com.daldalor.bean.GoodsDetail;
import com.daldalor.bean.StoreDetail;
import com.daldalor.bean.StoreGoodsPrice;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseApplication;
import com.daldalor.global.DataManager;
import com.daldalor.api.widget.gradient.utils.GradientUtils;
import com.daldalor.api.widget.gradient.view.GradientActionBar;
import com.daldalor.api.widget.gradient.view.GradientScrollView;
import com.daldalor.utils.TagsUtils;
import com.daldalor.views.BaseViewPager;
import com.daldalor.views.CountDownView;
import com.daldalor.views.SlideDetailsLayout;
import com.daldalor.views.dialog.AddCartDialog;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.tag.FlowLayout;
import com.daldalor.views.tag.TagAdapter;
import com.daldalor.views.tag.TagFlowLayout;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情页
 */
public class DetailGoodsActivity extends BaseActivity implements DataManager.OnCartCountChangeListener, CountDownView.OnCountDownListener {

    /**
     * The screen's title bar is the GradientActionBar bound in initViews and styled in onCreate;
     * nothing is handed to the base class through this hook.
     */
    @Override
    protected View getToolBar() {
        return null;
    }

    static final String TAG = "DetailGoodsActivity";

    private Context mContext;

    /**
     * Static, so every instance of this activity shares one list. onCreate gives it an empty list
     * and initPics replaces it with the fetched image list. getHtmlImg and loadDetails read it
     * when the detail page opens.
     */
    public static ArrayList<String> imagesList;

    private GradientActionBar actionbar;
    private SlideDetailsLayout container;
    private TextView pull_flag, pull_flag_down;
    private TextView title;
    private TextView goods_detail_title;
    private TextView uint_package;
    private TextView uint_price;
    private TextView tv_package_title;
    private TextView tv_name;
    private TextView tv_package;
    private TextView tv_type_tip;
    private ImageView ivType;
    private TextView tvType;
    private View ll_1;
    private View ll_2;
    private TextView tv_key_1, tv_key_2, tv_key_3, tv_key_4;
    private TextView tv_value_1, tv_value_2, tv_value_3, tv_value_4;

    private View ll_in_all;
    private View tv_evidence;

    private TextView tvEvidence;

    private TextView evaluate_more;
    private ImageView baseback;

    private ImageView ivShare;
    private TextView send_flag;
    private TextView number_tip;
    private TextView tvDeliveryTime;//预计送达时间
    private GradientScrollView scrollview;
    private View toolbarLine;
    private TextView desc;
    private TextView commentsCount;
    private TextView goodCommentsRate;

    private TextView evaluate_name1;
    private TextView evaluate_time1;
    private TextView evaluate_detail1;

    private TextView evaluate_name2;
    private TextView evaluate_time2;
    private TextView evaluate_detail2;

    private TextView evaluate_name3;
    private TextView evaluate_time3;
    private TextView evaluate_detail3;

    private TextView tv_produce_time;
    private TextView tv_produce_address;
    private TextView tv_weight;
    private TextView tv_top_market;
    private TextView tv_top_user;
    private TextView tv_in_time;

    private View ll_content;
    private BaseViewPager viewpager_home;
    ViewGroup group;

    TextView tv_activity_second, tv_activity_promotion;
    private View ll_produce_time, ll_produce_address, ll_weight, ll_top_market, ll_top_user, ll_in_time;

    private LinearLayout evaluatell, evaluatell1, evaluatell2, evaluatell3;

    private TextView tv_comment_state_1;
    private TextView tv_comment_state_2;
    private TextView tv_comment_state_3;

    private ImageView iv_comment_state_1;
    private ImageView iv_comment_state_2;
    private ImageView iv_comment_state_3;

    TextView tvDiscount;
    TextView tvOriginalPrice;
    RelativeLayout order_start;
    private TextView order_start_text;
    private TextView order_start_info;

    private WebView webView;

    private int[] imgIdArray;

    /**
     * Message id for the carousel auto-advance, paired with the 5000 ms delay below.
     */
    private static final int MSG_CHANGE_PHOTO = 1;
    private static final int PHOTO_CHANGE_TIME = 5000;
    /**
     * Holds -1 when the intent has no serviceStoreId. Any other value takes priority over storeId
     * in requestDetail, requestAddCart and request.
     */
    private int serviceStoreId;

    // 轮播图自动切换到下一页
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Each MSG_CHANGE_PHOTO moves the pager one page forward and posts the next message
            // 5000 ms later. A single message therefore keeps a self-renewing chain alive until
            // onDestroy removes all messages. Because the adapter reports Integer.MAX_VALUE pages,
            // currentItem + 1 does not run off the end in practice.
            if (msg.what == MSG_CHANGE_PHOTO) {
                int currentItem = viewpager_home.getCurrentItem();
                viewpager_home.setCurrentItem(currentItem + 1);
                mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
            super.dispatchMessage(msg);
        }
    };


    /**
     * Adds the current spec to the cart with the quantity chosen in the add-cart dialog. It reads
     * goodsDetail, so it must only run after requestDetail has succeeded. addCart guarantees this
     * by returning early while goodsDetail is null.
     */
    public void requestAddCart(double count) {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-order/purchaser/cart/add");

        if (goodsDetail.getPromotion() != null && String.valueOf(goodsDetail.getPromotion().getItemId()) != null
                && !String.valueOf(goodsDetail.getPromotion().getItemId()).equals("")) {
            map.putParameter("specPromotionItemId", goodsDetail.getPromotion().getItemId());
        }
        // The parameters are the chosen count, the spec id from the fetched price block, and the
        // service store only when one came in the intent (-1 means none).
        map.putParameter("count", count);
        map.putParameter("specId", goodsDetail.getProductSpecPrice().getProductSpecId());
        if (serviceStoreId != -1) {
            map.putParameter("serviceStoreId", serviceStoreId);
        }

        // The progress dialog opens in onStart and closes on every outcome, so a failure leaves
        // the screen usable and the dialog stays open for another try.
        request(map, "wr-order/purchaser/cart/add", new OnRequestListener<AddCarResponse>() {

            @Override
            public AddCarResponse jsonToObj(String json) {
                return new Gson().fromJson(json, AddCarResponse.class);
            }

            @Override
            public void onFail(int resultCode, Object resultDesc, Object baseMessage) {
                hideProgressDialog();
            }

            @Override
            public void onResponseError(int resultCode, Object resultDesc, Object baseMessage) {
                hideProgressDialog();
            }

            @Override
            public void onStart(Object baseMessage) {
                showProgressDialog();
            }

            @Override
            public void onResponse(ResponseEntity<AddCarResponse> responseEntity, Object baseMessage) {
                hideProgressDialog();

                // Success is judged by a non-empty shoppingCarId. Only then is the add-cart dialog
                // closed and the shared cart flags raised. A response without an id leaves the
                // dialog open and shows no message.
                AddCarResponse response = responseEntity.getResponseElement();
                if (response != null) {
                    DataManager.getInstance().oftenListReFresh = true;
                    String shoppingCarId = response.getShoppingCarId();
                    if (shoppingCarId != null && !"".equals(shoppingCarId)) {
                        addCartDialog.dismiss();
                        response.getshoppingCarCnt();
                        DataManager.getInstance().isNeedRefreshCart = true;
                        toast("添加购物车成功");
                        // Asks DataManager to recount the cart. This activity registered with it
                        // in initViews and implements its count listener, which drives the badge
                        // through updateMsgCount.
                        DataManager.getInstance().updateCartCnt();
                    }
                }

            }
        });
    }

    /**
     * These defaults apply only when the intent carries no "id" extra. The block in onCreate
     * overwrites all five from the extras as soon as an id is present.
     */
    String productId = "49";
    String promotionItemId = "";
    String storeId = "6";
    String lastSnapshotId = "";
    /**
     * Last raw vertical scroll offset of the main page, kept before clamping. It stays -1 until
     * the first scroll and is replayed into the gradient bar when the detail page slides closed.
     */
    int top = -1;

    String imageUrl;
    String titleStr;
    private ImageView[] tips;
    private TextView tvCart;
    private ImageView ivCorner;
    private ImageView[][] mImageViews;
    ImageView[] imageFlag;
    private TextView tvAddCart;
    private View rlAddCart;
    /**
     * Backing list for the review-summary tag adapter. initModels clears and refills it with at
     * most three groups before notifying the adapter.
     */
    private List<GoodsDetail.CommentBean.GroupCountBean> commentTags = new ArrayList<>();
    private com.daldalor.views.tag.TagFlowLayout comment_tags;
    private TagAdapter<GoodsDetail.CommentBean.GroupCountBean> commentTagAdapter;
    private TextView tvDownPayment;
    private LinearLayout ll_tags;
    private TextView tvRest;
    private MsgView msgCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound first because the rest of onCreate immediately uses actionbar,
        // scrollview, baseback, ivShare and container.
        initViews();

        // Values saved by onSaveInstanceState are pushed back into the intent extras, but only
        // when a non-empty id was saved. The normal intent-reading block below then picks them up
        // as if they had arrived at launch. serviceStoreId is not among the saved keys, so after a
        // restore getIntExtra falls back to -1 unless the original intent still carries it.
        if (savedInstanceState != null) {
            String storeId = savedInstanceState.getString("storeId", "");
            String id = savedInstanceState.getString("id", "");
            String promotionItemId = savedInstanceState.getString("promotionItemId", "");
            String imageurl = savedInstanceState.getString("image_url", "");
            String title = savedInstanceState.getString("title", "");
            if (id != null && !"".equals(id)) {
                getIntent().putExtra("storeId", storeId);
                getIntent().putExtra("id", id);
                getIntent().putExtra("image_url", imageurl);
                getIntent().putExtra("title", title);
                getIntent().putExtra("promotionItemId", promotionItemId);
            }

        }
        mContext = this;

        // The action bar is padded down by the status bar height so its content sits below the
        // status bar. The height comes from the platform "status_bar_height" dimen.
        if (Constant.isStatusBar) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = 0;

            if (resourceId > 0) {
                height = getResources()
                        .getDimensionPixelSize(resourceId);
            } else {
                // This is the fallback when the dimen is missing. For example, a 1920-pixel-tall
                // screen gives 1920 / 25 = 76 pixels of padding.
                height = LocalDisplay.SCREEN_HEIGHT_PIXELS / 25;
            }
            actionbar.setPadding(0, height, 0, 0);
        }

        // The bar's own height is pinned to R.dimen.height_title; the padding above is added
        // inside that height.
        ViewGroup.LayoutParams lp = actionbar.getLayoutParams();
        lp.height = this.getResources().getDimensionPixelSize(R.dimen.height_title);
        actionbar.setLayoutParams(lp);

        // Gives this instance a fresh, empty shared list until initPics replaces it, so a detail
        // page opened before the fetch finishes sees no images.
        imagesList = new ArrayList<String>() {
        };

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        toolbarLine = findViewById(R.id.v_line);
        toolbarLine.setVisibility(View.INVISIBLE);
        //根据显示情况调整title的颜色和背景
        new GradientUtils().setColorMode(1, 0xfc, 0xfc, 0xfc).bind(actionbar, scrollview);
        // The back and share icons start on a faint black circle with alpha 32 of 255. This gives
        // them contrast over the banner while the page is at the top.
        baseback.setBackgroundDrawable(updateGradientDrawable(32));
        ivShare.setBackgroundDrawable(updateGradientDrawable(32));
        scrollview.setOnScrollChangedListener(new GradientScrollView.onScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt, int high) {
                // The raw offset is remembered before clamping so the slide listener can restore
                // the exact bar state later.
                top = t;
                if (t <= 0) t = 0;
                // Past the threshold `high`, the bar is treated as opaque. The divider line shows,
                // the icon circles become fully transparent and the title turns dark grey.
                if (t > high) {
                    toolbarLine.setVisibility(View.VISIBLE);
                    baseback.setBackgroundDrawable(updateGradientDrawable(0)); // 设置背景为透明
                    ivShare.setBackgroundDrawable(updateGradientDrawable(0)); // 设置背景为透明
                    title.setTextColor(Color.parseColor("#434343"));

                } else {
                    title.setTextColor(Color.parseColor("#ffffff"));
                    toolbarLine.setVisibility(View.INVISIBLE);
                    // Below the threshold the circle alpha fades linearly from 32 toward 0. For
                    // example, high 400 and t 100 give (400 - 100) * 32 / 400 = 24. At t 0 it is
                    // 32.
                    baseback.setBackgroundDrawable(updateGradientDrawable((int) ((high - t) * 32 / high)));
                    ivShare.setBackgroundDrawable(updateGradientDrawable((int) ((high - t) * 32 / high)));

                }

            }
        });
        group = (ViewGroup) findViewById(R.id.viewGroup);


        // A launch with a URI scheme is a deep link whose "id" query parameter is the product spec
        // id. It is copied into the "id" extra so the block below handles deep links and normal
        // launches the same way. Without it the user is sent to HomeActivity and this screen
        // finishes.
        if (getIntent().getScheme() != null) {

            Uri uri = getIntent().getData();
            //必传产品类商详id
            String temp = uri.getQueryParameter("id");
            if (temp == null || "".equals(temp)) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                getIntent().putExtra("id", temp);
            }

        }
        // Only an intent with an "id" extra replaces the field defaults. serviceStoreId is read as
        // an int extra with -1 meaning absent.
        if (getIntent().getStringExtra("id") != null) {

            storeId = getIntent().getStringExtra("storeId");
            productId = getIntent().getStringExtra("id");
            promotionItemId = getIntent().getStringExtra("promotionItemId");
            imageUrl = getIntent().getStringExtra("image_url");
            titleStr = getIntent().getStringExtra("title");
            serviceStoreId = getIntent().getIntExtra("serviceStoreId", -1);
        }
        // OPEN means the user pulled up to the image detail page. loadDetails rebuilds the WebView
        // content on every open, the title switches, and setGrade(0) resets the gradient bar.
        container.setOnSlideDetailsListener(new SlideDetailsLayout.OnSlideDetailsListener() {
            @Override
            public void onStatucChanged(SlideDetailsLayout.Status status, boolean isAuto) {
                if (status == SlideDetailsLayout.Status.OPEN) {

                    loadDetails();
                    title.setText(R.string.goods_pic_detail);
                    pull_flag.setVisibility(View.INVISIBLE);
                    pull_flag_down.setVisibility(View.VISIBLE);
                    actionbar.setGrade(0);

                } else {
                    // On return to the product page, the title and pull hint are restored. The
                    // bar's gradient is recomputed from the last stored scroll offset `top`.
                    title.setText(R.string.goods_detail);
                    pull_flag_down.setVisibility(View.INVISIBLE);
                    pull_flag.setVisibility(View.VISIBLE);
                    scrollview.setGradeWithHigh(top);  //当从图文详情滑到商品详情，设置Toolbar的状态

                }

            }


        });

        // The fetch starts last, after productId, storeId, promotionItemId and serviceStoreId have
        // been settled from the intent, deep link or saved state.
        requestDetail();
    }


    /**
     * Binds the category name, package row and the four key/value slots that initNewParameters
     * fills.
     */
    void initGoodsParameter() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_package_title = (TextView) findViewById(R.id.tv_package_title);
        tv_package = (TextView) findViewById(R.id.tv_package);

        ivType = (ImageView) findViewById(R.id.iv_type);
        tvType = (TextView) findViewById(R.id.tv_type);

        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);

        tv_key_1 = (TextView) findViewById(R.id.tv_key_1);
        tv_value_1 = (TextView) findViewById(R.id.tv_value_1);

        tv_value_2 = (TextView) findViewById(R.id.tv_value_2);
        tv_key_2 = (TextView) findViewById(R.id.tv_key_2);

        tv_key_3 = (TextView) findViewById(R.id.tv_key_3);
        tv_value_3 = (TextView) findViewById(R.id.tv_value_3);

        tv_key_4 = (TextView) findViewById(R.id.tv_key_4);
        tv_value_4 = (TextView) findViewById(R.id.tv_value_4);
    }

    /**
     * Binds the purchase-origin rows. Each row pairs a container that initNewParameters hides when
     * its value is missing with a TextView that shows the value.
     */
    void initInInformation() {
        ll_in_all = findViewById(R.id.ll_in_all);

        tv_evidence = findViewById(R.id.tv_evidence);
        ll_produce_time = findViewById(R.id.ll_produce_time);
        ll_produce_address = findViewById(R.id.ll_produce_address);
        ll_weight = findViewById(R.id.ll_weight);
        ll_top_market = findViewById(R.id.ll_top_market);
        ll_top_user = findViewById(R.id.ll_top_user);
        ll_in_time = findViewById(R.id.ll_in_time);

        tv_produce_time = (TextView) findViewById(R.id.tv_produce_time);
        tv_produce_address = (TextView) findViewById(R.id.tv_produce_address);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_top_market = (TextView) findViewById(R.id.tv_top_market);
        tv_top_user = (TextView) findViewById(R.id.tv_top_user);
        tv_in_time = (TextView) findViewById(R.id.tv_in_time);
    }

    /**
     * Must run before anything reads the view fields. It sets the content view, binds every view,
     * wires click targets to this activity's onClick and joins DataManager's cart-count updates
     * under the "detail_goods_activity" key that onDestroy removes.
     */
    void initViews() {
        setContentView(R.layout.activity_goodsdetail);
        initGoodsParameter();
        initInInformation();

        tvEvidence = (TextView) findViewById(R.id.tv_evidence);
        // tvEvidence and tv_evidence are the same view. Tapping it opens the rl_evidence overlay,
        // and the iv_close button below hides it again.
        tvEvidence.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        rlDiscount = findViewById(R.id.rl_discount);

        tvDeliveryTime = (TextView) findViewById(R.id.tv_date);
        tvDownPayment = (TextView) findViewById(R.id.tv_handsel);
        tvRest = (TextView) findViewById(R.id.tv_rest);

        rlAddCart = findViewById(R.id.rl_cart);
        tvAddCart = (TextView) findViewById(R.id.tv_add_cart);
        msgCount = (MsgView) findViewById(R.id.msg);
        tvRest.setOnClickListener(this);
        rlAddCart.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        ivCorner = (ImageView) findViewById(R.id.iv_corner);

        pull_flag = (TextView) findViewById(R.id.pull_flag);
        pull_flag_down = (TextView) findViewById(R.id.pull_flag_down);
        title = (TextView) findViewById(R.id.basetitle);
        evaluate_more = (TextView) findViewById(R.id.evaluate_more);
        goods_detail_title = (TextView) findViewById(R.id.goods_detail_title);
        uint_price = (TextView) findViewById(R.id.uint_price);
        uint_package = (TextView) findViewById(R.id.uint_package);
        send_flag = (TextView) findViewById(R.id.send_flag);
        number_tip = (TextView) findViewById(R.id.number_tip);
        tv_type_tip = (TextView) findViewById(R.id.tv_type_tip);

        tv_produce_time = (TextView) findViewById(R.id.tv_produce_time);
        tv_produce_address = (TextView) findViewById(R.id.tv_produce_address);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_top_market = (TextView) findViewById(R.id.tv_top_market);
        tv_top_user = (TextView) findViewById(R.id.tv_top_user);
        tv_in_time = (TextView) findViewById(R.id.tv_in_time);

        desc = (TextView) findViewById(R.id.desc);
        commentsCount = (TextView) findViewById(R.id.commentsCount);
        goodCommentsRate = (TextView) findViewById(R.id.goodCommentsRate);
        goodCommentsRate.setOnClickListener(this);
        comment_tags = (com.daldalor.views.tag.TagFlowLayout) findViewById(R.id.comment_tags);
        // Each review-summary tag shows its label followed by its count in brackets, for example
        // "fresh(12)".
        commentTagAdapter = new TagAdapter<GoodsDetail.CommentBean.GroupCountBean>(commentTags) {
            @Override
            public View getView(FlowLayout parent, int position, GoodsDetail.CommentBean.GroupCountBean option) {
                TextView view = (TextView) LayoutInflater.from(DetailGoodsActivity.this).inflate(R.layout.item_comment_tag,
                        parent, false);
                view.setText(option.getElement() + "(" + option.getCnt() + ")");
                return view;
            }

        };
        comment_tags.setAdapter(commentTagAdapter);

        ll_content = findViewById(R.id.ll_content);

        evaluate_name1 = (TextView) findViewById(R.id.evaluate_name1);
        evaluate_time1 = (TextView) findViewById(R.id.evaluate_time1);
        evaluate_detail1 = (TextView) findViewById(R.id.evaluate_detail1);

        evaluate_name2 = (TextView) findViewById(R.id.evaluate_name2);
        evaluate_time2 = (TextView) findViewById(R.id.evaluate_time2);
        evaluate_detail2 = (TextView) findViewById(R.id.evaluate_detail2);

        evaluate_name3 = (TextView) findViewById(R.id.evaluate_name3);
        evaluate_time3 = (TextView) findViewById(R.id.evaluate_time3);
        evaluate_detail3 = (TextView) findViewById(R.id.evaluate_detail3);

        order_start_text = (TextView) findViewById(R.id.order_start_text);
        order_start_info = (TextView) findViewById(R.id.order_start_info);

        container = (SlideDetailsLayout) findViewById(R.id.container);

        viewpager_home = (BaseViewPager) findViewById(R.id.viewpager_home);
        scrollview = (GradientScrollView) findViewById(R.id.scrollview_home);
        actionbar = (GradientActionBar) findViewById(R.id.actionbarLayoutId);

        ll_produce_time = (LinearLayout) findViewById(R.id.ll_produce_time);
        ll_produce_address = (LinearLayout) findViewById(R.id.ll_produce_address);
        ll_weight = (LinearLayout) findViewById(R.id.ll_weight);
        ll_top_market = (LinearLayout) findViewById(R.id.ll_top_market);
        ll_top_user = (LinearLayout) findViewById(R.id.ll_top_user);
        ll_in_time = (LinearLayout) findViewById(R.id.ll_in_time);

        evaluatell = (LinearLayout) findViewById(R.id.evaluatell);
        evaluatell1 = (LinearLayout) findViewById(R.id.evaluate_ll1);
        evaluatell2 = (LinearLayout) findViewById(R.id.evaluate_ll2);
        evaluatell3 = (LinearLayout) findViewById(R.id.evaluate_ll3);

        tv_comment_state_1 = (TextView) findViewById(R.id.tv_comment_state_1);
        tv_comment_state_2 = (TextView) findViewById(R.id.tv_comment_state_2);
        tv_comment_state_3 = (TextView) findViewById(R.id.tv_comment_state_3);

        iv_comment_state_1 = (ImageView) findViewById(R.id.iv_comment_state_1);
        iv_comment_state_2 = (ImageView) findViewById(R.id.iv_comment_state_2);
        iv_comment_state_3 = (ImageView) findViewById(R.id.iv_comment_state_3);

        ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
        tv_activity_second = (TextView) findViewById(R.id.tv_activity_second);
        tv_activity_promotion = (TextView) findViewById(R.id.tv_activity_promotion);

        webView = (WebView) findViewById(R.id.webview_detail);

        baseback = (ImageView) findViewById(R.id.baseback);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);

        evaluate_more.setOnClickListener(this);
        baseback.setOnClickListener(this);
        ((TextView) findViewById(R.id.order_intoshop)).setOnClickListener(this);

        order_start = (RelativeLayout) findViewById(R.id.order_start);
        order_start.setOnClickListener(this);

        DataManager.getInstance().registerMsgView("detail_goods_activity", this);
        // Requests an immediate count so the badge is correct before any cart action on this
        // screen.
        DataManager.getInstance().updateCartCnt();
    }

    @Override
    public void onCartCountChange(final int currentCartCount) {
        updateMsgCount(currentCartCount);
    }

    private void updateMsgCount(int count) {
        // A positive count shows the badge with that number. Zero or a negative value hides it
        // entirely.
        if (count > 0) {
            msgCount.setVisibility(View.VISIBLE);
            UnreadMsgUtils.showLitter(msgCount, count, false);
        } else {
            msgCount.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a black oval whose alpha runs from 0 (invisible) to 255 (opaque). The value 32 used
     * in onCreate gives about 12.5 percent opacity.
     */
    protected GradientDrawable updateGradientDrawable(int alpha) {
        GradientDrawable splashGradientDrawable = new GradientDrawable();
        splashGradientDrawable.setShape(GradientDrawable.OVAL);
        splashGradientDrawable.setColor(Color.BLACK);
        splashGradientDrawable.setAlpha(alpha);
        return splashGradientDrawable;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: destroy the WebView, stop the countdown timer, and drop all pending
        // Handler messages so the carousel chain cannot touch views after destruction. The cart
        // listener is unregistered under the same key used in initViews.
        if (webView != null) {
            webView.destroy();
        }
        if (cdv != null) {
            cdv.finishTimer();
        }
        mHandler.removeCallbacksAndMessages(null);
        DataManager.getInstance().removeMsgView("detail_goods_activity");
        super.onDestroy();


    }

    /**
     * 图片添加页面标签
     */
    private String getHtmlImg() {
        // Builds a page whose body holds one full-width img tag per non-empty URL in imagesList.
        // Null and empty entries are skipped. Each URL is HTML-escaped with htmlEncode before
        // being placed in the src attribute.
        boolean isTrue = false;
        String headerStr = "<html><head><style type=\"text/css\">body {margin:0px}</style>" +
                "<meta name=\"viewport\" content=\"width=device-width\"></head><body >";
        for (int i = 0; i < imagesList.size(); i++) {
            String url = imagesList.get(i);
            isTrue = url != null;
            if (!"".equals(url) & isTrue) {
                String startStr = "<img src=\"";
                String endStr = "\" width = 100%/>";
                url = startStr + TextUtils.htmlEncode(url) + endStr;
                headerStr = headerStr + url;
            }
        }
        headerStr = headerStr + "</body></html>";
        return headerStr;
    }

    /**
     * webView加载的一些配置
     */
    @SuppressWarnings("deprecation")
    private void webViewSetting() {
        // Settings for the image detail page. It uses UTF-8 text, overview mode with narrow-column
        // layout, pinch zoom without on-screen controls, JavaScript and DOM storage, and the
        // default cache policy.
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setBuiltInZoomControls(false); // 不启用内置的缩放控件

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Loads the product detail for productId. It is called once from onCreate and again whenever
     * the promotion countdown finishes, so every step of the response handler must tolerate being
     * run a second time.
     */
    public void requestDetail() {
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/product/newLoad");
        map.putParameter("productSpecId", productId);
        // The service store from the intent takes priority as the storeId parameter. Otherwise the
        // storeId string from the intent, saved state or default is sent.
        if (serviceStoreId != -1) {
            map.putParameter("storeId", serviceStoreId);
        } else {
            map.putParameter("storeId", storeId);
        }

        // The promotion item id is only sent when present, so a plain product request carries just
        // the spec id and store.
        if (promotionItemId != null && !"".equals(promotionItemId)) {
            map.putParameter("promotionItemId", promotionItemId);
        }

        request(map, "wr-store/product/newLoad", new OnRequestListener<GoodsDetail>() {

            @Override
            public GoodsDetail jsonToObj(String json) {
                Log.e("ESD", "获取的商品详情:" + json);
                return new Gson().fromJson(json, GoodsDetail.class);
            }

            @Override
            public void onFail(int resultCode, Object resultDesc, Object baseMessage) {
                // Both failure paths replace the content with the exception view, showing the
                // server's description text.
                showExceptionView(R.mipmap.order_no, resultDesc + "", 1);
            }

            @Override
            public void onResponseError(int resultCode, Object resultDesc, Object baseMessage) {
                showExceptionView(R.mipmap.order_no, resultDesc + "", 1);
            }

            @Override
            public void onStart(Object baseMessage) {
                showProgressView();
            }

            @Override
            public void onResponse(ResponseEntity<GoodsDetail> responseEntity, Object baseMessage) {
                // Success requires both a raw response string and a parsed element. Any other case
                // falls through to the generic error view and a toast at the end.
                if (responseEntity.getResponseStr() != null) {


                    GoodsDetail goodsDetail = responseEntity.getResponseElement();
                    DetailGoodsActivity.this.goodsDetail = goodsDetail;
                    if (goodsDetail != null) {
                        showMainView();

                        DetailGoodsActivity.this.goodsDetail = goodsDetail;
                        // The base button state comes from whether the product accepts orders.
                        // When it does not, the delivery info row is hidden too.
                        if (goodsDetail.isAcceptOrders()) {
                            tvAddCart.setVisibility(View.VISIBLE);
                            tvRest.setVisibility(View.GONE);

                        } else {
                            tvAddCart.setVisibility(View.GONE);
                            tvRest.setVisibility(View.VISIBLE);
                            findViewById(R.id.rl_delivery_info).setVisibility(View.GONE);
                        }
                        // Product type 2 swaps the add-to-cart button for the order_start button.
                        // Both buttons end up calling addCart through onClick.
                        int type = goodsDetail.getProductParseDto().getType();
                        if (type == 2) {
                            tvAddCart.setVisibility(View.GONE);
                            order_start.setVisibility(View.VISIBLE);
                        }
                        // initModels runs before initActivity, so the promotion code's choices for
                        // the original-price line and the buy buttons override those made earlier.
                        // initActivity runs only for product type 1.
                        initModels(goodsDetail);
                        int promotionType = goodsDetail.getProductParseDto().getType();
                        if (promotionType == 1) {
                            initActivity(goodsDetail);
                        }
                        initPics(goodsDetail);
                        initEvaluates(goodsDetail);
                        Log.e("getPromotionItemType", "" + goodsDetail.getPromotionItemType());
                        // A promotion with a tag image URL gets that image drawn on the corner
                        // badge. Without a promotion the URL is empty and the badge keeps its
                        // layout default.
                        String tagUrl = goodsDetail.getPromotion() != null ? goodsDetail.getPromotion().getTagImageUrl() : "";
                        if (tagUrl != null && !"".equals(tagUrl)) {
                            ImageLoader.getInstance().displayImage(tagUrl, new ImageViewAware(ivCorner), BaseApplication.getTagOptions(tagUrl), null, null, null);

                        }
                        return;
                    }

                }
                // Reached when the response string or the parsed element is null.
                showExceptionView(R.mipmap.order_no, "获取数据错误", 1);
                com.daldalor.api.utils.T.toast("数据加载失败,请重试");
            }
        });

    }

    /**
     * Bound in initViews.
     */
    View rlDiscount;

    /**
     * Configures the promotion block for product type 1. Promotion type 1 uses the rl_promotion
     * panel with a day counter. Promotion type 2 uses the rl_seconds panel with a live countdown.
     * Any other case shows plain buy state. Status codes 1 to 4 select the not-started, running,
     * ended and sold-out presentation.
     */
    void initActivity(GoodsDetail goodsDetail) {
        String endTime;
        tvOriginalPrice.setVisibility(View.VISIBLE);
        if (goodsDetail.getPromotion() != null && goodsDetail.getPromotion().getType() == 1) {

            View season = findViewById(R.id.rl_promotion);
            TextView tv_promotion_hint = (TextView) findViewById(R.id.tv_promotion_hint);
            TextView tv_day_number_1 = (TextView) findViewById(R.id.tv_day_number_1);
            TextView tv_day_number_2 = (TextView) findViewById(R.id.tv_day_number_2);
            View tv_promotion_day = findViewById(R.id.tv_promotion_day);
            TextView tv_promotion_limit = (TextView) findViewById(R.id.tv_promotion_limit);


            season.setVisibility(View.VISIBLE);
            // A null per-account limit hides the limit label. Otherwise it reads as the limit
            // followed by the product unit.
            if (goodsDetail.getPromotion().getQuantityPerAccount() == null) {
                tv_promotion_limit.setVisibility(View.INVISIBLE);

            } else {
                tv_promotion_limit.setText("限购" + goodsDetail.getPromotion().getQuantityPerAccount() + goodsDetail.getUnit());
            }

            // Status 1, 3 and 4 all hide add-to-cart and show tvRest with a status label. Tapping
            // tvRest only toasts that label through rest().
            if (goodsDetail.getPromotion().getStatus() == 1) {
                tvAddCart.setVisibility(View.GONE);
                tvRest.setText("即将开始");
                tvRest.setVisibility(View.VISIBLE);

            } else if (goodsDetail.getPromotion().getStatus() == 3) {
                tv_promotion_hint.setText("结束了");
                tvAddCart.setVisibility(View.GONE);
                tvRest.setText("结束了");
                tvRest.setVisibility(View.VISIBLE);

            } else if (goodsDetail.getPromotion().getStatus() == 4) {
                tv_promotion_hint.setText("抢光了");
                tvAddCart.setVisibility(View.GONE);
                tvRest.setText("抢光了");
                tvRest.setVisibility(View.VISIBLE);

            } else if (goodsDetail.getPromotion().getStatus() == 2) {
                // Running promotion: the day counter appears and the panel turns green. A date
                // that fails to parse leaves the digit boxes hidden, because the error is only
                // printed.
                tv_promotion_hint.setText("距结束");
                tv_promotion_day.setVisibility(View.VISIBLE);
                season.setBackgroundColor(Color.parseColor("#70CCAD"));
                try {
                    Date date = new Date();
                    endTime = goodsDetail.getPromotion().getEndTime();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date endTimes = simpleDateFormat.parse(endTime);
                    // Days left use integer division by 86,400,000 ms, so the value is truncated.
                    // For example, 2.9 days left shows as 2, and an end time already passed gives
                    // 0 or a negative number.
                    long l2 = (endTimes.getTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);

                    tv_day_number_1.setVisibility(View.VISIBLE);
                    tv_day_number_2.setVisibility(View.VISIBLE);
                    // Two digit boxes. Values of 10 or more split into tens and units, for example 25
                    // gives 2 and 5. Otherwise the first box shows 0 and the second the whole
                    // count, for example 7 gives 0 and 7.
                    if (l2 >= 10) {
                        tv_day_number_1.setText(l2 / 10 + "");
                        tv_day_number_2.setText(l2 % 10 + "");
                    } else {
                        tv_day_number_1.setText("0" + "");
                        tv_day_number_2.setText(l2 + "");
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


        } else if (goodsDetail.getPromotion() != null && goodsDetail.getPromotion().getType() == 2) {
            // Flash-sale panel. Status 1 and 2 start the countdown through initCdv, which needs
            // the promotion begin time, end time and the server response time.
            View season = findViewById(R.id.rl_seconds);
            season.setVisibility(View.VISIBLE);
            TextView tv_second_hint = (TextView) findViewById(R.id.tv_second_hint);
            TextView tv_second_limit = (TextView) findViewById(R.id.tv_second_limit);

            if (goodsDetail.getPromotion().getQuantityPerAccount() == null) {
                tv_second_limit.setVisibility(View.INVISIBLE);

            } else {
                tv_second_limit.setText("限购" + goodsDetail.getPromotion().getQuantityPerAccount() + goodsDetail.getUnit());
            }
            if (goodsDetail.getPromotion().getStatus() == 1) {
                tvAddCart.setVisibility(View.GONE);
                tvRest.setText("即将开始");
                tvRest.setVisibility(View.VISIBLE);

                initCdv();

            } else if (goodsDetail.getPromotion().getStatus() == 2) {
                initCdv();

                season.setBackgroundColor(Color.parseColor("#70CCAD"));
                // The hint's background is cast to GradientDrawable and recoloured in place. The
                // layout must give tv_second_hint a shape background, or this cast fails.
                GradientDrawable shape = (GradientDrawable) tv_second_hint.getBackground();

                shape.setColor(Color.parseColor("#4CB18E"));

            } else if (goodsDetail.getPromotion().getStatus() == 3) {
                tvAddCart.setVisibility(View.GONE);
                tvRest.setText("结束了");
                tvRest.setVisibility(View.VISIBLE);
                tv_second_hint.setText("来晚了，已结束");

                GradientDrawable shape = (GradientDrawable) tv_second_hint.getBackground();
                shape.setColor(Color.parseColor("#999999"));
                season.setBackgroundColor(Color.parseColor("#888888"));
                // Ended sales dim the grey panel to alpha 100 of 255.
                season.getBackground().setAlpha(100);

            } else if (goodsDetail.getPromotion().getStatus() == 4) {
                tv_second_hint.setText("来晚了，已抢光");
                tvAddCart.setVisibility(View.GONE);
                tvRest.setText("抢光了");
                tvRest.setVisibility(View.VISIBLE);
                // Sold-out skips initCdv, so the countdown view may not be bound yet. It is looked
                // up here before its title is set.
                if (cdv == null) {
                    cdv = (CountDownView) findViewById(R.id.cdv);
                }
                cdv.setTitle("抢光了");
                tv_second_hint.setText("来晚了，已抢光");

                GradientDrawable shape = (GradientDrawable) tv_second_hint.getBackground();
                shape.setColor(Color.parseColor("#999999"));

            }
        } else {
            // Without a supported promotion, the original-price line is hidden and the buttons
            // follow isAcceptOrders alone. tvRest then reads as not accepting orders.
            tvOriginalPrice.setVisibility(View.GONE);
            if (goodsDetail.isAcceptOrders()) {
                tvAddCart.setVisibility(View.VISIBLE);
                tvRest.setVisibility(View.GONE);


            } else {
                tvAddCart.setVisibility(View.GONE);
                tvRest.setText("暂不接单");
                tvRest.setVisibility(View.VISIBLE);


            }
        }
    }

    /**
     * Countdown state built by initCdv. cdv is also what onDestroy stops.
     */
    CountDownTime cdt;
    CountDownView cdv;
    String sysDate;
    String endTime;
    String beginTime;

    /**
     * Feeds the promotion window and the server's response time into CountDownTime. Using the
     * server's clock rather than the device clock bases the countdown on the time the server
     * reported. A non-zero result starts the view ticking every 1000 ms. When the timer finishes,
     * onCountDownListener reloads the whole detail.
     */
    void initCdv() {
        beginTime = goodsDetail.getPromotion().getBeginTime();
        endTime = goodsDetail.getPromotion().getEndTime();
        sysDate = goodsDetail.getResponseTime();
        cdt = new CountDownTime();

        cdv = (CountDownView) findViewById(R.id.cdv);
        cdv.setOnCountDownListener(this);
        cdt.setStartSubTime(beginTime);
        cdt.setEndSubTime(endTime);

        cdt.setSysDate(sysDate);
        Log.e("cdt", "s:" + cdt.getStartSubTime());
        Log.e("cdt", "l:" + cdt.getSysDate());
        Log.e("cdt", "e:" + cdt.getEndSubTime());
        // init() must run after all three times are set, because getCountDownTime reads the state
        // it computes.
        cdt.init();
        long timestmp = cdt.getCountDownTime();
        // A result of exactly 0 leaves the countdown view in its layout state.
        if (timestmp != 0) {
            if (timestmp > 0) {
                cdv.setVisibility(View.VISIBLE);
                cdv.showTimer(cdt, timestmp, 1000L);
            } else if (timestmp < 0) {
                cdv.setVisibility(View.VISIBLE);
                cdv.showTimer(cdt, timestmp, 1000L);
            }

        }


    }


    /**
     * Fills the type badge, the title and the purchase-origin block. Product type 2 is styled as
     * pre-sale with a blue badge, a prefixed title and a tip naming the order deadline and
     * expected arrival. Every other type is styled as in stock.
     */
    public void initNewParameters(GoodsDetail goodsDetail) {
        if (goodsDetail.getProductParseDto().getType() == 2) {
            ivType.setImageResource(R.mipmap.goods_type_pre);
            tvType.setText("预售");
            tvType.setTextColor(Color.parseColor("#40acea"));
            tv_type_tip.setVisibility(View.VISIBLE);
            // The leading word is wrapped in a font tag whose color has a zero alpha byte. It
            // still takes up width in the text but does not show.
            tv_type_tip.setText(Html.fromHtml("<font color=\"#00ffffff\">预售 </font>最晚下单时间" + goodsDetail.getSaleDeadline() + "，下单后预计" + goodsDetail.getArrivalDate() + "送达"));
            goods_detail_title.setText(Html.fromHtml("<font color=\"#40acea\">【预售】 </font>" + goodsDetail.getProductParseDto().getTitle()));
        } else {
            ivType.setImageResource(R.mipmap.goods_type_now);
            tvType.setText("现货");
            tvType.setTextColor(Color.parseColor("#F21000"));
            goods_detail_title.setText(goodsDetail.getProductParseDto().getTitle());
            tv_type_tip.setVisibility(View.VISIBLE);
            tv_type_tip.setText(Html.fromHtml("<font color=\"#00ffffff\">预售 </font>" + goodsDetail.getSaleDeadline() + "前下单，可选择" + goodsDetail.getArrivalDate() + "送达"));
        }

        // With no purchase record, both the origin container and its information section are
        // hidden. Otherwise each row below hides itself when its value is missing.
        if (goodsDetail.getPurchase() == null) {
            ll_in_all.setVisibility(View.GONE);
            findViewById(R.id.ll_in_information).setVisibility(View.GONE);
        } else {
            GoodsDetail.Purchase purchase = goodsDetail.getPurchase();

            if (purchase.getOriginProveImages() == null || purchase.getOriginProveImages().size() == 0) {
                tv_evidence.setVisibility(View.GONE);
            } else {
                loadEvidences(purchase);
            }
            // A value counts as missing when it is null, empty, or the literal text "null".
            if (purchase.getProductionDate() == null || "".equals(purchase.getProductionDate()) || "null".equals(purchase.getProductionDate())) {

                ll_produce_time.setVisibility(View.GONE);
            } else {
                tv_produce_time.setText(purchase.getProductionDate().toString());
            }
            if (purchase.getOrigin() == null || "".equals(purchase.getOrigin()) || "null".equals(purchase.getOrigin())) {
                ll_produce_address.setVisibility(View.GONE);
            } else {
                tv_produce_address.setText(purchase.getOrigin());
            }
            if (purchase.getUpstreamMarket() == null || "".equals(purchase.getUpstreamMarket()) || "null".equals(purchase.getUpstreamMarket())) {

                ll_top_market.setVisibility(View.GONE);
            } else {
                tv_top_market.setText(purchase.getUpstreamMarket());
            }
            if (purchase.getUpstreamMerchant() == null || "".equals(purchase.getUpstreamMerchant()) || "null".equals(purchase.getUpstreamMerchant())) {

                ll_top_user.setVisibility(View.GONE);
            } else {
                tv_top_user.setText(purchase.getUpstreamMerchant());
            }
            if (purchase.getQuantity() == null || "".equals(purchase.getQuantity()) || "null".equals(purchase.getQuantity())) {

                ll_weight.setVisibility(View.GONE);
            } else {
                // The quantity is shown with the product unit appended, for example 500 followed
                // by the unit.
                tv_weight.setText(purchase.getQuantity() + goodsDetail.getUnit());
            }
            if (purchase.getArrivalDate() == null || "".equals(purchase.getArrivalDate()) || "null".equals(purchase.getArrivalDate())) {
                ll_in_time.setVisibility(View.GONE);

            } else {
                tv_in_time.setText(purchase.getArrivalDate().toString());
            }


        }

        // keys and values are parallel lists. Index i of one pairs with index i of the other in
        // the key/value slots below.
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        tv_name.setText(goodsDetail.getCategoryiiiName());


        // With a package text present, a spec name of "默认" (default) or no name shows the package
        // alone. Any other name shows as name(package).
        if (goodsDetail.getPack() != null && !goodsDetail.getPack().equals("")) {
            if (goodsDetail.getName() == null || goodsDetail.getName().equals("默认")) {
                tv_package.setText(goodsDetail.getPack());
            } else {
                tv_package.setText(goodsDetail.getName() + "(" + goodsDetail.getPack() + ")");
            }


        } else {
            tv_package.setVisibility(View.INVISIBLE);
            tv_package_title.setVisibility(View.INVISIBLE);
        }


        // Slot layout by count: 0 hides both rows, 1 or 2 fill the first row, and 3 fills both
        // rows. Four or more fill all four slots and ignore anything beyond index 3. Keys go in as
        // hints, so they show only while the slot has no text.
        if (keys.size() == 0) {
            ll_1.setVisibility(View.GONE);
            ll_2.setVisibility(View.GONE);
        } else if (keys.size() == 1) {
            ll_2.setVisibility(View.GONE);
            ll_1.setVisibility(View.VISIBLE);
            tv_key_1.setHint(keys.get(0));
            tv_value_1.setText(values.get(0));

            tv_key_1.setVisibility(View.VISIBLE);
            tv_value_1.setVisibility(View.VISIBLE);
        } else if (keys.size() == 2) {
            ll_2.setVisibility(View.GONE);
            ll_1.setVisibility(View.VISIBLE);
            tv_key_1.setHint(keys.get(0));
            tv_value_1.setText(values.get(0));

            tv_key_2.setHint(keys.get(1));
            tv_value_2.setText(values.get(1));

            tv_key_1.setVisibility(View.VISIBLE);
            tv_value_1.setVisibility(View.VISIBLE);
            tv_key_2.setVisibility(View.VISIBLE);
            tv_value_2.setVisibility(View.VISIBLE);
        } else if (keys.size() == 3) {
            ll_2.setVisibility(View.VISIBLE);
            ll_1.setVisibility(View.VISIBLE);
            tv_key_1.setHint(keys.get(0));
            tv_value_1.setText(values.get(0));

            tv_key_2.setHint(keys.get(1));
            tv_value_2.setText(values.get(1));

            tv_key_3.setHint(keys.get(2));
            tv_value_3.setText(values.get(2));

            tv_key_1.setVisibility(View.VISIBLE);
            tv_value_1.setVisibility(View.VISIBLE);
            tv_key_2.setVisibility(View.VISIBLE);
            tv_value_2.setVisibility(View.VISIBLE);
            tv_key_3.setVisibility(View.VISIBLE);
            tv_value_3.setVisibility(View.VISIBLE);
        } else {
            ll_2.setVisibility(View.VISIBLE);
            ll_1.setVisibility(View.VISIBLE);
            tv_key_1.setHint(keys.get(0));
            tv_value_1.setText(values.get(0));

            tv_key_2.setHint(keys.get(1));
            tv_value_2.setText(values.get(1));

            tv_key_3.setHint(keys.get(2));
            tv_value_3.setText(values.get(2));

            tv_key_4.setHint(keys.get(3));
            tv_value_4.setText(values.get(3));

            tv_key_1.setVisibility(View.VISIBLE);
            tv_value_1.setVisibility(View.VISIBLE);
            tv_key_2.setVisibility(View.VISIBLE);
            tv_value_2.setVisibility(View.VISIBLE);
            tv_key_3.setVisibility(View.VISIBLE);
            tv_value_3.setVisibility(View.VISIBLE);
            tv_key_4.setVisibility(View.VISIBLE);
            tv_value_4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills prices, units, stock tip, description, review summary and tags from the fetched
     * detail. It starts with initNewParameters and ends with hideEmpty.
     */
    @SuppressLint("SetTextI18n")
    public void initModels(GoodsDetail goodsDetail) {
        initNewParameters(goodsDetail);
        // The original price shows struck through, as price, yuan per unit. It is hidden when
        // missing or the literal "null".
        if (goodsDetail.getOriginalPrice() != null && !"".equals(goodsDetail.getOriginalPrice()) && !"null".equals(goodsDetail.getOriginalPrice())) {
            tvOriginalPrice.setText("原价：" + goodsDetail.getOriginalPrice() + "元/" + goodsDetail.getUnit());
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOriginalPrice.setVisibility(View.VISIBLE);
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        // Pre-sale products never show the original price, whatever the check above decided.
        if (goodsDetail.getProductParseDto().getType() == 2) {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        // The deposit line joins the server's label text, the amount and the charge unit.
        tvDownPayment.setText(goodsDetail.getDepositStr() + goodsDetail.getDeposit() + "元/"+goodsDetail.getChargeUnit() );

        tvDeliveryTime.setText("预计送达时间" + goodsDetail.getDeliveryTime());

        // The detail's store id and title replace the intent values. share and the store click
        // then use what the server returned.
        storeId = "" + goodsDetail.getStoreId();
        titleStr = goodsDetail.getTitle();
        uint_package.setText(goodsDetail.getPack());
        if (goodsDetail.getProductSpecPrice() != null) {
            // A pre-priced spec shows price per charge unit. Otherwise the price reads "时价"
            // (market price) and the original price is hidden as well.
            if (goodsDetail.getProductSpecPrice().isPrePrice()) {
                uint_price.setText(goodsDetail.getPrice() + "元/" + goodsDetail.getChargeUnit());
            } else {
                uint_price.setText("时价");
                tvOriginalPrice.setVisibility(View.GONE);
            }
        }

        if (goodsDetail.getLowStockTip() == null || goodsDetail.getLowStockTip().equals("")) {
            number_tip.setVisibility(View.GONE);
        } else {
            number_tip.setVisibility(View.VISIBLE);
            number_tip.setText(goodsDetail.getLowStockTip());
        }

        // Kept in a field because share uses it as the share description.
        description = goodsDetail.getProductParseDto().getDescription();
        if (description != null && !description.equals("null")) {
            desc.setText(description);
        }
        commentsCount.setText("全部评价(" + goodsDetail.getComment().getCommentsCount() + ")");
        goodCommentsRate.setText("满意度" + goodsDetail.getComment().getGoodCommentsRate() + "%");

        commentTags.clear();
        // Only the first three comment groups become tags. For example, five groups from the
        // server produce three tags.
        for (int i = 0; i < goodsDetail.getComment().getGroupCount().size(); i++) {
            if (i < 3) {
                commentTags.add(goodsDetail.getComment().getGroupCount().get(i));
            }
        }
        commentTagAdapter.notifyDataChanged();
        send_flag.setText(goodsDetail.getLeastCount());
        // Stored from the detail; the pre-sale checkout path in addCart reads the snapshot id from
        // goodsDetail directly.
        lastSnapshotId = goodsDetail.getLastSnapshotId();

        //隐藏空数据
        hideEmpty(goodsDetail);


        // The small activity badge follows the promotion type: type 1 shows the promotion badge
        // and type 2 the flash-sale badge. Anything else, including no promotion, hides both.
        if (goodsDetail.getPromotion() != null && goodsDetail.getPromotion().getType() == 1) {

            tv_activity_promotion.setVisibility(View.VISIBLE);
            tv_activity_second.setVisibility(View.GONE);


        } else if (goodsDetail.getPromotion() != null && goodsDetail.getPromotion().getType() == 2) {

            tv_activity_second.setVisibility(View.VISIBLE);
            tv_activity_promotion.setVisibility(View.GONE);

        } else {
            tv_activity_second.setVisibility(View.GONE);
            tv_activity_promotion.setVisibility(View.GONE);

        }
        // A null or empty tag list hides the tag row. Otherwise TagsUtils builds the tags inside
        // ll_tags.
        if (goodsDetail.getTags() == null || goodsDetail.getTags().size() <= 0) {
            ll_tags.setVisibility(View.GONE);
        } else {
            Log.e("tags", "" + goodsDetail.getTags().size());
            ll_tags.setVisibility(View.VISIBLE);
            TagsUtils.initTags(ll_tags, goodsDetail.getTags());
        }
    }

    //隐藏空数据
    private void hideEmpty(GoodsDetail goodsDetail) {
        // The spec-name row is hidden when the name is empty or the literal "null".
        if (TextUtils.isEmpty(goodsDetail.getName()) || goodsDetail.getName().equals("null")) {
            findViewById(R.id.ll_name).setVisibility(View.GONE);
        }
    }

    /**
     * Banner URLs from the detail. The carousel adapter, the dot indicator and share all read this
     * field.
     */
    ArrayList<String> banners;

    /**
     * Sets up the slide-up detail page and the banner area. With no detail images, the pull hint
     * hides and the container is locked to the front page.
     */
    public void initPics(GoodsDetail goodsDetail) {
        imagesList = (ArrayList<String>) goodsDetail.getImgList();

        if (imagesList == null || imagesList.size() <= 0) {
            pull_flag.setVisibility(View.INVISIBLE);
            container.setIsOnlyFront(true);
        }

        banners = (ArrayList<String>) goodsDetail.getBanner();
        // One banner is drawn into a single static ImageView. Two or more go into the looping
        // ViewPager. No banners leave both hidden.
        if (banners != null && banners.size() != 0) {
            if (banners.size() == 1) {
                ImageView iv_only_one = (ImageView) findViewById(R.id.iv_only_one);
                iv_only_one.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(banners.get(0), iv_only_one);
                iv_only_one.setVisibility(View.VISIBLE);

            } else {
                setViewpagerAdapter();
            }
        }
    }

    /**
     * Rebuilds the proof-image list from scratch: previous children are removed first, then one
     * adjusting ImageView per URL is added and loaded through ImageLoader.
     */
    private void loadEvidences(GoodsDetail.Purchase purchase) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_evidences);
        ImageView[] imageViews = new ImageView[purchase.getOriginProveImages().size()];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.removeAllViews();
        for (int i = 0; i < purchase.getOriginProveImages().size(); i++) {

            imageViews[i] = new ImageView(this);
            imageViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViews[i].setAdjustViewBounds(true);

            // One LayoutParams object is shared by all images, each with a 15-pixel bottom margin.
            lp.setMargins(0, 0, 0, 15);
            imageViews[i].setLayoutParams(lp);
            layout.addView(imageViews[i], LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            String url = (String) purchase.getOriginProveImages().get(i);
            ImageLoader.getInstance().displayImage(url, imageViews[i]);
        }
    }

    /**
     * Called on each slide to the detail page. It configures the WebView and loads the HTML from
     * getHtmlImg with a null base URL. With no images it only hides the pull hint.
     */
    private void loadDetails() {
        if (imagesList != null && imagesList.size() > 0) {
            webViewSetting();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps any navigation attempt inside this WebView from loading
                    // a new page.
                    return true;
                }
            });
            webView.loadDataWithBaseURL(null, getHtmlImg(), "text/html", "UTF-8", null);
        } else {
            pull_flag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows up to three reviews under ll_child, clearing earlier ones first so a reload does not
     * duplicate them. A total count of 0 hides the review block and shows a no-reviews label
     * instead.
     */
    public void initEvaluates(GoodsDetail goodsDetail) {
        //商品评价
        ViewGroup childContainer = (ViewGroup) findViewById(R.id.ll_child);
        childContainer.removeAllViews();

        List<GoodsDetail.CommentBean.CommentsBean> comments = goodsDetail.getComment().getComments();
        if (goodsDetail.getComment().getCommentsCount() == 0) {
            ll_content.setVisibility(View.GONE);
            goodCommentsRate.setVisibility(View.GONE);
            commentsCount.setText("暂无商品评价");
            return;
        }
        // Reviews are added in server order. The "more" link appears only when three were shown
        // and the total exceeds three.
        if (comments.size() > 0) {


            addComment(childContainer, comments.get(0));


            if (comments.size() > 1) {
                addComment(childContainer, comments.get(1));

                if (comments.size() > 2) {
                    addComment(childContainer, comments.get(2));

                    if (goodsDetail.getCommentsCount() > 3) {
                        evaluate_more.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 产品标签
     */
    private List<String> productTags = new ArrayList<>();

    /**
     * Inflates one review card and fills its author, score, text, time, product line,
     * quick-message tags and up to three images.
     */
    void addComment(ViewGroup parent, GoodsDetail.CommentBean.CommentsBean bean) {

        // Each card gets its own adapter, but all of them are backed by the single productTags
        // field, which is cleared and refilled below for this review.
        TagAdapter<String> tagAdapter2 = new TagAdapter<String>(productTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = (TextView) LayoutInflater.from(DetailGoodsActivity.this).inflate(R.layout.item_product_tag,
                        parent, false);
                view.setText(s);
                return view;
            }

        };
        //添加评价布局
        View view = inflaterView(R.layout.include_evaluate_item, null);
        parent.addView(view);
        TextView txt_account_name = (TextView) view.findViewById(R.id.txt_account_name);
        TextView tv_comment_state = (TextView) view.findViewById(R.id.tv_comment_state);
        TextView tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
        ImageView iv_comment_state = (ImageView) view.findViewById(R.id.iv_comment_state);
        TextView tv_comment_detail = (TextView) view.findViewById(R.id.tv_comment_detail);
        TagFlowLayout product_tags = (TagFlowLayout) view.findViewById(R.id.product_tags);
        TextView txt_product_name = (TextView) view.findViewById(R.id.txt_product_name);
        product_tags.setAdapter(tagAdapter2);
        // The score picks the label, colour and icon through initCommentView.
        initCommentView(tv_comment_state, iv_comment_state, bean.getScore());

        if (!TextUtils.isEmpty(bean.getAccountName())) {
            // The author name is masked to its first character plus two asterisks. For example,
            // "abc" shows as "a**". An empty name leaves the layout default.
            txt_account_name.setText(bean.getAccountName().substring(0, 1) + "**");
        }

        tv_comment_detail.setText(bean.getContent());

        tv_comment_time.setText(bean.getTime());

        // The product line is only set when both the title and the charge unit are present. It
        // reads as title, count and unit run together.
        if (!TextUtils.isEmpty(bean.getProductTitle()) && !TextUtils.isEmpty(bean.getChargeUnit())) {
            txt_product_name.setText(bean.getProductTitle() + bean.getProductCount() + bean.getChargeUnit());
        }
        productTags.clear();
        productTags.addAll(bean.getFastMessage());
        tagAdapter2.notifyDataChanged();

        if (bean.getAttachmentUrls() != null && bean.getAttachmentUrls().size() != 0) {
            view.findViewById(R.id.ll_image).setVisibility(View.VISIBLE);
            // One, two or three attachments fill that many of the iv_1 to iv_3 slots. Any other
            // count leaves the image row visible with all three slots in their layout state.
            switch (bean.getAttachmentUrls().size()) {
                case 1:
                    ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
                    iv_1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage((String) bean.getAttachmentUrls().get(0), new ImageViewAware(iv_1));
                    break;
                case 2:

                    ImageView iv_1_2 = (ImageView) view.findViewById(R.id.iv_1);
                    ImageView iv_2_2 = (ImageView) view.findViewById(R.id.iv_2);

                    iv_1_2.setVisibility(View.VISIBLE);
                    iv_2_2.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage((String) bean.getAttachmentUrls().get(0), new ImageViewAware(iv_1_2));
                    ImageLoader.getInstance().displayImage((String) bean.getAttachmentUrls().get(1), new ImageViewAware(iv_2_2));

                    break;
                case 3:
                    ImageView iv_1_3 = (ImageView) view.findViewById(R.id.iv_1);
                    ImageView iv_2_3 = (ImageView) view.findViewById(R.id.iv_2);
                    ImageView iv_3_3 = (ImageView) view.findViewById(R.id.iv_3);

                    iv_1_3.setVisibility(View.VISIBLE);
                    iv_2_3.setVisibility(View.VISIBLE);
                    iv_3_3.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage((String) bean.getAttachmentUrls().get(0), new ImageViewAware(iv_1_3));
                    ImageLoader.getInstance().displayImage((String) bean.getAttachmentUrls().get(1), new ImageViewAware(iv_2_3));
                    ImageLoader.getInstance().displayImage((String) bean.getAttachmentUrls().get(2), new ImageViewAware(iv_3_3));
                    break;
            }

        } else {
            view.findViewById(R.id.ll_image).setVisibility(View.GONE);
        }
    }


    /**
     * Parallel arrays indexed by score minus one. Score 1 gives "吐槽" (complaint) in grey, 2 gives
     * "满意" (satisfied) in orange, and 3 gives "点赞" (like) in red, each with its icon.
     */
    String[] comments = {"吐槽", "满意", "点赞"};
    String[] commentColors = {"#626262", "#ff9600", "#f14c2f"};
    int[] commentImages = {R.mipmap.icon_tu_cao, R.mipmap.icon_man_yi, R.mipmap.icon_dian_zan};

    private void initCommentView(TextView textView, ImageView imageView, int level) {
        // Scores outside 1 to 3 leave the views untouched, which avoids an out-of-range array
        // index.
        if (level > 0 && level < 4) {
            textView.setText(comments[level - 1]);
            textView.setTextColor(Color.parseColor(commentColors[level - 1]));
            imageView.setImageResource(commentImages[level - 1]);
        }
    }

    /**
     * 点击响应的监听
     */
    @Override
    public void onClick(View v) {

        // Single click handler for every view wired in initViews. It dispatches on the view id.
        switch (v.getId()) {
            case R.id.baseback:

                finish();

                break;
            case R.id.iv_close:

                findViewById(R.id.rl_evidence).setVisibility(View.GONE);

                break;
            case R.id.evaluate_more:
                Intent intent = new Intent(mContext, MoreEvaluateActivity.class);
                intent.putExtra("productId", productId);
                // The percent sign is stripped from the good-rate text before it is passed on. For
                // example, "95%" becomes "95". Null, one-character or missing text sends "0".
                if (goodsDetail != null && goodsDetail.getGoodCommentsRate() != null && goodsDetail.getGoodCommentsRate().length() > 1) {
                    intent.putExtra("evaluate_percent", goodsDetail.getGoodCommentsRate().substring(0, goodsDetail.getGoodCommentsRate().length() - 1));
                } else {
                    intent.putExtra("evaluate_percent", "0");
                }
                startActivity(intent);

                break;
            case R.id.rl_cart:
                cart();
                break;
            case R.id.iv_share:
                share();
                break;

            case R.id.order_start:
                addCart();

                break;
            case R.id.order_intoshop:


                // Stores flagged by isDc go through the dcStore lookup in request(). Others open
                // CommonStoreActivity with the current storeId. This branch needs goodsDetail to
                // be loaded.
                if (goodsDetail.isDc()) {
                    request();
                } else {
                    Intent intent_store = new Intent(mContext, CommonStoreActivity.class);
                    intent_store.putExtra("storeId", storeId);

                    startActivity(intent_store);
                }
                break;
            case R.id.tv_add_cart:
                addCart();
                break;
            case R.id.goodCommentsRate:

                Intent webIntent = new Intent(this, WebActivity.class);
                // The review web page is addressed by appending the spec id as a query parameter
                // to the comment URL constant.
                webIntent.putExtra(Constant.KEY_WEB_URL, com.daldalor.api.constant.Constant.URL_GOODS_DETAIL_COMMENT + "productSpecId=" + productId);
                webIntent.putExtra(Constant.KEY_WEB_TITLE, "评价");
                startActivity(webIntent);
                break;
            case R.id.tv_rest:
                rest();
                break;
            case R.id.tv_evidence:
                findViewById(R.id.rl_evidence).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the looping carousel. The dual view sets and dots are built first, then the adapter
     * is attached and the start page is set to banners.size() * 50. That puts the pager deep
     * inside the endless count so it can be swiped backward too; for example, 3 banners start at
     * page 150, which is banner 0.
     */
    private void setViewpagerAdapter() {

        getViewpagerdate();
        viewpager_home.setAdapter(new MyAdapter());

        viewpager_home.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (banners.size() == 0 || banners.size() == 1) {

                    return false;
                }
                return false;
            }
        });


        // 设置界面初始化以后显示第一页
        viewpager_home.setCurrentItem(banners.size() * 50);
        // 如果轮播图的图片数量大于1
        if (banners.size() > 1 && isfirst) {
            // 开始播放轮播图
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            // Auto-advance is started only once per activity. A reload from the countdown calls
            // this method again, and a second message chain would double the paging speed.
            isfirst = false;
        }

        viewpager_home.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /**
             * 页面滑动结束的时候会回调这个方法 position:当前被选中的页的角标
             */

            @Override
            public void onPageSelected(int position) {
                // Maps the endless page index back to a banner for the dots. For example, with 3
                // banners page 151 selects dot 1.
                int newPostion = position % banners.size();
                setImageBackground(newPostion);
            }

            /**
             * 当页面滑动过程中回调这个方法 position：当前页面的角标 positionOffset：偏移的百分比 positionOffsetPixels：偏移的像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * 当页面状态发生变化的时候回调这个方法
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 是否第一次加载
     */
    private boolean isfirst = true;

    /**
     * Builds two full sets of banner ImageViews. The adapter alternates between them every cycle,
     * so with few banners the pager never needs the same view in two neighbouring pages. It also
     * builds the two placeholder views and one dot per banner.
     */
    private void getViewpagerdate() {
        mImageViews = new ImageView[2][];
        mImageViews[0] = new ImageView[banners.size()];
        mImageViews[1] = new ImageView[banners.size()];
        imageFlag = new ImageView[2];
        imageFlag[0] = new ImageView(mContext);
        imageFlag[1] = new ImageView(mContext);
        imageFlag[1].setBackgroundResource(R.mipmap.demo);
        imageFlag[0].setBackgroundResource(R.mipmap.demo);
        // 有多少张图片就循环多少次
        for (int i = 0; i < mImageViews.length; i++) {
            for (int j = 0; j < mImageViews[i].length; j++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // j is always below banners.size(), so j % banners.size() is just j here.
                ImageLoader.getInstance().displayImage(banners.get(j % banners.size()), imageView);
                mImageViews[i][j] = imageView;
            }
        }

        // Dots from an earlier build stay in the group but are hidden before the new set is added.
        if (tips != null) {
            // 如果状态点的数组不为空
            // 让每一个状态点的view对象隐藏
            for (int i = 0; i < tips.length; i++) {
                tips[i].setVisibility(View.GONE);
            }
        }

        /**
         * 根据图片的数量设置状态点的大小
         */
        tips = new ImageView[banners.size()];
        // No dots are shown for zero or one banner.
        if (banners.size() <= 1) {
            // 如果没图或只有一张
            group.setVisibility(View.GONE);
        }
        // 有多少张图片就循环多少次
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(mContext);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 10, 0, 0);
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            // The first dot starts selected, matching the start page banners.size() * 50, which
            // maps to banner 0.
            if (i == 0) {
                // 让第一张图片的状态点设置为选中状态的背景色
                tips[i].setBackgroundResource(R.mipmap.page_flag_1);
            } else {
                tips[i].setBackgroundResource(R.mipmap.page_flag_2);
            }
            // 将状态点存放在已经定义好的布局中
            group.addView(imageView);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the ids needed to rebuild the request. onCreate copies them back into the intent
        // extras only when the id is non-empty.
        outState.putString("id", productId);
        outState.putString("image_url", imageUrl);
        outState.putString("title", titleStr);
        outState.putString("storeId", storeId);
        outState.putString("promotionItemId", promotionItemId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Endless carousel adapter over the two view sets from getViewpagerdate. Each page's view is
     * chosen by cycle parity and banner index.
     */
    public class MyAdapter extends PagerAdapter {


        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public int getCount() {
            // Reports an effectively endless count so swiping and auto-advance keep wrapping. The
            // real banner comes from position % banners.size().
            return Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Pages 0 and 1 map to the two placeholder views. Those pages lie far from the start
            // page, so normal use does not reach them.
            if (position == 0 || position == 1) {
                container.removeView(imageFlag[position]);
            } else {
                if (banners.size() == 1) {
                    container.removeView(mImageViews[position / banners.size() % 2][0]);
                } else
                    container.removeView(mImageViews[position / banners.size() % 2][position % banners.size()]);

            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            if (position == 0 || position == 1) {
                return imageFlag[position];
            } else {
                // The view set is chosen by whether the cycle number is even or odd. For example,
                // with 3 banners page 151 is cycle 50 (set 0), banner 1, and page 153 is cycle 51
                // (set 1), banner 0. The single-banner branch always uses index 0 of its set.
                if (banners.size() == 1) {

                    container.addView(mImageViews[position / banners.size() % 2][0]);
                    return mImageViews[position / banners.size() % 2][0];
                } else {
                    container.addView(mImageViews[position / banners.size() % 2][position % banners.size()], 0);
                    return mImageViews[position / banners.size() % 2][position % banners.size()];
                }

            }

        }

    }

    /**
     * Touch listener that sets detailFlag once the scrolled view's visible bottom reaches the end
     * of the main scroll content. It never consumes the event.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight = scrollview.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                    }
                    // Bottom is reached when the scroll offset plus the visible height equals the
                    // content height. For example, 1200 plus 800 against a 2000-pixel child.
                    if ((scrollY + height) == scrollViewMeasuredHeight) {
                        if (!detailFlag) {
                            detailFlag = true;
                            Log.i("imageflag", "开始展示新图片！");
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    /**
     * 根据选中的图片位置切换状态点
     *
     * @param selectItems 图片的位置
     */
    private void setImageBackground(int selectItems) {
        // Marks only the selected index with the active dot image. An index outside the range
        // leaves every dot inactive.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.mipmap.page_flag_1);
            } else {
                tips[i].setBackgroundResource(R.mipmap.page_flag_2);
            }
        }
    }

    /**
     * Raised by TouchListenerImpl and never cleared.
     */
    boolean detailFlag = false;


    //处理分享之后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the share flow are forwarded to the share dialog, which only exists once
        // share() has run.
        super.onActivityResult(requestCode, resultCode, data);
        if (dialog != null) {
            dialog.onResult(requestCode, resultCode, data);
        }


    }

    String description;
    ShareDialog dialog;

    /**
     * Builds the share link and falls back through default texts before showing the share dialog.
     * The dialog is created once and reused.
     */
    private void share() {

        if (dialog == null) {
            dialog = new ShareDialog(this);
        }

        String city_id = ApplicationHelper.getInstance().getCity().getCityId();
        // The link is the share base URL followed by product id, city id, promotion item id and
        // store id joined with "&". For example, product 12, city 3, no promotion and store 7 end
        // in "12&3&&7".
        String share_url = com.daldalor.api.constant.Constant.URL_SHARE_BASE + productId + "&" + city_id + "&" + promotionItemId + "&" + storeId;
        L.d("shareurl:", "share_url:" + "imageurl:" + imageUrl);
        L.d("shareurl:", "share_url:" + "description:" + description);
        L.d("shareurl:", "share_url:" + "titleStr:" + titleStr);
        L.d("shareurl:", "share_url:" + "productId:" + productId);
        // Image fallback order: the intent's image URL, then the detail's first image. Any banner
        // then overrides both. The fixed logo URL is used only when all of these are empty.
        if (imageUrl == null || "".equals(imageUrl)) {
            if (goodsDetail != null && goodsDetail.getImgList() != null && goodsDetail.getImgList().size() > 0) {
                String imgUrl = (String) goodsDetail.getImgList().get(0);
                imageUrl = imgUrl == null ? "" : imgUrl;
            } else {
                imageUrl = "";
            }
        }
        if (titleStr == null || "".equals(titleStr)) {
            titleStr = "优选商城";
        }
        if (description == null || "".equals(description)) {
            description = "推荐商品";
        }
        // When present, the first banner replaces whatever image was chosen above.
        if (banners != null && banners.size() > 0) {
            imageUrl = banners.get(0);
        }
        if (imageUrl == null || "".equals(imageUrl)) {
            imageUrl = "http://m.freshmarket.example/images/app-purlogo.png";
        }

        dialog.showDialog(share_url, imageUrl, description, titleStr, productId);
    }


    /**
     * 添加购物车的dialog
     */
    AddCartDialog addCartDialog;

    /**
     * Starts the buy flow: it needs loaded detail and a non-empty access token, and otherwise
     * opens login with "relogin". The dialog and its listeners are created on first use and reused
     * for later taps.
     */
    public void addCart() {
        if (goodsDetail == null) {
            return;
        }

        if (ApplicationHelper.getInstance().getUser().getAccess_token() != null
                && !"".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            if (addCartDialog == null) {
                addCartDialog = new AddCartDialog(this);

                addCartDialog.setOnAddCartListener(new AddCartDialog.OnAddCartListener() {
                    @Override
                    public void onAddCart(double count) {
                        // Pre-sale products (type 2) skip the cart and go straight to checkout.
                        // The spec, snapshot, price, quantity and modified time are passed as a
                        // JSON map, with sales type "2". Other products are added through
                        // requestAddCart.
                        if (goodsDetail.getProductParseDto().getType() == 2) {
                            Intent intent = new Intent(mContext, CartOrderNewActivity.class);
                            Map<String, Object> bean = new HashMap<>();
                            bean.put("productCount", count + "");
                            bean.put("versionId", goodsDetail.getLastSnapshotId());
                            bean.put("specId", productId);
                            bean.put("salesType", 2 + "");
                            bean.put("specModefiedTime", goodsDetail.getModifiedTime());
                            bean.put("productUnitPrice", goodsDetail.getPrice() + "");

                            intent.putExtra("marketId", goodsDetail.getMarketId());

                            intent.putExtra("preProduct", new Gson().toJson(bean));


                            goodsDetail.getDepositFloat();
                            // The store-price map holds one empty StoreGoodsPrice keyed by the
                            // store id, or nothing when the id is null or empty. It is sent to
                            // checkout as JSON.
                            Map<String, StoreGoodsPrice> productTotalPrice = new HashMap<>();
                            boolean isTrue = goodsDetail.getStoreId() != null;
                            if (!"".equals(goodsDetail.getStoreId()) & isTrue) {
                                StoreGoodsPrice itemPrice = productTotalPrice.get(goodsDetail.getStoreId());
                                if (itemPrice == null) {
                                    itemPrice = new StoreGoodsPrice();
                                }
                                productTotalPrice.put(goodsDetail.getStoreId(), itemPrice);
                            }
                            intent.putExtra("storePrice", new Gson().toJson(productTotalPrice));
                            startActivity(intent);
                        } else {
                            requestAddCart(count);
                        }
                    }
                });

                // Closing the dialog hides the soft keyboard, which the quantity input may have
                // opened. peekDecorView returns null if the window has no decor yet, and that case
                // is skipped.
                addCartDialog.setOnDismissListener(new BaseDialogView.OnDismissListener() {
                    @Override
                    public void onDismiss(Object dialog) {
                        // 关闭时隐藏软键盘
                        View view = DetailGoodsActivity.this.getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                });
            }
            // calMin supplies the dialog's starting quantity computed from the detail.
            if (goodsDetail.isDc()) {
                addCartDialog.show(goodsDetail, addCartDialog.calMin(goodsDetail));
            } else {
                addCartDialog.show(goodsDetail, addCartDialog.calMin(goodsDetail));
            }

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);

        }
    }


    /**
     * A logged-in user is sent to HomeActivity on tab index 1 and this screen closes. Otherwise
     * login opens with "relogin" and this screen stays.
     */
    public void cart() {
        if (ApplicationHelper.getInstance().getUser().getAccess_token() != null
                && !"".equals(ApplicationHelper.getInstance().getUser().getAccess_token())) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("home_tab_index", 1);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
        }
    }

    /**
     * tvRest only shows a status label such as not started, ended or sold out, so tapping it
     * repeats that label as a toast.
     */
    public void rest() {
        toast(tvRest.getText().toString());
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open add-cart dialog and only leaves the screen when none is
        // showing.
        if (addCartDialog != null && addCartDialog.isShowing()) {
            addCartDialog.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Analytics page tracking: onPageStart and onResume here pair with onPageEnd and onPause
        // in onPause under the same "DetailGoods" name.
        super.onResume();
        //友盟统计页面
        MobclickAgent.onPageStart("DetailGoods");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickAgent.onPageEnd("DetailGoods");
        MobclickAgent.onPause(this);
    }

    /**
     * Last successful detail response. It stays null until requestDetail succeeds, and the click,
     * cart and share paths check or rely on it.
     */
    GoodsDetail goodsDetail;

    /**
     * Looks up the distribution store for the store-entry click. The service store id wins over
     * the detail's store id, and nothing is sent before detail has loaded.
     */
    public void request() {
        if (goodsDetail != null) {

            final RequestEntityMap map = new RequestEntityMap();
            map.setCmd("wr-store/store/dcStore");
            if (serviceStoreId != -1) {

                map.putParameter("storeId", serviceStoreId);
            } else {
                map.putParameter("storeId", goodsDetail.getStoreId());
            }
            request(map, "wr-store/store/dcStore", onDetailRequestListener);
        }

    }

    @Override
    public void onCountDownListener(boolean isFinish) {
        // Fired by the countdown view. A finished timer refetches the whole detail so the
        // promotion status and buttons move to their next state.
        if (isFinish == true) {
            requestDetail();
        }
    }


    /**
     * Result handler for the dcStore lookup in request(). The progress dialog opens in onStart and
     * closes on every outcome.
     */
    OnRequestListener<StoreDetail> onDetailRequestListener = new OnRequestListener<StoreDetail>() {

        @Override
        public StoreDetail jsonToObj(String json) {
            return new Gson().fromJson(json, StoreDetail.class);
        }

        @Override
        public void onFail(int resultCode, Object resultDesc, Object baseMessage) {
            hideProgressDialog();
        }

        @Override
        public void onResponseError(int resultCode, Object resultDesc, Object baseMessage) {
            hideProgressDialog();
        }

        @Override
        public void onStart(Object baseMessage) {
            showProgressDialog();
        }

        @Override
        public void onResponse(ResponseEntity<StoreDetail> responseEntity, Object baseMessage) {
            hideProgressDialog();

            StoreDetail storeDetail = responseEntity.getResponseElement();

            if (storeDetail != null) {
                // A false result opens CenterListActivity. A true result opens DcStoreActivity
                // with the store detail passed as JSON. A null element does nothing.
                if (!storeDetail.isResult()) {
                    Intent intent = new Intent(DetailGoodsActivity.this, CenterListActivity.class);

                    startActivity(intent);
                } else {
                    Intent intent_store = new Intent(DetailGoodsActivity.this, DcStoreActivity.class);
                    intent_store.putExtra("data", new Gson().toJson(storeDetail));

                    startActivity(intent_store);
                }

            }

        }
    };
}
