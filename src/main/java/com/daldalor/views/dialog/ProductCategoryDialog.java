/*
 * Right-side category filter panel, four fifths of the screen wide, pairing a list of top-level
 * categories with a flow of tags for the chosen category's entries. updateCategory() fetches the
 * tree through the hosting BaseActivity. A successful response goes to initStatus(), which uses
 * the current parameters to preselect a category and tag and prepends a "全部分类" row. Tapping a
 * category swaps the tags, while tapping a tag or the first row writes into parameters, hands them
 * to the OnFilterClickListener and dismisses. dismiss() empties both lists, so each showing needs
 * a fresh updateCategory().
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.CategoryListAdapter;
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.Category;
import com.daldalor.bean.GoodsParameters;
import com.daldalor.bean.ProductCategoryNames;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.tag.FlowLayout;
import com.daldalor.views.tag.TagAdapter;
import com.daldalor.views.tag.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryDialog extends BaseDialogView {
    private ListView lv;
    private TagFlowLayout tagFlowLayout;
    private CategoryListAdapter adapter;
    /**
     * Server categories, plus the "全部分类" row that updateTag() inserts at index 0; this list backs
     * the left list view.
     */
    private List<Category> list = new ArrayList<>();
    /**
     * Entries of the currently shown category, backing the tag flow; refilled by updateTag(List,
     * int).
     */
    private List<ProductCategoryNames> listVarieties = new ArrayList<>();
    private TagAdapter<ProductCategoryNames> tagAdapter;
    /**
     * Shared filter state: read to preselect on load and overwritten by the row-0 or tag handlers,
     * which create it when null.
     */
    GoodsParameters parameters;
    OnFilterClickListener onFilterClickListener;

    public ProductCategoryDialog(Context context) {
        super(context);
        init();
    }

    public GoodsParameters getParameters() {
        return parameters;
    }

    public void setParameters(GoodsParameters parameters) {
        this.parameters = parameters;
    }

    public OnFilterClickListener getOnFilterClickListener() {
        return onFilterClickListener;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    private String marketId;

    @Override
    public void initBefore() {
        setGravity(Gravity.RIGHT);
    }

    public View init() {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.dialog_category, contentContainer);
        contentContainer.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams clp = contentContainer.getLayoutParams();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The panel takes 4/5 of the screen, so at 1080px wide it is 864px.
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS * 4 / 5;
        clp.width = lp.width;
        clp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setCancelable(true);
        // Tag widths subtract 92dp and tag margins. At density 3, name tags get (864 - 276 - 72) /
        // 2 = 258px, about two per row, and full-row title tags get 864 - 276 - 24 = 564px.
        tagW = lp.width - LocalDisplay.dp2px(92) - LocalDisplay.dp2px(4) * 6;
        tagAllW = lp.width - LocalDisplay.dp2px(92) - LocalDisplay.dp2px(4) * 2;
        tagW = tagW / 2;
        lv = (ListView) findViewById(R.id.lv);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.t_tag);

        adapter = new CategoryListAdapter(context, list);
        lv.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // position indexes list directly, since the prepended "全部分类" row is part of list.
                Category category = list.get(position);
                String currentId = category.getId();

                List<ProductCategoryNames> productCategoryNames = category.getCategoryNames();
                // Unless the tapped category is the one recorded as grandParentId, its tags are
                // shown with nothing selected. Otherwise the tag whose id equals nameId is
                // preselected and the handler returns.
                if (grandParentId == null || "".equals(grandParentId) || !grandParentId
                        .equals(currentId) || productCategoryNames == null) {
                    updateTag(productCategoryNames, -1);
                } else {
                    for (int i = 0; i < productCategoryNames.size(); i++) {
                        ProductCategoryNames names = productCategoryNames.get(i);
                        if (names != null) {
                            String id = names.getId();
                            if (id != null && !"".equals(id)) {
                                if (id.equals(nameId) && category != null) {
                                    category.setSelect(true);
                                    updateTag(productCategoryNames, i);
                                    return;
                                }
                            }
                        }

                    }
                    updateTag(productCategoryNames, -1);

                }
                // Row 0 is the "全部分类" entry: all category fields are cleared, the result is
                // reported and the panel closes.
                if (position == 0) {

                    if (null == parameters) {
                        parameters = new GoodsParameters();
                    }
                    parameters.setCategoryId(null);/*父类ID置为空*/
                    parameters.setNameId(null);/*类目ID置为空*/
                    parameters.setGrandParentId(null);
                    parameters.setParentId(null);
                    parameters.setName("全部分类");
                    if (onFilterClickListener != null) {
                        onFilterClickListener.onFilter(parameters);
                    }
                    dismiss();

                    return;
                }
            }
        });
        // Only one tag can be selected at a time.
        tagFlowLayout.setMaxSelectCount(1);
        tagAdapter = new TagAdapter<ProductCategoryNames>(listVarieties) {

            @Override
            public View getView(FlowLayout parent, int position, ProductCategoryNames s) {
                // Title entries get a full-row layout of width tagAllW, and other entries get a
                // tag of width tagW.
                if (s.isTitle()) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.list_item_category_all, parent, false);
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.width = tagAllW;
                    TextView tv = (TextView) view.findViewById(R.id.tv_title);
                    tv.setText(s.getName());
                    return view;
                } else {
                    TextView tv = (TextView) LayoutInflater.from(context)
                            .inflate(R.layout.tag, parent, false);
                    ViewGroup.LayoutParams lp = tv.getLayoutParams();
                    lp.width = tagW;
                    tv.setText(s.getName());
                    // Empty entries still produce a view, hidden as GONE, so tag positions keep
                    // matching listVarieties indexes.
                    if (s.isEmpty()) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                    }
                    return tv;
                }

            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Guards against a position beyond the current entries.
                if (position < listVarieties.size()) {
                    tagAdapter.setSelectedList(position);
                    ProductCategoryNames names = listVarieties.get(position);
                    // A name tag sets nameId and clears categoryId, and a title sets categoryId
                    // and clears nameId. Both record grandParentId and parentId so updateTag() can
                    // find the choice on the next load. An empty entry changes nothing, yet the
                    // current parameters, possibly null, are still reported and the panel
                    // dismissed.
                    if (!names.isTitle() && !names.isEmpty()) {

                        if (null == parameters) {
                            parameters = new GoodsParameters();
                        }
                        parameters.setNameId(names.getId());
                        parameters.setCategoryId(null);
                        parameters.setName(names.getName());
                        parameters.setGrandParentId(names.getCategoryId());
                        parameters.setParentId(names.getProductCategoryId());

                    } else if (names.isTitle()) {
                        if (null == parameters) {
                            parameters = new GoodsParameters();
                        }
                        parameters.setCategoryId(names.getId());
                        parameters.setNameId(null);
                        parameters.setName(names.getName());
                        parameters.setGrandParentId(names.getCategoryId());
                        parameters.setParentId(names.getProductCategoryId());
                    }
                    if (onFilterClickListener != null) {
                        onFilterClickListener.onFilter(parameters);
                    }
                    dismiss();
                }

                return true;
            }
        });


        return v;
    }

    /**
     * Replaces the tag entries with list and selects posSelect; a null list leaves the entries
     * empty. Callers pass -1 when no tag matches.
     */
    public void updateTag(List<ProductCategoryNames> list, int posSelect) {
        listVarieties.clear();
        if (list != null) {
            listVarieties.addAll(list);
        }
        tagAdapter.setSelectedList(posSelect);
    }

    /**
     * Both stay -1 until init() computes them from the panel width.
     */
    int tagW = -1;
    int tagAllW = -1;
    /**
     * Snapshot of parameters taken by updateTag(), later compared by the category click handler.
     */
    private String parentId, grandParentId, nameId;

    /**
     * 更新分类Tag
     */
    public void updateTag() {
        if (parameters != null) {
            parentId = parameters.getParentId();
            grandParentId = parameters.getGrandParentId();
            nameId = parameters.getNameId();
        } else {
            parentId = null;
            nameId = null;
            grandParentId = null;
        }
        int posSelect = -1;
        // With no categories nothing is selected and no "全部分类" row is added.
        if (list.size() == 0) {
            return;
        }
        Category ctg0 = list.get(0);
        Category category = ctg0;
        List<ProductCategoryNames> productCategoryNamesList = ctg0 != null ? ctg0
                .getCategoryNames() : null;
        // Finds the category whose id equals grandParentId and, within it, the entry matching both
        // parentId and nameId. For example, grandParentId "b" over [a, b, c], where b's entries
        // are x and y and y matches, gives category b and posSelect 1, and the loop stops at that
        // match.
        for (int i = 0; i < list.size(); i++) {
            Category item = list.get(i);
            if (item != null && grandParentId != null && grandParentId
                    .equals(item.getId())) {
                item.setSelect(true);
                productCategoryNamesList = item.getCategoryNames();
                if (productCategoryNamesList != null && parentId != null && nameId != null) {
                    for (int j = 0; j < productCategoryNamesList.size(); j++) {
                        ProductCategoryNames names = productCategoryNamesList.get(j);
                        if (parentId.equals(names.getProductCategoryId()) && nameId.equals(
                                names.getId())) {
                            posSelect = j;
                            break;
                        }
                    }
                }
                category = item;
            }
            if (posSelect > -1) {
                break;
            }
        }

        /*第一个加全部分类*/
        Category c0 = new Category();
        // The row is prepended only after the search, so the indexes above referred to server
        // data; afterwards every server category sits one row lower.
        c0.setName("全部分类");
        list.add(0, c0);

        // Without a grandParentId match, category stays the first server category, which gets
        // selected with its entries shown and no tag selected.
        if (category != null) {
            category.setSelect(true);
            updateTag(productCategoryNamesList, posSelect);
        }
    }

    public void initStatus(List<Category> p) {
        list.clear();
        list.addAll(p);
        // updateTag() runs before the notify so the list adapter already sees the prepended row.
        updateTag();
        adapter.notifyDataSetChanged();
    }

    /**
     * Retry action for the error view: it repeats the request with the same market and delivery
     * time.
     */
    private View.OnClickListener onErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestCategory(marketId, parameters != null ? parameters.getDeliveryTime() : null);
        }
    };

    public void updateCategory() {
        setOnErrorClickListener(onErrorClickListener);
        // deliveryTime is sent as null when no parameters were set.
        requestCategory(marketId, parameters != null ? parameters.getDeliveryTime() : null);
    }

    @Override
    public void dismiss() {
        // Emptying both lists means a reopened panel shows nothing until the next response fills
        // them.
        list.clear();
        listVarieties.clear();
        adapter.notifyDataSetChanged();
        tagAdapter.notifyDataChanged();
        super.dismiss();
    }

    /**
     * context must be a BaseActivity, because the request goes through it and the cast fails
     * otherwise; results arrive in onRequestListener.
     */
    public void requestCategory(String id, String deliveryTime) {
        RequestEntityMap param = new RequestEntityMap();
        param.setCmd("wr-store/category/tree4purchaser");
        param.putParameter("marketId", id);
        param.putParameter("deliveryTime", deliveryTime);
        ((BaseActivity) context).request(param, "wr-store/category/tree4purchaser", onRequestListener);
    }

    private OnRequestListener<List<Category>> onRequestListener = new OnRequestListener<List<Category>>() {
        @Override
        public List<Category> jsonToObj(String result) {
            Gson gson = new Gson();
            // The TypeToken keeps the List<Category> element type for Gson, which a plain
            // List.class would lose.
            List<Category> list = gson.fromJson(result, new TypeToken<List<Category>>() {
            }.getType());
            return list;
        }

        // Both failure paths show the error view, whose click runs onErrorClickListener to retry.
        @Override
        public void onFail(int e, Object errorEntity, Object result) {
            showErrorView();
        }

        @Override
        public void onResponseError(int errorCode, Object result, Object errorEntity) {
            showErrorView();
        }

        @Override
        public void onStart(Object o) {
            showLoadView();
        }

        @Override
        public void onResponse(ResponseEntity<List<Category>> rsp, Object o) {
            List<Category> re = rsp.getResponseElement();
            // A response without an element counts as an error; otherwise the content view is
            // shown and the data handed to initStatus().
            if (re != null) {
                showContentView();
                initStatus(re);
            } else {
                showErrorView();
            }
        }
    };

}
