/*
 * Polls on one background thread. The first login schedules a fixed-delay task that runs at once
 * and then 5 seconds after each run ends; later logins only replace the credentials that the next
 * poll reads. Each poll fetches the message list and wraps each item in a MsgBean. It posts each
 * one to the main thread, where a snapshot of the registered handlers, plus MyMsgHandler, receives
 * it. Any failure silently ends that poll.
 */
package com.lf.tools.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lf.app.App;
import com.lf.controler.tools.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The push channel: once a user has logged in it polls the backend's /msg/get.json for that
 * user's messages and hands each one to every registered handler, and to MyMsgHandler, on the main
 * thread.
 */
public class CommunicationCenter {

	public static final long POLL_SECONDS = 5;

	private static CommunicationCenter mInstance;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
	private final ArrayList<MsgHandler> mHandlers = new ArrayList<MsgHandler>();
	private ScheduledFuture<?> mPolling;
	private String mUserId;
	private String mPassword;


	public static synchronized CommunicationCenter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new CommunicationCenter();
		}
		return mInstance;
	}

	/**
	 * The credentials are replaced on every call, but only the first call schedules polling.
	 */
	public synchronized void login(String id, String psd) {
		mUserId = id;
		mPassword = psd;
		if (mPolling == null) {
			mPolling = mExecutor.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					poll();
				}
			}, 0, POLL_SECONDS, TimeUnit.SECONDS);
		}
	}

	public void handlerMsg(MsgHandler handler) {
		synchronized (mHandlers) {
			// Registering the same handler again is ignored, so it gets each message once.
			if (!mHandlers.contains(handler)) {
				mHandlers.add(handler);
			}
		}
	}

	private void poll() {
		HttpURLConnection conn = null;
		try {
			// A null user id makes URLEncoder.encode throw, and the catch skips that poll; a null
			// password is sent as empty.
			String url = App.string("app_host") + "/msg/get.json?user_id=" + URLEncoder.encode(mUserId, "UTF-8")
					+ "&psd=" + URLEncoder.encode(mPassword == null ? "" : mPassword, "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			JSONObject answer = new JSONObject(StringUtil.from(in));
			in.close();
			JSONArray msgs = answer.optJSONArray("data");
			for (int i = 0; msgs != null && i < msgs.length(); i++) {
				JSONObject msg = msgs.getJSONObject(i);
				// An item without dowhat throws, which ends the loop, so the later items of that
				// answer are not dispatched.
				dispatch(new MsgBean(msg.getString("dowhat"), msg.optString("content")));
			}
		} catch (Exception e) {
			// the next poll tries again
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void dispatch(final MsgBean bean) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<MsgHandler> handlers;
				synchronized (mHandlers) {
					// Copying under the lock lets handlers register while this loop runs.
					handlers = new ArrayList<MsgHandler>(mHandlers);
				}
				// MyMsgHandler is added to the copy only, so it runs after the registered handlers
				// for every message.
				handlers.add(MyMsgHandler.getInstance());
				for (MsgHandler handler : handlers) {
					handler.handlerMsg(bean);
				}
			}
		});
	}
}
