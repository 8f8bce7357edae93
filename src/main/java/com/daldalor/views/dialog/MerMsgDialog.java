/*
 * Lets the user edit a free-text message for one cart item. show() binds the item, puts its saved
 * message into the input and refills the quick-tag list. Tapping a tag appends its text to the
 * input. A counter shows the typed length against 30. The confirm button hands the current text
 * and the bound item to the registered listener. The item, the tag list and the adapter are shared
 * between show() and the listeners built once in the constructor.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.bean.CartGood;
import com.daldalor.views.tag.FlowLayout;
import com.daldalor.views.tag.TagAdapter;
import com.daldalor.views.tag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MerMsgDialog extends Dialog {
    /**
     * This is set by each show() call. Confirm does nothing while it is null.
     */
    CartGood cartGood;
    EditText edInput;
    TagFlowLayout tagFlowLayout;
    TextView tvCancel;
    TextView tvFastMer;
    TextView tvSure;
    TextView tvCntNum;
    /**
     * This backs the tag adapter. show() clears and refills it in place, so the adapter keeps
     * reading this same list.
     */
    List<String> list = new ArrayList<>();
    TagAdapter<String> adapter;

    OnMerMsgInputListener onMerMsgInputListener;

    public OnMerMsgInputListener getOnMerMsgInputListener() {
        return onMerMsgInputListener;
    }

    public void setOnMerMsgInputListener(OnMerMsgInputListener onMerMsgInputListener) {
        this.onMerMsgInputListener = onMerMsgInputListener;
    }

    public MerMsgDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mer_msg, null);

        tagFlowLayout = (TagFlowLayout) inflate.findViewById(R.id.tfl_tag);
        edInput = (EditText) inflate.findViewById(R.id.et_mer_msg);
        tvCancel = (TextView) inflate.findViewById(R.id.tv_mer_msg_cancel);
        tvFastMer = (TextView) inflate.findViewById(R.id.tv_mer_msg_tag);
        tvSure = (TextView) inflate.findViewById(R.id.tv_mer_msg_sure);
        tvCntNum = (TextView) inflate.findViewById(R.id.tv_count_num);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the listener and an item must be present, or the tap is ignored. The dialog
                // stays open after a confirm either way.
                if (onMerMsgInputListener != null && cartGood != null) {
                    onMerMsgInputListener.onMerMsgInputListener(edInput.getText().toString(), cartGood);
                }
            }
        });

        edInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable1) {
                // The counter shows the length after each edit, so 12 characters give "12/30". The
                // 30 exists only in this text.
                tvCntNum.setText(editable1.length() + "/30");
            }
        });

        // The adapter reads the list directly, so any change to the list needs notifyDataChanged()
        // before the tags redraw.
        adapter = new TagAdapter<String>(list) {

            @Override
            public View getView(FlowLayout parent, int position, String obj) {
                TextView tv = (TextView) LayoutInflater.from(MerMsgDialog.this.getContext()).inflate(R.layout.mer_msg_tag,
                        parent, false);
                tv.setText(obj);
                return tv;
            }

        };

        tagFlowLayout.setAdapter(adapter);

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // This guards against a position that is no longer in the list.
                if (position < list.size()) {
                    String s = list.get(position);
                    // Null or empty tags are skipped, so they add nothing to the text.
                    if (s != null && !"".equals(s)) {
                        String s1 = edInput.getText().toString();
                        // A tag is joined to existing text with a space. For example, "less salt"
                        // plus the tag "no ice" gives "less salt no ice".
                        if (s1.length() > 0) {
                            edInput.setText(s1 + " " + s);
                        } else {
                            edInput.setText(s);
                        }
                        // This keeps the caret at the end after setText, which would otherwise
                        // reset it.
                        edInput.setSelection(edInput.length());
                    }
                }
                return true;
            }
        });
        edInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // Gaining focus switches the window to keep the soft keyboard visible.
                    MerMsgDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        setContentView(inflate);

    }

    /**
     * The dialog is shown even for a null item. In that case the input and tags keep what the
     * previous call left.
     */
    public void show(CartGood cartGood, List<String> merLabels) {
        this.cartGood = cartGood;
        if (cartGood != null) {
            String merMsg = cartGood.getMerMsg();
            edInput.setText(merMsg);
            edInput.setSelection(edInput.length());

            list.clear();
            if (merLabels != null && merLabels.size() > 0) {
                list.addAll(merLabels);
            }
            adapter.notifyDataChanged();

            // With no tags, the quick-tag label becomes INVISIBLE, so it still takes up its layout
            // space.
            if (list.size() == 0) {
                tvFastMer.setVisibility(View.INVISIBLE);
            } else {
                tvFastMer.setVisibility(View.VISIBLE);
            }

        }
        super.show();
    }

    public interface OnMerMsgInputListener {
        void onMerMsgInputListener(String merMsg, CartGood cartGood);
    }


}
