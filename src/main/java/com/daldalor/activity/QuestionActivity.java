/*
 * Lists three common questions; tapping any of them opens QuestionDetailActivity, and the back
 * arrow closes the screen.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.global.BaseActivity;

/**
 * 常见问题页
 */
public class QuestionActivity extends BaseActivity {

    static final String TAG = "QuestionActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        TextView tvQ1 = (TextView) findViewById(R.id.tv_qustion1);
        TextView tvQ2 = (TextView) findViewById(R.id.tv_qustion2);
        TextView tvQ3 = (TextView) findViewById(R.id.tv_qustion3);

        // All three views share this activity as click listener, so onClick tells them apart by
        // id.
        tvQ1.setOnClickListener(this);
        tvQ2.setOnClickListener(this);
        tvQ3.setOnClickListener(this);
        initData();
        initView();
    }

    private void initView() {
        ivBack.setVisibility(View.VISIBLE);
        toolbarTitle.setText("常见问题");
    }

    @Override
    public void onClick(View v) {
        // The base class handles each click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseback:
                finish();
                break;
            case R.id.tv_qustion1:
            case R.id.tv_qustion2:
            case R.id.tv_qustion3:
                // No extra is added, so the detail screen opens the same way whichever question
                // was tapped.
                Intent intent = new Intent(getBaseContext(), QuestionDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initData() {


    }


}
