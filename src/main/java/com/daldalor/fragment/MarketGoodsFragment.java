/*
 * Shows a market's goods grouped by category. The market id comes from the fragment arguments, and
 * a request fetches that market's category tree. One tab is built per top-level category, and the
 * goods list for the selected tab is handed to CategoryGoodsDelegate. A MultiStateView switches
 * between loading, error and content while the request runs. Each tab change resets the delegate's
 * second-level position and marks the category's first child as selected.
 */
package com.daldalor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.bean.Category;
import com.daldalor.bean.ProductCategory;
import com.daldalor.delegate.CategoryGoodsDelegate;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseFragment;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MarketGoodsFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {
    private String marketId;
    private TabLayout tabLayout;
    private List<Category> categoryList = new ArrayList<>();
    public CategoryGoodsDelegate cgDelegate;
    public MultiStateView multiStateView;
    /**
     * One-element list wrapping marketId, passed to the delegate with every list update; it stays
     * null when the fragment has no arguments.
     */
    private List<String> marketIds;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments are read here so marketId is set before onViewCreated sends the category
        // request.
        initIntent();
        return inflater.inflate(R.layout.fragment_goods_market, container, false);
    }

    private void initIntent() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves marketId null, and the list then holds that null as its one
            // element.
            marketId = bundle.getString("marketId");
            marketIds = new ArrayList<>();
            marketIds.add(marketId);
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        reqCategory();
    }

    private void initView(View view) {
        multiStateView = (MultiStateView) view.findViewById(R.id.multi_state);

        // view states: 0 content, 1 error, 2 empty, 3 loading
        multiStateView.setViewForState(R.layout.loading_view, 3);
        multiStateView.setViewForState(R.layout.empty_goods, 2);
        multiStateView.setViewForState(R.layout.error_view, 1);


        // Starts in the content state; the request's onStart switches it to loading.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

        tabLayout = (TabLayout) view.findViewById(R.id.tl);
        tabLayout.addOnTabSelectedListener(this);
        FragmentActivity ac = getActivity();
        // The delegate gets the host activity, this fragment and the root view; updateListStatus
        // and onTabSelected use it, so initView must run before reqCategory.
        cgDelegate = new CategoryGoodsDelegate((BaseActivity) ac, this, view);
    }

    private void reqCategory() {

        RequestEntityMap entityMap = new RequestEntityMap();
        String cmdKey = "wr-store/category/tree4purchaser";
        String cmdFullUrl = "wr-store/category/tree4purchaser";
        entityMap.setCmd(cmdFullUrl);
        // The market filter goes out as a one-element array, even when marketId is null.
        entityMap.putParameter("marketIds", new String[]{marketId});


        request(entityMap, cmdKey, new OnRequestListener<List<Category>>() {
            @Override
            public List<Category> jsonToObj(String resultJson) {
                // Parses the raw JSON array into categories; the TypeToken keeps the generic
                // element type that a plain List class would lose.
                Gson gson = new Gson();
                return gson.fromJson(resultJson, new TypeToken<List<Category>>() {
                }.getType());
            }

            @Override
            public void onFail(int errorCode, Object requestCode, Object response) {
                // Transport failures and error responses both show the same error view.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onResponseError(int errorCode, Object requestCode, Object response) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);

            }

            @Override
            public void onStart(Object requestCode) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
            }

            @Override
            public void onResponse(ResponseEntity<List<Category>> response, Object requestCode) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                List<Category> data = response.getResponseElement();
                // A null payload only switches to content and leaves tabs and list as they were;
                // otherwise the categories are replaced, tabs are built and the first category is
                // loaded.
                if (data != null) {
                    categoryList.clear();
                    categoryList.addAll(data);
                    initTl();
                    updateListStatus(0);
                }
            }
        });
    }

    /**
     * Adds one tab per category, then gives every tab its custom view in cusTabView.
     */
    private void initTl() {
        for (int i = 0; i < categoryList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
        }

        cusTabView();
    }


    private void cusTabView() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(getTabView(i));
            }

        }
    }

    /**
     * Tab pos shows the name of category pos, so tab order follows categoryList order.
     */
    private View getTabView(int pos) {
        View view = LayoutInflater.from(getAppActivity()).inflate(R.layout.custom_tab_goods, null);

        TextView tvTab = (TextView) view.findViewById(R.id.custom_tab);
        tvTab.setText(categoryList.get(pos).getName());

        return view;
    }


    /**
     * Closes any open delegate filter first. For a position inside categoryList, it clears every
     * child's select flag and marks the first child, so a tab switch starts at the first
     * subcategory. The delegate is updated even when the category has no children, and an
     * out-of-range position does nothing beyond closing the filter.
     */
    private void updateListStatus(int pos) {


        if (cgDelegate != null) {
            cgDelegate.dismissFilter();
        }


        if (pos < categoryList.size()) {
            Category category = categoryList.get(pos);
            List<ProductCategory> productCategories = category.getCategories();
            if (productCategories != null && productCategories.size() > 0) {
                for (int i = 0; i < productCategories.size(); i++) {
                    ProductCategory child = productCategories.get(i);
                    child.setSelect(false);
                }

                ProductCategory newProductCategory = productCategories.get(0);
                newProductCategory.setSelect(true);

            }

            cgDelegate.updateList(category.getId(), productCategories, null,null,marketIds);

        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Reset before updateListStatus so the delegate's second-level position matches the first
        // child selected there.
        cgDelegate.category2Pos = 0;
        updateListStatus(tab.getPosition());

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public String getBaseTag() {
        return "marketGoodsFragment";
    }
}
