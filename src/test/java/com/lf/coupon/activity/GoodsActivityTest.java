package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lf.coupon.R;
import com.lf.coupon.fragment.GoodsFragment;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.TaoKeBean;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest extends AppTest {

    /**
     * Copies items 0 to count−2 and leaves out the last position, which the tests treat as the
     * footer; that is why "loaded" is written as getItemCounts() > 1. For example, 14 items give
     * 13 rows.
     */
    private static ArrayList<Object> rows(GoodsFragment list) {
        ArrayList<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getItemCounts() - 1; i++) {
            rows.add(list.getItem(i));
        }
        return rows;
    }

    /**
     * The list fragment sits two levels deep: the activity's fragment in layout_content owns it as
     * a child in fragment_content. Callers test the result for null before reading it, since it
     * can be absent while the screen is still attaching fragments.
     */
    private static GoodsFragment list(GoodsActivity activity) {
        return (GoodsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_content)
                .getChildFragmentManager().findFragmentById(R.id.fragment_content);
    }

    @Test
    public void aListWithoutTitleKeepsOneSortedListWhenRecreated() throws Exception {
        // Only a word extra and no title, so the action bar title is expected to be empty.
        Intent intent = new Intent(app, GoodsActivity.class).putExtra("word", "零食");
        org.robolectric.android.controller.ActivityController<GoodsActivity> screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup();
        assertEquals("", screen.get().getSupportActionBar().getTitle().toString());
        // recreate() simulates a configuration change. Counting GoodsSortFragment instances checks
        // that the restored fragment is reused rather than joined by a second one.
        final GoodsActivity activity = screen.recreate().get();
        long lists = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lf.coupon.fragment.GoodsSortFragment).count();
        assertEquals(1, lists);
        // After recreation the list must still load at least one row besides the footer.
        waitFor(() -> list(activity) != null && list(activity).getItemCounts() > 1);
    }

    @Test
    public void deepLinkFiltersByPriceAndSortBarReorders() throws Exception {
        // The link's JSON carries a title, a classify_id and price_below 60. The title becomes the
        // action bar title and the bound limits the prices of the listed goods.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "yhqsq://{\"data\":[{\"title\":\"%E4%B9%9D%E5%9D%97%E4%B9%9D\",\"classify_id\":\"8\",\"price_below\":\"60\"}]}"));
        final GoodsActivity activity = Robolectric.buildActivity(GoodsActivity.class, link).setup().get();
        assertEquals("九块九", activity.getSupportActionBar().getTitle().toString());
        waitFor(() -> list(activity) != null && list(activity).getItemCounts() > 1);
        // Only GoodsBean rows are checked, so other row types in the list do not fail the bound.
        for (Object row : rows(list(activity))) {
            if (row instanceof GoodsBean) {
                assertTrue(((GoodsBean) row).getGoods_price() <= 60);
            }
        }
        // The price button switches the load parameter "sort" to goods_price_asc. The wait also
        // requires a GoodsBean at row 0, so the order check below reads a list that already holds
        // goods.
        activity.findViewById(R.id.sort_price).performClick();
        waitFor(() -> "goods_price_asc".equals(list(activity).getLoadParam().getParams().get("sort"))
                && list(activity).getItemCounts() > 1 && rows(list(activity)).get(0) instanceof GoodsBean);
        // last starts at 0, so prices must be non-decreasing: 9.9, 19.9, 19.9 passes, while 19.9
        // followed by 9.9 fails.
        double last = 0;
        for (Object row : rows(list(activity))) {
            if (row instanceof GoodsBean) {
                assertTrue(((GoodsBean) row).getGoods_price() >= last);
                last = ((GoodsBean) row).getGoods_price();
            }
        }
    }

    @Test
    public void recommendationsFollowTheGoodsAndHideTheSortBar() throws Exception {
        // Both a title and a word are given, so the title shows as given and the word drives the
        // search.
        Intent intent = new Intent(app, GoodsActivity.class).putExtra("title", "零食").putExtra("word", "零食");
        final GoodsActivity activity = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        assertEquals("零食", activity.getSupportActionBar().getTitle().toString());
        // 5 goods hold the word: a short page, so the 8 TaoKe goods follow in the same list
        waitFor(() -> {
            if (list(activity) == null) {
                return false;
            }
            // Scrolling inside the wait pushes the list to load further. Thirteen rows means 5
            // matching goods plus 8 TaoKe goods, with the first TaoKe item at index 5.
            list(activity).getRecyclerView().scrollBy(0, 400);
            ArrayList<Object> rows = rows(list(activity));
            return rows.size() == 13 && rows.get(5) instanceof TaoKeBean;
        });
        // The first five items must all be goods whose names contain the search word.
        for (int i = 0; i < 5; i++) {
            assertTrue(((GoodsBean) list(activity).getItem(i)).getGoods_name().contains("零食"));
        }
        final RecyclerView recycler = list(activity).getRecyclerView();
        final View sortBar = activity.findViewById(R.id.fragment_sort);
        // Keeps scrolling down until sort_default exists but is not shown, that is, until the sort
        // bar has been hidden by scrolling.
        waitFor(() -> {
            recycler.scrollBy(0, 400);
            return sortBar.findViewById(R.id.sort_default) != null && !sortBar.findViewById(R.id.sort_default).isShown();
        });
        // Scrolling back to the top must bring the sort bar back into view.
        recycler.scrollToPosition(0);
        waitFor(() -> sortBar.findViewById(R.id.sort_default).isShown());
    }
}
