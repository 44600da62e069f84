/*
 * Two-tab screen with the user's downline members and their orders, each tab a fragment loaded
 * with the current user's id, and the orders tab also filtered by status "1". A share icon opens
 * MyAgentShareActivity and records a click event.
 */
package com.lf.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.fragment.MyUnderLineFragment;
import com.lf.coupon.fragment.ShareRebateDetailFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.TabActivity;
import com.my.ui.TabListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAgentActivity extends TabListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent_tab);
		List<TabActivity.Page> pages = new ArrayList<TabActivity.Page>();
		pages.add(new TabActivity.Page("我的下线", R.drawable.image_invite_friend, new MyUnderLineFragment()));
		pages.add(new TabActivity.Page("下线订单", R.drawable.image_invite_order, new ShareRebateDetailFragment()));
		// Parameters pair with pages by index. The first carries user_id; the second adds status
		// "1" for the orders tab.
		List<LoadParam> params = new ArrayList<LoadParam>();
		LoadParam friendsParam = new LoadParam();
		// The user id is read from CouponAccountManager at creation, so each tab loads data for
		// the account signed in at that moment.
		friendsParam.addParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
		params.add(friendsParam);
		LoadParam ordersParam = new LoadParam();
		ordersParam.addParams("status", "1");
		ordersParam.addParams("user_id", CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
		params.add(ordersParam);
		setupViewPager(pages, params);
		// Opens the invite share screen and then records "click_hongbao" under the
		// statistics_agent_hongbao event name.
		findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyAgentActivity.this,MyAgentShareActivity.class);
				startActivity(intent);
					DataCollect.getInstance(App.mContext).addEvent(App.mContext,
							getString(R.string.statistics_agent_hongbao), "click_hongbao");
			}
		});
	}

}
