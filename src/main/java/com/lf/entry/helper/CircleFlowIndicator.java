/*
 * Reads the page count and the current page from its Banner at every draw. It therefore needs both
 * links, setViewFlow here and setFlowIndicator on the Banner, to redraw on page changes.
 */
package com.lf.entry.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot for each page of a Banner; the current page's dot is filled.
 */
public class CircleFlowIndicator extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Banner mBanner;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewFlow(Banner banner) {
		mBanner = banner;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBanner == null || mBanner.getCount() < 2) {
			return;
		}
		float radius = getHeight() / 4f;
		float gap = radius * 3;
		// Centres the row of dots: for a view 40px high the radius is 10 and the gap 30, so 3 dots
		// span 60px between the outer centres and start at (width - 60) / 2.
		float left = (getWidth() - gap * (mBanner.getCount() - 1)) / 2;
		for (int i = 0; i < mBanner.getCount(); i++) {
			mPaint.setColor(i == mBanner.getCurrent() ? Color.WHITE : 0x88FFFFFF);
			canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, mPaint);
		}
	}
}
