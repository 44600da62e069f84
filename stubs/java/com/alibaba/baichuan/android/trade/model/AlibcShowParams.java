/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: how a page is shown.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    public final OpenType openType;
    public final boolean backUrl;

    public AlibcShowParams(OpenType openType, boolean backUrl) {
        this.openType = openType;
        this.backUrl = backUrl;
    }
}
