/*
 * Builds one ShareRebateDetailFragment per order state under a view pager. Each page gets its own
 * LoadParam with the current user's id and a status equal to its tab index.
 */
package com.lf.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.my.ui.TabActivity;
import com.my.ui.TabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The share-rebate orders under tabs by state: pending (0), arrived (1) and expired (2).
 */
public class ShareRebateTabFragment extends TabFragment {

    /**
     * The index of each title is the status value sent: 0, 1 and 2.
     */
    private static final String[] TITLES = {"待到账", "已到账", "已失效"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(lf.com.exchangemodule.R.layout.exchange_fragment_tab_1, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<TabActivity.Page> pages = new ArrayList<TabActivity.Page>();
        // Read once when the activity is created, so the pages keep this user id even if the
        // account changes later.
        String userId = CouponAccountManager.getInstance(getContext()).getCouponUser().getUser_id();
        for (int status = 0; status < TITLES.length; status++) {
            // A new param per tab keeps the tabs apart, since the loader keys its pages by the
            // param values, for example user_id=u and status=1.
            LoadParam param = new LoadParam();
            param.addParams("user_id", userId);
            param.addParams("status", String.valueOf(status));
            ShareRebateDetailFragment fragment = new ShareRebateDetailFragment();
            fragment.setLoadParam(param);
            pages.add(new TabActivity.Page(TITLES[status], fragment));
        }
        // Pages are handed over in title order, so tab i shows status i.
        setupViewPager(pages);
    }
}
