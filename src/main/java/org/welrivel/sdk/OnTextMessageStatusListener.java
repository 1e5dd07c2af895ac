/*
 * Hands over the whole SipMessage, so the listener reads the new status from it.
 */
package org.welrivel.sdk;

import org.welrivel.api.SipMessage;

/**
 * Notified when the sending status of a stored message changes.
 */
public interface OnTextMessageStatusListener {

	public void onTextMessageStatus(SipMessage message);
}
