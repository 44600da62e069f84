package com.lf.entry;

import android.content.Context;

import java.util.HashMap;

/**
 * A rule that hides entries: doFilter returns true to hide an entry whose setting for getKey()
 * has the given value.
 */
public abstract class BaseFilter {

	public interface OnFilterChangeListener {
		void onChange(String entryId);
	}

	protected Context mContext;
	/** entry id -> entry, the entries this filter applies to */
	protected HashMap<String, Entry> mEntrys = new HashMap<String, Entry>();
	protected OnFilterChangeListener mOnFilterChangeListener;

	public BaseFilter(Context context) {
		mContext = context;
	}

	public abstract boolean doFilter(Entry entry, String value);

	public abstract String getKey();

	public void setOnFilterChangeListener(OnFilterChangeListener listener) {
		mOnFilterChangeListener = listener;
	}

	public void release() {
		mEntrys.clear();
		mOnFilterChangeListener = null;
	}
}
