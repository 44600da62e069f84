/*
 * Binds a phone number and an invite code to signed-in user 1001 through their screens and the
 * inherited CouponServer. sentCode reads the verification code from the server's phone_code rows,
 * and shown returns the fragment in the content area that holds the bind result. The phone test
 * goes through a wrong code, a correct one and a phone change, stopping and restarting the server
 * to make a code request fail. The invite test first logs new users in over HTTP, then checks the
 * refusals, a bind through an intent extra with its reward dialog, and a second bind that is
 * refused.
 */
package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.lf.coupon.R;
import com.lf.coupon.fragment.BindPhoneFailFragment;
import com.lf.coupon.fragment.BindPhoneSuccessFragment;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import stubs.server.CouponServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a phone and an invite code to the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest extends AppTest {

    /**
     * Set by signIn and read later for the phone and invite code that get bound.
     */
    private CouponAccountManager account;

    private void signIn() throws Exception {
        account = CouponAccountManager.getInstance(app);
        ArrayList<Intent> signedIn = listen("login_success");
        account.loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
    }

    /**
     * Waits until a phone_code row exists for this phone, then returns the code of the first
     * match; null is returned only if no row matches after the wait.
     */
    private String sentCode(String phone) throws Exception {
        waitFor(() -> server.rows("phone_code").stream().anyMatch(row -> phone.equals(row.get("phone"))));
        for (Map<String, Object> row : server.rows("phone_code")) {
            if (phone.equals(row.get("phone"))) {
                return (String) row.get("code");
            }
        }
        return null;
    }

    /**
     * Bind results replace the form in R.id.layout_content, so checking this fragment tells
     * success from failure.
     */
    private Fragment shown(BindPhoneActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    @Test
    public void phoneBindsWithTheSentCodeCountsDownAndChanges() throws Exception {
        signIn();
        final BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        assertEquals("绑定手机", bind.getSupportActionBar().getTitle().toString());
        EditText phone = (EditText) bind.findViewById(R.id.activity_bindphone_number_tip);
        TextView get = (TextView) bind.findViewById(R.id.activity_bindphone_verify_get);
        phone.setText("12345");
        get.performClick();
        // A five-digit number is refused by the screen before any request, so the toast is checked
        // straight away.
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());

        phone.setText("13811112222");
        get.performClick();
        // The label switches to the 60-second countdown as soon as the click is handled.
        assertEquals("60秒后重新获取", get.getText().toString());
        String code = sentCode("13811112222");
        // Idling 61 seconds takes the 60-second countdown past its end, so the label returns to
        // the request text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", get.getText().toString());

        ((EditText) bind.findViewById(R.id.activity_bindphone_verify_tip)).setText("000000".equals(code) ? "111111" : "000000");
        // The code typed just above is 000000 unless the sent code is 000000, in which case it is
        // 111111, so it never matches.
        bind.findViewById(R.id.activity_bindphone_commit).performClick();
        waitFor(() -> shown(bind) instanceof BindPhoneFailFragment);
        bind.findViewById(R.id.bindphone_result_button).performClick();
        // The result button brings the form back, and the fields are typed again because the form
        // is rebuilt.
        waitFor(() -> bind.findViewById(R.id.activity_bindphone_verify_tip) != null);
        ((EditText) bind.findViewById(R.id.activity_bindphone_number_tip)).setText("13811112222");
        ((EditText) bind.findViewById(R.id.activity_bindphone_verify_tip)).setText(code);
        bind.findViewById(R.id.activity_bindphone_commit).performClick();
        waitFor(() -> shown(bind) instanceof BindPhoneSuccessFragment);
        assertEquals("13811112222", account.getCouponUser().getPhone());

        // a failed code request offers the button again at once
        server.stop();
        // With the server stopped, the change_phone extra opens the screen in change mode, with
        // its own title.
        final BindPhoneActivity change = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("change", "change_phone")).setup().get();
        assertEquals("绑定新手机", change.getSupportActionBar().getTitle().toString());
        ((EditText) change.findViewById(R.id.activity_bindphone_number_tip)).setText("13833334444");
        final TextView getAgain = (TextView) change.findViewById(R.id.activity_bindphone_verify_get);
        getAgain.performClick();
        // The failed request must restore the request label, and two more idle seconds prove no
        // countdown is still running.
        waitFor(() -> "获取验证码".equals(getAgain.getText().toString()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", getAgain.getText().toString());
        // The server is restarted on the same port from the seed file and stored back into the
        // inherited field.
        server = CouponServer.start(CouponServer.PORT, Paths.get("stubs/server/seed.txt"));
        getAgain.performClick();
        String newCode = sentCode("13833334444");
        ((EditText) change.findViewById(R.id.activity_bindphone_verify_tip)).setText(newCode);
        change.findViewById(R.id.activity_bindphone_commit).performClick();
        waitFor(() -> shown(change) instanceof BindPhoneSuccessFragment);
        assertEquals("13833334444", account.getCouponUser().getPhone());
    }

    @Test
    public void inviteCodeBindsOnceNeverOwnAndRewards() throws Exception {
        // users signing in for the first time get ids that no user holds
        for (int i = 0; i < 4; i++) {
            // Four first-time logins are sent straight to the server over HTTP, bypassing the app.
            new java.net.URL("http://localhost:18600/user/login.json?taobao_id=tb_new" + i).openStream().close();
        }
        // After these logins the user table must hold exactly 8 distinct user_id values.
        assertEquals(8, server.rows("user").stream().map(user -> String.valueOf(user.get("user_id"))).distinct().count());
        signIn();
        final BindInviteCodeActivity bind = Robolectric.buildActivity(BindInviteCodeActivity.class).setup().get();
        final EditText code = (EditText) bind.findViewById(R.id.activity_bindinvitecode_number_tip);
        bind.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());

        // The user's own code and an unknown code are both refused, and each refusal clears the
        // field.
        for (String[] refused : new String[][] {{"YHQ1001", "不能绑定自己的邀请码"}, {"NOPE", "邀请码不存在"}}) {
            code.setText(refused[0]);
            bind.findViewById(R.id.tv_commit).performClick();
            waitFor(() -> refused[1].equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", code.getText().toString());
        }

        ArrayList<Intent> bound = listen("bind_invitecode_success");
        // Opening the screen with an invite_code extra binds right away, with no tap, and the test
        // waits for bind_invitecode_success.
        Robolectric.buildActivity(BindInviteCodeActivity.class,
                new Intent(app, BindInviteCodeActivity.class).putExtra("invite_code", "YHQ1002")).setup().get();
        waitFor(() -> bound.size() == 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_money) != null);
        // The reward dialog must show 2.0 once its money view exists.
        assertEquals("2.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_money)).getText().toString());
        assertEquals("YHQ1002", account.getCouponUser().getFriend_code());

        code.setText("YHQ1002");
        // A second bind, even with the same code, is refused by the server.
        bind.findViewById(R.id.tv_commit).performClick();
        waitFor(() -> "已绑定过邀请码".equals(ShadowToast.getTextOfLatestToast()));
    }
}
