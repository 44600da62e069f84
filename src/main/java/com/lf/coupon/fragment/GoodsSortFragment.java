/*
 * Puts a sort bar above a goods list and keeps the two in step. onViewCreated creates both
 * children, sets this fragment as their listener and places them in its layout. Sort clicks update
 * the bar and reload the list with a "sort" parameter, loads from the host are forwarded to the
 * list, and the bar shows or hides depending on the kind of item first on screen.
 */
package com.lf.coupon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.R;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.my.ui.BaseSearchActivity;

/**
 * 分类搜索
 */

public class GoodsSortFragment extends Fragment implements SearchSortFragment.SortClickListener, BaseSearchActivity.LoadInterface, GoodsFragment.GoodsListener {

    private GoodsFragment mGoodsFragment;
    private SearchSortFragment mSearchSortFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_sort, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGoodsFragment = new GoodsFragment();
        mGoodsFragment.setGoodsListener(this);
        mSearchSortFragment = new SearchSortFragment();
        mSearchSortFragment.setSortClickListener(this);
        // Both children go through this fragment's child manager into containers in its layout,
        // as two separate commits, in place of any restored ones.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_sort, mSearchSortFragment).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_content, mGoodsFragment).commit();

    }

    /**
     * Forwards to the list; valid only after onViewCreated has created mGoodsFragment.
     */
    @Override
    public void goToLoad(LoadParam loadParam) {
        mGoodsFragment.goToLoad(loadParam);
    }

    @Override
    public void clickSort(String sort) {
        mSearchSortFragment.changeSortChosenView(sort);
        // Changes the list's current LoadParam in place, then the refresh reloads with it.
        mGoodsFragment.getLoadParam().addParams("sort", sort);
        mGoodsFragment.onRefresh();
    }

    @Override
    public void currentShowGoods(Object goodsBean) {
        // Any other object, including null, leaves the bar as it is.
        if (goodsBean instanceof GoodsBean) {
            mSearchSortFragment.show();
        } else if (goodsBean instanceof TaoKeBean) {
            mSearchSortFragment.hide();
        }
    }
}
