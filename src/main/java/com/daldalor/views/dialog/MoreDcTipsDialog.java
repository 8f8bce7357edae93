/*
 * Shows the dialog_more_dc layout in a title-less dialog that closes on an outside touch.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.daldalor.R;
import com.daldalor.api.utils.LocalDisplay;

public class MoreDcTipsDialog extends Dialog {


    public MoreDcTipsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);


        // The layout is inflated with no parent and then set as the whole content view.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_more_dc, null);

        Resources resources = context.getResources();
        int tips_height = resources.getDimensionPixelSize(R.dimen.tips_height);
        // The width is a quarter of the screen width in pixels, for example 270 for a 1080-pixel
        // screen.
        int width = LocalDisplay.SCREEN_WIDTH_PIXELS * 1 / 4;
        setContentView(inflate);

    }

}
