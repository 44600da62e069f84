/*
 * Debug logging under the fixed tag MyLog; a null message is logged as the text null.
 */
package com.lf.tools.log;

import android.util.Log;

public class MyLog {

	private static final String TAG = "MyLog";

	public static void d(String msg) {
		Log.d(TAG, msg == null ? "null" : msg);
	}
}
