/*
 * Checks phone numbers against one precompiled pattern; null is rejected rather than thrown on.
 */
package com.lf.tool;

import java.util.regex.Pattern;

public class RegularMatchTool {

	/**
	 * A 1, then a digit from 3 to 9, then nine more digits; 13812345678 matches.
	 */
	private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** an 11-digit mainland mobile number */
	public static boolean isChinaPhoneLegal(String phone) {
		return phone != null && CHINA_MOBILE.matcher(phone).matches();
	}
}
