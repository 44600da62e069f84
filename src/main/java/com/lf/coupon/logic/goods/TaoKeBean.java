/*
 * Plain data holder for one recommended goods. SearchRecommendLoader.onParseBean fills it with
 * fastjson from each JSON item, so the setter names must keep matching the item keys or those
 * fields stay unset.
 */
package com.lf.coupon.logic.goods;

/**
 * One recommended Taobao affiliate (TaoKe) goods, bound by fastjson from getShopListByTbk.json.
 */
public class TaoKeBean {
    /**
     * The item id is kept as a string.
     */
    private String num_iid;
    private String title;
    private String pict_url;
    /**
     * The final price stays a string, unlike share_money, so any arithmetic on it needs a parse
     * first.
     */
    private String zk_final_price;
    private String tkRate;
    private String nick;
    private String item_url;
    /**
     * Stays 0.0 when the item carries no share_money.
     */
    private double share_money;
    private String from_where;

    public String getNum_iid() {
        return num_iid;
    }

    public void setNum_iid(String num_iid) {
        this.num_iid = num_iid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    public String getTkRate() {
        return tkRate;
    }

    public void setTkRate(String tkRate) {
        this.tkRate = tkRate;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getItem_url() {
        return item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }
}
