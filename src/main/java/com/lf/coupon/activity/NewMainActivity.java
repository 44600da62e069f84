/*
 * Runs the main screen as six tab views over six fragments in one container. TABS and mFragments
 * share indexes, and mCurrent holds the index shown, with -1 meaning none yet. selectTab hides the
 * current fragment, then shows the chosen one or adds it the first time. It recolors the tabs and,
 * for the cart, runs its init when the user is logged in.
 */
package com.lf.coupon.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.coupon.R;
import com.lf.coupon.fragment.ClassificationFragment;
import com.lf.coupon.fragment.CouponTabListFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.update.UpdateTaskUrl;
import com.my.coupon.CartFragment;
import com.my.coupon.ClassFragment;
import com.my.coupon.MyAccountFragment;
import com.my.coupon.MyHomeFragment;
import com.my.ui.BaseMainActivity;

/**
 * The main screen: a bottom tab bar over the home, category, cart and account tabs, and the
 * classic home and the classification grid; each is kept once shown.
 */
public class NewMainActivity extends BaseMainActivity {

    /**
     * The order must match the fragments assigned in onCreate: index 0 is home and index 5 is the
     * classification grid.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_class, R.id.tab_cart, R.id.tab_mine,
            R.id.tab_coupon, R.id.tab_classification};

    private final Fragment[] mFragments = new Fragment[TABS.length];
    private int mCurrent = -1;

    @Override
    protected DownloadCheckTask createUpdateTask() {
        return UpdateTaskUrl.getCheckUpdateTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        mFragments[0] = new MyHomeFragment();
        mFragments[1] = new ClassFragment();
        mFragments[2] = new CartFragment();
        mFragments[3] = new MyAccountFragment();
        mFragments[4] = new CouponTabListFragment();
        mFragments[5] = new ClassificationFragment();
        // Each listener captures its own index, so tapping tab i selects fragment i.
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // mCurrent is -1 here, so nothing is hidden and home is added.
        selectTab(0);
    }

    public void selectTab(int index) {
        // A second tap on the current tab does nothing, including the cart's init.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            transaction.hide(mFragments[mCurrent]);
        }
        // a tab's fragment is added the first time it is chosen
        if (mFragments[index].isAdded()) {
            transaction.show(mFragments[index]);
        } else {
            transaction.add(R.id.main_content, mFragments[index]);
        }
        // commitNow applies the add at once, so an immediate later selection sees isAdded true and
        // does not add the fragment twice.
        transaction.commitNow();
        mCurrent = index;
        // Every tab view must be a TextView for this cast; the chosen tab gets the first color and
        // the rest the second.
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) findViewById(TABS[i])).setTextColor(i == index ? Color.parseColor("#E53935") : Color.parseColor("#666666"));
        }
        // Runs each time the cart becomes the current tab with a logged-in user, not only on its
        // first show.
        if (mFragments[index] instanceof CartFragment && CouponAccountManager.getInstance(this).isLogin()) {
            ((CartFragment) mFragments[index]).init();
        }
    }
}
