/*
 * Stand-in for the Alibaba Baichuan trade SDK, which is not served by any registry: Taobao sign-in. Sign-in is not rebuilt: showLogin succeeds at once with a fixed local test identity, and isLogin and logout follow it.
 */
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {

    /** the fixed local test identity */
    public static final String TEST_NICK = "本机测试用户";
    public static final String TEST_AVATAR = "http://localhost:18600/static/avatar.png";
    public static final String TEST_OPEN_ID = "tb_local_test";

    private static AlibcLogin instance;
    private Session session;

    public static synchronized AlibcLogin getInstance() {
        if (instance == null) {
            instance = new AlibcLogin();
        }
        return instance;
    }

    public void showLogin(Activity activity, final AlibcLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                session = new Session(TEST_NICK, TEST_AVATAR, TEST_OPEN_ID);
                callback.onSuccess();
            }
        });
    }

    public boolean isLogin() {
        return session != null;
    }

    /** the signed-in identity, or null */
    public Session getSession() {
        return session;
    }

    public void logout(Activity activity, LogoutCallback callback) {
        session = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static class Session {
        public final String nick;
        public final String avatarUrl;
        public final String openId;

        Session(String nick, String avatarUrl, String openId) {
            this.nick = nick;
            this.avatarUrl = avatarUrl;
            this.openId = openId;
        }
    }

    public interface LogoutCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }
}
