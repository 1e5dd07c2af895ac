/*
 * Holds one mutable flag telling whether Bluetooth SCO audio is on.
 */
package org.welrivel.api;

/**
 * Audio routing of the service at the time it was asked.
 */
public class MediaState {
	public boolean isBluetoothScoOn;
}
