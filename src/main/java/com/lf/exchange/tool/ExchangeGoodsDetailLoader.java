/*
 * Loads the detail of one goods item from the server as a single bean, shared through a lazily
 * created instance. initDownloadTask builds the request with the coupon user's id, the app key and
 * the common parameters, and onParseBean turns the reply into a GoodsDetailBean. release drops the
 * shared instance and its context, so the next getInstance call builds a fresh loader.
 */
package com.lf.exchange.tool;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.exchange.bean.GoodsDetailBean;

import lf.com.exchangemodule.R;

import org.json.JSONObject;

public class ExchangeGoodsDetailLoader extends BeanNetLoader {
	private static ExchangeGoodsDetailLoader mExchangeGoodsLoader = null;
	private Context mContext = null;
	private GoodsDetailBean mGoodsDetailBean = null;

	public ExchangeGoodsDetailLoader(Context context) {
		super(context, new GoodsDetailBean());
		mContext = context;
		NetRefreshBean netRefreshBean = new NetRefreshBean(
				NetEnumRefreshTime.Activity);
		setRefreshTime(netRefreshBean);
	}

	/**
	 * The context from the first call is kept, and later calls get the same loader whatever
	 * context they pass, until release runs.
	 */
	public static ExchangeGoodsDetailLoader getInstance(Context context) {
		if (mExchangeGoodsLoader == null) {
			mExchangeGoodsLoader = new ExchangeGoodsDetailLoader(context);
		}
		return mExchangeGoodsLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/LafengOrderReturn/getProductById.json";
		// The user id is taken from the coupon account at the moment the task is built.
		task.addParams("user_id", CouponAccountManager.getInstance(mContext)
				.getCouponUser().getUser_id());
		task.addParams("appKey", mContext.getString(R.string.app_key));
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	@Override
	public GoodsDetailBean onParseBean(JSONObject jsonObject) {
		GoodsDetailBean object = null;
		try {
			object = new GoodsDetailBean(jsonObject);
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
