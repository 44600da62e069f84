/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: initialisation always succeeds; H5 is the only way pages are shown.
 */
package com.alibaba.baichuan.android.trade;

import android.content.Context;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    private static boolean forceH5;

    public static void asyncInit(Context context, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void setForceH5(boolean h5) {
        forceH5 = h5;
    }

}
