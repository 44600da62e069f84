/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: shows the page's URL in the given WebView with the given clients. No trade happens here, so the trade callback is never called (the order stays unpaid).
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {

    public static int show(Activity activity, WebView webView, WebViewClient webViewClient,
            WebChromeClient webChromeClient, AlibcBasePage page, AlibcShowParams showParams,
            AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(page.getUrl());
        return 0;
    }
}
