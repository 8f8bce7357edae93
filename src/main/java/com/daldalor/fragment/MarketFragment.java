/*
 * Shows one market's goods list with an optional ad banner header, a sort button and a filter
 * button, all driven by one shared GoodsParameters object. The host sets marketId, saleType and
 * deliveryTime before the view exists. onViewCreated copies the non-empty ones into a fresh
 * GoodsParameters, hands it to the GoodsListView and triggers a refresh. The sort and filter
 * buttons open one lazily built ProductConditionDialog whose adapter receives the same parameters.
 * When an item is picked, the labels are redrawn from those parameters and the list reloads. The
 * category callback instead swaps in a new parameters object and reloads.
 */
package com.daldalor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.DetailGoodsActivity;
import com.daldalor.activity.HomeActivity;
import com.daldalor.activity.HomePreActivity;
import com.daldalor.activity.WebActivity;
import com.daldalor.adapter.ProductConditionAdapter;
import com.daldalor.api.utils.L;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.Ad;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.ListGoods;
import com.daldalor.bean.ProductCondition;
import com.daldalor.constant.Constant;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseFragment;
import com.daldalor.views.GoodsListView;
import com.daldalor.views.banner.SliderBanner;
import com.daldalor.views.banner.SliderBannerController;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.dialog.OnFilterClickListener;
import com.daldalor.views.dialog.ProductConditionDialog;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends BaseFragment {
    private GoodsListView goodsListView;
    /**
     * Highlight color for the active sort and filter labels, read from resources in onViewCreated;
     * inactive labels use gray #626262 instead.
     */
    private int selectColor;
    private ImageView ivTime, ivVolume;
    private View vCategory, vTime, vVolume;
    private TextView tvCategory, tvTime, tvVolume;
    private List<ListGoods> list;
    /**
     * Set once firstLoadData has refreshed the list, so later calls do nothing; it is public so
     * the host can read or reset it.
     */
    public boolean isNotFirst;
    private SliderBannerController sliderBannerController;
    /**
     * Read when onViewCreated builds the parameters, so changing it after the view exists does not
     * alter the current parameters; a null or empty id adds no market filter.
     */
    private String marketId;
    private String saleType;
    private String deliveryTime;

    /**
     * Captured in setUserVisibleHint and checked in onStart to decide whether firstLoadData runs
     * there.
     */
    private boolean isVisable = false;

    /**
     * Shared query state: the goods list, the dialog adapter and the label refresh all read this
     * one object, and onFilter replaces it wholesale.
     */
    private GoodsParameters parameters;


    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    @Override
    public String getBaseTag() {
        return "marketFragment";
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is computed before super stores isVisibleToUser, so it combines the hint held
        // before this call with whether the fragment is currently shown.
        isVisable = getUserVisibleHint() && isVisible();
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.e("MarketFragment", "market---onActivityCreated:" + this + "---marketId=" + marketId);
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        L.e("MarketFragment", "market---onCreateView:" + this + "---marketId=" + marketId);
        return inflater.inflate(R.layout.fragment_market, container, false);
    }


    private ViewGroup getAdHeader() {
        // The banner layout is inflated with no parent and sized explicitly below, then wrapped in
        // a LinearLayout so the wrapper's first child is the banner that onAd shows or hides.
        ViewGroup ad = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.ad_slider_banner, null, false);
        SliderBanner sliderBanner = (SliderBanner) ad.findViewById(R.id.vp);
        ad.findViewById(R.id.slider_banner_indicator).setVisibility(View.VISIBLE);
        sliderBannerController = new SliderBannerController(getContext(), sliderBanner);

        int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS;
        // Banner height is fixed at 7/32 of the screen width with integer division; a
        // 1080-pixel-wide screen gives 1080*7/32 = 236 pixels.
        int screenHeight = screenWidth * 7 / 32;
        ad.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        ad.setBackgroundResource(R.drawable.def_img);
        sliderBannerController.setmClickItemListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a view whose item_key_status tag holds an Ad opens WebActivity, passing
                // that ad's link, title and image URL; any other click does nothing.
                Object obj = v.getTag(R.id.item_key_status);
                if (obj != null && obj instanceof Ad) {
                    Ad ad = (Ad) obj;

                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra(Constant.KEY_WEB_URL, ad.getLink());
                    intent.putExtra(Constant.KEY_WEB_TITLE, ad.getTitle());
                    intent.putExtra("image_url", ad.getImg());
                    startActivity(intent);
                }
            }
        });
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.addView(ad);
        return linearLayout;
    }

    /**
     * Wrapper returned by getAdHeader; child 0 is the banner, kept hidden until onAd delivers a
     * non-empty ad list.
     */
    private ViewGroup vHead;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectColor = getResources().getColor(R.color.green_little);

        goodsListView = (GoodsListView) view.findViewById(R.id.fragment_ptr_home_ptr_frame);
        tvCategory = (TextView) view.findViewById(R.id.tv_latest);
        tvVolume = (TextView) view.findViewById(R.id.tv_volume);
        tvTime = (TextView) view.findViewById(R.id.tv_filter);
        ivTime = (ImageView) view.findViewById(R.id.iv_filter);
        ivVolume = (ImageView) view.findViewById(R.id.iv_volume);
        vTime = view.findViewById(R.id.ll_time);
        vCategory = view.findViewById(R.id.ll_category);
        vVolume = view.findViewById(R.id.ll_volume);


        // The fragment itself handles these three clicks in onClick.
        vVolume.setOnClickListener(this);
        vTime.setOnClickListener(this);
        vCategory.setOnClickListener(this);
        vCategory.setVisibility(View.GONE);
        // Gives both sort buttons gray text, down arrows and a direction tag of true before the
        // first sort.
        initSortStatus();
        goodsListView.setBaseActivity((BaseActivity) getActivity());
        list = goodsListView.getList();
        vHead = getAdHeader();
        goodsListView.setHeadView(vHead);
        // The banner stays hidden until ads arrive, so it takes no space while there are none.
        vHead.getChildAt(0).setVisibility(View.GONE);
        goodsListView.notifyDataSetChanged();
        goodsListView.setOnAdListener(new GoodsListView.OnAdListener() {
            @Override
            public void onAd(List<Ad> ads) {
                // A null or empty ad list clears the controller and hides the banner again, so a
                // later load without ads leaves no old slides showing.
                if (ads == null || ads.size() == 0) {
                    sliderBannerController.clear();

                    vHead.getChildAt(0).setVisibility(View.GONE);
                    return;
                }
                vHead.getChildAt(0).setVisibility(View.VISIBLE);
                sliderBannerController.play(ads);

            }
        });
        parameters = new GoodsParameters();
        // Only non-null, non-empty host values are copied in; an empty string leaves that field of
        // the parameters unset.
        if (marketId != null && !"".equals(marketId)) {
            List<String> list = new ArrayList<>();
            list.add(marketId);
            parameters.setMarketIds(list);
        }

        if (deliveryTime != null && !"".equals(deliveryTime)) {
            parameters.setDeliveryTime(deliveryTime);

        }
        if (saleType != null && !"".equals(saleType)) {
            parameters.setType(saleType);
        }


        goodsListView.setParameters(parameters);
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Accepts only positions 1 to size and reads item i-1, so position 0 never opens a
                // detail; with 3 goods, i=3 opens the third item, while i=0 or i=4 does nothing.
                if (goodsListView.getList().size() > i - 1 && i > 0) {
                    Intent intentNews = new Intent(getContext(), DetailGoodsActivity.class);
                    intentNews.putExtra("id", goodsListView.getList().get(i - 1).getId());
                    intentNews.putExtra("storeId", goodsListView.getList().get(i - 1).getStoreId());
                    intentNews.putExtra("promotionItemId", goodsListView.getList().get(i - 1).getPromotionItemId());
                    startActivity(intentNews);
                }

            }
        });

        // The sort label starts from whatever sort name a new GoodsParameters carries.
        tvTime.setText(parameters.getSortName());
        // Refreshes immediately, whatever the visibility-gated firstLoadData later decides.
        loadData();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_time:
                // The arrow turns up while the dialog is open; the dialog's dismiss listener turns
                // both arrows back down through reSortStatus.
                ivTime.setImageResource(R.mipmap.top_arrow);
                openSortDialog(1);
                break;

            case R.id.ll_category:
                //--- 分类
                if (getActivity() == null) {
                    break;
                }
                // The category picker lives in the host activity, and only HomeActivity and
                // HomePreActivity are handled; either one reports back through
                // onFilterClickListener, and any other host gets no picker.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).openProductCategory(marketId, parameters, onFilterClickListener);
                } else if (getActivity() instanceof HomePreActivity) {
                    ((HomePreActivity) getActivity()).openProductCategory(marketId, parameters, onFilterClickListener);
                }
                break;
            case R.id.ll_volume:
                //-- 销量
                ivVolume.setImageResource(R.mipmap.top_arrow);
                // This button opens the filter conditions (sortType 2); the dialog's item listener
                // later sets its text to the chosen filter name.
                openSortDialog(2);
                break;
        }

    }

    /**
     * Puts both sort buttons back to their neutral look and sets their direction tags to true,
     * which updateSort reads as the previous state.
     */
    public void initSortStatus() {
        vVolume.setTag(R.id.item_key_status, true);
        vTime.setTag(R.id.item_key_status, true);
        tvVolume.setTextColor(Color.parseColor("#626262"));
        tvTime.setTextColor(Color.parseColor("#626262"));
        ivVolume.setImageResource(R.mipmap.bottom_arrow);
        ivTime.setImageResource(R.mipmap.bottom_arrow);
    }

    /**
     * Resets only the arrows, leaving label colors and texts as the last pick set them.
     */
    public void reSortStatus() {
        ivVolume.setImageResource(R.mipmap.bottom_arrow);
        ivTime.setImageResource(R.mipmap.bottom_arrow);
    }

    /**
     * Toggles the direction stored in the button's tag: true becomes false and gives DESC, false
     * becomes true and gives ASC, and a missing tag gives DESC. The tag is read before
     * initSortStatus resets every tag to true, so switching to the other button always starts it
     * at DESC.
     */
    public void updateSort(View view, TextView tvState, ImageView ivState) {
        boolean isUp = false;
        Object obj = view.getTag(R.id.item_key_status);
        initSortStatus();
        if (obj != null && obj instanceof Boolean) {
            isUp = (boolean) obj;
            isUp = !isUp;
        }
        view.setTag(R.id.item_key_status, isUp);

        tvState.setTextColor(selectColor);
        if (isUp) {
            parameters.setSortDirection("ASC");
            ivState.setImageResource(R.mipmap.top_arrow);
        } else {
            parameters.setSortDirection("DESC");
            ivState.setImageResource(R.mipmap.bottom_arrow);
        }


    }


    /**
     * Remembered so onFilter can carry the sort field over into the replacement parameters object.
     */
    private String sortProperty;

    /**
     * Creates parameters if none exist yet, records the sort field and reloads the list with it.
     */
    public void sort(String sortProperty) {
        if (parameters == null) {
            parameters = new GoodsParameters();
        }
        this.sortProperty = sortProperty;
        parameters.setSortProperty(sortProperty);
        goodsListView.setParameters(parameters);
        goodsListView.reload();
    }

    public void reload() {
        goodsListView.setParameters(parameters);
        goodsListView.reload();
    }


    private void loadData() {
        goodsListView.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isVisable) {
            firstLoadData();
        }
        L.e("MarketFragment", "market---onStart:" + this + "---marketId=" + marketId);
    }

    /**
     * Refreshes at most once per instance, because isNotFirst stays true afterwards unless set
     * back from outside.
     */
    public void firstLoadData() {

        if (!isNotFirst) {
            goodsListView.refresh();
            isNotFirst = true;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        L.e("MarketFragment", "market---onResume:" + this + "---marketId=" + marketId);
    }

    @Override
    public void onPause() {
        super.onPause();
        L.e("MarketFragment", "market---onPause:" + this + "---marketId=" + marketId);
    }

    @Override
    public void onStop() {
        super.onStop();
        L.e("MarketFragment", "market---onStop:" + this + "---marketId=" + marketId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.e("MarketFragment", "market---onDetach:" + this + "---marketId=" + marketId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        L.e("MarketFragment", "market---onDestroyView:" + this + "---marketId=" + marketId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.e("MarketFragment", "market---onDestroy:" + this + "---marketId=" + marketId);
    }


    /**
     * Built on first use in openSortDialog and shared by both buttons; listSort backs the adapter
     * and is refilled each time the dialog opens.
     */
    ProductConditionDialog popSort;
    List<ProductCondition> listSort = new ArrayList<>();

    ProductConditionAdapter sortAdapter;

    //-------- 筛选-------------//


    public void openSortDialog(final int sortType) {
        // One-time setup: the adapter and the item and dismiss listeners are attached only on the
        // first open.
        if (popSort == null) {
            popSort = new ProductConditionDialog(getContext());
            popSort.marketTop();

            GridView gv = (GridView) popSort.findViewById(R.id.gv_more);
            sortAdapter = new ProductConditionAdapter(getContext(), listSort);
            sortAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {

                    // The adapter was given these parameters through initParameters before the
                    // dialog showed, so the labels are redrawn from them: an empty filter code
                    // restores the gray 筛选 text, otherwise the filter name appears in the
                    // highlight color.
                    String filterCode = parameters.getFilterCode();
                    if (filterCode == null || "".equals(filterCode)) {
                        tvVolume.setText("筛选");
                        tvVolume.setTextColor(Color.parseColor("#626262"));
                    } else {
                        tvVolume.setTextColor(selectColor);
                        tvVolume.setText(parameters.getFilterName());
                    }
                    String name = parameters.getSortName();

                    // The sort label is highlighted only when a real sort name is set; a null name
                    // or the default 排序 keeps its current color.
                    if (name != null && !"排序".equals(name)) {
                        tvTime.setTextColor(selectColor);
                    }

                    tvTime.setText(name);
                    reload();
                    popSort.dismiss();

                }
            });
            gv.setAdapter(sortAdapter);

            popSort.setOnDismissListener(new BaseDialogView.OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    reSortStatus();
                }
            });


        }
        // Pressing a button while the dialog is showing closes it instead of reopening it.
        if (popSort.isShowing()) {
            popSort.dismiss();
        } else {

            popSort.hideContent();
            listSort.clear();

            // sortType 1 asks for sort conditions, passing true while the label still reads the
            // default 排序. sortType 2 asks for filter conditions built from the list's tags,
            // passing true only when saleType is empty, and shows the empty state if nothing comes
            // back.
            if (sortType == 1) {
                if ("排序".equals(tvTime.getText())) {
                    listSort.addAll(sortAdapter.getSortCondition(true));
                } else {
                    listSort.addAll(sortAdapter.getSortCondition(false));
                }


            } else if (sortType == 2) {
                if (saleType != null && !"".equals(saleType)) {
                    listSort.addAll(sortAdapter.getFilterCondition(false, goodsListView.getTagList()));
                } else {
                    listSort.addAll(sortAdapter.getFilterCondition(true, goodsListView.getTagList()));
                }

                if (listSort.isEmpty()) {
                    popSort.showEmpty();
                }
            }
            // Parameters and type reach the adapter before show, and the adapter is notified after
            // show so the refilled listSort is drawn.
            sortAdapter.initParameters(parameters, sortType);
            popSort.show();

            sortAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Lets the host close the dialog; does nothing if it was never opened or is already closed.
     */
    public void dismissDialog() {
        if (popSort != null && popSort.isShowing()) {
            popSort.dismiss();
        }
    }


    /**
     * Receives the category picked in the host activity. A null result becomes a new parameters
     * object limited to marketId when that is non-null. A non-empty category name goes into the
     * category label. The current sort field is carried over, the filter is reset to 全部分类 with no
     * code or types, and the filter label turns gray. The new object then replaces parameters
     * before the list reloads.
     */
    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {
        @Override
        public void onFilter(GoodsParameters parameters1) {
            if (parameters1 == null) {
                parameters1 = new GoodsParameters();
                if (marketId != null) {
                    List<String> list = new ArrayList<>();
                    list.add("" + marketId);
                    parameters1.setMarketIds(list);
                }
            }
            String title = parameters1.getName();

            if (title != null && !"".equals(title)) {
                tvCategory.setText(title);
                tvCategory.setTextColor(selectColor);
            }


            parameters1.setSortProperty(sortProperty);
            parameters1.setFilterName("全部分类");
            parameters1.setFilterCode(null);
            parameters1.setTypes(null);
            tvVolume.setTextColor(Color.parseColor("#626262"));
            parameters = parameters1;
            goodsListView.setParameters(parameters);
            goodsListView.reload();


        }
    };
}
