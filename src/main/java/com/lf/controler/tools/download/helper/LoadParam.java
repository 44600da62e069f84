package com.lf.controler.tools.download.helper;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The query and post parameters of one list or request. Paged loaders key their state by the
 * current values, not by the object.
 */
public class LoadParam {

	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private final HashMap<String, String> mPostParams = new HashMap<String, String>();

	public void addParams(String key, String value) {
		mParams.put(key, value);
	}

	public void addPostParams(String key, String value) {
		mPostParams.put(key, value);
	}

	public HashMap<String, String> getParams() {
		return mParams;
	}

	public HashMap<String, String> getPostParams() {
		return mPostParams;
	}

	/** the same text for the same values */
	String getKey() {
		return new TreeMap<String, String>(mParams) + "|" + new TreeMap<String, String>(mPostParams);
	}
}
