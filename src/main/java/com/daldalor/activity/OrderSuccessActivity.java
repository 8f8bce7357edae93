/*
 * Shows the order-success screen with the total paid and its split into wallet, credit-term and
 * online amounts, all read as strings from intent extras. On recreation, onCreate copies the saved
 * amounts back into the intent before initMoneyNumber reads them, and onSaveInstanceState stores
 * the fields it read. The two buttons leave for the home screen or the order list and close this
 * screen.
 */
package com.daldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldalor.R;
import com.daldalor.global.BaseActivity;

/**
 *  下单成功的类
 */
public class OrderSuccessActivity extends BaseActivity {
	static final String TAG = "OrderSuccessActivity";
	TextView sure;
	private TextView tvFactSum;
	private TextView tvNoPay;
	private TextView tvOnLinePay;
	private TextView tvWallet;
	private LinearLayout llFee;

	String factSum;
	String wallets ;// 钱包余额支付
	String noPay ;// 账期支付
	String onLinePay ;// 线上支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Putting saved values back into the intent lets initMoneyNumber read the same extras
		// whether the screen is new or recreated.
		if (savedInstanceState != null  ) {
			getIntent().putExtra("factSum", savedInstanceState.getString("factSum"));
			getIntent().putExtra("wallets", savedInstanceState.getString("wallets"));
			getIntent().putExtra("noPay", savedInstanceState.getString("noPay"));
			getIntent().putExtra("onLinePay", savedInstanceState.getString("onLinePay"));
		}
		initView();
		baseback.setVisibility(View.VISIBLE);
		basetitle.setText("下单成功");

		initMoneyNumber();
	}

	void initView() {
		setContentView(R.layout.activity_ordersuccess);
		sure = (TextView) findViewById(R.id.sure);
		tvFactSum = (TextView) findViewById(R.id.tv_fact_sum);
		llFee = (LinearLayout) findViewById(R.id.ll_fee);
		sure.setOnClickListener(this);
		tvWallet = (TextView) findViewById(R.id.tv_wallet);
		tvNoPay = (TextView) findViewById(R.id.tv_no_pay);
		tvOnLinePay = (TextView) findViewById(R.id.tv_online);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("factSum", factSum);
		outState.putString("wallets", wallets);
		outState.putString("noPay", noPay);
		outState.putString("onLinePay", onLinePay);
		super.onSaveInstanceState(outState);
	}

	void initMoneyNumber() {
		// When noNeedPay is true, the whole fee block is hidden and the amount fields stay null,
		// so a later save stores nulls.
		boolean b = getIntent().getBooleanExtra("noNeedPay", false);

		if (b) {
			llFee.setVisibility(View.GONE);
		} else {
			factSum = getIntent().getStringExtra("factSum");
			wallets = getIntent().getStringExtra("wallets");
			noPay = getIntent().getStringExtra("noPay");
			onLinePay = getIntent().getStringExtra("onLinePay");
			// The total is hidden for null, empty or the text "null". Unlike the three parts
			// below, it is still shown when it is "0.00".
			if (factSum == null || factSum.equals("") || factSum.equals("null"))
				tvFactSum.setVisibility(View.GONE);
			else {
				tvFactSum.setText(factSum + "元");
				tvFactSum.setVisibility(View.VISIBLE);
			}
			if (wallets == null || wallets.equals("") || wallets.equals("null") || wallets.equals("0.00")) {
				tvWallet.setVisibility(View.GONE);
			} else {
				// The amount is appended to the label text already in the view, so "12.50" shows
				// after the layout's label, followed by the yuan sign.
				tvWallet.setText(tvWallet.getText().toString() + wallets + "元");
				tvWallet.setVisibility(View.VISIBLE);
			}
			if (noPay == null || noPay.equals("") || noPay.equals("null") || noPay.equals("0.00")) {
				tvNoPay.setVisibility(View.GONE);
			} else {
				tvNoPay.setVisibility(View.VISIBLE);
				tvNoPay.setText(tvNoPay.getText().toString() + noPay + "元");
			}
			if (onLinePay == null || onLinePay.equals("") || onLinePay.equals("null") || onLinePay.equals("0.00")) {
				tvOnLinePay.setVisibility(View.GONE);
			} else {
				tvOnLinePay.setVisibility(View.VISIBLE);
				tvOnLinePay.setText(tvOnLinePay.getText().toString() + onLinePay + "元");
			}

		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baseback:
			Intent intent1 = new Intent(this, HomeActivity.class);
			// The back arrow opens the home screen with a flag asking it to refresh the cart. The
			// confirm button opens the order list, marked with homeFlag.
			intent1.putExtra("refreshFlag", "refreshHomeCart");
			startActivity(intent1);
			finish();
			break;
		case R.id.sure:
			Intent intent2 = new Intent(this, MyOrderActivity.class);
			intent2.putExtra("homeFlag", true);
			startActivity(intent2);
			finish();
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
