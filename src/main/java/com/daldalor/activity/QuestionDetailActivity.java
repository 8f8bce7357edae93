package com.daldalor.activity;

import android.os.Bundle;
import android.view.View;

import com.daldalor.R;
import com.daldalor.global.BaseActivity;

/**
 * 常见问题详情页
 * QuestionActivity opens it for each of its questions and passes no extras, so the page shows the
 * questions with their answers as its layout holds them.
 */
public class QuestionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        initView();
    }

    private void initView() {
        ivBack.setVisibility(View.VISIBLE);
        toolbarTitle.setText("问题详情");
    }
}
