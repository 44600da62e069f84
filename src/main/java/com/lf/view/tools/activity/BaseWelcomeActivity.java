package com.lf.view.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashSet;

/**
 * A splash screen: it moves on to the next screen once its shortest time has passed and every
 * named load step is done (or at once through goToNext).
 */
public class BaseWelcomeActivity extends Activity {

	/** the splash ends after this even when a step never finishes */
	public static final long MAX_WAIT_MILLIS = 10000;

	private final Handler mHandler = new Handler();
	private final HashSet<String> mProgress = new HashSet<String>();
	private long mShortTime;
	private boolean mTimeUp;
	private boolean mGone;
	private String mGoToClass;
	private Bundle mExtras;

	public void setShortTime(long millis) {
		mShortTime = millis;
	}

	public void setGoToClass(String className, Bundle extras) {
		mGoToClass = className;
		mExtras = extras;
	}

	public void addLoadProgressName(String name) {
		mProgress.add(name);
	}

	public void loadProgressDone(String name) {
		mProgress.remove(name);
		if (mTimeUp && mProgress.isEmpty()) {
			goToNext();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTimeUp = true;
				if (mProgress.isEmpty()) {
					goToNext();
				}
			}
		}, mShortTime);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goToNext();
			}
		}, Math.max(mShortTime, MAX_WAIT_MILLIS));
	}

	public void goToNext() {
		if (mGone || mGoToClass == null) {
			return;
		}
		mGone = true;
		mHandler.removeCallbacksAndMessages(null);
		Intent intent = new Intent().setClassName(this, mGoToClass);
		if (mExtras != null) {
			intent.putExtras(mExtras);
		}
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}
}
