package com.my.coupon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods category of the category strip: its name, icon, and the word searched for it (des).
 */
public class ClassifyBean {
    private int id;
    private String name;
    private String des;
    private String icon;

    public void parseJson(JSONObject json) throws JSONException {
        id = json.getInt("id");
        name = json.getString("name");
        des = json.getString("des");
        icon = json.getString("icon");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }
}
