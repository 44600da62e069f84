package com.briroza.findplug.tool;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the find-coupon helper has the three permissions it needs: notification access,
 * accessibility and drawing over other apps.
 */
public class CouponPlugManager {

	public static boolean notificationListenerEnable(Context context) {
		String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		return listeners != null && listeners.contains(context.getPackageName());
	}

	public static boolean isAccessibilitySettingsOn(Context context) {
		int enabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
		String services = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		return enabled == 1 && services != null && services.contains(context.getPackageName());
	}

	/** whether the app may draw over other apps */
	public static boolean getAppOps(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}
}
