/*
 * Builds the request for the store-name endpoint: a simple task at the fixed host path, tagged
 * with codeVersion 1, the app key, and the shared parameters.
 */
package com.lf.coupon.logic.goods.store;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.data.LocalConsts;

public class StoreTaskUrl {
	public static DownloadCheckTask getStoreTask(Context context) {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/taobao/shopNameGet.json";
		task.addParams("codeVersion", "1");
		task.addParams("appKey", App.string("appkey"));
		LoadUtils.addUniversalParam(context, task);
		return task;
	}
}
