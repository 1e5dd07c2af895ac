package org.welrivel.sdk;

import org.welrivel.api.SipManager;

/**
 * Presence of the buddies added with AbtoPhone.addBuddy.
 */
public interface OnPresenceListener {

	/**
	 * @param contact - SIP contact of the buddy
	 * @param status - presence status
	 * @param note - note the buddy published
	 */
	public void onPresenceChanged(String contact, SipManager.PresenceStatus status, String note);
}
