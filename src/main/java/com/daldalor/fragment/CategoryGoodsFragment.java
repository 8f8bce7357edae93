/*
 * Shows a category browser: a tab strip of top-level categories fetched from the server and
 * filtered by a market picker, with the goods list for the chosen tab handed to cgDelegate.
 * updateDataNew reloads markets from DataManager, works out the market label and picker position,
 * then calls requestCategory. The response listener fills listCategory, and updateCategoryStatus
 * rebuilds the tabs and passes the selected category and filters to the delegate. The filter
 * fields marketIds, mTopCategoryId, mCategoryId and mNameId are shared across these steps, so
 * updateStatus must run before updateData(true) for an outside filter to apply. cgDelegate is not
 * created here; updateListStatus expects the owner to set it before a category response arrives.
 */
package com.daldalor.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.activity.OfferMyActivity;
import com.daldalor.activity.SearchActivity;
import com.daldalor.activity.SelectNameEnsureActivity;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.widget.tablayout.SlidingTabLayout;
import com.daldalor.api.widget.tablayout.listener.OnTabSelectListener;
import com.daldalor.basedialog.CustomDialog;
import com.daldalor.bean.Category;
import com.daldalor.bean.Market;
import com.daldalor.bean.ProductCategory;
import com.daldalor.delegate.CategoryGoodsDelegate;
import com.daldalor.delegate.CategoryGoodsMarketFilterDelegate;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseFragment;
import com.daldalor.global.DataManager;
import com.daldalor.views.MultiStateView;
import com.daldalor.views.dialog.BaseDialogView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryGoodsFragment extends BaseFragment implements OnTabSelectListener {
    private SlidingTabLayout lyTab;
    private View vSearch;
    private View vMy;
    private TextView tvMarket;
    private ImageView ivMarket;
    public CategoryGoodsDelegate cgDelegate;

    private List<Category> listCategory = new ArrayList<>();

    /**
     * Markets copied from DataManager by updateMarket; while it is empty, the picker does not open
     * and updateDataNew sends no category request.
     */
    List<Market> listMarket = new ArrayList<>();

    CategoryGoodsMarketFilterDelegate cgmDelegate;
    MultiStateView multiStateView;
    /**
     * Written together with marketIds, but only marketIds is read back and sent to the server and
     * the delegate.
     */
    List<String> mMarketIds;
    String mCategoryId;
    String mTopCategoryId;
    String mNameId;

    /**
     * Picker positions of the selected markets; updateDataNew stores list index plus one, so
     * listMarket index 2 is kept as 3.
     */
    Set<Integer> currentSet;
    List<String> marketIds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category_goods, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        multiStateView = (MultiStateView) view.findViewById(R.id.cg_mult_state_view);
        // view states: 3 loading, 2 empty, 1 error, 0 content
        multiStateView.setViewForState(R.layout.loading_view, 3);
        multiStateView.setViewForState(R.layout.empty_goods, 2);
        multiStateView.setViewForState(R.layout.error_view, 1);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        multiStateView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Error retry reloads the category tree with no market filter, and only once
                // markets are loaded.
                if(listMarket.size() > 0) {
                    requestCategory(null);
                }
            }
        });

        multiStateView.setOnEmptyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty view resets every filter and reloads from the market list.
                updateData(false);
            }
        });
        lyTab = (SlidingTabLayout) view.findViewById(R.id.ly_navigation);
        lyTab.setOnTabSelectListener(this);
        vSearch = view.findViewById(R.id.tv_search);
        vMy = view.findViewById(R.id.tv_my);
        tvMarket = (TextView) view.findViewById(R.id.tv_market);
        tvMarket.setOnClickListener(this);
        ivMarket = (ImageView) view.findViewById(R.id.iv_market);
        ivMarket.setOnClickListener(this);
        vSearch.setOnClickListener(this);
        vMy.setOnClickListener(this);
        //更新菜品展示列表
        updateDataNew();
    }

    /**
     * Replaces the market list from the DataManager singleton and resets the label; updateDataNew
     * overwrites that label straight afterwards when a stored market id matches.
     */
    public void updateMarket(){
        listMarket.clear();
        listMarket.addAll(DataManager.getInstance().list);
        tvMarket.setText("全部");
    }

    private void updateCategoryTitle(String[] title) {
        lyTab.setTitles(title);
    }

    /**
     * Builds the same tab titles as updateCategoryStatus, without working out a selected tab.
     */
    private String[] getCategoryFirst() {
        int size = listCategory.size();
        if (size > 0) {
            String[] array = new String[listCategory.size()];
            for (int i = 0; i < listCategory.size(); i++) {
                array[i] = listCategory.get(i).getName();
            }
            return array;
        }
        return new String[0];
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The market label and its arrow icon both toggle the same picker.
        if (id == R.id.iv_market || id == R.id.tv_market){
            openMarket();
        } else if (id == R.id.tv_my){
            startActivityForResult(new Intent(getContext(), OfferMyActivity.class),1028);
        } else if (id == R.id.tv_search){
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }

    CustomDialog.Builder builder;
    /**
     * The builder is reused, but message and buttons are set again on each call, and each call
     * creates and shows a new dialog; the confirm button opens SelectNameEnsureActivity with
     * home_tab_index 1.
     */
    public void showNameSure(){
        if (builder==null){
            builder = new CustomDialog.Builder(getAppActivity());
        }
        builder.setMessage("\n还剩一步\n去完善实名认证，向批发商问价\n");
        builder.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getActivity(), SelectNameEnsureActivity.class);
                intent.putExtra("home_tab_index",1);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("放弃", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("________","requestCode"+requestCode);
        // Compares the result code, not the request code, with 1028, and then asks the delegate to
        // refresh with false.
        if (resultCode == 1028) {
            cgDelegate.refresh(false);
            return ;
        }
    }

    /**
     * Toggles the market picker; the delegate and its two listeners are created once, on the first
     * call, and reused afterwards.
     */
    private void openMarket() {
        if (getActivity() == null){
            return ;
        }

        if (cgmDelegate == null) {
            cgmDelegate = new CategoryGoodsMarketFilterDelegate((BaseActivity) getActivity());
            cgmDelegate.setOnFilter(new CategoryGoodsMarketFilterDelegate.OnFilter() {
                @Override
                public void onFilter( final Set<Integer> positions, List<String> marketIds ,String marketName) {
                    currentSet = positions;
                    mMarketIds = marketIds;
                    CategoryGoodsFragment.this.marketIds = marketIds;
                    mCategoryId = null;
                    mNameId = null;
                    mTopCategoryId = null;
                    tvMarket.setText(marketName);
                    if (marketIds != null && marketIds.size() == 1 ) {
                        String s = marketIds.get(0);
                        if (s == null || "".equals(s) || "0".equals(s)){
                            requestCategory(null);
                            return;
                        }
                    }

                    if (marketIds != null && marketIds.size() == 0 ) {
                        requestCategory(null);
                        return;
                    }

                    requestCategory(marketIds);
                }
            });
            cgmDelegate.setOnDismissListener(new BaseDialogView.OnDismissListener() {
                @Override
                public void onDismiss(Object obj) {
                    // Dismissing the picker by any route resets the arrow to point down.
                    ivMarket.setImageResource(R.mipmap.home_all_down);
                }
            });
        }

        if (cgmDelegate.isShowing()) {
            ivMarket.setImageResource(R.mipmap.home_all_down);
            cgmDelegate.dismiss();
        } else {
            // The picker opens only when markets exist, pre-selected with the stored positions.
            if(listMarket.size() > 0) {
                ivMarket.setImageResource(R.mipmap.home_all_up);
                cgmDelegate.show(listMarket, currentSet);
            }
        }
    }

    public boolean isCategoryDialogShow() {
        return (cgmDelegate != null && cgmDelegate.isShowing());
    }

    public void dismissCategoryDialog() {
        if (cgmDelegate != null) {
            ivMarket.setImageResource(R.mipmap.home_all_down);
            cgmDelegate.dismiss();
        }
    }

    //重新获取数据  keep 是否保持过滤
    public void updateData(boolean keep) {
        // With keep false the category, name and market filters are cleared; mMarketIds is left as
        // it is, and updateDataNew clears currentSet anyway.
        if (!keep) {
            mCategoryId = mTopCategoryId = mNameId = null;
            marketIds = null;
        }
        updateDataNew();
    }

    /**
     * Only stores the filters and sends no request; call updateData(true) afterwards to load with
     * them.
     */
    public void updateStatus(List<String> marketid  ,String topCategoryId, String secondCategoryId, String nameId) {
        mMarketIds = marketid;
        mTopCategoryId = topCategoryId;
        mCategoryId = secondCategoryId;
        mNameId = nameId;
        marketIds = marketid;
    }

    /**
     * Only the first entry of marketIds is matched against listMarket, and markets with a null or
     * empty id are skipped. For example, marketIds ["m7"] with listMarket[2] having id "m7" sets
     * the label to that market's short name and currentSet to {3}. With no markets the empty view
     * is shown and nothing is requested.
     */
    public void updateDataNew() {
        if(currentSet != null){
            currentSet.clear();
        }
        //获取市场集合 并更新市场展示列表
        updateMarket();
        int size = listMarket.size();
        Log.e("market", "listMarket:" + size);
        String name = "全部" ;
        if (marketIds != null && marketIds.size() > 0 && size > 0) {
            String status = marketIds.get(0);
            for (int i = 0; i < size; i++) {
                Market market = listMarket.get(i);
                final String id = market.getId();
                if (id == null || "".equals(id)){
                    continue;
                }
                if (id.equals(status)){
                    if (currentSet == null){
                        currentSet = new HashSet<>();
                    }
                    name = market.getShortName();
                    currentSet.add(i+1);
                    break;
                }
            }
        }
        tvMarket.setText(name);
        if(size == 0){
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
        }else {
            requestCategory(marketIds);
        }
    }

    /**
     * The parameter shadows the field: null also clears the stored filter so later tab switches
     * send no market ids, while a non-null list is sent but not stored here, because callers store
     * it themselves.
     */
    public void requestCategory(List<String> marketIds) {
        if(marketIds==null){
            this.marketIds = null;
        }
        RequestEntityMap map = new RequestEntityMap();
        map.setCmd("wr-store/category/tree4purchaser");
        map.putParameter("marketIds", marketIds);

        request(map, "wr-store/category/tree4purchaser", onRequestListener);
    }


    /**
     * Shared callback for every category request; it drives the loading, content and error views.
     */
    private OnRequestListener<List<Category>> onRequestListener = new OnRequestListener<List<Category>>() {
        @Override
        public List<Category> jsonToObj(String jsonStr) {
            // A TypeToken keeps the List<Category> element type, which a plain class literal would
            // lose through erasure.
            Type type = new TypeToken<List<Category>>() {
            }.getType();
            List<Category> obj = new Gson().fromJson(jsonStr, type);
            return obj;
        }

        @Override
        public void onStart(Object request) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }

        @Override
        public void onResponse(ResponseEntity<List<Category>> response, Object request) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
            // A null element switches to the content view but leaves the previous tabs and list
            // unchanged.
            List<Category> list = response.getResponseElement();
            if (list != null) {
                listCategory.clear();
                listCategory.addAll(list);

                updateCategoryStatus();
            }
        }

        @Override
        public void onResponseError(int errorCode, Object response, Object request) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }

        @Override
        public void onFail(int failCode, Object exception, Object request) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    };

    /**
     * Selects the tab whose id equals mTopCategoryId and falls back to tab 0; the loop does not
     * stop at a match, so with duplicate ids the last one wins. Titles are set before the list
     * update and the tab change so that the position exists in the strip.
     */
    void updateCategoryStatus() {
        int currentPosition = 0;
        String[] array;
        if (listCategory.size() > 0) {
            array = new String[listCategory.size()];
            for (int i = 0; i < listCategory.size(); i++) {
                Category bean = listCategory.get(i);
                array[i] = bean.getName();
                String id = bean.getId();
                if (id == null || "".equals(id) || !id.equals(mTopCategoryId)) {
                    continue;
                }
                currentPosition = i;
            }
        } else {
            array = new String[0];
        }

        updateCategoryTitle(array);
        updateListStatus(currentPosition);
        lyTab.setCurrentTab(currentPosition);
        lyTab.smoothScrollTo(0, 0);
    }

    @Override
    public void onTabSelect(int position) {
        // A tab picked by the user drops the name filter but keeps mCategoryId and the market ids.
        mNameId = null;
        updateListStatus(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Dismisses any open delegate filter, marks only the first subcategory as selected, wraps
     * mNameId in a one-item list, and passes everything to the delegate. A position beyond
     * listCategory, such as 0 with no categories, does nothing.
     */
    private void updateListStatus(int position) {
        if (cgDelegate != null){
            cgDelegate.dismissFilter();
        }

        if (position < listCategory.size()) {
            Category bean = listCategory.get(position);
            List<ProductCategory> list = bean.getCategories();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                list.get(0).setSelect(true);
            }

            List<String> nameIds = null;
            if (mNameId != null) {
                nameIds = new ArrayList<>();
                nameIds.add(mNameId);
            }
            cgDelegate.updateList(bean.getId(), list, mCategoryId, nameIds,marketIds);
        }
    }

    public void updateCount(){
        // Skipped when the fragment is detached or the delegate has not been set yet.
        if(getActivity() != null && cgDelegate != null) {
            cgDelegate.requestCount();
        }
    }

    @Override
    public String getBaseTag() {
        return "categoryGoodsFragment";
    }
}
