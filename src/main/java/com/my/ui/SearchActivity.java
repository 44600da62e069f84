package com.my.ui;

import android.support.v4.app.Fragment;

import com.lf.coupon.fragment.GoodsSortFragment;

/**
 * The goods search: results in a sorted goods list.
 */
public class SearchActivity extends BaseSearchActivity {

    @Override
    protected Fragment createResultFragment() {
        return new GoodsSortFragment();
    }
}
