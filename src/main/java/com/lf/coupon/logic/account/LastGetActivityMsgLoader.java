/*
 * Fetches pending activity messages through the NetLoader base. initDownloadTask supplies the
 * request, and parse stores the server time under app_info/last_time and forwards each message as
 * a MsgBean to MyMsgHandler on the main thread. One shared instance is kept until release() clears
 * it, after which getInstance builds a new one.
 */
package com.lf.coupon.logic.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the activity messages sent to the user since the last fetch (params user_id, time),
 * hands each to MyMsgHandler and keeps the server's time as app_info/last_time.
 */
public class LastGetActivityMsgLoader extends NetLoader {

    private static LastGetActivityMsgLoader mInstance;

    private LastGetActivityMsgLoader(Context context) {
        super(context.getApplicationContext());
    }

    public static LastGetActivityMsgLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LastGetActivityMsgLoader(context);
        }
        return mInstance;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/user/activityMsg.json";
        LoadUtils.addUniversalParam(getContext(), task);
        return task;
    }

    @Override
    public String parse(String result, Object... extras) {
        try {
            JSONObject json = new JSONObject(result);
            // A non-ok status returns the server's message, or "" if it has none, as the failure
            // status; a missing status key throws instead and returns the exception text.
            if (!"ok".equals(json.getString("status"))) {
                return json.optString("message");
            }
            JSONObject data = json.getJSONObject("data");
            // last_time is committed before the messages are read, so if a later message lacks
            // dowhat, the loop stops with the time already stored and the earlier messages already
            // posted.
            getContext().getSharedPreferences("app_info", Context.MODE_PRIVATE).edit()
                    .putString("last_time", data.getString("time")).commit();
            JSONArray msgs = data.getJSONArray("msgs");
            for (int i = 0; i < msgs.length(); i++) {
                final MsgBean msg = new MsgBean(msgs.getJSONObject(i).getString("dowhat"),
                        msgs.getJSONObject(i).optString("content"));
                // Each handlerMsg call runs later on the main looper, after parse has already
                // returned OK.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MyMsgHandler.getInstance().handlerMsg(msg);
                    }
                });
            }
            return OK;
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the static field lets the next getInstance start a fresh loader.
        mInstance = null;
    }
}
