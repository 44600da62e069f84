/*
 * Runs the splash screen signed out and signed in. Signed out, it sends one not_login broadcast,
 * shows the skip button, and after 3000 ms of idle time starts NewMainActivity. Signed in, it
 * signs in again, records its work in app_info and leaves the invite code on the account's user.
 * Both tests grant storage and phone-state permissions first and catch broadcasts through listen
 * before the activity is built.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lf.coupon.activity.NewMainActivity;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTest {

    @Test
    public void splashClosesLoginOnNotLoginShowsSkipAndGoesToMain() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Registered before the activity is built, so a broadcast sent during setup is caught.
        ArrayList<Intent> notLogin = listen("not_login");
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final View skip = welcome.findViewById(com.my.app.R.id.welcome_text_skip);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals(1, notLogin.size());

        // Idling the main looper for 3000 ms lets the splash delay run out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInSplashFetchesActivityMessagesAndTheirInviteCode() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        final CouponAccountManager account = CouponAccountManager.getInstance(app);
        ArrayList<Intent> signedIn = listen("login_success");
        // Signing in here means the splash starts with a signed-in account.
        account.loginTaoBao();
        waitFor(() -> signedIn.size() == 1);

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // A second login_success shows the splash signed in again by itself.
        waitFor(() -> signedIn.size() == 2);
        SharedPreferences appInfo = app.getSharedPreferences("app_info", Context.MODE_PRIVATE);
        // The wait ends once need_show_success in app_info reads 1.
        waitFor(() -> appInfo.getInt("need_show_success", 0) == 1);
        assertEquals("YHQ1001", account.getCouponUser().getInvitation_code());
        // last_time must differ from the default passed to getString, so the splash has written a
        // time of its own.
        assertNotEquals("2017-08-17 00:00:00", appInfo.getString("last_time", "2017-08-17 00:00:00"));
    }
}
