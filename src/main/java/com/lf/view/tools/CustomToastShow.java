package com.lf.view.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new text replaces the one showing.
 */
public class CustomToastShow {

	private static Toast mToast;

	public static void showToast(Context context, String text, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		mToast.show();
	}
}
