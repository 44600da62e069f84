/*
 * Reads the display metrics of the context's resources and returns the width, then the height, in
 * pixels.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenParameter {

	/** {width, height} in pixels */
	public static int[] getDisplayWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
