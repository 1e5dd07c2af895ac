package org.welrivel.sdk;

/**
 * Notified when the device's connectivity changes.
 */
public interface OnNetworkEventListener {

	/**
	 * @param isConnected - a network is connected
	 * @param networkType - kind of the network
	 */
	public void onNetworkStateChanged(boolean isConnected, String networkType);
}
