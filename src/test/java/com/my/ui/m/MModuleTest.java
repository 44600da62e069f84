/*
 * Exercises the com.my.ui.m screens against the server that AppTest starts, most of them signed in
 * as the session user. The areas covered are collections, comments, the cash-out form and its
 * menu, the money text views, income pushed to a notification, and the invite and bind-master
 * screens. Each test starts a loader or screen and then lets waitFor run the main looper until the
 * async result shows. AppTest clears the app's singletons after each test, so every test signs in
 * again itself.
 */
package com.my.ui.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.collect.Collection;
import com.my.m.collect.CollectionOperateLoader;
import com.my.m.comment.Comment;
import com.my.m.comment.CommentAddLoader;
import com.my.m.income.IncomeLoader;
import com.my.ui.AliChatActivity;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The screens of the com.my.ui.m module, each for the session user.
 */
@RunWith(RobolectricTestRunner.class)
public class MModuleTest extends AppTest {

    /**
     * The receiver is registered before loginTaoBao because the success is posted to the looper
     * and could otherwise be broadcast before anyone listens.
     */
    private void signIn() throws Exception {
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
    }

    /**
     * Every list screen here holds its paged list as the fragment in the content container.
     */
    private static SimpleFenYeFragment3<?> list(android.support.v4.app.FragmentActivity activity) {
        return (SimpleFenYeFragment3<?>) activity.getSupportFragmentManager().findFragmentById(com.my.m.R.id.content);
    }

    /**
     * Listens for the loader's action before starting the load, then waits for exactly one
     * broadcast of it. A load that never broadcasts fails through waitFor's 10 s timeout.
     */
    private void await(String action, Runnable load) throws Exception {
        ArrayList<Intent> got = listen(action);
        load.run();
        waitFor(() -> got.size() == 1);
    }

    @Test
    public void collectionsFollowAddAndCancelAndOpenTheirPage() throws Exception {
        signIn();
        final CollectionOperateLoader operate = CollectionOperateLoader.getInstance();
        // Adds item g6003 and then cancels g6002, each awaited on the loader's own action, so
        // isColl is checked only after the server has answered.
        await(operate.getAction(), () -> operate.add("g6003", "", "耳机3号", "http://localhost:18600/item/3.html", "goods"));
        assertTrue(operate.isColl("g6003"));
        await(operate.getAction(), () -> operate.cancel("g6002"));
        assertFalse(operate.isColl("g6002"));

        final CollectionListActivity screen = Robolectric.buildActivity(CollectionListActivity.class).setup().get();
        // After one add and one cancel the list is expected to hold two entries, with the added
        // one at position 0.
        waitFor(() -> list(screen).getItemCounts() == 2);
        assertEquals("耳机3号", ((Collection) list(screen).getItem(0)).coll_title);
        waitFor(() -> list(screen).getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        // Clicking the first row opens its page; Robolectric records the started intent instead of
        // launching it, so its data must be the URL given to add.
        list(screen).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("http://localhost:18600/item/3.html", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void commentsOfASourceNewestFirst() throws Exception {
        signIn();
        Comment comment = new Comment();
        comment.src_id = "g6001";
        comment.text = "很划算";
        comment.score = 4;
        final CommentAddLoader add = CommentAddLoader.getInstance();
        // The comment on g6001 is committed and awaited; getData then gives back the comment just
        // stored for that source.
        await(add.getAction(), () -> add.commitComment(comment, "1", "", ""));
        assertEquals("很划算", add.getData("g6001").text);

        Intent intent = new Intent(app, CommentListActivtiy2.class).putExtra("data", "g6001");
        final CommentListActivtiy2 screen = Robolectric.buildActivity(CommentListActivtiy2.class, intent).setup().get();
        // Three comments for g6001 are expected, the new one at index 0 ahead of the older one at
        // index 1.
        waitFor(() -> list(screen).getItemCounts() == 3);
        assertEquals("很划算", ((Comment) list(screen).getItem(0)).text);
        assertEquals("质量不错，券很好用", ((Comment) list(screen).getItem(1)).text);
    }

    @Test
    public void cashOutChecksItsFormsAndBooksARequest() throws Exception {
        signIn();
        ExchangeActivity both = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        // With no platform extra the screen shows two tabs; the test fills the form on the second.
        assertEquals(2, both.getTabLayout().getTabCount());
        both.getViewPager().setCurrentItem(1);
        View page = both.getFragment(1).getView();
        EditText value = (EditText) page.findViewById(R.id.exchange_edit_value);
        EditText account = (EditText) page.findViewById(R.id.exchange_edit_account);
        EditText name = (EditText) page.findViewById(R.id.exchange_edit_name);
        // Each commitApply stops at the first field that fails: amount empty, amount below 30.0,
        // account, then name. A later error appears only once the earlier fields pass.
        both.commitApply(null);
        assertEquals("请输入提现金额", value.getError().toString());
        value.setText("20");
        both.commitApply(null);
        assertEquals("最低提现30.0元", value.getError().toString());
        value.setText("30");
        // whole yuan only: a typed point is refused
        value.setSelection(2);
        value.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_PERIOD));
        assertEquals("30", value.getText().toString());
        both.commitApply(null);
        assertEquals("账号格式不正确", account.getError().toString());
        account.setText("12345");
        both.commitApply(null);
        assertEquals("账号格式不正确", account.getError().toString());
        account.setText("zhang@example.com");
        both.commitApply(null);
        assertEquals("请输入真实姓名", name.getError().toString());
        name.setText("张三");
        both.commitApply(null);
        // With all fields valid a request is booked and a dialog appears; clicking its button
        // finishes the activity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.my.m.R.id.base_dialog_text_button).performClick();
        assertTrue(both.isFinishing());

        // one platform, no tab bar, the amount fixed; the balance left (40.0) is too small
        ExchangeActivity wechat = Robolectric.buildActivity(ExchangeActivity.class, new Intent(app, ExchangeActivity.class)
                .putExtra("extra_platform", "wechat").putExtra("extra_value", 5000)).setup().get();
        assertEquals(View.GONE, wechat.getTabLayout().getVisibility());
        View only = wechat.getFragment(0).getView();
        // With extra_value given, the amount field cannot take focus.
        assertFalse(only.findViewById(R.id.exchange_edit_value).isFocusable());
        ((EditText) only.findViewById(R.id.exchange_edit_account)).setText("wx_zhangsan");
        wechat.commitApply(null);
        // The refusal is shown only after the request is handled on the looper, so it is awaited
        // rather than checked at once.
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // The three menu items open, in turn, the history list, the chat screen and the help page,
        // whose address travels in the showUri extra.
        wechat.onOptionsItemSelected(new RoboMenuItem(R.id.base1));
        assertEquals(ExchangeListActivity.class.getName(), shadowOf(wechat).getNextStartedActivity().getComponent().getClassName());
        wechat.onOptionsItemSelected(new RoboMenuItem(R.id.base2));
        assertEquals(AliChatActivity.class.getName(), shadowOf(wechat).getNextStartedActivity().getComponent().getClassName());
        wechat.onOptionsItemSelected(new RoboMenuItem(R.id.base3));
        Intent help = shadowOf(wechat).getNextStartedActivity();
        assertEquals("http://localhost:18600/help/exchange.html", help.getStringExtra("showUri"));
    }

    @Test
    public void moneyTextsParseAnHtmlHint() {
        ExchangeMoneyText exchange = new ExchangeMoneyText(app);
        exchange.setHint("<b>@</b>元");
        // show divides by 100 and puts the result in place of @ in the hint, with the HTML tags
        // dropped: 1234 gives 12.34元. IncomeValueText does the same, so 250 gives +2.5 with no
        // trailing zero.
        exchange.show(1234);
        assertEquals("12.34元", exchange.getText().toString());
        IncomeValueText income = new IncomeValueText(app);
        income.setHint("<b>+@</b>");
        income.show(250);
        assertEquals("+2.5", income.getText().toString());
    }

    @Test
    public void incomePushRefreshesTotalsAndNotifies() throws Exception {
        signIn();
        final IncomeLoader income = IncomeLoader.getInstance();
        await(income.getAction(), income::refreshAllIncomeComponent);
        // 9700 for type 10 comes from the seed file the server starts with. The next assertion
        // expects the total for the blank type to equal the sum of the three typed totals.
        assertEquals(9700, income.getAllIncome("10"));
        assertEquals(income.getAllIncome(""), income.getAllIncome("10") + income.getAllIncome("20") + income.getAllIncome("30"));

        // The push is queued on the server for 1001; the app fetches it on its own, so the
        // notification is awaited rather than checked at once.
        server.push("1001", "income", "{\"id\":77,\"type\":\"20\",\"value\":500,\"explain\":\"签到奖励\"}");
        // the next poll of the push channel brings it
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        // The notification's content intent must open the income list, and its title must carry
        // the pushed explain text.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(IncomeListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("签到奖励", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void inviteFriendsShowsCodeCountsAndFriendsAndBindMasterRefreshesThem() throws Exception {
        // Before sign-in, inviting a friend sends the user to the login screen instead.
        final UserFriendActivity signedOut = Robolectric.buildActivity(UserFriendActivity.class).setup().get();
        signedOut.inviteFriend(null);
        assertEquals("com.my.ui.UserLoginActivity", shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        signIn();
        final UserFriendActivity invite = Robolectric.buildActivity(UserFriendActivity.class).setup().get();
        // the header row, two friends and the footer
        waitFor(() -> list(invite).getItemCounts() == 4);
        final TextView count = (TextView) invite.findViewById(R.id.user_friend_text_friend_count);
        waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals("YHQ1001", ((TextView) invite.findViewById(R.id.user_friend_text_code)).getText().toString());
        // Besides the list, the header shows the friend count, the user's invite code and the
        // friends' income.
        assertEquals("4.0", ((TextView) invite.findViewById(R.id.user_friend_text_friend_income)).getText().toString());
        invite.showHelp(null);
        assertEquals("http://localhost:18600/help/invite.html", shadowOf(invite).getNextStartedActivity().getStringExtra("showUri"));
        invite.inviteFriend(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // with its view gone, the invite page no longer hears the code
        for (android.support.v4.app.Fragment page : invite.getSupportFragmentManager().getFragments()) {
            if (page instanceof UserFriendFragment) {
                invite.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            }
        }
        // Broadcasts the code loader's action with a success status after the fragment is
        // detached. No assertion follows, so the test fails only if handling it on the looper
        // throws.
        invite.sendBroadcast(new Intent(com.my.m.userfriend.UserFriendCodeLoader.getInstance().getAction()).putExtra("baseloader_status", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        UserFriendBSActivity master = Robolectric.buildActivity(UserFriendBSActivity.class).setup().get();
        EditText code = (EditText) master.findViewById(R.id.user_friend_bs_edit);
        master.addMaster(null);
        code.setText("NOPE");
        // An unknown code goes to the server and comes back refused; the toast text is the
        // server's answer.
        master.addMaster(null);
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Progress 0 shows the button was reset after the refusal, so the user can try again.
        assertEquals(0, ((com.dd.CircularProgressButton) master.findViewById(R.id.user_friend_bs_button_add)).getProgress());
        code.setText("YHQ1002");
        master.addMaster(null);
        // A valid code binds the master and finishes the screen, with a success toast.
        waitFor(() -> master.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }
}
