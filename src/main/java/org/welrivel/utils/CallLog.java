/*
 * Builds a read-only call-log entry from a ContentValues row whose keys match the ones
 * UAStateReceiver.addCallLog writes. Every numeric column goes through num, so a missing column
 * reads as 0 and never fails.
 */
package org.welrivel.utils;

import android.content.ContentValues;

/**
 * A row of the call log: type is android.provider.CallLog.Calls' INCOMING_TYPE, OUTGOING_TYPE or
 * MISSED_TYPE; date in ms since the epoch, duration in seconds; accountId is the account's acc_id.
 */
public class CallLog {
	public final long id;
	public final String number;
	public final long date;
	public final long duration;
	public final int type;
	public final int statusCode;
	public final String statusText;
	public final String accountId;
	public final boolean isLocalHangup;

	public CallLog(ContentValues values) {
		id = num(values.getAsLong("_id"));
		number = values.getAsString("number");
		date = num(values.getAsLong("date"));
		duration = num(values.getAsLong("duration"));
		type = (int) num(values.getAsLong("type"));
		statusCode = (int) num(values.getAsLong("status_code"));
		statusText = values.getAsString("status_text");
		accountId = values.getAsString("account_id");
		// Any nonzero value counts as a local hangup, and a missing column gives false.
		isLocalHangup = num(values.getAsLong("is_local_hangup")) != 0;
	}

	/**
	 * Turns a missing or null column into 0 instead of failing on unboxing; for example, a row
	 * with no "duration" gives a duration of 0.
	 */
	private static long num(Long value) {
		return value == null ? 0 : value;
	}
}
