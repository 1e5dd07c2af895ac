/*
 * Reads and writes the SDK's settings in one private SharedPreferences file, "welrivel_sip". Every
 * value is stored as a string except booleans and floats, so the integer getters parse on each
 * read and fall back on failure. Default values come from two static maps. A value read without a
 * stored entry uses these maps, and resetAllDefaultValues writes them all into the file. Writes
 * use apply, so they reach memory at once and the disk later.
 */
package org.welrivel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The SDK's settings, kept in their own shared preferences file. Numbers are stored as strings and
 * parsed when read as integers. A key read without a stored value gets its default from
 * STRING_PREFS or BOOLEAN_PREFS (null and false when it has none).
 */
public class PreferencesWrapper {

	/**
	 * Default strings for the keys that have one. getPreferenceStringValue(key) returns null for a
	 * key that is not listed here.
	 */
	public static final Map<String, String> STRING_PREFS = new HashMap<String, String>();
	public static final Map<String, Boolean> BOOLEAN_PREFS = new HashMap<String, Boolean>();

	static {
		STRING_PREFS.put("log_level", "4");
		STRING_PREFS.put("user_agent", "WelrivelSDK/20190213");
		// The default ringtone is the system default ringtone URI in string form.
		STRING_PREFS.put("ringtone", Settings.System.DEFAULT_RINGTONE_URI.toString());
		STRING_PREFS.put("signaling_transport", "1");
		STRING_PREFS.put("network_udp_transport_port", "5060");
		STRING_PREFS.put("network_tcp_transport_port", "5060");
		STRING_PREFS.put("network_tls_transport_port", "5061");
		STRING_PREFS.put("network_rtp_port", "4000");
		STRING_PREFS.put("tls_method", "0");
		STRING_PREFS.put("use_srtp", "0");
		STRING_PREFS.put("use_zrtp", "1");
		STRING_PREFS.put("dtmf_mode", "0");
		STRING_PREFS.put("snd_clock_rate", Compatibility.getDefaultFrequency());
		STRING_PREFS.put("keep_alive_interval_wifi", "80");
		STRING_PREFS.put("keep_alive_interval_mobile", "40");
		STRING_PREFS.put("tcp_keep_alive_interval_wifi", "180");
		STRING_PREFS.put("tcp_keep_alive_interval_mobile", "120");
		STRING_PREFS.put("tls_keep_alive_interval_wifi", "180");
		STRING_PREFS.put("tls_keep_alive_interval_mobile", "120");
		STRING_PREFS.put("band_for_wifi", "wb");
		STRING_PREFS.put("band_for_lte", "wb");
		STRING_PREFS.put("band_for_other", "wb");
		STRING_PREFS.put("band_for_mobile_3g", "nb");
		STRING_PREFS.put("band_for_gprs", "nb");
		STRING_PREFS.put("band_for_edge", "nb");

		BOOLEAN_PREFS.put("log_use_direct_file", true);
		BOOLEAN_PREFS.put("telephony_management", true);
		BOOLEAN_PREFS.put("enable_ringtone", true);
		// Adds an in key and an out key for every network type, both true by default, so calls are
		// allowed on any network until a setting says otherwise. A new NetworkType gets its
		// defaults here without further changes.
		for (org.welrivel.utils.network.NetworkType type : org.welrivel.utils.network.NetworkType.values()) {
			BOOLEAN_PREFS.put(type.getInParamName(), true);
			BOOLEAN_PREFS.put(type.getOutParamNamem(), true);
		}
	}

	private final SharedPreferences prefs;

	public PreferencesWrapper(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		prefs = context.getSharedPreferences("welrivel_sip", Context.MODE_PRIVATE);
	}

	public String getPreferenceStringValue(String key) {
		return getPreferenceStringValue(key, STRING_PREFS.get(key));
	}

	public String getPreferenceStringValue(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public boolean getPreferenceBooleanValue(String key) {
		// Boolean.TRUE.equals also copes with a key missing from BOOLEAN_PREFS, which then
		// defaults to false instead of failing on unboxing null.
		return getPreferenceBooleanValue(key, Boolean.TRUE.equals(BOOLEAN_PREFS.get(key)));
	}

	public boolean getPreferenceBooleanValue(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/** Throws NumberFormatException when the value is missing or not a number. */
	public int getPreferenceIntegerValue(String key) {
		return Integer.parseInt(getPreferenceStringValue(key));
	}

	public int getPreferenceIntegerValue(String key, int defaultValue) {
		try {
			// A stored "abc", or a key with neither a stored value nor a default (so parseInt gets
			// null), ends in NumberFormatException and returns defaultValue.
			return getPreferenceIntegerValue(key);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public void setPreferenceStringValue(String key, String value) {
		// A separate editor per call: each write is committed on its own with apply.
		prefs.edit().putString(key, value).apply();
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void setPreferenceFloatValue(String key, float value) {
		prefs.edit().putFloat(key, value).apply();
	}

	/** Writes every default over the stored values and marks the settings as set up. */
	public void resetAllDefaultValues() {
		// A single editor applied once writes all defaults and the setup flag together. Keys that
		// have no default, such as codec priorities, are left untouched.
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, String> e : STRING_PREFS.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, Boolean> e : BOOLEAN_PREFS.entrySet()) {
			editor.putBoolean(e.getKey(), e.getValue());
		}
		editor.putBoolean("has_already_setup_service", true).apply();
	}

	/**
	 * Today's log file in the folder set under Log.LOG_FILE_FOLDER (default: "logs" in the app's
	 * files folder); the SIP stack's own log has its own file.
	 */
	public static File getLogsFile(Context context, boolean isStackLog) {
		String folder = new PreferencesWrapper(context).getPreferenceStringValue(Log.LOG_FILE_FOLDER,
				new File(context.getFilesDir(), "logs").getPath());
		// Locale.US keeps the digits ASCII. The date uses the device's default time zone, so a new
		// file starts at local midnight: for example "logs_" + yyyy-MM-dd + ".txt", or
		// "stack_logs_" + the same date for the stack log.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		return new File(folder, (isStackLog ? "stack_logs_" : "logs_") + day + ".txt");
	}
}
