/*
 * Collects a quantity for a ListGoods item, starting at its minimum order quantity, moq. show()
 * binds the item, fills the field with moq, installs an input filter and wires plus and minus
 * buttons that step by the item's incr. The minus button never goes below moq. A hint above the
 * field repeats the typed value with a kilogram suffix. Confirm sends the raw text and the item to
 * the listener, then dismisses. Views come from onCreate, so show() must run with a non-null item
 * before they are used.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.CashierInputFilter;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.ListGoods;
import com.daldalor.api.utils.FormatUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 *      * 报价
 *     dialog_offer_number_new.xml
 */

public class OfferNumberNewDialog extends Dialog {
    /**
     * show() sets this. Its moq and incr drive the stepper buttons and the starting text.
     */
    ListGoods cartGood;
    boolean keyBoardShown;
    private EditText etContent;
    private ImageView ivClose;

    private TextView tvHint;
    private TextView tvSure;
    private String mGoodsId;

    public OnCommitListener getOnCommitListener() {
        return onCommitListener;
    }

    private OnCommitListener onCommitListener;

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    public OfferNumberNewDialog(@NonNull Context context) {
        super(context, R.style.Dialog);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offer_number_new);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        window.setAttributes(wlp);
        initView();
    }


    private void initView() {
        etContent = (EditText) findViewById(R.id.ed_price);
        tvHint = (TextView) findViewById(R.id.tv_number_top);
        tvSure = (TextView) findViewById(R.id.tv_submit);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        etContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDifference = r.bottom;


            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The hint mirrors the text with the kilogram suffix, so "12.5" shows "12.5公斤". It
                // is hidden when the field is empty.
                if (editable.length() > 0) {
                    tvHint.setText(editable + "公斤");
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    tvHint.setVisibility(View.GONE);
                }
            }
        });


        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm neither commits nor closes the dialog.
                if (onCommitListener != null) {
                    onCommitListener.onCommit(etContent.getText().toString(), cartGood);
                    dismiss();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void show(ListGoods cartGood) {
        this.cartGood = cartGood;
        // A null item returns early, so the field, filter and buttons are set up only for a real
        // item.
        if (cartGood != null) {
            super.show();

            final Timer timer = new Timer();//实例化Timer类
            timer.schedule(new TimerTask() {
                public void run() {
                    final InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etContent, 0);
                    timer.cancel();
                }
            }, 200);
        } else {
            return;
        }


        etContent.setText("" + cartGood.getMoq());
        final ImageView ivAdd = (ImageView) findViewById(R.id.iv_add);
        final ImageView ivRemove = (ImageView) findViewById(R.id.iv_remove);

        // Adding a double to "" gives text like "5.0". The text passed through
        // FormatUtil.subZeroAndDot replaces the text set just above.
        etContent.setText(FormatUtil.subZeroAndDot(cartGood.getMoq() + ""));

        //调到最后
        etContent.setSelection(etContent.length());

        // The filter is installed after the moq text is set, so that text is not run through it.
        // setFilters also drops any filters from the layout.
        CashierInputFilter pointerInputFilter = new CashierInputFilter();
        // The underscore is only a digit separator, so the value is 999999.
        pointerInputFilter.MAX_VALUE = 99_9999;
        etContent.setFilters(new InputFilter[]{pointerInputFilter});

        // Both button listeners are replaced on every show(), so they always read the most
        // recently bound item.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = etContent.getText().toString();
                double moq = cartGood.getMoq();
                double incr = cartGood.getIncr();
                // An empty field falls back to moq. For example, with an empty field and moq 5,
                // the step starts from 5.
                moq = trim.length() > 0 ? Double.valueOf(trim) : moq;

                double countAdd = FormatUtil.countAdd(moq, incr);

                etContent.setText(FormatUtil.subZeroAndDot(countAdd + ""));
                etContent.setSelection(etContent.length());

            }
        });
        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = etContent.getText().toString();
                double moq = cartGood.getMoq();
                double incr = cartGood.getIncr();
                moq = trim.length() > 0 ? Double.valueOf(trim) : moq;
                // The start value is raised to moq before subtracting. The result is clamped again
                // after, so with moq 5 any countSubtract result below 5 becomes 5.
                moq = moq < cartGood.getMoq() ? cartGood.getMoq() : moq;

                double countAdd = FormatUtil.countSubtract(moq, incr);
                countAdd = countAdd < cartGood.getMoq() ? cartGood.getMoq() : countAdd;
                etContent.setText(FormatUtil.subZeroAndDot(countAdd + ""));
                etContent.setSelection(etContent.length());
            }
        });

    }


    public interface OnCommitListener {
        void onCommit(String msg, ListGoods cartGood);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses and consumes the key instead of passing it on.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dismiss();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
