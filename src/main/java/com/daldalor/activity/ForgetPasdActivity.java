/*
 * Drives a password-reset screen: the user enters a phone number, asks for a verification code,
 * then submits that code with a new password. onCreate binds the views, fills the phone field from
 * stored user info and, through getLastTime, resumes a code countdown that is still running. Taps
 * go to onClick, which either validates the form and sends the update request or sends the code
 * request. A successful code response starts a background countdown thread that posts each
 * remaining second to the handler, and the handler is what updates the code button. The isDestory
 * flag, set in onDestroy, stops both the thread and the handler's UI updates.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.daldalor.api.utils.FileUtil;
import com.daldalor.api.utils.InputControl;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * description：重置密码
 */

public class ForgetPasdActivity extends BaseActivity {
    /**
     * 此类的标签
     */
    public static final  String  TAG               = "ForgetPasdActivity";
    /**
     * True while a code request is in flight. It is set when the request is sent and cleared by
     * every callback of the code listener, so repeated taps cannot send a second request.
     */
    private              boolean isRequestCode     = false;
    // 手机号、验证码、密码输入框
    private EditText  phoneEt, codeEt, passwordEt;
    // 用户输入的值
    private String    phoneSting, codeString, passwordString;
    private Button    sureBu;
    private ImageView look_password;
    private TextView  getcodeTv;
    /**
     * Seconds left before another code may be requested. getCodeControl reads it as the starting
     * count, and the handler writes back each value the thread posts.
     */
    private int       currentRestTime;
    /**
     * 用于返回的线程控制的是否需要销毁的判断
     */
    private boolean      isDestory;
    public  Context      mContext;
    private FrameLayout  look_frame;
    /**
     * 倒计时更新UI
     */
    Handler handler = new Handler() {
        // Each message's arg1 is the number of seconds left. A value of 1 or more keeps the button
        // locked with a countdown label. A value of 0 or less unlocks the button, restores the
        // default label and stores 0.
        @Override
        public void handleMessage(Message msg) {
            if (isDestory) {
                return;
            }
            //接收线程传递的参数
            int time = msg.arg1;
            if (time >= 1) {// 倒计时的秒数
                getcodeTv.setClickable(false);
                getcodeTv.setText(time + "秒后重新发送");
            } else {
                getcodeTv.setClickable(true);
                getcodeTv.setText(R.string.getcode_regist);
                time = 0;
            }
            currentRestTime = time;
        }
    };
    boolean    passwordflag = false;
    String     password     = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pasd);
        phoneEt = (EditText) findViewById(R.id.phone_number);
        codeEt = (EditText) findViewById(R.id.code_number);
        passwordEt = (EditText) findViewById(R.id.password_number);
        sureBu = (Button) findViewById(R.id.sure);
        look_frame = (FrameLayout) findViewById(R.id.look_frame);
        look_password = (ImageView) findViewById(R.id.look_password);
        getcodeTv = (TextView) findViewById(R.id.get_code);
        sureBu.setOnClickListener(this);
        look_frame.setOnClickListener(this);
        getcodeTv.setOnClickListener(this);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // These warnings fire on every edit but block nothing; the same two checks run
                // again when the user submits.
                if (VerificationUtils.isContainChinese(string)) {
                    toast("密码不能包括中文");
                }
                if (!(VerificationUtils.isValid(string))) {
                    toast(getString(R.string.illegal_input, "密码"));
                }

            }
        });

        mContext = this;
        // initData must run before getLastTime, because getLastTime compares the saved phone
        // number with the text that initData puts into the phone field.
        initData();
        initView();
        baseback.setVisibility(View.VISIBLE);
        //获取获取验证码的剩余时间

        getLastTime();
    }

    /**
     * 获取获取验证码的剩余时间
     */
    public void getLastTime() {
        //获取验证码的相关数据
        SharedPreferences sharedPreferences = FileUtil.getSharedPreferences();
        String    phoneNumCode     = sharedPreferences.getString("phone_num_code", "");
        long      currentTimeCode  = sharedPreferences.getLong("current_time_code", 0);
        int       currentRestTime1 = sharedPreferences.getInt("current_rest_time_code", 0);
        // Milliseconds since the stored start time. A missing timestamp (0) or a future one gives
        // a value that fails the range check below.
        long      temp             = System.currentTimeMillis() - currentTimeCode;
        // True only when the elapsed time is positive and still inside the stored rest period;
        // with a stored rest of 45 seconds, anything from 1 ms to 44999 ms qualifies.
        boolean   validTime        = temp > 0 && temp < currentRestTime1 * 1000;
        final int MAX              = 60;
        // The countdown resumes only for the same phone number, within the rest period, and when
        // the stored rest is below 60 seconds.
        if (!TextUtils.isEmpty(phoneNumCode) //
                && phoneNumCode.equals(phoneEt.getText().toString()) //手机号相同
                && validTime//处于限制时间内
                && currentRestTime1 < MAX) {
            // Subtracts whole elapsed seconds: a stored 45 with 10500 ms elapsed gives 45 - 10 =
            // 35, which is shown on the button before the thread counts down from it.
            currentRestTime = (int) (currentRestTime1 - temp / 1000);
            getcodeTv.setText(currentRestTime + "秒后重新发送");
            getCodeControl();
        }
    }

    private void initData() {
        basetitle.setText("修改密码");
        //根据key来获取指定的值，并且将获取的值作为输入框的初始值
        String mobiles = getSharedPreferences("userinfo", 0)//
                .getString("mobile", "");
        // getString with an empty default returns an empty string when no number is stored, which
        // leaves the field blank.
        if (mobiles != null) {//手机号
            phoneEt.setText(mobiles);
            // 使光标焦点在文本末尾
            phoneEt.setSelection(phoneEt.getText().length());
        }

    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // The checks run in order, and the first one that fails shows a toast and returns:
            // phone present, phone format, a code of exactly 4 characters, a password of at least
            // 6 characters, no Chinese characters, then VerificationUtils.isValid.
            case R.id.sure:
                //手机号判空
                if (InputControl.isEmpty(phoneEt)) {
                    T.toast("请输入手机号");
                    return;
                }
                //手机号判断格式
                if (!InputControl.isPhoneNumber(phoneEt)) {
                    T.toast("请输入正确的手机号");
                    return;
                }
                //验证码判空及长度
                if (InputControl.isEmpty(codeEt) || codeEt.getText().toString().length() != 4) {
                    T.toast("请输入4位验证码");
                    return;
                }
                //密码判断长度
                if (InputControl.isEmpty(passwordEt) || (passwordEt.getText().toString().length() <
                        6)) {
                    T.toast("请输入长度至少为6位的密码");
                    return;
                }

                if (VerificationUtils.isContainChinese(passwordEt.getText().toString())) {
                    toast("密码不能包括中文");
                    return;
                }
                if (!(VerificationUtils.isValid(passwordEt.getText().toString()))) {

                    toast(getString(R.string.illegal_input, "密码"));
                    return;
                }
                // Only input that passed every check above reaches the update request.
                register();
                break;
            case R.id.look_frame:

                // passwordflag false means the password is currently masked, so this branch
                // reveals it and swaps the icon; the flag flips afterwards to match the new state.
                if (passwordflag == false) {
                    look_password.setImageDrawable(getResources().getDrawable(
                            R.mipmap.login_03_));
                    //使密码可见
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    look_password.setImageDrawable(getResources().getDrawable(
                            R.mipmap.login_03));
                    //使密码不可见
                    passwordEt
                            .setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordflag = !passwordflag;
                passwordEt.postInvalidate();
                //切换后将光标设置到密码末尾
                CharSequence text = passwordEt.getText();
                // Moves the caret back to the end of the text after the transformation switch.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;

            case R.id.get_code:
                // Locks the button at once, so a second tap cannot slip in before the request
                // state is decided.
                getcodeTv.setClickable(false);
                // A request goes out only for a valid number when none is pending. Otherwise the
                // toast is shown and the button is unlocked again, which also happens while a
                // request is still in flight.
                if (InputControl.isPhoneNumber(phoneEt) && !isRequestCode) {
                    // Sets the 60-second countdown length here; the code listener's success path
                    // starts getCodeControl, which reads it.
                    currentRestTime = 60;
                    getcodeTv.setText(R.string.getcode_registing);
                    isRequestCode = true;
                    getCodePost();
                } else {
                    ToastUtils.TextToast(getApplicationContext(), "请输入正确的手机号");
                    getcodeTv.setClickable(true);
                }
                break;
            case R.id.baseback:
                finish();
                break;
        }
    }

    private void getCodeControl() {
        // Counts down on a background thread so that sleeping does not block the UI; the handler
        // applies each value on the main thread.
        new Thread() {
            public void run() {
                int rest = currentRestTime;
                try {
                    // The count is kept in a local copy, so the handler's writes to
                    // currentRestTime on the main thread do not affect it.
                    while (rest > 0) {
                        if (isDestory) {
                            return;
                        }
                        // One tick per second of 999 ms. Starting from 60, the thread posts 59, 58
                        // and so on down to 0, and the 0 message unlocks the button.
                        Thread.sleep(999);
                        rest--;
                        Message message = new Message();
                        message.arg1 = rest;
                        //向handler中发送消息
                        handler.sendMessage(message);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 修改密码成功后，返回登陆界面
     *
     */
    OnRequestListener<StatusEntity> onRequestListener = new OnRequestListener<StatusEntity>() {

        public StatusEntity jsonToObj(String jsonResponse) {
            StatusEntity entity = new Gson().fromJson(jsonResponse, StatusEntity.class);
            return entity;
        }

        @Override
        public void onStart(Object flag) {

        }

        @Override
        public void onFail(int code, Object msg, Object flag) {
        }

        @Override
        public void onResponseError(int code, Object msg, Object extend) {
        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> response, Object flag) {
            // On success, FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing login
            // screen in the task, and finish() removes this screen too. A response that is not a
            // success leaves the screen unchanged, as do the empty failure callbacks above.
            StatusEntity entity = response.getResponseElement();
            if (entity.isSuccess()) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
            }
        }
    };
    /**
     * 获取验证码的回调接口
     */
    OnRequestListener<StatusEntity> onRequestCodeListener = new OnRequestListener<StatusEntity>() {
        @Override
        public StatusEntity jsonToObj(String jsonResponse) {
            StatusEntity entity = new Gson().fromJson(jsonResponse, StatusEntity.class);
            return entity;
        }

        @Override
        public void onStart(Object flag) {

        }

        @Override
        public void onFail(int code, Object msg, Object flag) {
            // A failed request clears the pending flag and unlocks the button with its default
            // label, so the user can ask again.
            isRequestCode = false;
            getcodeTv.setClickable(true);
            getcodeTv.setText(R.string.getcode_regist);
        }

        @Override
        public void onResponseError(int code, Object msg, Object extend) {
            isRequestCode = false;
            getcodeTv.setClickable(true);
            getcodeTv.setText(R.string.getcode_regist);
        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> response, Object flag) {
            // The pending flag is cleared for any response; only a success keeps the button locked
            // and starts the countdown from currentRestTime.
            isRequestCode = false;
            if (response.getResponseElement().isSuccess()) {
                getcodeTv.setClickable(false);
                getCodeControl();
            } else {
                getcodeTv.setClickable(true);
                getcodeTv.setText(R.string.getcode_regist);
            }

        }
    };


    /**
     * 用于向服务器发送数据
     */
    private void register() {
        // Sends the phone number, the new password and the code to the account update command; the
        // answer goes to onRequestListener.
        RequestEntityPurchase re = new RequestEntityPurchase<>();
        re.setCmd("wr-account/account/update");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEt.getText().toString());
        params.put("password", passwordEt.getText().toString());
        params.put("verification", codeEt.getText().toString());
        re.setParameters(params);
        request(re, "wr-account/account/update", onRequestListener);
    }

    /**
     * 获取验证码的post请求
     */
    private void getCodePost() {
        RequestEntityPurchase re = new RequestEntityPurchase<>();
        re.setCmd("wr-account/account/getVerification");
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneEt.getText().toString());
        // Sends "type" as the literal "2" together with the phone number; the answer goes to
        // onRequestCodeListener.
        params.put("type", "2");
        re.setParameters(params);
        request(re, "wr-account/account/getVerification", onRequestCodeListener);
    }

    /**
     * Setting isDestory first makes the countdown thread exit at its next check and the handler
     * ignore messages already queued. The pending requests are then cancelled and both listeners
     * dropped.
     */
    @Override
    protected void onDestroy() {
        //当前handler不再发送消息
        isDestory = true;
        RequestManager.getInstance().cancel("register");
        onRequestListener = null;
        RequestManager.getInstance().cancel("getVerification");
        onRequestCodeListener = null;
        super.onDestroy();
    }
}
