/*
 * Filters an entry while the app's recorded launches, counted from SoftwareData.getAllOpenRecord,
 * are fewer than value; a non-numeric value or any other exception gives false.
 */
package com.lf.entry;

import android.content.Context;

import com.lf.controler.tools.SoftwareData;

public class LaunchFromFilter extends BaseFilter {
	
	public LaunchFromFilter(Context context) {
		super(context);
	}

	@Override
	public boolean doFilter(Entry entry, String value) {
		boolean result = false;
		try {
			result = SoftwareData.getAllOpenRecord(mContext).size() < Integer.parseInt(value);
		} catch (Exception e) {
		}
		
		return result;
	}

	@Override
	public String getKey() {
		return "launchFrom";
	}
}
