/*
 * Holds one IM kit for the app. The kit is created on the application context the first time
 * getIMKit is called, and every later call returns that same kit.
 */
package com.my.m.im;

import com.alibaba.mobileim.YWIMKit;
import com.lf.app.App;

/**
 * The customer-service chat kit.
 */
public class ImManager
{
    private static ImManager mInstance;
    private YWIMKit mIMKit;

    public static ImManager getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new ImManager();
        }
        return mInstance;
    }

    public YWIMKit getIMKit()
    {
        if (null == mIMKit)
        {
            mIMKit = new YWIMKit(App.mContext);
        }
        return mIMKit;
    }
}
