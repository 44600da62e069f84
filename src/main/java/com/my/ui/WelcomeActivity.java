/*
 * Splash screen that starts the startup work and decides when the app moves on to the main screen.
 * onCreate counts a user open, queues entry, hot-search-word and login loads, registers a receiver
 * for their broadcasts and asks for storage and phone-state permissions. The "login" progress item
 * added here is marked done only from the receiver, once a login result broadcast arrives. On
 * login success the receiver also starts income and activity-message loads, and refusing
 * permissions finishes the screen.
 */
package com.my.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.LastGetActivityMsgLoader;
import com.lf.coupon.logic.goods.SearchHotWordsLoader;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.activity.BaseWelcomeActivity;
import com.lf.view.tools.activity.PermissionHelper;
import com.my.app.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WelcomeActivity extends BaseWelcomeActivity implements PermissionHelper.PermissionCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setShortTime(3000);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity_welcome);

        SoftwareData.userOpen(getApplicationContext());

        Bundle bundle = new Bundle();
        // Forwards the launching intent's uri extra unchanged to the next screen's bundle; it is
        // null if the launcher set none.
        bundle.putString("uri", getIntent().getStringExtra("uri"));
        setGoToClass("com.lf.coupon.activity.NewMainActivity", bundle);

        //事件统计
        DataCollect.getInstance(App.mContext).onceEvent(this, "new_user");

        EntryManager.getInstance(App.mContext).load(MyApplication.ENTRY_IDS);

        IntentFilter filter = new IntentFilter();
        filter.addAction(EntryManager.getInstance(this).getAction());
        filter.addAction("login_success");
        filter.addAction("login_fail");
        filter.addAction("not_login");
        // Registered before login() is called below, so a login result broadcast cannot arrive
        // while no receiver is listening.
        registerReceiver(mReceiver, filter);

        addLoadProgressName("login");

        CouponAccountManager.getInstance(this).login();

        //获取热门搜索词
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("appKey", App.string("appkey"));
        SearchHotWordsLoader.getInstance(this).loadResource(loadParam);

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        PermissionHelper.requestPermissions(this, permissions, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DataCollect.getInstance(this).onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataCollect.getInstance(this).onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EntryManager.getInstance(WelcomeActivity.this).getAction().equals(intent.getAction())) {
                String id = intent.getStringExtra("id");
                // A substring test, so any id string containing 31 counts; the skip view is then
                // hidden when that entry list is empty and shown otherwise.
                if (!TextUtils.isEmpty(id) && id.contains("31")) {
                    ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get("31");
                    if (entries.size() == 0) {
                        findViewById(R.id.welcome_text_skip).setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.welcome_text_skip).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Every other action registered here is a login outcome; all three end the login
                // progress item below, but only success starts the follow-up loads.
                if (intent.getAction().equals("login_success")) {
                    IncomeLoader.getInstance(WelcomeActivity.this).setUserId(CouponAccountManager.getInstance(WelcomeActivity.this).getCouponUser().getUser_id());
                    IncomeLoader.getInstance(WelcomeActivity.this).loadResource();

                    /**
                     * 获取活动消息
                     */
                    String time=getSharedPreferences("app_info",MODE_PRIVATE).getString("last_time", "2017-08-17 00:00:00").replace(" ", "%20");
                    // The stored last_time, or its default, has its space replaced by %20 before
                    // being sent as the time parameter, so the date and time parts travel as one
                    // URL-safe token.
                    HashMap<String,String> map=new HashMap<>();
                    map.put("user_id",CouponAccountManager.getInstance(WelcomeActivity.this).getCouponUser().getUser_id());
                    map.put("time",time);
                    LastGetActivityMsgLoader.getInstance(WelcomeActivity.this).loadWithParams(map);
                }

                // Runs for login_success, login_fail and not_login alike, so the login progress
                // item is closed whatever the login outcome.
                loadProgressDone("login");
            }

        }
    };

    public void skip(View view) {
        goToNext();
    }

    @Override
    public void onGetPermissions(ArrayList<String> permissions) {

    }

    @Override
    public void onRefusedPermissions(ArrayList<String> permissions) {
        // Refusing any of the requested permissions logs an event and closes this screen.
        DataCollect.getInstance(this).addEvent(this, "permissions_refused");
        finish();
    }
}
