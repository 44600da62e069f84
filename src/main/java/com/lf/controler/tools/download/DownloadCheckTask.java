package com.lf.controler.tools.download;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A task with query and post parameters, checked before it is sent.
 */
public class DownloadCheckTask extends DownloadTask {

	/** the query part built by checkParams, with its leading separator */
	public String queryString = "";
	private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, String> mPostParams = new LinkedHashMap<String, String>();
	private final ArrayList<String> mMustParams = new ArrayList<String>();

	public void addParams(String key, String value) {
		mParams.put(key, value);
	}

	public void addPostParams(String key, String value) {
		mPostParams.put(key, value);
	}

	public void addMustParams(String name) {
		mMustParams.add(name);
	}

	public LinkedHashMap<String, String> getParams() {
		return mParams;
	}

	public LinkedHashMap<String, String> getPostParams() {
		return mPostParams;
	}

	/**
	 * Builds queryString (values are sent as given: callers encode them) and tells whether every
	 * must param is present.
	 */
	public boolean checkParams() {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : mParams.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		String url = mUrl == null ? "" : mUrl;
		String separator = url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?";
		queryString = query.length() == 0 ? "" : separator + query;
		for (String name : mMustParams) {
			if (mParams.get(name) == null && mPostParams.get(name) == null) {
				return false;
			}
		}
		return true;
	}
}
