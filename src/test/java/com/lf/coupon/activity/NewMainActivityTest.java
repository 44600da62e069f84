/*
 * Robolectric test for the main screen. It waits until the home tab shows a label loaded from the
 * backend, then selects each of the six tabs by index and checks that exactly one fragment is
 * visible and that it has the class expected for that index. `showsText` searches the whole view
 * tree for a visible TextView with exactly the given text.
 */
package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.coupon.fragment.ClassificationFragment;
import com.lf.coupon.fragment.CouponTabListFragment;
import com.my.coupon.CartFragment;
import com.my.coupon.ClassFragment;
import com.my.coupon.MyAccountFragment;
import com.my.coupon.MyHomeFragment;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest extends AppTest {

    /**
     * Depth-first search over the view tree. A match needs exact text equality and isShown(), so
     * text in hidden views or under hidden parents does not count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsTheHomeGridFromTheBackendAndReachesEveryTab() throws Exception {
        // The home grid comes from the backend, so the test waits for one of its labels.
        final NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // the entrance grid (entry list 7) of the home tab
        waitFor(() -> showsText(main.getWindow().getDecorView(), "女装"));

        // Tab index i must show a fragment of class tabs[i]; for example, selectTab(5) shows
        // ClassificationFragment.
        Class<?>[] tabs = {MyHomeFragment.class, ClassFragment.class, CartFragment.class, MyAccountFragment.class,
                CouponTabListFragment.class, ClassificationFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.selectTab(i);
            int visible = 0;
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    visible++;
                    assertEquals(tabs[i], fragment.getClass());
                }
            }
            // Exactly one visible fragment per tab, so the previous tab's fragment must have been
            // hidden.
            assertEquals(1, visible);
        }
        // This runs after the loop, with tab 5 (ClassificationFragment) selected.
        assertTrue(showsText(main.getWindow().getDecorView(), "全部分类"));
    }
}
