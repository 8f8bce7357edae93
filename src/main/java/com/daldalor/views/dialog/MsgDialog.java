/*
 * Bottom-anchored, full-width dialog for typing a message tied to a shopping cart id. show()
 * stores the id, shows the dialog, asks for the keyboard after a delay, rebuilds the tag row and
 * loads the given text. Tapping a tag appends its name to the text. Confirm passes the text and
 * the stored id to the listener. The views are created in onCreate, which runs when the dialog is
 * first shown. So the first show() call needs a non-null id, because later steps use those views.
 */
package com.daldalor.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.adapter.MsgTagAdapter;
import com.daldalor.api.utils.LocalDisplay;
import com.daldalor.bean.MsgTag;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MsgDialog extends Dialog {
    private EditText etContent;
    boolean keyBoardShown;

    private TextView tvSure;
    /**
     * This id is passed back unchanged through onCommit. show() overwrites it, even with null.
     */
    private String mShoppingCarId;
    private List<MsgTag> msgTagList = new ArrayList<>();
    private RecyclerView mRvTag;
    private MsgTagAdapter mMsgTagAdapter;
    private ImageView ivEtClean;


    public OnCommitListener getOnCommitListener() {
        return onCommitListener;
    }

    private OnCommitListener onCommitListener;

    public void setOnCommitListener(OnCommitListener onCommitListener) {
        this.onCommitListener = onCommitListener;
    }

    public MsgDialog(@NonNull Context context) {
        super(context, R.style.Dialog);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // This makes the window span the full screen width in pixels, as held by LocalDisplay.
        wlp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        window.setAttributes(wlp);
        // initView must follow setContentView, because findViewById searches that content.
        initView();
    }


    private void initView() {
        tvSure = (TextView) findViewById(R.id.tv_sure);
        etContent = (EditText) findViewById(R.id.et_content);
        mRvTag = (RecyclerView) findViewById(R.id.rv_tag);
        ivEtClean=(ImageView) findViewById(R.id.iv_et_clean);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTag.setLayoutManager(linearLayoutManager);

        // The adapter shares msgTagList, which show() refills in place.
        mMsgTagAdapter = new MsgTagAdapter(msgTagList);
        mRvTag.setAdapter(mMsgTagAdapter);

        mMsgTagAdapter.setOnMsgTagSelectListener(new MsgTagAdapter.OnMsgTagSelectListener() {
            @Override
            public void onMsgTagSelect(boolean b, MsgTag msgTag) {
                String trim = etContent.getText().toString();
                // Text that is blank after trimming gets the tag name appended with no separator,
                // so "  " becomes "  Mon". Other text gets a full-width comma, so "noon" becomes
                // "noon，Mon".
                if ("".equals(trim.trim())) {
                    trim += msgTag.getName();
                } else {
                    trim = trim + "，" + msgTag.getName();
                }

                etContent.setText(trim);
                etContent.setSelection(etContent.length());
            }
        });

        // Dismiss once the input field moves down, i.e. the soft keyboard was hidden
        etContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] locationOnScreen = {0, 0};
                etContent.getLocationOnScreen(locationOnScreen);
                // A y of 0 means no baseline yet, so the first layout records the field's y. Later
                // layouts raise the baseline when the field moves up and dismiss when it drops
                // below it. location is a field, and show() clears it so each show starts afresh.
                if (location[1] == 0) {
                    location[1] = locationOnScreen[1];
                } else {
                    if (location[1] < locationOnScreen[1]) {
                        dismiss();
                    } else {
                        location[1] = locationOnScreen[1];
                    }
                }
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field has text. It is GONE when the field is
                // empty.
                if (editable.length()>0){
                    ivEtClean.setVisibility(View.VISIBLE);
                }else{
                    ivEtClean.setVisibility(View.GONE);
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommitListener != null) {
                    onCommitListener.onCommit(etContent.getText().toString(), mShoppingCarId);
                }
            }
        });
        ivEtClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etContent.setText("");
            }
        });
    }

    /**
     * Only index 1 holds state. It is the y baseline used by the layout listener.
     */
    int[] location = {0, 0};

    /**
     * Only a non-null shoppingCarId shows the dialog and requests the keyboard. Tags and text are
     * refreshed in either case.
     */
    public void show(String shoppingCarId, List<String> tempDays, String merMsg) {
        this.mShoppingCarId = shoppingCarId;
        if (shoppingCarId != null) {
            // Resetting before super.show() lets the first layout after this show record a fresh
            // baseline.
            location[1] = 0;
            super.show();

            // The task runs once, 200 ms later, on the Timer's own thread. It requests the soft
            // keyboard and then cancels the timer, which ends that thread.
            final Timer timer = new Timer();//实例化Timer类
            timer.schedule(new TimerTask() {
                public void run() {
                    final InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etContent, 0);
                    timer.cancel();
                }
            }, 200);
        }
        // The tag row is rebuilt on every call, with one MsgTag for each string, even when the
        // dialog was not shown.
        msgTagList.clear();
        if (tempDays != null && tempDays.size() != 0) {
            for (int i = 0; i < tempDays.size(); i++) {
                MsgTag msgTag = new MsgTag();
                msgTag.setName(tempDays.get(i));
                msgTagList.add(msgTag);
            }
        }
        mMsgTagAdapter.notifyDataSetChanged();
        // A null message leaves the field empty. The selection is set only when there is a string
        // whose length it can use.
        etContent.setText(merMsg);
        if (merMsg != null) {
            etContent.setSelection(merMsg.length());
        }
    }


    public interface OnCommitListener {
        void onCommit(String msg, String shoppingCarId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses directly and consumes the event, so the default back handling does not
        // run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dismiss();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

}
