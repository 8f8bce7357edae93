/*
 * Lets the user choose personal or company real-name verification, opening EnsurePersonActivity or
 * EnsureCompanyActivity from the matching text view. Each choice forwards the home_tab_index this
 * screen was started with.
 */
package com.daldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.global.BaseActivity;

/**
 * 认证
 */
public class SelectNameEnsureActivity extends BaseActivity {

    Context mContext;
    private TextView personTv,companyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectnameensure);
        mContext=this;

        toolbarTitle.setText("实名认证");
        ivBack.setVisibility(View.VISIBLE);

        personTv=(TextView)findViewById(R.id.person);
        companyTv=(TextView)findViewById(R.id.company);

        personTv.setOnClickListener(this);
        companyTv.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.baseback:
                finish();
                break;
            case R.id.person:
                intent = new Intent(this,EnsurePersonActivity.class);
                // Defaults to 0 when the launching intent has no home_tab_index, so the next
                // screen always receives a value.
                intent.putExtra("home_tab_index", getIntent().getIntExtra("home_tab_index", 0));
                startActivity(intent);
                break;
            case R.id.company:
                intent = new Intent(this,EnsureCompanyActivity.class);
                // Same forwarding as the personal branch; this screen stays open underneath the
                // chosen one.
                intent.putExtra("home_tab_index", getIntent().getIntExtra("home_tab_index", 0));
                startActivity(intent);
                break;
        }
    }
}
