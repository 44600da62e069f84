/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: a page that AlibcTrade shows.
 */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    public abstract String getUrl();
}
