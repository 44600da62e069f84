/*
 * Filters an entry until a daily time of day given in value. The minute-tick receiver registered
 * in the constructor tells the listener to recheck every entry id in mEntrys, and release must be
 * called to unregister it.
 */
package com.lf.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在指定每日时间之前不显示，HH:mm:ss；
 */

public class EverydayFromFilter extends BaseFilter {
	
	SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
	
	public EverydayFromFilter(Context context) {
		super(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public boolean doFilter(Entry entry, String value) {
		boolean result = false;
		try {
			Date everydayFromDate = mFormat.parse(value);
			// Formatting the current time and parsing it back puts both Dates on the same base
			// day, so only the time of day is compared: value "08:00:00" at 07:59:30 gives true,
			// and an unparseable value gives false.
			Date currDate = mFormat.parse(mFormat.format(new Date()));
			if (currDate.compareTo(everydayFromDate) < 0)
				result = true;
		} catch (Exception e) {
		}

		return result;
	}

	@Override
	public String getKey() {
		return "everydayFrom";
	}
	
	@Override
	public void release() {
		mContext.unregisterReceiver(mReceiver);
		super.release();
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mOnFilterChangeListener != null) {
				for (String eid : mEntrys.keySet()) {
					mOnFilterChangeListener.onChange(eid);
				}
			}
		}
	};
}
