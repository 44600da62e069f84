/*
 * Sends an invite-code bind and credits the reward from the "money" field. On an "OK" parse it
 * stores the posted code on the current user, saves the account and sends BIND_SUCCESS inside the
 * app. It is one shared instance, and getInstance replaces the user each time.
 */
package com.lf.coupon.logic.account;

import android.content.Context;
import android.content.Intent;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.coupon.logic.data.LocalConsts;

import org.json.JSONObject;

import java.util.Map;

/**
 * Binds the invite code of another user (posted as code, user_id); the reward the backend credits
 * is the bean. On success the user keeps the code and bind_invitecode_success is sent.
 */
public class BindInviteCodeLoader extends BeanNetLoader {

    public static final String BIND_SUCCESS = "bind_invitecode_success";

    /**
     * Created on the first getInstance and reused after, with the application context.
     */
    private static BindInviteCodeLoader mInstance;
    /**
     * Replaced on every getInstance, so parse writes to the user given by the most recent caller.
     */
    private CouponUser mUser;

    private BindInviteCodeLoader(Context context) {
        // The application context is used because the instance outlives any single screen.
        super(context.getApplicationContext(), 0.0);
    }

    public static BindInviteCodeLoader getInstance(Context context, CouponUser user) {
        if (mInstance == null) {
            mInstance = new BindInviteCodeLoader(context);
        }
        mInstance.mUser = user;
        return mInstance;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/user/bindInviteCode.json";
        // Universal params are added here, before send adds the caller's, so a caller value
        // replaces them.
        LoadUtils.addUniversalParam(getContext(), task);
        return task;
    }

    @Override
    public Object onParseBean(JSONObject data) {
        // A missing or non-number money field gives 0.
        return data.optDouble("money", 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public String parse(String result, Object... extras) {
        String status = super.parse(result, extras);
        if (OK.equals(status)) {
            // extras[0] holds the posted params, as NetLoader's parse contract orders them, so the
            // code stored is exactly the one sent.
            mUser.setFriend_code(((Map<String, String>) extras[0]).get("code"));
            CouponAccountManager.getInstance(getContext()).save();
            // Sent from inside parse, so it goes out before NetLoader posts its own broadcast for
            // this loader.
            getContext().sendBroadcast(new Intent(BIND_SUCCESS).setPackage(getContext().getPackageName()));
        }
        return status;
    }

    /** the reward of the last bind */
    public double getMoney() {
        // A null bean, for example before any successful bind, reads as 0.
        Double money = get();
        return money == null ? 0 : money;
    }
}
