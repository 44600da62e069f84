package com.lf.coupon.logic.goods;

/**
 * One tab of the classic home: its name, and in extra the JSON array of {"key","value"} params its goods are loaded with.
 */
public class HomeClassificationBean {
    private String id;
    private String name;
    private String extra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
