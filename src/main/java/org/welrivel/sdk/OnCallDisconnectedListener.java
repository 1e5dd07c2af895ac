package org.welrivel.sdk;

/**
 * Notified when a call has ended, for whatever reason.
 */
public interface OnCallDisconnectedListener {

	/**
	 * @param remoteContact - SIP contact of the other party
	 * @param callId - SIP call identifier
	 * @param statusCode - last SIP status code of the call
	 */
	public void onCallDisconnected(String remoteContact, int callId, int statusCode);
}
