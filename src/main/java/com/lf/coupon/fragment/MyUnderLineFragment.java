/*
 * Lists the user's downlines through the shared paged loader, with one view holder per item and no
 * action on tap.
 */
package com.lf.coupon.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.userfriend.UserFriend;
import com.my.m.userfriend.UserFriendListLoader;

/**
 * The user's downlines: the users who bound the user's invite code.
 */
public class MyUnderLineFragment extends SimpleFenYeFragment3<UserFriend> {

    @Override
    protected FenYeMapLoader2<UserFriend> getLoader() {
        // A singleton, so every instance of this fragment reads the same loader state, keyed by
        // its LoadParam.
        return UserFriendListLoader.getInstance();
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // One module per LoadParam, built over the param it is given.
        return new BaseFenYeModule(loadParam) {
            @Override
            public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
                View view = LayoutInflater.from(context).inflate(com.my.app.R.layout.base_item_user_friend, parent, false);
                // The holder is given the item class along with the inflated view.
                return new SimpleViewHolder(view, UserFriend.class);
            }

            @Override
            public void onItemClick(View v, UserFriend data) {
            }
        };
    }
}
