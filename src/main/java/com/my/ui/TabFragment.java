/*
 * The fragment form of TabActivity's pager, which can be set up more than once. Each
 * setupViewPager call puts a fresh TabActivity.PageAdapter on the child fragment manager,
 * re-registers this fragment as the page listener and relinks the tabs. Unlike TabActivity it sets
 * no tab icons. The views are found through getView, so setup must run after this fragment's view
 * exists.
 */
package com.my.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * A fragment of pages under tabs; its view holds a TabLayout (tabLayout) and a ViewPager
 * (viewPager). The pages can be set up again, e.g. when new tabs arrive.
 */
public class TabFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public static class Page extends TabActivity.Page {
        public Page(String title, Fragment fragment) {
            super(title, fragment);
        }
    }

    private List<? extends TabActivity.Page> mPages;

    public void setupViewPager(List<? extends TabActivity.Page> pages) {
        mPages = pages;
        ViewPager viewPager = getViewPager();
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
        // The child fragment manager is used because the pages are nested inside this fragment.
        // The cast is unchecked, which the adapter tolerates because it only reads from the list.
        viewPager.setAdapter(new TabActivity.PageAdapter(getChildFragmentManager(), (List<TabActivity.Page>) pages));
        // Removing the listener first keeps repeated setups from registering this fragment more
        // than once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        getTabLayout().setupWithViewPager(viewPager);
    }

    public ViewPager getViewPager() {
        return (ViewPager) getView().findViewById(com.my.app.R.id.viewPager);
    }

    public TabLayout getTabLayout() {
        return (TabLayout) getView().findViewById(com.my.app.R.id.tabLayout);
    }

    public Fragment getFragment(int position) {
        return mPages.get(position).fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
