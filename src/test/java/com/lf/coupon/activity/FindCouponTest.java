/*
 * Exercises the find-coupon helper: the history screen with its modes and records, the settings
 * screen, the floating TopLeftView window and the AutoSearchCouponView bar. grantHelperPermissions
 * writes the secure settings and overlay flag the helper checks, and tests grant them only partway
 * through, so the same screen is seen both refusing and allowing a mode. History records are
 * written straight to AutoFindHistoryDButil before the screen that lists them is opened. The
 * floating window is a process-wide singleton and is released at the end of its test. The coupon
 * bar signs the user in on its first tap and receives its result as a broadcast.
 */
package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.coupon.R;
import com.lf.coupon.consts.AutoFindHistoryDButil;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.view.AutoSearchCouponView;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The find-coupon helper: its history and modes, its settings, the floating window and the
 * coupon bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FindCouponTest extends AppTest {

    /**
     * Sets the notification listener entry, turns accessibility on, lists an accessibility service
     * of the app's package and allows overlays.
     */
    private void grantHelperPermissions() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getPackageName() + "/.Find");
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void historyListsFindsAndModesNeedThePermissions() throws Exception {
        AutoSearchHistoryActivity empty = Robolectric.buildActivity(AutoSearchHistoryActivity.class).setup().get();
        // With nothing found yet, the auto-find entry is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_auto_find).getVisibility());
        empty.findViewById(R.id.layout_auto_find).performClick();
        // Without permissions the tap shows a toast and a dialog, and the auto switch stays off.
        assertEquals("请先设置权限", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PlugSwitchManager.getSwitch(app, "spf_plug_auto"));
        // closed, the dialog opens again on the next tap
        ShadowDialog.getLatestDialog().findViewById(R.id.premission_close).performClick();
        empty.findViewById(R.id.layout_auto_find).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        grantHelperPermissions();
        // With permissions granted, the self mode turns its switch on and shows the floating
        // window.
        empty.findViewById(R.id.layout_self_find).performClick();
        assertTrue(PlugSwitchManager.getSwitch(app, "spf_plug_self"));
        assertTrue(TopLeftView.getInstance(app).isShowing());
        // Closing turns off both the window and the self switch.
        empty.findViewById(R.id.layout_close_find).performClick();
        assertFalse(TopLeftView.getInstance(app).isShowing());
        assertFalse(PlugSwitchManager.getSwitch(app, "spf_plug_self"));
        // The menu item with id R.id.base opens the settings screen.
        empty.onMenuItemClick(new RoboMenuItem(R.id.base));
        assertEquals(FunctionSettingActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        AutoFindHistoryDButil db = new AutoFindHistoryDButil();
        // The database is opened in the app's files directory and closed again before the history
        // screen reads it.
        db.initDB(app.getFilesDir().getPath());
        db.insertDB("{\"openId\":\"7001\",\"title\":\"非淘客好物\",\"tkRate\":\"0\",\"istk\":false,\"picUrl\":\"\"}", 1);
        db.insertDB("{\"goods_id\":\"g6002\",\"goods_name\":\"零食2号\",\"promote_links\":\"http://localhost:18600/item/2.html\","
                + "\"goods_image\":\"\",\"coupons_money\":19.8,\"cut_money\":15}", 1);
        db.insertDB("{\"num_iid\":\"9002\",\"title\":\"零食推荐2\",\"tkRate\":\"7.0\",\"zk_final_price\":\"21.9\",\"pict_url\":\"\","
                + "\"word\":\"%E9%9B%B6%E9%A3%9F\",\"from_where\":\"\",\"search_tkl\":\"\"}", 3);
        db.closeDB();
        AutoSearchHistoryActivity history = Robolectric.buildActivity(AutoSearchHistoryActivity.class).setup().get();
        ListView finds = (ListView) history.findViewById(R.id.listview);
        // All three inserted records must appear as rows.
        assertEquals(3, finds.getAdapter().getCount());
        // a single find that is no TaoKe goods shows its name
        TextView plain = (TextView) finds.getAdapter().getView(2, null, finds).findViewById(R.id.dialog_clipboard_search_name);
        assertEquals("非淘客好物", plain.getText().toString());
        // newest first: the three TaoKe results open their goods list, the single goods its page
        finds.getAdapter().getView(0, null, finds).findViewById(R.id.layout_main).performClick();
        Intent several = shadowOf(history).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), several.getComponent().getClassName());
        // The record's word field is percent-encoded, yet the extra must be the plain word, so the
        // screen decodes it before starting GoodsActivity.
        assertEquals("零食", several.getStringExtra("word"));
        finds.getAdapter().getView(1, null, finds).findViewById(R.id.layout_main).performClick();
        assertEquals(AliSdkWebViewProxyActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsKeepTheJumpSwitchesAndResetAModeWithoutPermissions() {
        // The auto switch is turned on first, and the settings screen opened without permissions
        // must turn it off during setup.
        PlugSwitchManager.refreshSwitch(app, "spf_plug_auto", true);
        ActivityController<FunctionSettingActivity> first = Robolectric.buildActivity(FunctionSettingActivity.class).setup();
        assertFalse(PlugSwitchManager.getSwitch(app, "spf_plug_auto"));
        ((SwitchCompat) first.get().findViewById(R.id.sc_switch_auto)).setChecked(true);
        // Checking the switch does not change the status label while permissions are missing.
        assertEquals("未开启", ((TextView) first.get().findViewById(R.id.tv_switch_1)).getText().toString());
        first.get().findViewById(R.id.layout_2).performClick();
        // Tapping the second row opens the system accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(first.get()).getNextStartedActivity().getAction());

        grantHelperPermissions();
        FunctionSettingActivity again = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        // A new settings screen opened after the grant shows the switch on and the enabled status.
        assertTrue(((SwitchCompat) again.findViewById(R.id.sc_switch_auto)).isChecked());
        assertEquals("已开启", ((TextView) again.findViewById(R.id.tv_switch_1)).getText().toString());
    }

    @Test
    public void floatingWindowShowsStatesAndOpensTheFoundLink() {
        TopLeftView window = TopLeftView.getInstance(app);
        // The view count is read from the shadow window manager, and the last view added is taken
        // as the floating window.
        window.createView(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        assertTrue(window.isShowing());
        java.util.List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        View desk = views.get(views.size() - 1);
        window.refreshView(TopLeftView.STATUE_FINDING);
        // The finding state starts an animation on the searching icon.
        assertTrue(desk.findViewById(R.id.iv_searching).getAnimation() != null);
        window.refreshView(TopLeftView.STATUE_NULL);
        TextView info = (TextView) desk.findViewById(R.id.tv_right);
        assertEquals("此商品未参加活动", info.getText().toString());
        // After 1500 ms of idling, the no-coupon text must be hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals(View.GONE, info.getVisibility());
        window.refreshView(TopLeftView.STATUE_FIND, "有券");
        assertEquals("有券", info.getText().toString());
        window.setJumpUrl("intent://item?id=1#Intent;scheme=taobao;end");
        window.onSingleTapUp(null);
        assertEquals("com.taobao.taobao", shadowOf(app).getNextStartedActivity().getPackage());
        window.refreshView(TopLeftView.STATUE_FANLI, "返利");
        // In the rebate state the jump value is a goods id, and the tap starts JumpTKActivity.
        window.setJumpUrl("g6001");
        window.onSingleTapUp(null);
        Intent rebate = shadowOf(app).getNextStartedActivity();
        assertEquals(com.briroza.findplug.JumpTKActivity.class.getName(), rebate.getComponent().getClassName());
        com.briroza.findplug.JumpTKActivity jump = Robolectric.buildActivity(com.briroza.findplug.JumpTKActivity.class, rebate).setup().get();
        Intent page = shadowOf(jump).getNextStartedActivity();
        // JumpTKActivity passes goods_id on to the next screen and then finishes.
        assertEquals("g6001", page.getStringExtra("goods_id"));
        assertTrue(jump.isFinishing());
        // closed while "no coupon" shows, its later revert touches no removed view
        window.refreshView(TopLeftView.STATUE_NULL);
        window.release();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertFalse(TopLeftView.getInstance(app).isShowing());
        // A second release on the already released window must not fail.
        window.release();
        // a state shown first makes the window itself, as an overlay
        TopLeftView.getInstance(app).refreshView(TopLeftView.STATUE_FINDING);
        views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        // The last view added takes its type from the layout params made by refreshView.
        android.view.WindowManager.LayoutParams made = (android.view.WindowManager.LayoutParams) views.get(views.size() - 1).getLayoutParams();
        assertEquals(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, made.type);
        // Released so the singleton leaves no window behind for other tests.
        TopLeftView.getInstance(app).release();
    }

    @Test
    public void couponBarAsksToSignInThenShowsTheCouponTheBackendFound() throws Exception {
        AutoSearchHistoryActivity host = Robolectric.buildActivity(AutoSearchHistoryActivity.class).setup().get();
        // The bar is built on a history screen so it has an activity to start pages from.
        AutoSearchCouponView bar = new AutoSearchCouponView(host);
        bar.setSearchWord("零食2号");
        final TextView button = (TextView) bar.findViewById(R.id.text_btn);
        final TextView text = (TextView) bar.findViewById(R.id.text_des);
        ArrayList<Intent> signedIn = listen("login_success");
        // Tapping while signed out shows the sign-in toast and starts the login, whose broadcast
        // the test then waits for.
        button.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        waitFor(() -> signedIn.size() == 1);

        button.performClick();
        // While the search is running, the button offers cancel.
        assertEquals("取消", button.getText().toString());
        // the result comes through the push channel
        waitFor(() -> "领取".equals(button.getText().toString()));
        assertTrue(text.getText().toString().startsWith("已查找到"));
        button.performClick();
        Intent goods = shadowOf(host).getNextStartedActivity();
        // Claiming starts a page whose url extra is the found goods' link.
        assertEquals("http://localhost:18600/item/2.html", goods.getStringExtra("url"));

        // no coupon found, a new word can be searched again
        AutoSearchCouponView none = new AutoSearchCouponView(host);
        none.setSearchWord("无此物");
        final TextView noneButton = (TextView) none.findViewById(R.id.text_btn);
        noneButton.performClick();
        // A word with no coupon hides the button, and setting a new word shows it again.
        waitFor(() -> noneButton.getVisibility() == View.GONE);
        none.setSearchWord("零食2号");
        assertEquals(View.VISIBLE, noneButton.getVisibility());

        AutoSearchCouponView another = new AutoSearchCouponView(host);
        another.setSearchWord("耳机");
        TextView cancel = (TextView) another.findViewById(R.id.text_btn);
        cancel.performClick();
        // The second tap cancels the search, so the label goes back to the find text.
        cancel.performClick();
        assertEquals("找券", cancel.getText().toString());
        // searched again, it listens once
        Intent result = new Intent(AutoSearchCouponView.BROADCAST_COUPON_AUTO_SEARCH);
        // Receivers for the result action are counted before the search is started again, and the
        // count must not grow.
        int listening = shadowOf(app).getReceiversForIntent(result).size();
        cancel.performClick();
        assertEquals(listening, shadowOf(app).getReceiversForIntent(result).size());
    }
}
