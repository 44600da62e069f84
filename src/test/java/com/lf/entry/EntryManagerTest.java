package com.lf.entry;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lf.controler.tools.SoftwareData;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EntryManagerTest extends AppTest {

    private Intent load(final String ids) throws Exception {
        final ArrayList<Intent> got = listen(EntryManager.getInstance(app).getAction());
        EntryManager.getInstance(app).load(ids);
        waitFor(() -> got.size() == 1);
        return got.get(0);
    }

    @Test
    public void loadAnswersWithItsIdsAndFiltersHideEntries() throws Exception {
        EntryManager entries = EntryManager.getInstance(app);
        assertEquals(0, entries.get("11").size());
        assertEquals("11,31", load("11,31").getStringExtra("id"));

        // launchFrom=2 hides the second entry of list 11 until the app was opened twice
        assertEquals(1, entries.get("11").size());
        SoftwareData.userOpen(app);
        SoftwareData.userOpen(app);
        assertEquals(2, entries.get("11").size());
        assertEquals("新人专享", entries.get("11").get(1).getText());

        // day=1: the welcome entry shows once, then stays hidden for a day
        assertEquals(1, entries.get("31").size());
        load("31");
        assertEquals(0, entries.get("31").size());
        // lists of earlier loads stay
        assertEquals(2, entries.get("11").size());

        // everydayTo 00:00:01 hides the first entry for the rest of the day; everydayFrom 00:00:00 hides nothing
        load("12");
        assertEquals(1, entries.get("12").size());
        assertEquals("全天", entries.get("12").get(0).getText());
    }
}
