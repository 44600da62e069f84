/*
 * Shared request constants; HOST is read once from the app_host string when the class loads.
 */
package com.lf.coupon.logic.data;

import com.lf.app.App;

public class LocalConsts {
    public static final String CODE_VERSION = "1";
    public static String APP_KEY = "";
    public static String APP_KEY_EXCHANGE = "";
    public static final String HOST = App.string("app_host");
}
