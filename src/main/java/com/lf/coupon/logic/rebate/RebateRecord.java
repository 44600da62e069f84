/*
 * Plain data holder for one rebate application, with getters and setters only. Its accessors keep
 * the underscore field names, so a name-based binder such as fastjson maps them to keys of the
 * same spelling.
 */
package com.lf.coupon.logic.rebate;

/**
 * One rebate application for an order: status 0 or 1 is accepted, anything else failed with failure_info.
 */
public class RebateRecord {
    /**
     * An int id, unlike the string ids of the other beans; 0 when unset.
     */
    private int id;
    private String user_id;
    private String order_num;
    private String icon_url;
    private String goods_name;
    private double goods_price;
    /**
     * Both times are kept as the strings received, so ordering by them depends on their format.
     */
    private String create_time;
    private String update_time;
    /**
     * A bare int code that defaults to 0 when unset; nothing here checks its range.
     */
    private int status;
    private String app_key;
    /**
     * Null unless set; it is read alongside status.
     */
    private String failure_info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getFailure_info() {
        return failure_info;
    }

    public void setFailure_info(String failure_info) {
        this.failure_info = failure_info;
    }
}
