/*
 * Holds device defaults; PreferencesWrapper takes this one as the default for snd_clock_rate.
 */
package org.welrivel.utils;

/**
 * Device-dependent defaults.
 */
public final class Compatibility {

	/** Sound clock rate in Hz: wideband, which every supported Android level (21+) records. */
	public static String getDefaultFrequency() {
		return "16000";
	}
}
