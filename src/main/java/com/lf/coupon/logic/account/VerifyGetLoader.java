/*
 * Sends one verify-code request through the NetLoader base, with only the universal params added
 * here, and reduces the answer to a status string.
 */
package com.lf.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.coupon.logic.data.LocalConsts;

import org.json.JSONObject;

/**
 * Asks the backend to send a verify code to the phone.
 */
public class VerifyGetLoader extends NetLoader {

    public VerifyGetLoader(Context context) {
        super(context.getApplicationContext());
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/user/verifyCode.json";
        LoadUtils.addUniversalParam(getContext(), task);
        return task;
    }

    @Override
    public String parse(String result, Object... extras) {
        try {
            JSONObject json = new JSONObject(result);
            // The result is OK only for status "ok"; otherwise it is the server's message, or ""
            // when there is none. Unparseable JSON or a missing status gives the exception text
            // instead.
            return "ok".equals(json.getString("status")) ? OK : json.optString("message");
        } catch (Exception e) {
            return e.toString();
        }
    }
}
