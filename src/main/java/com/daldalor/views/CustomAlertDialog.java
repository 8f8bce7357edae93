/*
 * A dialog with a title, a message, a confirm button and an optional cancel button, laid out from
 * custom_alert_dialog. Every setter stores its value and calls updateViews, which does nothing
 * until onCreate has found the views. onCreate then calls it once, so values set before show() and
 * values set while the dialog is shown both reach the views. Button clicks go to the stored
 * listeners, or close the dialog when none is set.
 */
package com.daldalor.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;

/**
 * 通用提示框：标题、提示信息、确认和（可选的）取消按钮。The setters return this dialog so they can be
 * chained before show(); the values are applied when the dialog is created and again on every
 * later change.
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until onCreate; updateViews treats a null tvTitle as the layout not being there yet.
     */
    private TextView tvTitle, tvMessage, tvYes, tvNo;
    private View vLine;

    private CharSequence title, message;
    private String titleColor, messageColor;
    private String yesText, noText;
    /**
     * 是否显示取消按钮
     */
    private boolean noVisible = false;
    private YesOnClickListener yesOnClickListener;
    private NoOnClickListener noOnClickListener;

    public CustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, after which the window's features can no longer be
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own drawing visible around
            // the box.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The box is 4/5 of the screen wide, e.g. 864 px on a 1080 px screen.
            int screenWidth = LocalDisplay.SCREEN_WIDTH_PIXELS > 0 ? LocalDisplay.SCREEN_WIDTH_PIXELS
                    : getContext().getResources().getDisplayMetrics().widthPixels;
            // Multiplying before dividing keeps the fraction, because 4 / 5 alone is 0 in integer
            // arithmetic. The shared width is used only when it is positive; otherwise the display
            // metrics supply it.
            lp.width = screenWidth * 4 / 5;
            window.setAttributes(lp);
        }
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvNo = (TextView) findViewById(R.id.tv_no);
        vLine = findViewById(R.id.v_line);
        // Both buttons share this dialog as their listener, and onClick tells them apart by view.
        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        updateViews();
    }

    /**
     * Copies the stored values onto the views; before onCreate there are no views yet.
     */
    private void updateViews() {
        if (tvTitle == null) {
            return;
        }
        // A null title or button text keeps whatever the layout shows, whereas the message is
        // always set and is hidden when null or empty.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (titleColor != null) {
            // An unreadable colour string makes Color.parseColor throw IllegalArgumentException
            // here, inside the setter or inside onCreate.
            tvTitle.setTextColor(Color.parseColor(titleColor));
        }
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (messageColor != null) {
            tvMessage.setTextColor(Color.parseColor(messageColor));
        }
        if (yesText != null) {
            tvYes.setText(yesText);
        }
        if (noText != null) {
            tvNo.setText(noText);
        }
        // The divider line is shown and hidden together with the cancel button.
        tvNo.setVisibility(noVisible ? View.VISIBLE : View.GONE);
        vLine.setVisibility(noVisible ? View.VISIBLE : View.GONE);
    }

    public CustomAlertDialog setTitles(CharSequence title) {
        this.title = title;
        updateViews();
        return this;
    }

    /**
     * @param color a color string such as "#313131"
     */
    public CustomAlertDialog setTitleColor(String color) {
        this.titleColor = color;
        updateViews();
        return this;
    }

    public CustomAlertDialog setMessage(CharSequence message) {
        this.message = message;
        updateViews();
        return this;
    }

    public CustomAlertDialog setMessageColor(String color) {
        this.messageColor = color;
        updateViews();
        return this;
    }

    /**
     * @param visible true shows the 取消 button beside 确认
     */
    public CustomAlertDialog setNoVis(boolean visible) {
        this.noVisible = visible;
        updateViews();
        return this;
    }

    public CustomAlertDialog setCancelOnTouchOutside(boolean cancel) {
        // Applied to the dialog at once; it is not stored for updateViews.
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomAlertDialog setYesOnClickListener(String text, YesOnClickListener listener) {
        this.yesText = text;
        this.yesOnClickListener = listener;
        updateViews();
        return this;
    }

    public CustomAlertDialog setNoOnClickListener(String text, NoOnClickListener listener) {
        this.noText = text;
        this.noOnClickListener = listener;
        updateViews();
        return this;
    }

    /**
     * Without a listener a button just closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == tvYes) {
            // A listener replaces the default close, so it must call dismiss() itself if the
            // dialog should go away.
            if (yesOnClickListener != null) {
                yesOnClickListener.yesClick();
            } else {
                dismiss();
            }
        } else if (v == tvNo) {
            if (noOnClickListener != null) {
                noOnClickListener.noClick();
            } else {
                dismiss();
            }
        }
    }

    public interface YesOnClickListener {
        void yesClick();
    }

    public interface NoOnClickListener {
        void noClick();
    }
}
