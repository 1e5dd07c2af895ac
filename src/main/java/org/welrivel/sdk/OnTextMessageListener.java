package org.welrivel.sdk;

/**
 * Receives incoming SIP text messages.
 */
public interface OnTextMessageListener {

	/**
	 * @param message - message text
	 * @param sender - SIP contact of the sender
	 * @param receiver - account the message came in on
	 */
	public void onTextMessageReceived(String message, String sender, String receiver);
}
