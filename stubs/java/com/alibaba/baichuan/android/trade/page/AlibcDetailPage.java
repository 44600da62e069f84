/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: the H5 detail page of a Taobao item.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {

    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/awp/core/detail.htm?id=" + (itemId == null ? "" : itemId);
    }
}
