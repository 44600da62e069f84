/*
 * Robolectric tests for the profit screen and the income details list. The first test clicks the
 * withdraw row while signed out and expects a toast. It then signs in through loginTaoBao, waits
 * for the login_success broadcast and gives the income loader user 1001. A fresh screen must then
 * show the balance and total, open three other screens from its rows, hide the share prompt after
 * a resume, and drop its income-refresh receiver when destroyed. The second test signs in and
 * reads the signed amount shown in each ledger row.
 */
package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lf.coupon.R;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.my.ui.m.IncomeListActivity;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyProfitActivityTest extends AppTest {

    /**
     * Reads the text of a view that is expected to be a TextView.
     */
    private static String text(MyProfitActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profitShowsBalanceAndHistoryAfterTheReloadAndOpensItsScreensSignedIn() throws Exception {
        // Built before any sign-in, so the withdraw row may only show the sign-in toast.
        MyProfitActivity signedOut = Robolectric.buildActivity(MyProfitActivity.class).setup().get();
        signedOut.findViewById(R.id.activity_myprofit_withdrawcash_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        // The listener is registered before loginTaoBao, so the login_success broadcast cannot be
        // missed.
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
        // The user id is set before the screen is built, so its load runs for user 1001.
        IncomeLoader.getInstance(app).setUserId("1001");
        ActivityController<MyProfitActivity> controller = Robolectric.buildActivity(MyProfitActivity.class).setup();
        final MyProfitActivity profit = controller.get();
        // balance 70.0; history leaves out the 30.0 withdrawn
        waitFor(() -> "70.0".equals(text(profit, R.id.activity_myprofit_profit)));
        assertEquals("100.0", text(profit, R.id.activity_myprofit_totalprofit));

        profit.findViewById(R.id.activity_myprofit_withdrawcash_layout).performClick();
        // getNextStartedActivity takes the intent off the queue, so each assertion sees the screen
        // started by the click just before it.
        assertEquals(CouponExchangeActivity.class.getName(), shadowOf(profit).getNextStartedActivity().getComponent().getClassName());
        profit.findViewById(R.id.activity_myprofit_profitdetail_layout).performClick();
        assertEquals(IncomeListActivity.class.getName(), shadowOf(profit).getNextStartedActivity().getComponent().getClassName());

        // The share-reward prompt is visible on first show; after visiting that screen and a
        // pause/resume it must be GONE.
        View prompt = profit.findViewById(R.id.activity_myprofit_sharereward_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        profit.findViewById(R.id.activity_myprofit_sharereward_layout).performClick();
        assertEquals(ShareRebateActivity.class.getName(), shadowOf(profit).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertEquals(View.GONE, prompt.getVisibility());
        // closed, the screen no longer hears the income refresh
        Intent refresh = new Intent("com.lf.income.refresh");
        // Counts the receivers registered for the refresh action while the screen is alive;
        // destroying it must remove exactly one of them.
        int listening = shadowOf(app).getReceiversForIntent(refresh).size();
        controller.pause().stop().destroy();
        assertEquals(listening - 1, shadowOf(app).getReceiversForIntent(refresh).size());
    }

    @Test
    public void incomeDetailsListTheLedgerWithSignedAmounts() throws Exception {
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
        IncomeListActivity details = Robolectric.buildActivity(IncomeListActivity.class).setup().get();
        // The fragment is looked up by the content id from the com.my.m module's R class.
        com.my.ui.m.IncomeListFragment list = (com.my.ui.m.IncomeListFragment) details.getSupportFragmentManager()
                .findFragmentById(com.my.m.R.id.content);
        // five ledger rows and the footer
        waitFor(() -> list.getItemCounts() == 6);
        final RecyclerView recycler = list.getRecyclerView();
        ArrayList<String> amounts = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            final int position = i;
            // RecyclerView binds only positions on screen, so each row is scrolled to and the test
            // waits until its holder exists before reading it.
            waitFor(() -> {
                recycler.scrollToPosition(position);
                return recycler.findViewHolderForAdapterPosition(position) != null;
            });
            amounts.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(com.yhq.sq.R.id.money)).getText().toString());
        }
        // Only the presence of each amount is checked, not its order. Income is shown with "+" and
        // the withdrawal with "-".
        assertEquals(true, amounts.contains("+ ￥80.0"));
        assertEquals(true, amounts.contains("+ ￥12.5"));
        assertEquals(true, amounts.contains("- ￥30.0"));
    }
}
