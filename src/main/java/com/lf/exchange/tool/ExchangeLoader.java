/*
 * Sends one exchange request and reads back a single number from the value field of the reply. The
 * request puts the user id in the query string, but the app key and the package name go in the
 * post body, and it names a cookie file for the download task. Refresh time is None here, unlike
 * in the list loaders. As with the other loaders, one shared instance lasts until release runs.
 */
package com.lf.exchange.tool;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.data.AppPath;
import com.lf.coupon.logic.data.LocalConsts;

import lf.com.exchangemodule.R;

import org.json.JSONObject;

public class ExchangeLoader extends BeanNetLoader {
	private static ExchangeLoader mExchangeLoader = null;
	private Context mContext = null;
	private double value = 0d;

	public ExchangeLoader(Context context) {
		// The bean passed in is a plain Object, and parsing yields a Double instead of a bean.
		super(context, new Object());
		mContext = context;
		NetRefreshBean netRefreshBean = new NetRefreshBean(
				NetEnumRefreshTime.None);
		setRefreshTime(netRefreshBean);
	}

	public static ExchangeLoader getInstance(Context context) {
		if (mExchangeLoader == null) {
			mExchangeLoader = new ExchangeLoader(context);
		}
		return mExchangeLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/LafengOrderReturn/taoBaoOrderAdd.json";
		task.addParams("user_id", CouponAccountManager.getInstance(mContext)
				.getCouponUser().getUser_id());
		task.addPostParams("appKey", mContext.getString(R.string.app_key));
		task.addPostParams("packageName", mContext.getPackageName());
		// The cookie file path comes from AppPath for this context, and the status value 2 is
		// passed as is.
		task.cookiePath = AppPath.getCookiePath(mContext);
		task.cookieStatus = 2;
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	@Override
	public Double onParseBean(JSONObject jsonObject) {
		Double object = null;
		try {
			// A missing or non-numeric value makes getDouble throw, and the method then returns
			// null.
			object = jsonObject.getDouble("value");
		} catch (Exception e) {
		}
		return object;
	}

	@Override
	public void release() {
		super.release();
		mExchangeLoader = null;
		mContext = null;
	}
}
