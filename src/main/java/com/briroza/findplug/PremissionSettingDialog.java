/*
 * Shows a dialog with one row for each permission the helper needs: notification access,
 * accessibility and drawing over other apps. show hands the inflated view and its row ids to
 * DialogManager under a fixed tag, then fills each row from the CouponPlugManager checks through
 * refreshView. A click on a permission row opens that permission's system settings screen, and any
 * other clicked view cancels the dialog. The showing flag follows only the calls to show and
 * cancel made through this object.
 */
package com.briroza.findplug;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briroza.findplug.tool.CouponPlugManager;
import com.lf.app.App;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;

import java.util.HashMap;

import mobi.com.findcoupon_plug.R;

/**
 * The three permissions of the find-coupon helper, each with the way to its settings screen. The
 * tag keeps the mode ("auto" or "self") that waits for them.
 */
public class PremissionSettingDialog implements DialogClickListener {

	/**
	 * The same tag goes to onShow and onCancel, so cancel closes the dialog that show opened.
	 */
	private static final String DIALOG_TAG = "premission_setting";

	private final Activity mActivity;
	private final View mView;
	private String mTag = "";
	private boolean mShowing;

	public PremissionSettingDialog(Activity activity) {
		mActivity = activity;
		// Inflated once with no parent; every show reuses this view, so refreshView updates the
		// rows that are on screen.
		mView = LayoutInflater.from(activity).inflate(R.layout.dialog_premission_setting, null);
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show(Activity activity) {
		HashMap<Integer, String> rows = new HashMap<Integer, String>();
		rows.put(R.id.premission_notification, null);
		rows.put(R.id.premission_accessibility, null);
		rows.put(R.id.premission_window, null);
		rows.put(R.id.premission_close, "关闭");
		DialogManager.getDialogManager().onShow(activity, mView, rows, DIALOG_TAG, this);
		mShowing = true;
		refreshView();
	}

	public void cancel(Activity activity) {
		DialogManager.getDialogManager().onCancel(activity, DIALOG_TAG);
		mShowing = false;
	}

	/** each row says whether its permission is on */
	public void refreshView() {
		// Each call re-reads the three checks, so the rows show the permissions as they are at
		// that moment.
		show(R.id.premission_notification, "通知使用权", CouponPlugManager.notificationListenerEnable(mActivity));
		show(R.id.premission_accessibility, "辅助功能", CouponPlugManager.isAccessibilitySettingsOn(mActivity));
		show(R.id.premission_window, "悬浮窗", CouponPlugManager.getAppOps(mActivity));
	}

	private void show(int id, String name, boolean on) {
		TextView row = (TextView) mView.findViewById(id);
		row.setText(name + "：" + App.string(on ? "plug_find_coupon_open" : "plug_find_coupon_close"));
		row.setBackgroundDrawable(App.drawable(on ? "premission_setting_button_off" : "premission_setting_button_on"));
	}

	@Override
	public void onDialogItemClick(View view, String tag) {
		if (view.getId() == R.id.premission_notification) {
			mActivity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		} else if (view.getId() == R.id.premission_accessibility) {
			mActivity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
		} else if (view.getId() == R.id.premission_window) {
			openOverlaySettings();
		} else {
			cancel(mActivity);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void openOverlaySettings() {
		// Below Android M drawing over other apps needs no grant, and getAppOps reports true
		// there, so nothing is opened.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mActivity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + mActivity.getPackageName())));
		}
	}
}
