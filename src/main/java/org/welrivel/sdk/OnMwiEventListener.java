package org.welrivel.sdk;

/**
 * Receives message-waiting indication events per account, with the raw content type and body.
 */
public interface OnMwiEventListener {
	
	/**
	 * MWI event.
	 * 
	 * @param accountId - account ID
	 * @param contentType - content type
	 * @param body - message body.
	 */
	public void onMwiInfo(long accountId, String contentType, String body);
}
