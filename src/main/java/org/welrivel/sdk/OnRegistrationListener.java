/*
 * Three callbacks keyed by account id: registered, unregistered, and a failure that also carries
 * the SIP status code and reason.
 */
package org.welrivel.sdk;

/**
 * Registration state of the accounts with their registrar.
 */
public interface OnRegistrationListener {

	public void onRegistered(long accId);

	public void onUnRegistered(long accId);

	/**
	 * @param statusCode - SIP status code of the failed registration
	 * @param statusText - reason of the failure
	 */
	public void onRegistrationFailed(long accId, int statusCode, String statusText);
}
