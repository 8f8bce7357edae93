/*
 * Drives an in-window number pad in place of the system keyboard. attachTo stores the field, stops
 * the soft keyboard from opening on focus, then builds a fresh pad, places it and shows it.
 * editText must be set before placePad runs, because buildPad takes its context from the field and
 * the key handlers edit it. showKeyboard and hideKeyboard flip the showing flag, toggle the pad's
 * visibility and close any system soft keyboard. The cancel and OK keys hide the pad before they
 * call their listeners.
 */
package com.daldalor.api.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.api.R;

/**
 * A number keyboard for entering quantities and prices in place of the system soft keyboard.
 * attachTo binds it to an EditText and shows it: the keys 0-9, "." and delete edit the field at
 * its cursor (the field's input filters apply), "取消" and "确定" hide the keyboard and then call
 * the cancel or OK listener. The key pad is built in code and placed in the view with id
 * ll_keyboard of the field's window (the offer panel), or else at the bottom of that window.
 */
public class KeyboardUtil {

    /**
     * Called by the cancel key after the pad has been hidden.
     */
    public interface onCancelClick {
        void onCancellClick();
    }

    public interface OnOkClick {
        void onOkClick();
    }

    /**
     * Marks the key pad in its container, so a newer KeyboardUtil replaces it.
     */
    private static final String PAD_TAG = "number_keyboard_pad";

    private final Activity activity;
    private EditText editText;
    /**
     * Stays null until placePad finds a container. Until then, show and hide only change the flag.
     */
    private View padView;
    private boolean showing;
    private onCancelClick onCancelClick;
    private OnOkClick onOkClick;

    public KeyboardUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds the keyboard to this field and shows it; the system soft keyboard stays closed.
     */
    public void attachTo(EditText editText) {
        // The field must be set first, since placePad builds the pad from its context.
        this.editText = editText;
        // Keeps the system keyboard from opening when the field gets focus.
        editText.setShowSoftInputOnFocus(false);
        editText.requestFocus();
        placePad(editText);
        showKeyboard();
    }

    public void showKeyboard() {
        showing = true;
        if (padView != null) {
            padView.setVisibility(View.VISIBLE);
        }
        // Runs on show as well, so a system keyboard that is already open does not cover the pad.
        hideSoftInput();
    }

    public void hideKeyboard() {
        showing = false;
        if (padView != null) {
            padView.setVisibility(View.GONE);
        }
        hideSoftInput();
    }

    public boolean isKeyboardShowing() {
        return showing;
    }

    public void setOnCancelClick(onCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    public void setOnOkClick(OnOkClick onOkClick) {
        this.onOkClick = onOkClick;
    }

    private void hideSoftInput() {
        // Before attachTo, the activity's focused view is used. A view with no window token is not
        // attached, so nothing is done.
        View focus = editText != null ? editText : activity.getCurrentFocus();
        if (focus == null || focus.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Puts a new key pad into the field's window, replacing the pad of an earlier KeyboardUtil.
     */
    private void placePad(EditText editText) {
        View root = editText.getRootView();
        View panel = root.findViewById(R.id.ll_keyboard);
        ViewGroup container;
        ViewGroup.LayoutParams lp;
        if (panel instanceof ViewGroup) {
            container = (ViewGroup) panel;
            // The panel's own addView adapts these plain params to its layout type.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            View content = root.findViewById(android.R.id.content);
            // If the field's window has no FrameLayout content, the activity's content is tried.
            // If neither exists, nothing is placed and padView keeps its earlier value.
            if (!(content instanceof FrameLayout)) {
                content = activity.findViewById(android.R.id.content);
            }
            if (!(content instanceof FrameLayout)) {
                return;
            }
            container = (ViewGroup) content;
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        // findViewWithTag searches the container and its descendants, so a pad left by an earlier
        // attachTo or KeyboardUtil is removed and only one remains.
        View old = container.findViewWithTag(PAD_TAG);
        if (old != null && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        // A new pad is built on each call, so its click handlers use this instance's field and
        // listeners.
        padView = buildPad();
        padView.setTag(PAD_TAG);
        container.addView(padView, lp);
    }

    /**
     * Digits, "." and delete on the left in a 4 x 3 grid; cancel and OK on the right.
     */
    private View buildPad() {
        Context context = editText.getContext();
        // The 1dp margins let the grey pad background show as lines between keys.
        int gap = dp(1);
        int keyHeight = dp(50);
        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(LinearLayout.HORIZONTAL);
        pad.setBackgroundColor(0xFFDDDDDD);
        pad.setPadding(0, gap, 0, 0);
        // A clickable pad consumes touches in its gaps, so they do not reach the views behind it.
        pad.setClickable(true);

        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", "⌫"}};
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (final String key : row) {
                TextView keyView = buildKey(context, key, Color.WHITE, 0xFF313131);
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("⌫".equals(key)) {
                            delete();
                        } else {
                            insert(key);
                        }
                    }
                });
                // Zero width with weight 1 gives each of the three keys an equal share of the row.
                LinearLayout.LayoutParams keyLp = new LinearLayout.LayoutParams(0, keyHeight, 1f);
                keyLp.setMargins(0, 0, gap, gap);
                line.addView(keyView, keyLp);
            }
            grid.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Weights 3 to 1 give the grid three quarters of the width and the side column one
        // quarter.
        pad.addView(grid, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f));

        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        TextView cancel = buildKey(context, "取消", Color.WHITE, 0xFF313131);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (onCancelClick != null) {
                    onCancelClick.onCancellClick();
                }
            }
        });
        // Cancel and OK each span two rows. Each takes 2k + g plus a g margin, so the side column
        // is 4k + 4g, the same as four grid rows of k + g each.
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight * 2 + gap);
        cancelLp.setMargins(0, 0, 0, gap);
        side.addView(cancel, cancelLp);
        TextView ok = buildKey(context, "确定", 0xFF3EB049, Color.WHITE);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pad is hidden before the listener runs, so the listener sees
                // isKeyboardShowing return false.
                hideKeyboard();
                if (onOkClick != null) {
                    onOkClick.onOkClick();
                }
            }
        });
        LinearLayout.LayoutParams okLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight * 2 + gap);
        okLp.setMargins(0, 0, 0, gap);
        side.addView(ok, okLp);
        pad.addView(side, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return pad;
    }

    private TextView buildKey(Context context, String text, int background, int textColor) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        // Two-character labels such as the cancel and OK texts use 16sp. Single-character keys use
        // 20sp.
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.length() > 1 ? 16 : 20);
        key.setTextColor(textColor);
        key.setBackgroundColor(background);
        return key;
    }

    /**
     * Replaces the selection (or inserts at the cursor) with the key's text.
     */
    private void insert(String text) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // A selection made backwards has start after end, so the two ends are ordered and kept at
        // 0 or above.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        // With no cursor (a negative start), the text is appended at the end.
        if (editText.getSelectionStart() < 0) {
            start = end = editable.length();
        }
        editable.replace(start, end, text);
    }

    /**
     * Deletes the selection, or the character before the cursor.
     */
    private void delete() {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        // A backwards selection is ordered here too. A negative start again means the end of the
        // text.
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (start < 0) {
            start = end = editable.length();
        }
        // A selection is removed as a whole. Otherwise one character before the cursor goes, and
        // nothing happens at position 0.
        if (start != end) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    private int dp(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 +
        // 0.5 = 2.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
