/*
 * A dialog built on BaseDialogView and pinned to the top of the screen, where the user picks
 * markets from tags laid out three to a row. Position 0 is an "all" tag that cannot be selected
 * together with the others. The constructor runs init, which inflates the layout and pushes it
 * below the action bar, and then initView, which wires the buttons and tags. show(list, affPos)
 * rebuilds the list, restores the selection, sizes the scroll area from the row count, and shows
 * the dialog. Confirming passes the selected positions, the market ids and a summary label to
 * OnFilter, then dismisses.
 */
package com.daldalor.delegate;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.Market;
import com.daldalor.global.BaseActivity;
import com.daldalor.views.dialog.BaseDialogView;
import com.daldalor.views.tag.FlowLayout;
import com.daldalor.views.tag.TagAdapter;
import com.daldalor.views.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CategoryGoodsMarketFilterDelegate extends BaseDialogView implements View.OnClickListener {

    TextView tvClear;
    TextView tvSure;
    View vParent;
    View contentView;
    TagFlowLayout filterTag;
    View scrollView;
    BaseActivity activity;
    OnFilter onFilter;
    List<Market> names = new ArrayList<>();

    TagAdapter<Market> adapter;
    int itemWidth;

    /**
     * init must run before initView, because findViewById searches contentView, which init
     * creates. init uses context, contentContainer and rootView from the base class.
     */
    public CategoryGoodsMarketFilterDelegate(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        init();
        initView();
    }

    @Override
    public void initBefore() {
        setGravity(Gravity.TOP);
    }

    @Override
    protected void initAnim() {
        super.initAnim();
    }

    private void init() {
        // Because a root is passed, inflate attaches the layout and returns contentContainer
        // itself. So contentView, and the full-screen width set on it, refer to that container.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_category_maket_filter, contentContainer);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        contentView.setLayoutParams(lp);
        scrollView = contentView.findViewById(R.id.sv);
        ((FrameLayout.LayoutParams) rootView.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        setCancelable(true);
    }

    public OnFilter getOnFilter() {
        return onFilter;
    }

    public void setOnFilter(OnFilter onFilter) {
        this.onFilter = onFilter;
    }

    @Override
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    private void initView() {
        tvClear = (TextView) findViewById(R.id.tv_market_clear);
        tvSure = (TextView) findViewById(R.id.tv_market_sure);
        vParent = findViewById(R.id.rl_market_filter);
        filterTag = (TagFlowLayout) findViewById(R.id.ft_market_filter);

        tvClear.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        // Each tag gets one third of the screen width minus 40dp, with integer division dropping
        // the remainder. For example, a 1080px screen where dp2px(40) gives 120 yields
        // (1080-120)/3 = 320px per tag.
        int dp40 = LocalDisplay.dp2px(40);
        itemWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - dp40;
        itemWidth /= 3;
        adapter = new TagAdapter<Market>(names) {

            @Override
            public View getView(FlowLayout parent, int position, Market s) {
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.category_market_tag, parent, false);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
                lp.width = itemWidth;
                Log.e("width", "w:" + itemWidth);
                Log.e("width", "lp.leftMargin:" + lp.leftMargin);
                Log.e("width", "lp.topMargin:" + lp.topMargin);
                tv.setLayoutParams(lp);
                // The label for position 0 is hard-coded. show sets only the "all" entry's name,
                // while other tags display the short name.
                tv.setText(position == 0 ? "全部" : s.getShortName());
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
                // Tapping "all" resets the selection to position 0 alone and returns true. Other
                // positions return false.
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
     * A null or empty set, or exactly {0}, becomes {0}. Otherwise 0 is removed in place, so
     * {0,1,4} becomes {1,4}.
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
        if (id == R.id.tv_market_clear) {
            clear();
        } else if (id == R.id.tv_market_sure) {
            sure();
        }
    }

    /**
     * Ids are collected only when non-empty, and selectedCount counts those alone. Short names are
     * appended for every selected entry, whether or not it has an id. The summary label is built
     * only when a listener is set.
     */
    private void sure() {
        Set<Integer> selects = filterTag.getSelectedList();
        List<String> fIds = null;

        StringBuilder selectedBuilder = new StringBuilder();
        String selectedStr = null;
        int selectedCount = 0;
        for (Integer select : selects) {
            Market market = this.names.get(select);
            String fId = market.getId();
            if (fId != null && !"".equals(fId)) {
                if (fIds == null) {
                    fIds = new ArrayList<>();
                }
                fIds.add(fId);
                selectedCount++;
            }
            String shortName = market.getShortName();
            if (shortName != null) {
                selectedBuilder.append(shortName);
            }
        }

        if (null != onFilter) {
            selectedStr = selectedBuilder.toString();
            // With two id-bearing selections, such as positions {2,5}, the label becomes "已选2个市场".
            // With one, the label is the concatenated short names.
            if (selectedCount > 1) {
                selectedStr = "已选" + selectedCount + "个市场";
            }
            onFilter.onFilter(selects, fIds, selectedStr);
        }

        dismiss();
    }

    private void clear() {
        adapter.setSelectedList(0);
    }


    public void show(List<Market> list, Set<Integer> affPos) {
        names.clear();
        Market defaultFU = new Market();
        defaultFU.setName("全部");
        names.add(defaultFU);
        if (list != null && list.size() > 0) {
            names.addAll(list);
        }

        // Falls back to "all" when there are no markets or no earlier positions. Otherwise affPos
        // must index the rebuilt list, with "all" at index 0.
        if (names.size() == 1 || affPos == null || affPos.size() == 0) {
            adapter.setSelectedList(0);
        } else {
            adapter.setSelectedList(affPos);
        }
        {
            ViewGroup.LayoutParams sLp = scrollView.getLayoutParams();
            int items = names.size();
            // The row count is the ceiling of the item count divided by 3, counting "all". For
            // example, 7 items give 2 + 1 = 3 rows.
            int rows = items / 3 + (items % 3 > 0 ? 1 : 0);
            int rowHeight = LocalDisplay.dp2px(30);
            // With fewer than 4 rows, the height is fixed at 3 rows of 30dp plus 4 gaps of 6dp,
            // which is 114dp, so small lists do not shrink the panel.
            if (rows < 4) {
                sLp.height = rowHeight * 3 + LocalDisplay.dp2px(6) * 4;

            } else {
                int needHeight = rowHeight * rows;
                // For 4 or more rows, the bare row height is compared with 5/13 of the screen
                // height. If it is taller, the area is capped and scrolls. Otherwise gaps are
                // added: 5 rows give 5×30dp + 6×6dp = 186dp.
                if (needHeight > LocalDisplay.SCREEN_HEIGHT_PIXELS * 5 / 13) {
                    sLp.height = LocalDisplay.SCREEN_HEIGHT_PIXELS * 5 / 13;
                } else {
                    sLp.height = rowHeight * rows + LocalDisplay.dp2px(6) * (rows + 1);
                }
            }
            scrollView.setLayoutParams(sLp);
        }
        show();
    }

    public interface OnFilter {
        void onFilter(Set<Integer> affPos, List<String> fIds, String selectedStr);
    }

}
