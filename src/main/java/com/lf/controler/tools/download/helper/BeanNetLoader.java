/*
 * Keeps one parsed object built from a JSON answer. parse runs onParse and stores the bean only
 * when onParse reports success, otherwise returning its message, and release restores the bean
 * given to the constructor. The load methods merge the params stored by addLoadParam with those
 * passed in before calling loadWithParams.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * A loader of one bean: the "data" object of an ok answer becomes the bean through
 * onParseBean; a failed answer keeps the bean it had.
 */
public abstract class BeanNetLoader extends NetLoader {

	private final Object mInitialBean;
	/**
	 * Volatile, so get on another thread sees the bean the last successful parse stored.
	 */
	private volatile Object mBean;
	private LoadParam mLoadParam;

	public BeanNetLoader(Context context, Object initialBean) {
		super(context);
		mInitialBean = initialBean;
		mBean = initialBean;
	}

	@SuppressWarnings("unchecked")
	public <B> B get() {
		// Unchecked: a caller asking for the wrong type gets a ClassCastException where it assigns
		// the result.
		return (B) mBean;
	}

	@Override
	public String parse(String result, Object... extras) {
		Result<Object> ret = onParse(result);
		if (ret.mIsSuccess) {
			mBean = ret.mBean;
			return OK;
		}
		return ret.mMessage;
	}

	protected Result<Object> onParse(String json) {
		Result<Object> ret = new Result<Object>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if ("ok".equals(jsonObject.optString("status"))) {
				ret.mBean = onParseBean(dataObject(jsonObject.opt("data")));
				ret.mIsSuccess = true;
			} else {
				// Without a message field the message is null.
				ret.mMessage = jsonObject.optString("message", null);
			}
		} catch (Exception e) {
			ret.mIsSuccess = false;
			ret.mMessage = e.toString();
		}
		return ret;
	}

	/** data as an object: itself, the JSON a string holds, or an array's first element */
	private static JSONObject dataObject(Object data) throws Exception {
		if (data instanceof String) {
			String text = ((String) data).trim();
			data = text.startsWith("[") ? new JSONArray(text) : text.startsWith("{") ? new JSONObject(text) : null;
		}
		if (data instanceof JSONArray) {
			data = ((JSONArray) data).length() == 0 ? null : ((JSONArray) data).get(0);
		}
		// Examples: "[{...}]" text yields its first object, while an empty array, plain text or a
		// missing data field yield an empty object, so onParseBean never gets null.
		return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
	}

	public Object onParseBean(JSONObject data) {
		return data;
	}

	/** params for the next loadResource or refreshResource */
	public void addLoadParam(LoadParam param) {
		// Replaces any earlier param, which stays in use for every later load until it is
		// replaced.
		mLoadParam = param;
	}

	public void loadResource() {
		loadResource(null, null);
	}

	public void loadResource(HashMap<String, String> params) {
		loadResource(params, null);
	}

	public void loadResource(HashMap<String, String> params, HashMap<String, String> postParams) {
		HashMap<String, String> query = new HashMap<String, String>();
		HashMap<String, String> post = new HashMap<String, String>();
		if (mLoadParam != null) {
			query.putAll(mLoadParam.getParams());
			post.putAll(mLoadParam.getPostParams());
		}
		if (params != null) {
			// Passed params are added after the stored ones, so on a shared key the passed value
			// wins.
			query.putAll(params);
		}
		if (postParams != null) {
			post.putAll(postParams);
		}
		loadWithParams(query, post);
	}

	public void refreshResource() {
		loadResource();
	}

	@Override
	public void release() {
		super.release();
		mBean = mInitialBean;
	}
}
