/*
 * Reads one message row from a cursor into immutable fields.
 */
package org.welrivel.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * A row of the messages table.
 */
public class SipMessage {
	public static Uri MESSAGE_URI;
	public static Uri MESSAGE_ID_URI_BASE;

	private final String fullFrom;
	private final String to;
	private final long date;

	public SipMessage(Cursor c) {
		// The cursor must already sit on a row; getColumnIndexOrThrow throws
		// IllegalArgumentException if a column is missing from the projection.
		fullFrom = c.getString(c.getColumnIndexOrThrow("full_sender"));
		to = c.getString(c.getColumnIndexOrThrow("receiver"));
		date = c.getLong(c.getColumnIndexOrThrow("date"));
	}

	/**
	 * Delegates to SipManager, so calling it through any of the three classes sets the message,
	 * account and call-log URIs together.
	 */
	public static void initializeSipManagerAuthority(Context context) {
		SipManager.initializeSipManagerAuthority(context);
	}

	public String getFullFrom() {
		return fullFrom;
	}

	public String getTo() {
		return to;
	}

	public long getDate() {
		return date;
	}
}
