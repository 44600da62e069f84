/*
 * Fetches friend statistics with a "get" request on the same userFriend.json endpoint that is used
 * for adding, and caches the reply's fields for the getters. When the status is "ok", parse fills
 * the four fields from the data object and returns "OK". Any other status returns the server
 * message. The getters read whatever the last successful parse left, and release resets them to
 * null and zero along with the shared instance.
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

public class UserFriendDetailLoader extends NetLoader {
	public static final String ACTION = "user_friend_detail";
	private static UserFriendDetailLoader mInstance;
	private int mFriendIncome;
	private int mFriendNum;
	private String mFriendCode;
	private String mCode;

	public static UserFriendDetailLoader getInstance() {
		if (mInstance == null) {
			mInstance = new UserFriendDetailLoader(App.mContext);
		}
		return mInstance;
	}

	public UserFriendDetailLoader(Context iContext) {
		super(iContext);
	}

	@Override
	public String parse(String iResult, Object... obj) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(iResult);
			String status = jsonObject.getString("status");
			if ("ok".equals(status)) {
				jsonObject = jsonObject.getJSONObject("data");
				// Fields are assigned one at a time. If a later key such as friend_code is
				// missing, getString throws after the earlier fields were already updated, which
				// leaves a mix of new and old values.
				mFriendIncome = jsonObject.getInt("friend_money");
				mFriendNum = jsonObject.getInt("friend_num");
				mFriendCode = jsonObject.getString("friend_code");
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
		task.mUrl = App.mContext.getString(R.string.app_absolute_host) + "/userFriend.json";
		LoadUtils.addUniversalParam(App.mContext, task);
		task.addParams("appKey", App.mContext.getString(R.string.app_key));
		// This parameter separates the fetch from the add request, which posts to the same URL
		// with "add".
		task.addParams("method", "get");
		task.cookiePath = App.mContext.getFilesDir() + File.separator
				+ "cookie";
		task.cookieStatus = 2;
		return task;
	}

	public String getCode() {
		return mCode;
	}

	public String getFriendCode() {
		return mFriendCode;
	}

	public int getFriendIncome() {
		return mFriendIncome;
	}

	public int getFriendNum() {
		return mFriendNum;
	}

	@Override
	public void release() {
		super.release();
		this.mCode = null;
		mFriendCode = null;
		mFriendIncome = 0;
		mFriendNum = 0;
		mInstance = null;
	}

	@Override
	public String getAction() {
		return ACTION;
	}
}
