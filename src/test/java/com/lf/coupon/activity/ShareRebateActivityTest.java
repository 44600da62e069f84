/*
 * Robolectric test for the share-rebate screen. It signs in and waits for login_success, then
 * recreates the screen and checks that only one tab fragment was restored. Next it waits for the
 * loaded total and shared-order count. Finally it switches the pager to tabs 1 and 2 and waits for
 * each tab's detail list to fill.
 */
package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lf.coupon.R;
import com.lf.coupon.fragment.ShareRebateDetailFragment;
import com.lf.coupon.fragment.ShareRebateTabFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareRebateActivityTest extends AppTest {

    @Test
    public void shareRebateShowsTotalsAndOrdersByState() throws Exception {
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
        org.robolectric.android.controller.ActivityController<ShareRebateActivity> screen = Robolectric.buildActivity(ShareRebateActivity.class).setup();
        // recreated, the screen keeps its one restored tab fragment
        final ShareRebateActivity rebate = screen.recreate().get();
        // Exactly one ShareRebateTabFragment after recreate, so the restored instance was not
        // joined by a new one.
        assertEquals(1, rebate.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ShareRebateTabFragment).count());
        final TextView total = (TextView) rebate.findViewById(R.id.activity_sharereward_totalmoney);
        // The total loads asynchronously, so the test waits for it; the order count is read once
        // the total has arrived.
        waitFor(() -> "7.5".equals(total.getText().toString()));
        assertEquals("已成功分享3单", ((TextView) rebate.findViewById(R.id.activity_sharereward_spreadnum)).getText().toString());

        ShareRebateTabFragment tabs = (ShareRebateTabFragment) rebate.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        // Tab 1's label is checked before the pager is moved to it.
        assertEquals("已到账", tabs.getTabLayout().getTabAt(1).getText().toString());
        tabs.getViewPager().setCurrentItem(1);
        final ShareRebateDetailFragment arrived = (ShareRebateDetailFragment) tabs.getFragment(1);
        // two arrived orders and the footer
        waitFor(() -> arrived.getItemCounts() == 3);
        // The expired list is fetched before its tab is selected; 2 items means one order plus the
        // footer.
        final ShareRebateDetailFragment expired = (ShareRebateDetailFragment) tabs.getFragment(2);
        tabs.getViewPager().setCurrentItem(2);
        waitFor(() -> expired.getItemCounts() == 2);
    }
}
