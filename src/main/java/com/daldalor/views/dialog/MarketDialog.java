/*
 * Shows a full-width dialog listing Dc entries. Tapping one reports it to OnPositiveClickListener,
 * together with a caller-supplied object o, and closes the dialog if isPositiveDismiss is set.
 * setMarkets copies the entries into the dialog's own list and clears the highlight; setCurrent
 * does the same, then highlights the entry whose id matches. The adapter reads markets and
 * currentIndex directly, so each change is followed by notifyDataSetChanged.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.Dc;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商铺 配送中心
 *
 */
public class MarketDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private OnPositiveClickListener onPositiveClickListener;

    private View root;
    private ListView lv;
    private Button rButton;
    private Button lButton;

    private boolean isPositiveDismiss;
    /**
     * List owned by the dialog that backs the adapter; setMarkets refills it in place.
     */
    private List<Dc> markets = new ArrayList<Dc>();
    /**
     * Value passed back unchanged as the first listener argument.
     */
    private Object o;

    public MarketDialog(Context ctx) {
        super(ctx);
        mContext = ctx;

        // Requested before setContentView, since window features are only accepted before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        root = getLayoutInflater().inflate(R.layout.dialog_market, null);
        lv = (ListView) root.findViewById(R.id.lv);
        rButton = (Button) root.findViewById(R.id.positiveButton);
        rButton.setOnClickListener(this);
        lButton = (Button) root.findViewById(R.id.negativeButton);
        lButton.setOnClickListener(this);
        // Calls the custom String overload, which needs root to be inflated first.
        setTitle("选择配送方式");
        setContentView(root);
        final Window win = getWindow();
        final WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        win.setAttributes(lp);

        adapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return markets.size();
            }

            @Override
            public Object getItem(int arg0) {
                return arg0;
            }

            @Override
            public long getItemId(int arg0) {
                return arg0;
            }

            @Override
            public View getView(int arg0, View arg1, ViewGroup arg2) {
                ViewHolder holder;
                if (arg1 == null) {
                    arg1 = getLayoutInflater().inflate(
                            R.layout.item_list_market, null);
                    holder = new ViewHolder();
                    holder.tv = (TextView) arg1.findViewById(R.id.tv_content);
                    arg1.setTag(holder);
                } else {
                    holder = (ViewHolder) arg1.getTag();
                }
                Dc dc = markets.get(arg0);
                holder.tv.setText(dc.getTitle());
                // Highlights by position, so a currentIndex of -1 highlights no row.
                if (arg0 == currentIndex) {
                    holder.tv.setTextColor(Color.parseColor("#f13d1a"));
                } else {
                    holder.tv.setTextColor(Color.parseColor("#434343"));
                }

                return arg1;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Reports the tapped entry whether or not it is the highlighted one; with no
                // listener, a tap only dismisses, and only when isPositiveDismiss is set.
                if (onPositiveClickListener != null) {
                    onPositiveClickListener.onPositiveClickListener(o,
                            markets.get(position));
                }
                if (isPositiveDismiss) {
                    dismiss();
                }
            }
        });
    }

    private BaseAdapter adapter;

    /**
     * Returns the internal list itself; changing it does not refresh the adapter.
     */
    public List<Dc> getMarkets() {
        return markets;
    }

    /**
     * A null list is ignored and the old entries stay. Otherwise the entries are copied, so later
     * changes to the caller's list do not show.
     */
    public void setMarkets(List<Dc> markets) {
        if (markets == null) {
            return;
        }
        this.markets.clear();
        this.markets.addAll(markets);
        currentIndex = -1;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: entries with ids "a" and "b" and id "b" give currentIndex 1. A null or empty id
     * leaves no highlight; if several ids match, the last one wins, because the loop does not stop
     * at the first match.
     */
    public void setCurrent(List<Dc> markets, String id) {
        this.setMarkets(markets);
        if (markets == null || id == null || "".equals(id)) {
            return;
        }
        for (int i = 0; i < markets.size(); i++) {
            if (id.equals(markets.get(i).getId())) {
                currentIndex = i;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public Object getO() {
        return o;
    }

    public void setO(Object o) {
        this.o = o;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The positive button only dismisses, and only when isPositiveDismiss is set; choices
            // are reported through taps on the list.
            case R.id.positiveButton:// 确定
                if (isPositiveDismiss) {
                    dismiss();
                }
                if (onPositiveClickListener != null) {
                }
                break;
            // Cancel always closes the dialog, whatever isPositiveDismiss holds.
            case R.id.negativeButton:// 取消
                dismiss();
                break;

            default:
                break;
        }

    }

    public OnPositiveClickListener getOnPositiveClickListener() {
        return onPositiveClickListener;
    }

    public void setOnPositiveClickListener(
            OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    /**
     * Writes into the layout's own title view, not the window title.
     */
    public void setTitle(String text) {
        ((TextView) root.findViewById(R.id.title)).setText(text);
    }

    public void setLeftText(String text) {
        ((TextView) root.findViewById(R.id.negativeButton)).setText(text);
    }

    public void setRightText(String text) {
        ((TextView) root.findViewById(R.id.positiveButton)).setText(text);
    }

    public boolean isPositiveDismiss() {
        return isPositiveDismiss;
    }

    public void setPositiveDismiss(boolean isPositiveDismiss) {
        this.isPositiveDismiss = isPositiveDismiss;
    }

    /**
     * o is the value set through setO, or null if it was never set.
     */
    public interface OnPositiveClickListener {
        public void onPositiveClickListener(Object o, Dc dc);
    }

    class ViewHolder {
        TextView tv;
    }

    /**
     * Index into markets of the highlighted entry; -1 means none.
     */
    private int currentIndex = -1;
}
