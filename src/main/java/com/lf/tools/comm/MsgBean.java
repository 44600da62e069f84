package com.lf.tools.comm;

/**
 * One pushed message: what it is about, and its JSON content.
 */
public class MsgBean {

	private final String mDowhat;
	private final String mContent;

	public MsgBean(String dowhat, String content) {
		mDowhat = dowhat;
		mContent = content;
	}

	public String getDowhat() {
		return mDowhat;
	}

	public String getContent() {
		return mContent;
	}
}
