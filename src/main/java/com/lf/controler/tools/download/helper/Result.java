package com.lf.controler.tools.download.helper;

/**
 * What a loader made of an answer.
 */
public class Result<T> {

	public T mBean;
	public boolean mIsSuccess;
	public String mMessage;
}
