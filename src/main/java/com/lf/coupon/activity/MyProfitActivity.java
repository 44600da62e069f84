/*
 * Shows the current and total income from IncomeLoader's snapshot in memory, redraws it when a
 * "com.lf.income.refresh" broadcast arrives, and asks the loader to reload on creation. Withdrawal
 * and income details open only when the user id is non-empty, and otherwise show a toast. The
 * share-reward entry logs events, sets a "prompt_profit_share" flag in the "coupon" preferences
 * and opens ShareRebateActivity; onResume hides the reward prompt once that flag is set.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.coupon.R;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseTitleActivity;
import com.my.ui.m.IncomeListActivity;

/**
 * Title: MyProfitActivity
 * 
 * Description: 我的收益
 */
public class MyProfitActivity extends BaseTitleActivity {

	private ImageView mShareRewardPrompt;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofit);
		// Shows the cached snapshot at once; the reload started at the end of onCreate updates the
		// values through the broadcast receiver.
		refreshIncome();
		findViewById(R.id.activity_myprofit_withdrawcash_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_myprofit_profitdetail_layout).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_myprofit_sharereward_layout).setOnClickListener(mOnClickListener);
		mShareRewardPrompt = (ImageView) findViewById(R.id.activity_myprofit_sharereward_prompt);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lf.income.refresh");
		// Registered for the life of the activity and unregistered in onDestroy.
		registerReceiver(mAccountBr, intentFilter);
		IncomeLoader.getInstance(this).refreshResource();
	}

	private void refreshIncome() {
		// Both amounts are shown with String.valueOf and no formatting.
		IncomeSnapshot snapshot = IncomeLoader.getInstance(this).getMemorySnapshot();
		((TextView) findViewById(R.id.activity_myprofit_profit)).setText(String.valueOf(snapshot.getMoney()));
		((TextView) findViewById(R.id.activity_myprofit_totalprofit)).setText(String.valueOf(snapshot.getHistoryMoney()));
	}

	BroadcastReceiver mAccountBr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshIncome();
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (R.id.activity_myprofit_withdrawcash_layout == v.getId()) {
				// A null or empty user id counts as not logged in, which gives the login toast
				// instead of opening the screen.
				if (CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id() != null
						&& CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id().length() > 0) {
					Intent intent = new Intent(MyProfitActivity.this, CouponExchangeActivity.class);
					MyProfitActivity.this.startActivity(intent);
				} else {
					Toast.makeText(MyProfitActivity.this, getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
				}

			} else if (R.id.activity_myprofit_profitdetail_layout == v.getId()) {
				if (CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id() != null
						&& CouponAccountManager.getInstance(MyProfitActivity.this).getCouponUser().getUser_id().length() > 0) {
					Intent intent = new Intent(MyProfitActivity.this, IncomeListActivity.class);
					MyProfitActivity.this.startActivity(intent);
				} else {
					Toast.makeText(MyProfitActivity.this, getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
				}
			} else if (R.id.activity_myprofit_sharereward_layout == v.getId()) {
				DataCollect.getInstance(MyProfitActivity.this).addEvent(MyProfitActivity.this, getString(R.string.statistics_clicksharereward));
				DataCollect.getInstance(MyProfitActivity.this).onceEvent(MyProfitActivity.this, getString(R.string.statistics_clicksharereward_person));
				SharedPreferences sp = getSharedPreferences("coupon", Context.MODE_PRIVATE);
				// Set before ShareRebateActivity opens, so the prompt is already hidden when
				// onResume runs on return.
				sp.edit().putBoolean("prompt_profit_share", true).apply();
				Intent intent = new Intent(MyProfitActivity.this, ShareRebateActivity.class);
				MyProfitActivity.this.startActivity(intent);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = getSharedPreferences("coupon", Context.MODE_PRIVATE);
		// The default is false, so the prompt shows until the share-reward entry has been tapped
		// once.
		if (sp.getBoolean("prompt_profit_share", false)) {
			mShareRewardPrompt.setVisibility(View.GONE);
		} else {
			mShareRewardPrompt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mAccountBr);
		super.onDestroy();
	}
}
