package org.welrivel.sdk;

/**
 * Notified when an ended call has been written to the call log.
 */
public interface OnCallLogAddedListener {

	/** @param callLogId - id of the row, for AbtoPhone.getCallLogById; -1 if unknown */
	public void onCallLogAdded(long callLogId);
}
