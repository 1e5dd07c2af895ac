/*
 * Three ZRTP callbacks, each tagged with the call id: the SAS to compare, errors with a code and
 * subcode, and the secure state.
 */
package org.welrivel.sdk;

/**
 * ZRTP media encryption events of a call.
 */
public interface OnZRTPEventHandler {

	/**
	 * @param sas - short authentication string to compare with the other party
	 * @param verified - the SAS was verified before
	 */
	public void onZrtpSas(int callId, String sas, boolean verified);

	public void onZrtpError(int callId, int errorCode, int subCode);

	public void onZrtpSecureState(int callId, boolean secure);
}
