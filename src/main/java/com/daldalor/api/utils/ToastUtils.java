/*
 * Shows short toasts, either plain text or an image above text. The last toast is kept in a static
 * field, so each new toast first cancels the one before instead of queueing behind it. Both
 * builders create the toast and its views on the application context, not on the caller's context.
 */
package com.daldalor.api.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts; a new one replaces the one still showing.
 */
public class ToastUtils {

    /**
     * Only the most recent toast is kept; earlier ones were already cancelled when it replaced
     * them.
     */
    private static Toast toast;

    public static void TextToast(Context context, String text) {
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A toast in the middle of the screen with an image above the text.
     */
    public static void ImageToast(Context context, int imageRes, String text) {
        cancel();
        Context app = context.getApplicationContext();
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Sizes go through LocalDisplay.dp2px, which takes the density as 1 until
        // LocalDisplay.init has run. For example, 16dp gives 16px before init, but 48px at density
        // 3.
        int padding = LocalDisplay.dp2px(16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // An ARGB colour with alpha 0xCC, so the dark backdrop is about 80% opaque behind the
        // image and text.
        background.setColor(0xCC000000);
        background.setCornerRadius(LocalDisplay.dp2px(8));
        layout.setBackground(background);

        ImageView image = new ImageView(app);
        image.setImageResource(imageRes);
        layout.addView(image);

        TextView textView = new TextView(app);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setPadding(0, LocalDisplay.dp2px(8), 0, 0);
        layout.addView(textView);

        toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
