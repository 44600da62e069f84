/*
 * Network loader that sends one user action to the statistics endpoint on LocalConsts.HOST. The
 * task carries fixed app and device parameters, and UploadManager adds the action's own fields
 * through loadWithParams.
 */
package com.lf.daguan;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.coupon.logic.data.LocalConsts;

public class UploadUserActionLoad extends NetLoader {
	
	public UploadUserActionLoad(Context context) {
		super(context);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		// The millisecond time makes each request URL different.
		task.mUrl = LocalConsts.HOST + "/statistics/userActionRecord.json?" + "time=" + System.currentTimeMillis() + "&";
		task.addParams("codeVersion", "1");
		task.addParams("appKey", App.string("appkey"));
		task.addParams("imei", DeviceData.getImei(getContext()));
		task.addParams("package_name", getContext().getPackageName());
		String market = SoftwareData.getMetaData("UMENG_CHANNEL", getContext());
		// The channel parameter is sent only when the meta-data value is present and non-empty.
		if (market != null && !"".equals(market))
			task.addParams("market", market);
		return task;
	}

	@Override
	public String parse(String jsonStr, Object... params) {
		return null;
	}
}
