/*
 * Drives the cash-out history screen against the server that AppTest starts. With nobody signed in
 * the first load ends in the failed footer; after a Taobao sign-in, a tap on that footer reloads.
 * Scrolling to the end then fetches more pages until the load-over footer shows. Finally it reads
 * the first row's amount and status text.
 */
package com.my.ui.m;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExchangeListActivityTest extends AppTest {

    private static View find(ExchangeListActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void cashOutHistoryFailsSignedOutThenRetriesAndPagesToTheEnd() throws Exception {
        final ExchangeListActivity activity = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
        waitFor(() -> find(activity, com.lf.base.R.id.load_text_load_failed).isShown());

        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        // loginTaoBao goes through AlibcLogin, whose showLogin posts its success to the main
        // looper, so login_success only arrives while waitFor idles that looper. The receiver is
        // registered before the call so the broadcast cannot be missed.
        waitFor(() -> signedIn.size() == 1);
        // a tap on the footer row tries again
        ((View) find(activity, com.lf.base.R.id.load_text_load_failed).getParent()).performClick();
        SimpleFenYeFragment3<?> list = (SimpleFenYeFragment3<?>) activity.getSupportFragmentManager()
                .findFragmentById(com.my.m.R.id.content);
        // 20 requests and the footer
        waitFor(() -> list.getItemCounts() == 21);
        final RecyclerView recycler = list.getRecyclerView();
        // Position 20 is the footer; bringing it on screen asks for the next page, and the count
        // going from 21 to 24 means three more requests arrived.
        recycler.scrollToPosition(20);
        waitFor(() -> list.getItemCounts() == 24);
        // The scroll is repeated on each try so the last row stays bound while the looper runs;
        // until that footer is laid out, findViewById gives null.
        waitFor(() -> {
            recycler.scrollToPosition(23);
            View over = find(activity, com.lf.base.R.id.load_text_load_over);
            return over != null && over.isShown();
        });

        // the newest request is paid: its amount comes through ExchangeMoneyText, its label by status
        recycler.scrollToPosition(0);
        waitFor(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        View first = recycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("￥30.0", ((TextView) first.findViewById(com.my.app.R.id.value)).getText().toString());
        assertEquals("已到账", ((TextView) first.findViewById(com.my.app.R.id.status)).getText().toString());
    }
}
