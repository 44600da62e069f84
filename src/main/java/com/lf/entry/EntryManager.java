package com.lf.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.view.tools.activity.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The entry lists (banners, grids, blocks) the backend configures. load(ids) fetches the lists of
 * the comma-joined ids and answers with one broadcast of getAction() whose extra "id" is that
 * string; get(id) gives the entries of a list that no filter hides.
 */
public class EntryManager {

	private static EntryManager mInstance;
	private final Context mContext;
	private final EntryLoader mLoader;
	private final ArrayList<BaseFilter> mFilters = new ArrayList<BaseFilter>();
	private final HashMap<String, ArrayList<Entry>> mLists = new HashMap<String, ArrayList<Entry>>();
	/** entries already shown since they were loaded */
	private final HashSet<Entry> mShown = new HashSet<Entry>();
	private String mKey = "";

	private EntryManager(Context context) {
		mContext = context.getApplicationContext();
		mLoader = new EntryLoader(mContext);
	}

	public static synchronized EntryManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EntryManager(context);
		}
		return mInstance;
	}

	/** the key of the entry service, and the filters */
	public void init(String key) {
		mKey = key;
		if (mFilters.isEmpty()) {
			mFilters.add(new DayFilter(mContext));
			mFilters.add(new LaunchFromFilter(mContext));
			mFilters.add(new EverydayFromFilter(mContext));
			mFilters.add(new EverydayToFilter(mContext));
		}
	}

	public void load(String ids) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", ids);
		params.put("key", mKey);
		mLoader.loadWithParams(params);
	}

	public String getAction() {
		return mLoader.getAction();
	}

	/** the shown entries of the list, never null */
	public ArrayList<Entry> get(String id) {
		ArrayList<Entry> shown = new ArrayList<Entry>();
		ArrayList<Entry> list;
		synchronized (mLists) {
			list = mLists.containsKey(id) ? new ArrayList<Entry>(mLists.get(id)) : new ArrayList<Entry>();
		}
		for (Entry entry : list) {
			if (!isFiltered(entry)) {
				shown.add(entry);
			}
		}
		for (Entry entry : shown) {
			if (mShown.add(entry)) {
				EntryStatistics.getInstance(mContext).addEvent(entry, EntryStatistics.EVENT_SHOW);
			}
		}
		return shown;
	}

	private boolean isFiltered(Entry entry) {
		for (BaseFilter filter : mFilters) {
			String value = entry.getSettings().get(filter.getKey());
			if (value == null) {
				continue;
			}
			filter.mEntrys.put(entry.getId(), entry);
			try {
				if (filter.doFilter(entry, value)) {
					return true;
				}
			} catch (NumberFormatException e) {
				// a setting that is not a number hides nothing
			}
		}
		return false;
	}

	/** opens the entry's target: a web page in WebActivity, anything else as a link */
	public void goTo(Context context, Entry entry) {
		String url = entry.getUrl();
		Intent intent;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("showUri", url);
			intent.putExtra("title", entry.getText());
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setPackage(context.getPackageName());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// nothing here opens that link
		}
	}

	/** answers {"data":{"<id>":[entry...]}}; each list that comes replaces the one held */
	private class EntryLoader extends NetLoader {

		EntryLoader(Context context) {
			super(context);
		}

		@Override
		protected DownloadCheckTask initDownloadTask() {
			DownloadCheckTask task = new DownloadCheckTask();
			task.mIsSimple = true;
			task.mUrl = LocalConsts.HOST + "/entrance/list.json";
			LoadUtils.addUniversalParam(getContext(), task);
			return task;
		}

		@Override
		public String parse(String result, Object... extras) {
			try {
				JSONObject json = new JSONObject(result);
				if (!"ok".equals(json.optString("status"))) {
					return json.optString("message");
				}
				JSONObject data = json.getJSONObject("data");
				for (Iterator<String> ids = data.keys(); ids.hasNext(); ) {
					String id = ids.next();
					JSONArray array = data.getJSONArray(id);
					ArrayList<Entry> list = new ArrayList<Entry>();
					for (int i = 0; i < array.length(); i++) {
						list.add(new Entry(id, array.getJSONObject(i)));
					}
					synchronized (mLists) {
						mLists.put(id, list);
					}
				}
				return OK;
			} catch (Exception e) {
				return e.toString();
			}
		}
	}
}
