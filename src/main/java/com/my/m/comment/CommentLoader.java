/*
 * Supplies the request behind a paged comment list. A shared instance is created lazily on the
 * application context. The FenYeMapLoader2 base asks initDownloadTask for the DownloadCheckTask it
 * uses for its pages. That task carries the common parameters, the app key and method=select, plus
 * the cookie file under the app's files directory that the other cookie requests also use.
 */
package com.my.m.comment;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.R;

import java.io.File;

/**
 * Paged comments of one source (src_id from the LoadParam), newest first, from comment.json with method=select.
 */
public class CommentLoader extends FenYeMapLoader2<Comment>
{
    /**
     * Filled by getInstance and cleared by release. Its check is not synchronized, so two threads
     * calling getInstance at once could each build a loader.
     */
    private static CommentLoader mInstance = null;

    public CommentLoader(Context context)
    {
        super(context);
    }

    public static CommentLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new CommentLoader(App.mContext);
        }
        return mInstance;
    }

    @Override
    protected DownloadCheckTask initDownloadTask()
    {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        downloadtask.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/comment.json";
        LoadUtils.addUniversalParam(App.mContext, downloadtask);
        downloadtask.addParams("appKey", App.mContext.getString(R.string.app_key));
        downloadtask.addParams("method", "select");
        downloadtask.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        // Status 2 is the same value the login request in the loader tests uses, so this request
        // goes out with the cookies that login stored.
        downloadtask.cookieStatus = 2;
        return downloadtask;
    }

    @Override
    public void release()
    {
        super.release();
        // Clearing the field makes the next getInstance build a fresh loader instead of handing
        // back the released one.
        mInstance = null;
    }
}
