package com.daldalor.api.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of LoadMoreListView and LoadMoreExpandableListView. It holds the load-more state and
 * shows it: a tap-to-load hint (normal), a spinner (loading), "no more" at the end, or a
 * "next category" prompt whose tap goes to the OnNextClickListener. It takes no space while
 * loading more is off or the list has no rows. Built in code.
 */
public class LoadMoreListViewFooter extends LinearLayout {

    public interface OnNextClickListener {
        void onNextClick();
    }

    static final int STATE_NORMAL = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_NO_MORE = 2;
    static final int STATE_NEXT = 3;

    private int state = STATE_NORMAL;
    private boolean enabled = true;
    private boolean hasItems;
    private boolean idleHintVisible = true;

    private final LinearLayout contentView;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private OnNextClickListener onNextClickListener;
    /**
     * Run by a tap in the normal state; set by the list to start loading.
     */
    private Runnable loadAction;

    public LoadMoreListViewFooter(Context context) {
        this(context, null);
    }

    public LoadMoreListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        contentView = new LinearLayout(context);
        contentView.setOrientation(HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        int progressSize = (int) (20 * density);
        LayoutParams progressLp = new LayoutParams(progressSize, progressSize);
        progressLp.rightMargin = (int) (8 * density);
        contentView.addView(progressBar, progressLp);
        hintView = new TextView(context);
        hintView.setTextColor(0xFF959595);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        contentView.addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (45 * density)));
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_NEXT && onNextClickListener != null) {
                    onNextClickListener.onNextClick();
                } else if (state == STATE_NORMAL && loadAction != null) {
                    loadAction.run();
                }
            }
        });
        update();
    }

    public void setOnNextClickListener(OnNextClickListener onNextClickListener) {
        this.onNextClickListener = onNextClickListener;
    }

    void setLoadAction(Runnable loadAction) {
        this.loadAction = loadAction;
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
        update();
    }

    /**
     * Whether the list may load more at all (setPullLoadEnable).
     */
    void setLoadEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    boolean isLoadEnabled() {
        return enabled;
    }

    /**
     * Whether the list above has rows; an empty list shows no footer.
     */
    void setHasItems(boolean hasItems) {
        if (this.hasItems != hasItems) {
            this.hasItems = hasItems;
            update();
        }
    }

    boolean hasItems() {
        return hasItems;
    }

    /**
     * With false the footer shows nothing in the normal state, only while loading, at the end and
     * for the next category.
     */
    void setIdleHintVisible(boolean idleHintVisible) {
        this.idleHintVisible = idleHintVisible;
        update();
    }

    private void update() {
        boolean visible = enabled && hasItems && (state != STATE_NORMAL || idleHintVisible);
        contentView.setVisibility(visible ? VISIBLE : GONE);
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        switch (state) {
            case STATE_LOADING:
                hintView.setText("正在加载...");
                break;
            case STATE_NO_MORE:
                hintView.setText("没有更多了");
                break;
            case STATE_NEXT:
                hintView.setText("点击查看下一分类");
                break;
            default:
                hintView.setText("点击加载更多");
                break;
        }
    }
}
