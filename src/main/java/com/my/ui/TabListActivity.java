/*
 * Hosts a tabbed pager whose page fragments each get their own LoadParam: setupViewPager stores
 * the params by page index, then every page selection loads the matching fragment with its param
 * after a short delay, and onDestroy empties the list.
 */
package com.my.ui;

import android.os.Bundle;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;

import java.util.List;

public class TabListActivity extends TabActivity {

    List<LoadParam> mLoadParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_tab_1);
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);

        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing to load once onDestroy has cleared the params.
                if (position >= mLoadParams.size()) {
                    return;
                }
                // Assumes the fragment manager's list holds the page fragments in page order, so
                // index position finds the selected page.
                SimpleFenYeFragment3 fragment = (SimpleFenYeFragment3) getSupportFragmentManager().getFragments().get(position);
                fragment.goToLoad(mLoadParams.get(position));
            }
        }, 200);

    }

    public void setupViewPager(List<Page> pages, List<LoadParam> loadParams){
        mLoadParams = loadParams;
        setupViewPager(pages);

        getViewPager().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first page is loaded explicitly: this runs 300 ms after setup, and
                // onPageSelected's own 200 ms post puts the load of page 0 at about 500 ms.
                onPageSelected(0);
            }
        }, 300);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadParams.clear();
    }

}
