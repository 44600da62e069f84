package com.lf.controler.tools.download.helper;

/**
 * When an earlier result stops counting as fresh: None, never fresh; Activity, while no other
 * activity has been opened since; Server, as the server answers (a new fetch each time).
 */
public enum NetEnumRefreshTime {
	None, Activity, Server
}
