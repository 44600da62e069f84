/*
 * Shows the current user's invitation text and link, and opens a share panel from the bottom when
 * the red packet is tapped. The link joins a string resource, the user id, the package name and
 * the app key; the text comes from the remote config key "share_agent_content" or a resource
 * fallback, with its "code" and "app_name" placeholders filled in. QQ zone and WeChat moments copy
 * the text to the clipboard instead of sharing. The QR code entry passes the link to
 * CodeShareActivity, and closing the panel in any way finishes the activity.
 */
package com.lf.coupon.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.coupon.R;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MyAgentShareActivity extends Activity implements View.OnClickListener {

	private PopupWindow mSharePop;
	private String shareUrl;
	private String shareContent;

	/**
	 * Tag for the extra QR-code entry in the share grid; the click handler compares it by
	 * identity.
	 */
	public static enum AgentSharePlatform {
		CODE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_agent_hongbao);
		findViewById(App.id("layout_hongbao")).setOnClickListener(this);
		findViewById(App.id("image_close")).setOnClickListener(this);
		TextView contentView = (TextView) findViewById(App.id("tv_content"));

		// The resource text is joined directly to the user id, and packageName and app_key follow
		// as "&" parameters, so the resource must end where the id belongs.
		shareUrl = App.string("layout_share_app_agent_shareurl") + CouponAccountManager.getInstance(this).getCouponUser().getUser_id() + "&packageName=" + getPackageName()
				+ "&app_key=" + getString(R.string.appkey);
		try {
			// If reading the config throws, shareContent stays null and the resource fallback
			// below is used.
			shareContent = Config.getConfig().getString("share_agent_content");
		} catch (Exception e) {
		}
		if (shareContent == null || shareContent.length() < 1) {
			shareContent = App.string("layout_share_app_agent_content");
		}
		// replaceAll takes a regex and replaces every match, so each "code" becomes "#AB12#" for
		// invitation code AB12.
		shareContent = shareContent.replaceAll("code", "#" + CouponAccountManager.getInstance(this).getCouponUser().getInvitation_code() + "#");
		shareContent = shareContent.replaceAll("app_name", App.string("app_name"));
		contentView.setText(shareContent + "\n" + shareUrl);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == App.id("layout_hongbao")) {
			showSharePopWindow();
				DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("statistics_agent_share"),
						"click_share");
		} else if (v.getId() == App.id("layout_coupondetail_share_cancel")) {
			mSharePop.dismiss();
		} else if (v.getId() == App.id("image_close")) {
			finish();
		}
	}

	/**
	 * Builds the panel on the first call and reuses it after that; a call while it is showing
	 * dismisses it, and the dismiss listener then finishes the activity.
	 */
	private void showSharePopWindow() { // 显示分享面板
		if (mSharePop == null) {
			WindowManager windowManager = getWindow().getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			View shareView = LayoutInflater.from(this).inflate(R.layout.layout_coupondetail_share, null);
			shareView.findViewById(R.id.layout_coupondetail_share_des).setVisibility(View.GONE);
			shareView.findViewById(R.id.layout_coupondetail_share_cancel).setOnClickListener(this);
			((TextView) shareView.findViewById(R.id.tv_title)).setText("邀请下线");
			ShareGridView shareGrid = (ShareGridView) shareView.findViewById(R.id.share_grid);
			List<Object> list = new ArrayList<Object>();
			list.add(SharePlatform.QQ_LOCAL);
			list.add(SharePlatform.QQ_ZONE);
			list.add(SharePlatform.WX_LOCAL);
			list.add(SharePlatform.WEIXIN_FRIEND);
			shareGrid.setShareChannel(list);
			shareGrid.addShareChannel("二维码", R.drawable.code_fill, AgentSharePlatform.CODE);
			// Six columns give room for the four platforms plus the QR-code entry in a single row.
			shareGrid.setColumns(6);
			ShareBean shareBean = new ShareBean();
			shareBean.setUrl(shareUrl);
			shareBean.setContent(shareContent);
			shareBean.setTitle(getString(R.string.fragment_underline_invite_title));
			shareGrid.setShareBean(shareBean);
			shareGrid.setOverrideClick(new ShareGridView.OverrideClick() {
				@Override
				public boolean shouldOverrideClick(Object obj) {
					// These two channels copy the text instead of sharing it, show a toast telling
					// where to paste it, and return true so the grid does nothing more.
					if (obj == SharePlatform.QQ_ZONE || obj == SharePlatform.WEIXIN_FRIEND) {
						if (obj == SharePlatform.QQ_ZONE) {
							Toast.makeText(MyAgentShareActivity.this, "口令已复制，去空间粘贴吧", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyAgentShareActivity.this, "口令已复制，去朋友圈粘贴吧", Toast.LENGTH_SHORT).show();
						}
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						String shareWxContent = null;
						ClipData myClip = null;
						try {
							// The text is URL-decoded first, so "%20" becomes a space and so does
							// "+"; if decoding fails, the raw text is copied.
							shareWxContent = URLDecoder.decode(shareContent, "utf-8");
							myClip = ClipData.newPlainText("label", shareWxContent);
						} catch (UnsupportedEncodingException | IllegalArgumentException e) {
							// Text that is not URL-encoded is copied as it is.
							myClip = ClipData.newPlainText("label", shareContent);
						}
						cm.setPrimaryClip(myClip);
						mSharePop.dismiss();
						MyAgentShareActivity.this.finish();
						return true;
					} else if (obj == AgentSharePlatform.CODE) {
						ShareBean shareBean = new ShareBean();
						shareBean.setUrl(shareUrl);
						ShareManager.getInstance(MyAgentShareActivity.this).setShareBean(shareBean);
						Intent intent = new Intent(MyAgentShareActivity.this, CodeShareActivity.class);
						intent.putExtra("shareUrl", shareUrl);
						startActivity(intent);
						mSharePop.dismiss();
						MyAgentShareActivity.this.finish();
						return true;
					}
					// Other channels close the panel and return false, so the grid goes on to
					// share shareBean.
					mSharePop.dismiss();
					MyAgentShareActivity.this.finish();
					return false;
				}
			});
			mSharePop = new PopupWindow(shareView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			mSharePop.setFocusable(true);
			mSharePop.setBackgroundDrawable(new BitmapDrawable());
			mSharePop.setAnimationStyle(R.style.PopupAnimation);
			mSharePop.setOnDismissListener(mPopWindowDismissListener);
		}
		if (mSharePop != null && !mSharePop.isShowing()) {
			View decorView = this.getWindow().getDecorView();
			mSharePop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
		} else if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
	}

	/**
	 * Finishing on dismiss means closing the panel by any path, whether cancel, a channel, or a
	 * tap outside, ends this screen.
	 */
	PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			MyAgentShareActivity.this.finish();
		}
	};

}
