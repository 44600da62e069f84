/*
 * Holds one search-history entry as a word plus a long time, with plain getters and setters and no
 * logic of its own.
 */
package com.lf.coupon.logic.goods;

/**
 * One searched word and when it was searched.
 */
public class SearchHistoryBean {
    private String historyName;
    private long historyTime;

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public long getHistoryTime() {
        return historyTime;
    }

    public void setHistoryTime(long historyTime) {
        this.historyTime = historyTime;
    }
}
