/*
 * Gives both the account id and the call id of the ringing call.
 */
package org.welrivel.sdk;

/**
 * Notified when the called party's phone is ringing (180/183).
 */
public interface OnRemoteAlertingListener {

	public void onRemoteAlerting(long accId, int callId);
}
