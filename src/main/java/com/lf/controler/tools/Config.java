/*
 * getConfig builds the single instance on first use and starts one asynchronous fetch, returning
 * at once with whatever values earlier launches stored. The fetch runs on a DownloadCenter worker
 * thread and copies each key of the answer's data object into preferences as text. The getters
 * only read those preferences, so a value fetched in this process shows up once that write is
 * done.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCenter;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.DownloadListener;
import com.lf.controler.tools.download.DownloadTask;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;

/**
 * The remote config: values the backend sends from /AppConfig/config.json, kept between launches.
 * It is fetched once a process, the first time it is asked for.
 */
public class Config {

	private static Config mConfig;
	private final SharedPreferences mPrefs;

	private Config(Context context) {
		mPrefs = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
	}

	public static synchronized Config getConfig() {
		if (mConfig == null) {
			mConfig = new Config(App.mContext);
			// A fetch that fails is not retried while the process lives, because mConfig is never
			// reset.
			mConfig.fetch();
		}
		return mConfig;
	}

	private void fetch() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mUrl = App.string("app_host") + "/AppConfig/config.json";
		task.mIsSimple = true;
		DownloadCenter.getInstance(App.mContext).start(task, new DownloadListener() {
			@Override
			public void onDownloadStart(DownloadTask task) {
			}

			@Override
			public void onDownloadRefresh(DownloadTask task, int downloadedSize) {
			}

			@Override
			public void onDownloadOver(int resultState, DownloadTask task, InputStream in) {
				if (resultState != DownloadCenter.RESULT_SUCCESS) {
					return;
				}
				try {
					JSONObject data = new JSONObject(StringUtil.from(in)).getJSONObject("data");
					SharedPreferences.Editor editor = mPrefs.edit();
					for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
						String key = keys.next();
						// Numbers and other JSON values are stored as their text, e.g. 5 as "5",
						// which getInt parses back.
						editor.putString(key, data.getString(key));
					}
					// Nothing is committed unless every key was read, so a bad answer changes no
					// value; keys missing from the new data are kept, not removed.
					editor.commit();
				} catch (Exception e) {
					// the values kept from before stay
				}
			}

			@Override
			public void onDownloadPause(DownloadTask task) {
			}
		});
	}

	/** the value, or an exception when the config has no such key */
	public String getString(String key) {
		String value = mPrefs.getString(key, null);
		if (value == null) {
			throw new IllegalStateException("no config value " + key);
		}
		return value;
	}

	public String getString(String key, String def) {
		return mPrefs.getString(key, def);
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(mPrefs.getString(key, ""));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
