/*
 * Builds preference key names from a connectivity type and subtype.
 */
package org.welrivel.api;

import java.util.Locale;

import org.welrivel.utils.network.NetworkType;

/**
 * Names of the settings the SDK keeps per network.
 */
public final class SipConfigManager {

	/**
	 * The preference that holds the codec band ("nb" or "wb") for a connectivity type and subtype,
	 * for example "band_for_wifi".
	 */
	public static String getBandTypeKey(int networkType, int subtype) {
		return "band_for_" + NetworkType.of(networkType, subtype).name().toLowerCase(Locale.US);
	}
}
