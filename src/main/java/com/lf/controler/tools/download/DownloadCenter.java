/*
 * Runs HTTP requests for download tasks on a cached thread pool and reports to each task's
 * listener on that worker thread. start gives a task an id if it has none and refuses one whose id
 * is already running. execute then adds the query and post params of check tasks, percent-encodes
 * the URL, sends stored cookies, posts a form body when there are post params, saves cookies the
 * server sets, and hands the open body to onDownloadOver on success. Cookie jars are plain files
 * with one name=value per line, read and written under a class-wide lock. This class never calls
 * onDownloadRefresh or onDownloadPause.
 */
package com.lf.controler.tools.download;

import android.content.Context;

import com.lf.controler.tools.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs download tasks over HTTP on worker threads and reports to their listeners there.
 */
public class DownloadCenter {

	public static final int RESULT_SUCCESS = -3;
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_PARAM_MISSING = -2;

	private static DownloadCenter mInstance;
	private static final AtomicLong mNextId = new AtomicLong(1);
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Set<Long> mRunning = Collections.synchronizedSet(new HashSet<Long>());

	public static synchronized DownloadCenter getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownloadCenter();
		}
		return mInstance;
	}

	/**
	 * Starts the task on a worker thread; false when a task with the same id is running.
	 */
	public boolean start(final DownloadTask task, final DownloadListener listener) {
		if (task.mId == 0) {
			// Generated ids run -1, -2 and so on, so they stay apart from the positive ids callers
			// set.
			task.mId = -mNextId.getAndIncrement();
		}
		if (!mRunning.add(task.mId)) {
			return false;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onDownloadStart(task);
					execute(task, listener);
				} finally {
					// Removed in finally, so the id is freed even when the listener throws, and
					// the task can be started again.
					mRunning.remove(task.mId);
				}
			}
		});
		return true;
	}

	private void execute(DownloadTask task, DownloadListener listener) {
		String url = task.mUrl;
		Map<String, String> post = Collections.emptyMap();
		if (task instanceof DownloadCheckTask) {
			DownloadCheckTask check = (DownloadCheckTask) task;
			if (!check.checkParams()) {
				// A missing must param ends the task before any connection is opened.
				listener.onDownloadOver(RESULT_PARAM_MISSING, task, null);
				return;
			}
			url += check.queryString;
			post = check.getPostParams();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(quoteIllegal(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Cookies are used only in mode 2 with a jar path; other modes neither send nor store
			// them.
			boolean cookies = task.cookieStatus == 2 && task.cookiePath != null;
			if (cookies) {
				String cookie = readCookies(task.cookiePath);
				if (cookie.length() > 0) {
					conn.setRequestProperty("Cookie", cookie);
				}
			}
			if (!post.isEmpty()) {
				byte[] body = formEncode(post).getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			if (cookies) {
				// The status line appears under a null key, so the constant's equalsIgnoreCase is
				// called rather than the key's. Cookies are stored before the status check, so a
				// failing answer still updates the jar.
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
						saveCookies(task.cookiePath, header.getValue());
					}
				}
			}
			if (code < 200 || code >= 300) {
				listener.onDownloadOver(RESULT_FAIL, task, null);
				return;
			}
			InputStream in = conn.getInputStream();
			try {
				// The stream is closed as soon as the listener returns, so the listener must read
				// the body inside this call.
				listener.onDownloadOver(RESULT_SUCCESS, task, in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			listener.onDownloadOver(RESULT_FAIL, task, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** percent-encodes what may not stand in a URL (spaces, non-ASCII); %XX the callers wrote stays */
	private static String quoteIllegal(String url) throws UnsupportedEncodingException {
		StringBuilder quoted = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Printable ASCII other than these four characters passes unchanged, % included, so
			// escapes already in the URL stay; anything else becomes UTF-8 percent escapes, e.g. a
			// space becomes %20 and é becomes %C3%A9.
			if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '`') {
				quoted.append(c);
			} else {
				quoted.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
			}
		}
		return quoted.toString();
	}

	private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Null values are dropped, e.g. q "a b" and n null give q=a+b.
			if (e.getValue() == null) {
				continue;
			}
			body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	private static synchronized Map<String, String> loadCookies(String path) {
		LinkedHashMap<String, String> cookies = new LinkedHashMap<String, String>();
		File file = new File(path);
		if (file.exists()) {
			try {
				for (String line : StringUtil.from(file).split("\n")) {
					int eq = line.indexOf('=');
					if (eq > 0) {
						cookies.put(line.substring(0, eq), line.substring(eq + 1));
					}
				}
			} catch (IOException e) {
				// an unreadable jar is an empty one
			}
		}
		return cookies;
	}

	private static String readCookies(String path) {
		StringBuilder header = new StringBuilder();
		for (Map.Entry<String, String> e : loadCookies(path).entrySet()) {
			header.append(header.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
		}
		return header.toString();
	}

	private static synchronized void saveCookies(String path, List<String> setCookies) throws IOException {
		Map<String, String> cookies = loadCookies(path);
		for (String set : setCookies) {
			// Only the name=value before the first semicolon is kept, e.g. "sid=x1; Path=/" stores
			// sid=x1. A later value replaces an earlier one of the same name, and attributes are
			// dropped.
			String pair = set.split(";", 2)[0].trim();
			int eq = pair.indexOf('=');
			if (eq > 0) {
				cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : cookies.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('\n');
		}
		StringUtil.to(text.toString(), new File(path), false);
	}
}
