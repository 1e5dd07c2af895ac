/*
 * Holds static content URIs that are built at run time from the package name. They all stay null
 * until initializeSipManagerAuthority runs, and that method also sets SipProfile's and
 * SipMessage's URIs.
 */
package org.welrivel.api;

import android.content.Context;
import android.net.Uri;

/**
 * Content URIs of the SDK's database (DBProvider). The authority is built from the host app's
 * package, so initializeSipManagerAuthority must run before any URI here, in SipProfile or in
 * SipMessage is read.
 */
public final class SipManager {
	public static String AUTHORITY;
	public static Uri CALLLOG_URI;
	public static Uri CALLLOG_ID_URI_BASE;

	/** Sent over the service as the ordinal, so the order is part of the protocol. */
	public enum PresenceStatus {
		/**
		 * The ordinals are UNKNOWN 0, ONLINE 1, OFFLINE 2, BUSY 3 and AWAY 4, so new values may
		 * only be added at the end.
		 */
		UNKNOWN, ONLINE, OFFLINE, BUSY, AWAY
	}

	public static void initializeSipManagerAuthority(Context context) {
		AUTHORITY = context.getPackageName() + ".welrivel.db";
		CALLLOG_URI = Uri.parse("content://" + AUTHORITY + "/calllogs");
		// The _BASE URIs end with '/' and take a row id appended to address a single row.
		CALLLOG_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/calllogs/");
		SipProfile.ACCOUNT_URI = Uri.parse("content://" + AUTHORITY + "/accounts");
		SipProfile.ACCOUNT_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/accounts/");
		SipProfile.ACCOUNT_STATUS_URI = Uri.parse("content://" + AUTHORITY + "/accounts_status");
		SipMessage.MESSAGE_URI = Uri.parse("content://" + AUTHORITY + "/messages");
		SipMessage.MESSAGE_ID_URI_BASE = Uri.parse("content://" + AUTHORITY + "/messages/");
	}
}
