/*
 * Shows a distribution-center store's goods as one tab per top-level category, with
 * DcGoodsDelegate handling the goods list under the selected tab. Categories and the store detail
 * must be supplied through updateList and setStoreDetail before the view is created. onViewCreated
 * builds the delegate and the tabs only if listCategory already holds entries; otherwise it shows
 * the no-data panel and leaves cgDelegate null, so later list updates and count requests do
 * nothing. Selecting a tab, calling updateData and receiving a category response all go through
 * updateListStatus. That method resets the subcategory selection and passes the chosen category to
 * the delegate.
 */
package com.daldalor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daldalor.R;
import com.daldalor.activity.SearchActivity;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.tablayout.SlidingTabLayout;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.bean.Category;
import com.daldalor.bean.ProductCategory;
import com.daldalor.bean.StoreDetail;
import com.daldalor.delegate.DcGoodsDelegate;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseFragment;
import com.daldalor.views.MultiStateView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * DC 商品列表
 */
public class DcGoodsFragment extends BaseFragment implements OnTabSelectListener {

    private SlidingTabLayout lyTab;

    MultiStateView multiStateView;
    DcGoodsDelegate cgDelegate;
    StoreDetail storeDetail;
    List<String> marketIds;

    /**
     * Top-level categories in tab order; index i here matches tab position i.
     */
    private List<Category> listCategory = new ArrayList<>();
    private MultiStateView cg_mult_state_view;
    private RelativeLayout rl_no_data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dc_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);//无数据
        multiStateView = (MultiStateView) view.findViewById(R.id.cg_mult_state_view);
        // This is decided once, at view creation; a later updateData after an empty start neither
        // removes the no-data panel nor creates the delegate.
        if (null != listCategory && listCategory.size() > 0) {
            rl_no_data.setVisibility(View.GONE);
            multiStateView.setVisibility(View.VISIBLE);
            cgDelegate = new DcGoodsDelegate((BaseActivity) activity, view);
            // The delegate gets the store detail held at this moment; a setStoreDetail call after
            // this point does not reach it.
            cgDelegate.setStoreDetail(storeDetail);
            multiStateView.setViewForState(R.layout.loading_view, 3);
            multiStateView.setViewForState(R.layout.empty_goods, 2);
            multiStateView.setViewForState(R.layout.error_view, 1);
            // Starts in the content state; the request listener below moves it to loading or
            // error.
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            multiStateView.setOnErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            multiStateView.setOnEmptyClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            lyTab = (SlidingTabLayout) view.findViewById(R.id.ly_navigation);
            // Tab clicks call onTabSelect on this fragment.
            lyTab.setOnTabSelectListener(this);
            // Fills the tabs with category names and loads the first category's goods.
            updateCategoryTitle(getCategoryFirst());
            updateListStatus(0);
        } else {
            rl_no_data.setVisibility(View.VISIBLE);
            multiStateView.setVisibility(View.GONE);
        }

    }


    public void updateGoodsCollect() {
        // Returns early when the fragment is detached, and does nothing if the delegate was never
        // created.
        if (getActivity() == null) return;
        if (cgDelegate != null) {
            cgDelegate.updateGoodsCollect();
        }
    }


    public void requestCount() {
        if (getActivity() == null) return;
        if (cgDelegate != null) {
            cgDelegate.requestCount();
        }
    }

    private void updateCategoryTitle(String[] titles) {
        if (titles == null || titles.length == 0 || lyTab == null) {
            return;
        }
        lyTab.setTitles(titles);
    }

    /**
     * Builds tab titles from category names in list order; for example, categories named A and B
     * give {"A", "B"}. An empty list gives an empty array, which updateCategoryTitle ignores.
     */
    private String[] getCategoryFirst() {
        if (listCategory.size() > 0) {
            String[] temp = new String[listCategory.size()];
            for (int i = 0; i < listCategory.size(); i++) {
                temp[i] = listCategory.get(i).getName();
            }
            return temp;
        } else return new String[0];
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The search icon opens the search screen with no extras.
            case R.id.iv_search:
                Intent i = new Intent(getActivity(), SearchActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * 更新分类数据
     * @param categoryList
     */
    public void updateData(List<Category> categoryList) {
        // Clears currentSet when present, replaces all categories, refreshes the tab titles and
        // jumps to the first tab's goods.
        if (currentSet != null) {
            currentSet.clear();
        }
        listCategory.clear();
        listCategory.addAll(categoryList);
        updateCategoryTitle(getCategoryFirst());
        updateListStatus(0);
    }

    /**
     * Unlike updateData, this only stores the categories and leaves the tabs and the list
     * untouched; a null argument keeps the current categories. It is the way to seed categories
     * before onViewCreated.
     */
    public void updateList(List<Category> categoryList){
        if (categoryList != null) {
            listCategory.clear();
            listCategory.addAll(categoryList);
        }
    }

    public void setStoreDetail(StoreDetail storeDetail) {
        this.storeDetail = storeDetail;
    }

    @Override
    public void onTabSelect(int position) {
        updateListStatus(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Dismisses any open filter first, then ignores positions past the end of the category list,
     * and does nothing without a delegate.
     */
    private void updateListStatus(int position) {
        if (cgDelegate != null) cgDelegate.dismissFilter();
        if (position < listCategory.size() && cgDelegate != null) {
            Category category = listCategory.get(position);
            List<ProductCategory> categories = category.getCategories();
            if (categories != null && categories.size() > 0) {
                // Clears every subcategory's selection and marks the first one, so each tab switch
                // starts on its first subcategory; a null or empty subcategory list is passed on
                // unchanged.
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).setSelect(false);
                }
                categories.get(0).setSelect(true);
            }

            // The delegate receives the category id, its subcategories and the market ids.
            cgDelegate.updateList(category.getId(), categories, marketIds);
        }
    }

    public void updateCount() {
        // Same forwarding as requestCount: it is skipped when the fragment is detached or has no
        // delegate.
        if (getActivity() == null) return;
        if (cgDelegate != null) {
            cgDelegate.requestCount();
        }
    }

    Set<Integer> currentSet;

    @Override
    public String getBaseTag() {
        return "categoryGoodsFragment";
    }

    /**
     * Parses the JSON body into a category list with Gson and drives the multi-state view: loading
     * on start, error on failure or on an error response, and content on success.
     */
    private OnRequestListener<List<Category>> onRequestListener = new OnRequestListener<List<Category>>() {
        @Override
        public List<Category> jsonToObj(String json) {
            return new Gson().fromJson(json, new TypeToken<List<Category>>() {
            }.getType());
        }

        @Override
        public void onFail(int errorType, Object errorInfo, Object code) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        @Override
        public void onResponseError(int responseCode, Object responseInfo, Object code) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        @Override
        public void onStart(Object code) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }

        @Override
        public void onResponse(ResponseEntity<List<Category>> response, Object code) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // A null element leaves the existing categories and tabs unchanged; otherwise they are
            // replaced and the first tab is loaded.
            List<Category> temp = response.getResponseElement();
            if (temp != null) {
                listCategory.clear();
                listCategory.addAll(temp);
                updateCategoryTitle(getCategoryFirst());
                updateListStatus(0);
            }
        }
    };


}
