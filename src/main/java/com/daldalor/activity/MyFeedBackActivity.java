/*
 * Lets the user write feedback and send it to the server. A tap on the submit button first checks
 * that the field is not empty. suitsuggestion then applies the length and content rules, and only
 * text that passes them all reaches mHttpUp, which sends the account id and the text. A success
 * response closes the page. Tapping the hint overlay hides it and opens the keyboard on the text
 * field.
 */
package com.daldalor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.InputControl;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 个人页--意见反馈页。
 */
public class MyFeedBackActivity extends BaseActivity {
    private Button suit;
    private EditText contentET;
    private LinearLayout hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        suit = (Button) findViewById(R.id.suit);
        contentET = (EditText) findViewById(R.id.content);
        hint = (LinearLayout) findViewById(R.id.hint);
        // Both listeners are the activity itself, so every tap on these views lands in onClick
        // below.
        suit.setOnClickListener(this);
        hint.setOnClickListener(this);
        // initview fills toolbarTitle and ivBack, fields inherited from BaseActivity, after the
        // layout has been set.
        initview();
    }

    /**
     * 初始化布局
     */
    public void initview() {

        toolbarTitle.setText("意见反馈");
        ivBack.setVisibility(View.VISIBLE);
    }
    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View view) {
        // Calling super first lets BaseActivity's onClick see the same tap before this page's own
        // cases run.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.suit://提交
                if (InputControl.isEmpty(contentET)) {
                    ToastUtils.TextToast(this.getApplicationContext(), "请输入您的意见建议");
                } else {
                    suitsuggestion();
                }
                break;
            case R.id.baseback://返回
                finish();
                break;
            case R.id.hint:
                // INVISIBLE rather than GONE keeps the hint's space in the layout.
                hint.setVisibility(View.INVISIBLE);
                contentET.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED asks for the soft keyboard on the now-focused field even though the
                // focus change came from code, not a touch.
                imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
                break;
        }
    }

    /**
     * 提交建议
     */
    private void suitsuggestion() {
        // This repeats the emptiness check from onClick, so the method rejects empty text on its
        // own.
        if (InputControl.isEmpty(contentET)) {
            ToastUtils.TextToast(this, "反馈不可为空!");
            return;
        }
        // Length counts the UTF-16 chars of the raw text: 9 characters are rejected, 10 pass, 200
        // pass and 201 are rejected.
        if (contentET.getText().toString().length() < 10){
            ToastUtils.TextToast(this, "反馈请输入10字以上!");
            return;
        }
        if (contentET.getText().toString().length() > 200){
            ToastUtils.TextToast(this, "反馈请输入200字以内!");
            return;
        }

        // Text that VerificationUtils rejects is not sent; the illegal_input string is formatted
        // with the field name for the message.
        if (!VerificationUtils.isValid(contentET.getText().toString())) {
            toast(getString(R.string.illegal_input, "反馈"));
            return;
        }
        mHttpUp();
    }

    /**
     * 创建请求，提交数据
     */
    private void mHttpUp() {
        RequestEntityPurchase<StatusEntity> requestEntity = new RequestEntityPurchase<>();
        // cgi holds the same path as the command and is passed to request alongside the entity.
        String cgi="wr-account/suggest/save";
        requestEntity.setCmd("wr-account/suggest/save");
        Map<String, Object> params = new HashMap<>();
        // accountId comes from the user object returned by BaseActivity's getUser_2.
        params.put("accountId", getUser_2().getAccountId());
        params.put("content", contentET.getText().toString());

        requestEntity.setParameters(params);

        request(requestEntity, cgi, onRequestListenerDelete);
    }

    /**
     * Handles the feedback submission. The page closes only when the parsed status reports
     * success. The start, failure and error callbacks do nothing here (the request layer shows
     * the failure message); a rejected submission shows a message and leaves the page open.
     */
    OnRequestListener<StatusEntity> onRequestListenerDelete = new OnRequestListener<StatusEntity>() {

        @Override
        public StatusEntity jsonToObj(String responseEtity) {
            // Gson maps the whole response string onto StatusEntity, whose isSuccess decides the
            // branch in onResponse.
            return new Gson().fromJson(responseEtity, StatusEntity.class);
        }

        @Override
        public void onStart(Object extra) {
        }

        @Override
        public void onFail(int responseCode, Object message, Object extra) {
        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> responseEntity, Object extra) {
            StatusEntity json = responseEntity.getResponseElement();
            if (json.isSuccess()) {
                toast("提交成功");
                finish();
            } else {
                toast("提交失败，请稍后重试");
            }
        }

        @Override
        public void onResponseError(int code, Object message, Object extra) {

        }

    };

}
