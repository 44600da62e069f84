/*
 * Walks the account tab of NewMainActivity from signed out to signed in and back. text reads a
 * TextView by id, and opens clicks a view and returns the class of the activity it started, or
 * null when none started, so each entry's target is checked in one line. The login layout does
 * both jobs: the first click signs in, and the second opens a dialog whose quit button signs out.
 * After that the name and balance go back to their signed-out values.
 */
package com.my.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.AutoSearchHistoryActivity;
import com.lf.coupon.activity.BindInviteCodeActivity;
import com.lf.coupon.activity.BindPhoneActivity;
import com.lf.coupon.activity.CouponExchangeActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.activity.RebateActivity;
import com.lf.coupon.activity.ShareRebateActivity;
import com.my.ui.m.IncomeListActivity;
import com.yhq.sq.AppTest;
import com.yhq.sq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest extends AppTest {

    private NewMainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the start
     * caused by its own click.
     */
    private String opens(int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void accountSignsInShowsBalanceOpensEachEntryAndSignsOut() throws Exception {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.selectTab(3);
        assertEquals("点击登录", text(R.id.fragment_myaccount_taobaoname));
        assertEquals("0.0", text(R.id.fragment_myaccount_balance));
        // While signed out, the exchange entry starts nothing and shows a toast instead.
        assertEquals(null, opens(R.id.layout_exchange));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.fragment_myaccount_login_layout).performClick();
        // name at once, balance once the income loader answers
        waitFor(() -> text(R.id.fragment_myaccount_taobaoname).equals("本机测试用户")
                && text(R.id.fragment_myaccount_balance).equals("70.0"));

        // The coupon entry and the collect entry both open the web proxy page.
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), opens(R.id.fragment_myaccount_mycoupon_layout));
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), opens(R.id.fragment_myaccount_collect_layout));
        assertEquals(CouponExchangeActivity.class.getName(), opens(R.id.layout_exchange));
        assertEquals(IncomeListActivity.class.getName(), opens(R.id.fragment_myaccount_profit_layout));
        assertEquals(RebateActivity.class.getName(), opens(R.id.income_rebate_buy));
        assertEquals(ShareRebateActivity.class.getName(), opens(R.id.income_rebate_share));
        assertEquals(AutoSearchHistoryActivity.class.getName(), opens(R.id.fragment_myaccount_findcoupon));
        assertEquals(com.lf.coupon.activity.MyAgentActivity.class.getName(), opens(R.id.fragment_myaccount_invite_layout));
        assertEquals(BindInviteCodeActivity.class.getName(), opens(R.id.fragment_myaccount_bindinvite_layout));
        assertEquals(BindPhoneActivity.class.getName(), opens(R.id.fragment_myaccount_bindphone_layout));

        main.findViewById(R.id.fragment_myaccount_share_layout).performClick();
        // The share entry opens a popup rather than an activity, so it is read as the application
        // shadow's latest popup window.
        PopupWindow share = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.layout_share_app_tofriend_cancel).performClick();
        assertFalse(share.isShowing());

        main.findViewById(R.id.fragment_more_update_layout).performClick();
        // The update check answers with a toast once it returns.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // While signed in, the same layout opens the logout dialog instead of signing in.
        main.findViewById(R.id.fragment_myaccount_login_layout).performClick();
        View logout = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_account_logout_quit);
        logout.performClick();
        waitFor(() -> text(R.id.fragment_myaccount_taobaoname).equals("点击登录"));
        assertEquals("0.0", text(R.id.fragment_myaccount_balance));
    }
}
