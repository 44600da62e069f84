/*
 * Exercises the tabs of NewMainActivity: the home list, the category strip, the classic tab's
 * pager and the cart. tab switches to a tab by index and returns the first fragment of the wanted
 * class. goods counts only GoodsBean rows, so grid, title, entry and footer rows do not skew the
 * page counts. Each test builds its own activity into the main field before calling tab, and it
 * waits on row counts or server rows because the lists fill as their loads answer. Detaching and
 * attaching fragments checks that the tabs and receivers come back as they were.
 */
package com.my.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lf.coupon.activity.AliSdkWebViewProxyActivity;
import com.lf.coupon.activity.GoodsActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.fragment.GoodsFragment;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The goods tabs of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest extends AppTest {

    /**
     * Assigned at the start of each test; tab and text depend on it, so it must be set before they
     * are used.
     */
    private NewMainActivity main;

    /**
     * Searches every fragment the manager holds, not only the visible one, and returns the first
     * of the wanted class. It throws with the class name when none is attached after the switch.
     */
    private <F extends Fragment> F tab(int index, Class<F> type) {
        main.selectTab(index);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getName());
    }

    /** the goods rows of the list */
    private static int goods(SimpleFenYeFragment3<?> list) {
        // Walks every row the list reports, so the count covers only the pages loaded so far.
        int count = 0;
        for (int i = 0; i < list.getItemCounts(); i++) {
            count += list.getItem(i) instanceof GoodsBean ? 1 : 0;
        }
        return count;
    }

    @Test
    public void homeShowsEntriesThenPagesGoodsRefreshesAndOpensAGoodsPage() throws Exception {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final MyHomeFragment home = tab(0, MyHomeFragment.class);
        // grid, rebate title, entry block, recommend title, 19 goods of classify 8 (one expired), footer
        waitFor(() -> goods(home) == 19);
        // The 24 rows are the 19 goods plus the grid, two titles, the entry block and the footer.
        assertEquals(24, home.getItemCounts());
        final RecyclerView list = home.getRecyclerView();
        // Each round scrolls to the last row so the list asks for the next page. The wait ends at
        // 24 goods in 37 rows: 13 more rows, made of 5 more goods and the 8 TaoKe rows.
        waitFor(() -> {
            list.scrollToPosition(home.getItemCounts() - 1);
            return goods(home) == 24 && home.getItemCounts() == 37;
        });
        // pulled down at the top, the list starts again from its first page
        list.scrollToPosition(0);
        // onRefresh runs only once the top row is laid out, so the refresh starts with the list at
        // its top.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        home.onRefresh();
        waitFor(() -> goods(home) == 19);
        // the 8 TaoKe rows come back only after the last goods page
        assertEquals(24, home.getItemCounts());

        // a goods of "main" reports its shows and its click
        waitFor(() -> {
            // Position 4 is the first goods row, after the grid, the rebate title, the entry block
            // and the recommend title.
            list.scrollToPosition(4);
            return list.findViewHolderForAdapterPosition(4) != null;
        });
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), page.getComponent().getClassName());
        // The page gets the goods as JSON, so it is parsed back to read from_where and the goods
        // id.
        GoodsBean opened = JSON.parseObject(page.getStringExtra("goods"), GoodsBean.class);
        assertEquals("main", opened.getFrom_where());
        waitFor(() -> {
            for (Map<String, Object> row : server.rows("user_action")) {
                // The click row is found by its action type and the same goods id as the opened
                // page.
                if ("click".equals(row.get("action_type")) && opened.getGoods_id().equals(row.get("itemid"))) {
                    return true;
                }
            }
            return false;
        });
        // shows go in batches of ten
        for (int position = 4; position < 16; position++) {
            list.scrollToPosition(position);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        waitFor(() -> {
            long shows = server.rows("user_action").stream().filter(r -> "show".equals(r.get("action_type"))).count();
            // Shows reach the server only in whole batches, so the count must be positive and a
            // multiple of ten.
            return shows > 0 && shows % 10 == 0;
        });
    }

    @Test
    public void categoryStripOpensGoodsOfTheCategory() throws Exception {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final ClassFragment category = tab(1, ClassFragment.class);
        // goods of classify 91 under the strip
        waitFor(() -> goods(category) == 8);
        RecyclerView strip = (RecyclerView) category.getView().findViewById(com.yhq.sq.R.id.recyclerview_horizontal);
        // The holder at position 1 exists only once the strip has laid it out.
        waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(com.yhq.sq.R.id.class_1_icon).performClick();
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        // The title and the search word both come from the tapped strip item.
        assertEquals("男装", goods.getStringExtra("title"));
        assertEquals("衬衫", goods.getStringExtra("word"));
    }

    @Test
    public void classicHomeHasATabForEachHomeClassificationLoadedWithItsExtra() throws Exception {
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        final MyHomeFragment home = tab(0, MyHomeFragment.class);
        // Home is filled first, so the later check that row 4 is still goods shows the classic
        // tab's loads left home's rows alone.
        waitFor(() -> goods(home) == 19);
        final com.lf.coupon.fragment.CouponTabListFragment classic = tab(4, com.lf.coupon.fragment.CouponTabListFragment.class);
        // Three home classifications give three pages, and the third is titled 美食.
        waitFor(() -> classic.getViewPager().getAdapter() != null && classic.getViewPager().getAdapter().getCount() == 3);
        assertEquals("美食", classic.getTabLayout().getTabAt(2).getText().toString());
        final GoodsFragment classicHome = (GoodsFragment) classic.getFragment(0);
        waitFor(() -> goods(classicHome) > 0);
        // each home hears its own entries only: the goods follow the home tab's four top rows
        assertTrue(home.getItem(4) instanceof GoodsBean);
        // its view destroyed right after a page is picked, then made again: the tabs come back
        classic.onPageSelected(1);
        main.getSupportFragmentManager().beginTransaction().detach(classic).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        main.getSupportFragmentManager().beginTransaction().attach(classic).commitNow();
        waitFor(() -> classic.getViewPager().getAdapter() != null && classic.getViewPager().getAdapter().getCount() == 3);
        classic.getTabLayout().getTabAt(2).select();
        final GoodsFragment food = (GoodsFragment) classic.getFragment(2);
        // classify 3 sorted by price: 6 goods, cheapest first
        waitFor(() -> goods(food) == 6);
        // Prices must never fall from one goods row to the next; starting at 0 takes no price to
        // be negative.
        double last = 0;
        for (int i = 0; i < food.getItemCounts(); i++) {
            if (food.getItem(i) instanceof GoodsBean) {
                double price = ((GoodsBean) food.getItem(i)).getGoods_price();
                assertTrue(price >= last);
                last = price;
            }
        }
        // views gone: the home tab passes a banner load by, the cart tab's view comes back listening once
        Intent login = new Intent("login_success");
        final CartFragment cart = tab(2, CartFragment.class);
        // Counted while the cart view exists; after that view is destroyed and rebuilt the count
        // must be the same, so no extra receiver is left behind.
        int listening = shadowOf(app).getReceiversForIntent(login).size();
        main.getSupportFragmentManager().beginTransaction().detach(home).detach(cart).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(cart).commitNow();
        assertEquals(listening, shadowOf(app).getReceiversForIntent(login).size());
        // Listening starts before load, so the answer for id 6 is caught while home is detached.
        java.util.ArrayList<Intent> banner = listen(com.lf.entry.EntryManager.getInstance(app).getAction());
        com.lf.entry.EntryManager.getInstance(app).load("6");
        // the answer to this request, whatever other entries requests answer around it
        waitFor(() -> banner.stream().anyMatch(answer -> "6".equals(answer.getStringExtra("id"))));
    }
}
