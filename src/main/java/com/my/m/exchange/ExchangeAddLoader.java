/*
 * Submits one exchange request to exchange.json with a value, a type and an account, and reports
 * the result as a string. method=add is fixed in initDownloadTask, so every request from this
 * loader is an add, while add supplies the values that change per request. parse only checks the
 * status: it returns OK on success, the server message otherwise, or the exception text when the
 * reply cannot be read. No result is kept between requests.
 */
package com.my.m.exchange;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class ExchangeAddLoader extends NetLoader
{
    private static final String ACTION = "exchange_add_action";

    public ExchangeAddLoader(Context context)
    {
        super(context);
    }

    private static ExchangeAddLoader mInstance = null;

    public static ExchangeAddLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new ExchangeAddLoader(App.mContext);
        }
        return mInstance;
    }

    @Override
    public String parse(String data, Object... obj) {

        String ret = null;

        try {
            JSONObject jobj = new JSONObject(data);
            String status = jobj.getString("status");
            if ("ok".equals(status)) {

                // Nothing from a successful reply is read beyond its status.
                ret = "OK";
            } else {
                ret = jobj.getString("message");
            }

        } catch (Exception e) { e.printStackTrace(); ret = e.toString(); }
        return ret;
    }

    @Override
    public DownloadCheckTask initDownloadTask()
    {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        downloadtask.mUrl = getContext().getString(R.string.app_absolute_host) + "/exchange.json";
        downloadtask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        downloadtask.cookieStatus = 2;

        LoadUtils.addPostUniversalParam(App.mContext, downloadtask);
        downloadtask.addPostParams("appKey", App.mContext.getString(R.string.app_key));

        // Set once on the task, so callers never pass method in their own parameters.
        downloadtask.addPostParams("method", "add");

        return downloadtask;
    }

    @Override
    public String getAction()
    {
        return ACTION;
    }

    public void add(int value, int type, String account, String ac_name)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // Numbers are sent as decimal text, e.g. value 100 becomes "100" and type 2 becomes "2".
        params.put("value", "" + value);
        params.put("type", "" + type);
        params.put("account",account);
        params.put("ac_name",ac_name);

        loadWithParams(new HashMap<String, String> (), params);
    }
}
