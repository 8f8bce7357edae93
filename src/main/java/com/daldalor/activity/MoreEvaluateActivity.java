/*
 * Shows the reviews for one product or one store: four radio buttons with the count for each
 * review level, a circular progress for the good-review rate, and a pager holding four review-list
 * fragments. onCreate reads the id from the intent, and that choice sets evaluateType; mHttpLoad
 * then posts the comment-list request. onResponse fills numbers, the button labels and the
 * progress, and only then calls setAdapter to build the pager. Picking a radio button moves the
 * pager to the matching page. The id and the image-loader settings are static fields, so all
 * instances share them.
 */
package com.daldalor.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.util.Log;
import com.daldalor.api.utils.AppUtils;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.api.widget.NoScrollViewPager;
import com.daldalor.api.widget.OnlyRadioGroup;
import com.daldalor.api.widget.circleprogress.CircleProgress;
import com.daldalor.api.widget.tablayout.TabEntity;
import com.daldalor.bean.EvaluateSumEntity;
import com.daldalor.fragment.EvaluatesListFragment;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreEvaluateActivity extends BaseActivity {

    /**
     * Holds the counts as strings in the order all, good, middle, bad. It stays null until the
     * first response arrives, and setAdapter reads indices 0 to 3, so setAdapter must run after
     * onResponse.
     */
    String[] numbers;
    Context mContext;
    private RadioButton allRadioButton;
    private RadioButton goodRadioButton;
    private RadioButton middleRadioButton;
    private RadioButton badRadioButton;

    private OnlyRadioGroup mCheckLayout;
    private NoScrollViewPager mViewPager;

    /**
     * Four pages, one for each radio button and each entry in numbers.
     */
    private final int TAB_COUNT = 4;

    CircleProgress mEvaluatePercentPb;

    /**
     * Static, so opening a second instance overwrites the id for every instance.
     */
    public static String id = "";

    /**
     * Sent as the "level" parameter; nothing here changes it from the empty string.
     */
    String level = "";
    int page = 0;

    static ImageLoader imageLoader;
    static DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_more);
        mContext = this;
        initView();
        initProgress();
        // If the intent carries both extras, productId wins. evaluateType 1 (product) or 2 (store)
        // later picks the request parameter and command in mHttpLoad, and each fragment also
        // receives it.
        if (getIntent().getStringExtra("productId") != null) {
            id = getIntent().getStringExtra("productId");
            basetitle.setText("评价");
            evaluateType = 1;
        } else if (getIntent().getStringExtra("storeId") != null) {
            id = getIntent().getStringExtra("storeId");
            basetitle.setText("评价");
            evaluateType = 2;
        } else {
            ToastUtils.TextToast(this, "没收到商品id");
            finish();
        }

        imageLoader = ImageLoader.getInstance();

        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.demo) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.demo) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.demo) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()// 设置下载的图片是否缓存在内存中
                .cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
                .build(); // 构建完成
        // Runs after evaluateType is set, because mHttpLoad reads it to choose between productId
        // and storeId.
        mHttpLoad(page);
        baseback.setVisibility(View.VISIBLE);

        // setAdapter and the radio listener both use mViewPager, so it has to be assigned here.
        mViewPager = (NoScrollViewPager) findViewById(R.id.evaluate_more_viewpager);
        mViewPager.setSlidingEnable(false);
    }

    private void initProgress() {
        mEvaluatePercentPb = (CircleProgress) findViewById(R.id.evaluate_more_progress);
        Log.i("tony", "---stringPercent--->>>" + getIntent().getStringExtra("evaluate_percent"));
        // This starting gradient is replaced with transparent colors when the response reports a
        // zero or missing rate.
        int[] colorArray = {getResources().getColor(R.color.color_00cfc3), getResources().getColor(R.color.color_3eb049)};
        mEvaluatePercentPb.setGradientColors(colorArray);
    }

    private void initView() {
        mCheckLayout = (OnlyRadioGroup) findViewById(R.id.evaluate_more_comments_layout);
        mCheckLayout.setOnCheckedChangeListener(mOnCheckedChangeListener);
        allRadioButton = (RadioButton) findViewById(R.id.evaluate_more_all_comment_checkbox);
        goodRadioButton = (RadioButton) findViewById(R.id.evaluate_more_good_comment_checkbox);
        middleRadioButton = (RadioButton) findViewById(R.id.evaluate_more_middle_comment_checkbox);
        badRadioButton = (RadioButton) findViewById(R.id.evaluate_more_bad_comment_checkbox);

    }

    /**
     * Maps each radio button to page 0 (all), 1 (good), 2 (middle) or 3 (bad). Passing false to
     * setCurrentItem jumps to the page without the smooth-scroll animation, and unknown ids are
     * ignored.
     */
    OnlyRadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new OnlyRadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(OnlyRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.evaluate_more_all_comment_checkbox:
                    mViewPager.setCurrentItem(0, false);
                    break;
                case R.id.evaluate_more_good_comment_checkbox:
                    mViewPager.setCurrentItem(1, false);
                    break;
                case R.id.evaluate_more_middle_comment_checkbox:
                    mViewPager.setCurrentItem(2, false);
                    break;
                case R.id.evaluate_more_bad_comment_checkbox:
                    mViewPager.setCurrentItem(3, false);
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 1 means the id is a product id and 2 means it is a store id; onCreate assigns it from
     * whichever extra is present.
     */
    int evaluateType = 1;

    /**
     * Creates the pager adapter from the counts already in numbers, so onResponse has to fill
     * numbers first.
     */
    public void setAdapter() {

        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it holds no fragment for that position
                // yet. Position 0 to 3 follows the radio mapping (all, good, middle, bad), and
                // evaluateType tells the fragment whether it lists product or store reviews.
                return new EvaluatesListFragment(position, evaluateType);
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        });

        // Each title is a label, a newline and its count, e.g. numbers[1] = "12" gives "好评\n12".
        String[] mTitles = {"全部\n" + numbers[0], "好评\n" + numbers[1], "中评\n" + numbers[2], "差评\n" + numbers[3]};
        ArrayList<TabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
    }

    OnRequestListener<EvaluateSumEntity> onRequestListener = new OnRequestListener<EvaluateSumEntity>() {

        @Override
        public EvaluateSumEntity jsonToObj(String json) {
            return new Gson().fromJson(json, EvaluateSumEntity.class);
        }

        @Override
        public void onFail(int erroCode, Object data, Object object) {
        }

        @Override
        public void onResponseError(int erroCode, Object data, Object object) {
        }

        @Override
        public void onStart(Object data) {

        }

        @Override
        public void onResponse(ResponseEntity<EvaluateSumEntity> entity, Object object) {
            EvaluateSumEntity entity2 = entity.getResponseElement();

            // The order all, good, middle, bad matches the pager positions and the radio mapping.
            numbers = new String[]{entity2.getAllCommentsCount(),
                    entity2.getGoodCommentsCount(), entity2.getMiddleCommentsCount(),
                    entity2.getBadCommentsCount()};
            allRadioButton.setText("全部(" + numbers[0] + ")");
            goodRadioButton.setText("点赞(" + numbers[1] + ")");
            middleRadioButton.setText("满意(" + numbers[2] + ")");
            badRadioButton.setText("吐槽(" + numbers[3] + ")");
            // A null or zero rate makes both gradient colors fully transparent (alpha 00) and sets
            // the value to 0. Otherwise intValue() drops any fraction, so 87.6 shows as 87.
            if (entity2.getGoodCommentsRate() == null || entity2.getGoodCommentsRate().intValue() == 0) {
                int[] colorArray = {Color.parseColor("#00ffffff"), Color.parseColor("#00ffffff")};
                mEvaluatePercentPb.setGradientColors(colorArray);
                mEvaluatePercentPb.setValue(0);
            } else {
                mEvaluatePercentPb.setValue(entity2.getGoodCommentsRate().intValue());
            }
            // Called last because setAdapter builds its titles from numbers, which was assigned
            // just above.
            setAdapter();
        }
    };

    public void mHttpLoad(int page) {
        // The device-derived identifier goes with the request as its client identifier code.
        String mTokenId = AppUtils.getUniquePsuedoID();
        RequestEntityPurchase<Map> requestEntityPurchase = new RequestEntityPurchase<Map>();
        Map mapParameters = new HashMap();

        mapParameters.put("level", level);
        // Numbers travel as strings: page 0 is sent as "0", with a fixed page size of "10".
        mapParameters.put("pageNumber", page + "");
        mapParameters.put("pageSize", "10");
        // evaluateType 1 sends productId to the product comment list. Any other value sends
        // storeId to list4store.
        if (evaluateType == 1) {
            mapParameters.put("productId", id);
            requestEntityPurchase.setCmd("wr-store/store/comment/list");
        } else {
            mapParameters.put("storeId", id);
            requestEntityPurchase.setCmd("wr-store/store/comment/list4store");
        }


        // Asks for the newest reviews first.
        mapParameters.put("sortProperty", "time");
        mapParameters.put("sortDirection", "DESC");
        requestEntityPurchase.setClientIdentifierCode(mTokenId);
        requestEntityPurchase.setParameters(mapParameters);

        // The command string also serves as the request's tag.
        request(requestEntityPurchase, requestEntityPurchase.getCmd(), onRequestListener);
    }

}
