/*
 * Drives a search screen. onCreate wires the toolbar, the editor action and the search button to
 * search, and showWords fills the suggestion panel. That panel shows the hot words from
 * SearchHotWordsLoader's stored result and the saved history from GoodsManager. search records the
 * word, swaps the suggestion panel for the result panel and adds the subclass's fragment on the
 * first search. It then hands each word to that fragment through LoadInterface as a LoadParam. The
 * fragment is kept in mResult, so every later search reuses it.
 */
package com.my.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.goods.GoodsManager;
import com.lf.coupon.logic.goods.SearchHistoryBean;
import com.lf.coupon.logic.goods.SearchHotWordsLoader;
import com.my.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A search: the hot words and the searched words are offered; a search shows its result fragment
 * with the word.
 */
public abstract class BaseSearchActivity extends BaseActivity {

    /**
     * The result fragment must implement this. search casts mResult to it, so a fragment without
     * it fails with a ClassCastException on the first search.
     */
    public interface LoadInterface {
        void goToLoad(LoadParam loadParam);
    }

    private EditText mEdit;
    /**
     * Null until the first non-empty search, and then the same fragment for the rest of the
     * screen's life.
     */
    private Fragment mResult;

    /** the fragment that shows a search; it implements LoadInterface */
    protected abstract Fragment createResultFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEdit = (EditText) findViewById(R.id.search_edit);
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action triggers a search, not only the search key. Returning true
                // consumes the action.
                search(mEdit.getText().toString().trim());
                return true;
            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mEdit.getText().toString().trim());
            }
        });
        findViewById(R.id.search_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsManager.getInstance(BaseSearchActivity.this).clearSearchHistory();
                // Rebuilds both lists at once so the cleared history disappears from the screen.
                showWords();
            }
        });
        showWords();
    }

    /** the hot words and the searched words, each a tap to search */
    private void showWords() {
        LinearLayout hot = (LinearLayout) findViewById(R.id.search_hot);
        hot.removeAllViews();
        JSONObject result = SearchHotWordsLoader.getInstance(this).getResult();
        // A missing result or a missing hot_words array leaves the hot list empty; the loop guard
        // checks words for null.
        JSONArray words = result == null ? null : result.optJSONArray("hot_words");
        for (int i = 0; words != null && i < words.length(); i++) {
            hot.addView(wordView(words.optString(i)));
        }
        LinearLayout history = (LinearLayout) findViewById(R.id.search_history);
        history.removeAllViews();
        for (SearchHistoryBean bean : GoodsManager.getInstance(this).getSearchHistory()) {
            history.addView(wordView(bean.getHistoryName()));
        }
    }

    private TextView wordView(final String word) {
        TextView view = (TextView) getLayoutInflater().inflate(R.layout.base_item_search_word, null);
        view.setText(word);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the tapped word in the edit box so the box shows what is being searched.
                mEdit.setText(word);
                search(word);
            }
        });
        return view;
    }

    public void search(String word) {
        // Empty input does nothing, with no history entry and no panel change. Callers trim first,
        // so spaces alone also count as empty.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        GoodsManager.getInstance(this).addHistory(word);
        findViewById(R.id.search_suggest).setVisibility(View.GONE);
        findViewById(R.id.search_result).setVisibility(View.VISIBLE);
        if (mResult == null) {
            mResult = createResultFragment();
            // commitNow adds the fragment synchronously, so it is attached before goToLoad is
            // called on it below.
            getSupportFragmentManager().beginTransaction().add(R.id.search_result, mResult).commitNow();
            getSupportFragmentManager().executePendingTransactions();
        }
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("word", word);
        // Every search starts with an empty sort. The word, the sort and from_where=search travel
        // together in one LoadParam.
        loadParam.addParams("sort", "");
        loadParam.addParams("from_where", "search");
        ((LoadInterface) mResult).goToLoad(loadParam);
    }
}
