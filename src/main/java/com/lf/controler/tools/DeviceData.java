package com.lf.controler.tools;

import android.content.Context;
import android.provider.Settings;

public class DeviceData {

	/**
	 * The device id; the platform keeps the IMEI from apps, so this is the Android id.
	 */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
