/*
 * Collects user actions and sends them to the statistics loader, batching the two display types.
 * "show" and "rec_show" actions each build up in one pending record whose item ids, timestamps and
 * (for "rec_show") request ids are joined by commas. That record is sent and dropped once it holds
 * more than nine ids, while every other action type is sent at once. uploadShow sends whatever is
 * still pending, and each send copies the record's fields into a parameter map for a new
 * UploadUserActionLoad.
 */
package com.lf.daguan;

import android.content.Context;

import com.lf.controler.tools.DeviceData;
import com.lf.coupon.logic.account.CouponAccountManager;

import java.util.HashMap;

public class UploadManager {
	private static UploadManager mUploadManager;
	
	private UserAction mShowUserAction;
	private UserAction mRecShowUserAction;
	
	private UploadManager(Context context) {
		
	}
	
	/**
	 * Lazily creates the single instance; the context given on later calls is ignored.
	 */
	public static UploadManager getInstance(Context context) {
		if (mUploadManager == null)
			mUploadManager = new UploadManager(context);
		return mUploadManager;
	}
	
	public void upload(Context context, UserAction userAction) {
		if (userAction.getAction_type().equals("show")) {
			if (mShowUserAction == null) {
				// The caller's object itself becomes the pending batch and is changed in place by
				// later appends.
				mShowUserAction = userAction;
			} else {
				mShowUserAction.setItemid(mShowUserAction.getItemid() + "," +userAction.getItemid());
				mShowUserAction.setTimestamp(mShowUserAction.getTimestamp() + "," +userAction.getTimestamp());
				// Ten ids trigger the send: appending "j" to "a,...,i" makes the split return 10,
				// which is more than 9, so the batch goes out and is cleared.
				if (mShowUserAction.getItemid().split(",").length > 9) {
					uploadBean(context, mShowUserAction);
					mShowUserAction = null;
				}
			}
		} else if (userAction.getAction_type().equals("rec_show")) {
			if (mRecShowUserAction == null) {
				mRecShowUserAction = userAction;
			} else {
				mRecShowUserAction.setItemid(mRecShowUserAction.getItemid() + "," +userAction.getItemid());
				mRecShowUserAction.setTimestamp(mRecShowUserAction.getTimestamp() + "," +userAction.getTimestamp());
				mRecShowUserAction.setRec_requestid(mRecShowUserAction.getRec_requestid() + "," + userAction.getRec_requestid());
				if (mRecShowUserAction.getItemid().split(",").length > 9) {
					uploadBean(context, mRecShowUserAction);
					mRecShowUserAction = null;
				}
			}
		} else {
			// Any other action type is not batched and goes out immediately as a single record.
			uploadBean(context, userAction);
		}
	}
	
	public void uploadShow(Context context) {
		try {
			if (mShowUserAction != null) {
				uploadBean(context, mShowUserAction);
			}
			if (mRecShowUserAction != null) {
				uploadBean(context, mRecShowUserAction);
			}
			// Both batches are cleared after sending so the next flush does not resend the same
			// events.
			mShowUserAction = null;
			mRecShowUserAction = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public UserAction createUserAction(Context context, String itemid, String action_type, String rec_requestid) {
		UserAction userAction = new UserAction();
		userAction.setUserid(CouponAccountManager.getInstance(context).getCouponUser().getUser_id());
		userAction.setImei(DeviceData.getImei(context));
		userAction.setCid("");
		userAction.setItemid(itemid);
		userAction.setAction_type(action_type);
		userAction.setAction_num("1");
		userAction.setAction_detail("");
		userAction.setScene_type("android_main");
		// Seconds, not milliseconds: 1234567 ms becomes "1234".
		userAction.setTimestamp(String.valueOf(System.currentTimeMillis()/1000));
		userAction.setRec_requestid(rec_requestid);
		return userAction;
	}
	
	private void uploadBean(Context context, UserAction userAction) {
		UploadUserActionLoad load = new UploadUserActionLoad(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userAction.getUserid());
		params.put("imei", userAction.getImei());
		params.put("cid", userAction.getCid());
		params.put("itemid", userAction.getItemid());
		params.put("action_type", userAction.getAction_type());
		params.put("action_num", userAction.getAction_num());
		params.put("action_detail", userAction.getAction_detail());
		params.put("scene_type", userAction.getScene_type());
		params.put("timestamp", userAction.getTimestamp());
		params.put("rec_requestid", userAction.getRec_requestid());
		load.loadWithParams(params);
	}
}
