/*
 * Shows the invite statistics: the invite code, the friend count and the friend income. It fills
 * its views from UserFriendDetailLoader in refreshShow and listens to one broadcast receiver for
 * three loaders. A code result fills the code directly, a detail result calls refreshShow, and a
 * successful binding refreshes the detail loader, whose next success broadcast leads back to
 * refreshShow. The receiver is registered in onActivityCreated, after onCreateView has produced
 * the view that the handlers read.
 */
package com.my.ui.m;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.my.app.R;
import com.my.m.userfriend.UserFriendBSLoader;
import com.my.m.userfriend.UserFriendCodeLoader;
import com.my.m.userfriend.UserFriendDetailLoader;

/**
 * 好友邀请的统计Item部分
 * 
 */
public class UserFriendFragment extends Fragment {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
			// Each branch is chosen by comparing the action with one loader's action string.
			if (action.equals(UserFriendCodeLoader.getInstance().getAction())) {
				if (isSuccess) {// 邀请码
					String code = UserFriendCodeLoader.getInstance().getCode();
					// An empty code leaves the code layout as it was, so it is never hidden again
					// once shown.
					if (!TextUtils.isEmpty(code)) {// 若不为空
						getView().findViewById(R.id.user_friend_layout_code).setVisibility(View.VISIBLE);
						((TextView) getView().findViewById(R.id.user_friend_text_code)).setText(code);
					}
				}
			} else if (action.equals(UserFriendDetailLoader.getInstance().getAction())) {
				if (isSuccess) {// 邀请统计
					refreshShow();
				}
			} else if (action.equals(UserFriendBSLoader.getInstance().getAction())) {
				if (isSuccess) {
					// Binding changes the statistics, so the detail is reloaded; its success
					// broadcast then redraws through refreshShow.
					UserFriendDetailLoader.getInstance().refresh(null, null);//刷新
				}
			}
		}
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 广播，根据 loader 的 action 来区分
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UserFriendCodeLoader.getInstance().getAction());
		intentFilter.addAction(UserFriendDetailLoader.getInstance().getAction());
		intentFilter.addAction(UserFriendBSLoader.getInstance().getAction());
		// This is registered here, after the view exists, and unregistered in onDestroyView.
		getContext().registerReceiver(mReceiver, intentFilter);// 注册广播
		// The first draw uses whatever the detail loader already holds, which may be empty before
		// its first load.
		refreshShow();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with no container, so the root gets no parent layout params.
		return inflater.inflate(R.layout.base_layout_user_friend_count, null);
	}

	private void refreshShow() {
		String code = UserFriendDetailLoader.getInstance().getCode();
		if (!TextUtils.isEmpty(code)) {// 若不为空
			getView().findViewById(R.id.user_friend_layout_code).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.user_friend_text_code)).setText(code);
		}
		String friend_num = "" + UserFriendDetailLoader.getInstance().getFriendNum();
		((TextView) getView().findViewById(R.id.user_friend_text_friend_count)).setText(friend_num);
		// The friend income is divided by 100 and rounded; 1550 shows "15.5".
		String friend_income = "" + IncomeUtils.toIncomeUnit(UserFriendDetailLoader.getInstance().getFriendIncome());
		((TextView) getView().findViewById(R.id.user_friend_text_friend_income)).setText(friend_income);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getContext().unregisterReceiver(mReceiver);// 反注册广播
	}

}
