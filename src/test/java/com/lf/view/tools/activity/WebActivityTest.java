/*
 * Opens WebActivity with a URL and a title in its extras, then checks the action bar title and the
 * URL the WebView loaded. The shadow's canGoBack switch then shows that back steps back inside the
 * page first, and finishes the activity only once the page has no history.
 */
package com.lf.view.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void pageLoadsUnderItsTitleAndBackGoesBackInThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("showUri", "http://localhost:18600/help/invite.html").putExtra("title", "邀请说明");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("邀请说明", web.getSupportActionBar().getTitle().toString());
        WebView view = (WebView) web.findViewById(com.lf.base.R.id.web);
        assertEquals("http://localhost:18600/help/invite.html", shadowOf(view).getLastLoadedUrl());
        // Faking page history lets back be tested without loading any real pages.
        shadowOf(view).setCanGoBack(true);
        web.onBackPressed();
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        // While the page can still go back, back must not close the screen.
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
