/*
 * Holds the application context set by onCreate and resolves resources by their names in the app's
 * own package, so onCreate must run before any lookup.
 */
package com.lf.app;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The application context, and resources looked up by name in the app's package.
 */
public class App {

	public static Context mContext;

	public static void onCreate(Application application) {
		mContext = application;
	}

	public static String string(String name) {
		return mContext.getString(identifier(name, "string"));
	}

	public static int id(String name) {
		return identifier(name, "id");
	}

	public static int layout(String name) {
		return identifier(name, "layout");
	}

	public static Drawable drawable(String name) {
		return mContext.getResources().getDrawable(identifier(name, "drawable"));
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and string or drawable then throws
	 * Resources.NotFoundException.
	 */
	private static int identifier(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}
}
