package com.my.coupon;

import com.lf.coupon.modules.RecommendTitleModule;

/**
 * The static rebate title row of the home list.
 */
public class RebateTitleModule extends RecommendTitleModule {

    public RebateTitleModule(int layoutId) {
        super(layoutId);
    }
}
