/*
 * Fetches a short link from the app's backend and caches it for callers. A single shared instance
 * is built with the first context given, with refresh time set to None. initDownloadTask points
 * the request at the app_host string resource plus the link path, with method=select. parse copies
 * short_link from the first element of the data array into shortUrl, which getShortUrl returns.
 */
package com.lf.tools.share;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;

import org.json.JSONObject;

public class ShortUrlLoader extends NetLoader {
	/**
	 * Created lazily by getInstance and reused for every later call, whatever context is passed
	 * then.
	 */
	private static ShortUrlLoader mShortUrlLoader;
	private String shortUrl;
	
	public static ShortUrlLoader getInstance(Context context){
		if(mShortUrlLoader == null){
			mShortUrlLoader = new ShortUrlLoader(context);
		}
		return mShortUrlLoader;
	}
	
	
	private ShortUrlLoader(Context context) {
		super(context);
		NetRefreshBean netRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
		// The refresh bean gets the application context rather than the caller's.
		netRefreshBean.setContext(context.getApplicationContext());
		this.setRefreshTime(netRefreshBean);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask downloadTask = new DownloadCheckTask();
		downloadTask.mIsSimple = true;
		
		downloadTask.mUrl = App.string("app_host") + "/couponadmin/link";
		downloadTask.addParams("method", "select");
		return downloadTask;
	}

	@Override
	public String parse(String jsonStr, Object... params) {
		try {
			JSONObject object = new JSONObject(jsonStr);
			// For a body {"data":[{"short_link":"s"}]}, this selects the first object and shortUrl
			// becomes "s".
			object = (JSONObject) object.getJSONArray("data").get(0);
			String data = object.getString("short_link");
			this.shortUrl= data;
		} catch (Exception e) {
			// 解析失败时保留原有的短链接
		}

		// The result travels through the shortUrl field, not this return value.
		return null;
	}
	
	public String getShortUrl(){
		// Null until a response has parsed successfully; a failed parse keeps the previous value.
		return shortUrl;
	}

}
