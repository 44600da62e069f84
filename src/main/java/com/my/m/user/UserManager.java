/*
 * Answers sign-in questions by asking the app's CouponAccountManager on each call. Nothing is
 * cached here, so each answer follows that manager's current state.
 */
package com.my.m.user;

import com.lf.app.App;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.account.CouponUser;

/**
 * The module's view of the signed-in user: the app's CouponAccountManager user.
 */
public class UserManager
{
    private static UserManager mInstance;

    public static UserManager getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new UserManager();
        }
        return mInstance;
    }

    public boolean isLogin()
    {
        return CouponAccountManager.getInstance(App.mContext).isLogin();
    }

    /**
     * Callers such as UserLoginActivity.checkLogin test isLogin first, so this is read once a user
     * is known.
     */
    public CouponUser getUser()
    {
        return CouponAccountManager.getInstance(App.mContext).getCouponUser();
    }
}
