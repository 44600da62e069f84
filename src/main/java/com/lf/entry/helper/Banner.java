/*
 * Keeps the entries of one list and shows one image at a time, stepping on a timer posted to the
 * view's own handler. refresh pulls the filtered list from EntryManager and restarts at index 0.
 * show cancels any pending step before posting the next, so one timer at most is waiting. The
 * receiver is registered only while the view is attached, and it refreshes when a successful load
 * names this list. The indicator, if one is set, is redrawn on every page change.
 */
package com.lf.entry.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;

import java.util.ArrayList;

/**
 * A banner that pages through the images of one entry list, every few seconds; its list id is
 * the view's android:tag. A tap opens the entry; the list is shown again whenever the
 * EntryManager loads it.
 */
public class Banner extends FrameLayout {

	public static final long PAGE_MILLIS = 4000;

	private final ImageView mImage;
	private CircleFlowIndicator mIndicator;
	private ArrayList<Entry> mEntries = new ArrayList<Entry>();
	private int mCurrent;

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImage = new ImageView(context);
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list may be empty or may have shrunk on refresh, so the index is checked
				// before it is used.
				if (mCurrent < mEntries.size()) {
					EntryManager.getInstance(getContext()).goTo(getContext(), mEntries.get(mCurrent));
				}
			}
		});
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
	}

	public int getCount() {
		return mEntries.size();
	}

	public int getCurrent() {
		return mCurrent;
	}

	private String getListId() {
		return getTag() == null ? "" : getTag().toString();
	}

	private void refresh() {
		mEntries = EntryManager.getInstance(getContext()).get(getListId());
		show(0);
	}

	private void show(int index) {
		// Clearing the pending step first keeps a refresh from leaving two timers running at once.
		removeCallbacks(mNext);
		mCurrent = index;
		// With an empty list nothing is loaded and no timer is posted, so paging stops until the
		// next refresh; the image keeps what it last showed.
		if (mCurrent < mEntries.size()) {
			Glide.with(getContext()).load(mEntries.get(mCurrent).getImage()).into(mImage);
			postDelayed(mNext, PAGE_MILLIS);
		}
		if (mIndicator != null) {
			mIndicator.invalidate();
		}
	}

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// Wraps back to the first page: with 3 entries, index 2 goes to (2 + 1) % 3 = 0.
			show(mEntries.isEmpty() ? 0 : (mCurrent + 1) % mEntries.size());
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent.getStringExtra("id");
			// contains matches this list id anywhere in the comma-joined ids, so one load of "a,b"
			// refreshes both the banner for a and the banner for b.
			if (intent.getBooleanExtra("baseloader_status", false) && id != null && id.contains(getListId())) {
				refresh();
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().registerReceiver(mReceiver, new IntentFilter(EntryManager.getInstance(getContext()).getAction()));
		refresh();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stopping the timer here keeps the posted runnable from paging a detached view.
		removeCallbacks(mNext);
		getContext().unregisterReceiver(mReceiver);
	}
}
