/*
 * Shows the phone-and-password login screen, checks the input on submit and posts the credentials
 * to the account login command through the base activity's request helper. On success the listener
 * stores the returned user and keeps the phone, account id and access token in the "userinfo"
 * preferences. It then binds the phone as a push alias and calls isCompleted. That second check
 * picks where to go next: the profile completion screen, a result back to the caller on relogin,
 * or the home screen. The relogin flag and the type extra survive recreation and also drive the
 * shared login-activity counter and back navigation.
 */
package com.daldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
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
import com.daldalor.api.entity.RequestEntityMap;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.RequestTag;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.User;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.http.RequestManager;
import com.daldalor.api.utils.InputControl;
import com.daldalor.api.utils.T;
import com.daldalor.bean.ResultBean;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.BaseApplication;
import com.daldalor.global.DataManager;
import com.daldalor.global.MessageCentre;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * @ClassName: LoginActivity
 * @Description: 登录页面
 * 
 */
public class LoginActivity extends BaseActivity
{

	public static final String TAG = "LoginActivity";
	private EditText passwordEt;/* 密码 */
	private EditText phoneEt;/* 手机号 */
	TextView forgetTv;/* 忘记密码 */
	TextView registerTv;/* 立即注册 */
	/* 密码可见图标 */
	private ImageView look_password;
	/* 是否看可见密码 */
	boolean passwordflag = false;
	String password = "";

	/* 用户名，密码 */
	private String phoneSting;
	private String passwordString;
	/* 上次保存的账号、密码 */
	String phonePreString;
	String passwordPreString;
	/**从重试跳转过来*/
	private boolean isRelogin;
	Intent intent;
	/**
	 * Read from the "type" extra and -1 when absent; the value 1 sends both back navigation and
	 * the post-login home intent to tab 0 with re_type set.
	 */
	private int type;
	private TextView tv_crash;
	private TextView tv_beta;
	private TextView tv_rc;
	/* 登录网络请求回调 */
	OnRequestListener<User> onRequestListener = new OnRequestListener<User>()
	{
		// Parses the raw response body into a User with Gson.
		public User jsonToObj(String json)
		{
			Gson gson = new Gson();
			return gson.fromJson(json, User.class);
		}

		@Override
		public void onResponse(ResponseEntity<User> entity, Object tag)
		{
			// Every callback hides the dialog that onStart showed, so it never stays up after
			// success, error or failure.
			hideProgressDialog();
			User userResponse = entity.getResponseElement();
			// The reply is given the typed phone and password and a fresh random UUID tag before
			// updateUser stores it.
			userResponse.setPhone(phoneEt.getText().toString());
			userResponse.setPassword(passwordEt.getText().toString());
			userResponse.setTag(UUID.randomUUID().toString());
			updateUser(userResponse);// 存储登录成功后的用户数据
			/* 记住账号、accountId、access_token；密码不保存 */
			SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
			editor.putString("mobile", phoneEt.getText().toString());// 用来手机号
			// Any password entry already in the preferences is removed, so only phone, account id
			// and access token remain stored.
			editor.remove("password");// 密码不存到本地
			editor.putString("accountId", userResponse.getAccountId());
			editor.putString("access_token", userResponse.getAccess_token());
			// commit writes synchronously, so the values are saved before the completion check
			// starts.
			editor.commit();
			// 关联别名
			MessageCentre.getInstance().sendAlias(userResponse.getPhone());
			// Leaving this screen depends on that follow-up check; login success alone does not
			// navigate.
			isCompleted();
		}

		@Override
		public void onResponseError(int errorCode, Object tag, Object etag)
		{
			hideProgressDialog();
		}

		@Override
		public void onFail(int errorCode, Object tag, Object etag)
		{
			hideProgressDialog();

		}

		@Override
		public void onStart(Object tag)
		{
			showProgressDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
		intent = new Intent(LoginActivity.this, HomeActivity.class);
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// 取出保存的账号（密码已不再保存）
		phonePreString = sharedPreferences.getString("mobile", "");
		// Each successful login removes the password key, so this usually yields the empty default
		// and the field starts blank.
		passwordPreString = sharedPreferences.getString("password", "");
		phoneEt.setText(phonePreString);
		passwordEt.setText(passwordPreString);
		phoneEt.setSelection(phoneEt.getText().length());/* 光标移到末尾 */
		forgetTv = (TextView) findViewById(R.id.forget);
		registerTv = (TextView) findViewById(R.id.register);
		forgetTv.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		ivBack.setVisibility(View.VISIBLE);
		
		//重建
		if(savedInstanceState != null){
			// On recreation the saved relogin and type values are copied back into the intent, so
			// the reads below see the same values as on first launch.
			getIntent().putExtra("relogin",savedInstanceState.getBoolean("relogin"));
			getIntent().putExtra("type",savedInstanceState.getInt("type"));
		}
		
		// Only non-relogin instances count toward BaseApplication.loginActivityCount; onDestroy
		// decrements under the same condition to keep the counter balanced.
		isRelogin = getIntent().getBooleanExtra("relogin", false);
		if(!isRelogin){
			++BaseApplication.loginActivityCount;
		}
		type = getIntent().getIntExtra("type", -1);
		 findViewById(R.id.v_env).setVisibility(View.GONE);
		
	}


	/**
	 * Saves the two launch values that onCreate copies back into the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//重建
		
		outState.putBoolean("relogin",isRelogin);
		outState.putInt("type", type);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化界面控件
	 */
	public void initView()
	{
		// Must run first in onCreate, since the fields found here are read right after it returns.
		setContentView(R.layout.activity_login);
		passwordEt = (EditText) findViewById(R.id.password_number);
		phoneEt = (EditText) findViewById(R.id.phone_number);
		Button submitBtn = (Button) findViewById(R.id.sure);
		look_password = (ImageView) findViewById(R.id.look_password);
		FrameLayout look_frame = (FrameLayout) findViewById(R.id.look_frame);

		tv_crash = findViewById(R.id.tv_crash);
		tv_rc = findViewById(R.id.tv_rc);
		tv_beta = findViewById(R.id.tv_beta);
		tv_rc.setOnClickListener(this);
		tv_beta.setOnClickListener(this);

		submitBtn.setOnClickListener(this);
		look_frame.setOnClickListener(this);
		toolbarTitle.setText("用户登录");
		actionbar.setVisibility(View.GONE);
		// tv_crash must already be looked up above, because switchEnv writes its label.
		switchEnv();
		
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);

		switch (view.getId())
		{
		case R.id.baseback:
			onBackPressed();
			break;

		case R.id.sure:
			// Checks run in order (empty phone, phone format, empty password); the first failure
			// toasts and returns without sending a request.
			if (InputControl.isEmpty(phoneEt))
			{
				T.toast("请输入手机号");
				return;
			}
			if (!InputControl.isPhoneNumber(phoneEt))
			{
				T.toast("请输入正确的手机号");
				return;
			}
			if (InputControl.isEmpty(passwordEt))
			{
				T.toast("请输入密码");
				return;
			}
			login();
			break;
		case R.id.forget:
			Intent mIntent = new Intent(getApplicationContext(), ForgetPasdActivity.class);
			// A null or empty phone field passes an empty tel extra rather than null.
			String tel = phoneEt.getText() != null && !"".equals(phoneEt.getText().toString()) ? phoneEt.getText()
					.toString() : "";
			mIntent.putExtra("tel", tel);
			mIntent.putExtra("title", "找回密码");
			startActivity(mIntent);
			break;

		case R.id.register:
			startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
			break;
		case R.id.look_frame:
			// A false flag means the password is masked, so the first tap reveals it with the
			// alternate icon; the flag flips after the swap.
			if (!passwordflag)
			{
				look_password.setImageDrawable(getResources().getDrawable(R.mipmap.login_03_));
				passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			else
			{
				look_password.setImageDrawable(getResources().getDrawable(R.mipmap.login_03));
				passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			passwordflag = !passwordflag;
			passwordEt.postInvalidate();
			CharSequence text = passwordEt.getText();
			if (text != null)
			{
				// EditText text is an Editable, which is Spannable, so the cursor can be put back
				// at the end after the swap.
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		case R.id.tv_beta:

			// Environment 2 is labelled test and 1 pre-release, matching the labels switchEnv
			// uses.
			ApplicationHelper.getInstance().switchEnv(2);
			tv_crash.setText("切换环境(当前是测试环境)");
			T.toast("已切换到测试环境");

			break;
		case R.id.tv_rc:

			ApplicationHelper.getInstance().switchEnv(1);
			tv_crash.setText("切换环境(当前是预发布环境)");
			T.toast("已切换到预发布环境");
			break;
		default:
			break;
		}

	}

	/**
	 * Any environment value other than 1 or 2 leaves tv_crash with its layout text.
	 */
	private void switchEnv() {
		int env = ApplicationHelper.getInstance().getEnv();
		switch (env) {
		case 1:
			tv_crash.setText("切换环境(当前是预发布环境)");
			break;
		case 2:
			tv_crash.setText("切换环境(当前是测试环境)");
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// For type 1 back opens home on tab 0 with re_type and isLogin set, then closes this
		// screen; other types use default back handling.
		if(type == 1){
			Intent home = new Intent(getApplicationContext(), HomeActivity.class);
			home.putExtra("home_tab_index", 0);
			home.putExtra("re_type", type);
			home.putExtra("isLogin",true);
			startActivity(home);
			finish();
			Log.e("sadfasf", "sadfasdf");
		}else{
			super.onBackPressed();
		}
	}

	
	
	/**
	 * @return void
	 * @Title: login
	 * @Description: 登录请求
	 */
	private void login()
	{
		// The command string is also passed as the request tag.
		final String cmd="wr-account/account/login";
		RequestEntityPurchase purchaseEntity = new RequestEntityPurchase();
		purchaseEntity.setCmd(cmd);
		Map map = new HashMap();
		map.put("username",phoneEt.getText().toString());
		map.put("password",passwordEt.getText().toString());
		map.put("clientId","YOUR_CLIENT_ID");
		map.put("clientSecret","YOUR_CLIENT_SECRET");
		map.put("scope","purchase-android");
		purchaseEntity.setParameters(map);
		getUser_2().getPhone();
		request(purchaseEntity,cmd,onRequestListener);

	}

	@Override
	protected void onDestroy()
	{
		RequestManager.getInstance().cancel("login");
		onRequestListener = null;
		// Mirrors the increment in onCreate; the clamp stops the shared counter from dropping
		// below zero.
		if(!isRelogin){
			--BaseApplication.loginActivityCount;
		}
		if(BaseApplication.loginActivityCount<0){
			BaseApplication.loginActivityCount = 0;
		}
		super.onDestroy();
	}

	/**
	 * 检查账户信息是否完善
	 */
	public void isCompleted()
	{
		// Without an access token on ApplicationHelper's user the check is skipped and the screen
		// stays open.
		if(ApplicationHelper.getInstance().getUser().getAccess_token() == null){
			return;
		}
		RequestEntityMap mapEntity = new RequestEntityMap();
		mapEntity.setCmd("wr-account/account/isCompleted");
		request(mapEntity, new RequestTag(), new OnRequestListener<ResultBean>()
		{
			@Override
			public ResultBean jsonToObj(String json)
			{
				Gson gson = new Gson();
				return gson.fromJson(json, ResultBean.class);
			}

			@Override
			public void onResponse(ResponseEntity<ResultBean> entity, Object tag)
			{
				// A false result means the profile is incomplete; NEW_TASK with CLEAR_TASK starts
				// the completion screen in a cleared task, removing this activity.
				if (!entity.getResponseElement().isResult())
				{
					Intent intent = new Intent(LoginActivity.this, PerfectInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				else
				{
					DataManager.getInstance().updateCartCnt();
					// A relogin caller gets RESULT_OK and control returns to it without opening
					// home.
					if(isRelogin){
						setResult(Activity.RESULT_OK);
						finish();
						return;
					}
					Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
					// A launch index of 0 or more overrides the tab 0 set for type 1; e.g. type 1
					// with index 2 opens tab 2 with re_type 1.
					int home_tab_index = getIntent().getIntExtra("home_tab_index", -1);
					if(type == 1){
						intent.putExtra("re_type", 1);
						intent.putExtra("home_tab_index", 0);
					}
					if(home_tab_index > -1){
						intent.putExtra("home_tab_index", home_tab_index);
					}
					intent.putExtra("isLogin",true);
					startActivity(intent);
					finish();
				}
			}

			// Errors and failures of the check are ignored, leaving the user on the login screen.
			@Override
			public void onResponseError(int errorCode, Object tag, Object etag)
			{

			}

			@Override
			public void onFail(int errorCode, Object tag, Object etag)
			{
			}

			@Override
			public void onStart(Object tag)
			{
			}
		});
	}
}
