/*
 * Filters an entry for value days after the last show event that EntryStatistics recorded for it.
 */
package com.lf.entry;

import android.content.Context;

/**
 * 上次显示距今不足value天时返回true；没有显示记录时返回false。
 */

public class DayFilter extends BaseFilter {

	public DayFilter(Context context) {
		super(context);
	}

	@Override
	public boolean doFilter(Entry entry, String value) {
		boolean result = false;
		long entryLastTime = EntryStatistics.getInstance(mContext).getEventTime(entry, "EVENT_SHOW");
		if (entryLastTime < 0)
			return false;
		
		// 计算天数；
		entryLastTime = entryLastTime / (1000*60*60*24);
		long currTime = System.currentTimeMillis() / (1000*60*60*24);
		long more = currTime - entryLastTime;
		if (more < Integer.parseInt(value))
			result = true;

		return result;
	}

	@Override
	public String getKey() {
		return "day";
	}
	
	@Override
	public void release() {
		super.release();
	}
}
