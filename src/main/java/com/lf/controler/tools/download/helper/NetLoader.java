/*
 * Sends one backend request per call and reports its end as a package-local broadcast. The path
 * runs loadWithParams, then send, then the DownloadCenter listener, then Request.onAnswer (which
 * calls parse), then finish. send builds a fresh task and copies the caller's params into it. It
 * snapshots the final params and marks the loader Loading. finish sets the status from parse's
 * answer and posts the broadcast to the main looper. The status field is the only state shared
 * between calls.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A request to the backend: every call builds a fresh task, sends it with the caller's params,
 * parses the answer off the main thread and answers with one broadcast of getAction() carrying
 * baseloader_status, message and every request param.
 */
public abstract class NetLoader {

	/**
	 * send sets Loading, and finish sets LoadSuccess on an "OK" answer and UnLoad otherwise.
	 */
	public static enum EnumLoadingStatus {
		UnLoad, Loading, LoadSuccess, LoadFail
	}

	/**
	 * These are put after the request params, so a request param with the same name is overwritten
	 * in the broadcast.
	 */
	public static final String EXTRA_STATUS = "baseloader_status";
	public static final String EXTRA_MESSAGE = "message";
	public static final String OK = "OK";

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written by send and finish, which may run on different threads, and read by getLoadingStaus;
	 * volatile makes each write visible to readers.
	 */
	private volatile EnumLoadingStatus mStatus = EnumLoadingStatus.UnLoad;
	private NetRefreshBean mRefreshBean = new NetRefreshBean(NetEnumRefreshTime.None);

	public NetLoader(Context context) {
		mContext = context;
	}

	protected abstract DownloadCheckTask initDownloadTask();

	/**
	 * @param extras [0] the post params, [1] the query params of the request
	 * @return "OK" on success, anything else is the failure message
	 */
	public abstract String parse(String result, Object... extras);

	/**
	 * The full class name, so each subclass broadcasts under its own action, for example
	 * com.x.FooLoader.
	 */
	public String getAction() {
		return getClass().getName();
	}

	public Context getContext() {
		return mContext;
	}

	public void setRefreshTime(NetRefreshBean refreshBean) {
		mRefreshBean = refreshBean;
	}

	public NetRefreshBean getRefreshTime() {
		return mRefreshBean;
	}

	public EnumLoadingStatus getLoadingStaus() {
		return mStatus;
	}

	public void loadWithParams(HashMap<String, String> params) {
		loadWithParams(params, null);
	}

	/**
	 * The anonymous Request passes post before query, matching the extras order parse documents:
	 * [0] is post, [1] is query.
	 */
	public void loadWithParams(HashMap<String, String> params, HashMap<String, String> postParams) {
		send(params, postParams, new Request() {
			@Override
			String onAnswer(String body, HashMap<String, String> query, HashMap<String, String> post) {
				return parse(body, post, query);
			}
		});
	}

	/** loads again, whatever was loaded before */
	public void refresh(HashMap<String, String> params, HashMap<String, String> postParams) {
		loadWithParams(params, postParams);
	}

	/**
	 * Only resets the status; a download already started still reaches finish and overwrites it.
	 */
	public void release() {
		mStatus = EnumLoadingStatus.UnLoad;
	}

	/** what a loader does with the answer of one request */
	abstract class Request {
		/** @return "OK" or the failure message */
		abstract String onAnswer(String body, HashMap<String, String> query, HashMap<String, String> post);

		/**
		 * Called before finish when the download fails or onAnswer throws; the default does
		 * nothing.
		 */
		void onFail(String message) {
		}
	}

	void send(HashMap<String, String> params, HashMap<String, String> postParams, final Request request) {
		// A new task per call means params from earlier calls never carry over. The caller's
		// params are added after, so they replace any same-keyed value the task already set.
		final DownloadCheckTask task = initDownloadTask();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				task.addParams(e.getKey(), e.getValue());
			}
		}
		if (postParams != null) {
			for (Map.Entry<String, String> e : postParams.entrySet()) {
				task.addPostParams(e.getKey(), e.getValue());
			}
		}
		// Copies are taken after all params are in, so parse and the broadcast see exactly what
		// was sent, even if the task's maps change later.
		final HashMap<String, String> query = new HashMap<String, String>(task.getParams());
		final HashMap<String, String> post = new HashMap<String, String>(task.getPostParams());
		mStatus = EnumLoadingStatus.Loading;
		DownloadCenter.getInstance(mContext).start(task, new DownloadListener() {
			@Override
			public void onDownloadStart(DownloadTask t) {
			}

			@Override
			public void onDownloadRefresh(DownloadTask t, int downloadedSize) {
			}

			@Override
			public void onDownloadOver(int resultState, DownloadTask t, InputStream in) {
				String message;
				if (resultState == DownloadCenter.RESULT_SUCCESS) {
					try {
						// Whatever parse returns becomes the message; an IOException or
						// RuntimeException is turned into a message here so that finish still runs
						// and a broadcast is still sent.
						message = request.onAnswer(StringUtil.from(in), query, post);
					} catch (IOException e) {
						message = e.toString();
						request.onFail(message);
					} catch (RuntimeException e) {
						message = e.toString();
						request.onFail(message);
					}
				} else {
					// Any result state other than success or missing params is reported as a
					// network error.
					message = resultState == DownloadCenter.RESULT_PARAM_MISSING ? "missing params" : "network error";
					request.onFail(message);
				}
				// OK.equals is null-safe, so a null return from parse counts as a failure.
				finish(OK.equals(message), message, query, post);
			}

			@Override
			public void onDownloadPause(DownloadTask t) {
			}
		});
	}

	private void finish(final boolean success, final String message, final HashMap<String, String> query,
			final HashMap<String, String> post) {
		// a failed load counts as not loaded, so the next visit loads again
		mStatus = success ? EnumLoadingStatus.LoadSuccess : EnumLoadingStatus.UnLoad;
		final Intent intent = new Intent(getAction());
		// Restricts delivery to receivers in this app's own package.
		intent.setPackage(mContext.getPackageName());
		// Post entries go in first and query entries second, so when a key is in both, the query
		// value ends up in the intent; null values are skipped.
		for (HashMap<String, String> params : Arrays.asList(post, query)) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					intent.putExtra(e.getKey(), e.getValue());
				}
			}
		}
		intent.putExtra(EXTRA_STATUS, success);
		intent.putExtra(EXTRA_MESSAGE, message);
		// Posted to the main looper, so the broadcast is sent from the main thread whichever
		// thread ran the download callback.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mContext.sendBroadcast(intent);
			}
		});
	}
}
