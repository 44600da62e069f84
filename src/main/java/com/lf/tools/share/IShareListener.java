package com.lf.tools.share;

/**
 * Told that a share was handed to its platform.
 */
public interface IShareListener {

	void onResult(SharePlatform platform);
}
