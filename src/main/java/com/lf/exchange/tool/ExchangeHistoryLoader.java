/*
 * Loads exchange order records page by page as ExchangeDetailBean items, through a lazily created
 * shared instance. Unlike the goods loaders, this request carries the package name instead of a
 * user id, together with the app key and the common parameters. Paging keys and parsing work as in
 * the goods list loader. release clears the shared instance and its context.
 */
package com.lf.exchange.tool;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.exchange.bean.ExchangeDetailBean;

import lf.com.exchangemodule.R;

import org.json.JSONObject;

public class ExchangeHistoryLoader extends FenYeMapLoader2<ExchangeDetailBean> {
	private static ExchangeHistoryLoader mExchangeGoodsLoader = null;
	private Context mContext = null;

	public ExchangeHistoryLoader(Context context) {
		super(context);
		mContext = context;
		NetRefreshBean netRefreshBean = new NetRefreshBean(
				NetEnumRefreshTime.Activity);
		setRefreshTime(netRefreshBean);
	}

	/**
	 * Keeps the first caller's context until release sets the static field back to null.
	 */
	public static ExchangeHistoryLoader getInstance(Context context) {
		if (mExchangeGoodsLoader == null) {
			mExchangeGoodsLoader = new ExchangeHistoryLoader(context);
		}
		return mExchangeGoodsLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/LafengOrderReturn/getOrderForm.json";
		// No user id is added here, so the request is identified by the app key and the package
		// name alongside the universal parameters.
		task.addParams("appKey", mContext.getString(R.string.app_key));
		task.addParams("packageName",
				mContext.getPackageName());
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		return "startPage";
	}

	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}

	@Override
	public ExchangeDetailBean onParseBean(JSONObject jsonObject) {
		ExchangeDetailBean object = null;
		try {
			object = new ExchangeDetailBean(jsonObject);
		} catch (Exception e) {
		}
		return object;
	}

	@Override
	public void release() {
		super.release();
		mExchangeGoodsLoader = null;
		mContext = null;
	}
}
