/*
 * Sorts the active connection into a coarse kind using Android's network type and subtype.
 * PreferencesProviderWrapper uses that kind to choose which setting allows incoming or outgoing
 * calls and which keep-alive interval applies. PreferencesWrapper gives every kind's two keys a
 * default of true.
 */
package org.welrivel.utils.network;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * Kinds of connectivity; each has a setting allowing incoming and one allowing outgoing calls on it.
 */
public enum NetworkType {
	WIFI("use_wifi_in", "use_wifi_out"),
	LTE("use_lte_in", "use_lte_out"),
	MOBILE_3G("use_3g_in", "use_3g_out"),
	EDGE("use_edge_in", "use_edge_out"),
	GPRS("use_gprs_in", "use_gprs_out"),
	OTHER("use_other_in", "use_other_out");

	private final String inParamName;
	private final String outParamName;

	NetworkType(String inParamName, String outParamName) {
		this.inParamName = inParamName;
		this.outParamName = outParamName;
	}

	public String getInParamName() {
		return inParamName;
	}

	public String getOutParamNamem() {
		return outParamName;
	}

	/** type and subtype as NetworkInfo gives them; mobile data other than LTE, EDGE and GPRS is 3G. */
	public static NetworkType of(int type, int subtype) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		}
		// Any connection that is neither Wi-Fi nor mobile, for example ethernet, falls into OTHER.
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return OTHER;
		}
		switch (subtype) {
		case TelephonyManager.NETWORK_TYPE_LTE:
			return LTE;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return EDGE;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return GPRS;
		default:
			// Every mobile subtype not listed above, for example UMTS or HSPA, counts as
			// MOBILE_3G.
			return MOBILE_3G;
		}
	}
}
