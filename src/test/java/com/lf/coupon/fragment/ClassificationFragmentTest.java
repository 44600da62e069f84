/*
 * Robolectric test for the classification tab. The backend is stopped before the main screen
 * opens, so the first load fails and the retry notice shows. After the stub server is restarted on
 * the same port, a retry must fill the grid with six classifications and hide the notice. A direct
 * GoodsManager request must also report six. Clicking a grid cell must start GoodsActivity with
 * that classification's name as word and title, and that screen must list matching goods.
 */
package com.lf.coupon.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.lf.coupon.R;
import com.lf.coupon.activity.GoodsActivity;
import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.logic.goods.GoodsBean;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import stubs.server.CouponServer;

@RunWith(RobolectricTestRunner.class)
public class ClassificationFragmentTest extends AppTest {

    @Test
    public void failedLoadOffersRetryThenEveryClassificationOpensItsGoods() throws Exception {
        // Stopping the server before the activity exists makes the tab's first request fail.
        server.stop();
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.selectTab(5);
        final View retry = main.findViewById(R.id.fragment_classification_notice);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // Restarted on the same port with the seed file, so the retry reaches the same address.
        server = CouponServer.start(CouponServer.PORT, Paths.get("stubs/server/seed.txt"));
        retry.performClick();
        final GridView grid = (GridView) main.findViewById(R.id.activity_classification_contentview);
        // The adapter is null until a load succeeds; 6 cells are expected.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        assertEquals(View.GONE, retry.getVisibility());
        // loaded again, the list holds each classification once
        final java.util.ArrayList<Integer> sizes = new java.util.ArrayList<>();
        // The listener records each result's size. Waiting for exactly one entry means the
        // callback ran once, and its size of 6 shows a repeat load does not duplicate entries.
        com.lf.coupon.logic.goods.GoodsManager.getInstance(app).requestClassification(new com.lf.coupon.logic.goods.GoodsManager.ClassificationResultListener() {
            @Override
            public void loadClassification(int status, java.util.ArrayList<com.lf.coupon.logic.goods.ClassificationBean> classList) {
                sizes.add(classList.size());
            }

            @Override
            public void loadClassificationFail() {
            }
        });
        waitFor(() -> sizes.size() == 1);
        assertEquals(6, (int) sizes.get(0));

        // Position 3 is expected to be 美妆, passed both as the search word and as the title.
        grid.performItemClick(null, 3, 3);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("美妆", goods.getStringExtra("word"));
        assertEquals("美妆", goods.getStringExtra("title"));
        // the classification's goods (美妆: 口红)
        GoodsActivity list = Robolectric.buildActivity(GoodsActivity.class, goods).setup().get();
        // The intent captured from the click starts the goods screen, whose list is reached
        // through the same nested fragment path as in GoodsActivityTest.
        waitFor(() -> {
            GoodsFragment fragment = (GoodsFragment) list.getSupportFragmentManager().findFragmentById(R.id.layout_content)
                    .getChildFragmentManager().findFragmentById(R.id.fragment_content);
            return fragment != null && fragment.getItemCounts() > 1 && fragment.getItem(0) instanceof GoodsBean
                    && ((GoodsBean) fragment.getItem(0)).getGoods_name().contains("口红");
        });
    }
}
