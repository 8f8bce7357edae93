/*
 * Centered, cancelable failure dialog on BaseDialogView that fades in and out over 500 ms, shows a
 * message and one button, and forwards button taps to an optional listener supplied by the caller.
 */
package com.daldalor.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.daldalor.R;

public class OrderFailDialog extends BaseDialogView implements View.OnClickListener {

    TextView tvBtn;

    TextView tvContent;

    View.OnClickListener onBackCartClickListener;

    public View.OnClickListener getOnBackCartClickListener() {
        return onBackCartClickListener;
    }

    public void setOnBackCartClickListener(View.OnClickListener onBackCartClickListener) {
        this.onBackCartClickListener = onBackCartClickListener;
    }

    public OrderFailDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Texts are set after super.show() here but before it in show(String), and this overload also
     * replaces the button label.
     */
    public void show(String msg, String btn) {
        super.show();
        tvContent.setText(msg);
        tvBtn.setText(btn);
    }

    @Override
    public void initBefore() {
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void initAnim() {
        super.initAnim();
        inAnim1 = new AlphaAnimation(0, 1);
        inAnim1.setDuration(500);
        outAnim1 = new AlphaAnimation(1, 0);
        outAnim1.setDuration(500);
    }

    private void init() {
        // Inflates straight into the base class's contentContainer, so the text views exist before
        // either show overload writes to them.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.dialog_order_fail, contentContainer);
        tvBtn = (TextView) v.findViewById(R.id.tv_btn_cart);
        tvBtn.setOnClickListener(this);
        tvContent = (TextView) v.findViewById(R.id.tv_exception_title);

        setCancelable(true);
    }

    public void show(String msg) {
        tvContent.setText(msg);
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_btn_cart:
                // With no listener set the tap does nothing, and this class does not dismiss the
                // dialog on its own.
                if (null != onBackCartClickListener) {
                    onBackCartClickListener.onClick(v);
                }
                break;
        }
    }
}
