/*
 * Lists the orders bought through the user's shares, with a plain view holder per order and no
 * action on tap.
 */
package com.lf.coupon.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.logic.goods.ShareRewardOrderBean;
import com.lf.coupon.logic.goods.ShareRewardOrderLoader;

/**
 * The orders bought through the user's shares (params user_id and status).
 */
public class ShareRebateDetailFragment extends com.lf.view.tools.SimpleFenYeFragment3<ShareRewardOrderBean> {

    @Override
    @SuppressWarnings("unchecked")
    protected FenYeMapLoader2<ShareRewardOrderBean> getLoader() {
        // Got through the context, so this fragment and others using it share one loader's state,
        // keyed by the LoadParam.
        return ShareRewardOrderLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // Each LoadParam, and so each status tab, gets its own module.
        return new BaseFenYeModule(loadParam) {
            @Override
            public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_item_share_order, parent, false);
                // The holder is given the item class along with the inflated view.
                return new SimpleViewHolder(view, ShareRewardOrderBean.class);
            }

            @Override
            public void onItemClick(View v, ShareRewardOrderBean data) {
            }
        };
    }
}
