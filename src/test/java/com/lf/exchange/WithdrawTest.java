/*
 * Robolectric tests for withdrawing the balance to Alipay and for the exchange history. `signIn`
 * logs in and sets user 1001, then refreshes the income loader until the in-memory balance is
 * positive. Both tests depend on that balance. The withdraw test checks the sorted price grid, the
 * balance check and input validation, and that a confirmed order takes 10 off the balance. It also
 * checks the failure after the session file is deleted, the history menu item, and receiver
 * registration across the screen's lifecycle. The history test finds a failed order and reads its
 * status and reason.
 */
package com.lf.exchange;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.coupon.activity.CouponExchangeActivity;
import com.lf.coupon.activity.ExchangeHistoryActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.data.AppPath;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.exchange.bean.GoodsSelectorElementBean;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import lf.com.exchangemodule.R;

/**
 * Withdrawing the balance to Alipay, and its history.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTest {

    /**
     * Reads the loader's in-memory snapshot without a new request, so callers poll it.
     */
    private double balance() {
        IncomeSnapshot snapshot = IncomeLoader.getInstance(app).getMemorySnapshot();
        return snapshot.getMoney();
    }

    /**
     * Sign-in is confirmed by the login_success broadcast before the loader is given the user id.
     */
    private void signIn() throws Exception {
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
        // as the splash does after a sign-in
        IncomeLoader.getInstance(app).setUserId("1001");
        IncomeLoader.getInstance(app).refreshResource();
        // Waiting for a positive balance confirms the refresh has filled the snapshot.
        waitFor(() -> balance() > 0);
    }

    @Test
    public void withdrawChecksBalanceAndAccountThenBooksTheOrder() throws Exception {
        signIn();
        // Captured so the booking can be checked as an exact drop of the chosen price.
        final double before = balance();
        org.robolectric.android.controller.ActivityController<CouponExchangeActivity> screen = Robolectric.buildActivity(CouponExchangeActivity.class).setup();
        final CouponExchangeActivity activity = screen.get();
        // The grid or its adapter may be absent until the price list loads.
        waitFor(() -> activity.findViewById(R.id.exchange_alipay_grid) != null
                && ((GridView) activity.findViewById(R.id.exchange_alipay_grid)).getAdapter() != null);
        GridView prices = (GridView) activity.findViewById(R.id.exchange_alipay_grid);
        // Prices must appear in ascending order, 10 to 100.
        String[] sorted = {"10", "30", "50", "100"};
        for (int i = 0; i < sorted.length; i++) {
            assertEquals(sorted[i], ((GoodsSelectorElementBean) prices.getAdapter().getItem(i)).getmPrice());
        }
        Button sure = (Button) activity.findViewById(R.id.lexchange_alipay_sure);
        // Position 3 (100) relabels the button as 余额不足, so the balance is below 100; position 0
        // (10) is affordable and gives 确认提现.
        prices.performItemClick(null, 3, 3);
        assertEquals("余额不足", sure.getText().toString());
        prices.performItemClick(null, 0, 0);
        assertEquals("确认提现", sure.getText().toString());

        // Each click stops at the first failing check, in this order: empty account, empty name,
        // account format. "zhangsan" fails the format check and 13800000000 passes it.
        sure.performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        EditText account = (EditText) activity.findViewById(R.id.exchange_alipay_phone);
        account.setText("zhangsan");
        sure.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.exchange_alipay_name)).setText("张三");
        sure.performClick();
        assertEquals("支付宝账号格式不正确", ShadowToast.getTextOfLatestToast());

        account.setText("13800000000");
        sure.performClick();
        // Confirming opens a new dialog with btn_sure, so the wait compares against the confirm
        // dialog to skip past it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        // The balance must drop by exactly 10, the chosen price.
        waitFor(() -> balance() == before - 10);

        // the backend refuses a session it does not know
        new File(AppPath.getCookiePath(app)).delete();
        // The same selection is submitted again; confirming it must end in the failure toast.
        sure.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(() -> "兑换失败:请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // The menu item with id base must open the exchange history.
        activity.onMenuItemClick(new RoboMenuItem(com.lf.coupon.R.id.base));
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExchangeHistoryActivity.class.getName(), history.getComponent().getClassName());

        // left and back, the screen hears an exchange result once; closed, it hears no goods list
        Intent result = new Intent(com.lf.exchange.tool.ExchangeLoader.getInstance(app).getAction());
        Intent goods = new Intent(com.lf.exchange.tool.ExchangeGoodsLoader.getInstance(app).getAction());
        // After a full leave-and-return cycle, exactly one receiver for the exchange result must
        // remain, so re-registration does not stack.
        screen.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(app).getReceiversForIntent(result).size());
        screen.pause().stop().destroy();
        // After destroy, no receiver for the goods list action may remain.
        assertEquals(0, shadowOf(app).getReceiversForIntent(goods).size());
    }

    @Test
    public void historyShowsEachOrderWithItsStatus() throws Exception {
        signIn();
        final ExchangeHistoryActivity activity = Robolectric.buildActivity(ExchangeHistoryActivity.class).setup().get();
        final ExchangeListFragment list = (ExchangeListFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.lf.coupon.R.id.layout_content);
        // the orders (two seeded, maybe one more from a withdrawal) and the footer
        waitFor(() -> list.getItemCounts() >= 3);
        int failed = 0;
        // Scans from the top for the first order whose status is 兑换失败.
        while (!"兑换失败".equals(((com.lf.exchange.bean.ExchangeDetailBean) list.getItem(failed)).getStatus())) {
            failed++;
        }
        final int position = failed;
        final android.support.v7.widget.RecyclerView recycler = list.getRecyclerView();
        // The holder exists only once its row is bound, so the test scrolls there and waits.
        waitFor(() -> {
            recycler.scrollToPosition(position);
            return recycler.findViewHolderForAdapterPosition(position) != null;
        });
        TextView status = (TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.exchange_history_text_status);
        TextView reason = (TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.exchange_history_txt_content);
        assertEquals("兑换失败", status.getText().toString());
        // The failed order's reason text is shown in the row's content view.
        assertEquals("账号与姓名不符", reason.getText().toString());
    }
}
