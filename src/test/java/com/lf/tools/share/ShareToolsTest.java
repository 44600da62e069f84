/*
 * Drives the share screens under Robolectric. One installed package and granted storage
 * permissions set the scene, a ShareBean goes into the ShareManager singleton, and
 * ImageShareActivity opens with a channel list. tiles reads each tile back by its view tag, and
 * tap clicks the tile whose tag is the wanted channel; the test then checks the next started
 * activity, the clipboard or a toast. The later ShareGridViews are built on the open screen as
 * their context, so the intents they start are read from that screen's shadow.
 */
package com.lf.tools.share;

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
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Sharing through the system: the grid, the image share screen and the local share intents.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareToolsTest extends AppTest {

    /**
     * Builds each tile view afresh from the adapter with no recycled view and takes its tag, so
     * the array follows adapter order; an empty adapter gives an empty array.
     */
    private static Object[] tiles(GridView grid) {
        Object[] tags = new Object[grid.getAdapter().getCount()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = grid.getAdapter().getView(i, null, grid).getTag();
        }
        return tags;
    }

    /**
     * Matches tags by identity, which holds for the channel constants passed in, and clicks the
     * first match with its position as both position and id; the test fails when no tile carries
     * the channel.
     */
    private static void tap(GridView grid, Object channel) {
        Object[] tags = tiles(grid);
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] == channel) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + channel);
    }

    @Test
    public void imageShareOffersInstalledAppsSharesTheImageAndCopies() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Only this package is installed, which decides which channels the grid keeps.
        shadowOf(app.getPackageManager()).installPackage(qq);
        // Without these permissions the screen could not write the picture file that is counted in
        // the Downloads folder below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareBean bean = new ShareBean();
        bean.setTitle("省钱券");
        bean.setContent("领券购物更省钱");
        bean.setUrl("http://localhost:18600/download.html?from=share&x=1");
        bean.setImage(new ShareImage(app, com.yhq.sq.R.drawable.ic_launcher_share));
        // The screen takes the bean from this singleton rather than from the intent, so it has to
        // be set before the activity is built.
        ShareManager.getInstance(app).setShareBean(bean);
        Intent intent = new Intent(app, ImageShareActivity.class).putExtra("need_short_url", true)
                .putExtra("channel_list", new Object[] {SharePlatform.QQ, SharePlatform.WEIXIN, SharePlatform.SINA, SharePlatform.MORE});
        org.robolectric.android.controller.ActivityController<ImageShareActivity> opened = Robolectric.buildActivity(ImageShareActivity.class, intent).setup();
        final ImageShareActivity screen = opened.get();
        GridView grid = (GridView) screen.findViewById(com.lf.base.R.id.share_grid);
        // WeChat and Weibo are not installed
        assertEquals(Arrays.asList(SharePlatform.QQ_LOCAL, SharePlatform.MORE, SharePlatform.SAVE), Arrays.asList(tiles(grid)));
        // the QR code holds the short link of the URL
        final ImageView code = (ImageView) screen.findViewById(com.lf.base.R.id.image_code);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        // A single short_link row ties the one short-link request to the need_short_url extra.
        assertEquals(1, server.rows("short_link").size());

        tap(grid, SharePlatform.QQ_LOCAL);
        // The tap starts a chooser, and the real send intent is carried inside it as EXTRA_INTENT,
        // aimed at the installed package.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        // Sharing the picture leaves exactly one file in the public Downloads folder.
        assertEquals(1, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles().length);

        // Built on the open screen as its context, so activities it starts show up on the screen's
        // shadow.
        ShareGridView other = new ShareGridView(screen);
        other.setShareChannel(Arrays.<Object>asList(SharePlatform.COPY, SharePlatform.IMAGE, SharePlatform.QQ));
        other.setShareBean(bean);
        // a link share sends its text and link, not the picture
        tap(other, SharePlatform.QQ);
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("省钱券\n领券购物更省钱\nhttp://localhost:18600/download.html?from=share&x=1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
        tap(other, SharePlatform.COPY);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("省钱券\n领券购物更省钱\nhttp://localhost:18600/download.html?from=share&x=1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(other, SharePlatform.IMAGE);
        // IMAGE reopens the image share screen, this time with need_short_url set to false.
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), image.getComponent().getClassName());
        assertFalse(image.getBooleanExtra("need_short_url", true));
        // The first screen's content block is still visible after the tap.
        assertTrue(screen.findViewById(com.lf.base.R.id.layout_share_content).getVisibility() == View.VISIBLE);

        // nothing to save: no word of a saved picture
        ShareGridView noImage = new ShareGridView(screen);
        noImage.setShareChannel(Arrays.<Object>asList(SharePlatform.SAVE));
        noImage.setShareBean(new ShareBean());
        tap(noImage, SharePlatform.SAVE);
        assertFalse("已保存到相册".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // closed, the screen no longer waits for short links
        opened.pause().stop().destroy();
        // The action is read from the loader itself, so this check holds whatever action name the
        // loader uses.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ShortUrlLoader.getInstance(app).getAction())).isEmpty());
    }
}
