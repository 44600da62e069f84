/*
 * The friend-invite screen. It hosts a UserFriendListFragment with a header view and makes sure
 * the invite detail, or failing that the invite code, is loaded. The two public methods take a
 * View, which fits layout onClick handlers. inviteFriend builds a share link from user and app
 * data and opens the share panel. showHelp opens the help page in WebActivity.
 */
package com.my.ui.m;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.m.user.UserManager;
import com.my.m.userfriend.UserFriendCodeLoader;
import com.my.m.userfriend.UserFriendDetailLoader;
import com.my.ui.BaseActivity;
import com.my.ui.UserLoginActivity;

/***
 * 好友邀请页面
 * 
 */
public class UserFriendActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.base_activity_title);

		UserFriendListFragment fragment = new UserFriendListFragment();
		getSupportFragmentManager().beginTransaction().replace(com.my.m.R.id.content, fragment).commit();
		View head=View.inflate(this, R.layout.base_layout_user_friend_head, null);
		// The header and the LoadParam are attached right after commit, which is possible because
		// the transaction has not run yet.
		fragment.addHead(head);
		fragment.setLoadParam(new LoadParam());

		// 刷新页面
		if (UserFriendDetailLoader.getInstance().getLoadingStaus() == NetLoader.EnumLoadingStatus.UnLoad) {
			UserFriendDetailLoader.getInstance().loadWithParams(null, null);
		} else {
			// 优先级邀请码
			if (TextUtils.isEmpty(UserFriendDetailLoader.getInstance().getCode())) {
				if (UserFriendCodeLoader.getInstance().getLoadingStaus() == NetLoader.EnumLoadingStatus.UnLoad) {
					UserFriendCodeLoader.getInstance().loadWithParams(null, null);
				} 
			}
		}
	}

	/**
	 * 邀请好友
	 * @param view
	 */
	public void inviteFriend(View view) {
		// The click is recorded before the login check, so it is counted even when the user is not
		// signed in.
		DataCollect.getInstance(App.mContext).addEvent(this,"clicke_invite_friend");
		if(UserLoginActivity.checkLogin(this, "invite_friend")){
			ShareBean shareBean = new ShareBean();
			String id = UserManager.getInstance().getUser().getUser_id();
			String key = getString(R.string.app_key);
			String packageName = getPackageName();
			String version = SoftwareData.getAppliactionVersion(this);
			String channel = SoftwareData.getMetaData("UMENG_CHANNEL", this);
			String host = Config.getConfig().getString("host", getString(R.string.org_url));
			// The invite path is a format string filled in the order id, key, package, version,
			// channel, and it must accept all five.
			String uri = host + String.format(getString(R.string.org_url_invite_friend), id, key, packageName, version, channel);
			shareBean.setUrl(uri);
			shareBean.setImage(new ShareImage(this, com.my.m.R.mipmap.ic_launcher));
			// Content and title come from Config when it has them; otherwise the string resources
			// are used.
			shareBean.setContent(Config.getConfig().getString("share_content", getString(R.string.me_share_content)));
			shareBean.setTitle(Config.getConfig().getString("share_title", getString(R.string.me_share_title)));
			ShareManager.getInstance(this).openShare(this, shareBean, null);
		}
	}

	/**
	 * 显示帮助
	 * @param view
	 */
	public void showHelp(View view) {
		String host = Config.getConfig().getString("host", getString(R.string.org_url));
		String uri = host + getString(R.string.org_url_invite_help);
		Intent intent = new Intent();
		intent.setClass(UserFriendActivity.this, WebActivity.class);
		// The page address is passed under the "showUri" extra.
		intent.putExtra("showUri", uri);
		startActivity(intent);
	}

}
