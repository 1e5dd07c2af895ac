package org.welrivel.sdk;

/**
 * Notified when a call is answered and confirmed.
 */
public interface OnCallConnectedListener {

	/** @param remoteContact - SIP contact of the other party */
	public void onCallConnected(String remoteContact);
}
