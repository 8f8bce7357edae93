package com.daldalor.global;

import android.content.Intent;
import android.os.Bundle;

import com.daldalor.activity.LoginActivity;
import com.daldalor.api.global.AppActivity;

/**
 * Base of the app's pages, on top of AppActivity (toolbar, overlays, requests). It sets the
 * inherited mContext, and when the server rejects the token it clears the user and opens the login
 * page once.
 */
public class BaseActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set before AppActivity builds the toolbar, so subclasses may use it as soon
        // as super.onCreate returns.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * The token is no longer valid (answer 401 or 403): the stored user is cleared and the login
     * page is opened as a re-login, so a successful login returns to this page. Several rejected
     * requests of one page open a single login page (single-top), and none is opened while a
     * login page is already counted as open.
     */
    @Override
    public void onLogin() {
        clearUser();
        if (BaseApplication.loginActivityCount > 0 || isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("relogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
