/*
 * Builds a simple download task for the share URL configuration JSON on HOST.
 */
package com.lf.coupon.logic.goods;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.coupon.logic.data.LocalConsts;

public class ShareConfigUrl {
    public static DownloadCheckTask getShareConfigTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        // No universal parameters are added here, so the request carries only this path.
        task.mIsSimple = true;
        String lfUrl = LocalConsts.HOST + "/AppConfig/taobao/shareUrl.json";
        task.mUrl = lfUrl;
        return task;
    }
}
