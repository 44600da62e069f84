/*
 * Builds the two income requests against fixed host paths. Both requests carry codeVersion 1, the
 * app key and the shared parameters. The summary request also sends the user id.
 */
package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.data.LocalConsts;

public class IncomeTaskCenter {

	private static final String INCOME_URL = LocalConsts.HOST
			+ "/taobao/shopIncomeMoneyGet.json";

	private static final String INCOME_DETAIL_URL = LocalConsts.HOST
			+ "/taobao/shopIncomeGet.json";

	/**
	 * The user id goes out as user_id exactly as given; IncomeLoader passes in whatever setUserId
	 * last stored.
	 */
	public static DownloadCheckTask getIncomeTask(Context context,
			String userId) {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = INCOME_URL;
		task.addParams("user_id", userId);
		task.addParams("codeVersion", "1");
		task.addParams("appKey", App.string("appkey"));
		LoadUtils.addUniversalParam(context, task);
		return task;
	}

	/**
	 * Same request shape as getIncomeTask but against the detail URL, and without a user_id
	 * parameter.
	 */
	public static DownloadCheckTask getIncomeDetailTask(Context context) {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = INCOME_DETAIL_URL;
		task.addParams("codeVersion", "1");
		task.addParams("appKey", App.string("appkey"));
		LoadUtils.addUniversalParam(context, task);
		return task;
	}

}
