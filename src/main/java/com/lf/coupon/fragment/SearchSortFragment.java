/*
 * Shows the four sort choices of a goods list. A tap on a choice hands its sort value to the
 * listener. Highlighting is separate: changeSortChosenView colors the entry whose value matches,
 * and it runs for the default once the view exists. show and hide toggle the whole bar.
 */
package com.lf.coupon.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.coupon.R;

/**
 * The sort bar of a goods list: default, sales, price and coupon; a tap hands the sort value on.
 */
public class SearchSortFragment extends Fragment {

    public interface SortClickListener {
        void clickSort(String sort);
    }

    /** view id -> sort value sent as the list's "sort" param */
    private static final int[] SORT_VIEWS = {R.id.sort_default, R.id.sort_sales, R.id.sort_price, R.id.sort_coupon};
    /**
     * Indexed with SORT_VIEWS, so both arrays must keep the same length and order; the empty
     * string is the default sort.
     */
    private static final String[] SORTS = {"", "goods_insales_desc", "goods_price_asc", "coupons_money_desc"};

    private SortClickListener mSortClickListener;

    public void setSortClickListener(SortClickListener listener) {
        mSortClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_sort, container, false);
        for (int i = 0; i < SORT_VIEWS.length; i++) {
            // Each listener captures its own value. A tap does not recolor anything, so the
            // listener or caller must call changeSortChosenView.
            final String sort = SORTS[i];
            view.findViewById(SORT_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (mSortClickListener != null) {
                        mSortClickListener.clickSort(sort);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the default entry as chosen once the view exists, since changeSortChosenView needs
        // getView.
        changeSortChosenView("");
    }

    /** the chosen sort is shown red */
    public void changeSortChosenView(String sort) {
        // An exact equals match: a null or unknown sort leaves every entry in the unchosen color.
        for (int i = 0; i < SORT_VIEWS.length; i++) {
            ((TextView) getView().findViewById(SORT_VIEWS[i]))
                    .setTextColor(SORTS[i].equals(sort) ? Color.parseColor("#E53935") : Color.parseColor("#333333"));
        }
    }

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also removes the bar from layout, so the views around it take its space.
        getView().setVisibility(View.GONE);
    }
}
