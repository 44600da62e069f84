/*
 * Shows a web page in AliWebFragment, taking the url from the intent or, failing that, from a
 * goods passed as JSON. It normalizes the intent extras the fragment reads (from, goods_id and
 * istaoke) before handing the intent over. It also records the goods in the browse history, lets
 * the page title fill the bar when none is given, and routes results and back presses to the web
 * view.
 */
package com.lf.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lf.coupon.R;
import com.lf.coupon.logic.goods.GoodsBean;
import com.lf.coupon.logic.goods.HistoryManager;
import com.my.coupon.AliWebFragment;
import com.my.ui.BaseTitleActivity;

/**
 * The goods page: a goods (extra goods, as JSON) or a page (extra url) shown in AliWebFragment;
 * a goods id with no url is shown as the affiliate detail page of that goods.
 */
public class AliSdkWebViewProxyActivity extends BaseTitleActivity {

    private AliWebFragment mWebFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_web_proxy);
        Intent intent = getIntent();
        // An explicit title wins; otherwise the page's own title is used, as set in the listener
        // below.
        String title = intent.getStringExtra("title");
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }
        String url = intent.getStringExtra("url");
        // Two spellings of the source key are accepted, with from_where tried first.
        String from = intent.getStringExtra("from_where");
        if (from == null) {
            from = intent.getStringExtra("fromwhere");
        }
        String goodsJson = intent.getStringExtra("goods");
        // The goods is saved to the browse history, and it fills url, from and goods_id only where
        // the intent left them null.
        if (goodsJson != null) {
            GoodsBean goods = JSON.parseObject(goodsJson, GoodsBean.class);
            HistoryManager.getInstance(this).saveBrowseCouponHistory(goods);
            if (url == null) {
                url = goods.getPromote_links();
            }
            if (from == null) {
                from = goods.getFrom_where();
            }
            if (intent.getStringExtra("goods_id") == null) {
                intent.putExtra("goods_id", goods.getGoods_id());
            }
        }
        // Put back under the single key "from", whichever key or goods field it came from.
        intent.putExtra("from", from);
        // True only when there is no url (null or empty) but there is a goods id; for example, a
        // goods with empty promote links and an id gives true.
        intent.putExtra("istaoke", TextUtils.isEmpty(url) && intent.getStringExtra("goods_id") != null);
        mWebFragment = (AliWebFragment) getSupportFragmentManager().findFragmentById(R.id.ali_web_fragment);
        mWebFragment.setTitleRefreshListener(new AliWebFragment.TitleRefreshListener() {
            @Override
            public void onRefresh(String pageTitle) {
                if (getIntent().getStringExtra("title") == null && pageTitle != null) {
                    getSupportActionBar().setTitle(pageTitle);
                }
            }
        });
        // The same intent, now carrying the extras set above, goes to the fragment.
        mWebFragment.showWeb(intent, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the fragment can handle the activities it started.
        mWebFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and only closes the screen when there is none
        // left.
        if (mWebFragment.getWebView().canGoBack()) {
            mWebFragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
