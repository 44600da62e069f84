/*
 * Pages through the goods list from GoodsTaskUrl.getGoodsTask, naming the page index start_page
 * and the page size size. Each JSON item becomes a GoodsBean through fastjson, except that an item
 * with negative coupons_money gets null from onParseBean instead.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取商品数据，
 */
public class GoodsSortFenyeLoader extends FenYeMapLoader2<GoodsBean> {

    private static GoodsSortFenyeLoader mSearchFenyeLoader;
    private Context mContext;


    /**
     * The constructor is public, so instances can also be built outside getInstance; release
     * clears only the one held by getInstance.
     */
    public GoodsSortFenyeLoader(Context context) {
        super(context);
        mContext = context;

        NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.Server);
        setRefreshTime(netRefreshBean);
    }

    public static GoodsSortFenyeLoader getInstance(Context context){

        if (mSearchFenyeLoader == null){
            mSearchFenyeLoader = new GoodsSortFenyeLoader(context);
        }
        return mSearchFenyeLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadCheckTask = GoodsTaskUrl.getGoodsTask(mContext);
        return downloadCheckTask;
    }


    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }


    @Override
    public GoodsBean onParseBean(JSONObject jsonObject) {
        /*
         *  1、coupons_money < 0 的都不显示，返回null
         * 2、数据转化成GoodsBean 对象
         */

        try {
            // Example: coupons_money -2 returns null, while 0 or 5.5 goes on to conversion. A
            // missing or non-numeric coupons_money throws JSONException, which is logged, and the
            // item is still converted.
            double money = jsonObject.getDouble("coupons_money");
            if (money < 0){
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // fastjson matches the JSON keys to GoodsBean's setter names; keys without a matching
        // setter are left out.
        return JSON.parseObject(jsonObject.toString(),GoodsBean.class);
    }

    private boolean filter(GoodsBean goodBean){
        return calculateCoupons(goodBean) == null;
    }

    private  String calculateCoupons(GoodsBean goodBean) {
        String coupon = null;
        int manIndex = goodBean.getCoupons_denomination().indexOf("满");
        int yuanIndex = goodBean.getCoupons_denomination().indexOf("元");
        int jianIndex = goodBean.getCoupons_denomination().indexOf("减");
        int lastyuanIndex = goodBean.getCoupons_denomination().lastIndexOf("元");
        String man = goodBean.getCoupons_denomination().substring(manIndex + 1, yuanIndex);
        String jian = goodBean.getCoupons_denomination().substring(jianIndex + 1, lastyuanIndex);
        double goods_price = goodBean.getGoods_price();
        if (goods_price >= Double.valueOf(man)) {
            coupon = jian;
        }
        return coupon;
    }

    @Override
    public void release() {
        super.release();
        // Clears the context and the shared instance after the parent release, so the next
        // getInstance builds a fresh loader.
        mContext = null;
        mSearchFenyeLoader = null;
    }
}
