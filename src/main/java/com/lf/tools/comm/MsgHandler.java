package com.lf.tools.comm;

/**
 * Receives the messages of the CommunicationCenter, on the main thread.
 */
public abstract class MsgHandler {

	public abstract void handlerMsg(MsgBean msg);
}
