/*
 * Runs one bind-phone request through the BeanNetLoader base, which builds the task here and
 * reports a status from parse. Only when that status is OK does the loader copy the phone from the
 * caller's params into the shared CouponUser and persist it through CouponAccountManager, so a
 * failed bind leaves the stored user untouched.
 */
package com.lf.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.data.LocalConsts;

import java.util.Map;

/**
 * Binds (or, with method=changephone, replaces) the user's phone, checked against the verify code
 * posted as obtain. On success the user keeps the phone.
 */
public class BindPhoneLoader extends BeanNetLoader {

    private final CouponUser mUser;

    public BindPhoneLoader(Context context, CouponUser user) {
        super(context.getApplicationContext(), null);
        mUser = user;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/user/bindPhone.json";
        LoadUtils.addUniversalParam(getContext(), task);
        return task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String parse(String result, Object... extras) {
        String status = super.parse(result, extras);
        if (OK.equals(status)) {
            // extras[0] must be the Map<String, String> of request params; a missing "phone" key
            // stores null as the phone.
            mUser.setPhone(((Map<String, String>) extras[0]).get("phone"));
            // save() writes the whole user to preferences, so the new phone survives a restart.
            CouponAccountManager.getInstance(getContext()).save();
        }
        return status;
    }
}
