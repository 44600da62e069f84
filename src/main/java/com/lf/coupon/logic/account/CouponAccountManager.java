/*
 * Holds the one process-wide account state, restores it from preferences, and drives refresh,
 * Taobao sign-in and sign-out against the backend. Every backend call goes through request(),
 * which shares a cookie file, unwraps the status/data envelope and returns to the main thread
 * through the Answer callback. signedIn() and loggedOut() then replace mUser and persist or clear
 * it, and send() posts a package-local broadcast. Because the broadcast is posted to the main
 * looper after the state change, receivers that read getCouponUser() see the new user.
 */
package com.lf.coupon.logic.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;
import com.lf.coupon.logic.data.AppPath;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.coupon.logic.manager.ControlManager;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * The signed-in user. Each login ends in exactly one of login_success, login_fail or not_login;
 * the user is set before the broadcast goes out. The backend keeps the session in the cookie jar.
 */
public class CouponAccountManager {

    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAIL = "login_fail";
    public static final String NOT_LOGIN = "not_login";
    public static final String UPLOAD_SUCCESS = "upload_success";
    public static final String UPLOAD_FAIL = "upload_fail";
    public static final String LOGOUT_SUCCESS = "logout_success";

    private static CouponAccountManager mInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CouponUser mUser;
    /**
     * The last Activity handed to getInstance, held weakly so the manager does not keep it alive;
     * loginTaoBao passes whatever it yields, which may be null.
     */
    private WeakReference<Activity> mActivity = new WeakReference<Activity>(null);

    public static synchronized CouponAccountManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new CouponAccountManager(context.getApplicationContext());
        }
        // Each call with an Activity replaces the remembered one, so loginTaoBao uses the Activity
        // of the latest such call.
        if (context instanceof Activity) {
            mInstance.mActivity = new WeakReference<Activity>((Activity) context);
        }
        return mInstance;
    }

    private CouponAccountManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("coupon_account", Context.MODE_PRIVATE);
        String saved = mPrefs.getString("user", null);
        // With nothing saved the user starts empty, so isLogin() is false until a sign-in
        // succeeds.
        mUser = saved == null ? new CouponUser() : JSON.parseObject(saved, CouponUser.class);
    }

    /** never null; an empty user while nobody is signed in */
    public CouponUser getCouponUser() {
        return mUser;
    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats null and "" alike, so a fresh CouponUser counts as signed out.
        return !TextUtils.isEmpty(mUser.getUser_id());
    }

    /** the silent login at start: the saved user is refreshed from the backend */
    public void login() {
        // Without a saved id there is nothing to refresh, so NOT_LOGIN is sent without a network
        // call.
        if (!isLogin()) {
            send(NOT_LOGIN);
            return;
        }
        request("/user/get.json", null, new Answer() {
            @Override
            public void onAnswer(JSONObject user) {
                signedIn(user);
            }

            @Override
            public void onFail() {
                send(LOGIN_FAIL);
            }
        });
    }

    /** the Taobao sign-in, then the backend login with that identity */
    public void loginTaoBao() {
        AlibcLogin.getInstance().showLogin(mActivity.get(), new AlibcLoginCallback() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onSuccess() {
                AlibcLogin.Session session = AlibcLogin.getInstance().getSession();
                Bundle post = new Bundle();
                post.putString("taobao_id", session.openId);
                post.putString("name", session.nick);
                post.putString("icon_url", session.avatarUrl);
                request("/user/login.json", post, new Answer() {
                    @Override
                    public void onAnswer(JSONObject user) {
                        // UPLOAD_SUCCESS is posted before signedIn posts LOGIN_SUCCESS, and the
                        // main looper runs posts in order, so receivers get them in that order.
                        send(UPLOAD_SUCCESS);
                        signedIn(user);
                    }

                    @Override
                    public void onFail() {
                        // The same ordering holds here: UPLOAD_FAIL reaches receivers before
                        // LOGIN_FAIL.
                        send(UPLOAD_FAIL);
                        send(LOGIN_FAIL);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                send(LOGIN_FAIL);
            }
        });
    }

    public void loginOut(Context context) {
        // The Taobao session is dropped first, with the caller's Activity or with null for a
        // non-Activity context.
        AlibcLogin.getInstance().logout(context instanceof Activity ? (Activity) context : null, null);
        request("/user/logout.json", null, new Answer() {
            @Override
            public void onAnswer(JSONObject data) {
                loggedOut();
            }

            @Override
            public void onFail() {
                // Failure also signs out locally, so an unreachable backend never leaves the user
                // signed in here.
                loggedOut();
            }
        });
    }

    /** keeps the user as it is now, e.g. after a phone or an invite code was bound */
    public void save() {
        // commit() writes synchronously, so the saved user is on disk before this returns.
        mPrefs.edit().putString("user", JSON.toJSONString(mUser)).commit();
    }

    private void signedIn(JSONObject user) {
        // The backend data object is re-parsed into a CouponUser by field name; an ok answer
        // without data arrives as an empty object and yields a user with no id.
        mUser = JSON.parseObject(user.toString(), CouponUser.class);
        save();
        // The user and Taobao ids go to ControlManager before the broadcast goes out.
        ControlManager.getInstance(mContext).loginComm(mUser.getUser_id(), mUser.getTaobao_id());
        send(LOGIN_SUCCESS);
    }

    private void loggedOut() {
        mUser = new CouponUser();
        mPrefs.edit().remove("user").commit();
        // Deleting the cookie file drops the backend session, so the next request starts without
        // one.
        new File(AppPath.getCookiePath(mContext)).delete();
        send(LOGOUT_SUCCESS);
    }

    private void send(final String action) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // setPackage limits delivery to receivers in this app.
                mContext.sendBroadcast(new Intent(action).setPackage(mContext.getPackageName()));
            }
        });
    }

    private interface Answer {
        void onAnswer(JSONObject data);

        void onFail();
    }

    /** a backend request in the session of the cookie jar; the answer comes on the main thread */
    private void request(String path, Bundle post, final Answer answer) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mUrl = LocalConsts.HOST + path;
        task.mIsSimple = true;
        // Every request reads and writes the same cookie file that loggedOut deletes; that shared
        // file is what carries the session from call to call.
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        if (post != null) {
            for (String key : post.keySet()) {
                // Only string values are sent; Bundle.getString returns null for a value of
                // another type.
                task.addPostParams(key, post.getString(key));
            }
        }
        DownloadCenter.getInstance(mContext).start(task, new DownloadListener() {
            @Override
            public void onDownloadStart(DownloadTask task) {
            }

            @Override
            public void onDownloadRefresh(DownloadTask task, int downloadedSize) {
            }

            @Override
            public void onDownloadOver(int resultState, DownloadTask task, InputStream in) {
                JSONObject data = null;
                try {
                    // Success needs a RESULT_SUCCESS download, parseable JSON and status "ok";
                    // anything else, including a thrown parse error, leaves data null and ends in
                    // onFail.
                    if (resultState == DownloadCenter.RESULT_SUCCESS) {
                        JSONObject result = new JSONObject(StringUtil.from(in));
                        if ("ok".equals(result.optString("status"))) {
                            data = result.optJSONObject("data");
                            // A missing data object becomes an empty one, so that null keeps
                            // meaning failure.
                            data = data == null ? new JSONObject() : data;
                        }
                    }
                } catch (Exception e) {
                    data = null;
                }
                final JSONObject answered = data;
                // Posting to the main looper runs every Answer, and with it every change to mUser,
                // on the main thread, whatever thread delivered the download.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answered != null) {
                            answer.onAnswer(answered);
                        } else {
                            answer.onFail();
                        }
                    }
                });
            }

            @Override
            public void onDownloadPause(DownloadTask task) {
            }
        });
    }
}
