/*
 * Bottom-anchored sheet for choosing how much of one goods item to add to the cart. show fills the
 * header from a ListGoods and seeds the count field. The plus and minus buttons step the count by
 * incr through FormatUtil, and both the text watcher and each programmatic change refresh the
 * "selected" line through updateIntro, which restates the amount in package units. sure validates
 * the text through isLegitimate, which snaps an off-step value and rejects that attempt. It then
 * bounds the count by min and max and passes the result to OnAddCartListener. min and incr start
 * at 0.01 and change only through calMin, so call it with the goods to use its minimum order and
 * step.
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.T;
import com.daldalor.bean.ListGoods;
import com.daldalor.api.utils.FormatUtil;

public class DeliveryAddCartDialog extends BaseDialogView implements View.OnClickListener {
    TextView tvUnitPrice;
    TextView tvInventory;
    TextView tvLeast;
    TextView tvChargeUnit;
    TextView tvIntro;
    public EditText edCnt;
    ImageView ivLogo;
    TextView tvPackage;

    /**
     * Bounds and step for the count; calMin replaces min and incr, each floored at 0.01, while
     * nothing in this class changes max.
     */
    double min = 0.01;
    double max = 9999999;
    double incr = 0.01;

    OnAddCartListener onAddCartListener;

    public OnAddCartListener getOnAddCartListener() {
        return onAddCartListener;
    }

    public void setOnAddCartListener(OnAddCartListener onAddCartListener) {
        this.onAddCartListener = onAddCartListener;
    }

    boolean isSureEnable = true;

    public boolean isSureEnable() {
        return isSureEnable;
    }

    public void setSureEnable(boolean sureEnable) {
        isSureEnable = sureEnable;
    }

    public DeliveryAddCartDialog(Context context) {
        super(context);
        init();
    }

    @Override
    public void initBefore() {
        // Anchors the sheet to the bottom of the screen.
        setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void initAnim() {
        super.initAnim();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_cart, contentContainer);
        tvUnitPrice = (TextView) view.findViewById(R.id.tv_unit_price);
        tvInventory = (TextView) view.findViewById(R.id.tv_inventory);
        tvLeast = (TextView) view.findViewById(R.id.tv_min);
        tvChargeUnit = (TextView) view.findViewById(R.id.tv_charge_unit);
        tvIntro = (TextView) view.findViewById(R.id.tv_intro);
        edCnt = (EditText) view.findViewById(R.id.ed_price);
        ivLogo = (ImageView) view.findViewById(R.id.iv_img);
        tvPackage = (TextView) view.findViewById(R.id.tv_package);

        view.findViewById(R.id.iv_add).setOnClickListener(this);
        view.findViewById(R.id.iv_remove).setOnClickListener(this);
        view.findViewById(R.id.tv_sure_cart).setOnClickListener(this);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ed = s.toString();
                // The watcher detaches itself during the update so that no edit made meanwhile
                // re-enters it; it is re-attached at the end.
                edCnt.removeTextChangedListener(this);
                // Empty text counts as 0, and text that does not parse (for example ".") leaves
                // cnt at 0 because the exception is swallowed.
                if ("".equals(ed)) {
                    ed = "0";
                }
                double cnt = 0;
                try {
                    cnt = Double.valueOf(ed);
                } catch (Exception e) {
                }
                updateIntro(cnt);
                edCnt.addTextChangedListener(this);

            }
        };
        edCnt.addTextChangedListener(textWatcher);
        // The filter's cap is set to 99999 before installing it, and setFilters replaces any
        // filters already on the field.
        CashierInputFilter mCashierInputFilter = new CashierInputFilter();
        mCashierInputFilter.MAX_VALUE = 99999;
        edCnt.setFilters(new InputFilter[]{mCashierInputFilter});

        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                add(true);
                break;
            case R.id.iv_cancel:
                Log.i("afasdf", "isShowing:" + isShowing());
                Log.i("afasdf", "isDismissing:" + isDismissing);
                dismiss();
                Log.e("afasdf", "isShowing:" + isShowing());
                Log.e("afasdf", "isDismissing:" + isDismissing);
                break;
            case R.id.iv_remove:
                add(false);
                break;
            case R.id.tv_sure_cart:
                sure();
                break;
        }
    }

    /**
     * true steps up and false steps down by incr. Unparseable text starts from min, and the
     * finally block runs either way. Stepping happens only once show has set goodsDetail, and the
     * result is floored at min. The text is then rewritten and the caret moved to its end.
     */
    public void add(boolean flag) {
        String ed = edCnt.getText().toString();
        double count = min;
        double incr = this.incr;
        try {
            count = Double.valueOf(ed);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (flag) {
                if (goodsDetail != null) count = FormatUtil.countAdd(count, incr);
            } else {
                if (goodsDetail != null) count = FormatUtil.countSubtract(count, incr);
            }
            if (count < min) {
                count = min;
            }
            updateIntro(count);
            edCnt.setText(FormatUtil.subZeroAndDot("" + count));
            edCnt.setSelection(edCnt.getText().toString().length());
        }
    }

    public void sure() {
        // A false result covers both empty text (refilled with min) and a count that was just
        // calibrated, so the user must tap again.
        boolean legitimate_ = isLegitimate();
        Log.e("legitimate", "legitimate:" + legitimate_);
        if (!legitimate_)
            return;


        String ed = edCnt.getText().toString();

        double count = min;
        try {
            count = Double.valueOf(ed);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // When FormatUtil.remainderZero reports a positive value, the count is replaced by the
            // bound and the toast names the problem: below the minimum order, or above stock.
            if (FormatUtil.remainderZero(min, count) > 0) {
                T.toast("数量少于最小起订量");
                count = min;
            }
            if (FormatUtil.remainderZero(count, max) > 0) {
                T.toast("数量超过库存");
                count = max;
            }
            if (legitimate_ && onAddCartListener != null) {
                // Even after the bounds, a count under 0.01 is refused with a prompt to add a
                // quantity; the listener is called only when one is set.
                if (count < 0.01) {
                    T.toast("请添加数量");
                } else {
                    onAddCartListener.onAddCart(count);
                }
            }
        }
    }

    /**
     * Expects the field to hold a number, since Double.valueOf here is not guarded. Empty text is
     * replaced with min and counts as not legitimate.
     */
    public boolean isLegitimate() {
        boolean legitimate = true;
        String ed = edCnt.getText().toString();
        if ("".equals(ed)) {
            edCnt.setText(FormatUtil.subZeroAndDot("" + min));
            edCnt.setSelection(edCnt.getText().toString().length());
            return false;
        }

        double count = Double.valueOf(ed);
        // A step of exactly zero falls back to min so that the remainder check has a nonzero step.
        if (incr == 0) {
            incr = min;
        }
        // When FormatUtil.isRemainder flags the count against the step and min, countFormat
        // calibrates it. The attempt is refused with a toast so the user can review the new value.
        if (FormatUtil.isRemainder(count, incr, min)) {
            legitimate = false;
            count = FormatUtil.countFormat(count, incr, min);
            T.toast("已校准数量,请重新加入购物车");
        }

        // The field and the intro line are rewritten even when the count was accepted unchanged.
        edCnt.setText(FormatUtil.subZeroAndDot("" + count));
        updateIntro(count);
        edCnt.setSelection(edCnt.getText().toString().length());
        return legitimate;
    }

    /**
     * Set by show; while null, add does not step and updateIntro keeps the intro hidden.
     */
    public ListGoods goodsDetail;

    /**
     * A null goods item shows nothing, because super.show is reached only inside the branch.
     * Setting the text also fires the watcher, which calls updateIntro as well.
     */
    public void show(ListGoods goodsDetail, double buyCount) {
        tvIntro.setVisibility(View.INVISIBLE);
        this.goodsDetail = goodsDetail;
        if (goodsDetail != null) {
            tvUnitPrice.setText("" + goodsDetail.getPrice());
            tvLeast.setText("" + FormatUtil.subZeroAndDot("" + goodsDetail.getMoq()) + goodsDetail.getUnit() + "起订");
            double inventory = goodsDetail.getPrice();
            tvInventory.setVisibility(View.GONE);
            tvChargeUnit.setText(goodsDetail.getUnit());

            edCnt.setText(FormatUtil.subZeroAndDot("" + buyCount));
            tvPackage.setText(goodsDetail.getPack());
            updateIntro(buyCount);
            edCnt.setSelection(edCnt.getText().toString().length());
            String urlImg = goodsDetail.getThumbnail();
            ImageLoader.getInstance().displayImage(urlImg, ivLogo);

            super.show();
        }
    }

    public void updateIntro(double buyAmount) {
        // Hidden first and made visible only after a line has been written, so each early return
        // leaves it hidden.
        tvIntro.setVisibility(View.INVISIBLE);
        if (goodsDetail == null) return;
        // 显示所选数量及换算后的包装数量；单位与包装单位相同时不显示

        double incr = goodsDetail.getIncr();
        // The goods step is floored at 0.01 before dividing, e.g. a step of 0.001 is treated as
        // 0.01.
        if (incr < 0.01) {
            incr = 0.01;
        }
        String container = goodsDetail.getPackageContainer();
        String packageUnit = goodsDetail.getPackageUnit();
        String unit = goodsDetail.getUnit();

        double convert = FormatUtil.countDivide(buyAmount, incr);

        // For bulk goods ("散货") the package unit labels the converted amount, and for other goods
        // the container does. Nothing is shown when the sale unit equals that label.
        if ("散货".equals(container)) {
            if (unit != null && unit.equals(packageUnit)) {
                return;
            } else {
                tvIntro.setText("已选: " + FormatUtil.subZeroAndDot(buyAmount + "") + unit + "( "
                        + FormatUtil.subZeroAndDot(convert + "") + packageUnit + " )");
            }
        } else {
            if (unit != null && unit.equals(container)) {
                return;
            } else {
                tvIntro.setText("已选: " + FormatUtil.subZeroAndDot(buyAmount + "") + unit + "( "
                        + FormatUtil.subZeroAndDot(convert + "") + container + " )");
            }
        }
        tvIntro.setVisibility(View.VISIBLE);
    }

    /**
     * Takes min from the goods' minimum order and incr from its step, each floored at 0.01, and
     * returns min. For example, a minimum order of 0 with a step of 0.25 gives min 0.01, incr 0.25
     * and a return of 0.01. A null argument leaves both unchanged.
     */
    public double calMin(ListGoods mListGoods) {
        if (null != mListGoods) {
            double leastcnt = mListGoods.getMoq();
            min = leastcnt;
            if (min < 0.01) {
                min = 0.01;
            }

            incr = mListGoods.getIncr();
            if (leastcnt < 0.01) {
                leastcnt = 0.01;
            }
            if (incr < 0.01) {
                incr = 0.01;
            }
        }
        return min;
    }

    /**
     * Receives the count that passed validation and bounding in sure.
     */
    public interface OnAddCartListener {
        void onAddCart(double count);
    }
}
