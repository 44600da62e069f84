/*
 * Covers the agent screens for signed-in user 1001: the downline and order pages, the invitation
 * text and its share panel, the QR code screen that saves an image, and the permission request
 * when storage is not granted. signIn sends the login broadcast and waits for it. tap finds a tile
 * in a share GridView by its tag and clicks it. Share panels are read through the latest popup
 * window and clipboard checks go to the system ClipboardManager. The later share steps depend on
 * the channels installed earlier in the same test.
 */
package com.lf.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lf.coupon.R;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.userfriend.UserFriend;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The agent's screens: downlines and their orders, the invitation and its QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTest extends AppTest {

    /**
     * Waits for the first login_success broadcast so later screens see user 1001.
     */
    private void signIn() throws Exception {
        ArrayList<Intent> signedIn = listen("login_success");
        CouponAccountManager.getInstance(app).loginTaoBao();
        waitFor(() -> signedIn.size() == 1);
    }

    /**
     * Each tile is built fresh from the adapter with no convert view, and its tag is compared by
     * identity, so channel must be the very object the adapter tagged; no match throws
     * AssertionError naming the channel.
     */
    private static void tap(GridView grid, Object channel) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View tile = grid.getAdapter().getView(i, null, grid);
            if (tile.getTag() == channel) {
                // The position is passed as both position and id.
                grid.performItemClick(tile, i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + channel);
    }

    @Test
    public void agentListsDownlinesAndTheirOrders() throws Exception {
        signIn();
        final MyAgentActivity agent = Robolectric.buildActivity(MyAgentActivity.class).setup().get();
        final SimpleFenYeFragment3<?> downlines = (SimpleFenYeFragment3<?>) agent.getFragment(0);
        // The downline page must settle on the three seeded friends, with the seeded friend first.
        waitFor(() -> downlines.getItemCounts() == 3);
        assertEquals("好友小李", ((UserFriend) downlines.getItem(0)).name);

        // Moving the pager to page 1 is what brings up the orders fragment read below.
        agent.getViewPager().setCurrentItem(1);
        final SimpleFenYeFragment3<?> orders = (SimpleFenYeFragment3<?>) agent.getFragment(1);
        // the downlines' orders that arrived (status 1)
        waitFor(() -> orders.getItemCounts() == 3);

        agent.findViewById(R.id.image_share).performClick();
        assertEquals(MyAgentShareActivity.class.getName(), shadowOf(agent).getNextStartedActivity().getComponent().getClassName());
        // left right after its first page is picked, the page's load does not come
        org.robolectric.android.controller.ActivityController<MyAgentActivity> left = Robolectric.buildActivity(MyAgentActivity.class).setup();
        // Idling 300 ms before and after the destroy gives any delayed load time to run; the test
        // passes only if nothing fails while the torn-down screen is idle.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        left.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void invitationCopiesItsTextAndShowsItsQrCode() throws Exception {
        signIn();
        // Two package records are installed so those share channels count, and the panel below
        // must then offer five tiles.
        for (String name : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(installed);
        }
        MyAgentShareActivity share = Robolectric.buildActivity(MyAgentShareActivity.class).setup().get();
        String text = ((TextView) share.findViewById(R.id.tv_content)).getText().toString();
        // The text must carry the invite code #YHQ1001# and a link whose query names user 1001 and
        // the app package.
        assertTrue(text, text.contains("#YHQ1001#"));
        assertTrue(text, text.contains("user_id=1001&packageName=com.yhq.sq"));

        share.findViewById(R.id.layout_hongbao).performClick();
        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        GridView grid = (GridView) panel.getContentView().findViewById(R.id.share_grid);
        assertEquals(5, grid.getAdapter().getCount());
        // This channel does not hand off to another app; it copies the text and shows a toast, so
        // both are checked.
        tap(grid, SharePlatform.WEIXIN_FRIEND);
        assertEquals("口令已复制，去朋友圈粘贴吧", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("#YHQ1001#"));

        // The CODE tile comes from the screen's own AgentSharePlatform and starts
        // CodeShareActivity.
        tap(grid, MyAgentShareActivity.AgentSharePlatform.CODE);
        Intent code = shadowOf(share).getNextStartedActivity();
        assertEquals(CodeShareActivity.class.getName(), code.getComponent().getClassName());

        // the QR code screen draws the code of the invitation link; saving writes it once
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CodeShareActivity qr = Robolectric.buildActivity(CodeShareActivity.class, code).setup().get();
        ImageView image = (ImageView) qr.findViewById(R.id.image_code);
        // A drawable with a non-zero-width bitmap shows that a code image was made.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        GridView channels = (GridView) qr.findViewById(R.id.share_grid);
        tap(channels, SharePlatform.SAVE);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The first save must leave exactly one file in the public Downloads folder.
        assertEquals(1, downloads.listFiles().length);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        tap(channels, SharePlatform.SAVE);
        // A second save must not add a file, so the count stays 1.
        assertEquals(1, downloads.listFiles().length);

        // a text with a bare percent sign is copied as it is
        for (java.util.Map<String, Object> row : server.rows("config")) {
            if ("share_agent_content".equals(row.get("key"))) {
                row.put("value", "立减50%，邀请码code");
            }
        }
        // Both the server's config row and the local remote_config preference get the percent
        // text, so the screen sees it from either source.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString("share_agent_content", "立减50%，邀请码code").commit();
        MyAgentShareActivity percent = Robolectric.buildActivity(MyAgentShareActivity.class).setup().get();
        percent.findViewById(R.id.layout_hongbao).performClick();
        tap((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_grid), SharePlatform.QQ_ZONE);
        // Only the word code is replaced by #YHQ1001#; the bare 50% is kept as is.
        assertEquals("立减50%，邀请码#YHQ1001#", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The cancel button in the first panel must dismiss it.
        panel.getContentView().findViewById(R.id.layout_coupondetail_share_cancel).performClick();
        assertFalse(panel.isShowing());
        share.findViewById(R.id.image_close).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void imageShareClosesWhenStorageIsRefused() {
        com.lf.tools.share.ShareBean bean = new com.lf.tools.share.ShareBean();
        bean.setUrl("http://localhost:18600/agent.html?user_id=1001");
        // The share bean goes into the ShareManager singleton before the QR screen is built.
        ShareManager.getInstance(app).setShareBean(bean);
        CodeShareActivity qr = Robolectric.buildActivity(CodeShareActivity.class).setup().get();
        Intent request = shadowOf(qr).getNextStartedActivity();
        // No storage permission is granted in this test, and the first activity the screen starts
        // must be PermissionHelper.
        assertEquals(com.lf.view.tools.activity.PermissionHelper.class.getName(), request.getComponent().getClassName());
    }
}
