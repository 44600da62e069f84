/*
 * Shows the exchange record list in layout_content, filtered by the current coupon user's id,
 * which is passed as the user_id load parameter.
 */
package com.lf.coupon.activity;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.exchange.ExchangeListFragment;
import com.my.ui.BaseTitleActivity;

/**
 * 兑换记录界面
 * 
 */
public class ExchangeHistoryActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_fragment_title);
		findViewById(R.id.layout_content).setBackgroundColor(getResources().getColor(R.color.background));
		ExchangeListFragment fragment = new ExchangeListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
		LoadParam param = new LoadParam();
		param.addParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
		// Setting the param after commit still comes before the fragment's own lifecycle, because
		// commit is applied later on the main thread.
		fragment.setLoadParam(param);
	}
}
