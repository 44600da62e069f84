/*
 * Inflates the layout shown while a coupon search runs, a new view on each getView call.
 */
package com.lf.coupon.view;

import android.content.Context;
import android.view.View;

import com.lf.coupon.R;

public class FindingCouponView {
	private Context mContext;

	public FindingCouponView(Context context) {
		mContext = context;
	}

	public View getView() {
		return View.inflate(mContext, R.layout.view_coupon_find_finding, null);
	}
}
