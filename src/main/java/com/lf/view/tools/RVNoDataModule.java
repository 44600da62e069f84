package com.lf.view.tools;

import android.view.View;

import java.util.ArrayList;

/**
 * A module of one static row: its layout.
 */
public abstract class RVNoDataModule extends RVModule<Object> {

	protected int mLayoutId;

	public RVNoDataModule(int layoutId) {
		mLayoutId = layoutId;
	}

	@Override
	public ArrayList<Object> getDatas() {
		return null;
	}

	@Override
	public void onItemClick(View v, Object data) {
	}
}
