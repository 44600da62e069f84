/*
 * Robolectric tests for the account manager's login flow, which the tests follow only through
 * broadcasts. One listener collects every action in arrival order, so the list index shows the
 * sequence. The first test runs a cold login, loginTaoBao, a silent login from the stored session,
 * logout, and a login after logout. The second test deletes the cookie file after signing in and
 * expects login to fail.
 */
package com.lf.coupon.logic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lf.coupon.logic.data.AppPath;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CouponAccountManagerTest extends AppTest {

    @Test
    public void signInFillsTheUserKeepsTheSessionAndSignOutClearsIt() throws Exception {
        final CouponAccountManager account = CouponAccountManager.getInstance(app);
        // A single listener for all five actions keeps their relative order in `got`.
        final ArrayList<Intent> got = listen("login_success", "login_fail", "not_login", "upload_success", "logout_success");
        account.login();
        waitFor(() -> got.size() == 1);
        // With no session yet, login answers not_login.
        assertEquals("not_login", got.get(0).getAction());

        account.loginTaoBao();
        // loginTaoBao yields two broadcasts, upload_success then login_success, so the list grows
        // from 1 to 3.
        waitFor(() -> got.size() == 3);
        assertEquals("upload_success", got.get(1).getAction());
        assertEquals("login_success", got.get(2).getAction());
        assertEquals("1001", account.getCouponUser().getUser_id());
        assertEquals("tb_local_test", account.getCouponUser().getTaobao_id());
        // The session is stored in the cookie file at AppPath.getCookiePath, which must start with
        // "session=".
        assertTrue(new String(Files.readAllBytes(new File(AppPath.getCookiePath(app)).toPath())).startsWith("session="));

        // the silent login at the next start finds the session
        account.login();
        waitFor(() -> got.size() == 4);
        assertEquals("login_success", got.get(3).getAction());

        // After loginOut, isLogin is false and the next login answers not_login again.
        account.loginOut(app);
        waitFor(() -> got.size() == 5);
        assertEquals("logout_success", got.get(4).getAction());
        assertFalse(account.isLogin());
        account.login();
        waitFor(() -> got.size() == 6);
        assertEquals("not_login", got.get(5).getAction());
    }

    @Test
    public void aSessionTheBackendNoLongerKnowsEndsInLoginFail() throws Exception {
        CouponAccountManager account = CouponAccountManager.getInstance(app);
        final ArrayList<Intent> got = listen("login_success", "login_fail");
        account.loginTaoBao();
        waitFor(() -> got.size() == 1);
        // With the cookie file deleted after a sign-in, login answers login_fail rather than the
        // not_login seen when signed out.
        new File(AppPath.getCookiePath(app)).delete();
        account.login();
        waitFor(() -> got.size() == 2);
        assertEquals("login_fail", got.get(1).getAction());
    }
}
