/*
 * Seeds the browse-coupon history with two sample goods, then listens for income, income-detail
 * and refresh broadcasts and starts loads from two buttons. onCreate registers the receiver and
 * onDestroy unregisters it before asking HistoryManager to check whether the history needs
 * deleting. onClick and the receiver both reach IncomeLoader through its singleton, and loader
 * holds the IncomeDetailLoader singleton.
 */
package com.example.coupon_logic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.HistoryManager;
import com.lf.coupon.logic.money.IncomeDetailLoader;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.umeng.socialize.utils.Log;

public class MainActivity extends Activity implements View.OnClickListener {
	IncomeDetailLoader loader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		GoodsBean bean1 = new GoodsBean();
		bean1.setId("1");
		bean1.setGoods_name("ceshi1");
		GoodsBean bean2 = new GoodsBean();
		bean2.setId("2");
		bean2.setGoods_name("ceshi2");
		// Both beans are saved before initBrowseCouponHistory runs on the same HistoryManager
		// singleton.
		HistoryManager.getInstance(this).saveBrowseCouponHistory(bean1);
		HistoryManager.getInstance(this).saveBrowseCouponHistory(bean2);
		HistoryManager.getInstance(this).initBrowseCouponHistory();
		// mContext must be set before the filter is built, because
		// IncomeLoader.getInstance(mContext) is called for the filter's first action.
		mContext = this;
		loader = IncomeDetailLoader.getInstance(this);
		IntentFilter filter = new IntentFilter(IncomeLoader.getInstance(mContext).getAction());
		filter.addAction("com.lf.income.refresh");
		filter.addAction(loader.getAction());
		// The receiver is unregistered in onDestroy, pairing with this registration.
		registerReceiver(mBroadcastReceiver, filter);
	}

	
	@Override
	public void onClick(View view) {
		// The clicked view is matched by identity against the views looked up by id, and clicks
		// from any other view are ignored.
		if (view == findViewById(R.id.income)) {
			IncomeLoader.getInstance(mContext).loadResource();
		} else if (view ==  findViewById(R.id.income_detail) ) {
			loader.loadResource();
		}
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is matched against the same three strings the filter registered.
			if (intent.getAction().equals(IncomeLoader.getInstance(mContext).getAction())) {
				String userId = intent.getStringExtra("user_id");
				IncomeSnapshot snapshot = IncomeLoader.getInstance(mContext).get();
			} else if (intent.getAction().equals("com.lf.income.refresh")) {
				IncomeLoader.getInstance(mContext).getMemorySnapshot();
			} else if (intent.getAction().equals(loader.getAction())) {
				// A missing "baseloader_status" extra reads as false, so it takes the failure
				// branch and logs the "message" extra, which may be null.
				boolean status = intent.getBooleanExtra("baseloader_status", false);
				if (status) {
					Log.i("ccc", "获取到了收益明细");
				} else {
					String message = intent.getStringExtra("message");
					Log.i("ccc", "收益明细  " + message);
				}
			}
		}
	};
	
	private Context mContext;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		HistoryManager.getInstance(this).checkNeedDelBrowseCouponHistory();
	}

}
