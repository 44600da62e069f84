/*
 * Sends add, delete and update requests through NetLoader that differ only in the value put under
 * the "method" key before loadWithParams runs with the param's query and post parameters. Also
 * holds a map from string key to item, which callers fill and read and which release empties.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import java.util.HashMap;

public abstract class OperateLoader<T> extends NetLoader {

	public static String PARAM_KEY_METHOD = "method";
	public static String PARAM_METHOD_ADD = "add";
	public static String PARAM_METHOD_DEL = "del";
	public static String PARAM_METHOD_UPDATE = "update";

	/**
	 * Keyed by whatever string the caller passes to addData; a repeated key replaces the earlier
	 * item.
	 */
	HashMap<String, T> mDatas = new HashMap<String, T>();
	HashMap<String, T> mTempDatas = new HashMap<String, T>();

	public OperateLoader(Context context) {
		super(context);
	}

	public void add(LoadParam param) {
		param.addParams(PARAM_KEY_METHOD, PARAM_METHOD_ADD);
		loadWithParams(param.getParams(), param.getPostParams());
	}

	public void del(LoadParam param) {
		param.addParams(PARAM_KEY_METHOD, PARAM_METHOD_DEL);
		loadWithParams(param.getParams(), param.getPostParams());
	}

	public void update(LoadParam param) {
		param.addParams(PARAM_KEY_METHOD, PARAM_METHOD_UPDATE);
		loadWithParams(param.getParams(), param.getPostParams());
	}

	public void addData(String key,T data){
		mDatas.put(key, data);
	}
	
	public T getData(String key){
		return mDatas.get(key);
	}

	public String getMainKey() {
		return "id";
	}

	@Override
	public void release() {
		super.release();
		mDatas.clear();
	}

}
