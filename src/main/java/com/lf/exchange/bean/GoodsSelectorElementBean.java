/*
 * Built from one JSON object. A missing id, price or pay_price makes the constructor throw
 * JSONException, while a missing name becomes an empty string.
 */
package com.lf.exchange.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One price of an exchange product: the amount (price) and what it costs (pay_price).
 */
public class GoodsSelectorElementBean {
    private String mId;
    private String mName;
    private String mPrice;
    private String mPayPrice;

    public GoodsSelectorElementBean(JSONObject json) throws JSONException {
        mId = json.getString("id");
        mName = json.optString("name");
        mPrice = json.getString("price");
        mPayPrice = json.getString("pay_price");
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmPrice() {
        return mPrice;
    }

    public String getmPayPrice() {
        return mPayPrice;
    }
}
