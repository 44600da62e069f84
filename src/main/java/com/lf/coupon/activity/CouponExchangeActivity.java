/*
 * Supplies an ExchangeFragment and a title string to BaseFragmentTitleActivity, and wires the
 * toolbar so that the item of the inflated history menu opens ExchangeHistoryActivity.
 */
package com.lf.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lf.coupon.R;
import com.lf.exchange.ExchangeFragment;

/**
 * 优惠券兑换界面
 * 
 */
public class CouponExchangeActivity extends BaseFragmentTitleActivity implements Toolbar.OnMenuItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The toolbar is looked up only after super.onCreate, because the layout holding
		// R.id.toolbar has to be in place before findViewById can find it.
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setOnMenuItemClickListener(this);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.activity_myprofit_withdrawcash);
	}

	@Override
	public Fragment getContentFragment() {
		return new ExchangeFragment();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.history, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// R.id.base is the item in the history menu inflated in onCreateOptionsMenu; it opens the exchange record
		// screen.
		if (item.getItemId() == R.id.base) {
			Intent intent = new Intent();
			intent.setClass(this, ExchangeHistoryActivity.class);
			startActivity(intent);
		}
		
		// Returning false reports the click as not consumed, even after the history screen has
		// been started.
		return false;
	}
}
