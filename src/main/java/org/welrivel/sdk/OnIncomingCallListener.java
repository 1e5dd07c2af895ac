package org.welrivel.sdk;

/**
 * Notified when a call comes in.
 */
public interface OnIncomingCallListener {

	/**
	 * @param remoteContact - SIP contact of the caller
	 * @param accountId - account the call came in on
	 */
	public void OnIncomingCall(String remoteContact, long accountId);
}
