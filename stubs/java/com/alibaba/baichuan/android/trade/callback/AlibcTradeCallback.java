/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: the callback of AlibcTrade.show.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {

    void onTradeSuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
