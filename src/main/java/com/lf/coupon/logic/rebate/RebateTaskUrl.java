/*
 * Static factories for the three rebate requests (add, get and delete), each a simple
 * DownloadCheckTask aimed at a path under LocalConsts.HOST.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.data.LocalConsts;

public class RebateTaskUrl {

    /**
     * 申请返利
     */
    public static DownloadCheckTask getApplyRebateTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // The millisecond timestamp makes the URL differ on every call. The trailing "&" leaves
        // the query open, so further key=value pairs can follow directly.
        task.mUrl = LocalConsts.HOST + "/taobao/shopRebateAdd.json" + "?time=" + System.currentTimeMillis() + "&";
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * 获取返利记录
     */
    public static DownloadCheckTask getRebateRecordTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/shopRebateGet.json";
        return task;
    }

    public static DownloadCheckTask delRebateTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/shopRebateDel.json";
        // The shared request parameters are added after the URL is set, in the same order as in
        // getApplyRebateTask.
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

}
