/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: the result of a paid trade.
 */
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {

    public PayResult payResult = new PayResult();

    public static class PayResult {
        public List<String> paySuccessOrders = new ArrayList<String>();
        public List<String> payFailedOrders = new ArrayList<String>();
    }
}
