/*
 * Requests a tkl string from the server and caches it for later reads. A single lazily created
 * instance builds the request with the app key and the universal parameters. parse digs the model
 * value out of a nested response and stores it in tkl, which getTKL returns. A failed parse only
 * logs, so the previous value stays available.
 */
package com.lf.coupon.logic.goods.share;

import android.content.Context;
import android.util.Log;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.coupon.logic.data.LocalConsts;

import org.json.JSONObject;

/**
 * Project 获取淘口令
 * 
 */
public class TaoKouLingLoader extends NetLoader {
	private Context mContext;
	private static TaoKouLingLoader mTaoKouLingLoader;
	private String tkl;
	public static TaoKouLingLoader getInstance(Context context) {
		if (mTaoKouLingLoader == null) {
			mTaoKouLingLoader = new TaoKouLingLoader(context);
		}
		return mTaoKouLingLoader;
	}

	private TaoKouLingLoader(Context context) {
		super(context);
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
		task.mUrl = LocalConsts.HOST + "/taobao/countersign.json";
		task.addParams("method", "select");
		// Besides the method selector, the request carries the app key from App resources, and
		// LoadUtils adds the shared parameters.
		task.addParams("appKey", App.string("appkey"));
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	@Override
	public String parse(String jsonStr, Object... objects) {
		try {
			// "data" holds a JSON document encoded as a string rather than an object, so it is
			// parsed a second time on the next line.
			String content = (new JSONObject(jsonStr)).getString("data");
			
			// Expected path inside that string: tbk_tpwd_create_response, then data, then model;
			// any missing level throws and skips the assignment.
			tkl = (new JSONObject(content)).getJSONObject("tbk_tpwd_create_response").
					getJSONObject("data").getString("model");
		} catch (Exception e) {
			Log.i("ccc", "淘口令Exception   "+e.toString());
		}
		// The result is only kept in tkl; the return value is always null.
		return null;
	}
	
	
	public String getTKL(){
		return tkl;
	}
}
