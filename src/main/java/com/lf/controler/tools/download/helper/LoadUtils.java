/*
 * Fills the shared device and app parameters (imei, version, channel and package name) into a
 * download task, as query params or as post params. Both public methods build the map afresh on
 * each call through universal() and skip any key the task already holds, so a value the caller set
 * is kept.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app parameters every request carries; a value the caller set stays.
 */
public class LoadUtils {

	public static void addUniversalParam(Context context, DownloadCheckTask task) {
		for (Map.Entry<String, String> e : universal(context).entrySet()) {
			// The check is on the key, not the value, so a key the caller added, even with a null
			// value, is left as it is.
			if (!task.getParams().containsKey(e.getKey())) {
				task.addParams(e.getKey(), e.getValue());
			}
		}
	}

	public static void addPostUniversalParam(Context context, DownloadCheckTask task) {
		for (Map.Entry<String, String> e : universal(context).entrySet()) {
			if (!task.getPostParams().containsKey(e.getKey())) {
				task.addPostParams(e.getKey(), e.getValue());
			}
		}
	}

	private static Map<String, String> universal(Context context) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("imei", DeviceData.getImei(context));
		params.put("version", SoftwareData.getVersionName(context));
		String channel = SoftwareData.getMetaData("UMENG_CHANNEL", context);
		// A missing channel meta-data value is sent as the empty string rather than null.
		params.put("channel", channel == null ? "" : channel);
		params.put("package_name", context.getPackageName());
		return params;
	}
}
