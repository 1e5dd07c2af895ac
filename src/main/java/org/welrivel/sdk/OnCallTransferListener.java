package org.welrivel.sdk;

/**
 * Callbacks for SIP call transfer: first the request with its refer target, then status changes
 * for that transfer on the same call ID.
 */
public interface OnCallTransferListener {
	
	 /**
     * Notify that a call transfer has been requested
     * @param callId SIP call identifier
     * @param referTo refer target received with the transfer request
     */
    public void onCallTransferRequest(int callId, String referTo);

    /**
     * Notify that a status about a previous transfer request has changed
     * @param callId SIP call identifier that status had changed
     * @param statusCode code of the transfer status
     * @param statusText Status as text
     */
    public void onCallTransferState(int callId, int statusCode, String statusText);
	
}
