/*
 * Sets up its tabs on demand: setupViewPager gives the ViewPager an adapter over the given pages
 * and links the TabLayout to it. Each tab takes its title from its page.
 */
package com.lf.exchange.tool;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * A fragment of pages under tabs; its view holds a TabLayout (tabLayout) and a ViewPager
 * (viewPager).
 */
public class TabFragment extends Fragment {

    public static class Page {
        public final String title;
        public final Fragment fragment;

        public Page(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    /**
     * Needs this fragment's view to exist, so call it from onViewCreated or later; before then
     * getView() returns null.
     */
    public void setupViewPager(final List<Page> pages) {
        ViewPager viewPager = (ViewPager) getView().findViewById(lf.com.exchangemodule.R.id.viewPager);
        // Pages are held by the child fragment manager. The adapter reads the given list on every
        // call rather than copying it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position).fragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).title;
            }
        });
        ((TabLayout) getView().findViewById(lf.com.exchangemodule.R.id.tabLayout)).setupWithViewPager(viewPager);
    }
}
