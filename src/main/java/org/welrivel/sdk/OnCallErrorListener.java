package org.welrivel.sdk;

/**
 * Notified when a call cannot be placed.
 */
public interface OnCallErrorListener {

	/**
	 * @param remoteContact - SIP contact that was called
	 * @param statusCode - error status
	 * @param message - description of the error
	 */
	public void onCallError(String remoteContact, int statusCode, String message);
}
