/*
 * Shows a waiting animation and a countdown for five seconds, then opens OrderSuccessActivity with
 * the four amount extras it received and closes itself. The amounts are read from the intent in
 * onCreate; on recreation, saved values are first written back into the intent, and
 * onSaveInstanceState stores them again.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.global.BaseActivity;

/**
 * 下单成功之后的等待页面跳转
 *
 */
public class PayWaitActivity extends BaseActivity {
	static final String TAG = "AboutActivity";
	private TextView wait_second;
	private ImageView pay_wait;
	private Runnable finishTask;

	String factSum ;
	String wallets ;
	String noPay ;
	String onLinePay ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		basetitle.setText("收银台");
		// Copying saved values into the intent makes the reads below work the same for a new or a
		// recreated screen.
		if (savedInstanceState != null  ) {
			getIntent().putExtra("factSum", savedInstanceState.getString("factSum"));
			getIntent().putExtra("wallets", savedInstanceState.getString("wallets"));
			getIntent().putExtra("noPay", savedInstanceState.getString("noPay"));
			getIntent().putExtra("onLinePay", savedInstanceState.getString("onLinePay"));
		}
		factSum = getIntent().getStringExtra("factSum");
		wallets = getIntent().getStringExtra("wallets");
		noPay = getIntent().getStringExtra("noPay");
		onLinePay = getIntent().getStringExtra("onLinePay");

		// Loading animation
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.pay_wait);
		LinearInterpolator interpolator = new LinearInterpolator();
		// A linear interpolator keeps the animation running at a constant rate.
		animation.setInterpolator(interpolator);
		pay_wait.startAnimation(animation);

		// The posted tasks rewrite the counter one second apart, from 4 at 1 s down to 1 at 4 s;
		// the finish task follows at 5 s.
		wait_second.postDelayed(new Runnable() {
			@Override
			public void run() {
				wait_second.setText("4");
			}
		}, 1000);
		wait_second.postDelayed(new Runnable() {
			@Override
			public void run() {
				wait_second.setText("3");
			}
		}, 2000);
		wait_second.postDelayed(new Runnable() {
			@Override
			public void run() {
				wait_second.setText("2");
			}
		}, 3000);
		wait_second.postDelayed(new Runnable() {
			@Override
			public void run() {
				wait_second.setText("1");
			}
		}, 4000);
		finishTask = new Runnable() {
			@Override
			public void run() {

				// Forwards exactly the four amounts. OrderSuccessActivity hides any that are null,
				// empty or "null", and hides the three parts when they are "0.00".
				Intent intent = new Intent(mContext, OrderSuccessActivity.class);
				intent.putExtra("factSum", factSum);
				intent.putExtra("wallets", wallets);
				intent.putExtra("noPay", noPay);
				intent.putExtra("onLinePay", onLinePay);
				startActivity(intent);
				finish();

			}
		};
		pay_wait.postDelayed(finishTask, 5000);

	}
	void initView() {
		setContentView(R.layout.activity_pay_wait);
		wait_second = (TextView) findViewById(R.id.wait_second);
		pay_wait = (ImageView) findViewById(R.id.pay_wait);
	}
	@Override
	protected void onDestroy() {
		if (finishTask != null) {
			// Removing the pending finish task stops a destroyed screen from still opening the
			// success screen when the delay ends.
			pay_wait.removeCallbacks(finishTask);
		}
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("factSum", factSum);
		outState.putString("wallets", wallets);
		outState.putString("noPay", noPay);
		outState.putString("onLinePay", onLinePay);
		super.onSaveInstanceState(outState);
	}

}
