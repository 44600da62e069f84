/*
 * Supplies the request behind the paged friend list. A shared instance is created lazily on the
 * application context, and its DownloadCheckTask feeds the FenYeMapLoader2 base. The task carries
 * the common parameters, the app key and method=select, and uses cookie status 2 with the shared
 * cookie file. Through that cookie the server knows whose invite code to list.
 */
package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.R;

import java.io.File;

/**
 * Paged list of the friends who bound the session user's invite code, from userFriend.json with method=select.
 */
public class UserFriendListLoader extends FenYeMapLoader2<UserFriend>
{
    /**
     * Filled by getInstance and reset by release, so a released loader is never handed out again.
     */
    private static UserFriendListLoader mInstance = null;

    public UserFriendListLoader(Context context)
    {
        super(context);
    }

    public static UserFriendListLoader getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new UserFriendListLoader(App.mContext);
        }
        return mInstance;
    }

    @Override
    protected DownloadCheckTask initDownloadTask()
    {
        DownloadCheckTask downloadtask = new DownloadCheckTask();
        downloadtask.mIsSimple = true;
        downloadtask.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userFriend.json";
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
        // Without this reset, getInstance would keep returning the loader that was just released.
        mInstance = null;
    }
}
