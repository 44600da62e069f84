package com.lf.controler.tools.download;

import java.io.InputStream;

/**
 * Callbacks of a DownloadCenter task; they run on the worker thread.
 */
public interface DownloadListener {

	void onDownloadStart(DownloadTask task);

	void onDownloadRefresh(DownloadTask task, int downloadedSize);

	/**
	 * @param resultState DownloadCenter.RESULT_SUCCESS (-3) when the body arrived, another negative value otherwise
	 * @param in          the body, open only during this call (null on failure)
	 */
	void onDownloadOver(int resultState, DownloadTask task, InputStream in);

	void onDownloadPause(DownloadTask task);
}
