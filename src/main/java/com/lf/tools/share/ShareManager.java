package com.lf.tools.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.Window;

/**
 * Shares through the system's share intents, and carries the ShareBean from one screen to the
 * next (one instance for the process).
 */
public class ShareManager {

	private static ShareManager mInstance;
	private ShareBean mShareBean;

	public static synchronized ShareManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ShareManager();
		}
		return mInstance;
	}

	public void setShareBean(ShareBean shareBean) {
		mShareBean = shareBean;
	}

	public ShareBean getShareBean() {
		return mShareBean;
	}

	/** a panel of the share channels at the bottom of the screen; a tap shares and closes it */
	public void openShare(Activity activity, ShareBean shareBean, IShareListener listener) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ShareGridView grid = new ShareGridView(activity);
		grid.setShareBean(shareBean);
		grid.setShareListener(listener);
		grid.setOverrideClick(new ShareGridView.OverrideClick() {
			@Override
			public boolean shouldOverrideClick(Object channel) {
				dialog.dismiss();
				return false;
			}
		});
		dialog.setContentView(grid);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	/** a link goes out as its title, content and URL; a bean without one shares its picture */
	public void directShare(Activity activity, ShareBean shareBean, SharePlatform platform, IShareListener listener) {
		if (shareBean.getUrl() != null) {
			LocalShareTool.shareText(activity, shareBean, platform);
		} else {
			LocalShareTool.doShare(activity, shareBean, platform);
		}
		if (listener != null) {
			listener.onResult(platform);
		}
	}

	public void directLocalShare(Context context, ShareBean shareBean, SharePlatform platform) {
		LocalShareTool.doShare(context, shareBean, platform);
	}

	/** the image share screen for the bean; needShortUrl puts a short link in its QR code */
	public void openShareImageActivity(Context context, ShareBean shareBean, boolean needShortUrl) {
		setShareBean(shareBean);
		Intent intent = new Intent(context, ImageShareActivity.class);
		intent.putExtra("need_short_url", needShortUrl);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
