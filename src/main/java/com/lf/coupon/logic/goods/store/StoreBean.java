/*
 * Plain data holder for one shop's id, name and icon, all strings, with getters and setters only;
 * every field is null until set.
 */
package com.lf.coupon.logic.goods.store;

/**
 * One shop.
 */
public class StoreBean {
    private String shop_id;
    private String shop_name;
    private String shop_icon;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_icon() {
        return shop_icon;
    }

    public void setShop_icon(String shop_icon) {
        this.shop_icon = shop_icon;
    }
}
