/*
 * Builds the update-check request as a simple DownloadCheckTask whose URL is the "update_url"
 * value from App.string, used unchanged.
 */
package com.lf.coupon.logic.update;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;

public class UpdateTaskUrl {
    /**
     * 版本更新
     */
    public static DownloadCheckTask getCheckUpdateTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        String url = App.string("update_url");
        task.mUrl = url;
        return task;
    }

}
