/*
 * Drives a filter panel that already lives in the activity's layout and lets the user pick
 * categories shown as tags. Position 0 is an "all" tag that cannot be selected together with the
 * others. show(list, affPos) rebuilds the tag list with "all" first and restores a previous
 * selection. Every selection change goes through updateSelected to keep the "all" rule. Confirming
 * maps the selected positions to ids, passes both to OnFilter, and hides the panel. Showing and
 * hiding only toggle the parent view's visibility, and each hide notifies the dismiss listener.
 */
package com.daldalor.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.ProductCategoryNames;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.tag.FlowLayout;
import com.daldalor.views.tag.TagAdapter;
import com.daldalor.views.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CategoryGoodsFilterDelegate implements View.OnClickListener {

    TextView tvClear;
    TextView tvSure;
    View vBg;
    View vParent;
    TagFlowLayout filterTag;
    BaseDialogView.OnDismissListener onDismissListener;
    BaseActivity activity;
    OnFilter onFilter;
    /**
     * The adapter renders this list. After show(list, affPos), index 0 holds the synthetic "all"
     * entry, so tag positions index straight into it.
     */
    List<ProductCategoryNames> names = new ArrayList<>();

    TagAdapter<ProductCategoryNames> adapter;

    /**
     * The views are looked up in the activity, so its content must already contain the filter
     * layout. Otherwise the lookups return null and wiring the click listeners throws.
     */
    public CategoryGoodsFilterDelegate(BaseActivity activity) {
        this.activity = activity;
        initView();
    }

    public BaseDialogView.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(BaseDialogView.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public OnFilter getOnFilter() {
        return onFilter;
    }

    public void setOnFilter(OnFilter onFilter) {
        this.onFilter = onFilter;
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    private void initView() {
        tvClear = (TextView) findViewById(R.id.tv_clear);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        vBg = findViewById(R.id.v_bg);
        vParent = findViewById(R.id.rl_filter);
        filterTag = (TagFlowLayout) findViewById(R.id.ft_filter);
        tvClear.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        vBg.setOnClickListener(this);

        // The adapter holds this same names list, so show refilling names changes what the tags
        // display.
        adapter = new TagAdapter<ProductCategoryNames>(names) {
            @Override
            public View getView(FlowLayout parent, int position, ProductCategoryNames s) {
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.dc_tag, parent, false);
                tv.setText(s.getName());
                return tv;
            }
        };

        filterTag.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                updateSelected(selectPosSet);
            }
        });
        filterTag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping "all" replaces the whole selection with just position 0 and returns
                // true. Any other position returns false.
                if (position == 0) {
                    adapter.setSelectedList(0);
                    return true;
                }
                return false;
            }
        });
        filterTag.setAdapter(adapter);

    }

    /**
     * Keeps "all" exclusive. A null or empty set, or exactly {0}, becomes {0}. Any other set drops
     * 0, so {0,2,3} becomes {2,3}. Note that remove alters the caller's set in place.
     */
    private void updateSelected(Set<Integer> selectPosSet) {
        if (selectPosSet != null) {
            if ((selectPosSet.size() == 1 && selectPosSet.contains(0)) || selectPosSet.size() == 0) {
                adapter.setSelectedList(0);
            } else {
                selectPosSet.remove(0);
                adapter.setSelectedList(selectPosSet);
            }
        } else {
            adapter.setSelectedList(0);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_clear) {
            clear();
        } else if (id == R.id.tv_sure) {
            sure();
        } else if (id == R.id.v_bg) {
            dismiss();
        }
    }

    /**
     * Only non-null, non-empty ids are collected, and the list is created lazily. If no selected
     * entry has an id, the listener receives null rather than an empty list. The callback runs
     * before dismiss, so it sees the panel still visible.
     */
    private void sure() {
        Set<Integer> selects = filterTag.getSelectedList();
        List<String> fIds = null;
        for (Integer select : selects) {
            String fId = names.get(select).getId();
            if (fId != null && !"".equals(fId)) {
                if (fIds == null) {
                    fIds = new ArrayList<>();
                }
                fIds.add(fId);
            }
        }
        if (onFilter != null) {
            onFilter.onFilter(selects, fIds);
        }
        dismiss();
    }

    private void clear() {
        adapter.setSelectedList(0);
    }

    public boolean isShow() {
        return vParent.getVisibility() == View.VISIBLE;
    }


    public void show() {
        vParent.setVisibility(View.VISIBLE);

    }

    /**
     * The dismiss listener is always called with a null argument.
     */
    public void dismiss() {
        vParent.setVisibility(View.GONE);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(null);
        }
    }

    public void show(List<ProductCategoryNames> list, Set<Integer> affPos) {
        names.clear();
        ProductCategoryNames defaultFU = new ProductCategoryNames();
        defaultFU.setName("全部");
        names.add(defaultFU);
        if (list != null && list.size() > 0) {
            names.addAll(list);
        }

        // Selects "all" when there are no categories or no earlier positions. Otherwise affPos is
        // applied as given, so its positions must match the new list, where index 0 is "all" and
        // the first category is at 1.
        if (names.size() == 1 || affPos == null || affPos.size() == 0) {
            adapter.setSelectedList(0);
        } else {
            adapter.setSelectedList(affPos);
        }
        show();
    }

    interface OnFilter {
        void onFilter(Set<Integer> affPos, List<String> fIds);
    }
}
