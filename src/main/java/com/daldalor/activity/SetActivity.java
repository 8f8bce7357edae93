package com.daldalor.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.constant.AppPurchaseRouterConstant;
import com.daldalor.api.entity.RequestEntityPurchase;
import com.daldalor.api.entity.ResponseEntity;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.http.OnRequestListener;
import com.daldalor.global.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 个人页--设置页（检查更新、退出登录）。
 * <p>
 * Logging out tells the server (cmd_account_acc_logout, with the token still in the address),
 * then clears the stored user whatever the answer, and opens LoginActivity with type 1: from
 * there a login or back returns to HomeActivity with re_type 1, which rebuilds the cart and mine
 * tabs empty.
 */
public class SetActivity extends BaseActivity {

    private TextView tvVersion;
    /** Set once the logout has started, so a second tap or a late answer does nothing. */
    private boolean loggingOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        toolbarTitle.setText("设置");
        ivBack.setVisibility(View.VISIBLE);

        tvVersion = (TextView) findViewById(R.id.tv_version);
        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        tvVersion.setText(getVersionName());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_update:
                // Shows the progress dialog, then the update page or "当前已是最新版本".
                ApplicationHelper.getInstance().updateVersion(true, this);
                break;
            case R.id.tv_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : "v" + info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 退出登录：通知服务器后清除本地用户。
     */
    private void logout() {
        if (loggingOut) {
            return;
        }
        loggingOut = true;
        String token = getUser_2().getAccess_token();
        if (TextUtils.isEmpty(token)) {
            toLogin();
            return;
        }
        String cmd = AppPurchaseRouterConstant.cmd_account_acc_logout;
        RequestEntityPurchase<Map<String, String>> entity = new RequestEntityPurchase<>();
        entity.setCmd(cmd);
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountId", getUser_2().getAccountId());
        entity.setParameters(params);
        showProgressDialog();
        // Silent: a rejected token must not open the re-login page; the user is leaving anyway.
        ApplicationHelper.getInstance().requestSilent(entity, cmd, new OnRequestListener<Object>() {
            @Override
            public Object jsonToObj(String json) {
                return json;
            }

            @Override
            public void onStart(Object tag) {
            }

            @Override
            public void onResponse(ResponseEntity<Object> response, Object tag) {
                toLogin();
            }

            @Override
            public void onResponseError(int code, Object response, Object tag) {
                toLogin();
            }

            @Override
            public void onFail(int code, Object response, Object tag) {
                toLogin();
            }
        });
    }

    private void toLogin() {
        if (isFinishing()) {
            return;
        }
        hideProgressDialog();
        clearUser();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }
}
