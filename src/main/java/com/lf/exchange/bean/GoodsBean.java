package com.lf.exchange.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One exchange product: its id, its type ("6" is the withdrawal to Alipay), name and icon.
 */
public class GoodsBean {
    private String mId;
    private String mType;
    private String mName;
    private String mIcon;

    public GoodsBean() {
    }

    public GoodsBean(JSONObject json) throws JSONException {
        mId = json.optString("id");
        mType = json.optString("type");
        mName = json.optString("name");
        mIcon = json.optString("icon");
    }

    public String getmId() {
        return mId;
    }

    public String getmType() {
        return mType;
    }

    public String getmName() {
        return mName;
    }

    public String getmIcon() {
        return mIcon;
    }
}
