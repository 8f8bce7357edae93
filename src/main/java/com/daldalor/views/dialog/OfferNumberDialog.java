/*
 * Collects a price for a ListGoods item through the custom KeyboardUtil keypad, which is bound to
 * the input in initView. Two paths commit the text to the listener. An editor action commits and
 * dismisses. The keypad OK button first checks that the text parses as a double and keeps the
 * dialog open. The constructor needs an Activity, because the keypad is built from it.
 */
package com.daldalor.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.api.utils.PointerInputFilter;
import com.daldalor.api.widget.keyboard.KeyboardUtil;
import com.daldalor.bean.ListGoods;

import java.util.Timer;
import java.util.TimerTask;

/**
 *      * 报价
 *     dialog_offer_number.xml
 */

public class OfferNumberDialog extends Dialog implements TextView.OnEditorActionListener {
    private EditText etContent;
    /**
     * show() sets this, and both commit paths pass it back.
     */
    ListGoods cartGood;
    boolean keyBoardShown;
    private ImageView ivClose;
    private String mGoodsId;
    Activity mActivity;
    KeyboardUtil keyboardUtil;

    public OnCommitListener getOnCommitListener() {
        return onCommitListener;
    }

    private OnCommitListener onCommitListener;

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    public OfferNumberDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        // A context that is not an Activity makes this cast throw ClassCastException.
        mActivity = (Activity) context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offer_number);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        window.setAttributes(wlp);
        initView();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Every editor action commits and dismisses while a listener is set. True is returned in
        // all cases, so the action is consumed.
        if (onCommitListener != null) {
            onCommitListener.onCommit(etContent.getText().toString(), cartGood);
            dismiss();
        }
        return true;
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.ed_price);
        etContent.setOnEditorActionListener(this);
        ivClose = (ImageView) findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        PointerInputFilter pointerInputFilter = new PointerInputFilter();
        pointerInputFilter.MAX_VALUE = 9999999.99;
        // setFilters replaces any filters from the layout with this one filter, after its
        // MAX_VALUE is set to 9999999.99.
        etContent.setFilters(new InputFilter[]{pointerInputFilter});

        // The keypad is built from the host Activity, shown, and then attached to the price field,
        // in that order.
        keyboardUtil = new KeyboardUtil(mActivity);
        keyboardUtil.showKeyboard();
        keyboardUtil.attachTo(etContent);
        keyboardUtil.setOnCancelClick(new KeyboardUtil.onCancelClick() {
            @Override
            public void onCancellClick() {
                dismiss();
            }
        });
        keyboardUtil.setOnOkClick(new KeyboardUtil.OnOkClick() {
            @Override
            public void onOkClick() {
                String price = etContent.getText().toString();
                // This is only a parse check, and the parsed value is discarded. Empty text or
                // text like "." shows the error toast and skips the commit, while "12." parses as
                // 12.0 and passes.
                try {
                    if (price != null && !"".equals(price)) {
                        double aDouble = Double.valueOf(price);
                    } else {
                        Toast.makeText(getContext(), "输入有误，请重试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "输入有误，请重试", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The raw text is sent, not the parsed number. Unlike the editor action, this path
                // keeps the dialog open.
                onCommitListener.onCommit(etContent.getText().toString(), cartGood);
            }
        });
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void show(ListGoods cartGood) {
        this.cartGood = cartGood;
        // Only a non-null item shows the dialog. The keyboard request then runs once, 200 ms
        // later, on the Timer's thread.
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
        }

    }

    public interface OnCommitListener {
        void onCommit(String msg, ListGoods cartGood);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses and consumes the key.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dismiss();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
