/*
 * Posts a record to HOST + "/couponadmin/serverSearchCoupon.json" with method=add and a timestamp,
 * then keeps the integer "time" field the server returns in its "data" object for getTime. One
 * shared instance exists, built with the application Context and refresh policy
 * NetEnumRefreshTime.None.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.logic.data.LocalConsts;

import org.json.JSONObject;

public class TklUpLoadLoader extends NetLoader {
    private Context mContext;
    private static TklUpLoadLoader mShortUrlLoader;
    private int time;

    public static TklUpLoadLoader getInstance(Context context) {
        if (mShortUrlLoader == null) {
            mShortUrlLoader = new TklUpLoadLoader(context);
        }
        return mShortUrlLoader;
    }

    private TklUpLoadLoader(Context context) {
        super(context);
        mContext = context.getApplicationContext();
        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
        netRefreshBean.setContext(mContext);
        setRefreshTime(netRefreshBean);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/couponadmin/serverSearchCoupon.json";
        task.addParams("method", "add");
        // The timestamp is taken in milliseconds when this task is built, not when the request is
        // sent.
        task.addParams("time", System.currentTimeMillis() + "");
        return task;
    }

    @Override
    public String parse(String jsonStr, Object... objects) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONObject data = object.getJSONObject("data");
            // Any parse failure is swallowed, so time keeps its previous value, and 0 if nothing
            // was ever parsed.
            time = data.getInt("time");
        } catch (Exception e) {

        }
        // The result string is always null; the outcome is read only through getTime.
        return null;
    }

    public int getTime() {
        return time;
    }

}
