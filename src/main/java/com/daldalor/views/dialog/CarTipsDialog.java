/*
 * Shows a full-screen tip dialog from a layout pinned to the top of the screen; a tap anywhere on
 * its view closes it, and the onClick method does nothing.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;

/**
 * 功能： 全屏提示弹出，点击任意处关闭
 */
public class CarTipsDialog extends Dialog implements View.OnClickListener {

    private ViewGroup container;
    private Button lButton;
    private Button rButton;
    private View root;
    private Context mContext;

    public CarTipsDialog(Context context) {
        super(context);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_car_tips, null);
        // The whole inflated view is the click target, so a tap anywhere on the tip dismisses the
        // dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Size and gravity are set after setContentView, and the window spans the full screen
        // width and height.
        window.setGravity(Gravity.TOP);
        layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        layoutParams.height = LocalDisplay.SCREEN_HEIGHT_PIXELS;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {

    }

}
