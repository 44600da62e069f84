package com.lf.controler.tools.download;

/**
 * One request for the DownloadCenter: where to go, and how cookies are kept.
 */
public class DownloadTask {

	public String mUrl;
	/** a plain request whose body is handed to the listener */
	public boolean mIsSimple;
	/** the task identity; a task whose id is running is not started twice (0: the center gives one) */
	public long mId;
	/** the cookie-jar file, used when cookieStatus is 2 */
	public String cookiePath;
	/** 0: no cookies; 2: send the stored cookies and store the ones the server sets */
	public int cookieStatus;
}
