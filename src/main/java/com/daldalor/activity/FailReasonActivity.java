/*
 * Shows why a refund failed, taking the reason text and a contact phone number from the starting
 * intent's extras "reason" and "phone"; tapping the contact view opens the dialer with that
 * number.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.global.BaseActivity;

public class FailReasonActivity extends BaseActivity {
    private TextView tvReason;
    private TextView tvConnection;
    String reason;
    String phone;

    static final String TAG = "QuestionActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_reason);
        // initData must run first, because initView puts the reason into the text view.
        initData();
        initView();
    }

    private void initView() {
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvConnection = (TextView) findViewById(R.id.tv_connection);
        // The four spaces indent the reason; a missing extra is shown as "null" through string
        // concatenation.
        tvReason.setText("    " + reason);
        tvConnection.setOnClickListener(this);
        ivBack.setVisibility(View.VISIBLE);
        toolbarTitle.setText("退款失败原因");
    }

    private void initData() {
        reason = getIntent().getStringExtra("reason");
        phone = getIntent().getStringExtra("phone");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_connection:
                // ACTION_DIAL only fills in the dialer, so no call permission is needed; a missing
                // phone extra gives tel:null.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;

            default:
                break;
        }

    }
}
