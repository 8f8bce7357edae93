/*
 * Shows a list of goods through GoodsListView, filtered by a shared GoodsParameters object that
 * init builds from the launch intent's extras and then refreshes. onCreate writes any saved-state
 * values back into the intent first, so init takes the same path after the activity is recreated.
 * The sort/filter dialog and the category dialog are handed that same parameters object. Their
 * callbacks read the chosen values back from it, update the bar's labels, and push it into the
 * list view again with a reload. Tapping an item opens DetailGoodsActivity with that item's id,
 * store id and promotion item id.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.ProductConditionAdapter;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.ListGoods;
import com.daldalor.bean.ProductCondition;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.GoodsListView;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.dialog.OnFilterClickListener;
import com.daldalor.views.dialog.ProductCategoryDialog;
import com.daldalor.views.dialog.ProductConditionDialog;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseActivity {

    private GoodsListView goodsListView;
    private String title;
    /**
     * Launch mode for the recommended filter: 1 maps to true, 2 to false, and any other value,
     * including the default -1, to null.
     */
    int isRecommended;
    String type;
    /**
     * Selects how init configures the query: 1 hides the filter bar, 2 searches by the title
     * extra, 3 requires a category id or category name id.
     */
    int typeView;
    String categoryId;
    String categoryNameId;

    private ImageView ivTime;
    private ImageView ivVolume;
    private TextView tvCategory;
    private TextView tvVolume;
    private TextView tvTime;
    private List<ListGoods> list;
    /**
     * The last property passed to sort(); it stays null until sort() runs, so a category filter
     * applied before then sets a null sort property.
     */
    private String sortProperty;
    private GoodsParameters parameters;
    ProductConditionDialog popSort;
    ProductCategoryDialog productCategoryDialog;
    ProductConditionAdapter sortAdapter;
    private int selectColor;
    private View vCategory;
    private View vVolume;
    private View vTime;
    /**
     * Adopts the parameters object returned by the category dialog as the activity's own. It
     * reapplies the current sort property and the intent's store id, then reloads the list. The
     * category label changes only when the returned name is non-empty.
     */
    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {
        @Override
        public void onFilter(GoodsParameters parameters) {
            String name = parameters.getName();
            if ((name != null) && (!"".equals(name))) {
                tvCategory.setText(name);
            }
            parameters.setSortProperty(sortProperty);
            parameters.setStoreId(getIntent().getStringExtra("storeId"));
            GoodsListActivity.this.parameters = parameters;
            goodsListView.setParameters(parameters);
            goodsListView.reload();
        }
    };

    private View vFilterMain;

    @Override
    protected View getToolBar() {
        // Inflates the custom toolbar at action_bar_height and assigns the inherited toolbarTitle
        // and ivBack fields; init dereferences ivBack, so it relies on this method having run
        // first.
        View v = inflaterView(R.layout.merchant_search_result, null);
        int height = (int) getResources().getDimensionPixelSize(
                R.dimen.action_bar_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        v.setLayoutParams(params);
        toolbarTitle = (TextView) v.findViewById(R.id.toolbar_title);
        ivBack = (ImageView) v.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // Restore the launch extras saved in onSaveInstanceState
        if (savedInstanceState != null) {
            getIntent().putExtra("isRecommended", savedInstanceState.getInt("isRecommended", -1));
            getIntent().putExtra("type_view", savedInstanceState.getInt("type_view", 1));
            getIntent().putExtra("title", savedInstanceState.getString("title"));
            getIntent().putExtra("type", savedInstanceState.getString("type"));
            getIntent().putExtra("categoryId", savedInstanceState.getString("categoryId"));
            getIntent().putExtra("categoryNamesId", savedInstanceState.getString("categoryNamesId"));
            getIntent().putExtra("sortDirection", savedInstanceState.getBoolean("sortDirection"));
            getIntent().putExtra("storeId", savedInstanceState.getString("storeId"));
        }
        // init reads its configuration only from getIntent(), which is why the restored values are
        // written back into the intent above.
        init();
    }


    public void init() {
        selectColor = getResources().getColor(R.color.green_little);
        ivBack.setVisibility(View.VISIBLE);
        vFilterMain = findViewById(R.id.ll_filter);
        // A non-empty store id hides the whole filter bar, the same test search() uses to choose
        // the per-store search screen.
        if ((getIntent().getStringExtra("storeId") != null) && (!"".equals(getIntent().getStringExtra("storeId")))) {
            vFilterMain.setVisibility(View.GONE);
        }
        goodsListView = (GoodsListView) findViewById(R.id.fragment_ptr_home_ptr_frame);
        tvCategory = (TextView) findViewById(R.id.tv_latest);
        tvVolume = (TextView) findViewById(R.id.tv_volume);
        tvTime = (TextView) findViewById(R.id.tv_filter);
        ivTime = (ImageView) findViewById(R.id.iv_filter);
        ivVolume = (ImageView) findViewById(R.id.iv_volume);

        vTime = findViewById(R.id.ll_time);
        vCategory = findViewById(R.id.ll_category);
        vVolume = findViewById(R.id.ll_volume);
        vVolume.setOnClickListener(this);
        vTime.setOnClickListener(this);
        vCategory.setOnClickListener(this);

        vCategory.setVisibility(View.GONE);
        // Reset the sort controls before tvCategory is coloured, so every control starts in the
        // unselected state.
        initSortStatus();
        tvCategory.setTextColor(selectColor);
        String titleExtra = getIntent().getStringExtra("title");
        isRecommended = getIntent().getIntExtra("isRecommended", -1);
        type = getIntent().getStringExtra("type");
        typeView = getIntent().getIntExtra("type_view", 1);
        parameters = new GoodsParameters();
        parameters.setStoreId(getIntent().getStringExtra("storeId"));
        // For example, isRecommended 2 gives setRecommended(false), while -1 (no extra) gives
        // null.
        if (isRecommended == 1) {
            parameters.setRecommended(true);
        } else if (isRecommended == 2) {
            parameters.setRecommended(false);
        } else {
            parameters.setRecommended(null);
        }
        // Default query is newest modification first; the sortDirection extra near the end of init
        // can still clear both fields.
        parameters.setSortProperty("modifiedTime");
        parameters.setSortDirection("DESC");
        // Only the type values "1" and "2" add a type filter; any other value, including null,
        // leaves the types unset.
        if ("1".equals(type) || "2".equals(type)) {
            List<String> list = new ArrayList<>();
            list.add(type);
            parameters.setTypes(list);
        }
        if (typeView == 1) {
            vFilterMain.setVisibility(View.GONE);
            parameters.setSortProperty("modifiedTime");
        } else if (typeView == 2) {
            parameters.setTitle(titleExtra);
            title = titleExtra;
        } else if (typeView == 3) {
            // Either id alone is enough; if both are null or empty the activity calls finish(),
            // but finish() does not return, so the rest of init still runs and loads once.
            categoryId = getIntent().getStringExtra("categoryId");
            categoryNameId = getIntent().getStringExtra("categoryNamesId");
            if (((categoryId != null) && (!"".equals(categoryId))) || ((categoryNameId != null) && (!"".equals(categoryNameId)))) {
                parameters.setCategoryId(categoryId);
                if ((categoryNameId != null) && (!"".equals(categoryNameId))) {
                    parameters.setNameId(categoryNameId);
                }
            } else
                finish();
        }
        goodsListView.setBaseActivity(this);
        list = goodsListView.getList();
        goodsListView.setParameters(parameters);
        goodsListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Positions beyond the currently loaded list are ignored instead of
                        // indexing past its end.
                        if (goodsListView.getList().size() > position) {
                            Intent intent = new Intent(
                                    GoodsListActivity.this,
                                    DetailGoodsActivity.class);
                            intent.putExtra("id", goodsListView.getList().get(position).getId());
                            intent.putExtra("storeId", goodsListView.getList().get(position)
                                    .getStoreId());
                            intent.putExtra("promotionItemId", goodsListView.getList().get(position)
                                    .getPromotionItemId());
                            startActivity(intent);
                        }
                    }
                });
        // The extra defaults to true, so sorting is cleared only when a caller passes false
        // explicitly.
        if(!getIntent().getBooleanExtra("sortDirection",true)){
            parameters.setSortProperty(null);
            parameters.setSortDirection(null);
        }
        loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the values init needs to rebuild the query; title is set only in mode 2, and
        // storeId and sortDirection are copied straight from the intent.
        outState.putInt("isRecommended",isRecommended);
        outState.putInt("type_view",typeView);
        outState.putString("title",title);
        outState.putString("type",type);
        outState.putString("categoryId",categoryId);
        outState.putString("storeId",getIntent().getStringExtra("storeId"));
        outState.putString("categoryNamesId",categoryNameId);
        outState.putBoolean("sortDirection",getIntent().getBooleanExtra("sortDirection",true));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_category:
                openProductCategory((String) null, parameters, onFilterClickListener);
                break;
            case R.id.ll_search:
            case R.id.tv_search:
                search();
                break;
            case R.id.ll_time:
                // The arrow points up while the dialog is open; the dialog's dismiss listener
                // turns it back down through reSortStatus.
                ivTime.setImageResource(R.mipmap.top_arrow);
                openSortDialog(1);
                break;
            case R.id.ll_volume:
                ivVolume.setImageResource(R.mipmap.top_arrow);
                openSortDialog(2);
                break;
            default:
                break;
        }
    }

    /**
     * Sets both toggle tags to true, so the next updateSort on either view computes false and
     * sorts DESC.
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
     * Toggles the tapped view's direction. It reads the tag before initSortStatus resets both
     * tags. Trace: tag true gives ASC false, so DESC with a down arrow; the next tap on the same
     * view gives ASC with an up arrow. A missing or non-Boolean tag yields DESC. Because the other
     * view's tag is reset to true, switching controls always starts at DESC.
     */
    public void updateSort(View v, TextView tv, ImageView iv) {
        boolean click = false;
        Object clickStatus = v.getTag(R.id.item_key_status);
        initSortStatus();
        if ((clickStatus != null) && (clickStatus instanceof Boolean)) {
            click = !(Boolean) clickStatus;
        }
        v.setTag(R.id.item_key_status, click);

        tv.setTextColor(selectColor);

        if (click) {
            parameters.setSortDirection("ASC");
            iv.setImageResource(R.mipmap.top_arrow);
        } else {
            parameters.setSortDirection("DESC");
            iv.setImageResource(R.mipmap.bottom_arrow);
        }
    }

    /**
     * Opens the per-store search when a store id is present, otherwise the general search, and
     * closes this screen either way.
     */
    private void search() {
        Intent intent;
        if ((getIntent().getStringExtra("storeId") != null) && (!"".equals(getIntent().getStringExtra("storeId")))) {
            intent = new Intent(GoodsListActivity.this,
                    SearchByStoreActivity.class);
        } else {
            intent = new Intent(GoodsListActivity.this,
                    SearchActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Remembers the property so onFilterClickListener can carry it into a replacement parameters
     * object, then reloads with it.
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

    private void loadData() {
        goodsListView.refresh();
    }

    /**
     * Builds one category dialog lazily and reuses it. Market id, parameters and listener are set
     * again on every open. updateCategory is called after show.
     */
    public void openProductCategory(String marketId, GoodsParameters parameters, OnFilterClickListener listener) {
        if (productCategoryDialog == null) {
            productCategoryDialog = new ProductCategoryDialog(this);
        }
        productCategoryDialog.setMarketId(marketId);
        productCategoryDialog.setParameters(parameters);
        productCategoryDialog.setOnFilterClickListener(listener);
        productCategoryDialog.show();
        productCategoryDialog.updateCategory();

    }


    @Override
    public void onBackPressed() {
        // An open category dialog consumes the back press, so it closes before the activity does.
        if (productCategoryDialog != null && productCategoryDialog.isShowing()) {
            productCategoryDialog.dismiss();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Backs sortAdapter; openSortDialog clears and refills it on every open, so the adapter always
     * sees the current option set.
     */
    List<ProductCondition> listSort = new ArrayList<>();

    /**
     * Unlike initSortStatus, this resets only the arrow icons and leaves text colours and toggle
     * tags as they are.
     */
    public void reSortStatus() {
        ivVolume.setImageResource(R.mipmap.bottom_arrow);
        ivTime.setImageResource(R.mipmap.bottom_arrow);
    }

    public void reload() {
        goodsListView.setParameters(parameters);
        goodsListView.reload();
    }

    /**
     * One dialog serves both controls: sort 1 fills it with sort options, sort 2 with filter
     * options from the list view's tags. Calling it while the dialog is showing just closes it.
     */
    public void openSortDialog(final int sort) {
        // Built once; later calls reuse the grid adapter and the listeners registered here.
        if (popSort == null) {
            popSort = new ProductConditionDialog(this);
            popSort.resultTop();
            GridView gvMore = (GridView) popSort.findViewById(R.id.gv_more);
            sortAdapter = new ProductConditionAdapter(this, listSort);
            sortAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter has already written the user's choice into parameters. A
                    // non-empty filter code shows the filter name in the select colour; otherwise
                    // the volume label goes back to the grey default text.
                    String temp = parameters.getFilterCode();
                    if (temp != null && !"".equals(temp)) {
                        tvVolume.setTextColor(selectColor);
                        String text = parameters.getFilterName();
                        tvVolume.setText(text);
                    } else {
                        tvVolume.setTextColor(Color.parseColor("#626262"));
                        tvVolume.setText("筛选");
                    }
                    // The time label always takes the sort name. It is coloured only when that
                    // name is non-null and differs from the literal label tested here.
                    String sortText = parameters.getSortName();
                    if (sortText != null && !"排序".equals(sortText)) {
                        tvTime.setTextColor(selectColor);
                    }
                    tvTime.setText(sortText);
                    reload();
                    popSort.dismiss();
                }
            });
            gvMore.setAdapter(sortAdapter);
            popSort.setOnDismissListener(new BaseDialogView.OnDismissListener() {
                @Override
                public void onDismiss(Object obj) {
                    reSortStatus();
                }
            });
        }
        if (popSort.isShowing()) {
            popSort.dismiss();
        } else {
            popSort.hideContent();
            listSort.clear();
            if (sort == 1) {
                // The boolean passed to getSortCondition depends on whether the time label still
                // shows its untouched literal text.
                if ("排序".equals(tvTime.getText())) {
                    listSort.addAll(sortAdapter.getSortCondition(true));
                } else {
                    listSort.addAll(sortAdapter.getSortCondition(false));
                }
            } else if (sort == 2) {
                listSort.addAll(sortAdapter.getFilterCondition(true, goodsListView.getTagList()));
                // No filter tags gives an empty list, and the dialog shows its empty state instead
                // of a blank grid.
                if (listSort.isEmpty()) {
                    popSort.showEmpty();
                }
            }
            // The adapter receives the shared parameters and the mode before the dialog appears.
            // It is notified only after listSort has been refilled.
            sortAdapter.initParameters(parameters, sort);
            popSort.show();
            sortAdapter.notifyDataSetChanged();
        }
    }
}
