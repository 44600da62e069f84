/*
 * Forwards events and the pause and resume calls to MobclickAgent unchanged. The only state kept
 * here is a preferences file of the event names that onceEvent has already sent.
 */
package com.lf.tools.datacollect;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.MobclickAgent;

/**
 * Usage statistics, sent through Umeng analytics.
 */
public class DataCollect {

	private static DataCollect mInstance;
	private final SharedPreferences mOnceEvents;

	private DataCollect(Context context) {
		mOnceEvents = context.getApplicationContext().getSharedPreferences("data_collect_once", Context.MODE_PRIVATE);
	}

	public static synchronized DataCollect getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DataCollect(context);
		}
		return mInstance;
	}

	public void addEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}

	public void addEvent(Context context, String event, String value) {
		MobclickAgent.onEvent(context, event, value);
	}

	/** records the event only the first time it happens on this install */
	public void onceEvent(Context context, String event) {
		// The preference key is the event name itself, so clearing the app's data lets each
		// once-event be sent again.
		if (!mOnceEvents.getBoolean(event, false)) {
			mOnceEvents.edit().putBoolean(event, true).commit();
			addEvent(context, event);
		}
	}

	/**
	 * Pause and resume pass straight through, so each screen must make both calls in its
	 * lifecycle.
	 */
	public void onPause(Context context) {
		MobclickAgent.onPause(context);
	}

	public void onResume(Context context) {
		MobclickAgent.onResume(context);
	}
}
