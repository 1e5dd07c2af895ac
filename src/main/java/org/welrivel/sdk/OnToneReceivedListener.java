package org.welrivel.sdk;

/**
 * Receives DTMF tones sent by the other party.
 */
public interface OnToneReceivedListener {

	/** @param tone - '0'..'9', '*', '#', 'A'..'D' */
	public void onToneReceived(char tone);
}
