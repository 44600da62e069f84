/*
 * Shows the signed-in user's total share reward and share count above a tab fragment. onCreate
 * hosts ShareRebateTabFragment, registers a receiver for the TotalShareRewardLoader action and
 * then starts the load. The receiver fills both text views when a successful getShareMoneyAndNum
 * broadcast arrives, and onDestroy unregisters it.
 */
package com.lf.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lf.coupon.R;
import com.lf.coupon.fragment.ShareRebateTabFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.TotalShareRewardBean;
import com.lf.coupon.logic.goods.TotalShareRewardLoader;
import com.my.ui.BaseTitleActivity;

public class ShareRebateActivity extends BaseTitleActivity {
    private TextView mTotalMoney, mSpreadNum;
    private TotalShareRewardLoader mTotalShareRewardLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rebate);
        FragmentManager fm = getSupportFragmentManager();
        // After a recreate the fragment manager restores the tab fragment itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().add(R.id.layout_content, new ShareRebateTabFragment()).commit();
        }
        mTotalMoney = (TextView) findViewById(R.id.activity_sharereward_totalmoney);
        mSpreadNum = (TextView) findViewById(R.id.activity_sharereward_spreadnum);
        mTotalShareRewardLoader = new TotalShareRewardLoader(this, CouponAccountManager.getInstance(this).getCouponUser().getUser_id());
        IntentFilter intentFilter = new IntentFilter(mTotalShareRewardLoader.getAction());
        // The receiver is registered before loadResource, so a result broadcast that is sent
        // quickly is not missed.
        registerReceiver(mBroadcastReceiver, intentFilter);
        mTotalShareRewardLoader.loadResource();
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mTotalShareRewardLoader.getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status && intent.getStringExtra("method").equals("getShareMoneyAndNum")) {
                    // The broadcast only carries the status and method extras, so the bean itself
                    // is read back from the loader with get().
                    TotalShareRewardBean totalShareRewardBean = (TotalShareRewardBean) mTotalShareRewardLoader.get();
                    String spreadFormat = getString(R.string.activity_sharereward_sharesuccess);
                    mSpreadNum.setText(String.format(spreadFormat, totalShareRewardBean.getNum()));
                    mTotalMoney.setText(totalShareRewardBean.getShare_money() + "");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            // Nulling the field makes any later pass skip unregisterReceiver, which throws for a
            // receiver that is no longer registered.
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }
}
