/*
 * Plain data holder for one shared-link order, with getters and setters only and no logic. Prices
 * and the reward are doubles, times are kept as the strings received, and status is a bare int
 * whose codes are left to whoever reads it.
 */
package com.lf.coupon.logic.goods;

/**
 * One order bought through a shared link, with the reward it brings and its status.
 */
public class ShareRewardOrderBean {
    private String id;
    private String order_num;
    private String goods_name;
    private String goods_image;
    private double goods_price;
    /**
     * Stays 0.0 when never set.
     */
    private double share_money;
    /**
     * Defaults to 0 when never set, so an unset status cannot be told apart from a status of 0.
     */
    private int status;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
