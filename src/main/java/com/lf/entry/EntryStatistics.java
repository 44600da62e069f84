package com.lf.entry;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When each entry last had each event, kept between launches.
 */
public class EntryStatistics {

	public static final String EVENT_SHOW = "EVENT_SHOW";

	private static EntryStatistics mInstance;
	private final SharedPreferences mPrefs;

	private EntryStatistics(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences("entry_statistics", Context.MODE_PRIVATE);
	}

	public static synchronized EntryStatistics getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EntryStatistics(context);
		}
		return mInstance;
	}

	public void addEvent(Entry entry, String event) {
		mPrefs.edit().putLong(key(entry, event), System.currentTimeMillis()).commit();
	}

	/** the time of the latest event in ms, or -1 when there is none */
	public long getEventTime(Entry entry, String event) {
		return mPrefs.getLong(key(entry, event), -1);
	}

	private static String key(Entry entry, String event) {
		return entry.getListId() + "/" + entry.getId() + "/" + event;
	}
}
