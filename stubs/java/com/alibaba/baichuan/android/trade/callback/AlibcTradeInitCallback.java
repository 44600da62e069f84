/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: the callback of AlibcTradeSDK.asyncInit.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
