/*
 * Fetches a short link from the server's link endpoint and keeps it in memory. One lazily created
 * instance wraps the application context. initDownloadTask builds the request, parse stores the
 * short_link value in shortUrl, and callers read it afterwards through getShortUrl.
 */
package com.lf.coupon.logic.goods.share;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.logic.data.LocalConsts;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Project 获取短域名
 */
public class ShortUrlLoader extends NetLoader {

	private Context mContext;
	private static ShortUrlLoader mShortUrlLoader;
	private String shortUrl;
	/**
	 * Only the first caller's context is used; contexts passed on later calls are ignored once the
	 * instance exists.
	 */
	public static ShortUrlLoader getInstance(Context context) {
		if (mShortUrlLoader == null) {
			mShortUrlLoader = new ShortUrlLoader(context);
		}
		return mShortUrlLoader;
	}

	private ShortUrlLoader(Context context) {
		super(context);
		// The application context is kept so the long-lived singleton does not hold on to an
		// Activity.
		mContext = context.getApplicationContext();
		NetRefreshBean netRefreshBean = new NetRefreshBean(
				NetEnumRefreshTime.None);
		netRefreshBean.setContext(mContext);
		setRefreshTime(netRefreshBean);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = LocalConsts.HOST + "/projectadmin/link";
		task.addParams("method", "select");
		return task;
	}

	@Override
	public String parse(String jsonStr, Object... objects) {
		try {
			// The server may send "data" as a single object or as an array; for an array only
			// element 0 is read. If it is neither, bean stays null, getString throws, and the
			// catch below leaves shortUrl at its previous value.
			Object dataJson = (new JSONObject(jsonStr)).get("data");
			JSONObject bean = null;
			
			if(dataJson instanceof JSONObject){
				bean =(JSONObject) dataJson;
			}else if(dataJson instanceof JSONArray){
				bean = (JSONObject)((JSONArray)dataJson).get(0);
			}
			shortUrl = bean.getString("short_link");
		} catch (Exception e) {
			
		}
		// The parsed value lives only in shortUrl, so parse itself always returns null.
		return null;
	}
	
	
	/**
	 * Null until a parse has succeeded; after that it holds the most recent successful value.
	 */
	public String getShortUrl(){
		return shortUrl;
	}
}
