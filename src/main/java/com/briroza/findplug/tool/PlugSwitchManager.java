/*
 * Stores boolean switches by key in one private preferences file, so they survive restarts.
 */
package com.briroza.findplug.tool;

import android.content.Context;

/**
 * The find-coupon switches (mode and jump settings), kept between launches.
 */
public class PlugSwitchManager {

	private static final String PREFS = "find_coupon_plug";

	public static boolean getSwitch(Context context, String key) {
		// A key that was never written reads as false.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void refreshSwitch(Context context, String key, boolean value) {
		// commit writes synchronously before returning.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
