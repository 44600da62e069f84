/*
 * Process-wide singleton that reports whether an active network is connected.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkManager {

	private static NetWorkManager mInstance;
	private final Context mContext;

	private NetWorkManager(Context context) {
		// Keeps the application context, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized NetWorkManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new NetWorkManager(context);
		}
		return mInstance;
	}

	public boolean isConnect() {
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
