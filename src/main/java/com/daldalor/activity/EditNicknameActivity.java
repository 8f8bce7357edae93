/*
 * Screen for changing the account's display name. It pre-fills the input from the stored user,
 * checks the text when the toolbar's right button is tapped, and posts an account update request.
 * The stored user's nickname is changed only after the server reports success, and then the screen
 * closes.
 */
package com.daldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.entity.StatusEntity;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.api.utils.InputControl;
import com.daldalor.api.utils.T;
import com.daldalor.api.utils.ToastUtils;
import com.daldalor.api.utils.VerificationUtils;
import com.daldalor.global.BaseActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改姓名名称
 * 
 */
public class EditNicknameActivity extends BaseActivity {
	EditText nicknameET;
	TextView sure;
	/**
	 * Starts as the stored nickname and is overwritten with the validated input just before the
	 * request, so the response handler saves exactly the value that was sent.
	 */
	String nickname = "";
	String id = "";
	String token ="";
	static final String TAG = "EditNicknameActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnickname);
		ivBack.setVisibility(View.VISIBLE);
		toolbarTitle.setText("更改姓名/名称");
		nicknameET = (EditText) findViewById(R.id.nickname);
		sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);
		nickname = getUser_2().getNickname();
		id = getUser_2().getAccountId();
		token = getUser_2().getAccess_token();
		nicknameET.setText(nickname);
		// Moves the cursor to the end of the pre-filled text so editing continues after the
		// existing name.
		if (nickname!=null) {
			nicknameET.setSelection(nicknameET.getText().toString().length());
		}
		// The right toolbar button acts as the submit action handled in onClick.
		rightbtn.setText("提交");
		rightbtn.setOnClickListener(this);
		rightbtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// This local id hides the account id field of the same name.
		int id = v.getId();
		if (id==R.id.baseback) {
			finish();
		}else if (id==R.id.rightbtn) {
			// The empty check runs before the validity check, and the field is assigned only after
			// both pass, so a rejected input leaves the previously saved value untouched.
			if (InputControl.isEmpty(nicknameET)){
				ToastUtils.TextToast(this, "姓名/名称不可为空！");
				return;
			}
			if (!VerificationUtils.isValid(nicknameET.getText().toString())) {
				toast(getString(R.string.illegal_input,"姓名/名称"));
				return ;
			}
			nickname = nicknameET.getText().toString();
			mHttpUp();
		}

	}

	private void mHttpUp() {
		RequestEntityPurchase requestEntityPurchase = new RequestEntityPurchase();
		String cmd = "wr-account/account/update";
		requestEntityPurchase.setCmd(cmd);
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The account id is read again from the stored user rather than from the id field.
		parameters.put("id", getUser_2().getAccountId());
		parameters.put("nickname", nickname);
		requestEntityPurchase.setParameters(parameters);
		request(requestEntityPurchase, cmd, onRequestListener);
	}

	OnRequestListener<StatusEntity> onRequestListener = new OnRequestListener<StatusEntity>() {

		@Override
		public void onFail(int requestCode, Object errorResponse, Object exdata)
		{

		}

		@Override
		public void onResponse(ResponseEntity<StatusEntity> response,
				Object exdata) {
			// The local user is updated only when the response element reports success; any other
			// result shows a retry message and keeps the screen open.
			if (response.getResponseElement()
					.isSuccess()) {
				getUser_2().setNickname(nickname);
				EditNicknameActivity.this.finish();
			}else{
				T.toast("修改出现异常，请稍后再试");
			}
		}

		@Override
		public StatusEntity jsonToObj(String json) {
			// Gson turns the raw JSON body into the status entity that onResponse inspects.
			return new Gson().fromJson(json, StatusEntity.class);
		}

		@Override
		public void onStart(Object exdata) {

		}

		@Override
		public void onResponseError(int responseCode,
				Object errorResponse, Object exdata) {

		}
	};
}
