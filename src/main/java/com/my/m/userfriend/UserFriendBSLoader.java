/*
 * Sends an "add" request to the app host's userFriend.json endpoint and reduces the JSON reply to
 * a status string. A shared instance is created lazily on the application context.
 * initDownloadTask describes the request, and parse turns the reply into "OK" or an error text.
 * release drops the shared instance, so the next getInstance call builds a new one.
 */
package com.my.m.userfriend;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.my.m.R;

import java.io.File;

import org.json.JSONObject;

public class UserFriendBSLoader extends NetLoader {
	public static final String ACTION = "user_friend_bs";
	private static UserFriendBSLoader mInstance;

	public static UserFriendBSLoader getInstance() {
		if (mInstance == null) {
			mInstance = new UserFriendBSLoader(App.mContext);
		}
		return mInstance;
	}

	public UserFriendBSLoader(Context iContext) {
		super(iContext);
	}

	/**
	 * Returns "OK" only when status equals "ok", and any other status returns the server's
	 * message. A missing key or malformed JSON falls into the catch, so the caller gets the
	 * exception text rather than null.
	 */
	@Override
	public String parse(String iResult, Object... obj) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(iResult);
			String status = jsonObject.getString("status");
			if ("ok".equals(status)) {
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
		task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userFriend.json";
		LoadUtils.addPostUniversalParam(App.mContext, task);
		task.addPostParams("appKey", App.mContext.getString(R.string.app_key));
		task.addPostParams("method", "add");
		task.cookiePath = App.mContext.getFilesDir() + File.separator
				+ "cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	public void release() {
		super.release();
		mInstance = null;
	}

	@Override
	public String getAction() {
		return ACTION;
	}
}
