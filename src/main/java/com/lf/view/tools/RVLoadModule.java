/*
 * Serves as a single footer row for a list built from RVModule parts. setStatus shows only the
 * child view that belongs to the new status and hides the other three. A tap calls the load
 * listener only while the status is failed.
 */
package com.lf.view.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The footer of a paged list: 0 loading, 1 all loaded, 2 failed (a tap loads again), 3 no data.
 */
public class RVLoadModule extends RVModule<Object> {

	public static final int STATUS_LOADING = 0;
	public static final int STATUS_LOAD_OVER = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_NO_DATA = 3;

	public interface OnLoadListener {
		void onLoad();
	}

	protected View mView;
	/**
	 * -1 matches no status, so the first setStatus call always updates the views.
	 */
	protected int mStatus = -1;
	protected OnLoadListener mOnLoadListener;

	public RVLoadModule(Context context, int layoutId) {
		mView = LayoutInflater.from(context).inflate(layoutId, null, false);
		mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	public int getStatus() {
		return mStatus;
	}

	/** true when the status changed */
	public boolean setStatus(int status) {
		// An unchanged status leaves the views untouched and returns false.
		if (mStatus == status) {
			return false;
		}
		mStatus = status;
		show(com.lf.base.R.id.load_progress_loading, STATUS_LOADING);
		show(com.lf.base.R.id.load_text_load_over, STATUS_LOAD_OVER);
		show(com.lf.base.R.id.load_text_load_failed, STATUS_FAILED);
		show(com.lf.base.R.id.load_no_data, STATUS_NO_DATA);
		return true;
	}

	private void show(int id, int status) {
		// A footer layout that lacks one of the four ids simply has no view for that status.
		View view = mView.findViewById(id);
		if (view != null) {
			view.setVisibility(mStatus == status ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public ArrayList<Object> getDatas() {
		// null makes RVModule treat this module as one static row.
		return null;
	}

	@Override
	public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
		// The single inflated view is reused for every holder, so it is first taken out of any
		// earlier parent.
		if (mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return new MyRVBaseViewHolder(mView);
	}

	@Override
	public void onItemClick(View v, Object data) {
		// Only the failed state reacts to a tap; taps while loading or after the end do nothing.
		if (mOnLoadListener != null && mStatus == STATUS_FAILED) {
			mOnLoadListener.onLoad();
		}
	}
}
