/*
 * Shows a bottom-anchored, full-width dialog for choosing a delivery date and then a time slot,
 * with optional tabs that switch between a normal and an express list of dates. setDates loads
 * both lists and the slot chosen before, fills nowDate with the matching list and fills nowTime
 * with the slots of that slot's date. The two BaseAdapters draw from those shared lists. Tapping a
 * date swaps nowTime; tapping a time tags that TimeListBean with its date, indexes and delivery
 * type and hands it to OnPositiveClickListener. Highlighting compares objects by reference against
 * nowDateBean and nowTimeBean, so the selection passed in must come from the same lists.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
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
import com.daldalor.bean.DeliveryDateNew;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:选择送达日期
 */
public class DeliveryDateNewDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    /**
     * Receives the tapped time slot; when it is null, tapping a slot can only dismiss the dialog,
     * and only if isPositiveDismiss is set.
     */
    private OnPositiveClickListener onPositiveClickListener;

    private View root;
    private ListView lvDate;
    private ListView lvDetail;
    private Button rButton;
    private Button lButton;

    /**
     * Backing lists for the two adapters. They are cleared and refilled in place rather than
     * replaced, because each adapter reads these exact list objects.
     */
    private List<DeliveryDateNew.TimeListBean> nowTime = new ArrayList<>();
    private List<DeliveryDateNew> nowDate = new ArrayList<>();
    private TextView tvNormal;
    private TextView tvSenior;
    /**
     * The two source lists as given to setDates; the tab handlers copy one of them into nowDate.
     */
    private List<DeliveryDateNew> normalDeliveryDate;
    private List<DeliveryDateNew> expressDeliveryDate;
    /**
     * Tab row holding tvNormal and tvSenior; setDates shows it only when both source lists have
     * entries.
     */
    private View ll_select_type;
    private View ivClose;

    /**
     * When true, tapping a time or the positive button closes the dialog; it defaults to false.
     */
    private boolean isPositiveDismiss;
    /**
     * Currently highlighted date. The date adapter compares it by reference, so it shows as
     * selected only when it is an element of nowDate.
     */
    DeliveryDateNew nowDateBean;
    /**
     * Slot preselected through setDates. Taps inside the dialog do not update it, so switching
     * tabs restores this slot and not the last one tapped.
     */
    DeliveryDateNew.TimeListBean nowTimeBean;

    public DeliveryDateNewDialog(Context ctx) {
        super(ctx);
        mContext = ctx;

        // Must come before setContentView, because Android only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent window background, so only the inflated layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        root = getLayoutInflater().inflate(R.layout.dialog_delivery_time_new,
                null);
        ll_select_type = root.findViewById(R.id.ll_select_type);
        tvNormal = (TextView) root.findViewById(R.id.tv_normal);
        tvSenior = (TextView) root.findViewById(R.id.tv_senior);
        tvNormal.setOnClickListener(this);
        tvSenior.setOnClickListener(this);

        lvDate = (ListView) root.findViewById(R.id.lv_date);
        lvDetail = (ListView) root.findViewById(R.id.lv_detail);
        rButton = (Button) root.findViewById(R.id.positiveButton);
        rButton.setOnClickListener(this);
        lButton = (Button) root.findViewById(R.id.negativeButton);
        lButton.setOnClickListener(this);
        ivClose = root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        // Resolves to the String overload below, which writes into the inflated title view, so
        // root must already be inflated at this point.
        setTitle("要求送达时间");

        setContentView(root);
        final Window win = getWindow();
        final WindowManager.LayoutParams lp = win.getAttributes();
        // Stretches the window to the screen width reported by LocalDisplay; together with bottom
        // gravity, the dialog sits as a sheet along the lower edge of the screen.
        lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        win.setAttributes(lp);

        win.setGravity(Gravity.BOTTOM);
        // Date column: one row per entry in nowDate, with rows reused through their ViewHolder
        // tags.
        dateAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return nowDate.size();
            }

            @Override
            public Object getItem(int arg0) {
                // Returns the position itself, not the bean; the code reads nowDate directly
                // instead.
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
                    holder.tv.setGravity(Gravity.CENTER);
                    arg1.setTag(holder);
                } else {
                    holder = (ViewHolder) arg1.getTag();
                }

                DeliveryDateNew ddn = nowDate.get(arg0);

                holder.tv.setText(ddn.getDateStr());

                // Identity check: a bean that is equal in content but a different instance stays
                // unhighlighted.
                if (ddn == nowDateBean) {
                    holder.tv.setTextColor(Color.parseColor("#24AF75"));
                    holder.tv.setBackgroundColor(-1);
                } else {
                    holder.tv.setTextColor(Color.parseColor("#434343"));
                    holder.tv.setBackgroundColor(Color.parseColor("#fdfdfd"));
                }
                return arg1;
            }
        };
        lvDate.setAdapter(dateAdapter);
        lvDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a date moves the highlight and replaces the time column with that date's
                // slots. nowTimeBean is kept, so a slot stays highlighted only if it belongs to
                // the list now shown.
                nowDateBean = nowDate.get(position);
                dateAdapter.notifyDataSetChanged();

                nowTime.clear();
                nowTime.addAll(nowDate.get(position).getTimeList());
                timeAdapter.notifyDataSetChanged();
            }
        });

        // Time column: each row shows the slot title followed by its freight, so a title
        // "9:00-12:00" with freight 5 shows "9:00-12:00 (运费5元)".
        timeAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return nowTime.size();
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
                            R.layout.item_list_data_time, null);
                    holder = new ViewHolder();
                    holder.tv = (TextView) arg1.findViewById(R.id.tv_content);

                    arg1.setTag(holder);
                } else {
                    holder = (ViewHolder) arg1.getTag();
                }

                DeliveryDateNew.TimeListBean time = nowTime.get(arg0);
                holder.tv.setText(time.getTitle() + " (运费" + time.getFreight()
                        + "元)");
                // Same identity rule as the date column; the selected row gets a drawable
                // background instead of a plain colour.
                if (time == nowTimeBean) {
                    holder.tv.setTextColor(Color.parseColor("#24AF75"));
                    holder.tv.setBackgroundResource(R.mipmap.bd_select_time);
                } else {
                    holder.tv.setTextColor(Color.parseColor("#434343"));
                    holder.tv.setBackgroundColor(-1);

                }
                return arg1;
            }
        };
        lvDetail.setAdapter(timeAdapter);
        lvDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击时间
                if (onPositiveClickListener != null) {
                    //添加日期，时间选项，便于回显
                    nowTime.get(position).setFather(nowDateBean);
                    // Together with setFather just above, these calls record the date, both
                    // indexes and the active tab on the slot, so a later setDates call can restore
                    // this exact selection. indexOf compares with equals and gives -1 if
                    // nowDateBean is not in nowDate.
                    nowTime.get(position).setTimePosition(position);
                    nowTime.get(position).setDatePosition(nowDate.indexOf(nowDateBean));
                    nowTime.get(position).setNormalDelivery(isNormalDelivery);
                    // The first argument is always null here; only the slot carries the choice.
                    onPositiveClickListener.onPositiveClickListener(null,
                            nowTime.get(position));
                }
                // Dismissal happens whether or not a listener is set.
                if (isPositiveDismiss) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Loads a new pair of date lists and the slot to preselect, and returns without any change if
     * both lists are null. nowTimeBean must be non-null and have a father date, and the list
     * picked by its isNormalDelivery flag must be non-null, because both are read without checks.
     */
    public void setDates(List<DeliveryDateNew> normalDeliveryDate, List<DeliveryDateNew> expressDeliveryDate, DeliveryDateNew.TimeListBean nowTimeBean) {
        if (normalDeliveryDate == null && expressDeliveryDate == null) {
            return;
        }
        this.normalDeliveryDate = normalDeliveryDate;
        this.expressDeliveryDate = expressDeliveryDate;
        this.nowTimeBean = nowTimeBean;
        nowDateBean = nowTimeBean.getFather();

        // The tabs appear only when both lists have entries, which also keeps the tab handlers'
        // get(0) calls away from an empty list.
        if (normalDeliveryDate != null && normalDeliveryDate.size() > 0 && expressDeliveryDate != null && expressDeliveryDate.size() > 0) {//两者都不为空才显示标签
            ll_select_type.setVisibility(View.VISIBLE);
            if (nowTimeBean.isNormalDelivery()) {
                isNormalDelivery = true;
                tvSenior.setTextColor(Color.parseColor("#313131"));
                tvSenior.setBackgroundColor(0);
                tvNormal.setTextColor(-1);
                tvNormal.setBackgroundResource(R.drawable.bd_select_time_type);
            } else {
                isNormalDelivery = false;
                tvSenior.setTextColor(-1);
                tvSenior.setBackgroundResource(R.drawable.bd_select_time_type);
                tvNormal.setTextColor(Color.parseColor("#313131"));
                tvNormal.setBackgroundColor(0);
            }
        } else {
            ll_select_type.setVisibility(View.GONE);
            // With only one list, the active type simply follows the preselected slot.
            isNormalDelivery = nowTimeBean.isNormalDelivery();
        }

        // Example: a preselected express slot with both lists non-empty shows the tab row with the
        // express tab highlighted, fills nowDate from expressDeliveryDate and fills nowTime from
        // that slot's father date.
        nowDate.clear();
        if (nowTimeBean.isNormalDelivery()) {
            nowDate.addAll(normalDeliveryDate);
        } else {
            nowDate.addAll(expressDeliveryDate);
        }
        nowTime.clear();
        nowTime.addAll(nowTimeBean.getFather().getTimeList());

        // Both adapters are created in the constructor, so these checks always pass once
        // construction has finished.
        if (dateAdapter != null) {
            dateAdapter.notifyDataSetChanged();
        }
        if (timeAdapter != null) {
            timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Declared after the constructor but assigned inside it; the anonymous click listeners read
     * them only on later taps, by which time both exist.
     */
    private BaseAdapter dateAdapter;
    private BaseAdapter timeAdapter;
    /**
     * 是否使用普通配送,false则使用高级配送
     */
    boolean isNormalDelivery = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveButton:// 确定
                // The positive button only dismisses, and only when isPositiveDismiss is set; the
                // selection itself is reported through taps on the time list.
                if (isPositiveDismiss) {
                    dismiss();
                }
                if (onPositiveClickListener != null) {
                }
                break;
            case R.id.negativeButton:// 取消
                dismiss();
                break;

            // Switching to normal delivery: if the preselected slot is a normal one, its date and
            // slots come back; otherwise the first normal date is highlighted and its slots are
            // shown. For example, with an express slot preselected, tapping this tab highlights
            // normalDeliveryDate.get(0).
            case R.id.tv_normal:// 普通配送
                isNormalDelivery = true;
                tvSenior.setTextColor(Color.parseColor("#313131"));
                tvSenior.setBackgroundColor(0);
                tvNormal.setTextColor(-1);
                tvNormal.setBackgroundResource(R.drawable.bd_select_time_type);

                nowDate.clear();
                nowDate.addAll(normalDeliveryDate);
                dateAdapter.notifyDataSetChanged();

                nowTime.clear();
                if (nowTimeBean.isNormalDelivery()) {
                    nowDateBean = nowTimeBean.getFather();
                    nowTime.addAll(nowTimeBean.getFather().getTimeList());
                } else {
                    nowDateBean = normalDeliveryDate.get(0);
                    nowTime.addAll(nowDate.get(0).getTimeList());
                }
                timeAdapter.notifyDataSetChanged();
                break;
            // Mirror of the normal tab for the express list; it restores the preselected slot's
            // date only when that slot is an express one.
            case R.id.tv_senior:// 高级配送
                isNormalDelivery = false;
                tvSenior.setTextColor(-1);
                tvSenior.setBackgroundResource(R.drawable.bd_select_time_type);
                tvNormal.setTextColor(Color.parseColor("#313131"));
                tvNormal.setBackgroundColor(0);

                nowDate.clear();
                nowDate.addAll(expressDeliveryDate);
                dateAdapter.notifyDataSetChanged();

                nowTime.clear();
                if (!nowTimeBean.isNormalDelivery()) {
                    nowDateBean = nowTimeBean.getFather();
                    nowTime.addAll(nowTimeBean.getFather().getTimeList());
                } else {
                    nowDateBean = expressDeliveryDate.get(0);
                    nowTime.addAll(nowDate.get(0).getTimeList());
                }
                timeAdapter.notifyDataSetChanged();
                break;
            // The close icon dismisses without notifying the listener.
            case R.id.iv_close:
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
     * Writes into the layout's own title view, since FEATURE_NO_TITLE hides the window title.
     */
    public void setTitle(String text) {
        ((TextView) root.findViewById(R.id.title)).setText(text);
    }

    /**
     * Sets the label of the negative (cancel) button.
     */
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
     * Callback for a chosen slot; this dialog always passes null as o.
     */
    public interface OnPositiveClickListener {
        void onPositiveClickListener(Object o, DeliveryDateNew.TimeListBean time);
    }

    /**
     * Holds the row's text view so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv;
    }
}
