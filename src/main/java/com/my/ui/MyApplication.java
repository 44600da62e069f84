package com.my.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.lf.tools.comm.MyMsgHandler;
import com.my.ui.m.IncomeUpdateHandler;

/**
 * The application: it names the entry lists loaded at start and takes income pushes.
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
        }
    }
}
