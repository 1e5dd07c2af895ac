package org.welrivel.sdk;

/**
 * Receives the text of each incoming SIP NOTIFY message.
 */
public interface OnNotifyEventListener {

	/**
	 * Received SIP NOTIFY message.
	 * @param message - message
	 */
	public void onReceivedSipNotifyMsg(String message);

}
