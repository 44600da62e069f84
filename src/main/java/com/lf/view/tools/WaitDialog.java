/*
 * Keeps at most one progress dialog per activity in a static map. show first cancels any dialog
 * already held for that activity. cancel removes the dialog from the map and dismisses it if it is
 * showing.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;

/**
 * A waiting dialog with a message, one for each activity.
 */
public class WaitDialog {

	private static final HashMap<Activity, ProgressDialog> mDialogs = new HashMap<Activity, ProgressDialog>();

	public static void show(Activity activity, String message, boolean cancelable) {
		cancel(activity);
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		mDialogs.put(activity, dialog);
		dialog.show();
	}

	public static void cancel(Activity activity) {
		ProgressDialog dialog = mDialogs.remove(activity);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
