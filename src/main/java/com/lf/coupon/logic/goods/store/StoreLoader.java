/*
 * Loads a paged list of StoreBean items from the store-name endpoint. A lazily created singleton
 * takes its request from StoreTaskUrl and gives FenYeMapLoader2 the web parameter names for the
 * page number and page size. Each JSON item becomes a StoreBean through Gson. release clears the
 * static instance so the next getInstance builds a fresh loader.
 */
package com.lf.coupon.logic.goods.store;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

public class StoreLoader extends FenYeMapLoader2<StoreBean> {
	private Context mContext;
	private static StoreLoader mStoreLoader;

	private StoreLoader(Context context) {
		super(context.getApplicationContext());
		this.mContext = context.getApplicationContext();
		NetRefreshBean netRefreshBean = new NetRefreshBean(
				NetEnumRefreshTime.Server);
		setRefreshTime(netRefreshBean);
	}

	public static StoreLoader getInstance(Context context) {
		if (null == mStoreLoader) {
			mStoreLoader = new StoreLoader(context);
		}
		return mStoreLoader;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		return StoreTaskUrl.getStoreTask(mContext);
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		// Query parameter name for the page number.
		return "start_page";
	}

	@Override
	protected String getPageCountNameOnWeb() {
		// Query parameter name for the page size.
		return "size";
	}

	@Override
	public StoreBean onParseBean(JSONObject object) {
		// Gson maps JSON keys onto StoreBean by field name; a key with no matching field is
		// dropped.
		Gson gson = new GsonBuilder().create();
		StoreBean storeBean = gson.fromJson(object.toString(), StoreBean.class);
		return storeBean;
	}

	@Override
	public void release() {
		super.release();
		// Dropping the static reference makes the next getInstance call construct a new loader
		// instead of reusing this one.
		mStoreLoader = null;
		mContext = null;
	}
}
