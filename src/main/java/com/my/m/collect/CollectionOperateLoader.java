/*
 * Sends add and delete requests for one collection entry to coll.json and keeps an in-memory list
 * of ids the server confirmed as added. add and cancel put their fields in a parameter map and
 * hand it to loadWithParams. When a reply arrives, parse checks its status and, on ok, uses the
 * method and coll_id from those parameters to update the id list. isColl only reads that list, so
 * it reflects changes made through this instance since it was created, not collections already
 * stored on the server.
 */
package com.my.m.collect;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CollectionOperateLoader extends NetLoader
{

    private static final String ACTION = "coll_operate_loader";
    /**
     * Ids confirmed by an ok reply to an add. An id added twice appears twice, and one successful
     * delete removes only one copy, so isColl stays true until every copy is gone.
     */
    private List<String> mAddcolls = new ArrayList<String>();

    public CollectionOperateLoader(Context context)
    {
        super(context);
    }

    private static CollectionOperateLoader mInstance;

    public static CollectionOperateLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new CollectionOperateLoader(App.mContext);
        }
        return mInstance;
    }

    @Override
    public String parse(String data, Object... pm) {
        String ret = null;
        try {
            JSONObject jobj = new JSONObject(data);
            String status = jobj.getString("status");
            if ("ok".equals(status)) {
                // the first extra object holds the post params of the request
                HashMap<String, String> pm0 = (HashMap<String, String>)pm[0];
                String method = pm0.get("method");
                // Any method other than add, including the del sent by cancel, is treated as a
                // removal.
                if ("add".equals(method)) {
                    this.mAddcolls.add(pm0.get("coll_id"));
                } else {
                    this.mAddcolls.remove(pm0.get("coll_id"));
                }

                // Returns the literal OK on success, the server message on a non-ok status, or the
                // exception text when the reply is not JSON or lacks a field. Callers must compare
                // with OK to tell success apart.
                ret = "OK";
            } else {
                ret = jobj.getString("message");
            }
        } catch (Exception e) { e.printStackTrace(); ret = e.toString(); }
        return ret;
    }


    public void add(String coll_id, String coll_icon,String coll_title, String coll_url,String module_key)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "add");
        params.put("coll_id", coll_id);
        params.put("coll_icon", coll_icon);
        params.put("coll_title", coll_title);
        params.put("coll_url", coll_url);
        params.put("module_key", module_key);

        // coll_icon, coll_title, coll_url and module_key are only sent to the server; parse reads
        // back just method and coll_id.
        loadWithParams(new HashMap<String, String> (), params);
    }

    public void cancel(String coll_id)
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("method", "del");
        params.put("coll_id", coll_id);
        loadWithParams(new HashMap<String, String> (), params);
    }

    @Override
    public DownloadCheckTask initDownloadTask()
    {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        // Unlike the list loader, no method is fixed on the task; each call supplies add or del
        // itself, and the universal and appKey values go in the post body.
        downloadtask.mUrl = this.getContext().getString(R.string.app_absolute_host) + "/coll.json";
        downloadtask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        downloadtask.cookieStatus = 2;

        LoadUtils.addPostUniversalParam(App.mContext, downloadtask);
        downloadtask.addPostParams("appKey", App.mContext.getString(R.string.app_key));

        return downloadtask;
    }

    @Override
    public String getAction()
    {
        return ACTION;
    }

    public boolean isColl(String coll_id)
    {
        return mAddcolls.contains(coll_id);
    }
}
