/*
 * Plain data holder for one search hit, with getters and setters only. price and tkRate are kept
 * as strings, while share_money is a double that stays 0.0 when never set.
 */
package com.lf.coupon.logic.goods;

/**
 * One goods found by a search on Taobao; istk tells whether it is an affiliate (TaoKe) goods.
 */
public class SearchTaoKeBean {
    private String openId;
    private String tkRate;
    private String picUrl;
    private String title;
    private String price;
    private String from_where;
    private double share_money;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTkRate() {
        return tkRate;
    }

    public void setTkRate(String tkRate) {
        this.tkRate = tkRate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    /**
     * Declared below the other fields; it is read through istk(), written through setIstk, and
     * defaults to false.
     */
    private boolean istk;

    public boolean istk() {
        return istk;
    }

    public void setIstk(boolean istk) {
        this.istk = istk;
    }
}
