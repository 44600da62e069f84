/*
 * Drives the rebate request screen for a signed-in user: an empty order number, an order accepted
 * once, and two refusals, each with its reason and contact link. It also checks the explanation
 * screen, which keeps one explanation fragment after recreation and leads on to the request
 * screen.
 */
package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.mobileim.ChatStandInActivity;
import com.lf.coupon.R;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.activity.WebActivity;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ApplyRebateActivityTest extends AppTest {

    /**
     * Every call builds a new screen, types the order number and submits, then returns the screen
     * so the caller can wait on its result layouts.
     */
    private ApplyRebateActivity apply(String order) {
        ApplyRebateActivity activity = Robolectric.buildActivity(ApplyRebateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.activity_applyrebate_editorder)).setText(order);
        activity.findViewById(R.id.activity_applyrebate_submit).performClick();
        return activity;
    }

    @Test
    public void rebateIsAcceptedOnceForAnOrderOfTheUser() throws Exception {
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);

        apply("");
        // An empty number is refused by the screen itself, so the toast is checked straight away
        // with no wait.
        assertEquals("请输入订单号", ShadowToast.getTextOfLatestToast());

        final ApplyRebateActivity first = apply("T900");
        waitFor(() -> first.findViewById(R.id.layout_activity_applyrebate_success).getVisibility() == View.VISIBLE);

        // T900 is refused the second time as already applied, and T999 as not existing; each
        // refusal shows the fail layout with that reason.
        for (String[] refused : new String[][] {{"T900", "订单已申请"}, {"T999", "订单不存在"}}) {
            final ApplyRebateActivity again = apply(refused[0]);
            waitFor(() -> again.findViewById(R.id.layout_activity_applyrebate_fail).getVisibility() == View.VISIBLE);
            assertEquals(refused[1], ((TextView) again.findViewById(R.id.layout_activity_applyrebate_fail_reason)).getText().toString());
            // On each refusal the contact button must open ChatStandInActivity.
            again.findViewById(R.id.layout_activity_applyrebate_fail_contact).performClick();
            assertEquals(ChatStandInActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
        // The first, accepted screen still links its detail to WebActivity.
        first.findViewById(R.id.activity_applyrebate_des_detail).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rebateExplanationLeadsToTheApplication() {
        // recreated, the screen keeps one explanation
        RebateActivity rebate = Robolectric.buildActivity(RebateActivity.class).setup().recreate().get();
        // Only RebateFragment instances are counted, and exactly one must remain after the
        // recreate.
        assertEquals(1, rebate.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.lf.coupon.fragment.RebateFragment).count());
        rebate.findViewById(R.id.rebate_apply).performClick();
        assertEquals(ApplyRebateActivity.class.getName(), shadowOf(rebate).getNextStartedActivity().getComponent().getClassName());
    }
}
