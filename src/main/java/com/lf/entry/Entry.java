package com.lf.entry;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * One entry of an entry list: an image and text that lead somewhere (url), shown only while its
 * filter settings allow it.
 */
public class Entry {

	private final String mId;
	private final String mListId;
	private final String mImage;
	private final String mText;
	private final String mUrl;
	private final HashMap<String, String> mSettings = new HashMap<String, String>();

	public Entry(String listId, JSONObject json) {
		mListId = listId;
		mId = json.optString("id");
		mImage = json.optString("image");
		mText = json.optString("text");
		mUrl = json.optString("url");
		JSONObject settings = json.optJSONObject("settings");
		if (settings != null) {
			for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
				String key = keys.next();
				mSettings.put(key, settings.optString(key));
			}
		}
	}

	public String getId() {
		return mId;
	}

	public String getListId() {
		return mListId;
	}

	public String getImage() {
		return mImage;
	}

	public String getText() {
		return mText;
	}

	public String getUrl() {
		return mUrl;
	}

	/** filter key -> value, e.g. day -> 1 */
	public HashMap<String, String> getSettings() {
		return mSettings;
	}
}
