package com.lf.exchange.bean;

import org.json.JSONObject;

/**
 * One exchange order of the history: its status text (兑换成功, 兑换失败 or 审核中), times,
 * product and the account it was paid to.
 */
public class ExchangeDetailBean {
    private String mStatus;
    private String mOrderFinishTime;
    private String mFailReason;
    private String mProductFormat;
    private String mOrderTime;
    private String mAddess;

    public ExchangeDetailBean(JSONObject json) {
        mStatus = json.optString("status");
        mOrderFinishTime = json.optString("order_finish_time");
        mFailReason = json.optString("fail_reason");
        mProductFormat = json.optString("product_format");
        mOrderTime = json.optString("order_time");
        mAddess = json.optString("address");
    }

    public String getStatus() {
        return mStatus;
    }

    public String getOrderFinishTime() {
        return mOrderFinishTime;
    }

    public String getFailReason() {
        return mFailReason;
    }

    public String getProductFormat() {
        return mProductFormat;
    }

    public String getOrderTime() {
        return mOrderTime;
    }

    public String getAddess() {
        return mAddess;
    }
}
