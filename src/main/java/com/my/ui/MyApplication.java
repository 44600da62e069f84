package com.my.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lf.coupon.view.AutoSearchCouponView;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.ui.m.IncomeUpdateHandler;

/**
 * The application: it names the entry lists loaded at start and takes income and coupon-search
 * pushes.
 */
public class MyApplication extends Application {

    /** the entry lists no screen loads itself: the home banner (6) and the welcome skip (31) */
    public static String ENTRY_IDS = "6,31";

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (getCurProcessName(this).equals(getPackageName())) {
            MyMsgHandler.getInstance().addListener(IncomeUpdateHandler.DO_WHAT, new IncomeUpdateHandler(this));
            // the result of a coupon search goes to the coupon bar that waits for it
            MyMsgHandler.getInstance().addListener("auto_search", new MyMsgHandler.MsgListener() {
                @Override
                public void onMsg(MsgBean msg) {
                    sendBroadcast(new Intent(AutoSearchCouponView.BROADCAST_COUPON_AUTO_SEARCH)
                            .setPackage(getPackageName()).putExtra("content", msg.getContent()));
                }
            });
        }
    }
}
