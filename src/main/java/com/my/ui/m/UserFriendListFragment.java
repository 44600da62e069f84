/*
 * Shows a paged list of invited friends. The loader comes from UserFriendListLoader. MyModule
 * inflates a row for each friend, and the base SimpleViewHolder binds the UserFriend bean with no
 * extra logic.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;
import com.my.m.userfriend.UserFriend;
import com.my.m.userfriend.UserFriendListLoader;

public class UserFriendListFragment extends SimpleFenYeFragment3<UserFriend>{

	@Override
	public SimpleFenYeFragment3<UserFriend>.BaseFenYeModule getRVModule(LoadParam param) {
		return new MyModule(param);
	}

	@Override
	public FenYeMapLoader2<UserFriend> getLoader() {
		// The same loader instance is returned on each call.
		return UserFriendListLoader.getInstance();
	}
	
	public class MyModule extends SimpleFenYeFragment3<UserFriend>.BaseFenYeModule{
		
		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public RVModule<UserFriend>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// The row is inflated with no parent and uses the fragment's context, not the one
			// passed in.
			return new MySimpleViewHolder(View.inflate(UserFriendListFragment.this.getContext(), R.layout.base_item_user_friend,null));
		}

		@Override
		public void onItemClick(View v, UserFriend t) {
		}
		
		public class MySimpleViewHolder extends RVModule<UserFriend>.SimpleViewHolder{
			
			public MySimpleViewHolder(View view) {
				super(view,UserFriend.class);
				// The app font is applied once, when the holder is created.
				FontHelper.applyFont(UserFriendListFragment.this.getContext(),view, "app_font.ttf");
			}
		}

	}

}
