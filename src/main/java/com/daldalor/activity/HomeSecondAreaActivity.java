/*
 * Runs a screen with its own back and cart buttons and a cart-count badge fed by DataManager.
 * onCreate registers the activity under the key "HomeSecondAreaActivity" as a cart-count listener,
 * asks DataManager to update the count, and reads seckillStoreId from the launching intent.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.api.helper.ApplicationHelper;
import com.daldalor.api.widget.MsgView;
import com.daldalor.api.widget.tablayout.utils.UnreadMsgUtils;
import com.daldalor.global.BaseActivity;
import com.daldalor.global.DataManager;

public class HomeSecondAreaActivity extends BaseActivity implements DataManager.OnCartCountChangeListener {

    ImageView ivBack;
    ImageView ivCart;
    MsgView msgCount;


    public String seckillStoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_second_area);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("限时特价");
        msgCount = (MsgView) findViewById(R.id.msg);
        ivCart = (ImageView) findViewById(R.id.iv_cart);
        ivCart.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        DataManager.getInstance().registerMsgView("HomeSecondAreaActivity", this);
        DataManager.getInstance().updateCartCnt();

        // Null when the launching intent carries no such extra.
        seckillStoreId = getIntent().getStringExtra("seckillStoreId");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_cart:
                cart();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public void cart() {
        // A non-empty access token counts as logged in: the home screen opens on tab index 1 and
        // this screen finishes; otherwise the login screen opens with relogin set and this screen
        // stays.
        String access_token = ApplicationHelper.getInstance().getUser().getAccess_token();
        if (access_token != null && !"".equals(access_token)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("home_tab_index", 1);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCartCountChange(int count) {
        // Any count, including 0, goes to the badge, which is then made visible.
        UnreadMsgUtils.showLitter(msgCount, count, false);
        msgCount.setVisibility(View.VISIBLE);
    }

    @Override
    protected View getToolBar() {
        return null;
    }

    public void updateCount(int count) {
    }


}
