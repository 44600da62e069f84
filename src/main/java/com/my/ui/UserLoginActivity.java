/*
 * Gates actions on sign-in. checkLogin returns true when UserManager reports a signed-in user.
 * Otherwise it opens this screen and returns false, so the caller can stop. The screen registers
 * for CouponAccountManager's success and failure broadcasts in onCreate, unregisters in onDestroy
 * and closes on either one. Its button starts the Taobao sign-in.
 */
package com.my.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lf.coupon.logic.account.CouponAccountManager;
import com.my.m.user.UserManager;

/**
 * Asks the user to sign in (with Taobao) before going on; it closes when the sign-in ends.
 */
public class UserLoginActivity extends BaseTitleActivity {

    /** true when signed in; else opens this screen and answers false */
    public static boolean checkLogin(Context context, String from) {
        if (UserManager.getInstance().isLogin()) {
            return true;
        }
        Intent intent = new Intent(context, UserLoginActivity.class).putExtra("from", from);
        // A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start a screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // False only means the sign-in screen was shown; whether the user then signs in is known
        // only by checking again.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.my.app.R.layout.base_activity_user_login);
        IntentFilter filter = new IntentFilter(CouponAccountManager.LOGIN_SUCCESS);
        filter.addAction(CouponAccountManager.LOGIN_FAIL);
        // Registered before the button can start a sign-in, so no result broadcast can arrive
        // unheard.
        registerReceiver(mReceiver, filter);
        findViewById(com.my.app.R.id.user_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponAccountManager.getInstance(UserLoginActivity.this).loginTaoBao();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on either action, so a failed sign-in also takes the user back to the
            // screen before.
            finish();
        }
    };
}
