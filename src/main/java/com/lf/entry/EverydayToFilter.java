/*
 * Filters an entry after a daily time of day given in value, rechecking every entry id in mEntrys
 * on each minute-tick broadcast. release unregisters the receiver that the constructor registers.
 */
package com.lf.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在指定每日时间之后不显示，HH:mm:ss；
 */

public class EverydayToFilter extends BaseFilter {
	
	SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");
	
	public EverydayToFilter(Context context) {
		super(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public boolean doFilter(Entry entry, String value) {
		boolean result = false;
		try {
			Date everydayToDate = mFormat.parse(value);
			Date currDate = mFormat.parse(mFormat.format(new Date()));
			// Only strictly later times match: at exactly "22:00:00" the result stays false, at
			// 22:00:01 it is true, and an unparseable value also gives false.
			if (currDate.compareTo(everydayToDate) > 0)
				result = true;
		} catch (Exception e) {
		}
	
		return result;
	}

	@Override
	public String getKey() {
		return "everydayTo";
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
