package com.lf.coupon.logic.data;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class AppPath {

    public static String getBrowseHistoryPath(Context context) {
        return context.getFilesDir() + File.separator + "browse_history";
    }

    /** the same cookie jar as the com.my.m loaders */
    public static String getCookiePath(Context context) {
        return context.getFilesDir() + File.separator + "cookie";
    }
}
