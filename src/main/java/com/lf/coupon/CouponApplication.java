/*
 * Sets up app-wide services when the application starts, but only in the main process: the entry
 * manager, the Alibaba trade SDK, and a listener for the "need_show_success" message. That
 * listener stores the received invite code on the current coupon user and writes a flag to the
 * "app_info" preferences.
 */
package com.lf.coupon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.lf.app.App;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.entry.EntryManager;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.ui.MyApplication;

import org.json.JSONObject;

public class CouponApplication extends MyApplication {

    @Override
    public void onCreate() {
        // Other processes of the same app skip all of this setup, and the base class's onCreate
        // still runs for every process after the block.
        if (getCurProcessName(this).equals(getPackageName())) {
        	App.onCreate(this);
            EntryManager.getInstance(this).init(getString(R.string.entry_key));

            AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
                /**
                 * SDK初始化成功
                 */
                @Override
                public void onSuccess() {
                    Log.d("CouponApplication", "初始化失败onSuccess");
                }

                /**
                 * SDK初始化失败
                 * @param code 错误码
                 * @param msg 错误码描述信息
                 */
                @Override
                public void onFailure(int code, String msg) {
                    Log.d("CouponApplication", "初始化失败,错误码=" + code + " / 错误消息=" + msg);
                }
            });


            MyMsgHandler.getInstance().addListener("need_show_success", new MyMsgHandler.MsgListener() {
                @Override
                public void onMsg(MsgBean msgBean) {
                    try {
                        JSONObject result = new JSONObject(msgBean.getContent());
                        // If the content isn't JSON or has no "invite_code" key, the exception is
                        // caught below and the preference flag is not written.
                        CouponAccountManager.getInstance(getApplicationContext()).getCouponUser().setInvitation_code(result.getString("invite_code"));

                        SharedPreferences settings = getApplicationContext().getSharedPreferences("app_info", Context.MODE_PRIVATE);
                        // commit() writes synchronously on the calling thread.
                        settings.edit().putInt("need_show_success", 1).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        super.onCreate();
    }
}
