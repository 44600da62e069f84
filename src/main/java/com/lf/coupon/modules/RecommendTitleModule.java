/*
 * Title row with no data: inflates the layout id given to the constructor and wraps it in the base
 * MyRVBaseViewHolder, with no binding of its own.
 */
package com.lf.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

public class RecommendTitleModule extends RVNoDataModule{
    public RecommendTitleModule(int layoutId) {
        super(layoutId);
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        return new MyRVBaseViewHolder(view);
    }
}
