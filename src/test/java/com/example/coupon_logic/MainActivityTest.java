/*
 * Runs the logic-test MainActivity under Robolectric and checks two things it drives. The first
 * test seeds 100 browses, starts the screen and adds one more. It then compares the de-duplicated
 * list with the raw records on file, before and after the screen is destroyed. The second test
 * signs in first, builds the screen, clicks the two income buttons and waits for both loaders'
 * broadcasts.
 */
package com.example.coupon_logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.HistoryManager;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The browse history as the logic test screen runs it: two saves and a read on start, the trim
 * when it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    private static GoodsBean goods(String id) {
        GoodsBean goods = new GoodsBean();
        goods.setId(id);
        return goods;
    }

    @Test
    public void browseHistoryKeepsTheNewestOfEachGoodsAndTrimsPastAHundred() throws Exception {
        HistoryManager history = HistoryManager.getInstance(app);
        // nothing browsed yet
        assertEquals(0, history.initBrowseCouponHistory().size());
        assertEquals(0, history.getBrowseCouponHistoryFromFile().size());
        for (int i = 0; i < 100; i++) {
            // Seeds 100 distinct goods, old0 to old99.
            history.saveBrowseCouponHistory(goods("old" + i));
        }
        // setup takes the screen through create, start and resume; the start adds two more browse
        // records.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // the newest browse first, one record for each goods
        history.saveBrowseCouponHistory(goods("old5"));
        // The list holds 102 entries: the 100 seeded, the 2 from the screen, and old5 counted once
        // though saved twice.
        java.util.ArrayList<com.lf.coupon.logic.goods.BrowseCouponHistoryBean> browsed = history.initBrowseCouponHistory();
        assertEquals(102, browsed.size());
        assertTrue(browsed.get(0).getBrowseCouponTime() >= browsed.get(101).getBrowseCouponTime());
        // The file keeps every save, 100 + 2 + 1 = 103, including both old5 records.
        assertEquals(103, history.getBrowseCouponHistoryFromFile().size());
        // Destroying the screen triggers the trim checked below.
        screen.pause().stop().destroy();
        // past 100 records the oldest 20 go
        assertEquals(83, history.getBrowseCouponHistoryFromFile().size());
        // The 20 oldest records dropped are old0 to old19, so old20 is now first and 103 − 20 = 83
        // remain.
        assertEquals("old20", history.getBrowseCouponHistoryFromFile().get(0).getId());
    }

    @Test
    public void incomeButtonsLoadAndTheScreenHearsTheAnswers() throws Exception {
        java.util.ArrayList<android.content.Intent> signedIn = listen("login_success");
        com.lf.coupon.logic.account.CouponAccountManager.getInstance(app).loginTaoBao();
        // Sign-in must finish before the screen is built, because the detail answer is expected to
        // succeed for that user.
        waitFor(() -> signedIn.size() == 1);
        final MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        final java.util.ArrayList<android.content.Intent> answers = listen(
                com.lf.coupon.logic.money.IncomeLoader.getInstance(app).getAction(),
                com.lf.coupon.logic.money.IncomeDetailLoader.getInstance(app).getAction());
        screen.findViewById(R.id.income).performClick();
        screen.findViewById(R.id.income_detail).performClick();
        // Waits for one answer per click. Only the detail answer is required to report success.
        waitFor(() -> answers.size() == 2);
        // the details are the signed-in user's
        assertTrue(answers.stream().anyMatch(answer -> answer.getAction().equals(
                com.lf.coupon.logic.money.IncomeDetailLoader.getInstance(app).getAction()) && answer.getBooleanExtra("baseloader_status", false)));
    }
}
