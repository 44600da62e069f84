/*
 * Searches for goods. Hot words are loaded and five history words stored before SearchActivity
 * opens; the screen then shows the hot words, the suggestion panel for an empty search and the
 * results of a typed word. The history check shows the new word goes to the front while the list
 * stays at five, and clearing the history empties it.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.coupon.fragment.GoodsFragment;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.coupon.logic.goods.SearchHotWordsLoader;
import com.my.app.R;
import com.yhq.sq.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {

    @Test
    public void searchShowsGoodsOfTheWordKeepsFiveNewestWordsAndOffersHotWords() throws Exception {
        final SearchHotWordsLoader hot = SearchHotWordsLoader.getInstance(app);
        hot.loadResource(new com.lf.controler.tools.download.helper.LoadParam());
        // The hot words are loaded first, so the screen finds them ready when it is built.
        waitFor(() -> hot.getResult() != null);
        for (String word : new String[] {"a", "b", "c", "d", "e"}) {
            GoodsManager.getInstance(app).addHistory(word);
            // The 2 ms pause stores each word at a later moment than the one before, which fixes
            // the newest-first order.
            Thread.sleep(2);
        }

        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        LinearLayout hotWords = (LinearLayout) search.findViewById(R.id.search_hot);
        assertEquals(3, hotWords.getChildCount());
        assertEquals("连衣裙", ((TextView) hotWords.getChildAt(0)).getText().toString());

        // With an empty box, pressing search shows the suggestion panel instead of searching.
        search.findViewById(R.id.search_button).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_suggest).getVisibility());

        ((EditText) search.findViewById(R.id.search_edit)).setText("耳机");
        search.findViewById(R.id.search_button).performClick();
        // The result list is a GoodsFragment nested in the child manager of the search_result
        // fragment.
        final GoodsFragment list = (GoodsFragment) search.getSupportFragmentManager()
                .findFragmentById(R.id.search_result).getChildFragmentManager().findFragmentById(com.lf.coupon.R.id.fragment_content);
        waitFor(() -> list.getItemCounts() > 1 && list.getItem(0) instanceof GoodsBean);
        assertTrue(((GoodsBean) list.getItem(0)).getGoods_name().contains("耳机"));
        // Six words were added in all, yet only five remain, with the newly searched word first.
        assertEquals(5, GoodsManager.getInstance(app).getSearchHistory().size());
        assertEquals("耳机", GoodsManager.getInstance(app).getSearchHistory().get(0).getHistoryName());

        GoodsManager.getInstance(app).clearSearchHistory();
        assertEquals(0, GoodsManager.getInstance(app).getSearchHistory().size());
    }
}
