/*
 * Reads the app's version and manifest meta-data from the package manager and keeps a log of open
 * times in private preferences. userOpen appends a time to the log, getAllOpenRecord splits the
 * log back into times, and getUserDays counts the distinct days among them.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * What the app knows of itself: its version, its manifest meta-data, and when the user opened it.
 */
public class SoftwareData {

	private static final String PREFS = "software_data";
	private static final String KEY_OPENS = "open_records";

	/** records one opening of the app */
	public static void userOpen(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String opens = prefs.getString(KEY_OPENS, "");
		// Times are joined by commas, e.g. opens at 1000 and 2000 ms leave "1000,2000"; the empty
		// check keeps a leading comma out.
		prefs.edit().putString(KEY_OPENS, opens + (opens.length() == 0 ? "" : ",") + System.currentTimeMillis()).commit();
	}

	public static ArrayList<Long> getAllOpenRecord(Context context) {
		ArrayList<Long> records = new ArrayList<Long>();
		String opens = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_OPENS, "");
		for (String time : opens.split(",")) {
			// The empty log splits into one empty string, which is skipped here.
			if (time.length() > 0) {
				records.add(Long.parseLong(time));
			}
		}
		return records;
	}

	/** the number of calendar days on which the app was opened */
	public static int getUserDays(Context context) {
		// Days follow the device's default time zone, and Locale.US keeps the digits ASCII. Two
		// opens on the same date add one entry to the set.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
		HashSet<String> days = new HashSet<String>();
		for (Long time : getAllOpenRecord(context)) {
			days.add(day.format(new Date(time)));
		}
		return days.size();
	}

	/** a manifest meta-data value as text, or null */
	public static String getMetaData(String key, Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Any meta-data type comes back as text, e.g. an integer 5 as "5"; a missing key or no
			// meta-data at all gives null.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/** the version code, as text */
	public static String getAppliactionVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
