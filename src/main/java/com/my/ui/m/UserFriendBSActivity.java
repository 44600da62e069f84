/*
 * Screen for binding a mentor by code. addMaster sends the entered code to UserFriendBSLoader and
 * puts the button into progress. The receiver registered in onCreate waits for that loader's
 * broadcast: it resets the button, then either shows a success toast and closes the screen or
 * shows the returned message. The receiver is unregistered in onDestroy.
 */
package com.my.ui.m;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.lf.app.App;
import com.my.app.R;
import com.my.m.userfriend.UserFriendBSLoader;
import com.my.ui.BaseTitleActivity;

import java.util.HashMap;

/**
 * 绑定导师
 * 
 */
public class UserFriendBSActivity extends BaseTitleActivity {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast without the status extra is treated as a failure.
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
			if (action.equals(UserFriendBSLoader.getInstance().getAction())) {
				CircularProgressButton addButton = (CircularProgressButton) UserFriendBSActivity.this.findViewById(R.id.user_friend_bs_button_add);
				// The button leaves the progress state on every result, success or failure.
				addButton.setProgress(0);
				if (isSuccess) {
					Toast.makeText(App.mContext, R.string.user_friend_bs_success, Toast.LENGTH_SHORT).show();
					UserFriendBSActivity.this.finish();
				} else {
					String msg = intent.getStringExtra("message");
					// On failure, the server-supplied "message" extra is shown; it may be null.
					Toast.makeText(App.mContext, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity_user_friend_bs);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UserFriendBSLoader.getInstance().getAction());
		registerReceiver(mReceiver, intentFilter);// 注册广播
	}

	/**
	 * 添加导师
	 * @param view
	 */
	public void addMaster(View view) {
		EditText editText = (EditText)findViewById(R.id.user_friend_bs_edit);
		// Empty input does nothing, so no request is sent and the button stays idle.
		if(!TextUtils.isEmpty(editText.getText())){
			HashMap<String, String> postParams = new HashMap<>();
			postParams.put("code", editText.getText().toString());
			UserFriendBSLoader.getInstance().loadWithParams(null, postParams);
			CircularProgressButton addButton = (CircularProgressButton) findViewById(R.id.user_friend_bs_button_add);
			addButton.setIndeterminateProgressMode(true);
			// Resetting to 0 before setting 50 ensures the button moves from idle into the
			// indeterminate spinner, even if it was already in progress.
			addButton.setProgress(0);
			addButton.setProgress(50);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);// 反注册广播
	}
	
}
