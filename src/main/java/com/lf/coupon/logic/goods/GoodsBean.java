/*
 * Holds one goods-and-coupon record as plain fields, each with a getter and setter.
 * GoodsSortFenyeLoader fills it through fastjson from a server JSON object, matching keys such as
 * coupons_money to the setter names. Field and accessor names must therefore keep the exact
 * snake_case spelling of the JSON keys. No field is checked or derived here; every value is stored
 * as given.
 */
package com.lf.coupon.logic.goods;

/**
 * Numeric fields start at 0 and string fields at null, so a key missing from the JSON leaves that
 * default in place rather than failing.
 */
public class GoodsBean {
    /**
     * ID
     */
    private String id;

    /**
     * 商品id
     */
    private String goods_id;

    /**
     * 商品名称
     */
    private String goods_name;

    /**
     * 商品主图
     */
    private String goods_image;

    /**
     * 商品详情
     */
    private String goods_info_url;

    /**
     * 商品类型
     */
    private String goods_type;

    /**
     * 商品链接
     */
    private String goods_link;

    /**
     * 商品原价
     */
    private double goods_price;

    /**
     * 返还佣金的比例
     */
    private double income_ratio;

    /**
     * 佣金
     */
    private double commission;

    /**
     * 店铺旺旺
     */
    private String shop_wang;

    /**
     * 店铺ID
     */
    private String shop_id;

    /**
     * 店铺名称
     */
    private String shop_name;

    /**
     * 店铺类型
     */
    private String shop_type;

    /**
     * 优惠券ID
     */
    private String coupons_id;

    /**
     * 优惠券总数量
     */
    private int coupons_num;

    /**
     * 优惠券剩余数量
     */
    private int coupons_residual;

    /**
     * 优惠券面额
     */
    private String coupons_denomination;

    /**
     * 优惠券开始时间
     */
    private String start_time;

    /**
     * 优惠券结束时间
     */
    private String end_time;

    /**
     * 优惠券链接
     */
    private String coupons_link;

    /**
     * 推广链接
     */
    private String promote_links;

    /**
     * 现返钱 显示
     */
    private double rebate_money;

    /**
     * 优惠券金额
     */
    private double coupons_money;

    /**
     * 通过优惠券购买直减金额。
     */
    private int cut_money;

    /**
     * 这是用来区分是优惠券还是其他数据源的情况
     */
    private String from_where;

    /**
     * 表示淘宝优惠券是否失效
     */
    private int goods_insales;

    /**
     * 是否需要显示分享
     */
    private int need_share;

    /**
     * 淘宝转链中需要的资源
     */
    private String rec_requestid;

    /**
     * 分享现金
     */
    private double share_money;

    /**
     * rebate_money, coupons_money and cut_money are independent values; nothing here computes one
     * from another, so changing goods_price leaves them as they were.
     */
    public double getRebate_money() {
        return rebate_money;
    }

    public void setRebate_money(double rebate_money) {
        this.rebate_money = rebate_money;
    }

    public double getCoupons_money() {
        return coupons_money;
    }

    public void setCoupons_money(double coupons_money) {
        this.coupons_money = coupons_money;
    }

    /**
     * cut_money is an int while coupons_money is a double, so only whole amounts are kept in this
     * field.
     */
    public int getCut_money() {
        return cut_money;
    }

    public void setCut_money(int cut_money) {
        this.cut_money = cut_money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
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

    public String getGoods_info_url() {
        return goods_info_url;
    }

    public void setGoods_info_url(String goods_info_url) {
        this.goods_info_url = goods_info_url;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_link() {
        return goods_link;
    }

    public void setGoods_link(String goods_link) {
        this.goods_link = goods_link;
    }

    /**
     * goods_price, income_ratio and commission are doubles taken as given; the ratio is not
     * applied to the price to produce commission here.
     */
    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public double getIncome_ratio() {
        return income_ratio;
    }

    public void setIncome_ratio(double income_ratio) {
        this.income_ratio = income_ratio;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public String getShop_wang() {
        return shop_wang;
    }

    public void setShop_wang(String shop_wang) {
        this.shop_wang = shop_wang;
    }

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

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    /**
     * coupons_num and coupons_residual are counts, with no check that the remaining number stays
     * within the total.
     */
    public int getCoupons_num() {
        return coupons_num;
    }

    public void setCoupons_num(int coupons_num) {
        this.coupons_num = coupons_num;
    }

    public int getCoupons_residual() {
        return coupons_residual;
    }

    public void setCoupons_residual(int coupons_residual) {
        this.coupons_residual = coupons_residual;
    }

    /**
     * coupons_denomination is kept as raw text, separate from the numeric coupons_money.
     */
    public String getCoupons_denomination() {
        return coupons_denomination;
    }

    public void setCoupons_denomination(String coupons_denomination) {
        this.coupons_denomination = coupons_denomination;
    }

    /**
     * start_time and end_time stay strings; no date parsing or comparison against the current time
     * happens in this class.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getCoupons_link() {
        return coupons_link;
    }

    public void setCoupons_link(String coupons_link) {
        this.coupons_link = coupons_link;
    }

    public String getPromote_links() {
        return promote_links;
    }

    /**
     * goods_insales is an int flag whose values are not interpreted here; it is read and written
     * as is.
     */
    public int getGoods_insales() {
        return goods_insales;
    }

    public void setGoods_insales(int goods_insales) {
        this.goods_insales = goods_insales;
    }

    /**
     * from_where is free text; the class attaches no fixed set of values to it.
     */
    public String getFrom_where() {
        return from_where;
    }

    public void setFrom_where(String from_where) {
        this.from_where = from_where;
    }

    /**
     * This setter sits apart from getPromote_links; fastjson pairs them by name, so their position
     * in the file does not matter.
     */
    public void setPromote_links(String promote_links) {
        this.promote_links = promote_links;
    }

    /**
     * need_share is an int rather than a boolean, so callers decide which numbers count as set.
     */
    public int getNeed_share() {
        return need_share;
    }

    /**
     * share_money is stored independently of need_share; a nonzero amount can exist while the flag
     * is 0.
     */
    public double getShare_money() {
        return share_money;
    }

    public void setShare_money(double share_money) {
        this.share_money = share_money;
    }

    public void setNeed_share(int need_share) {
        this.need_share = need_share;
    }

    /**
     * rec_requestid is carried through unchanged for callers to use.
     */
    public String getRec_requestid() {
        return rec_requestid;
    }

    public void setRec_requestid(String rec_requestid) {
        this.rec_requestid = rec_requestid;
    }
}
