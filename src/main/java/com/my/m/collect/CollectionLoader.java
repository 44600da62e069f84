/*
 * Fetches the user's collection list as pages of Collection items through the FenYeMapLoader2
 * base, which uses initDownloadTask to build the request. Every request asks coll.json for
 * method=select. It also carries the shared universal parameters, the app key and the same cookie
 * file path as the other loaders here.
 */
package com.my.m.collect;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.Result;
import com.my.m.R;

import java.io.File;
import java.util.ArrayList;

public class CollectionLoader extends FenYeMapLoader2<Collection>
{
    private static final String ACTION = "collection_loader";

    public CollectionLoader(Context context)
    {
        super(context);
    }

    /**
     * Created on the first getInstance call with the application context and then reused, so the
     * whole app shares one collection list.
     */
    private static CollectionLoader mInstance = null;

    public static CollectionLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new CollectionLoader(App.mContext);
        }
        return mInstance;
    }

    /**
     * Only forwards to the base class, so refreshed pages are handled exactly as the parent does.
     */
    @Override
    protected void onDataRefresh(LoadParam param, ArrayList<Collection> newT, Object... obj)
    {
        super.onDataRefresh(param, newT, obj);
    }

    @Override
    protected DownloadCheckTask initDownloadTask()
    {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        // The list is read with query parameters (addParams), not post parameters, unlike the add
        // and delete requests in CollectionOperateLoader.
        downloadtask.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/coll.json";
        downloadtask.addMustParams("method");
        downloadtask.addParams("method", "select");
        downloadtask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        downloadtask.cookieStatus = 2;

        LoadUtils.addUniversalParam(App.mContext, downloadtask);
        downloadtask.addParams("appKey", App.mContext.getString(R.string.app_key));

        return downloadtask;
    }

    @Override
    public String getAction()
    {
        return ACTION;
    }

    @Override
    protected Result<ArrayList<Collection>> onParse(String rspstr)
    {
        // Parsing is left entirely to the base class; no collection-specific handling of the reply
        // happens here.
        return super.onParse(rspstr);
    }
}
