/*
 * Drives the sign-up screen, which collects a phone number, a 4-digit SMS verification code and a
 * password, then registers the account. Tapping the code label sends a getVerification request. On
 * success a 60-second CountDownTimer keeps the label locked and shows the seconds left. Submitting
 * validates every field in turn, checks the agreement flag, and sends a register request. Success
 * on that request returns to LoginActivity. Both requests are tagged with their command string,
 * and onDestroy uses those tags to cancel them and detach the listeners before the page goes away.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.constant.Constant;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.daldalor.api.utils.InputControl;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {

    public static final String TAG = "RegisterActivity";
    private EditText phoneEt, codeEt, passwordEt;
    private Button sureBu;
    private FrameLayout look_frame;
    private ImageView look_password,read_flag;
    private TextView getcodeTv;
    /**
     * False while the password is masked; the look_frame handler flips it after each switch, so it
     * always reflects the current display mode.
     */
    boolean passwordflag = false;
    private View readLl;
    /**
     * Starts true, so the agreement counts as accepted until the user taps the round checkbox or
     * its label; register() is only reached while it is true.
     */
    boolean readFlag=true;
    /**
     * Handles the register reply: only a success opens the login page, while failures and errors
     * leave the form unchanged so the user can correct it and resubmit.
     */
    OnRequestListener<StatusEntity> onRequestListener = new OnRequestListener<StatusEntity>() {

        @Override
        public void onStart(Object tag) {

        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {
            StatusEntity entity = response.getResponseElement();
            if (entity.isSuccess()) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // CLEAR_TOP removes activities above an existing LoginActivity, including this
                // one, so Back does not return to the finished registration form.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFail(int errCode, Object obj, Object tag) {
        }

        @Override
        public void onResponseError(int errCode, Object obj, Object tag) {
        }

        @Override
        public StatusEntity jsonToObj(String jsonString) {
            // Gson maps the raw reply body onto StatusEntity, whose isSuccess() drives the branch
            // in onResponse.
            return new Gson().fromJson(jsonString, StatusEntity.class);
        }
    };
    private boolean isRequestCode;// 正在请求服务端的状态，true/false（成功或失败的时候让它为false）
    /**
     * Handles the verification-code reply. Every outcome clears isRequestCode. A success keeps the
     * label locked and starts the countdown; any other outcome restores the label text and
     * clickability so a new code can be requested.
     */
    OnRequestListener<StatusEntity> onRequestCodeListener = new OnRequestListener<StatusEntity>() {

        @Override
        public void onStart(Object tag) {


        }

        @Override
        public void onResponse(ResponseEntity<StatusEntity> response, Object tag) {
            isRequestCode = false;
            StatusEntity entity = response.getResponseElement();
            if (entity.isSuccess()) {
	
				getcodeTv.setClickable(false);

				// From here on, initTime's ticks own the label text and its clickability until the
				// 60 seconds elapse.
				initTime();
			} else {
				getcodeTv.setClickable(true);
				getcodeTv.setText(R.string.getcode_regist);
			}
        }

        @Override
        public void onFail(int errCode, Object obj, Object tag) {
            isRequestCode = false;
            getcodeTv.setClickable(true);
			getcodeTv.setText(R.string.getcode_regist);
        }

        @Override
        public void onResponseError(int errCode, Object obj, Object tag) {

            isRequestCode = false;
            getcodeTv.setClickable(true);
			getcodeTv.setText(R.string.getcode_regist);
        }

        @Override
        public StatusEntity jsonToObj(String jsonString) {
            return new Gson().fromJson(jsonString, StatusEntity.class);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mContext = getApplicationContext();
        read_flag = (ImageView) findViewById(R.id.read_flag);
        read_flag.setOnClickListener(this);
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
        readLl = findViewById(R.id.read_ll);
        //协议
        findViewById(R.id.register_pro).setOnClickListener(this);


        findViewById(R.id.get_read).setOnClickListener(this);

        baseback.setVisibility(View.VISIBLE); // 左键的返回显示

        // The watcher only warns on each edit that contains Chinese and does not change the text;
        // the actual rejection happens in the submit checks.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (VerificationUtils.isContainChinese(s.toString())) {
                    toast("密码不能包括中文");
                }
            }
        });
        initData();
    }

    private void initData() {
        basetitle.setText("用户注册");
    }

    @Override
    public void onClick(View v) { // 重写onClick事件
        switch (v.getId()) {// 对view的ID进行判断
            case R.id.baseback:
                finish();
                break;
            case R.id.get_code:
                // Nothing is sent when the phone number fails the check or a code request is still
                // pending; the label is made clickable again so the user can retry.
                if (!InputControl.isPhoneNumber(phoneEt) || isRequestCode) {
                    getcodeTv.setClickable(true);

                    ToastUtils.TextToast(getApplicationContext(), "请输入合法的手机号码");
                } else {

                    // The label is locked and isRequestCode is set before sending, so repeated
                    // taps send nothing until one of onRequestCodeListener's callbacks clears the
                    // flag.
                    getcodeTv.setClickable(false);
                    getcodeTv.setText(R.string.getcode_registing);

                    isRequestCode = true;
                    getCodePost();
                }
                break;
            case R.id.look_frame:


                // While masked, the first tap shows plain text through
                // HideReturnsTransformationMethod and swaps the icon; the next tap restores
                // PasswordTransformationMethod.
                if (!passwordflag) {
                    look_password.setImageDrawable(getResources().getDrawable(R.mipmap.login_03_));
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    look_password.setImageDrawable(getResources().getDrawable(R.mipmap.login_03));

                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordflag = !passwordflag;
                passwordEt.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = passwordEt.getText();
                if (charSequence != null) {
                    // The cast holds because an EditText's text is an Editable, which extends
                    // Spannable.
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }


                break;
            case R.id.register_pro:
                help();
                break;
            case R.id.read_flag:
            // The checkbox image and its label share one toggle, so either tap flips readFlag and
            // redraws the icon to match.
            case R.id.get_read:
                readFlag = !readFlag;
                read_flag.setImageResource(readFlag ? R.mipmap.select_round : R.mipmap.unselect_round);
                break;
            case R.id.sure:
                // Checks run in order and the first failure shows a toast and returns. For
                // example, phone valid, code "123" fails the exact-length-4 rule, and password
                // "abc12" (5 chars) fails the minimum of 6.
                if (InputControl.isEmpty(phoneEt)) {
                    T.toast("请输入手机号");
                    return;
                }
                if (!InputControl.isPhoneNumber(phoneEt)) {
                    T.toast("手机号有误，请改正");
                    return;
                }
                if (InputControl.isEmpty(codeEt) || codeEt.getText().toString().length() != 4) {
                    T.toast("请输入4位验证码");
                    return;
                }
                if (InputControl.isEmpty(passwordEt) || passwordEt.getText().toString().length() < 6) {
                    T.toast("请输入长度至少为6位的密码");
                    return;
                }
                if (VerificationUtils.isContainChinese(passwordEt.getText().toString())) {
                    toast("密码不能包括中文");
                    return;
                }
                // Only the agreement flag gates the request once every field has passed.
                if(readFlag) {
                    register();
                }else {
                    ToastUtils.TextToast(this,"请确认相关协议");
                }
                break;
            default:
                break;
        }
    }

    private void help() {
        Intent intent = new Intent(this, WebActivity.class);
        // The agreement page opens in WebActivity, with its URL and title passed as intent extras.
        intent.putExtra(Constant.KEY_WEB_URL, Constant.URL_HELP_PUR_AGREEMENT);
        intent.putExtra(Constant.KEY_WEB_TITLE, "帮助");
        startActivity(intent);
    }

    //数据请求模块-------------------------------------
    private void register() {
        RequestEntityPurchase entity = new RequestEntityPurchase();
        // The same string serves as the command and as the request tag; onDestroy cancels by that
        // tag.
        entity.setCmd("wr-account/account/register");

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneEt.getText().toString());
        params.put("password", passwordEt.getText().toString());
        params.put("verification", codeEt.getText().toString());
        entity.setParameters(params);
        request(entity, "wr-account/account/register", onRequestListener);
    }

    private void getCodePost() {
        RequestEntityPurchase entity = new RequestEntityPurchase();
        entity.setCmd("wr-account/account/getVerification");

        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phoneEt.getText().toString());
        params.put("type","1");
        entity.setParameters(params);
        // The reply goes to onRequestCodeListener, which clears isRequestCode and either starts
        // the countdown or unlocks the label.
        request(entity, "wr-account/account/getVerification", onRequestCodeListener);
    }

    CountDownTimer timer;

    public void initTime() {
        // A previous timer is cancelled first so two countdowns never write to the label at once.
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                Log.e("CountDownTimer", "" + millisUntilFinished);
                // Integer division floors the value: 59998 ms gives 59, and any tick below 1000 ms
                // gives 0, which restores the label early.
                int remainingSeconds = (int) (millisUntilFinished / 1000); // 剩余秒
                if (remainingSeconds >= 1) {
                    getcodeTv.setClickable(false);
                    getcodeTv.setText(remainingSeconds + "秒后重新发送");
                } else {
                    getcodeTv.setClickable(true);
                    getcodeTv.setText(R.string.getcode_regist);
                }

            }

            // onFinish restores the label even when no final zero tick arrives, so the user can
            // always request a new code after 60 seconds.
            public void onFinish() {
                getcodeTv.setClickable(true);
                getcodeTv.setText(R.string.getcode_regist);
            }
        };

        timer.start();
    }

    /**
     * 验证码倒计时：每秒通过handler通知主线程更新按钮文字
     */
    private void getCodeControl() {

        // The worker thread posts one message per second to handler, which updates the label on
        // the main thread. isDestory is checked before each sleep so the loop stops once the page
        // is destroyed.
        new Thread() {

            @Override
            public void run() {
                try {
                    int remainingSeconds = 60; // 剩余秒
                    while (remainingSeconds > 0) {
                        if (isDestory) { // 页面已销毁
                            break;
                        }
                        // Because it sleeps before decrementing, the first message arrives after
                        // about a second and carries 59; the last carries 0.
                        Thread.sleep(999);
                        remainingSeconds--;
                        Message message = new Message();
                        message.arg1 = remainingSeconds; // 剩余秒
                        handler.sendMessage(message);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        }.start();

    }

    private boolean isDestory;

    @Override
    protected void onDestroy() {
        // Set before anything else so a running countdown thread leaves its loop at its next
        // check.
        isDestory = true; // 页面已销毁
        if (timer != null)
            timer.cancel();
        // Pending requests are cancelled by the same tags passed to request(), and the listener is
        // dropped afterwards, so no reply handling for this page runs after teardown.
        RequestManager.getInstance().cancel("wr-account/account/register");
        onRequestListener = null;

        RequestManager.getInstance().cancel("wr-account/account/getVerification");
        onRequestCodeListener = null;
        super.onDestroy();
    }

    //另外启动一个线程，每个1s钟会减少1，然后通知到主线程，在主线程里显示文字
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // arg1 holds the seconds left as sent by the worker thread; 0 unlocks the label and
            // restores its default text, and any higher value keeps it locked with the count.
            int remainingSeconds = msg.arg1;
            if (remainingSeconds >= 1) {
                getcodeTv.setClickable(false);
                getcodeTv.setText(remainingSeconds + "秒后重新发送");
            } else {
                getcodeTv.setClickable(true);
                getcodeTv.setText(R.string.getcode_regist);
            }
        }
    };
}
