/*
 * Screen that hosts an IncomeListFragment and scopes its load to the signed-in coupon user through
 * a user_id parameter.
 */
package com.my.ui.m;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.my.app.R;
import com.my.ui.BaseTitleActivity;

/**
 * 收入明细
 * 
 */
public class IncomeListActivity extends BaseTitleActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.base_activity_title);
		IncomeListFragment fragment=new IncomeListFragment();
		getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content, fragment).commit();
		LoadParam param=new LoadParam();
		param.addParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
		// commit() only schedules the transaction, so the parameters set here are in place before
		// the fragment is attached.
		fragment.setLoadParam(param);
	}
	

}
