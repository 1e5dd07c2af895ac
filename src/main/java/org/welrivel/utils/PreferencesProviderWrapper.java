/*
 * Adapts the stored settings to what SipService and AbtoPhoneCfg pass to the SIP stack. Boolean
 * flags come back as 1 or 0, and codec priorities live under keys built from the codec name and
 * band. Whether calls are allowed, and which keep-alive interval applies, depend on the network
 * that is active at the moment of the call. The ConnectivityManager is asked again on every call,
 * so nothing about the network is cached.
 */
package org.welrivel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

import org.welrivel.utils.network.NetworkType;

/**
 * The settings as the SIP stack takes them: flags as 1/0, intervals for the network in use.
 */
public class PreferencesProviderWrapper extends PreferencesWrapper {

	/**
	 * Kept only so that activeNetwork can reach the ConnectivityManager each time.
	 */
	private final Context context;

	public PreferencesProviderWrapper(Context context) {
		super(context);
		this.context = context;
	}

	public int getStunEnabled() {
		return getPreferenceBooleanValue("enable_stun") ? 1 : 0;
	}

	public int getIceEnabled() {
		return getPreferenceBooleanValue("enable_ice") ? 1 : 0;
	}

	public int getTurnEnabled() {
		return getPreferenceBooleanValue("enable_turn") ? 1 : 0;
	}

	public String getTurnServer() {
		return getPreferenceStringValue("turn_server");
	}

	/** The TLS method code (AbtoPhoneCfg.TLSMethod), 0 when unset. */
	public int getTLSMethod() {
		return getPreferenceIntegerValue("tls_method", 0);
	}

	public String getUserAgent() {
		return getPreferenceStringValue("user_agent");
	}

	public String getRingtone() {
		return getPreferenceStringValue("ringtone");
	}

	/** type is the band, AbtoPhoneCfg.CODEC_NB or CODEC_WB; each band keeps its own priorities. */
	public short getCodecPriority(String codecName, String type, String defaultValue) {
		// The stored string must parse as a short, or Short.parseShort throws
		// NumberFormatException; unlike getPreferenceIntegerValue with a default, there is no
		// fallback here.
		return Short.parseShort(getPreferenceStringValue(codecKey(codecName, type), defaultValue));
	}

	public void setCodecPriority(String codecName, String type, String priority) {
		setPreferenceStringValue(codecKey(codecName, type), priority);
	}

	private static String codecKey(String codecName, String type) {
		// Example: "G722/16000/1" is lowercased to "g722/16000/1", its slashes become underscores,
		// and the key is "codec_g722_16000_1_" followed by the band. Locale.US keeps the
		// lowercasing independent of the device language.
		return "codec_" + codecName.toLowerCase(Locale.US).replace('/', '_') + "_" + type;
	}

	/** False without a connected network. */
	public boolean isValidConnectionForIncoming() {
		NetworkType type = activeNetwork();
		// Each NetworkType has its own use_*_in key, and every one defaults to true in
		// BOOLEAN_PREFS.
		return type != null && getPreferenceBooleanValue(type.getInParamName());
	}

	public boolean isValidConnectionForOutgoing() {
		NetworkType type = activeNetwork();
		return type != null && getPreferenceBooleanValue(type.getOutParamNamem());
	}

	public int getUdpKeepAliveInterval() {
		return getKeepAliveInterval("keep_alive_interval");
	}

	public int getTcpKeepAliveInterval() {
		return getKeepAliveInterval("tcp_keep_alive_interval");
	}

	public int getTlsKeepAliveInterval() {
		return getKeepAliveInterval("tls_keep_alive_interval");
	}

	/** Seconds; Wi-Fi has its own interval, every other network takes the mobile one. */
	private int getKeepAliveInterval(String prefix) {
		// With Wi-Fi, the default of keep_alive_interval_wifi gives 80. With no connected network,
		// activeNetwork returns null, which is not WIFI, so the "_mobile" key is read and its
		// default gives 40. A value that does not parse gives 0.
		return getPreferenceIntegerValue(prefix + (activeNetwork() == NetworkType.WIFI ? "_wifi" : "_mobile"), 0);
	}

	private NetworkType activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts the same as no network, so both
		// callers return false and keep-alives use the mobile interval.
		return info == null || !info.isConnected() ? null : NetworkType.of(info.getType(), info.getSubtype());
	}
}
