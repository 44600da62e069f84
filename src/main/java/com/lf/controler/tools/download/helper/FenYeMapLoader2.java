/*
 * Keeps one PageState per LoadParam key, guarded by this object's lock. load picks the page under
 * the lock and marks the state Loading, then sends the request with page and count params. The
 * answer goes through onParse and onDataRefresh, which replaces or appends items and decides
 * whether the list is over. get returns a copy of the items, so callers can read while pages
 * arrive. A failed parse marks the state LoadFail, and the next load asks for the same page again.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A paged list for each LoadParam value. loadResource loads the first page, then each next one;
 * refreshResource loads the first page again and replaces the list. A page shorter than the page
 * size ends the list.
 */
public abstract class FenYeMapLoader2<T> extends NetLoader {

	public static final int PAGE_SIZE = 20;

	private class PageState {
		final ArrayList<T> mData = new ArrayList<T>();
		int mNextPage = 1;
		boolean mOver;
		int mGeneration;
		EnumLoadingStatus mStatus = EnumLoadingStatus.UnLoad;
	}

	private final HashMap<String, PageState> mStates = new HashMap<String, PageState>();
	/** the item count of the page being parsed on this thread, before items were dropped */
	private final ThreadLocal<Integer> mPageLength = new ThreadLocal<Integer>();

	public FenYeMapLoader2(Context context) {
		super(context);
		NetRefreshBean.watch(context);
	}

	protected String getPageIndexNameOnWeb() {
		return "page";
	}

	protected String getPageCountNameOnWeb() {
		return "count";
	}

	public void loadResource() {
		loadResource(new LoadParam());
	}

	public void loadResource(LoadParam param) {
		load(param, false);
	}

	public void refreshResource(LoadParam param) {
		load(param, true);
	}

	public ArrayList<T> get() {
		return get(new LoadParam());
	}

	public synchronized ArrayList<T> get(LoadParam param) {
		PageState state = mStates.get(param.getKey());
		return state == null ? new ArrayList<T>() : new ArrayList<T>(state.mData);
	}

	public synchronized EnumLoadingStatus getLoadingStatus(LoadParam param) {
		PageState state = mStates.get(param.getKey());
		return state == null ? EnumLoadingStatus.UnLoad : state.mStatus;
	}

	/** true when every page of the list has arrived */
	public synchronized boolean isLoadOver(LoadParam param) {
		PageState state = mStates.get(param.getKey());
		return state != null && state.mOver;
	}

	private void load(final LoadParam param, boolean refresh) {
		final String key = param.getKey();
		final int page;
		synchronized (this) {
			PageState state = mStates.get(key);
			if (state == null) {
				state = new PageState();
				mStates.put(key, state);
			}
			// A second load for the same key while one is in flight is ignored.
			if (state.mStatus == EnumLoadingStatus.Loading) {
				return;
			}
			// Stale when the refresh time is Activity and the state was loaded under another
			// activity generation than NetRefreshBean now reports.
			boolean stale = getRefreshTime().getRefreshTime() == NetEnumRefreshTime.Activity
					&& state.mGeneration != NetRefreshBean.getActivityGeneration();
			if (refresh || stale || state.mStatus == EnumLoadingStatus.UnLoad) {
				state.mNextPage = 1;
				state.mOver = false;
			} else if (state.mOver) {
				// nothing more to fetch: answer at once
				loadWithNothing(param);
				return;
			}
			state.mStatus = EnumLoadingStatus.Loading;
			state.mGeneration = NetRefreshBean.getActivityGeneration();
			page = state.mNextPage;
		}
		HashMap<String, String> query = new HashMap<String, String>(param.getParams());
		// Set after the param's own values, so they override any page or count the caller put in.
		query.put(getPageIndexNameOnWeb(), String.valueOf(page));
		query.put(getPageCountNameOnWeb(), String.valueOf(PAGE_SIZE));
		send(query, new HashMap<String, String>(param.getPostParams()), new Request() {
			@Override
			String onAnswer(String body, HashMap<String, String> q, HashMap<String, String> post) {
				// Cleared first, so a length left on this worker thread by an earlier page is not
				// reused when this answer has no array.
				mPageLength.remove();
				Result<ArrayList<T>> result = onParse(body);
				if (!result.mIsSuccess) {
					onFail(result.mMessage);
					return result.mMessage;
				}
				ArrayList<T> items = result.mBean == null ? new ArrayList<T>() : result.mBean;
				Integer length = mPageLength.get();
				// The raw length counts items onParseBean dropped, e.g. 20 items with 3 dropped
				// store 17 but still count 20, so the list is not ended early.
				onDataRefresh(param, items, page, key, length == null ? items.size() : length);
				return OK;
			}

			@Override
			void onFail(String message) {
				synchronized (FenYeMapLoader2.this) {
					PageState state = mStates.get(key);
					if (state != null) {
						state.mStatus = EnumLoadingStatus.LoadFail;
					}
				}
			}
		});
	}

	private void loadWithNothing(final LoadParam param) {
		send(param.getParams(), param.getPostParams(), new Request() {
			@Override
			String onAnswer(String body, HashMap<String, String> query, HashMap<String, String> post) {
				return OK;
			}
		});
	}

	/**
	 * Stores a page: obj holds the page number, the state key and the page's item count. The
	 * first page replaces the list, a later one is appended.
	 */
	protected void onDataRefresh(LoadParam param, ArrayList<T> newT, Object... obj) {
		synchronized (this) {
			PageState state = mStates.get(obj[1]);
			// Null when release ran while the request was out, and the late page is then dropped.
			if (state == null) {
				return;
			}
			int page = (Integer) obj[0];
			if (page == 1) {
				state.mData.clear();
			}
			state.mData.addAll(newT);
			state.mNextPage = page + 1;
			// Example: after a full page 1 of 20 items the next page is 2, while a page of 7
			// items, or an empty one, ends the list.
			state.mOver = (Integer) obj[2] < PAGE_SIZE;
			state.mStatus = EnumLoadingStatus.LoadSuccess;
		}
	}

	@Override
	public String parse(String result, Object... extras) {
		Result<ArrayList<T>> ret = onParse(result);
		// Only reports success or the message; pages are stored through the request's onAnswer,
		// not here.
		return ret.mIsSuccess ? OK : ret.mMessage;
	}

	protected Result<ArrayList<T>> onParse(String json) {
		Result<ArrayList<T>> ret = new Result<ArrayList<T>>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("ok".equals(jsonObject.optString("status"))) {
				ArrayList<T> items = new ArrayList<T>();
				Object data = jsonObject.opt("data");
				if (data instanceof String) {
					// Data given as text is parsed as an array; an object or missing data gives an
					// empty page, which ends the list.
					data = new JSONArray((String) data);
				}
				if (data instanceof JSONArray) {
					JSONArray array = (JSONArray) data;
					mPageLength.set(array.length());
					for (int i = 0; i < array.length(); i++) {
						// An element that is not an object throws and fails the whole page.
						T item = onParseBean(array.getJSONObject(i));
						if (item != null) {
							items.add(item);
						}
					}
				}
				ret.mBean = items;
				ret.mIsSuccess = true;
			} else {
				ret.mMessage = jsonObject.optString("message", null);
			}
		} catch (Exception e) {
			ret.mIsSuccess = false;
			ret.mMessage = e.toString();
		}
		return ret;
	}

	/** maps the item onto T by field name */
	public T onParseBean(JSONObject item) {
		// The subclass must extend this class directly with a concrete T, e.g. extends
		// FenYeMapLoader2<Item>, since the type is read from that declaration.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		return new Gson().fromJson(item.toString(), type);
	}

	@Override
	public synchronized void release() {
		super.release();
		// Answers that arrive later find no state and are dropped.
		mStates.clear();
	}
}
