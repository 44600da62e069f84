/*
 * Holds a loader's refresh policy. For the Activity policy it also keeps a process-wide count of
 * activity creations. watch registers lifecycle callbacks once per process, on the first context
 * whose application context is an Application. getActivityGeneration then gives package code the
 * current count.
 */
package com.lf.controler.tools.download.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The refresh policy of a loader. With Activity, the opening of any activity makes earlier
 * results stale.
 */
public class NetRefreshBean {

	/**
	 * Static, so the registration and the count are shared by every bean in the process.
	 */
	private static Application mWatched;
	private static int mActivityGeneration;
	private final NetEnumRefreshTime mRefreshTime;

	public NetRefreshBean(NetEnumRefreshTime refreshTime) {
		mRefreshTime = refreshTime;
	}

	public NetEnumRefreshTime getRefreshTime() {
		return mRefreshTime;
	}

	public void setContext(Context context) {
		watch(context);
	}

	/** counts the activities opened in this process, for the Activity policy */
	static synchronized void watch(Context context) {
		Context app = context.getApplicationContext();
		// A second call returns at once, so the callbacks are registered once. A context without
		// an Application behind it leaves nothing watched.
		if (mWatched != null || !(app instanceof Application)) {
			return;
		}
		mWatched = (Application) app;
		mWatched.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// Counted on create only, so returning to an activity that already exists does not
				// change the count.
				mActivityGeneration++;
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Synchronized on the class, as watch is.
	 */
	static synchronized int getActivityGeneration() {
		return mActivityGeneration;
	}
}
