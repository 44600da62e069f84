package com.lf.coupon.logic.goods;

/**
 * One browsed goods: its id, the goods as Gson JSON, and when it was browsed.
 */
public class BrowseCouponHistoryBean {
    private String id;
    private String goodsBean;
    private long browseCouponTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(String goodsBean) {
        this.goodsBean = goodsBean;
    }

    public long getBrowseCouponTime() {
        return browseCouponTime;
    }

    public void setBrowseCouponTime(long browseCouponTime) {
        this.browseCouponTime = browseCouponTime;
    }
}
