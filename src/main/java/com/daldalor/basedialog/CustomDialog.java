package com.daldalor.basedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldalor.R;

/**
 * The app's confirm dialog: an optional title, a message and up to two buttons. Build it with
 * {@link Builder}. A button with a listener leaves closing to the listener (the callers call
 * dialog.dismiss() themselves); a button without one just closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private boolean titleVisible = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * With false no title is shown, whatever setTitle gave.
         */
        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * A new dialog from the current settings, in the app's dialog layout.
         */
        public CustomDialog create() {
            return create(R.layout.custom_dialog_layout);
        }

        /**
         * A new dialog from the current settings in the rounded layout of the bind prompts
         * (delivery centre binding). The layout holds the views title, message, positiveButton
         * and negativeButton; any of them may be left out.
         */
        public CustomDialog createCenterBind(int layoutRes) {
            return create(layoutRes);
        }

        private CustomDialog create(int layoutRes) {
            final CustomDialog dialog = new CustomDialog(context, R.style.no_title_dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(layoutRes, null);

            TextView titleView = layout.findViewById(R.id.title);
            if (titleView != null) {
                boolean showTitle = titleVisible && !TextUtils.isEmpty(title);
                titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
                if (showTitle) {
                    titleView.setText(title);
                }
            }
            TextView messageView = layout.findViewById(R.id.message);
            if (messageView != null) {
                messageView.setText(message == null ? "" : message);
            }
            boolean positive = bindButton(dialog, layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            boolean negative = bindButton(dialog, layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            View divider = layout.findViewById(R.id.custom_dialog_button_divider);
            if (divider != null) {
                divider.setVisibility(positive && negative ? View.VISIBLE : View.GONE);
            }

            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setAttributes(lp);
            }
            return dialog;
        }

        /**
         * Shows the button with text and routes its click; hides it when there is no text.
         * Returns whether it is shown.
         */
        private boolean bindButton(final CustomDialog dialog, View button, String text,
                                   final DialogInterface.OnClickListener listener, final int which) {
            if (button == null) {
                return false;
            }
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return false;
            }
            button.setVisibility(View.VISIBLE);
            if (button instanceof TextView) {
                ((TextView) button).setText(text);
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
            return true;
        }
    }
}
