/*
 * Builds the DownloadCheckTask for each server endpoint used by the goods loaders. Each method
 * returns a new task pointing at a path under LocalConsts.HOST. All but the classification task
 * add codeVersion, appKey from the app's appkey string and the universal parameters from
 * LoadUtils, so a change to that common set has to be repeated in every method.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.data.LocalConsts;

public class GoodsTaskUrl {

    /**
     * 获取分类数据Url
     */
    public static DownloadCheckTask getClassificationTask(){
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        String lfUrl = LocalConsts.HOST+"/AppConfig/classes.json";
        task.mUrl = lfUrl;
        return task;
    }

    /**
     * 获取商品信息Url
     */
    public static DownloadCheckTask getGoodsTask(Context context){
        // Used by GoodsSortFenyeLoader, which supplies start_page and size as its page parameter
        // names.
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/getShopList.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * Same parameters as getGoodsTask, but aimed at the getShopListByTbk endpoint.
     */
    public static DownloadCheckTask getRecommendTaoBaoKeTask(Context context){
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/getShopListByTbk.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }
    /**
     * 检测优惠券是否失效Url
     */
    public static DownloadCheckTask getCouponPeriodTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/shopCouponInvalid.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * 记录用户的操作行为
     */
    public static DownloadCheckTask getCouponActionTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/statistics/taobaoUserActionStatistic.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * 获取首页分类信息Url
     */
    public static DownloadCheckTask getHomeClassificationTask(Context context){
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/shopHomePage.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * 用户返利绑定Url
     */
    public static DownloadCheckTask getGoodsTradeTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/shopRebateUserBind.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * 根据Id 获取优惠券详情
     */
    public static DownloadCheckTask getCouponById(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/getShopByGoodsId.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * 分享获取金钱Url
     */
    public static DownloadCheckTask getShareRewardTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/shopShare.json";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("appkey"));
        LoadUtils.addUniversalParam(context, task);
        return task;
    }
}
