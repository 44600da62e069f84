package com.lf.tools.share;

/**
 * Where a share goes. A _LOCAL platform is shared through the system's share intent.
 */
public enum SharePlatform {
	QQ, QQ_LOCAL, QQ_ZONE, QQZONE_LOCAL, WEIXIN, WX_LOCAL, WEIXIN_FRIEND, WXCIRCLE_LOCAL, SINA, SINA_LOCAL,
	COPY, IMAGE, SAVE, MORE
}
