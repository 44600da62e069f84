/*
 * Turns a list of Page entries, each a title, an optional icon resource and a fragment, into a
 * tabbed pager. setupViewPager keeps the list and gives the ViewPager a PageAdapter over it. It
 * registers this screen as the page listener and links the TabLayout, then sets an icon on each
 * tab whose page has a non-zero drawable. Both views are looked up by id on every call, so the
 * layout must be set before setupViewPager runs. The three page callbacks are empty hooks for
 * subclasses.
 */
package com.my.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * A titled screen of pages under tabs; its layout holds a TabLayout (tabLayout) and a ViewPager
 * (viewPager).
 */
public class TabActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    public static class Page {
        public final String title;
        /**
         * 0 means no icon, and setupViewPager leaves such tabs text-only.
         */
        public final int drawable;
        public final Fragment fragment;

        public Page(String title, Fragment fragment) {
            this(title, 0, fragment);
        }

        public Page(String title, int drawable, Fragment fragment) {
            this.title = title;
            this.drawable = drawable;
            this.fragment = fragment;
        }
    }

    /**
     * Set by setupViewPager; getFragment reads it, so getFragment before setup throws a
     * NullPointerException.
     */
    private List<Page> mPages;

    public void setupViewPager(final List<Page> pages) {
        mPages = pages;
        ViewPager viewPager = getViewPager();
        // The limit equals the page count, at least 1; with 3 pages the limit is 3. Every page's
        // fragment therefore stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(Math.max(1, pages.size()));
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), pages));
        viewPager.addOnPageChangeListener(this);
        TabLayout tabLayout = getTabLayout();
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).drawable != 0) {
                // setupWithViewPager has just made one tab per adapter page, so getTabAt(i) exists
                // for each index of the list.
                tabLayout.getTabAt(i).setIcon(pages.get(i).drawable);
            }
        }
    }

    public ViewPager getViewPager() {
        return (ViewPager) findViewById(com.my.app.R.id.viewPager);
    }

    public TabLayout getTabLayout() {
        return (TabLayout) findViewById(com.my.app.R.id.tabLayout);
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

    /** the pages as fragments of a ViewPager */
    static class PageAdapter extends FragmentPagerAdapter {
        private final List<Page> mPages;

        PageAdapter(FragmentManager manager, List<Page> pages) {
            super(manager);
            mPages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return mPages.get(position).fragment;
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPages.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each fragment's identity rather than its position. A new list with
            // different fragments at the same positions thus gets new ids, and the manager does
            // not reuse the old fragments stored under position-based ids.
            return System.identityHashCode(mPages.get(position).fragment);
        }
    }
}
