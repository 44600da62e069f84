package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;

import org.json.JSONObject;

public class UserFriendCodeLoader extends NetLoader {
	private static UserFriendCodeLoader mInstance;
	private String mCode;

	public static UserFriendCodeLoader getInstance() {
		if (mInstance == null) {
			mInstance = new UserFriendCodeLoader(App.mContext);
		}
		return mInstance;
	}

	public UserFriendCodeLoader(Context iContext) {
		super(iContext);
	}

	@Override
	public String parse(String iResult, Object... obj) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(iResult);
			String status = jsonObject.getString("status");
			if ("ok".equals(status)) {
				// If data or code is missing, getJSONObject or getString throws, so mCode keeps
				// its earlier value and the exception text is returned instead of "OK".
				jsonObject = jsonObject.getJSONObject("data");
				mCode = jsonObject.getString("code");
				msg = "OK";
			} else {
				msg = jsonObject.getString("message");
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = e.toString();
		}
		return msg;
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userCode.json";
		// Unlike the add request, parameters go through addUniversalParam and addParams rather
		// than their post variants.
		LoadUtils.addUniversalParam(App.mContext, task);
		task.addParams("appKey", App.mContext.getString(R.string.app_key));
		task.cookiePath = App.mContext.getFilesDir() + File.separator
				+ "cookie";
		task.cookieStatus = 2;
		return task;
	}

	public String getCode() {
		return mCode;
	}

	@Override
	public void release() {
		super.release();
		this.mCode = null;
		mInstance = null;
	}
}
