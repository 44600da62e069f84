/*
 * Starts a download task through DownloadCenter and parses the data object of its answer. On the
 * main thread it compares that object's version_code with the number from
 * SoftwareData.getAppliactionVersion. A higher code shows a dialog whose download button opens the
 * url in a viewer. Otherwise, unless silent, a toast reports either a failed check or that the app
 * is up to date.
 */
package com.lf.view.tools.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.lf.base.R;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Checks the update task's answer {"data":{"version_code","version_name","url"}} against the
 * installed version and offers a newer one; unless silent it also says when there is none.
 */
public class UpdateManager {

	private final Activity mActivity;
	/**
	 * Tied to the main looper, so show runs on the main thread on whatever thread the download
	 * callback arrives.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Activity activity) {
		mActivity = activity;
	}

	public void checkUpdate(DownloadCheckTask task, final boolean silent) {
		DownloadCenter.getInstance(mActivity).start(task, new DownloadListener() {
			@Override
			public void onDownloadStart(DownloadTask task) {
			}

			@Override
			public void onDownloadRefresh(DownloadTask task, int downloadedSize) {
			}

			@Override
			public void onDownloadOver(int resultState, DownloadTask task, InputStream in) {
				JSONObject version = null;
				try {
					// Only a successful result is parsed; any other state or a parse error leaves
					// version null, which show treats as a failed check.
					if (resultState == DownloadCenter.RESULT_SUCCESS) {
						version = new JSONObject(StringUtil.from(in)).getJSONObject("data");
					}
				} catch (Exception e) {
					version = null;
				}
				final JSONObject answered = version;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						show(answered, silent);
					}
				});
			}

			@Override
			public void onDownloadPause(DownloadTask task) {
			}
		});
	}

	private void show(final JSONObject version, boolean silent) {
		// Nothing is shown for an activity that is already finishing.
		if (mActivity.isFinishing()) {
			return;
		}
		// With an installed value of 12, an answer with version_code 13 offers the update, while
		// 12 falls through to the toast branch.
		int installed = Integer.parseInt(SoftwareData.getAppliactionVersion(mActivity));
		// optInt gives 0 for a missing version_code, so such an answer never offers an update.
		if (version != null && version.optInt("version_code") > installed) {
			new AlertDialog.Builder(mActivity)
					.setTitle(mActivity.getString(R.string.update_new_version, version.optString("version_name")))
					.setPositiveButton(R.string.update_download, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(android.content.DialogInterface dialog, int which) {
							try {
								mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.optString("url"))));
							} catch (Exception e) {
								// If no app can open the url, the failure toast is shown instead.
								Toast.makeText(mActivity, R.string.update_fail, Toast.LENGTH_SHORT).show();
							}
						}
					})
					.setNegativeButton(R.string.update_cancel, null)
					.show();
		} else if (!silent) {
			Toast.makeText(mActivity, version == null ? R.string.update_fail : R.string.update_latest,
					Toast.LENGTH_SHORT).show();
		}
	}
}
