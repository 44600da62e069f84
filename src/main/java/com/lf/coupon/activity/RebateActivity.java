package com.lf.coupon.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lf.coupon.R;
import com.lf.coupon.fragment.RebateFragment;
import com.my.ui.BaseTitleActivity;

/**
 * Title: RebateActivity
 * 
 * Description: 返利说明
 */
public class RebateActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rebate);
		RebateFragment rebateFragment = new RebateFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The fragment is added on the first onCreate; a recreated screen keeps the restored one.
		if (savedInstanceState == null) {
			fragmentManager.beginTransaction().add(R.id.layout_content, rebateFragment).commit();
		}
	}
}
