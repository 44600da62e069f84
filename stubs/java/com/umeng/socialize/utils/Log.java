/*
 * Stand-in for the Umeng social SDK's logger (the SDK is not served by any registry): it writes
 * to the Android log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
