package com.daldalor.basedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daldalor.R;

/**
 * The red envelope of a home-page campaign: "立即领取" (positive) opens the campaign, "×"
 * (negative) closes. Build it with {@link Builder}; a button without a listener just closes the
 * dialog.
 */
public class CustomDialogRedBag extends Dialog {

    public CustomDialogRedBag(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialogRedBag create() {
            final CustomDialogRedBag dialog = new CustomDialogRedBag(context, R.style.no_title_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_red_bag_layout, null);
            bind(dialog, layout.findViewById(R.id.positiveButton), positiveButtonClickListener,
                    DialogInterface.BUTTON_POSITIVE);
            bind(dialog, layout.findViewById(R.id.negativeButton), negativeButtonClickListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                // Only the envelope and its close button show over the dimmed page.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.75f);
                window.setAttributes(lp);
            }
            return dialog;
        }

        private void bind(final CustomDialogRedBag dialog, View button,
                          final DialogInterface.OnClickListener listener, final int which) {
            if (button == null) {
                return;
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
