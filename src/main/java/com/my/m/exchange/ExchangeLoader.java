/*
 * Loads pages of exchange records from exchange.json with method=select through the
 * FenYeMapLoader2 base. It uses the same host, app key, universal parameters and cookie file as
 * the other loaders here. One instance is shared through getInstance until release clears it.
 */
package com.my.m.exchange;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.R;

import java.io.File;
import java.util.ArrayList;

public class ExchangeLoader extends FenYeMapLoader2<Exchange>
{

    public ExchangeLoader(Context context)
    {
        super(context);
    }

    private static ExchangeLoader mInstance = null;

    public static ExchangeLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new ExchangeLoader(App.mContext);
        }
        return mInstance;
    }

    @Override
    protected void onDataRefresh(LoadParam param, ArrayList<Exchange> newT,
                                 Object... obj)
    {
        // Only forwards to the base class, so refreshed pages are handled exactly as the parent
        // does.
        super.onDataRefresh(param, newT, obj);
    }

    @Override
    protected DownloadCheckTask initDownloadTask()
    {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        downloadtask.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/exchange.json";
        LoadUtils.addUniversalParam(App.mContext, downloadtask);
        downloadtask.addParams("appKey", App.mContext.getString(R.string.app_key));

        downloadtask.addParams("method", "select");
        downloadtask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        downloadtask.cookieStatus = 2;
        return downloadtask;
    }

    @Override
    public void release()
    {
        super.release();

        // Clearing the reference makes the next getInstance build a fresh loader instead of
        // returning the released one.
        mInstance = null;
    }
}
