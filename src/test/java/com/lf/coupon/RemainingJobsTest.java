/*
 * Runs the app's background work against the CouponServer held in the inherited server field: an
 * income push, batched action uploads, the JavaScript bridge, the permission helper screen, the
 * callback activities and loaders that no screen starts. Most tests start a load, then wait
 * through waitFor on a broadcast captured by listen or on rows the server recorded. They then
 * assert on intent extras, loader state or those rows. The await helper packs the listen, run and
 * wait steps into one call. Each test that needs a signed-in user signs in itself.
 */
package com.lf.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.CheckCouponPeriodLoader;
import com.lf.coupon.logic.goods.GoodsShareLoader;
import com.lf.coupon.logic.goods.ServerStatisticLoader;
import com.lf.coupon.logic.goods.share.ShortUrlLoader;
import com.lf.coupon.logic.goods.share.TaoKouLingLoader;
import com.lf.coupon.logic.goods.store.StoreLoader;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.daguan.UploadManager;
import com.lf.view.tools.activity.PermissionHelper;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The parts that run behind the screens: pushes, statistics, the JavaScript bridge, the
 * permission helper, the WeChat callbacks and the loaders no screen uses.
 */
@RunWith(RobolectricTestRunner.class)
public class RemainingJobsTest extends AppTest {

    /**
     * The listener is registered before load runs, so a broadcast sent during load.run() itself is
     * still caught; only the first intent is returned, however many arrive.
     */
    private Intent await(String action, Runnable load) throws Exception {
        ArrayList<Intent> got = listen(action);
        load.run();
        waitFor(() -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void incomePushReloadsTheBalanceAndToasts() throws Exception {
        // Signing in and waiting for login_success comes first, so the push below reaches a
        // signed-in session.
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
        IncomeLoader.getInstance(app).setUserId("1001");
        // The push is addressed to user 1001, the id set on the loader just above, and carries
        // money 1.5, which the awaited toast text repeats.
        server.push("1001", "shop_income", "{\"type\":10,\"money\":1.5}");
        waitFor(() -> "收益增加 1.5".equals(ShadowToast.getTextOfLatestToast()));
        // A second wait, because the balance reload may finish after the toast; the snapshot only
        // has to show more than zero.
        waitFor(() -> IncomeLoader.getInstance(app).getMemorySnapshot().getMoney() > 0);
    }

    @Test
    public void showsGoInBatchesOfTenOtherActionsAtOnce() throws Exception {
        // Nine plain show actions and one rec_show are queued before any other kind.
        UploadManager upload = UploadManager.getInstance(app);
        for (int i = 0; i < 9; i++) {
            upload.upload(app, upload.createUserAction(app, "g" + i, "show", ""));
        }
        upload.upload(app, upload.createUserAction(app, "g9", "rec_show", "r9"));
        // A click is queued last, yet the assertion below expects it to be the only row the server
        // holds at that point.
        upload.upload(app, upload.createUserAction(app, "g10", "click", ""));
        waitFor(() -> server.rows("user_action").size() == 1);
        assertEquals("click", server.rows("user_action").get(0).get("action_type"));
        // After this eleventh show-type action the server must reach 11 rows: the click plus ten
        // shows.
        upload.upload(app, upload.createUserAction(app, "g11", "show", ""));
        waitFor(() -> server.rows("user_action").size() == 11);
        // uploadShow sends what is still held, giving 12 rows, and the row at index 11 must carry
        // request id r9.
        upload.uploadShow(app);
        waitFor(() -> server.rows("user_action").size() == 12);
        assertEquals("r9", server.rows("user_action").get(11).get("rec_requestid"));
    }

    @Test
    public void javaScriptBridgeSendsAndOpensUntilItDies() throws Exception {
        com.lf.coupon.activity.RebateActivity page = Robolectric.buildActivity(com.lf.coupon.activity.RebateActivity.class).setup().get();
        // The second argument is true here; setIsAlive(false) further down switches opening off.
        JavaScriptObject bridge = new JavaScriptObject(page, true);
        // The "a:1,b:2" string becomes intent extras, so extra b reads "2", and the intent is
        // limited to the app's own package.
        Intent sent = await("js_action", () -> bridge.execSendBroadCast("js_action", "a:1,b:2"));
        assertEquals("2", sent.getStringExtra("b"));
        assertEquals(app.getPackageName(), sent.getPackage());
        await(JavaScriptObject.BROADCAST_RECEIVE_COUPON, bridge::receiveCoupon);
        bridge.execOpenActivity("yhqsq://{\"data\":[{\"word\":\"零食\"}]}");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(app.getPackageName(), opened.getPackage());
        // Once the bridge is marked dead, opening starts nothing, so getNextStartedActivity
        // returns null.
        bridge.setIsAlive(false);
        bridge.execOpenActivity("yhqsq://x");
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void permissionHelperAnswersGrantedAtOnceAndRefusedAfterTheDialog() {
        // Callbacks append in order: index 0 comes from the granted request and index 1 from the
        // refused one.
        final ArrayList<String> answers = new ArrayList<>();
        PermissionHelper.PermissionCallBack callBack = new PermissionHelper.PermissionCallBack() {
            @Override
            public void onGetPermissions(ArrayList<String> permissions) {
                answers.add("granted");
            }

            @Override
            public void onRefusedPermissions(ArrayList<String> permissions) {
                answers.add("refused");
            }
        };
        ArrayList<String> storage = new ArrayList<>();
        storage.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        com.lf.coupon.activity.RebateActivity page = Robolectric.buildActivity(com.lf.coupon.activity.RebateActivity.class).setup().get();
        // With the permission already granted, the callback fires at once and no screen is
        // started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionHelper.requestPermissions(page, storage, callBack);
        assertEquals("granted", answers.get(0));

        // Once the permission is denied, the request starts the PermissionHelper screen, whose
        // intent is taken next.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionHelper.requestPermissions(page, storage, callBack);
        Intent request = shadowOf(page).getNextStartedActivity();
        // turned while asking, the screen still asks
        PermissionHelper helper = Robolectric.buildActivity(PermissionHelper.class, request).setup().recreate().get();
        // The grant result -1 is PackageManager.PERMISSION_DENIED, which makes the helper show its
        // dialog.
        helper.onRequestPermissionsResult(127, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {-1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The main looper is idled so work posted by the button click runs before the refused
        // answer is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("refused", answers.get(1));
        assertTrue(helper.isFinishing());
    }

    @Test
    public void weChatCallbacksCloseAtOnce() {
        // Each of the three callback activities must already be finishing right after setup.
        assertTrue(Robolectric.buildActivity(com.lf.coupon.wxapi.WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(com.lf.fanli.wxapi.WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(com.my.app.WXEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void loadersNoScreenUsesReachTheirEndpoints() throws Exception {
        final GoodsShareLoader share = GoodsShareLoader.getInstance(app);
        // The share config comes from the stub server on port 18600, so its share URL points
        // there.
        await(share.getAction(), share::loadResource);
        assertEquals("http://localhost:18600/share.html", share.getShareConfig().getShareUrl());

        final HashMap<String, String> goods = new HashMap<>();
        goods.put("goods_id", "g6001");
        final CheckCouponPeriodLoader check = CheckCouponPeriodLoader.getInstance(app);
        // The broadcast must report success in baseloader_status, and the server's first goods row
        // must then hold coupons_money -1.0.
        assertTrue(await(check.getAction(), () -> check.loadWithParams(goods)).getBooleanExtra("baseloader_status", false));
        assertEquals(-1.0, server.rows("goods").get(0).get("coupons_money"));

        final ServerStatisticLoader statistic = ServerStatisticLoader.getInstance(app);
        // The statistic load reuses the goods map, so the recorded row carries goods_id g6001.
        await(statistic.getAction(), () -> statistic.loadWithParams(goods));
        assertEquals("g6001", server.rows("statistic").get(0).get("goods_id"));

        final StoreLoader stores = StoreLoader.getInstance(app);
        await(stores.getAction(), () -> stores.loadResource(new LoadParam()));
        // The list is read back with another new LoadParam, and its first shop must be the seeded
        // one.
        assertEquals("店铺0", stores.get(new LoadParam()).get(0).getShop_name());

        final HashMap<String, String> link = new HashMap<>();
        link.put("url", "http://localhost:18600/item/1.html");
        link.put("long_link", "http://localhost:18600/item/1.html");
        final TaoKouLingLoader password = TaoKouLingLoader.getInstance(app);
        // Both link loaders get the same map, with url and long_link set to one item page.
        await(password.getAction(), () -> password.loadWithParams(link));
        // The password must start with the fullwidth yen sign.
        assertTrue(password.getTKL().startsWith("￥"));
        final ShortUrlLoader shortUrl = ShortUrlLoader.getInstance(app);
        await(shortUrl.getAction(), () -> shortUrl.loadWithParams(link));
        assertNotNull(shortUrl.getShortUrl());
        // Every short_link row must match the loader's short URL; with no rows the loop checks
        // nothing, which is why the null check comes first.
        for (Map<String, Object> row : server.rows("short_link")) {
            assertEquals(row.get("short_link"), shortUrl.getShortUrl());
        }
    }
}
